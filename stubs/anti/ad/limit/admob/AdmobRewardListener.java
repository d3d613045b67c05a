package anti.ad.limit.admob;

/**
 * Stand-in for the AntiAdLimit library: callbacks of AdmobReward.
 */
public interface AdmobRewardListener {
    void onRewardedAdLoaded();

    void onRewardedAdFailedToLoad();

    void onRewardedAdOpened();

    void onUserEarnedReward();

    void onRewardedAdClosed();

    void onRewardedAdFailedToShow();

    void onRewardAdBanned();
}
