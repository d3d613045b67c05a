/*
 * Foreground service that shows the TinyDancer FPS overlay whenever it is started and posts a
 * notification on "exampleServiceChannel" whose tap opens MainActivity. It returns
 * START_NOT_STICKY, so the system does not recreate it after killing it.
 */
package pubg.gamebooster.pubgbooster;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import pubg.gamebooster.pubgbooster.tinydancer.TinyDancer;

public class FpsService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The overlay is shown on every start command, not once in onCreate.
        TinyDancer.create().show(this);

        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, notificationIntent, 0);
        Notification notification = new NotificationCompat.Builder(this,"exampleServiceChannel")
                .setContentTitle("FPS Monitor is Active!")
                .setContentText("Touche to close.")
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),R.mipmap.ic_launcher))
                .setSmallIcon(R.drawable.icon_white)
                .setContentIntent(pendingIntent)
                .build();
        // Uses notification id 1, the same id AutoBoostService uses for its notification.
        startForeground(1,notification);

        return START_NOT_STICKY;
    }
}
