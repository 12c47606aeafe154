/*
 * Registers a React Native view manager named "VolumeButton" that creates one VolumeButton view
 * for each ThemedReactContext it is given. It also exports an "onKeyDown" bubbling event, so
 * JavaScript can pass an onKeyDown prop to receive key events that the view dispatches.
 */
package com.callator.volume;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import java.util.Map;

public class VolumeButtonManager extends SimpleViewManager<VolumeButton> {
  public static final String REACT_CLASS = "VolumeButton";
  public static ThemedReactContext context;

  @NonNull
  @Override
  public String getName() {
    return REACT_CLASS;
  }

  @NonNull
  @Override
  public VolumeButton createViewInstance(@NonNull ThemedReactContext reactContext) {
    return new VolumeButton(reactContext);
  }

  @Nullable
  @Override
  public Map getExportedCustomBubblingEventTypeConstants() {
    // The phasedRegistrationNames entry maps the native event name to the JS prop used in the
    // bubble phase, and both are "onKeyDown" here.
    return MapBuilder.<String, Object>builder()
      .put("onKeyDown", MapBuilder.of(
        "phasedRegistrationNames",
        MapBuilder.of("bubbled", "onKeyDown")))
      .build();
  }
}
