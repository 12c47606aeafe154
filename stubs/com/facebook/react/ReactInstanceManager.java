/* Stand-in for the React Native bridge (react-android): its real bridge needs native libraries that load only on a device. */
package com.facebook.react;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The host: builds the packages' modules and view managers and finds them by their JS names. */
public class ReactInstanceManager {
  private final ReactApplicationContext reactContext;
  private final Map<String, NativeModule> nativeModules = new HashMap<>();
  private final Map<String, ViewManager> viewManagers = new HashMap<>();

  public ReactInstanceManager(Context context, List<ReactPackage> packages) {
    reactContext = new ReactApplicationContext(context);
    for (ReactPackage reactPackage : packages) {
      for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
        nativeModules.put(module.getName(), module);
      }
      for (ViewManager manager : reactPackage.createViewManagers(reactContext)) {
        viewManagers.put(manager.getName(), manager);
      }
    }
  }

  public ReactApplicationContext getCurrentReactContext() {
    return reactContext;
  }

  public NativeModule getNativeModule(String name) {
    return nativeModules.get(name);
  }

  public ViewManager getViewManager(String name) {
    return viewManagers.get(name);
  }

  public void onHostResume(Activity activity) {
    reactContext.onHostResume(activity);
  }
}
