package pubg.gamebooster.pubgbooster;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: installing packages, waiting for the app's threads, finding views.
 */
final class TestSupport {
    static final String GAME = "com.mojang.minecraftpe";
    static final String PUBG = "com.tencent.ig";
    static final String NOTES = "com.example.notes";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void install(String pkgName, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkgName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkgName;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    static Intent batteryChanged(int tenthsOfDegrees, int level, int scale, int health) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsOfDegrees)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_HEALTH, health);
    }

    /**
     * Runs the main looper, its clock moving 100 ms a turn, until the condition holds (10 s at most).
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The visible views under root that show this text, in layout order.
     */
    static List<View> withText(View root, String text) {
        List<View> found = new ArrayList<>();
        if (root.getVisibility() == View.VISIBLE) {
            if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
                found.add(root);
            }
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    found.addAll(withText(((ViewGroup) root).getChildAt(i), text));
                }
            }
        }
        return found;
    }

    /**
     * Taps the grid tile labelled with this package (a test package's label is its name).
     */
    static void tap(View grid, String label) {
        View text = withText(grid, label).get(0);
        ((View) text.getParent()).performClick();
    }

    private TestSupport() {
    }
}
