package anti.ad.limit.admob;

import android.content.Context;

import anti.ad.limit.StandInAd;

/**
 * Stand-in for the AdMob interstitial of the AntiAdLimit library: loads as StandInAd says; show()
 * reports the ad opened, then closed.
 */
public class AdmobInters extends StandInAd {
    private AdmobIntersListener listener;

    public AdmobInters(Context context) {
        super(context);
    }

    public void setAdmobIntersListener(AdmobIntersListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoaded() {
        listener.onAdLoaded();
    }

    @Override
    protected void onFailed() {
        listener.onAdFailedToLoad();
    }

    @Override
    protected void onShown() {
        listener.onAdOpened();
        listener.onAdClosed();
    }
}
