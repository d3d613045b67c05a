/*
 * Registers, when the process starts, the low-importance notification channel that
 * foreground-service notifications are posted to. Before Android O channels don't exist, so
 * nothing is done there.
 */
package pubg.gamebooster.pubgbooster;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

/**
 * Creates the notification channel that AutoBoostService and FpsService post to.
 */
public class BoosterApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Services posting here must name this same id. Creating a channel that already exists
            // adds no second one.
            NotificationChannel channel = new NotificationChannel("exampleServiceChannel",
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }
}
