package pubg.gamebooster.pubgbooster.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * Icon and label of an installed package. With no package, as for the whole-phone boost, they
 * are this app's own.
 */
public class AppsManager {

    public static Drawable getAppIconByPackageName(String pkgName, Context context) {
        try {
            return context.getPackageManager().getApplicationIcon(pkgName == null ? context.getPackageName() : pkgName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getApplicationLabelByPackageName(String pkgName, Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(
                    pkgName == null ? context.getPackageName() : pkgName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return pkgName;
        }
    }
}
