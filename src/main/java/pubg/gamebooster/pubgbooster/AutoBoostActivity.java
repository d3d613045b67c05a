/*
 * Shows the boost screen for the game package passed in the "boostedApp" extra, with that app's
 * icon and label, a keep-boosting switch stored through GbUtils, and a banner and interstitial
 * from whichever ad network AntiAdLimit reports. Pressing start runs a StartBoosting thread that
 * kills background processes of apps GbUtils does not restrict. A second polling thread waits
 * until that work is done, at least two polls have passed and the interstitial has loaded or
 * failed, then swaps in the result view. startPlaying shows the interstitial, and closing it or
 * having none loaded ends the screen through onBackPressed, which also signals the worker to stop.
 */
package pubg.gamebooster.pubgbooster;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import anti.ad.limit.AntiAdLimit;
import anti.ad.limit.admob.AdmobBanner;
import anti.ad.limit.admob.AdmobInters;
import anti.ad.limit.admob.AdmobIntersListener;
import anti.ad.limit.fan.FanBanner;
import anti.ad.limit.fan.FanInters;
import anti.ad.limit.fan.FanIntersLisntener;

import grezz.lib.easyad.EasyAd;

import java.util.List;

import pubg.gamebooster.pubgbooster.utils.AppsManager;
import pubg.gamebooster.pubgbooster.utils.GbUtils;

public class AutoBoostActivity extends AppCompatActivity {
    TextView nbrAppsCleared, freeRamPercent, txtAppName;
    SwitchCompat switchCompat;
    ImageView gameIcon, boostedGameIcon;
    Context context;
    RelativeLayout messageBoostView, boostingView;
    /**
     * Worker that kills processes; stays null until startBoosting runs, which is why onBackPressed
     * checks it before signalling.
     */
    StartBoosting startBoostingThread;
    LinearLayout boostedView;
    /**
     * Set by the worker to the size of the usage-stats list, then increased on the UI thread
     * before it is displayed.
     */
    int countAppsCleared;
    double percentInUse;
    String boostedApp;
    /**
     * Written by ad callbacks and read by the polling thread, hence volatile; load and failure
     * callbacks both set it true, so the result view is not held back by a network that fails.
     */
    volatile Boolean adIntersLoaded = false;

    AdmobBanner admobBanner;
    AdmobInters admobInters;

    FanBanner fanBanner;
    FanInters fanInters;

    EasyAd.WebBannerMedRec easyAdBanner;
    EasyAd.Interstitial easyAdInters;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSystemUI(this);
        setContentView(R.layout.activity_auto_boost);
        //C package to be boosted
        boostedApp = getIntent().getStringExtra("boostedApp");
        // Storing the boosted package as the last foreground app means AutoBoostService.autoBoost
        // sees lastFgApp equal to the current app and does not launch this screen again for the
        // same game.
        GbUtils.setLastFgApp(boostedApp, this);

        gameIcon = findViewById(R.id.gameIcon);
        boostedGameIcon = findViewById(R.id.boostedGameIcon);
        messageBoostView = findViewById(R.id.messageBoostView);
        boostingView = findViewById(R.id.boostingView);
        boostedView = findViewById(R.id.boostedView);
        switchCompat = findViewById(R.id.mSwitch);
        nbrAppsCleared = findViewById(R.id.nbrAppsCleared);
        freeRamPercent = findViewById(R.id.freeRamPercent);
        txtAppName = findViewById(R.id.appName);

        //Set Images & TxtView
        gameIcon.setImageDrawable(AppsManager.getAppIconByPackageName(boostedApp, this));
        boostedGameIcon.setImageDrawable(AppsManager.getAppIconByPackageName(boostedApp, this));
        txtAppName.setText(AppsManager.getApplicationLabelByPackageName(boostedApp, this));

