/*
 * Robolectric tests that drive the boosting features end to end against the real database helper,
 * the preferences and shadowed usage stats. Helpers store rows straight into MySqLiteHelperBeta
 * and add MOVE_TO_FOREGROUND events a set time in the past, so each test fixes which app looks to
 * be in front. Service tests build AutoBoostService, feed it events or battery broadcasts, and
 * destroy it before asserting. Screen tests build AutoBoostActivity or WhiteListActivity and press
 * their views found by text or id.
 */
package pubg.gamebooster.pubgbooster;

import static android.app.usage.UsageEvents.Event.MOVE_TO_FOREGROUND;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pubg.gamebooster.pubgbooster.TestSupport.GAME;
import static pubg.gamebooster.pubgbooster.TestSupport.NOTES;
import static pubg.gamebooster.pubgbooster.TestSupport.PUBG;
import static pubg.gamebooster.pubgbooster.TestSupport.app;
import static pubg.gamebooster.pubgbooster.TestSupport.install;
import static pubg.gamebooster.pubgbooster.TestSupport.tap;
import static pubg.gamebooster.pubgbooster.TestSupport.waitFor;
import static pubg.gamebooster.pubgbooster.TestSupport.withText;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.util.ArrayList;
import java.util.List;

import pubg.gamebooster.pubgbooster.models.App;
import pubg.gamebooster.pubgbooster.utils.GbUtils;
import pubg.gamebooster.pubgbooster.utils.MySqLiteHelperBeta;

/**
 * The boosting jobs: auto boost, the boost screen, keep boosting, the white list, and the rules
 * under them.
 */
@RunWith(RobolectricTestRunner.class)
public class BoostTest {
    /**
     * Its shadow supplies the usage events and daily stats that GbUtils.getForegroundApp and the
     * boost pass read.
     */
    private final UsageStatsManager usage = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
    private final MySqLiteHelperBeta db = new MySqLiteHelperBeta(app());

    /**
     * isGame is set equal to inBoost, so a stored row in boost is also a game. The flags are 0 or
     * 1.
     */
    private void store(String pkgName, int inBoost, int ignored, int systemApp) {
        App app = new App();
        app.setPkgName(pkgName);
        app.setIsGame(inBoost);
        app.setIsInBoost(inBoost);
        app.setIsIgnored(ignored);
        app.setIsSystemApp(systemApp);
        db.addApp(app);
    }

    private void toFront(String pkgName, long millisAgo) {
        // Timestamps are relative to now because getForegroundApp looks back only one hour.
        shadowOf(usage).addEvent(pkgName, System.currentTimeMillis() - millisAgo, MOVE_TO_FOREGROUND);
    }

    private static List<String> names(List<App> apps) {
        List<String> names = new ArrayList<>();
        for (App app : apps) {
            names.add(app.getPkgName());
        }
        return names;
    }

    private static AutoBoostActivity boostScreen(String pkgName) {
        // Uses the same "boostedApp" extra that PubgAppsAdapter.play sends, so the screen opens as
        // it would for a tapped game.
        return Robolectric.buildActivity(AutoBoostActivity.class, new Intent().putExtra("boostedApp", pkgName)).setup().get();
    }

    @Test
    public void gameBackInFrontAfterAnotherAppOpensTheBoostScreen() throws Exception {
        // Auto boost is on, the game is in boost, and NOTES comes to the front first. The service
        // must record NOTES as the last foreground app before the game comes forward, or there is
        // no switch to see.
        GbUtils.setAutoBoosted(true, app());
        store(GAME, 1, 0, 0);
        toFront(NOTES, 5000);
        ServiceController<AutoBoostService> service = Robolectric.buildService(AutoBoostService.class).create();
        waitFor(() -> NOTES.equals(GbUtils.getLastFgApp(app())));
        toFront(GAME, 0);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        service.destroy();
        Intent boost = shadowOf(app()).getNextStartedActivity();
        // The started intent must be the boost screen, carrying the game in the same extra that
        // play sends.
        assertEquals(AutoBoostActivity.class.getName(), boost.getComponent().getClassName());
        assertEquals(GAME, boost.getStringExtra("boostedApp"));
    }

    @Test
    public void boostKillsRecentAppsButTheWhiteListedAndShowsTheResult() throws Exception {
        install(GAME, false);
        store(NOTES, 0, 0, 0);
        // The bank app is white-listed. Both it and NOTES get daily usage stats, so both look
        // recently used and only the white list spares the bank.
        store("com.example.bank", 0, 1, 0);
        for (String pkgName : new String[]{NOTES, "com.example.bank"}) {
            shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
                    .setPackageName(pkgName).setFirstTimeStamp(1000).setLastTimeStamp(2000).build());
        }
        AutoBoostActivity activity = boostScreen(GAME);
        View root = activity.getWindow().getDecorView();
        assertEquals(GAME, ((TextView) activity.findViewById(R.id.appName)).getText().toString());
        // This switch is what turns keep boosting on.
        activity.findViewById(R.id.mSwitch).performClick();
        assertTrue(GbUtils.isKeepBoostingEnabled(app()));

