/* Stand-in for the React Native bridge (react-android): its real bridge needs native libraries that load only on a device. */
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

/** JavaScript's receiver of view events. */
public interface RCTEventEmitter {
  void receiveEvent(int targetTag, String eventName, WritableMap event);
}
