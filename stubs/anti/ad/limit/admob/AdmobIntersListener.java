package anti.ad.limit.admob;

/**
 * Stand-in for the AntiAdLimit library: callbacks of AdmobInters.
 */
public interface AdmobIntersListener {
    void onAdLoaded();

    void onAdFailedToLoad();

    void onAdClosed();

    void onAdOpened();

    void onAdBanned();

    void onAdClicked();

    void onAdLeftApplication();
}
