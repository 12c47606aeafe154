/* Stand-in for the React Native bridge (react-android): its real bridge needs native libraries that load only on a device. */
package com.facebook.react.uimanager;

import android.view.View;

import java.util.Map;

public abstract class ViewManager<T extends View> {
  public abstract String getName();

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  /** Events that views of this manager bubble to JavaScript, by event name. */
  public Map getExportedCustomBubblingEventTypeConstants() {
    return null;
  }
}
