/*
 * Keeps the installed-app table in the SQLite file GamesBooster.db and maps its rows to App
 * objects. Writers either insert a whole App, which is skipped when the package is already stored,
 * or flip one 0/1 flag column of an existing row. Every reader goes through getApps with a WHERE
 * clause, so lists come back in insertion order. The in-boost lists are split by whether the
 * package is in PUBG_PACKAGES. The database opens on first use, and each caller decides when to
 * close the helper.
 */
package pubg.gamebooster.pubgbooster.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import pubg.gamebooster.pubgbooster.models.App;

/**
 * One table of installed apps, one row a package, with the flags that DetectGames sets.
 * "Ignored" is the white list: such an app is never killed by a boost.
 */
public class MySqLiteHelperBeta extends SQLiteOpenHelper {

    private static final String TABLE_APPS = "apps";
    private static final String KEY_PACKAGE = "package";
    private static final String KEY_IGNORED = "isIgnored";
    private static final String KEY_GAME = "isGame";
    private static final String KEY_IN_BOOST = "isInBoost";
    private static final String KEY_SYSTEM_APP = "isSystemApp";

    /**
     * The five PUBG packages that MainActivity.DetectGames.isGame names; they fill the PUBG grid.
     */
    private static final String[] PUBG_PACKAGES = {"com.tencent.ig", "com.tencent.iglite", "com.tencent.igce",
            "com.tencent.tmgp.pubgmhd", "com.vng.pubgmobile"};
    /**
     * The number of placeholders must equal PUBG_PACKAGES.length, because the whole array is bound
     * as the arguments. A package added to the array needs another "?".
     */
    private static final String PUBG_IN = KEY_PACKAGE + " IN (?,?,?,?,?)";

    public MySqLiteHelperBeta(Context context) {
        // Raising this version runs onUpgrade, which deletes every stored row.
        super(context, "GamesBooster.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE package column is what lets addApp skip duplicates. The autoincrement id
        // gives the insertion order that getApps sorts by.
        db.execSQL("CREATE TABLE " + TABLE_APPS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_PACKAGE + " TEXT UNIQUE NOT NULL, " + KEY_IGNORED + " INTEGER, " + KEY_GAME + " INTEGER, "
                + KEY_IN_BOOST + " INTEGER, " + KEY_SYSTEM_APP + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_APPS);
        onCreate(db);
    }

    public void addApp(App app) {
        ContentValues values = new ContentValues();
        values.put(KEY_PACKAGE, app.getPkgName());
        values.put(KEY_IGNORED, app.getIsIgnored());
        values.put(KEY_GAME, app.getIsGame());
        values.put(KEY_IN_BOOST, app.getIsInBoost());
        values.put(KEY_SYSTEM_APP, app.getIsSystemApp());
        // CONFLICT_IGNORE keeps the first row for a package, so adding it again with other flags
        // changes nothing. The tests show this when GAME stays in boost after being stored a
        // second time with 0. Flags change only through setAppInBoost or setAppIgnored.
        getWritableDatabase().insertWithOnConflict(TABLE_APPS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public boolean isAppExist(String pkgName) {
        return !getApps(KEY_PACKAGE + "=?", pkgName).isEmpty();
    }

    /**
     * False for a null package, as GbUtils.getForegroundApp gives when no app came to the front.
     */
    public boolean isAppInBoost(String pkgName) {
        // Only a stored flag of exactly 1 counts as on.
        return pkgName != null && !getApps(KEY_PACKAGE + "=? AND " + KEY_IN_BOOST + "=1", pkgName).isEmpty();
    }

    public boolean isAppIgnored(String pkgName) {
        return pkgName != null && !getApps(KEY_PACKAGE + "=? AND " + KEY_IGNORED + "=1", pkgName).isEmpty();
    }

    public void setAppInBoost(String pkgName, boolean inBoost) {
        setFlag(KEY_IN_BOOST, pkgName, inBoost);
    }

    public void setAppIgnored(String pkgName, boolean ignored) {
        setFlag(KEY_IGNORED, pkgName, ignored);
    }

    public ArrayList<App> getNoSystemApps(Context context) {
        return getApps(KEY_SYSTEM_APP + "=0");
    }

    /**
     * The games in boost, the PUBG packages left out: they have their own grid.
     */
    public ArrayList<App> getInBoostApps(Context context) {
        return getApps(KEY_IN_BOOST + "=1 AND NOT " + PUBG_IN, PUBG_PACKAGES);
    }

    public ArrayList<App> getInBoostPUBGApps(Context context) {
        return getApps(KEY_IN_BOOST + "=1 AND " + PUBG_IN, PUBG_PACKAGES);
    }

    private void setFlag(String column, String pkgName, boolean on) {
        ContentValues values = new ContentValues();
        values.put(column, on ? 1 : 0);
        // A package with no row updates nothing, and no error is reported.
        getWritableDatabase().update(TABLE_APPS, values, KEY_PACKAGE + "=?", new String[]{pkgName});
    }

    /**
     * Each entry in args fills one "?" in selection, in order. With no args, the selection must
     * hold no placeholders.
     */
    private ArrayList<App> getApps(String selection, String... args) {
        ArrayList<App> apps = new ArrayList<>();
        // Rows are sorted by id, which is insertion order. try-with-resources closes the cursor
        // even if a column look-up throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE_APPS, null, selection, args, null, null, "id")) {
            while (cursor.moveToNext()) {
                App app = new App();
                // getColumnIndexOrThrow fails at once if a column is renamed in onCreate but not
                // here.
                app.setPkgName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_PACKAGE)));
                app.setIsIgnored(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_IGNORED)));
                app.setIsGame(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_GAME)));
                app.setIsInBoost(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_IN_BOOST)));
                app.setIsSystemApp(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_SYSTEM_APP)));
                apps.add(app);
            }
        }
        return apps;
    }
}
