/*
 * Lets JavaScript send an Android broadcast for an action, optionally addressed to one class in
 * this app's package.
 */
package com.callator;

import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class BroadcastIntentModule extends ReactContextBaseJavaModule {
  private final ReactApplicationContext reactContext;

  public BroadcastIntentModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @ReactMethod
  public void sendBroadcast(String action, String className) {
    Intent intent = new Intent(action);
    // A null class name leaves the intent implicit, so it reaches any receiver registered for the
    // action; otherwise it goes only to that class.
    if (className != null) {
      intent.setClassName(reactContext, className);
    }
    reactContext.sendBroadcast(intent);
  }

  @Override
  public String getName() {
    return "RNBroadcastIntent";  // This is the name used in JavaScript
  }
}
