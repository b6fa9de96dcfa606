package com.example.parentfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.parentfriends.activity.integral.RedeemActivity;
import com.example.parentfriends.activity.me.BobyInfoActivity;
import com.example.parentfriends.activity.me.CommentActivity;
import com.example.parentfriends.activity.me.FavoritesActivity;
import com.example.parentfriends.activity.me.HistoryActivity;
import com.example.parentfriends.activity.me.MyChannelActivity;
import com.example.parentfriends.activity.me.MyDownloadActivity;
import com.example.parentfriends.activity.me.SettingsActivity;
import com.example.parentfriends.activity.user.MeLoginActivity;
import com.example.parentfriends.fragment.me.MeFragment;
import com.example.parentfriends.litebean.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

/** The "我的" tab (jobs #71-#73) on the main screen; its helpers serve the other tests too. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    /**
     * #71: logged in, the tab shows the stand-in's nickname, grade and points, keeps them locally,
     * and draws them again each time it is shown.
     */
    @Test
    public void profileSummaryFromTheServer() {
        View me = me(1);
        Store.User user = AppHost.server.store.users.get(1L);
        assertEquals("小学二年级", text(me, R.id.head_grade));
        // back on the tab, it fetches again: the balance now has today's sign-in reward (openApp)
        me.findViewById(R.id.item_settings).performClick();
        AppHost.waitFor(SettingsActivity.class).finish();
        AppHost.waitFor(MainActivity.class);
        AppHost.until(() -> text(me, R.id.head_integral).equals(user.points + " 积分"), 10000);
        assertEquals(505, user.points);
        assertEquals(View.VISIBLE, me.findViewById(R.id.head_integral).getVisibility());
        UserConfig stored = LitePal.where("UserId = ?", "1").findFirst(UserConfig.class);
        assertEquals("小雨妈妈", stored.getNickname());
        assertEquals(user.points, stored.getPointsBalance());
        assertTrue(stored.isLogin());

        // signed out by a reply to "发现" (#14): the next tap on "我的" shows it
        View bar = AppHost.front().findViewById(R.id.navigationBar);
        click((View) find(bar, "发现").getParent());
        synchronized (AppHost.server.store) {
            AppHost.server.store.users.remove(1L);
        }
        click((View) find(bar, "发现").getParent());
        AppHost.until(() -> !LitePal.where("UserId = ?", "1").findFirst(UserConfig.class).isLogin(), 10000);
        click((View) find(bar, "我的").getParent());
        AppHost.until(() -> text(me, R.id.head_name).equals("未登录"), 10000);
    }

    /** #71: a user the server does not answer for is shown, and stored, as logged out. */
    @Test
    public void unknownUserIsSignedOut() {
        View me = me(99);
        AppHost.until(() -> !LitePal.where("UserId = ?", "99").findFirst(UserConfig.class).isLogin()
                && me.findViewById(R.id.head_integral).getVisibility() == View.GONE, 10000);
        assertEquals("未登录", text(me, R.id.head_name));
    }

    /** #72 (and #73's login check): logged out, the tab offers the login and refuses the private rows. */
    @Test
    public void loggedOutOffersLogin() {
        View me = me(0);
        assertEquals("请填写孩子年级", text(me, R.id.head_grade));
        assertEquals(View.GONE, me.findViewById(R.id.head_integral).getVisibility());
        for (int row : new int[]{R.id.item_favorites, R.id.item_comment, R.id.edit_btn}) {
            ShadowToast.reset();
            me.findViewById(row).performClick();
            AppHost.run(200);
            assertEquals("请先登录", AppHost.toast());
            assertTrue(AppHost.front() instanceof MainActivity);
        }
        me.findViewById(R.id.head_img).performClick();
        assertEquals(1, AppHost.waitFor(MeLoginActivity.class).getIntent().getIntExtra("entrance", 0));
    }

    /** #73: logged in, every row opens its page. */
    @Test
    public void rowsOpenSubPages() {
        View me = me(1);
        Object[][] rows = {{R.id.item_history, HistoryActivity.class}, {R.id.item_download, MyDownloadActivity.class},
                {R.id.item_mechanel, MyChannelActivity.class}, {R.id.item_integral, RedeemActivity.class},
                {R.id.item_settings, SettingsActivity.class}, {R.id.item_favorites, FavoritesActivity.class},
                {R.id.item_comment, CommentActivity.class}, {R.id.head_img, SettingsActivity.class},
                {R.id.head_name, SettingsActivity.class}, {R.id.edit_btn, BobyInfoActivity.class},
                {R.id.head_grade, BobyInfoActivity.class}};
        for (Object[] row : rows) {
            me.findViewById((Integer) row[0]).performClick();
            AppHost.waitFor(((Class<?>) row[1]).asSubclass(Activity.class)).finish();
            AppHost.waitFor(MainActivity.class);
        }
    }

    /**
     * A fresh app on its main screen with "我的" in front, once it shows the user: for userId 0
     * logged out, otherwise with the row a previous login of that user leaves (marked logged in);
     * with what the user granted when the launcher first asked.
     */
    static View me(long userId) {
        AppHost.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CHANGE_NETWORK_STATE);
        if (userId > 0) {
            UserConfig user = new UserConfig();
            user.setUserId(userId);
            user.setLogin(true);
            assertTrue(user.save());
        }
        MainActivity main = AppHost.open(MainActivity.class, null);
        AppHost.run(600);
        ((View) find(main.findViewById(R.id.navigationBar), "我的").getParent()).performClick();
        View me = fragment(main, MeFragment.class);
        Store.User user = AppHost.server.store.users.get(userId);
        String name = user == null ? "未登录" : user.nickname;
        // shown, and the day's sign-in toasted (openApp) before the test looks at toasts
        AppHost.until(() -> text(me, R.id.head_name).equals(name) && (user == null || user.opens > 0), 10000);
        AppHost.run(500);
        ShadowToast.reset();
        return me;
    }

    static View fragment(Activity main, Class<? extends Fragment> cls) {
        for (Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + cls);
    }

    /** Taps a view as the user does, after a pause long enough for the app's fast-click guard. */
    static void click(View view) {
        long end = System.currentTimeMillis() + 550;
        while (System.currentTimeMillis() < end) {
            AppHost.run(100);
        }
        view.performClick();
    }

    /** Asks for the code, reads it as the user reads the SMS, types it, ticks the agreement and logs in. */
    static void logIn(Activity login, String mobile) {
        type(login, R.id.phone_edit, mobile);
        click(login.findViewById(R.id.verde_btn));
        type(login, R.id.verde_edit, smsCode(mobile));
        ((CheckBox) login.findViewById(R.id.check_view)).setChecked(true);
        click(login.findViewById(R.id.start_btn));
    }

    /** The code the stand-in sent to this number. */
    static String smsCode(String mobile) {
        AppHost.until(() -> AppHost.server.store.lastSmsCode(mobile) != null, 10000);
        return AppHost.server.store.lastSmsCode(mobile);
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Types into the activity's field, as the user does. */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Every text shown under root. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /** The last drawn view under root showing exactly this text (e.g. a popup's row), or null. */
    static View find(View root, String label) {
        View found = root instanceof TextView && label.equals(((TextView) root).getText().toString()) ? root : null;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View inner = find(((ViewGroup) root).getChildAt(i), label);
            found = inner != null ? inner : found;
        }
        return found;
    }
}
