/*
 * Bundles the VolumeButton native module and view manager so an app registers both by adding this
 * one package to its React Native package list. Each call returns a new list with new instances.
 */
package com.callator.volume;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

public class VolumeButtonPackage implements ReactPackage {

  @NonNull
  @Override
  public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
    return Arrays.<NativeModule>asList(new VolumeButtonModule(reactContext));
  }

  @NonNull
  @Override
  public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
    // JavaScript finds this view by the manager's getName value, "VolumeButton".
    return Arrays.<ViewManager>asList(new VolumeButtonManager());
  }

}
