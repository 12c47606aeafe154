/* Stand-in for the React Native bridge (react-android): its real bridge needs native libraries that load only on a device. */
package com.facebook.react.bridge;

/** Handed to a module method by its JavaScript caller; settles that caller's promise. */
public interface Promise {
  void resolve(Object value);

  void reject(String code, Throwable throwable);
}
