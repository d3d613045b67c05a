package anti.ad.limit;

import android.content.Context;

/**
 * Stand-in for the AntiAdLimit library: tells which ad network to use, 0 house ads, 1 FAN,
 * 2 AdMob, from the setting "enabledNetwork" of the app's preferences "AntiAdLimit" (default 2).
 */
public class AntiAdLimit {
    private final Context context;

    public AntiAdLimit(Context context) {
        this.context = context;
    }

    public int getEnabledNetwork() {
        return context.getSharedPreferences("AntiAdLimit", Context.MODE_PRIVATE).getInt("enabledNetwork", 2);
    }
}
