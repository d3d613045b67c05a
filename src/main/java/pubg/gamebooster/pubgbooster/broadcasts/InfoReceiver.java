/*
 * Re-broadcasts battery state as text, so a listener gets display-ready strings without reading
 * BatteryManager itself. Other actions are ignored. The private health method maps the
 * BatteryManager health code to a word.
 */
package pubg.gamebooster.pubgbooster.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Turns each ACTION_BATTERY_CHANGED into a "batteryValue" broadcast with the String extras
 * temp_value (degrees C), level_value (percent) and health_value (a word).
 */
public class InfoReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            return;
        }
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius. A missing extra reads as 0.
        int tenths = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        // The scale defaults to 100, so a missing scale leaves level already a percent.
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

        Intent batteryValue = new Intent("batteryValue");
        // Whole degrees drop the decimal. 300 gives "30" and 305 gives "30.5". -5 gives "-0.5",
        // since -5 % 10 is -5.
        batteryValue.putExtra("temp_value", tenths % 10 == 0 ? String.valueOf(tenths / 10) : String.valueOf(tenths / 10.0));
        // Integer arithmetic truncates: level 7 on scale 9 gives 700 / 9, shown as "77".
        batteryValue.putExtra("level_value", String.valueOf(level * 100 / scale));
        batteryValue.putExtra("health_value", health(intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN)));
        context.sendBroadcast(batteryValue);
    }

    /**
     * Codes not listed, including BATTERY_HEALTH_UNKNOWN and a missing extra, give "Unknown".
     */
    private static String health(int health) {
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                return "Good";
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                return "Overheat";
            case BatteryManager.BATTERY_HEALTH_DEAD:
                return "Dead";
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                return "Over Voltage";
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                return "Failure";
            case BatteryManager.BATTERY_HEALTH_COLD:
                return "Cold";
            default:
                return "Unknown";
        }
    }
}
