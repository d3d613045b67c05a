/*
 * Static helpers shared by the screens and services. Typed getters and setters work over one
 * private SharedPreferences file. Usage-stats look-ups find the app in front. Database checks open
 * and close a MySqLiteHelperBeta on each call. Small device and UI helpers round it out. Every
 * boolean setting reads false until first set, and the setters use apply, so a new value is
 * readable in this process at once while the disk write finishes later.
 */
package pubg.gamebooster.pubgbooster.utils;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;
import android.widget.Toast;

import java.util.Random;

/**
 * The app's settings, kept in SharedPreferences, and the device checks the screens and services
 * share.
 */
public class GbUtils {

    /**
     * Every key below lives in this one file. Renaming a key or the file leaves the old values
     * behind, and they read as defaults.
     */
    private static final String PREFS = "GbPrefs";
    private static final String BOOST_ENABLED = "boostEnabled";
    private static final String KEEP_BOOSTING = "keepBoosting";
    private static final String AUTO_BOOSTED = "autoBoosted";
    private static final String LAST_FG_APP = "lastFgApp";
    private static final String GAME_LOST_FOCUS = "gameLostFocus";
    private static final String AUTO_BOOST_TIME = "autoBoostTime";
    private static final String LAST_BOOSTED_APP = "lastBoostedApp";
    private static final String GAME_CHECK_URL = "gameCheckUrl";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isBoostEnabled(Context context) {
        return prefs(context).getBoolean(BOOST_ENABLED, false);
    }

    public static void setBoostEnabled(boolean enabled, Context context) {
        prefs(context).edit().putBoolean(BOOST_ENABLED, enabled).apply();
    }

    public static boolean isKeepBoostingEnabled(Context context) {
        return prefs(context).getBoolean(KEEP_BOOSTING, false);
    }

    public static void setKeepBoosting(boolean enabled, Context context) {
        prefs(context).edit().putBoolean(KEEP_BOOSTING, enabled).apply();
    }

    public static boolean getAutoBoosted(Context context) {
        return prefs(context).getBoolean(AUTO_BOOSTED, false);
    }

    public static void setAutoBoosted(boolean enabled, Context context) {
        prefs(context).edit().putBoolean(AUTO_BOOSTED, enabled).apply();
    }

    /**
     * Never null: "" until a package is stored.
     */
    public static String getLastFgApp(Context context) {
        return prefs(context).getString(LAST_FG_APP, "");
    }

    public static void setLastFgApp(String pkgName, Context context) {
        prefs(context).edit().putString(LAST_FG_APP, pkgName).apply();
    }

    public static boolean isGameLostFocus(Context context) {
        return prefs(context).getBoolean(GAME_LOST_FOCUS, false);
    }

    public static void setGameLostFocus(boolean lostFocus, Context context) {
        prefs(context).edit().putBoolean(GAME_LOST_FOCUS, lostFocus).apply();
    }

    /**
     * Stores wall-clock milliseconds, so a change to the device clock shifts getTimeDifference.
     */
    public static void setAutoBoostTime(Context context) {
        prefs(context).edit().putLong(AUTO_BOOST_TIME, System.currentTimeMillis()).apply();
    }

    /**
     * Seconds since setAutoBoostTime; counted from 1970 while it was never called.
     */
    public static long getTimeDifference(Context context) {
        // Integer division truncates: 1,999 ms since the stored time gives 1.
        return (System.currentTimeMillis() - prefs(context).getLong(AUTO_BOOST_TIME, 0)) / 1000;
    }

    public static void setLastBoostedApp(String pkgName, Context context) {
        prefs(context).edit().putString(LAST_BOOSTED_APP, pkgName).apply();
    }

    /**
     * Base address of the game-check service that DetectGames.isGame asks.
     */
    public static String getGameCheckUrl(Context context) {
        // Falls back to a built-in default until setGameCheckUrl stores another address.
        return prefs(context).getString(GAME_CHECK_URL, "https://api.booster.example");
    }

    public static void setGameCheckUrl(String url, Context context) {
        prefs(context).edit().putString(GAME_CHECK_URL, url).apply();
    }

    /**
     * The package that last moved to the front within the past hour, or null when none did.
     */
    public static String getForegroundApp(Context context) {
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // Looks back one hour, which is 60 * 60 * 1000 ms.
        UsageEvents events = usageStatsManager.queryEvents(now - 60 * 60 * 1000, now);
        // One Event object is refilled by each getNextEvent call instead of allocating one per
        // event.
        UsageEvents.Event event = new UsageEvents.Event();
        String fgApp = null;
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            // Events come oldest first, so the last match wins. The tests put GAME 2 s ago and
            // NOTES 1 s ago and get NOTES. Other event types, such as moves to the background,
            // leave the result unchanged.
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                fgApp = event.getPackageName();
            }
        }
        return fgApp;
    }

    /**
     * Called every second by AutoBoostService: the database is closed after each look-up.
     */
    public static boolean isGameInForegroundBeta(Context context) {
        MySqLiteHelperBeta mySqLiteHelperBeta = new MySqLiteHelperBeta(context);
        try {
            // A null foreground app yields false through the null check in isAppInBoost. The
            // finally block closes the helper even when the query throws.
            return mySqLiteHelperBeta.isAppInBoost(getForegroundApp(context));
        } finally {
            mySqLiteHelperBeta.close();
        }
    }

    /**
     * A white-listed app, which no boost kills.
     */
    public static boolean isRestrictedApp(String pkgName, Context context) {
        MySqLiteHelperBeta mySqLiteHelperBeta = new MySqLiteHelperBeta(context);
        try {
            return mySqLiteHelperBeta.isAppIgnored(pkgName);
        } finally {
            mySqLiteHelperBeta.close();
        }
    }

    public static boolean isSystemApp(String pkgName, Context context) {
        try {
            // Only the FLAG_SYSTEM bit is tested, and a package that is not installed counts as
            // not a system app.
            return (context.getPackageManager().getApplicationInfo(pkgName, 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares the fully qualified class name against every service the call returns.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the system screen where the user lets this app draw over other apps.
     */
    public static void enableOverlayPermissions(Context context) {
        // The package: URI opens the settings screen on this app's own entry.
        context.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName())));
    }

    public static void pubgToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 0 to max - 1.
     */
    public static int getRandomNbr(int max) {
        // Random.nextInt throws IllegalArgumentException when max is 0 or less.
        return new Random().nextInt(max);
    }

    public static String encrypt(String value) {
        // The bytes come from the platform default charset and are Base64-encoded with NO_WRAP, so
        // the result is a single line with no trailing newline.
        return Base64.encodeToString(value.getBytes(), Base64.NO_WRAP);
    }

    /**
     * The ad unit ids, held as encrypt gave them.
     */
    public static String getBa() {
        return "WU9VUl9BRE1PQl9VTklUX0lEXzE=";
    }

    public static String getIn() {
        return "WU9VUl9BRE1PQl9VTklUX0lEXzI=";
    }

    public static String getVe() {
        return "WU9VUl9BRE1PQl9VTklUX0lEXzM=";
    }
}
