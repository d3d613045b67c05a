/*
 * Drives auto-boosting in the background. onCreate registers an InfoReceiver for battery changes
 * and an inner receiver for the "batteryValue" action, then starts a Timer that calls autoBoost
 * every second. autoBoost compares the current foreground app with the last one stored in GbUtils
 * and, when a game comes forward after focus was lost to an app of interest, launches
 * AutoBoostActivity for it. The inner receiver shows a boost toast for a listed foreground app
 * when boosting and keep-boosting are on and GbUtils.getTimeDifference exceeds 100. On Android O
 * and later onStartCommand moves the service to the foreground with a notification.
 */
package pubg.gamebooster.pubgbooster;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import pubg.gamebooster.pubgbooster.broadcasts.InfoReceiver;
import pubg.gamebooster.pubgbooster.utils.GbUtils;
import pubg.gamebooster.pubgbooster.utils.MySqLiteHelperBeta;

public class AutoBoostService extends Service {

    /**
     * Checks are nested so each preference and database lookup runs only when the earlier ones
     * pass; resetting the auto-boost time after a boost makes the next one wait until
     * getTimeDifference exceeds 100 again.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                if (GbUtils.isBoostEnabled(context)) {
                    if (GbUtils.isKeepBoostingEnabled(context)) {
                        String fgApp = GbUtils.getForegroundApp(context);
                        if (mySqLiteHelperBeta.isAppInBoost(fgApp)) {
                            if (GbUtils.getTimeDifference(context) > 100) {
                                boostInBackground(context);
                                //C Set New Boost Time to Current Time
                                GbUtils.setAutoBoostTime(context);
                            }
                        }
                    }
                }
            }
        }
    };
    MySqLiteHelperBeta mySqLiteHelperBeta;
    long oldTime = 0;
    private InfoReceiver myBatInfoReceiver;
    private Timer timer;
    private TimerTask timerTask;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created before the receivers are registered and the timer is started, because the inner
        // receiver and autoBoost both query it.
        mySqLiteHelperBeta = new MySqLiteHelperBeta(this);

        myBatInfoReceiver = new InfoReceiver();
        IntentFilter intentFilter = new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED);
        // An IllegalArgumentException from registration is swallowed and the timer is still
        // started.
        try {
            registerReceiver(myBatInfoReceiver, intentFilter);
            registerReceiver(broadcastReceiver, new IntentFilter("batteryValue"));
        } catch (IllegalArgumentException e) {
        }
        startTimer();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On O and later the service posts a notification on channel "exampleServiceChannel",
        // calls startForeground and returns START_NOT_STICKY; older versions return START_STICKY
        // with no notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String input = intent.getStringExtra("inputExtra");
            Intent notificationIntent = new Intent(this, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this,
                    0, notificationIntent, 0);
            Notification notification = new NotificationCompat.Builder(this, "exampleServiceChannel")
                    .setContentTitle("Auto Boost Running")
                    .setColor(getResources().getColor(R.color.colorPrimary, getResources().newTheme()))
                    .setContentText(input)
                    .setSmallIcon(R.drawable.icon_white)
                    .setContentIntent(pendingIntent)
                    .build();
            startForeground(1, notification);
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }

    /**
     * The thread it starts only posts a log line and a toast back to the main looper, where UI
     * calls have to run.
     */
    private void boostInBackground(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("Service11", "Service Running");
                        GbUtils.pubgToast(context, "Arcade - Game Boosted");
                    }
                });
            }
        }).start();
    }

    /**
     * Called by the timer task once a second, each call on a new thread; it returns at once when
     * GbUtils.getAutoBoosted is false.
     */
    private void autoBoost(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!GbUtils.getAutoBoosted(context)) {
                    return;
                }
                //Initialize Strings and App foreground
                String lastFgApp = GbUtils.getLastFgApp(context);

                // Packages that never set the lost-focus flag when they were the previous
                // foreground app, beginning with this app's own package.
                String[] listOfThingsToAvoid = {getPackageName(), "com.lge.signboard", "com.android.systemui",
                        "com.lge.systemservice", "com.martianmode.applock", "com.bst.airmessage",
                        "com.samsung.android.service.aircommand", "com.burakgon.gamebooster3.dev",
                        "com.samsung.android.game.gametools", "com.facebook.orca", "com.facebook.mlite",
                        "com.android.systemui.navigationbar", "com.google.android.gms", "com.android.vending",
                        "com.samsung.android.MtpApplication", "com.samsung.android.incallui", "com.whatsapp",
                        "com.samsung.android.app.cocktailbarservice", "com.samsung.android.universalswitch"};

                String newFgApp = GbUtils.getForegroundApp(context);

                Log.d("adapter", "LastFgApp :" + lastFgApp);
                Log.d("adapter", "CurrentFgApp :" + newFgApp);
                Log.d("adapter", "isGameLostFocus :" + GbUtils.isGameLostFocus(context));
                Log.d("adapter", "isAppInBoost :" + mySqLiteHelperBeta.isAppInBoost(newFgApp));

                // Launching needs a game in the foreground that differs from the stored last app,
                // and a lost-focus flag set earlier; clearing the flag first keeps later ticks
                // from launching again.
                if (GbUtils.isGameInForegroundBeta(context)) {
                    if (!lastFgApp.equals(newFgApp)) {
                        if (GbUtils.isGameLostFocus(context)) {
                            GbUtils.setGameLostFocus(false, context);
                            new Handler(getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // Started from a service context, so FLAG_ACTIVITY_NEW_TASK is
                                    // needed; launch failures are ignored.
                                    Intent intent = new Intent(context, AutoBoostActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("boostedApp", newFgApp);
                                    try {
                                        context.startActivity(intent);
                                    } catch (Exception ignored) {
                                    }
                                }
                            });
                        }

                    }
                }
                try {
                    // While this app itself is in front, the stored last app is left unchanged.
                    // Otherwise the current app becomes the last app, and when the previous app is
                    // neither on the avoid list nor in the boost list the lost-focus flag is set,
                    // so a later switch into a game can trigger the launch.
                    if (!newFgApp.equals(getPackageName())) {
                        GbUtils.setLastFgApp(newFgApp, context);
                        //C if LastApp dont exist on ListOfThingsToAvoid && dont exist in boostAppList on sharePref = So we are intrested in this app
                        if (!Arrays.asList(listOfThingsToAvoid).contains(lastFgApp)) {
                            if (!mySqLiteHelperBeta.isAppInBoost(lastFgApp)) {
                                GbUtils.setGameLostFocus(true, context);
                            }
                        }
                    }

                    // The sleep runs on this tick's own thread, so it does not delay the timer,
                    // which starts a new tick a second later regardless.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        // Unregisters both receivers, broadcasts the
        // "pubgBooster.ActivityRecognition.RestartSensor" action and cancels the timer so no
        // further autoBoost ticks run.
        super.onDestroy();
        try {
            unregisterReceiver(myBatInfoReceiver);
            unregisterReceiver(broadcastReceiver);
            sendBroadcast(new Intent("pubgBooster.ActivityRecognition.RestartSensor"));
            stopTimerTask();
        } catch (IllegalArgumentException e) {
            // The receiver wasn't registered, or was already unregistered
        }

    }


    /**
     * initializeTimerTask has to run before schedule, which uses timerTask; schedule is
     * fixed-delay, so the first run comes after 1 s and each later one 1 s after the previous.
     */
    public void startTimer() {
        //set a new Timer
        timer = new Timer();
        //initialize the TimerTask's job
        initializeTimerTask();
        //schedule the timer, after the first 1000ms the TimerTask will run every 1000ms
        timer.schedule(timerTask, 1000, 1000);
    }

    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                Log.d("adapter", "Timer Running");
                autoBoost(AutoBoostService.this);
            }
        };
    }

    /**
     * Setting timer to null after cancel turns any later call into a no-op.
     */
    public void stopTimerTask() {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
