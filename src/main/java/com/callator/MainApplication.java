/*
 * Builds, as the process starts, the single ReactInstanceManager that indexes three packages'
 * modules and view managers by JS name, then hands it to ReactNativeFlipper; MainActivity and the
 * tests reach that same instance through getReactInstanceManager.
 */
package com.callator;

import android.app.Application;

import com.callator.volume.VolumeButtonPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.telmeno.TwitterLoginPackage;

import java.util.Arrays;

public class MainApplication extends Application {
  /**
   * Null until onCreate has run.
   */
  private ReactInstanceManager reactInstanceManager;

  @Override
  public void onCreate() {
    super.onCreate();
    // com.callator.BroadcastIntentPackage registers the same JS name, so only the rnbi one is listed.
    reactInstanceManager = new ReactInstanceManager(this, Arrays.<ReactPackage>asList(
      new com.callator.rnbi.BroadcastIntentPackage(),
      new VolumeButtonPackage(),
      new TwitterLoginPackage()));
    ReactNativeFlipper.initializeFlipper(this, reactInstanceManager);
  }

  public ReactInstanceManager getReactInstanceManager() {
    return reactInstanceManager;
  }
}
