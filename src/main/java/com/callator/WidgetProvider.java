package com.callator;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.jakewharton.threetenabp.AndroidThreeTen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.Duration;
import org.threeten.bp.LocalDate;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.temporal.ChronoUnit;

/**
 * Renders timer and treatment state from shared preferences onto every instance of this widget,
 * and redraws once a minute while auto refresh is on.
 */
public class WidgetProvider extends AppWidgetProvider {
    private static final String PREFERENCES_NAME = "group.callator";
    private static final String REFRESH_ACTION = "com.callator.APPWIDGET_REFRESH";
    private static final String START_TIMER_LINK = "trayminder://app.trayminder.com/start.timer";
    private static final String STOP_TIMER_LINK = "trayminder://app.trayminder.com/stop.timer";
    private static final String OPEN_TIMER_LINK = "trayminder://app.trayminder.com/open.timer";
    private static final long REFRESH_INTERVAL = 1000L * 60;
    private static final String TAG = "WidgetProvider";

    /**
     * Read by the refresh callback; once false, no further refresh is scheduled. Static, as each
     * broadcast reaches a new receiver object.
     */
    private static boolean shouldAutoRefresh = false; // Should auto refresh when redraws

    private static Handler autoRefreshHandler = null; // Handler for auto refreshes

    private JSONObject timer = null; // Timer JSON
    private JSONObject treatment = null; // Treatment JSON

    private boolean initialized = false; // Initialized or not

    /**
     * Get preference storage object
     *
     * @param context Application context object
     * @return Preference storage object
     */
    private SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Sync state of the timer and treatment from the preference.
     *
     * @param context Application context object
     */
    private void syncState(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);

