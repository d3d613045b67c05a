package anti.ad.limit.admob;

import android.content.Context;
import android.widget.LinearLayout;

import anti.ad.limit.StandInAd;

/**
 * Stand-in for the AdMob banner of the AntiAdLimit library: it loads as StandInAd says and shows
 * nothing.
 */
public class AdmobBanner extends StandInAd {
    public AdmobBanner(Context context, int adSize, LinearLayout container) {
        super(context);
    }
}
