/*
 * Drives MainActivity under Robolectric: each test launches a fresh activity, feeds it inputs
 * through the shadows, then checks what it shows, starts or stores. The inputs are battery
 * broadcasts, memory info, fake installed packages, the overlay permission, the "AntiAdLimit"
 * network preference and a local GameCheckServer. Results are read back from the
 * ShadowApplication's queues of started and stopped activities and services, the latest SweetAlert
 * dialog, the windows in the window manager and the MySqLiteHelperBeta database. Work the activity
 * does off the main thread is awaited with waitFor, which also advances the main looper's clock.
 */
package pubg.gamebooster.pubgbooster;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pubg.gamebooster.pubgbooster.TestSupport.GAME;
import static pubg.gamebooster.pubgbooster.TestSupport.NOTES;
import static pubg.gamebooster.pubgbooster.TestSupport.PUBG;
import static pubg.gamebooster.pubgbooster.TestSupport.app;
import static pubg.gamebooster.pubgbooster.TestSupport.batteryChanged;
import static pubg.gamebooster.pubgbooster.TestSupport.install;
import static pubg.gamebooster.pubgbooster.TestSupport.tap;
import static pubg.gamebooster.pubgbooster.TestSupport.waitFor;
import static pubg.gamebooster.pubgbooster.TestSupport.withText;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;

import gamecheck.GameCheckServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import pubg.gamebooster.pubgbooster.utils.GbUtils;
import pubg.gamebooster.pubgbooster.utils.MySqLiteHelperBeta;