        //Get SharedPref
        context = this;
        // The switch starts from the stored keep-boosting preference and each change is written
        // straight back; AutoBoostService's receiver reads it before showing its boost toast.
        switchCompat.setChecked(GbUtils.isKeepBoostingEnabled(this));
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    GbUtils.setKeepBoosting(true, context);
                else
                    GbUtils.setKeepBoosting(false, context);
            }
        });

        Log.d("grezzled", "" + GbUtils.getTimeDifference(context));

        //Get Ram Available Info
        percentInUse = getRamPercent();

        //Load Ads
        int netWorkEnabled = new AntiAdLimit(this).getEnabledNetwork();
        // 0 selects EasyAd house ads, 1 the FAN wrappers and 2 the AdMob wrappers; each case sets
        // only its own fields, and any other value leaves every ad field null, so showInters then
        // does nothing.
        switch (netWorkEnabled) {
            case 0:
                easyAdBanner = findViewById(R.id.houseAdMedRec);
                easyAdBanner.load();
                easyAdBanner.setWebMedRecListener(new EasyAd.WebBannerMedRec.WebMedRecListener() {
                    @Override
                    public void onLoadListener() {

                    }

                    @Override
                    public void onErrorListener() {

                    }
                });

                easyAdInters = new EasyAd.Interstitial(this);
                easyAdInters.load();
                // Closing the interstitial shows the message view again and ends the activity;
                // load and error both set adIntersLoaded so the polling thread can finish.
                easyAdInters.setInterstitialListener(new EasyAd.Interstitial.InterstitialListener() {
                    @Override
                    public void onLoadListener() {
                        adIntersLoaded = true;
                    }

                    @Override
                    public void onCloseListener() {
                        messageBoostView.setVisibility(View.VISIBLE);
                        onBackPressed();
                    }

                    @Override
                    public void onErrorListener() {
                        adIntersLoaded = true;
                    }
                });
                break;

            case 1:
                fanBanner = new FanBanner(this, 104, findViewById(R.id.adViewContainer));
                fanBanner
                        .setUnitId("YOUR_FAN_BANNER_PLACEMENT_ID")
                        .enableTestAd(false)
                        .loadAd();

                fanInters = new FanInters(this);
                // Same pattern as the house ads: loaded and error release the poller, dismissed
                // ends the screen, the other callbacks do nothing.
                fanInters.setFanIntersListener(new FanIntersLisntener() {
                    @Override
                    public void onLoaded() {
                        adIntersLoaded = true;
                    }

                    @Override
                    public void onAdBanned() {

                    }

                    @Override
                    public void onError() {
                        adIntersLoaded = true;
                    }

                    @Override
                    public void onDismissed() {
                        messageBoostView.setVisibility(View.VISIBLE);
                        onBackPressed();
                    }

                    @Override
                    public void onClicked() {
                    }

                    @Override
                    public void onImpressionLogged() {

                    }

                    @Override
                    public void onDisplayed() {

                    }
                });
                fanInters
                        .setUnitId("YOUR_FAN_INTERSTITIAL_PLACEMENT_ID")
                        .enableTestAd(false)
                        .loadAd();
                break;
            case 2:
                admobBanner = new AdmobBanner(this, 103, findViewById(R.id.adViewContainer));
                admobBanner
                        .setUnitId(GbUtils.getBa())
                        .enableTestAd(false)
                        .loadAd();

                admobInters = new AdmobInters(this);
                // AdmobInters follows the same pattern, with the ad unit taken from GbUtils.getIn
                // and the banner unit from GbUtils.getBa.
                admobInters.setAdmobIntersListener(new AdmobIntersListener() {
                    @Override
                    public void onAdLoaded() {
                        adIntersLoaded = true;
                    }

                    @Override
                    public void onAdFailedToLoad() {
                        adIntersLoaded = true;
                    }

                    @Override
                    public void onAdClosed() {
                        messageBoostView.setVisibility(View.VISIBLE);
                        onBackPressed();
                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdBanned() {

                    }

                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onAdLeftApplication() {

                    }
                });
                admobInters
                        .setUnitId(GbUtils.getIn())
                        .enableTestAd(false)
                        .loadAd();
                break;
        }
    }


    /**
     * Turns boosting off in preferences, which AutoBoostService checks before acting on
     * broadcasts, then leaves the screen.
     */
    public void cancelBoosting(View view) {
        GbUtils.setBoostEnabled(false, context);
        onBackPressed();
    }

    /**
     * Handler for the start button: flags boosting on, switches views, starts the worker and only
     * then the poller, because the poller calls isDone on startBoostingThread and needs it set.
     */
    public void startBoosting(View view) {
        GbUtils.setBoostEnabled(true, context);
        messageBoostView.setVisibility(View.GONE);
        boostingView.setVisibility(View.VISIBLE);
        startBoostingThread = new StartBoosting(this);
        startBoostingThread.start();
        checkAnimationAndBoostingDone();
    }

    /**
     * Shows the loaded interstitial if there is one; for the configured network, an interstitial
     * that is not loaded makes the screen close at once, while a shown one closes it from its
     * close callback. Only one of the three ad fields is non-null after onCreate, so at most one
     * branch applies.
     */
    public void startPlaying(View view) {
        showInters();
        if (fanInters != null) {
            if (!fanInters.isAdLoaded())
                onBackPressed();
        }

        if (admobInters != null) {
            if (!admobInters.isAdLoaded())
                onBackPressed();
        }

        if (easyAdInters != null) {
            if (!easyAdInters.isLoaded())
                onBackPressed();
        }

    }

    /**
     * Tries the Instagram app first by pinning the package; if no activity handles that intent,
     * ActivityNotFoundException falls back to a plain VIEW intent that any browser can open.
     */
    public void instaFollow(View view) {
        Uri uri = Uri.parse("http://instagram.com/_u/example.studio");
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

        likeIng.setPackage("com.instagram.android");

        try {
            startActivity(likeIng);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://instagram.com/example.studio")));
        }
    }

    /**
     * Returns the percent of RAM in use: with availMem of 1.5 GB and totalMem of 6 GB,
     * percentAvail is 25.0 and the result 75.0; the double cast keeps the division from truncating
     * to 0.
     */
    private double getRamPercent() {
        //Get Free RAM
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        double percentAvail = mi.availMem / (double) mi.totalMem * 100.0;
        return 100 - percentAvail;
    }

    /**
     * Immersive fullscreen flags hide the status and navigation bars while letting the layout
     * extend beneath them.
     */
    private void hideSystemUI(Activity context) {

        context.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }


    @Override
    public void onBackPressed() {
        // Every way out of this screen goes through here, so a running worker is told to stop
        // before finish.
        if (startBoostingThread != null && startBoostingThread.isAlive()) {
            startBoostingThread.shutdown();
        }
        finish();
    }

    /**
     * Kills background processes off the UI thread; done is volatile because the poller reads it
     * and onBackPressed writes it from other threads.
     */
    class StartBoosting extends Thread {
        Context context;

        public StartBoosting(Context context) {
            this.context = context;
        }

        private volatile boolean done = false;

        /**
         * Sets the flag isDone reports; the pre-Lollipop branch checks it before starting its
         * pass.
         */
        public void shutdown() {
            done = true;
        }

        public boolean isDone() {
            return done;
        }

        @Override
        public void run() {
            super.run();
            ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            //New StackTest
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                UsageStatsManager mUsageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                // Asks for daily usage stats from epoch 0 up to now; the list size is stored as
                // the cleared count before any process is killed.
                List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                        0, System.currentTimeMillis());
                countAppsCleared = stats.size();

                if (stats != null) {
                    if (stats.size() > 0) {
                        for (UsageStats usageStats : stats) {
                            // Packages GbUtils marks as restricted are skipped, and an exception
                            // from one kill is swallowed so the loop still reaches the remaining
                            // packages.
                            boolean isExcluded = GbUtils.isRestrictedApp(usageStats.getPackageName(),context);
                            if (!isExcluded & am != null ) {
                                try {
                                    am.killBackgroundProcesses(usageStats.getPackageName());
                                    Log.d("adapter_autoBoost", "Killed app : " + usageStats.getPackageName());
                                } catch (Exception ignore) {
                                }
                            }
                        }

                    }
                }
                // Set only after the whole pass, so the poller moves on once every kill has been
                // attempted.
                done = true;
            } else {
                //Old StackTest Kitkat and lower
                if (!done) {
                    // Pre-Lollipop path works from the running processes instead and kills by
                    // process name, skipping restricted names the same way.
                    ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> pids = activityManager.getRunningAppProcesses();
                    for (int i = 0; i < pids.size(); i++) {

                            if(!GbUtils.isRestrictedApp(pids.get(i).processName, context)){
                                activityManager.killBackgroundProcesses(pids.get(i).processName);
                            }
                        }
                    done = true;
                }
            }

        }
    }


    private void checkAnimationAndBoostingDone() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // animationTime counts 2-second polls, so the result appears after at least 4
                // seconds. Example: worker done at 1 s, ad loaded at 5 s: checks at 0, 2 and 4 s
                // fail, and the check at 6 s, with animationTime 3, passes.
                int animationTime = 0;
                //Check if Boosting is Done && Check if Ad Is Loaded && Check if Animation is Done
                while (true) {
                    if (startBoostingThread.isDone() & animationTime >= 2 & adIntersLoaded) {
                        break;
                    }
                    try {
                        Thread.sleep(2000);
                        animationTime += 1;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Log.d("checkThreads", "Threads r Done");
                // View changes have to run on the UI thread, so the result is posted back to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boostedView.setVisibility(View.VISIBLE);
                        boostingView.setVisibility(View.GONE);
                        // The shown count is the worker's entry count plus the value of
                        // GbUtils.getRandomNbr(100). Free memory is 110 minus the truncated in-use
                        // percent: 62.7 in use gives 110 − 62 = 48%.
                        countAppsCleared += GbUtils.getRandomNbr(100);
                        if (countAppsCleared > 0) {
                            nbrAppsCleared.setText("Cleared " + countAppsCleared + " Background Tasks ");
                            freeRamPercent.setText("Free Memory : " + (110 - (int) getRamPercent()) + "%");
                        }

                        //Remember the last boosted app
                        GbUtils.setLastBoostedApp(boostedApp, context);

                    }
                });
            }
        }).start();
    }


    /**
     * Shows the interstitial of whichever network onCreate set up, only once it has loaded; the
     * FAN ad must also not be invalidated.
     */
    public void showInters() {
        if (fanInters != null) {
            if (!fanInters.isAdInvalidated() && fanInters.isAdLoaded())
                fanInters.show();
        }
        if (admobInters != null) {
            if (admobInters.isAdLoaded())
                admobInters.show();
        }
        if (easyAdInters != null) {
            if (easyAdInters.isLoaded())
                easyAdInters.show();
        }
    }

}
