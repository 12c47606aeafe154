/* Stand-in for the React Native bridge (react-android): its real bridge needs native libraries that load only on a device. */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.HashMap;
import java.util.Map;

public class ReactContext extends ContextWrapper {
  private final Map<Class<?>, Object> jsModules = new HashMap<>();
  private Activity currentActivity;

  public ReactContext(Context base) {
    super(base);
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  public void onHostResume(Activity activity) {
    currentActivity = activity;
  }

  /** The JavaScript side's module that receives calls made through this interface. */
  public <T> T getJSModule(Class<T> jsInterface) {
    return jsInterface.cast(jsModules.get(jsInterface));
  }

  public <T> void registerJSModule(Class<T> jsInterface, T jsModule) {
    jsModules.put(jsInterface, jsModule);
  }
}
