/* Stand-in for the React Native bridge (react-android): its real bridge needs native libraries that load only on a device. */
package com.facebook.react.module.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ReactModule {
  String name();
}