        try {
            // An absent or unparsable preference throws and lands in the catch, leaving the widget
            // uninitialized.
            timer = new JSONObject(preferences.getString("timer", ""));
            treatment = new JSONObject(preferences.getString("treatment", ""));

            // Setup counts as done only when at least one tray duration exists. A missing key
            // throws like a parse failure.
            initialized = treatment.getJSONArray("daysForTray").length() > 0;
        } catch (JSONException e) {
            Log.e(TAG, "Failed to parse JSON", e);

            timer = null;
            treatment = null;

            initialized = false;
        }
    }

    /**
     * Get wear time since midnight
     *
     * @param now Current time
     * @return Wear time since midnight
     */
    private Duration wearTimeForToday(ZonedDateTime now) throws JSONException {
        long now_seconds = now.toEpochSecond();
        // Midnight of the current date, taken at the current offset.
        long midnight_seconds = now.toLocalDate().atStartOfDay().toEpochSecond(now.getOffset());
        JSONArray periods = timer.getJSONArray("periods");
        List<Map<String, Long>> outPeriods = new ArrayList<Map<String, Long>>();

        for (int i = 0; i < periods.length(); i++) {
            JSONObject period = periods.getJSONObject(i);
            Map<String, Long> entry = new HashMap<String, Long>();
            entry.put("start", period.getLong("start"));
            entry.put("end", period.getLong("end"));

            outPeriods.add(entry);
        }

        long out = timer.getLong("out");

        // A nonzero "out" opens a period that runs up to now.
        if (out != 0) {
            Map<String, Long> entry = new HashMap<String, Long>();
            entry.put("start", out);
            entry.put("end", now_seconds);

            outPeriods.add(entry);
        }

        // Sorting by start lets one pass merge overlapping periods, so shared seconds count once.
        // For example, 100–200 and 150–300 become 100–300 and count 200 s, not 250 s.
        Collections.sort(outPeriods, new Comparator<Map<String, Long>>() {
            @Override
            public int compare(Map<String, Long> o1, Map<String, Long> o2) {
                return o1.get("start").compareTo(o2.get("start"));
            }
        });

        List<Map<String, Long>> merged = new ArrayList<Map<String, Long>>();

        if (outPeriods.size() > 0) {
            Map<String, Long> current = outPeriods.get(0);

            for (int i = 1; i < outPeriods.size(); i++) {
                Map<String, Long> next = outPeriods.get(i);

                // Periods that only touch (end equals next start) are merged too.
                if (current.get("end") < next.get("start")) {
                    merged.add(current);
                    current = next;
                } else {
                    current.put("end", Math.max(current.get("end"), next.get("end")));
                }
            }

            merged.add(current);
        }

        long outTime = 0;

        for (Map<String, Long> period : merged) {
            long start = period.get("start");
            long end = period.get("end");

            // Each merged period is clipped to [midnight, now]. A period from 600 s before
            // midnight to 900 s after it adds 900 s.
            if (start < now_seconds && end >= midnight_seconds) {
                outTime += Math.min(end, now_seconds) - Math.max(start, midnight_seconds);
            }
        }

        // Seconds elapsed since midnight that no period covers.
        return Duration.ofSeconds(now_seconds - midnight_seconds - outTime);
    }

    /**
     * Get out time since midnight
     *
     * @param now      Current time
     * @param wearTime Wear time
     * @return Out time since midnight
     */
    private Duration outTimeForToday(ZonedDateTime now, Duration wearTime) {
        long midnight_seconds = now.toLocalDate().atStartOfDay().toEpochSecond(now.getOffset());

        // Clamped so the result is never negative.
        return Duration.ofSeconds(Math.max(0, (now.toEpochSecond() - midnight_seconds) - wearTime.getSeconds()));
    }

    /**
     * Get formatted wear time.
     *
     * @param context  Application context object
     * @param wearTime Wear time
     * @return Formatted wear time
     */
    private String formatWearTime(Context context, Duration wearTime) {
        // Total hours plus leftover minutes, so 125 minutes gives 2 and 5.
        return String.format(context.getString(R.string.wear_time), wearTime.toHours(), wearTime.toMinutes() % 60);
    }

    /**
     * Get formatted out time.
     *
     * @param context  Application context object
     * @param outTime Out time
     * @return Formatted out time
     */
    private String formatOutTime(Context context, Duration outTime) {
        return String.format(context.getString(R.string.out_time), outTime.toHours(), outTime.toMinutes() % 60);
    }

    /**
     * Value returned by trayToBeOn: a 1-based tray number and days until that tray's end date.
     */
    private static class TrayChange {
        public int trayToBeOn;
        public long daysLeft;

        public TrayChange(int _trayToBeOn, long _daysLeft) {
            trayToBeOn = _trayToBeOn;
            daysLeft = _daysLeft;
        }
    }

    /**
     * Get formatted tray change information
     *
     * @param context     Application context object
     * @param trayChange  Tray change object
     * @param currentTray Current tray
     * @return Formatted tray change
     */
    private String formatTrayChange(Context context, TrayChange trayChange, int currentTray) {
        if (trayChange.trayToBeOn == currentTray && trayChange.daysLeft > 0) {
            if (trayChange.daysLeft == 1) {
                return String.format(context.getString(R.string.one_day_left_on_tray_x), currentTray);
            } else {
                return String.format(context.getString(R.string.x_days_left_on_tray_x), trayChange.daysLeft, currentTray);
            }
        } else {
            // A different tray with days still left means a change is due. Zero or negative days
            // occur only after every tray's end date has passed, whichever tray is current.
            if (trayChange.daysLeft > 0) {
                return String.format(context.getString(R.string.change_to_tray_x), trayChange.trayToBeOn);
            } else {
                return context.getString(R.string.treatment_completed);
            }
        }
    }

    /**
     * Get a object for tray days left and day of change for tray.
     *
     * @return Object of days left and day of change for tray.
     */
    private TrayChange trayToBeOn() throws JSONException {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        LocalDate date = LocalDate.parse(treatment.getString("startDate"), formatter);
        LocalDate today = LocalDate.now();
        JSONArray daysForTray = treatment.getJSONArray("daysForTray");

        long days = 0;

        int tray = 0;

        // Walks cumulative end dates and stops at the first one after today. With durations [14,
        // 14] and a start ten days ago, this gives tray 1 and 4 days. If all have passed, tray
        // equals the array length and days is zero or negative.
        while (tray < daysForTray.length()) {
            int numberOfDays = daysForTray.getInt(tray++);

            date = date.plusDays(numberOfDays);
            days = ChronoUnit.DAYS.between(today, date);

            if (date.isAfter(today)) {
                break;
            }
        }

        return new TrayChange(tray, days);
    }

    /**
     * Render wear time, out time and tray change
     *
     * @param context Application context object
     * @param views   RemoteView for the widget
     */
    private void renderTime(Context context, RemoteViews views) throws JSONException {
        // Now, at the device's current offset.
        ZonedDateTime now = ZonedDateTime.now(OffsetDateTime.now().getOffset());
        Duration wearTime = wearTimeForToday(now);

        views.setTextViewText(R.id.wearTime, formatWearTime(context, wearTime));

        Duration outTime = outTimeForToday(now, wearTime);

        views.setTextViewText(R.id.outTime, formatOutTime(context, outTime));

        // Throws if absent; renderInitialized then falls back to the setup view.
        int currentTray = treatment.getInt("currentTray");
        TrayChange trayChange = trayToBeOn();

        views.setTextViewText(R.id.trayChange, formatTrayChange(context, trayChange, currentTray));
    }

    /**
     * Render wearing status
     *
     * @param context Application context object
     * @param views   RemoteView for the widget
     */
    private void renderStatus(Context context, RemoteViews views) throws JSONException {
        // A zero "out" means the tray is worn. Exactly one label and one button of each pair is
        // shown.
        boolean wearing = timer.getInt("out") == 0;

        views.setViewVisibility(R.id.wearing, wearing ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.not_wearing, !wearing ? View.VISIBLE : View.GONE);
        views.setTextViewText(R.id.wearing, context.getString(R.string.wearing));
        views.setTextViewText(R.id.not_wearing, context.getString(R.string.not_wearing));

        views.setOnClickPendingIntent(R.id.stopButton, deepLinkIntent(context, STOP_TIMER_LINK));
        views.setViewVisibility(R.id.stopButton, wearing ? View.VISIBLE : View.GONE);

        views.setOnClickPendingIntent(R.id.startButton, deepLinkIntent(context, START_TIMER_LINK));
        views.setViewVisibility(R.id.startButton, !wearing ? View.VISIBLE : View.GONE);
    }

    /**
     * Get intent with given deep link
     *
     * @param context  Application context object
     * @param deepLink Deep link
     * @return Pending deep link intent
     */
    private PendingIntent deepLinkIntent(Context context, String deepLink) {
        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(deepLink));

        // All links share request code 0 but differ in data URI, so each gets its own
        // PendingIntent. FLAG_CANCEL_CURRENT replaces any earlier one for the same link.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Render the widget when not setup
     *
     * @param context Application context object
     * @param views   RemoteView for the widget
     */
    private void renderUninitialized(Context context, RemoteViews views) {
        views.setViewVisibility(R.id.pendingSetup, View.VISIBLE);
        views.setTextViewText(R.id.pendingSetup, context.getString(R.string.pending_setup));

        views.setViewVisibility(R.id.info, View.GONE);
        views.setViewVisibility(R.id.status, View.GONE);
    }

    /**
     * Render the widget when setup is completed
     *
     * @param context Application context object
     * @param views   RemoteView for the widget
     */
    private void renderInitialized(Context context, RemoteViews views) {
        try {
            views.setViewVisibility(R.id.pendingSetup, View.GONE);
            views.setViewVisibility(R.id.info, View.VISIBLE);
            views.setViewVisibility(R.id.status, View.VISIBLE);

            renderTime(context, views);
            renderStatus(context, views);
        } catch (JSONException e) {
            Log.e(TAG, "JSON error", e);

            // Any JSON problem while rendering reverts to the setup view, hiding partly filled
            // info.
            renderUninitialized(context, views);
        }
    }

    /**
     * Redraw the widget
     *
     * @param context Application context object
     */
    private void redraw(Context context) {
        syncState(context);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

        // Set before the branch, so tapping opens the timer in both states.
        views.setOnClickPendingIntent(R.id.background, deepLinkIntent(context, OPEN_TIMER_LINK));

        if (timer == null || treatment == null || !initialized) {
            renderUninitialized(context, views);
        } else {
            renderInitialized(context, views);
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Every instance of this provider gets the same views.
        ComponentName thisWidget = new ComponentName(context.getPackageName(), WidgetProvider.class.getName());
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        appWidgetManager.updateAppWidget(allWidgetIds, views);
    }

    /**
     * Auto refresh the widget at every certain period
     *
     * @param context Application context object
     */
    private void autoRefresh(Context context) {
        // Keeps at most one delayed callback pending, so repeated updates do not stack refresh
        // loops.
        if (autoRefreshHandler != null) {
            return;
        }

        // Bound to the calling thread's looper.
        autoRefreshHandler = new Handler();

        autoRefreshHandler.postDelayed(() -> {
            redraw(context);

            // Cleared before re-arming so the recursive call passes the guard above.
            autoRefreshHandler = null;

            if (shouldAutoRefresh) {
                autoRefresh(context);
            }
        }, REFRESH_INTERVAL);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        redraw(context);

        // Set before scheduling so the first callback keeps the chain going.
        shouldAutoRefresh = true;

        autoRefresh(context);

        trackAppWidgetUsage(context, true);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs before super.onReceive, because that call dispatches onUpdate, which needs
        // time-zone data.
        AndroidThreeTen.init(context);

        super.onReceive(context, intent);

        // Custom refresh broadcast redraws without touching the auto-refresh state.
        if (intent.getAction().equals(REFRESH_ACTION)) {
            redraw(context);
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        trackAppWidgetUsage(context, true);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

        shouldAutoRefresh = false;

        trackAppWidgetUsage(context, false);
    }

    /**
     * Track if the app widget is used
     *
     * @param context Application context object
     * @param using   Using or not
     */
    private void trackAppWidgetUsage(Context context, boolean using) {
        // Stored as the string "true" or "false", written synchronously.
        getSharedPreferences(context).edit().putString("usingAppWidget", Boolean.toString(using)).commit();
    }
}
