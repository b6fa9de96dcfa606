/*
 * Robolectric tests that drive the app from its first screens to the main screen against a local
 * stub server, then check what the main screen does when it starts: tutorial, update prompt, daily
 * reward, online-time reward, sign-out, tab refresh and exit. Each test gets a fresh stub from
 * AppHost in setUp. Tests set the stub's store before launching, then read its recorded calls and
 * the app's static Constant state to check the outcome. Most tests reach the main screen through
 * toMain, which first makes the device known to the server.
 */
package com.example.parentfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.parentfriends.activity.user.LoginActivity;
import com.example.parentfriends.apiClient.AboutDevice;
import com.example.parentfriends.base.Constant;
import com.example.parentfriends.litebean.UserConfig;
import com.example.parentfriends.utils.BaseUtil;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import stubserver.ServerStub;
import stubserver.Store;

/** Jobs #1–#14: from the launcher to the main screen, and what the main screen does at start. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * The running stub. Tests write its store to shape replies and count its calls list to see
     * which endpoints the app hit.
     */
    private ServerStub server;

    @Before
    public void setUp() {
        server = AppHost.start();
    }

    /** Jobs 1, 2, 3, 5: permissions granted, location answered, a new device registered, guide to login. */
    @Test
    public void firstLaunchRegistersTheDeviceAndGuidesToLogin() throws Exception {
        GuideActivity guide = AppHost.launch(GuideActivity.class);
        // Nothing in the test grants these, so the launch itself must leave all three permissions
        // held.
        assertTrue(EasyPermissions.hasPermissions(guide, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CHANGE_NETWORK_STATE));
        // A fresh install holds no device file, so the guide registers exactly one new device on
        // the stub.
        assertEquals(1, server.store.devices.size());
        Store.Device device = server.store.devices.values().iterator().next();
        assertEquals(device.id, Constant.deviceConfig.getDeviceId());
        // The identifier the server stored must match the one the app wrote to its local device
        // file.
        assertEquals(device.idfa, BaseUtil.read(Constant.deviceOnlyFile));
        assertTrue(Constant.deviceFile.exists());

        guide.findViewById(R.id.guide_btn).performClick();
        // A first-time registration reaches login with isFirstRegister set, not the main screen.
        LoginActivity login = AppHost.waitFor(LoginActivity.class);
        assertTrue(login.getIntent().getBooleanExtra("isFirstRegister", false));
    }

    /** Jobs 4, 5: a device the server knows loads the home channels once, guide to main; then a second launch. */
    @Test
    public void knownDeviceLoadsTheHomeChannels() {
        // Registering through the app's own API client before launch puts the device in the stub's
        // store, and writeIdfa stores the same identifier locally, so the launch finds a known
        // device.
        BaseUtil.log(AboutDevice.registerDevice("idfa-known", "NETWORK_WIFI", "").toString());
        writeIdfa("idfa-known");
        GuideActivity guide = AppHost.launch(GuideActivity.class);
        assertEquals(0, guide.getIntent().getIntExtra("type", -1));
        assertFalse(Constant.myChannel.isEmpty());
        AppHost.run(5000);
        // After five seconds of running there must be exactly one channel request, so the channel
        // load does not repeat.
        assertEquals("one location answer, one channel load", 1, countCalls("/getRecChannel"));
        guide.findViewById(R.id.guide_btn).performClick();
        AppHost.waitFor(MainActivity.class);

        long registered = countCalls("/registerDevice");
        // A new process with the stored files kept: launching Main directly must not register
        // again or add a device.
        AppHost.freshProcess();
        AppHost.launch(MainActivity.class);
        assertEquals(1, server.store.devices.size());
        assertEquals(registered, countCalls("/registerDevice"));
    }

    /** Jobs 6, 7, 8: the first run's tutorial, the device parameters, then a forced update. */
    @Test
    public void firstRunOfMainShowsTheTutorialThenTheUpdate() {
        // A latest version of 99 makes an update available, and forceUpdate makes the prompt one
        // that cannot be closed.
        server.store.latestVersion = 99;
        server.store.forceUpdate = true;
        MainActivity main = toMain();
        View step = main.findViewById(R.id.img_step_1);
        assertNotNull(step);
        // Three taps take the tutorial from page 1 through page 3.
        for (int page = 1; page < 4; page++) {
            clickOverlay(main);
        }
        assertTrue(EasyPermissions.hasPermissions(main, Manifest.permission.READ_PHONE_STATE));
        // The device parameters reach the stub only after the phone-state permission, so wait
        // until the stored device has them.
        AppHost.until(() -> server.store.devices.values().iterator().next().params != null, 5000);
        // The update prompt waits until the tutorial's last button is pressed.
        assertNull(main.findViewById(R.id.up_content));
        main.findViewById(R.id.step_btn).performClick();
        AppHost.until(() -> main.findViewById(R.id.up_content) != null, 5000);
        assertEquals(server.store.updateContent, ((TextView) main.findViewById(R.id.up_content)).getText().toString());
        // A forced update hides the close button, and the back press that follows must leave the
        // prompt on screen.
        assertEquals(View.GONE, main.findViewById(R.id.close_btn).getVisibility());
        main.onBackPressed();
        AppHost.run(500);
        assertNotNull(main.findViewById(R.id.up_content));
    }

    /** Job 9: the optional update downloads the package; a package not signed as the app is refused; a failed download says so. */
    @Test
    public void optionalUpdateDownloadsThePackage() {
        server.store.latestVersion = 99;
        MainActivity main = toMain();
        skipTutorial(main);
        AppHost.until(() -> main.findViewById(R.id.download_btn) != null, 5000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.close_btn).getVisibility());
        // Starts the downloader's service by hand, since nothing in the test environment would
        // start it.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 1);
        TextView download = main.findViewById(R.id.download_btn);
        download.performClick();
        // The 64 KiB package does arrive, but its signature differs from the app's, so the app
        // reports failure rather than installing.
        AppHost.until(() -> "下载失败".equals(download.getText().toString()), 15000);
        File apk = new File(Constant.appDownPath, "jazyapp-last.apk");
        assertEquals(64 * 1024, apk.length());

        // a folder now holds the package's name: the download again fails, and the button says so
        assertTrue(apk.delete() && new File(apk, "in-use").mkdirs());
        download.performClick();
        AppHost.run(5000);
        assertEquals("下载失败", download.getText().toString());
        assertTrue(apk.isDirectory());
    }

    /** Job 10: the app-open report gives the daily reward and the server time. */
    @Test
    public void openAppReportsTheServerTime() {
        // The stub runs its clock 90 000 ahead; the app must report about 90, with one unit of
        // slack for rounding and request time.
        server.store.clockOffset = 90_000;
        storeUser(1, 0, null);
        toMain();
        AppHost.until(() -> Constant.timeDifference != 0, 5000);
        assertTrue(Math.abs(Constant.timeDifference - 90) <= 1);
        AppHost.until(() -> "每日签到，奖励5积分".equals(AppHost.toast()), 5000);
    }

    /** Job 14: a user the server no longer knows is signed out. */
    @Test
    public void anUnauthorizedReplySignsTheStoredUserOut() {
        // User 999 is stored as logged in locally but is not known to the stub, so the open-app
        // report gets an unauthorized reply.
        storeUser(999, 0, null);
        AppHost.launch(LauncherActivity.class);
        AppHost.until(() -> "登陆已失效，请重新登陆".equals(AppHost.toast()), 10000);
        AppHost.until(() -> !LitePal.where("UserId = ?", "999").findFirst(UserConfig.class).isLogin(), 5000);
    }

    /** Job 11: thirty minutes of use today earn the reward once. */
    @Test
    public void thirtyMinutesOfUseEarnTheReward() {
        String today = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // 30 × 61 = 1830 seconds is past the 1800 of thirty minutes, and today's start time makes
        // them count as today's.
        storeUser(1, 30 * 61, today);
        toMain();
        AppHost.until(() -> "今日在线满30分钟，奖励10积分".equals(AppHost.toast()), 10000);
        AppHost.until(() -> LitePal.where("UserId = ?", "1").findFirst(UserConfig.class).isGetOnline(), 5000);
    }

    /** Job 11: the main screen made again in the same process keeps four tabs, and online time counts once a second. */
    @Test
    public void mainMadeAgainKeepsFourTabsAndOneCount() throws Exception {
        storeUser(1, 0, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // The first main screen is finished but its counter keeps running in the process, so
        // online time still rises.
        toMain().finish();
        AppHost.until(() -> Constant.userConfig.getOnlineTime() > 0, 10000);
        MainActivity again = AppHost.open(MainActivity.class, null);
        // The tab list is private, so it is read through reflection: the second main screen must
        // not add to it.
        Field fragments = MainActivity.class.getDeclaredField("fragments");
        fragments.setAccessible(true);
        assertEquals(4, ((List<?>) fragments.get(again)).size());
        // Two open-app reports, one per main screen, before the online count is measured.
        AppHost.until(() -> countCalls("/openApp") == 2, 10000);
        AppHost.run(1000);

        int before = Constant.userConfig.getOnlineTime();
        long start = System.currentTimeMillis();
        Thread.sleep(4000);
        int counted = Constant.userConfig.getOnlineTime() - before;
        long seconds = (System.currentTimeMillis() - start) / 1000;
        // If two timers were counting, the total would grow by about two per second and fail this
        // bound; one second of slack covers a tick at the edges.
        assertTrue(counted + " counted in " + seconds + " s", counted <= seconds + 1);
    }

    /** Jobs 12, 13: re-tapping "发现" refreshes the feed; two backs within 2 s leave the app. */
    @Test
    public void mainScreenTabsAndExit() {
        MainActivity main = toMain();
        skipTutorial(main);
        long before = countCalls("/getRecArticles");
        // Tapping 发现 again while it is shown must request the recommended articles again.
        clickText(main, "发现");
        AppHost.until(() -> countCalls("/getRecArticles") > before, 5000);

        main.onBackPressed();
        assertEquals("再按一次退出应用", AppHost.toast());
        SecurityManager host = System.getSecurityManager();
        // Replaces the security manager so System.exit raises an exception carrying its status
        // rather than ending the JVM. checkPermission allows everything else.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            main.onBackPressed();
            fail("the app should have ended");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally, so a failed assertion does not leave exits blocked for later
            // tests.
            System.setSecurityManager(host);
        }
        assertTrue(main.isFinishing());
    }

    /** A device the server knows, first launch: guide (type 0), then the main screen's first run. */
    private MainActivity toMain() {
        BaseUtil.log(AboutDevice.registerDevice("idfa-known", "NETWORK_WIFI", "").toString());
        writeIdfa("idfa-known");
        GuideActivity guide = AppHost.launch(GuideActivity.class);
        // Lets the guide finish its start-up requests before the button is pressed.
        AppHost.run(600);
        guide.findViewById(R.id.guide_btn).performClick();
        MainActivity main = AppHost.waitFor(MainActivity.class);
        AppHost.run(1000);
        return main;
    }

    /**
     * Turns the checked exception from the file write into an unchecked one, so callers can stay
     * inside lambdas and tests without throws.
     */
    private static void writeIdfa(String idfa) {
        try {
            BaseUtil.write(idfa, Constant.deviceOnlyFile);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** What a login leaves in the local store. */
    private static void storeUser(long userId, int onlineTime, String dayStartTime) {
        // Null dayStartTime leaves the day unset; the assertion fails the test if LitePal cannot
        // save the row.
        UserConfig user = new UserConfig();
        user.setUserId(userId);
        user.setLogin(true);
        user.setOnlineTime(onlineTime);
        user.setDayStartTime(dayStartTime);
        assertTrue(user.save());
    }

    /**
     * Same sequence as the tutorial test: three page taps, then the final button, after which the
     * update prompt may follow.
     */
    private static void skipTutorial(MainActivity main) {
        for (int page = 1; page < 4; page++) {
            clickOverlay(main);
        }
        main.findViewById(R.id.step_btn).performClick();
        AppHost.run(1000);
    }

    /** A tap on the tutorial page in front. */
    private static void clickOverlay(MainActivity main) {
        // The tutorial pages are added last to the window's decor view, so its last child is the
        // page in front.
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        decor.getChildAt(decor.getChildCount() - 1).performClick();
        AppHost.run(600);
    }

    private long countCalls(String path) {
        // Matches by suffix, so an endpoint counts whatever host or prefix the recorded call
        // carries.
        return server.calls.stream().filter(c -> c.endsWith(path)).count();
    }

    /** A tap on the view showing this text (its clickable parent, as a finger would). */
    private static void clickText(MainActivity main, String text) {
        View view = find(main.getWindow().getDecorView(), text);
        // Climbs from the matched text to the nearest clickable ancestor, because labels are often
        // not clickable themselves.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Depth-first over the view tree; returns the first TextView whose text matches exactly, or
     * null when there is none.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
