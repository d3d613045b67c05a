package anti.ad.limit.admob;

import android.app.Activity;
import android.content.Context;

import anti.ad.limit.StandInAd;

/**
 * Stand-in for the AdMob rewarded ad of the AntiAdLimit library: loads as StandInAd says; show()
 * reports the ad opened, the reward earned, then the ad closed. It is never banned.
 */
public class AdmobReward extends StandInAd {
    private AdmobRewardListener listener;

    public AdmobReward(Context context) {
        super(context);
    }

    public void setAdmobRewardListener(AdmobRewardListener listener) {
        this.listener = listener;
    }

    public boolean isAdBanned() {
        return false;
    }

    public void show(Activity activity) {
        show();
    }

    @Override
    protected void onLoaded() {
        listener.onRewardedAdLoaded();
    }

    @Override
    protected void onFailed() {
        listener.onRewardedAdFailedToLoad();
    }

    @Override
    protected void onShown() {
        listener.onRewardedAdOpened();
        listener.onUserEarnedReward();
        listener.onRewardedAdClosed();
    }
}
