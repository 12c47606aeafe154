/*
 * Drives MainApplication's ReactInstanceManager as JavaScript would: each module is looked up by
 * its JS name and its methods are called, and the result is checked where it lands, whether the
 * widget, a broadcast receiver, the registered event emitter or a Settled promise. Work posted to
 * the main looper, such as broadcasts and sign-in answers, runs only when a test idles that
 * looper, so each check follows an idle.
 */
package com.callator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.callator.rnbi.BroadcastIntentModule;
import com.callator.volume.VolumeButtonManager;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Promise;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.firebase.auth.FirebaseAuth;
import com.telmeno.TwitterLoginModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final ReactInstanceManager host = ((MainApplication) app).getReactInstanceManager();
  /**
   * setup() runs through onResume, which records this activity as the React context's current
   * activity.
   */
  private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

  @After
  public void removeWidget() {
    WidgetProviderTest.remove(app);
  }

  @Test
  public void registersModulesAndViewManagerByJsName() {
    assertTrue(host.getNativeModule("RNBroadcastIntent") instanceof BroadcastIntentModule);
    assertEquals("VolumeButton", host.getNativeModule("VolumeButton").getName());
    assertTrue(host.getNativeModule("TwitterLogin") instanceof TwitterLoginModule);
    assertTrue(host.getViewManager("VolumeButton") instanceof VolumeButtonManager);
  }

  @Test
  public void sendBroadcastRefreshesTheWidgetOrSendsAnImplicitBroadcast() {
    SharedPreferences preferences = app.getSharedPreferences("group.callator", Context.MODE_PRIVATE);
    // The widget is drawn at day 10 of tray 1, then the stored state moves to day 13 without a
    // redraw, so '1 day left' appears only if the refresh reaches WidgetProvider.
    View widget = WidgetProviderTest.place(app, preferences, "{\"out\":0,\"periods\":[]}", WidgetProviderTest.treatment(10, 1));
    WidgetProviderTest.state(preferences, "{\"out\":0,\"periods\":[]}", WidgetProviderTest.treatment(13, 1));
    BroadcastIntentModule module = (BroadcastIntentModule) host.getNativeModule("RNBroadcastIntent");
    module.sendBroadcast(WidgetProviderTest.REFRESH, WidgetProvider.class.getName());
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("1 day left on tray 1", WidgetProviderTest.text(widget, R.id.trayChange));

    List<String> received = new ArrayList<>();
    app.registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        received.add(intent.getAction());
      }
    }, new IntentFilter("com.callator.TEST"), Context.RECEIVER_NOT_EXPORTED);
    // A null class name leaves the broadcast implicit, matched by the receiver's action filter
    // alone.
    module.sendBroadcast("com.callator.TEST", null);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(List.of("com.callator.TEST"), received);
  }

  @Test
  public void volumeKeyReachesJsAsOnKeyDown() {
    List<String> events = new ArrayList<>();
    // Each event is recorded as 'tag name keyCode'; VolumeButton finds this emitter because
    // ThemedReactContext forwards getJSModule to this app context.
    host.getCurrentReactContext().registerJSModule(RCTEventEmitter.class,
      (tag, name, event) -> events.add(tag + " " + name + " " + ((Map) event).get("keyCode")));
    VolumeButtonManager manager = (VolumeButtonManager) host.getViewManager("VolumeButton");
    View button = manager.createViewInstance(new ThemedReactContext(host.getCurrentReactContext(), activity));
    button.setId(7);
    activity.setContentView(button);
    shadowOf(Looper.getMainLooper()).idle();

    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
    // KEYCODE_A goes to View's handling and adds no event, so only the volume-up entry with tag 7
    // is expected.
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
    assertEquals(List.of("7 onKeyDown " + KeyEvent.KEYCODE_VOLUME_UP), events);
  }

  /** A JavaScript caller's promise: what it settled with, in order. */
  static class Settled extends ArrayList<Object> implements Promise {
    @Override
    public void resolve(Object value) {
      add(value);
    }

    @Override
    public void reject(String code, Throwable throwable) {
      // Only the code is kept, so tests compare rejections by code alone.
      add(code);
    }
  }

  @Test
  public void loginResolvesTheProfileRejectsWithoutAccountAndResumesAPendingSignIn() {
    TwitterLoginModule module = (TwitterLoginModule) host.getNativeModule("TwitterLogin");
    // A null profile leaves the provider without an account, so the posted sign-in fails and the
    // module rejects with 'Fail to sign in'.
    FirebaseAuth.getInstance().setAccount("twitter.com", null);
    Settled failed = new Settled();
    module.login(failed);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(List.of("Fail to sign in"), failed);

    FirebaseAuth.getInstance().setAccount("twitter.com", Map.of("id_str", "42", "screen_name", "ann"));
    Settled first = new Settled();
    Settled second = new Settled();
    module.login(first);
    // Both logins run before the looper idles, and bob's account is set between them, yet both
    // settle with ann's profile, which was read when the first sign-in started; so the second call
    // joined the pending sign-in.
    FirebaseAuth.getInstance().setAccount("twitter.com", Map.of("id_str", "7", "screen_name", "bob"));
    module.login(second);
    shadowOf(Looper.getMainLooper()).idle();
    // The profile's id_str and screen_name come back as userID and userName.
    assertEquals(List.of(Map.of("userID", "42", "userName", "ann")), first);
    assertEquals(first, second);
  }

  @Test
  public void logoutSignsOutAndResolves() {
    FirebaseAuth.getInstance().setAccount("twitter.com", Map.of("id_str", "42", "screen_name", "ann"));
    TwitterLoginModule module = (TwitterLoginModule) host.getNativeModule("TwitterLogin");
    // A completed login first, so logout has a current user to clear.
    module.login(new Settled());
    shadowOf(Looper.getMainLooper()).idle();
    Settled settled = new Settled();
    module.logout(settled);
    // Checked without idling, so logout settles synchronously, and only once.
    assertEquals(1, settled.size());
    assertNull(FirebaseAuth.getInstance().getCurrentUser());
  }
}
