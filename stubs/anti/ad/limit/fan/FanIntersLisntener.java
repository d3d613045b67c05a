package anti.ad.limit.fan;

/**
 * Stand-in for the AntiAdLimit library: callbacks of FanInters.
 */
public interface FanIntersLisntener {
    void onLoaded();

    void onAdBanned();

    void onError();

    void onDismissed();

    void onClicked();

    void onImpressionLogged();

    void onDisplayed();
}
