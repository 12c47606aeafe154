/*
 * Turns volume up and down presses into onKeyDown events for JavaScript, each carrying the keyCode
 * and addressed by this view's id; the constructor makes the view focusable and attaching it to a
 * window asks for focus, so key events reach it, while any other key goes to View's own handling.
 */
package com.callator.volume;

import android.view.KeyEvent;
import android.view.View;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * Takes the key focus while it is shown and sends volume key presses to JS as onKeyDown events.
 */
public class VolumeButton extends View {
  private final ThemedReactContext reactContext;

  public VolumeButton(ThemedReactContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
    setFocusable(true);
    setFocusableInTouchMode(true);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    requestFocus();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
      return super.onKeyDown(keyCode, event);
    }
    WritableMap map = new WritableNativeMap();
    map.putInt("keyCode", keyCode);
    reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onKeyDown", map);
    // Marks the press handled so it goes no further.
    return true;
  }
}
