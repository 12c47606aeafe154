/*
 * Tests the home-screen widget the way the app and a launcher drive it: timer and treatment JSON
 * go into the 'group.callator' preferences, an id is bound and an update broadcast sent, and the
 * drawn views are read back by id. Period times are given as seconds before the fixed now, which
 * atNoon places between noon and one local time. The static helpers also serve
 * MainApplicationTest.
 */
package com.callator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {
  static final String REFRESH = "com.callator.APPWIDGET_REFRESH";
  private final Application app = RuntimeEnvironment.getApplication();
  private final SharedPreferences preferences = app.getSharedPreferences("group.callator", Context.MODE_PRIVATE);
  private View widget;
  private long now;

  @Before
  public void atNoon() {
    // A zone where it is now between noon and one, so that today's periods never cross midnight.
    int hours = (12 - ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour() + 24) % 24;
    TimeZone.setDefault(TimeZone.getTimeZone(hours > 14 ? "Etc/GMT+" + (24 - hours) : "Etc/GMT-" + hours));
    now = System.currentTimeMillis() / 1000;
  }

  /** Writes the state as the app's JavaScript does. */
  static void state(SharedPreferences preferences, String timer, String treatment) {
    // commit writes synchronously, so the state is stored before any broadcast that reads it is
    // sent.
    preferences.edit().putString("timer", timer).putString("treatment", treatment).commit();
  }

  static String treatment(int daysAgo, int currentTray) {
    // Two 14-day trays starting daysAgo days before today; treatment(10, 1) is day 10 of tray 1,
    // with 4 days left.
    return "{\"startDate\":\"" + LocalDate.now().minusDays(daysAgo) + "\",\"daysForTray\":[14,14],\"currentTray\":" + currentTray + "}";
  }

  String timer(long out, long... periods) {
    StringBuilder json = new StringBuilder("{\"out\":" + out + ",\"periods\":[");
    for (int i = 0; i < periods.length; i += 2) {
      // Values pair up as start then end in seconds before now, so an even count is needed;
      // timer(0, 10800, 7200) is one period from 3h to 2h ago, while out is written as given.
      json.append(i > 0 ? "," : "").append("{\"start\":").append(now - periods[i]).append(",\"end\":").append(now - periods[i + 1]).append("}");
    }
    return json.append("]}").toString();
  }

  /** Places the widget as a launcher does: binds an id, then sends the update broadcast. */
  static View place(Application app, SharedPreferences preferences, String timer, String treatment) {
    state(preferences, timer, treatment);
    AppWidgetManager manager = AppWidgetManager.getInstance(app);
    int id = 1;
    shadowOf(manager).bindAppWidgetId(id, new ComponentName(app, WidgetProvider.class));
    app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, WidgetProvider.class)
      .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
    // Runs the queued update broadcast so the provider has drawn before the view is read.
    shadowOf(Looper.getMainLooper()).idle();
    return shadowOf(manager).getViewFor(id);
  }

  /** Removes the widget and lets its pending refresh run out, as the refresh state is static. */
  @After
  public void remove() {
    remove(app);
  }

  static void remove(Application app) {
    app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(app, WidgetProvider.class));
    // Idling a full minute lets a redraw that was already scheduled run out now rather than during
    // the next test.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
  }

  void place(String timer, String treatment) {
    widget = place(app, preferences, timer, treatment);
  }

  static String text(View widget, int id) {
    View view = widget.findViewById(id);
    return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
  }

  String text(int id) {
    return text(widget, id);
  }

  String hm(String label, long seconds) {
    Duration duration = Duration.ofSeconds(seconds);
    return label + ": " + duration.toHours() + "h " + duration.toMinutesPart() + "m";
  }

  long sinceMidnight() {
    return Duration.between(LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()), ZonedDateTime.now()).getSeconds();
  }

  @Test
  public void showsTodaysTimesTrayAndStatus() {
    // Wear time is the time since midnight less the 5400 s out (3h-2h plus 1.5h-1h); it is taken
    // before and after placing since a minute may turn in between.
    String wearBefore = hm("Wear time", sinceMidnight() - 5400);
    place(timer(0, 10800, 7200, 5400, 3600), treatment(10, 1));
    String wearAfter = hm("Wear time", sinceMidnight() - 5400);
    assertTrue(text(R.id.wearTime), text(R.id.wearTime).equals(wearBefore) || text(R.id.wearTime).equals(wearAfter));
    assertEquals("Out time: 1h 30m", text(R.id.outTime));
    assertEquals("4 days left on tray 1", text(R.id.trayChange));
    assertEquals("Wearing", text(R.id.wearing));
    assertNull(text(R.id.not_wearing));
    assertNull(text(R.id.pendingSetup));
  }

  @Test
  public void outPeriodsCountOnceFromMidnightAndAnOpenOneRunsToNow() {
    long midnight = sinceMidnight();
    // Overlapping 3h-2h and 2.5h-1.5h, touching 1.5h-1h, across midnight, and out for the last 10 minutes.
    place(timer(now - 600, 10800, 7200, 9000, 5400, 5400, 3600, midnight + 600, midnight - 900), treatment(10, 1));
    assertEquals("Out time: 2h 25m", text(R.id.outTime));
    assertEquals("Not wearing", text(R.id.not_wearing));
    assertNull(text(R.id.wearing));
  }

  @Test
  public void trayLineTellsDaysLeftTheChangeOrTheEnd() {
    // Day 13 of a 14-day tray leaves one day, in the singular; day 15 is past tray 1, so change to
    // tray 2; day 30 is past both trays' 28 days, so the treatment is completed whatever
    // currentTray says.
    place(timer(0), treatment(13, 1));
    assertEquals("1 day left on tray 1", text(R.id.trayChange));
    place(timer(0), treatment(15, 1));
    assertEquals("Change to tray 2", text(R.id.trayChange));
    place(timer(0), treatment(30, 1));
    assertEquals("Treatment completed", text(R.id.trayChange));
    place(timer(0), treatment(30, 2));
    assertEquals("Treatment completed", text(R.id.trayChange));
  }

  @Test
  public void showsPendingSetupWithoutUsableState() {
    // Nothing stored, unparseable timer JSON, no trays, and no currentTray must each fall back to
    // the setup prompt.
    String[][] states = {
      {null, null},
      {"{", treatment(10, 1)},
      {timer(0), "{\"startDate\":\"2026-01-01\",\"daysForTray\":[],\"currentTray\":1}"},
      {timer(0), "{\"startDate\":\"2026-01-01\",\"daysForTray\":[14]}"},
    };
    for (String[] state : states) {
      place(state[0], state[1]);
      assertEquals("Open the app to set up your treatment", text(R.id.pendingSetup));
      assertEquals(View.GONE, widget.findViewById(R.id.info).getVisibility());
      assertEquals(View.GONE, widget.findViewById(R.id.status).getVisibility());
    }
  }

  /** The deep link that a tap on the view opens, checked to reach MainActivity. */
  String tap(int id) {
    widget.findViewById(id).performClick();
    Intent intent = shadowOf(app).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
    return intent.getDataString();
  }

  @Test
  public void buttonsAndBackgroundOpenTheirDeepLinks() {
    place(timer(0), treatment(10, 1));
    assertEquals(View.GONE, widget.findViewById(R.id.startButton).getVisibility());
    assertEquals("trayminder://app.trayminder.com/stop.timer", tap(R.id.stopButton));
    assertEquals("trayminder://app.trayminder.com/open.timer", tap(R.id.background));
    // out set to now marks the timer as out, so start shows and stop hides.
    place(timer(now), treatment(10, 1));
    assertEquals(View.GONE, widget.findViewById(R.id.stopButton).getVisibility());
    assertEquals("trayminder://app.trayminder.com/start.timer", tap(R.id.startButton));
  }

  @Test
  public void redrawsOnRefreshAndEachMinuteUntilDisabled() {
    place(timer(0), treatment(10, 1));
    // Placing stores the string 'true'; disabling later stores 'false'.
    assertEquals("true", preferences.getString("usingAppWidget", null));
    state(preferences, timer(0), treatment(13, 1));
    app.sendBroadcast(new Intent(REFRESH).setClass(app, WidgetProvider.class));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("1 day left on tray 1", text(R.id.trayChange));

    state(preferences, timer(0), treatment(15, 1));
    // No broadcast here: only the widget's own minute redraw can show day 15.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
    assertEquals("Change to tray 2", text(R.id.trayChange));

    app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(app, WidgetProvider.class));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
    assertEquals("false", preferences.getString("usingAppWidget", null));
    state(preferences, timer(0), treatment(30, 1));
    // Three more minutes pass after disabling and the line stays at tray 2, so no minute redraw
    // ran.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
    assertEquals("Change to tray 2", text(R.id.trayChange));
  }
}