        withText(root, "Boost").get(0).performClick();
        assertTrue(GbUtils.isBoostEnabled(app()));
        waitFor(() -> activity.findViewById(R.id.boostedView).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) activity.findViewById(R.id.nbrAppsCleared)).getText().toString().matches("Cleared \\d+ Background Tasks "));
        assertTrue(((TextView) activity.findViewById(R.id.freeRamPercent)).getText().toString().startsWith("Free Memory : "));
        List<String> killed = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("adapter_autoBoost")) {
            killed.add(item.msg);
        }
        // Only NOTES is logged as killed, and the white-listed app with the same usage is spared.
        assertEquals(List.of("Killed app : " + NOTES), killed);

        withText(root, "Start playing").get(0).performClick();
        // Idling the main looper runs whatever the click posted before the check that the activity
        // is finishing.
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelTurnsBoostingOffAndCloses() {
        GbUtils.setBoostEnabled(true, app());
        AutoBoostActivity activity = boostScreen(GAME);
        // The Cancel button is found by its label.
        withText(activity.getWindow().getDecorView(), "Cancel").get(0).performClick();
        assertFalse(GbUtils.isBoostEnabled(app()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keepBoostingToastsAtMostOnceIn100Seconds() throws Exception {
        store(GAME, 1, 0, 0);
        toFront(GAME, 0);
        GbUtils.setBoostEnabled(true, app());
        ServiceController<AutoBoostService> service = Robolectric.buildService(AutoBoostService.class).create();
        // The first broadcast arrives with keep boosting off, so it should bring no toast. The
        // second, sent once keep boosting is on, should toast. The third follows within 100
        // seconds and must not add another.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        app().sendBroadcast(battery);
        shadowOf(getMainLooper()).idle();
        GbUtils.setKeepBoosting(true, app());
        app().sendBroadcast(battery);
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        app().sendBroadcast(battery);
        shadowOf(getMainLooper()).idle();
        service.destroy();
        // Exactly one toast over the three broadcasts.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Arcade - Game Boosted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whiteListTogglesAnApp() throws Exception {
        store(NOTES, 0, 0, 0);
        // A system app must be left out of the white-list grid, hence the single item.
        store("com.android.settings", 0, 0, 1);
        RecyclerView grid = Robolectric.buildActivity(WhiteListActivity.class).setup().get()
                .findViewById(R.id.recycleViewWhiteListNoSystemApps);
        waitFor(() -> !withText(grid, NOTES).isEmpty());
        assertEquals(1, grid.getAdapter().getItemCount());
        // The check box sits in the same tile as the label found by its text.
        CheckBox mark = ((View) withText(grid, NOTES).get(0).getParent()).findViewById(R.id.appCheck);
        tap(grid, NOTES);
        // Each tap writes the ignored flag to the database, read back here through a fresh helper.
        assertTrue(GbUtils.isRestrictedApp(NOTES, app()));
        assertTrue(mark.isChecked());
        tap(grid, NOTES);
        assertFalse(GbUtils.isRestrictedApp(NOTES, app()));
        assertFalse(mark.isChecked());
    }

    @Test
    public void foregroundAppIsTheLastMovedToTheFront() {
        // With no usage events at all, the result is null.
        assertNull(GbUtils.getForegroundApp(app()));
        store(GAME, 1, 0, 0);
        toFront(GAME, 2000);
        toFront(NOTES, 1000);
        assertEquals(NOTES, GbUtils.getForegroundApp(app()));
        // NOTES is in front and is not in boost, so the check is false. After GAME moves forward
        // 500 ms ago, it is the latest and the check turns true.
        assertFalse(GbUtils.isGameInForegroundBeta(app()));
        toFront(GAME, 500);
        assertTrue(GbUtils.isGameInForegroundBeta(app()));
    }

    @Test
    public void inBoostListsSplitPubgFromOtherGames() {
        store(PUBG, 1, 0, 0);
        // Listed in PUBG_PACKAGES but not in boost, so neither in-boost list holds it.
        store("com.vng.pubgmobile", 0, 0, 0);
        store(GAME, 1, 0, 0);
        store(NOTES, 0, 0, 0);
        store("com.android.settings", 0, 0, 1);
        // addApp ignores this second store, so GAME stays in boost.
        store(GAME, 0, 0, 0);
        assertEquals(List.of(PUBG), names(db.getInBoostPUBGApps(app())));
        assertEquals(List.of(GAME), names(db.getInBoostApps(app())));
        // The system app is left out, and order is insertion order.
        assertEquals(List.of(PUBG, "com.vng.pubgmobile", GAME, NOTES), names(db.getNoSystemApps(app())));
        assertFalse(db.isAppInBoost(null));
        // Flags change only through the setters, and afterwards the other-games list is empty.
        db.setAppInBoost(GAME, false);
        assertTrue(db.getInBoostApps(app()).isEmpty());
    }
}
