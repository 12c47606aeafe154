/*
 * Exposes one method to JavaScript through the React Native bridge, registered under the name
 * RNBroadcastIntent, which sends an Android broadcast for a given action string.
 */
package com.callator.rnbi;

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
    @Override
    public String getName() {
        return "RNBroadcastIntent";
    }
    @ReactMethod
    public void sendBroadcast(String action, String className) {
        Intent intent = new Intent(action);
        // A null className leaves the intent implicit, so it is matched by action alone; otherwise
        // it is addressed to that class within this context's package.
        if (className != null) intent.setClassName(this.reactContext, className);
        this.reactContext.sendBroadcast(intent);
    }
}
