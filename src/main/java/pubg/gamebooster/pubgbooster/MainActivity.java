/*
 * Main screen of the booster: it shows live RAM use and battery figures, lists detected games, and
 * lets the user turn the auto-boost and FPS overlay services on or off. In onCreate it binds the
 * views, restores the switches, starts a background RAM sampler and registers two receivers. It
 * then runs DetectGames, which records installed apps in the SQLite helper and fills the in-boost
 * grids. The FPS switch is gated by an ad. The flags videoAdFailedtoLoad and isComingFromadReward
 * connect the switch listener, the callbacks set up in loadAd, and startFpsService. onStop pauses
 * the animations and the sampler, and onStart resumes them.
 */
package pubg.gamebooster.pubgbooster;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import anti.ad.limit.AntiAdLimit;
import anti.ad.limit.admob.AdmobReward;
import anti.ad.limit.admob.AdmobRewardListener;
import anti.ad.limit.fan.FanInters;
import anti.ad.limit.fan.FanIntersLisntener;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.ads.InterstitialAd;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.oxylabs.easyrate.EasyRate;
import com.skyfishjy.library.RippleBackground;
import com.yangp.ypwaveview.YPWaveView;

import grezz.lib.easyad.EasyAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import pubg.gamebooster.pubgbooster.adapters.AppsAdapter;
import pubg.gamebooster.pubgbooster.adapters.NoSystemAppsAdapter;
import pubg.gamebooster.pubgbooster.adapters.PubgAppsAdapter;
import pubg.gamebooster.pubgbooster.broadcasts.InfoReceiver;
import pubg.gamebooster.pubgbooster.models.App;
import pubg.gamebooster.pubgbooster.tinydancer.TinyDancer;
import pubg.gamebooster.pubgbooster.utils.GbUtils;
import pubg.gamebooster.pubgbooster.utils.MySqLiteHelperBeta;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private TextView temperatureValue, levelValue, healthValue;
    private ImageView boostIcon;
    /**
     * Registered for ACTION_BATTERY_CHANGED in onCreate and unregistered in onDestroy.
     */
    private InfoReceiver myBatInfoReceiver = new InfoReceiver();
    private SwitchCompat autoBoostSwitch;
    private SwitchCompat fpsSwitch;
    private Context context;
    /**
     * Replaced in onStart whenever onStop has shut the current instance down, so it always refers
     * to the newest sampler.
     */
    private updateRamValueThread updateRamValueThread;
    private YPWaveView ramPercentAnimation;
    private TextView ramPercent;
    private RippleBackground boostBtnAnimation;
    private KenBurnsView bgAnimation;
    private FloatingActionButton fab;

    InterstitialAd mInterstitialAd;

    /**
     * Set true by every ad failure, failure-to-show or banned callback in loadAd. Once true,
     * turning on the FPS switch starts the service directly instead of opening the premium dialog.
     */
    private boolean videoAdFailedtoLoad = false;
    /**
     * One-shot flag set just before an ad callback calls startFpsService. The switch listener sees
     * it when setChecked(true) fires, clears it and returns, so the premium dialog does not open
     * again.
     */
    private boolean isComingFromadReward = false;

    /**
     * True for 2000 ms after a first back press outside the drawer. A second press inside that
     * window really exits.
     */
    private boolean doubleBackToExitPressedOnce = false;

    ConstraintLayout globalConstraintLayout;
    AdmobReward admobReward;

    EasyAd.Interstitial easyAdInters;
    FanInters fanInters;


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        if (this.getSupportActionBar() != null) {

            this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        }


        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);

        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        updateRamValueThread = new updateRamValueThread();

        temperatureValue = findViewById(R.id.txtDeviceValue);
        levelValue = findViewById(R.id.txtBatteryLevelValue);
        healthValue = findViewById(R.id.txtBatteryHealthValue);
        ramPercent = findViewById(R.id.txtRamPercent);

        boostBtnAnimation = findViewById(R.id.content);
        boostIcon = findViewById(R.id.startBoostingIcon);

        ramPercentAnimation = findViewById(R.id.waveLoadingView2);

        autoBoostSwitch = findViewById(R.id.autoBoostSwitch);
        fpsSwitch = findViewById(R.id.fpsSwitch);

        bgAnimation = findViewById(R.id.animatedImageview);

        fab = findViewById(R.id.fab);

        globalConstraintLayout = findViewById(R.id.global_constraint_layout);

        // The saved value is restored before any listener is attached, so this setChecked does not
        // fire the auto-boost listener. initializeAutoBoost then brings the service in line with
        // the switch.
        autoBoostSwitch.setChecked(GbUtils.getAutoBoosted(this));

        initializeAutoBoost();
        // Runs before the FPS listener exists, so the setChecked(false) inside it triggers no ad
        // or premium logic. The FPS overlay therefore always starts switched off on a fresh
        // screen.
        initializeFpsSwitch();

        updateRamValueThread.start();


        // Sticky battery broadcasts go to InfoReceiver. The labels are updated separately by
        // broadcastReceiver, which listens for the "batteryValue" action.
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(myBatInfoReceiver, ifilter);

        IntentFilter filter = new IntentFilter("batteryValue");
        registerReceiver(broadcastReceiver, filter);

        mInterstitialAd = new InterstitialAd(this, "YOUR_FAN_PLACEMENT_ID");

        mInterstitialAd.loadAd();

        autoBoostSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on starts the service and stores true only when the service
                // is not already running. Turning it off always stops the service and stores
                // false.
                if (isChecked == true) {
                    if (!GbUtils.isMyServiceRunning(AutoBoostService.class, context)) {
                        startService();
                        GbUtils.setAutoBoosted(true, MainActivity.this);
                    }
                } else {
                    stopService();
                    GbUtils.setAutoBoosted(false, MainActivity.this);
                }
            }
        });

        fpsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {

                    // From API 23 the overlay needs the draw-over-apps permission. Without it, the
                    // permission screen is opened and the switch is reset. That reset re-enters
                    // this listener with false and calls stopFpsService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.canDrawOverlays(context)) {

                            GbUtils.enableOverlayPermissions(context);
                            fpsSwitch.setChecked(false);
                            return;

                        }
                    }

                    // Reached when startFpsService, called from an ad callback, flips the switch
                    // to checked. The service has already been started there, so this pass only
                    // consumes the flag.
                    if (isComingFromadReward) {
                        isComingFromadReward = false;
                        return;
                    }


                    // If the ad failed, the service starts at once. Because the switch is already
                    // checked, the setChecked(true) inside startFpsService changes nothing and
                    // does not re-enter this listener. Otherwise premiumFeature unchecks the
                    // switch and offers the ad.
                    if (videoAdFailedtoLoad) {
                        startFpsService();
                    } else {
                        premiumFeature();
                    }

                } else {
                    stopFpsService();
                }
            }
        });

        // The tap on the boost icon opens BoostActivity with the extra "key" set to "Test".
        boostIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent boostActivityIntent = new Intent(MainActivity.this, BoostActivity.class);
                boostActivityIntent.putExtra("key", "Test");
                startActivity(boostActivityIntent);
            }
        });


        Log.d("EncryptBoost", GbUtils.encrypt("YOUR_ADMOB_UNIT_ID_1"));
        Log.d("EncryptBoost", GbUtils.encrypt("YOUR_ADMOB_UNIT_ID_2"));
        Log.d("EncryptBoost", GbUtils.encrypt("YOUR_ADMOB_UNIT_ID_3"));

        // Runs the game scan on the installed packages. Its onPostExecute builds the in-boost
        // grids and the hide-and-show logic of the app picker.
        final DetectGames detectGamesThread = new DetectGames();
        detectGamesThread.execute();

        // Prepares the gated ad through whichever network AntiAdLimit enables, so showAd has
        // something to show when the FPS feature is requested.
        loadAd();


        // A separate interstitial that shows itself as soon as it finishes loading, independent of
        // the FPS gate.
        EasyAd.Interstitial intertesial = new EasyAd.Interstitial(this);
        intertesial.load();
        intertesial.setInterstitialListener(new EasyAd.Interstitial.InterstitialListener() {
            @Override
            public void onLoadListener() {
                intertesial.show();
            }

            @Override
            public void onErrorListener() {
            }

            @Override
            public void onCloseListener() {
            }
        });


        EasyAd.WebBannerMedRec webBannerMedRec = findViewById(R.id.houseAdMedRec);
        webBannerMedRec.load();
        webBannerMedRec.setWebMedRecListener(new EasyAd.WebBannerMedRec.WebMedRecListener() {
            @Override
            public void onLoadListener() {
            }

            @Override
            public void onErrorListener() {
            }
        });

        EasyAd.WebBanner webBanner = findViewById(R.id.houseAdBanner);
        webBanner.load();
        webBanner.setWebBannerListener(new EasyAd.WebBanner.WebBannerListener() {
            @Override
            public void onLoadListener() {
            }

            @Override
            public void onErrorListener() {
            }
        });


    }

    /**
     * Starts AutoBoostService through ContextCompat, which uses a foreground start on API 26 and
     * later.
     */
    public void startService() {
        ContextCompat.startForegroundService(this, new Intent(this, AutoBoostService.class));
    }

    public void stopService() {
        stopService(new Intent(this, AutoBoostService.class));
    }

    /**
     * The switch is checked first so the UI matches the running service. When the switch was off,
     * this fires the FPS listener, which relies on isComingFromadReward being set beforehand.
     */
    public void startFpsService() {
        fpsSwitch.setChecked(true);
        ContextCompat.startForegroundService(this, new Intent(this, FpsService.class));
    }

    /**
     * Besides stopping the service, this hides the TinyDancer overlay that stays on screen.
     */
    public void stopFpsService() {
        stopService(new Intent(this, FpsService.class));
        TinyDancer.hide(MainActivity.this);
    }

    public void boostGamesInfo(View view) {
        new SweetAlertDialog(context)
                .setTitleText("Boost Games")
                .setContentText("Start Your Games from Here to play them smoother!")
                .setConfirmText("Got it!")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                })
                .show();
    }


    public void autoBoostInfo(View view) {
        new SweetAlertDialog(context)
                .setTitleText("What is Auto Boost?")
                .setContentText("Automatically boost your games, Even if you don't start them from the App!")
                .setConfirmText("Got it!")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                })
                .show();
    }


    public void fpsMonitorInfo(View view) {
        new SweetAlertDialog(context)
                .setTitleText("FPS Monitor?")
                .setContentText("Measure your device's performance, by showing the actual FPS \n " +
                        " -  Move it anywhere on screen! - Tap twice to hide it!")
                .setConfirmText("Got it!")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    /**
     * Tries the view intent restricted to one app package first. If no such app is installed,
     * ActivityNotFoundException is caught and a plain web intent is sent instead.
     */
    public void instaFollow(View view) {
        Uri uri = Uri.parse("http://instagram.com/_u/sample.studio");
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

        likeIng.setPackage("com.instagram.android");

        try {
            startActivity(likeIng);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://instagram.com/sample_studio")));
        }
    }


    /**
     * Unchecks the switch before the dialog so the overlay stays off unless an ad callback later
     * calls startFpsService. Confirming calls showAd.
     */
    public void premiumFeature() {
        fpsSwitch.setChecked(false);
        new SweetAlertDialog(context)
                .setTitleText("Premium Feature")
                .setContentText("This is a premium feature")
                .setConfirmText("unlock for free")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        showAd();
                    }
                })
                .show();
    }


    /**
     * Starts the service and stores true when the switch is on and the service is not running.
     * Stops it and stores false when the switch is off but the service is still running. If both
     * already agree, nothing changes.
     */
    public void initializeAutoBoost() {
        if (autoBoostSwitch.isChecked() == true) {
            if (!GbUtils.isMyServiceRunning(AutoBoostService.class, context)) {
                startService();
                GbUtils.setAutoBoosted(true, this);
            }
        } else if (autoBoostSwitch.isChecked() == false
                && GbUtils.isMyServiceRunning(AutoBoostService.class, context)) {
            stopService();
            GbUtils.setAutoBoosted(false, this);
        }
    }

    /**
     * Forces the FPS switch off and stops a leftover FpsService. The overlay is thus never running
     * while this screen starts with the switch off.
     */
    public void initializeFpsSwitch() {
        if (fpsSwitch.isChecked() == true) {
            fpsSwitch.setChecked(false);
        }
        if (GbUtils.isMyServiceRunning(FpsService.class, this)) {
            stopFpsService();
        }
    }

    /**
     * Receives the "batteryValue" broadcast and copies its three string extras into the labels. A
     * broadcast without extras is ignored.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The degree sign and " C" are appended. For example, temp_value "31" shows as
                // "31° C" and level_value "80" shows as "80%".
                String temperatureval = bundle.getString("temp_value") + Character.toString('\u00B0') + " C";
                String levelValue = bundle.getString("level_value") + "%";
                String healthValue = bundle.getString("health_value");
                temperatureValue.setText(temperatureval);
                MainActivity.this.levelValue.setText(levelValue);
                MainActivity.this.healthValue.setText(healthValue);
            }
        }
    };


    /**
     * Runs on every onResume. It configures the rating library with a support contact and calls
     * build(), while the drawer's rate item calls show() directly.
     */
    private void showRatingDialog(Context context) {

        EasyRate.init(this).setMailingContact("support@booster.example", "PUBGB Review", "").build();

    }

    @Override
    protected void onStart() {
        super.onStart();
        boostBtnAnimation.startRippleAnimation();
        ramPercentAnimation.startAnimation();
        bgAnimation.resume();
        // A thread that was shut down may still be sleeping; a new one takes over and the old one
        // ends after its sleep.
        if (updateRamValueThread.stopped) {
            updateRamValueThread = new updateRamValueThread();
            updateRamValueThread.start();
        }

    }

    /**
     * Stops the visual animations and asks the sampler to end. The sampler finishes its current
     * sleep first, which is why onStart checks stopped rather than reusing the thread.
     */
    @Override
    protected void onStop() {
        super.onStop();
        boostBtnAnimation.stopRippleAnimation();
        ramPercentAnimation.stopAnimation();
        bgAnimation.pause();
        updateRamValueThread.shutdown();
    }

    /**
     * Pairs with the two registerReceiver calls in onCreate. Both receivers stay registered for
     * the whole life of the activity, including while it is stopped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBatInfoReceiver);
        unregisterReceiver(broadcastReceiver);

    }

    @Override
    protected void onResume() {
        super.onResume();
        showRatingDialog(this);
    }

    /**
     * An open drawer is closed first. Otherwise the first press only shows a toast and arms
     * doubleBackToExitPressedOnce.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);

        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            // Clears the flag after 2000 ms. For example, presses at 0 ms and 1500 ms exit the
            // screen, while presses at 0 ms and 2500 ms only show the toast twice.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();


        // Opens the privacy policy page in whatever app handles ACTION_VIEW, and reports the item
        // as consumed.
        if (id == R.id.action_privacy_policy) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://sites.google.com/view/sample-policy/"));
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each drawer item starts its own action: the rating prompt, the store page, a share chooser,
     * a contact page with a web fallback, or WhiteListActivity. Whatever the item, the drawer is
     * closed and true is returned.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.rate) {
            EasyRate.init(this)
                    .setMailingContact("support@booster.example", "PUBGB Review", "")
                    .show();
        } else if (id == R.id.more_apps) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else if (id == R.id.share_it) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // The share text adds getPackageName() to a store details link, so it stays right if
            // the application id changes.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out this PUBG Booster app at: https://play.google.com/store/apps/details?id=" + getPackageName());
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        } else if (id == R.id.contact_us) {
            Uri uri = Uri.parse("http://instagram.com/_u/sample.studio");
            Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

            likeIng.setPackage("com.instagram.android");

            try {
                startActivity(likeIng);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://instagram.com/sample_studio")));
            }
        } else if (id == R.id.white_list) {
            startActivity(new Intent(MainActivity.this, WhiteListActivity.class));


        }


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Called from the global layout listener each time the picker container becomes visible. After
     * a 1000 ms delay it reads the non-system apps on the main thread, shows them in three columns
     * and hides the spinner.
     */
    private void displayApps() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final ProgressBar progressBar = findViewById(R.id.containerProgressBar);
                RecyclerView recyclerView = findViewById(R.id.recycleViewNoSystemApps);
                MySqLiteHelperBeta mySqLiteHelperBeta = new MySqLiteHelperBeta(context);
                ArrayList<App> myApps = mySqLiteHelperBeta.getNoSystemApps(context);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
                recyclerView.setLayoutManager(gridLayoutManager);
                NoSystemAppsAdapter noSystemAppsAdapter = new NoSystemAppsAdapter(context, myApps);
                recyclerView.setAdapter(noSystemAppsAdapter);

                progressBar.setVisibility(View.GONE);
            }
        }, 1000);

    }

    /**
     * Samples RAM use about every two seconds and posts the result to the UI. The loop checks the
     * volatile stopped flag once per pass, so shutdown takes effect after at most one sleep.
     */
    class updateRamValueThread extends Thread {


        /**
         * volatile makes the write from shutdown on the main thread visible to the loop without
         * locking.
         */
        private volatile boolean stopped = false;


        public void shutdown() {
            stopped = true;
        }

        @Override
        public void run() {
            while (stopped == false) {

                // get memory info
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                activityManager.getMemoryInfo(mi);
                // Computes the percentage in use from available and total memory. For example, 1.5
                // GiB free of 4 GiB gives 100 - 37.5 = 62.5. The log line prints the free memory
                // in MiB by dividing by 1048576.
                double percentInUse = 100 - ((double) mi.availMem / mi.totalMem) * 100;
                Log.d("RamUsage", "" + mi.availMem / 1048576L);

                // The cast truncates, so 62.5 shows as "62%". The wave view gets the same integer.
                final String concatPercent = ((int) percentInUse) + "%";
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ramPercent.setText(concatPercent);
                        ramPercentAnimation.setProgress((int) percentInUse);
                    }
                });
                // An interrupt is only printed and the loop keeps going. Only the stopped flag
                // ends the thread.
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }



    /**
     * AsyncTask version of the picker load. The helper query runs in doInBackground, and the grid
     * (three columns) is built in onPostExecute. Its fields are set from the activity's views when
     * the task object is created.
     */
    class displayApps extends AsyncTask<Integer, Integer, String> {

        ProgressBar progressBar;
        RecyclerView recyclerView = findViewById(R.id.recycleViewNoSystemApps);
        ArrayList<App> apps;
        MySqLiteHelperBeta mySqLiteHelperBeta = new MySqLiteHelperBeta(context);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            progressBar = findViewById(R.id.containerProgressBar);

            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(Integer... integers) {

            apps = mySqLiteHelperBeta.getNoSystemApps(context);


            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            progressBar.setVisibility(View.GONE);


            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            NoSystemAppsAdapter noSystemAppsAdapter = new NoSystemAppsAdapter(context, apps);
            recyclerView.setAdapter(noSystemAppsAdapter);

        }
    }

    /**
     * First-run scan: each installed package missing from the database is classified and stored in
     * the background while a percentage bar is shown. Afterwards the in-boost grids and the picker
     * toggle are set up on the main thread.
     */
    class DetectGames extends AsyncTask<Integer, Integer, String> {

        ProgressBar progressBar;
        TextView txtProgress;
        LinearLayout progressView;
        MySqLiteHelperBeta mySqLiteHelperBeta = new MySqLiteHelperBeta(MainActivity.this);


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressView = findViewById(R.id.progress_view);
            progressView.setVisibility(View.VISIBLE);
            progressBar = findViewById(R.id.progressBar);

            progressBar.setMax(100);

            txtProgress = findViewById(R.id.txt_progress);


        }

        @Override
        protected String doInBackground(Integer... integers) {


            try {

                // Flag 0 asks for the plain application list. Any exception in the loop is caught
                // below, so one failure ends the scan but onPostExecute still runs.
                List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(0);
                for (ApplicationInfo packageInfo : packages) {

                    App myApp = new App();

                    String appPackageName = packageInfo.packageName;

                    // Packages already in the database are skipped, so later launches only
                    // classify newly installed apps. This app's own package is never stored.
                    if (!mySqLiteHelperBeta.isAppExist(appPackageName)) {


                        if (!appPackageName.equals(context.getPackageName())) {

                            myApp.setPkgName(appPackageName);

                            // System apps are stored as not a game and not in boost. User apps are
                            // marked game and in boost only when isGame says so.
                            if (GbUtils.isSystemApp(appPackageName, MainActivity.this)) {

                                myApp.setIsIgnored(0);
                                myApp.setIsGame(0);
                                myApp.setIsInBoost(0);
                                myApp.setIsSystemApp(1);


                            } else {
                                myApp.setIsIgnored(0);

                                // isGame may do a network request, which is why this
                                // classification runs in doInBackground.
                                if (isGame(appPackageName)) {
                                    myApp.setIsGame(1);
                                    myApp.setIsInBoost(1);
                                    myApp.setIsSystemApp(0);
                                } else {
                                    myApp.setIsGame(0);
                                    myApp.setIsInBoost(0);
                                    myApp.setIsSystemApp(0);
                                }
                            }


                            mySqLiteHelperBeta.addApp(myApp);


                        }
                    }

                    // Integer percent of the position in the list. With 50 packages, index 0 gives
                    // 0 and index 49 gives 98, so the bar does not reach 100 inside the loop.
                    publishProgress(packages.indexOf(packageInfo) * 100 / packages.size());


                }
            } catch (Exception e) {

                // A failed scan is only logged. Packages stored before the failure stay in the
                // database and are not classified again.
                Log.d("asyncError", e.getMessage());
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // values[0] is the single integer passed to publishProgress.
            txtProgress.setText("Loading Games.. " + values[0] + "%");
            progressBar.setProgress(values[0]);

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            progressView.setVisibility(View.GONE);


            final RelativeLayout recyclerViewContainer = findViewById(R.id.content_HidingRecyclerView);
            // Each grid gets its own GridLayoutManager because a layout manager can be attached to
            // only one RecyclerView. Both grids use four columns.
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
            final GridLayoutManager gridLayoutManager2 = new GridLayoutManager(context, 4);

            final RecyclerView RecycleViewGamesInboost = findViewById(R.id.recycleViewGamesInBoost);
            final RecyclerView RecycleViewPUBGInboost = findViewById(R.id.recycleViewPUBGInBoost);

            RecycleViewGamesInboost.setLayoutManager(gridLayoutManager);
            RecycleViewPUBGInboost.setLayoutManager(gridLayoutManager2);


            final Button containerOkBtn = findViewById(R.id.containerOkBtn);

            // The tag holds the last seen visibility, so the layout listener reacts only to real
            // changes and not to every layout pass.
            recyclerViewContainer.setTag(recyclerViewContainer.getVisibility()); // set tag first
            recyclerViewContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int currentVisibility = recyclerViewContainer.getVisibility();

                    // When the container becomes visible, the fab is hidden and the app list is
                    // loaded. When it becomes hidden, the fab is shown again.
                    if (((Integer) recyclerViewContainer.getTag()) != currentVisibility) {

                        recyclerViewContainer.setTag(recyclerViewContainer.getVisibility());
                        if (recyclerViewContainer.getVisibility() == View.VISIBLE) {
                            fab.hide();
                            displayApps();
                        } else {
                            fab.show();
                        }
                    }
                }
            });


            // myApps is kept as a list that can be changed later, so the OK button can refill the
            // same list the adapter holds.
            final ArrayList<App> myApps = mySqLiteHelperBeta.getInBoostApps(context);
            ArrayList<App> PUBGApps = mySqLiteHelperBeta.getInBoostPUBGApps(context);

            final AppsAdapter appsAdapter = new AppsAdapter(context, myApps, 1, recyclerViewContainer);
            final PubgAppsAdapter PUBGappsAdapter = new PubgAppsAdapter(context, PUBGApps, 1);

            RecycleViewGamesInboost.setAdapter(appsAdapter);
            RecycleViewPUBGInboost.setAdapter(PUBGappsAdapter);

            // Reloads the in-boost apps from the database into the adapter's own list, then hides
            // the picker. Hiding it also fires the layout listener, which shows the fab again.
            containerOkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myApps.clear();
                    ArrayList<App> newApps = mySqLiteHelperBeta.getInBoostApps(context);
                    myApps.addAll(newApps);
                    // After the stored apps are loaded, an empty App is inserted at index 0, ahead
                    // of them, before the adapter is refreshed.
                    myApps.add(0, new App());
                    appsAdapter.notifyDataSetChanged();
                    recyclerViewContainer.setVisibility(View.GONE);
                }
            });


        }

        /**
         * Returns true at once for the five package names listed. Any other package is checked
         * with the remote service.
         */
        private boolean isGame(String pkg) {
            List<String> list = Arrays.asList("com.tencent.ig", "com.tencent.iglite", "com.tencent.igce", "com.tencent.tmgp.pubgmhd", "com.vng.pubgmobile");
            if (list.contains(pkg)) {
                return true;
            }
            // Ask the remote service whether the package is a game ("1" means yes)
            try {
                // The query carries this app's package as client and the checked package as pkg.
                // The result is read from the body text of the returned page.
                String url = GbUtils.getGameCheckUrl(context) + "/v1/app?token=YOUR_API_TOKEN&client=" + context.getPackageName() + "&pkg=" + pkg;
                Document doc = Jsoup.connect(url).get();

                String body = doc.body().text();
                Log.d("noSystemApp2", doc.val());

                // Only a body of exactly "1" counts as a game. Any other text, or any exception
                // such as a network failure, gives false.
                if (body.equals("1")) {
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
            return false;
        }
    }

    /**
     * Builds the gated ad for the network that AntiAdLimit reports: 0 for EasyAd interstitial, 1
     * for an interstitial through FanInters, 2 for AdmobReward rewarded. Any other value prepares
     * nothing, so showAd later finds nothing to show.
     */
    public void loadAd() {
        AntiAdLimit antiAdLimit = new AntiAdLimit(this);
        switch (antiAdLimit.getEnabledNetwork()) {
            case 0:
                easyAdInters = new EasyAd.Interstitial(this);
                easyAdInters.load();
                easyAdInters.setInterstitialListener(new EasyAd.Interstitial.InterstitialListener() {
                    @Override
                    public void onLoadListener() {
                    }

                    @Override
                    public void onErrorListener() {
                        // After this, the next time the FPS switch is turned on, the service
                        // starts without an ad.
                        videoAdFailedtoLoad = true;
                    }

                    @Override
                    public void onCloseListener() {
                        // In this branch the FPS service starts when the shown interstitial is
                        // closed.
                        isComingFromadReward = true;
                        startFpsService();
                    }
                });

                break;


            case 1:
                // In this branch the service starts as soon as the ad is displayed. Dismissing the
                // ad calls loadAd again, so a fresh ad is ready next time.
                fanInters = new FanInters(this);

                fanInters.setFanIntersListener(new FanIntersLisntener() {
                    @Override
                    public void onLoaded() {

                    }

                    @Override
                    public void onError() {
                        videoAdFailedtoLoad = true;

                    }

                    @Override
                    public void onAdBanned() {
                        videoAdFailedtoLoad = true;

                    }

                    @Override
                    public void onImpressionLogged() {

                    }

                    @Override
                    public void onDisplayed() {
                        isComingFromadReward = true;
                        startFpsService();
                    }

                    @Override
                    public void onDismissed() {
                        // Reloading through loadAd queries the enabled network again, so the next
                        // ad may come from a different branch.
                        loadAd();
                    }

                    @Override
                    public void onClicked() {

                    }
                });

                fanInters.setUnitId("YOUR_FAN_PLACEMENT_ID")
                        .enableTestAd(false).loadAd();
                break;


            case 2:
                // In the rewarded branch the service starts only when the reward is earned.
                // Closing the ad calls loadAd again for the next request.
                admobReward = new AdmobReward(this);

                admobReward.setAdmobRewardListener(new AdmobRewardListener() {
                    @Override
                    public void onRewardedAdLoaded() {

                    }

                    @Override
                    public void onRewardedAdFailedToLoad() {
                        videoAdFailedtoLoad = true;

                    }

                    @Override
                    public void onRewardedAdOpened() {

                    }

                    @Override
                    public void onUserEarnedReward() {
                        isComingFromadReward = true;
                        startFpsService();


                    }

                    @Override
                    public void onRewardedAdClosed() {
                        loadAd();
                    }

                    @Override
                    public void onRewardedAdFailedToShow() {
                        videoAdFailedtoLoad = true;

                    }

                    @Override
                    public void onRewardAdBanned() {
                        videoAdFailedtoLoad = true;

                    }
                });

                admobReward.setUnitId(GbUtils.getVe()).enableTestAd(false)
                        .loadAd();

                break;
        }
    }


    /**
     * Shows each ad object that exists and reports itself ready, checked one after another. When
     * none is ready nothing appears and the FPS switch stays off, since premiumFeature has already
     * unchecked it.
     */
    public void showAd() {
        if (admobReward != null && admobReward.isAdLoaded() && !admobReward.isAdBanned())
            admobReward.show(this);

        if (fanInters != null && fanInters.isAdLoaded() && !fanInters.isAdBanned() && !fanInters.isAdInvalidated())
            fanInters.show();

        if (easyAdInters != null && easyAdInters.isLoaded())
            easyAdInters.show();
    }

}
