package com.callator;

import android.app.Activity;

/**
 * The screen React Native draws into, and the target of the widget's deep links.
 */
public class MainActivity extends Activity {
  @Override
  protected void onResume() {
    super.onResume();
    ((MainApplication) getApplication()).getReactInstanceManager().onHostResume(this);
  }
}
