package anti.ad.limit.fan;

import android.content.Context;
import android.widget.LinearLayout;

import anti.ad.limit.StandInAd;

/**
 * Stand-in for the Facebook Audience Network banner of the AntiAdLimit library: it loads as
 * StandInAd says and shows nothing.
 */
public class FanBanner extends StandInAd {
    public FanBanner(Context context, int adSize, LinearLayout container) {
        super(context);
    }
}