/**
 * The main screen's jobs, from the launch of MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Each getNextStarted… or getNextStopped… call removes the intent it returns, so successive
     * calls within a test walk back through what was started.
     */
    private final ShadowApplication shadowApp = shadowOf(app());

    /**
     * setup() takes the activity through create, start, post-create and resume, so views and
     * listeners are in place when this returns.
     */
    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Launches and waits for DetectGames to fill the grids.
     */
    private static MainActivity launchDetected() throws InterruptedException {
        MainActivity activity = launch();
        // The progress view turning GONE is the only signal used that game detection has finished
        // and the grids are filled.
        waitFor(() -> activity.findViewById(R.id.progress_view).getVisibility() == View.GONE);
        return activity;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String nextStarted() {
        Intent intent = shadowApp.getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getDataString();
    }

    /**
     * Assumes the latest dialog is a SweetAlert dialog, since it looks up that library's
     * title_text view.
     */
    private static String sweetTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString();
    }

    private static void confirmSweetDialog() {
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Idling runs what the confirm click posts to the main thread, such as starting the
        // service, before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Filters the window manager's views by the takt_fps id, so the activity's own window and any
     * other window are left out.
     */
    private static List<View> overlays() {
        List<View> overlays = new ArrayList<>();
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (window.getId() == jp.wasabeef.takt.R.id.takt_fps) {
                overlays.add(window);
            }
        }
        return overlays;
    }

    private static void touch(View view, int action, long time, float x, float y) {
        // Down time and event time are both set to time, and meta state is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    @Test
    public void launcherOpensTheMainScreen() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        assertEquals(MainActivity.class.getName(), app().getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        assertNotNull(activity.getSupportActionBar());
        // Both switches start unchecked on a fresh install.
        assertFalse(((SwitchCompat) activity.findViewById(R.id.autoBoostSwitch)).isChecked());
        assertFalse(((SwitchCompat) activity.findViewById(R.id.fpsSwitch)).isChecked());
    }

    @Test
    public void batteryReadingsAreShown() {
        MainActivity activity = launch();
        // The temperature is in tenths of a degree and the level is taken against the scale: 315
        // gives "31.5° C" and 40 of 80 gives "50%".
        app().sendBroadcast(batteryChanged(315, 40, 80, BatteryManager.BATTERY_HEALTH_OVERHEAT));
        shadowOf(getMainLooper()).idle();
        assertEquals("31.5\u00B0 C", text(activity, R.id.txtDeviceValue));
        assertEquals("50%", text(activity, R.id.txtBatteryLevelValue));
        assertEquals("Overheat", text(activity, R.id.txtBatteryHealthValue));

        // 300 tenths shows as "30° C", with no ".0", and health GOOD shows as "Good".
        app().sendBroadcast(batteryChanged(300, 100, 100, BatteryManager.BATTERY_HEALTH_GOOD));
        shadowOf(getMainLooper()).idle();
        assertEquals("30\u00B0 C", text(activity, R.id.txtDeviceValue));
        assertEquals("Good", text(activity, R.id.txtBatteryHealthValue));
    }

    @Test
    public void ramUsageIsShownAndFollowed() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // With 4 GiB total and 1 GiB free, 3 of 4 are in use, giving "75%".
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        ActivityManager activityManager = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setMemoryInfo(memory);
        MainActivity activity = launch();
        waitFor(() -> "75%".equals(text(activity, R.id.txtRamPercent)));
        // Freeing another GiB, with no relaunch, must move the reading to "50%", so the screen
        // keeps polling memory.
        memory.availMem = 2L << 30;
        shadowOf(activityManager).setMemoryInfo(memory);
        waitFor(() -> "50%".equals(text(activity, R.id.txtRamPercent)));
    }

    @Test
    public void detectsGamesThroughTheGameCheckService() throws Exception {
        // Only GAME is in the server's game list. Port 0 lets the server take any free port, which
        // is then passed on through setGameCheckUrl.
        File games = File.createTempFile("games", ".txt");
        Files.write(games.toPath(), List.of(GAME));
        HttpServer server = GameCheckServer.start(0, games.toPath());
        GbUtils.setGameCheckUrl("http://127.0.0.1:" + server.getAddress().getPort(), app());
        install(PUBG, false);
        install(GAME, false);
        install(NOTES, false);
        // A system package, installed to check that detection records it but leaves it out of the
        // non-system list.
        install("com.android.settings", true);
        MainActivity activity;
        try {
            activity = launchDetected();
        } finally {
            // The server is stopped once detection has run, even if the launch throws.
            server.stop(0);
        }
        MySqLiteHelperBeta db = new MySqLiteHelperBeta(app());
        assertTrue(db.isAppInBoost(PUBG));
        assertTrue(db.isAppInBoost(GAME));
        assertFalse(db.isAppInBoost(NOTES));
        assertTrue(db.isAppExist("com.android.settings"));
        // The three non-system packages are PUBG, GAME and NOTES; com.android.settings is recorded
        // in the database but not counted here.
        assertEquals(3, db.getNoSystemApps(app()).size());
        assertTrue(((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress() > 0);
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycleViewPUBGInBoost)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recycleViewGamesInBoost)).getAdapter().getItemCount());
    }

    @Test
    public void addsGamesThroughTheAddTile() throws Exception {
        // NOTES is a user app outside the game list, so it starts outside the boost list.
        install(NOTES, false);
        MainActivity activity = launchDetected();
        RecyclerView games = activity.findViewById(R.id.recycleViewGamesInBoost);
        View container = activity.findViewById(R.id.content_HidingRecyclerView);
        tap(games, "Add games");
        assertEquals(View.VISIBLE, container.getVisibility());
        RecyclerView apps = activity.findViewById(R.id.recycleViewNoSystemApps);
        waitFor(() -> !withText(apps, NOTES).isEmpty());
        // A tap in the apps list toggles the package: this first tap adds NOTES to the boost list,
        // and the tap after OK removes it.
        tap(apps, NOTES);
        assertTrue(new MySqLiteHelperBeta(app()).isAppInBoost(NOTES));
        activity.findViewById(R.id.containerOkBtn).performClick();
        assertEquals(View.GONE, container.getVisibility());
        // After OK closes the container, the games grid refills on its own thread, so it is
        // awaited.
        waitFor(() -> !withText(games, NOTES).isEmpty());
        tap(apps, NOTES);
        assertFalse(new MySqLiteHelperBeta(app()).isAppInBoost(NOTES));
    }

    @Test
    public void playsAGameFromItsTile() throws Exception {
        install(PUBG, false);
        // Registers a LAUNCHER activity for PUBG so that the game's launch intent resolves to it.
        ComponentName main = new ComponentName(PUBG, PUBG + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, launcher);
        MainActivity activity = launchDetected();
        RecyclerView pubg = activity.findViewById(R.id.recycleViewPUBGInBoost);
        waitFor(() -> !withText(pubg, PUBG).isEmpty());
        tap(pubg, PUBG);
        Intent boost = shadowApp.getNextStartedActivity(); // the latest first
        // Since the queue hands back the latest first, AutoBoostActivity was started after the
        // game's own launch intent.
        assertEquals(AutoBoostActivity.class.getName(), boost.getComponent().getClassName());
        assertEquals(PUBG, boost.getStringExtra("boostedApp"));
        assertEquals(PUBG + ".Main", nextStarted());
    }

    @Test
    public void autoBoostSwitchStartsAndStopsTheService() {
        MainActivity activity = launch();
        SwitchCompat autoBoost = activity.findViewById(R.id.autoBoostSwitch);
        autoBoost.performClick();
        Intent started = shadowApp.getNextStartedService();
        assertEquals(AutoBoostService.class.getName(), started.getComponent().getClassName());
        // Flags 0, start id 1. Starting the service is what moves it to the foreground with its
        // notification.
        ServiceController<AutoBoostService> service = Robolectric.buildService(AutoBoostService.class, started).create().startCommand(0, 1);
        assertEquals("exampleServiceChannel", shadowOf(service.get()).getLastForegroundNotification().getChannelId());
        assertNotNull(app().getSystemService(NotificationManager.class).getNotificationChannel("exampleServiceChannel"));
        service.destroy();

        // A second, freshly launched activity shows the switch on, so the choice is persisted
        // rather than held in the first activity.
        assertTrue(((SwitchCompat) launch().findViewById(R.id.autoBoostSwitch)).isChecked());
        // Clicking the first activity's switch again turns it off, which stops the service and
        // clears the auto-boost flag.
        autoBoost.performClick();
        assertEquals(AutoBoostService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        assertFalse(GbUtils.getAutoBoosted(app()));
    }

    @Test
    public void boostButtonBoostsThePhone() throws Exception {
        launch().findViewById(R.id.startBoostingIcon).performClick();
        Intent intent = shadowApp.getNextStartedActivity();
        assertEquals(BoostActivity.class.getName(), intent.getComponent().getClassName());
        BoostActivity boost = Robolectric.buildActivity(BoostActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, boost.findViewById(R.id.boostingView).getVisibility());
        // BoostActivity first shows boostingView, then boostedView once its clearing work ends.
        waitFor(() -> boost.findViewById(R.id.boostedView).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) boost.findViewById(R.id.nbrAppsCleared)).getText().toString().startsWith("Cleared "));
    }

    @Test
    public void fpsMonitorUnlocksThroughTheRewardedAd() throws Exception {
        // The ad network preference is left unset, so AntiAdLimit returns its default of 2.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = launch();
        SwitchCompat fps = activity.findViewById(R.id.fpsSwitch);
        fps.performClick();
        assertEquals("Premium Feature", sweetTitle());
        // Until the dialog is confirmed, nothing is started and the switch gives no result.
        assertNull(shadowApp.getNextStartedService());
        confirmSweetDialog();
        assertTrue(fps.isChecked());
        Intent started = shadowApp.getNextStartedService();
        assertEquals(FpsService.class.getName(), started.getComponent().getClassName());

        // Frames come with the looper's clock, so that the overlay's frame callback lets idle() return.
        ShadowChoreographer.setPaused(true);
        ServiceController<FpsService> service = Robolectric.buildService(FpsService.class, started).create().startCommand(0, 1);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        // A second start command, with start id 2, still leaves exactly one overlay.
        service.startCommand(0, 2);
        List<View> overlays = overlays();
        assertEquals(1, overlays.size());
        TextView counter = (TextView) overlays.get(0);
        // 80 frame delays give the counter time to report a frame rate above zero.
        for (int frame = 0; frame < 80; frame++) {
            shadowOf(getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        }
        assertTrue(Integer.parseInt(counter.getText().toString()) > 0);

        // It is dragged anywhere; a double tap hides it, and the next start shows it again.
        long time = SystemClock.uptimeMillis();
        touch(counter, MotionEvent.ACTION_DOWN, time, 10, 10);
        touch(counter, MotionEvent.ACTION_MOVE, time + 20, 60, 90);
        touch(counter, MotionEvent.ACTION_UP, time + 40, 60, 90);
        // The drag moves from (10,10) to (60,90), so x moves by 60 - 10 = 50 from its starting
        // place.
        assertEquals(50, ((WindowManager.LayoutParams) counter.getLayoutParams()).x);
        // Two taps whose downs are 150 ms apart count as the double tap that hides the overlay.
        for (long tap : new long[]{time + 500, time + 650}) {
            touch(counter, MotionEvent.ACTION_DOWN, tap, 60, 90);
            touch(counter, MotionEvent.ACTION_UP, tap + 50, 60, 90);
        }
        assertTrue(overlays().isEmpty());
        // A third start command (start id 3) shows the overlay again while the service is still
        // running.
        service.startCommand(0, 3);
        assertEquals(1, overlays().size());

        // Unchecking the switch stops the service, and the overlay goes with it.
        fps.performClick();
        assertEquals(FpsService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void fpsMonitorAsksForOverlayPermissionOrGoesWithoutAnAd() {
        // Without the overlay permission, the click leaves the switch off and opens the system's
        // overlay settings for this package.
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity activity = launch();
        SwitchCompat fps = activity.findViewById(R.id.fpsSwitch);
        fps.performClick();
        assertFalse(fps.isChecked());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION + " package:" + app().getPackageName(), nextStarted());

        ShadowSettings.setCanDrawOverlays(true);
        // With no active network, the dialog is skipped and the service starts on the first click.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        fps = launch().findViewById(R.id.fpsSwitch);
        fps.performClick();
        assertTrue(fps.isChecked());
        assertEquals(FpsService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void houseAdStartsFpsOnlyAfterItIsShown() {
        // Network 0 selects house ads in AntiAdLimit.
        app().getSharedPreferences("AntiAdLimit", Context.MODE_PRIVATE).edit().putInt("enabledNetwork", 0).commit();
        ShadowSettings.setCanDrawOverlays(true);
        SwitchCompat fps = launch().findViewById(R.id.fpsSwitch);
        assertFalse(fps.isChecked());
        // The launch alone neither checks the switch nor starts FpsService.
        assertNull(shadowApp.getNextStartedService());
        fps.performClick();
        confirmSweetDialog();
        assertTrue(fps.isChecked());
        assertEquals(FpsService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void fanNetworkUnlocksFpsAndRatingPromptAsksUntilAnswered() {
        // Network 1 selects FAN. With this network, launching also shows the rating AlertDialog,
        // which is captured before the FPS dialog opens.
        app().getSharedPreferences("AntiAdLimit", Context.MODE_PRIVATE).edit().putInt("enabledNetwork", 1).commit();
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());

        SwitchCompat fps = controller.get().findViewById(R.id.fpsSwitch);
        fps.performClick();
        confirmSweetDialog();
        assertTrue(fps.isChecked());
        assertEquals(FpsService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());

        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // The positive button opens the app's Play Store page.
        assertEquals("android.intent.action.VIEW https://play.google.com/store/apps/details?id=" + app().getPackageName(), nextStarted());
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Once the prompt is answered, a pause and resume shows no new dialog.
        controller.pause().resume();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void drawerMenuAndHelpButtonsOpenTheirPages() {
        MainActivity activity = launch();
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // The rate item shows the same AlertDialog prompt as at launch.
        activity.onNavigationItemSelected(drawer.findItem(R.id.rate));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        activity.onNavigationItemSelected(drawer.findItem(R.id.more_apps));
        assertTrue(nextStarted().startsWith("android.intent.action.VIEW https://play.google.com/store/apps/developer"));
        activity.onNavigationItemSelected(drawer.findItem(R.id.share_it));
        Intent share = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app().getPackageName()));
        activity.onNavigationItemSelected(drawer.findItem(R.id.contact_us));
        assertEquals("com.instagram.android", shadowApp.getNextStartedActivity().getPackage());
        activity.onNavigationItemSelected(drawer.findItem(R.id.white_list));
        assertEquals(WhiteListActivity.class.getName(), nextStarted());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Idling runs the activity's posted work before the toolbar's menu is searched.
        shadowOf(getMainLooper()).idle();
        activity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_privacy_policy));
        assertEquals("android.intent.action.VIEW https://sites.google.com/view/sample-policy/", nextStarted());

        View root = activity.findViewById(R.id.drawer_layout);
        // Help buttons come back in layout order: Auto Boost, FPS Monitor, then Boost Games.
        List<View> help = withText(root, "?");
        help.get(0).performClick();
        assertEquals("What is Auto Boost?", sweetTitle());
        help.get(1).performClick();
        assertEquals("FPS Monitor?", sweetTitle());
        help.get(2).performClick();
        assertEquals("Boost Games", sweetTitle());
        withText(root, "Follow us").get(0).performClick();
        assertEquals("com.instagram.android", shadowApp.getNextStartedActivity().getPackage());
    }

    @Test
    public void backClosesTheDrawerThenExitsOnASecondPress() {
        MainActivity activity = launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The drawer opens without animation so the test starts from a settled open state.
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(getMainLooper()).idle();
        activity.onBackPressed();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // what a drawn frame would do: the slide settles
        shadowOf(getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The first back press only closes the drawer and leaves the activity running.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // The pause of 2100 ms is too long for the next press to count as the second one, so that
        // press only shows the toast again.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // A press that follows straight on finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
