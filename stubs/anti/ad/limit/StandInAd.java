package anti.ad.limit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in, not the real ad library: what the ad stand-ins share. No ad is fetched: an ad
 * "loads" when the device reports a connected network and fails to load when it doesn't; the
 * result, and what a viewer causes on show(), are posted to the main looper, as the callers set
 * some listeners after they call load.
 */
public abstract class StandInAd {
    protected final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    protected StandInAd(Context context) {
        this.context = context;
    }

    public static boolean isOnline(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public StandInAd setUnitId(String unitId) {
        return this;
    }

    public StandInAd enableTestAd(boolean testAd) {
        return this;
    }

    public void loadAd() {
        final boolean online = isOnline(context);
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = online;
                if (online) {
                    onLoaded();
                } else {
                    onFailed();
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = false;
                onShown();
            }
        });
    }

    protected void onLoaded() {
    }

    protected void onFailed() {
    }

    protected void onShown() {
    }
}
