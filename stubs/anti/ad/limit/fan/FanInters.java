package anti.ad.limit.fan;

import android.content.Context;

import anti.ad.limit.StandInAd;

/**
 * Stand-in for the Facebook Audience Network interstitial of the AntiAdLimit library: loads as
 * StandInAd says; show() reports the ad displayed, its impression, then its dismissal. It is never
 * banned nor invalidated.
 */
public class FanInters extends StandInAd {
    private FanIntersLisntener listener;

    public FanInters(Context context) {
        super(context);
    }

    public void setFanIntersListener(FanIntersLisntener listener) {
        this.listener = listener;
    }

    public boolean isAdBanned() {
        return false;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    @Override
    protected void onLoaded() {
        listener.onLoaded();
    }

    @Override
    protected void onFailed() {
        listener.onError();
    }

    @Override
    protected void onShown() {
        listener.onDisplayed();
        listener.onImpressionLogged();
        listener.onDismissed();
    }
}
