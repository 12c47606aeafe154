/* Stand-in for the React Native bridge (react-android): its real bridge needs native libraries that load only on a device. */
package com.facebook.react.bridge;

public interface NativeModule {
  String getName();
}
