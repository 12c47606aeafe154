/*
 * Native module registered under the same "VolumeButton" name as the view manager; it exposes no
 * methods to JavaScript.
 */
package com.callator.volume;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class VolumeButtonModule extends ReactContextBaseJavaModule {

  public VolumeButtonModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @NonNull
  public String getName() {
    return "VolumeButton";
  }
}
