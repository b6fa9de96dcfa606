/*
 * Exercises SMS-code login from two entrances: the login screen opened from the Me tab, and the
 * first-launch login screen built by firstLaunchLogin. Helpers from MeTest tap with a pause for
 * the app's fast-click guard. smsCode reads the code the server's store recorded, so the tests can
 * type the real code. Each test then checks three places: toasts and visible texts, the local
 * LitePal UserConfig rows, and the server's store. Constant.myChannel is read once the main screen
 * is up, to see which channels the app settled on.
 */
package com.example.parentfriends;

import static com.example.parentfriends.MeTest.click;
import static com.example.parentfriends.MeTest.fragment;
import static com.example.parentfriends.MeTest.logIn;
import static com.example.parentfriends.MeTest.me;
import static com.example.parentfriends.MeTest.smsCode;
import static com.example.parentfriends.MeTest.text;
import static com.example.parentfriends.MeTest.texts;
import static com.example.parentfriends.MeTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.parentfriends.activity.h5.H5Activity;
import com.example.parentfriends.activity.user.AttentionActivity;
import com.example.parentfriends.activity.user.LoginActivity;
import com.example.parentfriends.activity.user.MeLoginActivity;
import com.example.parentfriends.base.Constant;
import com.example.parentfriends.bean.result.ChannelItem;
import com.example.parentfriends.fragment.find.FindFragment;
import com.example.parentfriends.litebean.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

/** Login by phone and SMS code, and the channel choice after a first login (jobs #74-#79). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The channel names expected in Constant.myChannel when the user picked none: after a known
     * user's login and after skipping.
     */
    private static final List<String> DEFAULT_CHANNELS = Arrays.asList("育儿", "教育", "健康", "亲子");

    /** #74: the code button works only for 11 characters, checks the format, sends and counts down. */
    @Test
    public void smsCodeIsRequested() {
        me(0).findViewById(R.id.head_name).performClick();
        MeLoginActivity login = AppHost.waitFor(MeLoginActivity.class);
        TextView phone = login.findViewById(R.id.phone_edit);
        TextView button = login.findViewById(R.id.verde_btn);
        // Ten characters: the button does nothing below 11, so no toast may appear within 500 ms.
        phone.setText("1370013700");
        click(button);
        AppHost.run(500);
        assertNull(AppHost.toast());
        // Eleven characters that fail the format check: a toast is shown and the button keeps its
        // label, so no countdown started.
        phone.setText("12700137000");
        click(button);
        AppHost.until(() -> "手机格式不正确，请重新输入".equals(AppHost.toast()), 10000);
        assertEquals("获取验证码", button.getText().toString());

        phone.setText("13700137000");
        click(button);
        AppHost.run(100);
        // Either 60 or 59 is accepted, since 100 ms may or may not cross the first tick. The
        // expected label ends in a space.
        assertTrue(button.getText().toString().matches("重新发送\\((60|59)\\) "));
        AppHost.until(() -> "发送成功，请注意查收手机短信".equals(AppHost.toast()), 10000);
        assertTrue(smsCode("13700137000").matches("\\d{6}"));
        // Running 61000 ms takes the countdown past 60, after which the label changes to the retry
        // text.
        AppHost.run(61000);
        assertEquals("重新获取验证码", button.getText().toString());
    }

    /** #75 from "我的": a wrong code and an unticked agreement are refused; the right code logs in. */
    @Test
    public void loginFromMeRefreshesMeAndFind() {
        View me = me(0);
        me.findViewById(R.id.head_img).performClick();
        MeLoginActivity login = AppHost.waitFor(MeLoginActivity.class);
        type(login, R.id.phone_edit, "13800138000");
        click(login.findViewById(R.id.verde_btn));
        String code = smsCode("13800138000");
        TextView codeEdit = login.findViewById(R.id.verde_edit);
        CheckBox agree = login.findViewById(R.id.check_view);
        // Picks a code certain to differ from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        codeEdit.setText(code.equals("000000") ? "111111" : "000000");
        agree.setChecked(true);
        click(login.findViewById(R.id.start_btn));
        AppHost.until(() -> "抱歉，请求错误".equals(AppHost.toast()), 10000);
        // The extra 300 ms lets the loading popup close before the test checks that it is gone.
        AppHost.run(300);
        assertNull("loading popup left", MeTest.find(login.getWindow().getDecorView(), "加载中..."));
        codeEdit.setText(code);
        agree.setChecked(false);
        click(login.findViewById(R.id.start_btn));
        AppHost.until(() -> "请先仔细阅读并且同意《用户协议》和《隐私协议》".equals(AppHost.toast()), 10000);
        // The unticked agreement is refused on this screen, so the login activity must still be in
        // front.
        assertTrue(AppHost.front() == login);

        agree.setChecked(true);
        click(login.findViewById(R.id.start_btn));
        MainActivity main = AppHost.waitFor(MainActivity.class);
        AppHost.until(() -> text(me, R.id.head_name).equals("小雨妈妈"), 10000);
        assertEquals("小学二年级", text(me, R.id.head_grade));
        // Selects the row marked logged in with a positive id. If there is none, findFirst gives
        // null and the next line fails.
        UserConfig stored = LitePal.where("isLogin = ? AND UserId > ?", "1", "0").findFirst(UserConfig.class);
        assertEquals(1, stored.getUserId());
        assertEquals("13800138000", stored.getMobile());
        // the Find tabs become the user's channels (育儿 ... 深圳), no longer the device's defaults
        View find = fragment(main, FindFragment.class);
        // Polls until the Find tab shows a user channel, then checks that a device default has
        // gone.
        AppHost.until(() -> texts(find).contains("深圳"), 10000);
        assertFalse(texts(find).contains("健康"));
        // Reads the store while holding its monitor.
        synchronized (AppHost.server.store) {
            assertTrue(AppHost.server.store.usageDays.containsKey(1L));
        }
    }

    /** #76: the links in the agreement line open the agreement and the privacy policy. */
    @Test
    public void agreementLinksOpenTheirPages() {
        LoginActivity login = firstLaunchLogin();
        TextView info = login.findViewById(R.id.check_info);
        // The spans are set later, so the test polls until exactly two clickable spans exist.
        // links[0] is expected to open the agreement and links[1] the privacy page.
        AppHost.until(() -> info.getText() instanceof Spanned
                && ((Spanned) info.getText()).getSpans(0, info.length(), ClickableSpan.class).length == 2, 10000);
        ClickableSpan[] links = ((Spanned) info.getText()).getSpans(0, info.length(), ClickableSpan.class);
        // The expected URLs are read from the server's store under the keys agreement and privacy,
        // not written into the test.
        String[] urls = {AppHost.server.store.urls.get("agreement"), AppHost.server.store.urls.get("privacy")};
        for (int i = 0; i < 2; i++) {
            // The span is clicked directly through onClick, so this 600 ms pause does the job of
            // the click helper's wait for the fast-click guard.
            AppHost.run(600);
            links[i].onClick(info);
            H5Activity page = AppHost.waitFor(H5Activity.class);
            assertEquals(urls[i], page.getIntent().getStringExtra("url"));
            // Closing the page brings the login screen back before the next link is tried.
            page.finish();
            AppHost.waitFor(LoginActivity.class);
        }
    }

    /** #75 first launch, #78: a new number registers, then picks channels, which are subscribed. */
    @Test
    public void firstLoginRegistersAndPicksChannels() {
        logIn(firstLaunchLogin(), "13600136000");
        AttentionActivity attention = AppHost.waitFor(AttentionActivity.class);
        // A number unknown to the store registers, and the app moves on to the channel choice.
        AppHost.until(() -> "注册成功，奖励10积分".equals(AppHost.toast()), 10000);
        Store.User user = AppHost.server.store.userByMobile("13600136000");
        // The new user's local row is looked up by the id the store gave it and must be marked
        // logged in.
        assertTrue(LitePal.where("UserId = ?", "" + user.id).findFirst(UserConfig.class).isLogin());

        ViewGroup chips = attention.findViewById(R.id.channel_layout);
        AppHost.until(() -> chips.getChildCount() > 0, 10000);
        click(attention.findViewById(R.id.submit_btn));
        // Submitting with no channel picked is refused with a toast.
        AppHost.until(() -> "请至少选择1个频道".equals(AppHost.toast()), 10000);
        // 心理 and 广州 are tapped once and 育儿 twice, so 育儿 toggles on and then off. The icon checks
        // below confirm this: visible for 心理, gone for 育儿.
        for (String name : new String[]{"心理", "广州", "育儿", "育儿"}) {
            click(MeTest.find(chips, name));
        }
        assertEquals(View.VISIBLE, ((View) MeTest.find(chips, "心理").getParent()).findViewById(R.id.item_icon).getVisibility());
        assertEquals(View.GONE, ((View) MeTest.find(chips, "育儿").getParent()).findViewById(R.id.item_icon).getVisibility());
        click(attention.findViewById(R.id.submit_btn));
        AppHost.waitFor(MainActivity.class);
        synchronized (AppHost.server.store) {
            // Subscriptions are keyed "u" plus the user id, and only the two channels still
            // selected are sent, in tap order.
            assertEquals(Arrays.asList(5L, 16L), AppHost.server.store.subscriptions.get("u" + user.id));
        }
        // The local channel list follows the same choice and order.
        assertEquals(Arrays.asList("心理", "广州"), names(Constant.myChannel));
    }

    /** #75: a known number logs in on the first-launch screen and goes straight to the main screen. */
    @Test
    public void knownUserLoginGoesToMain() {
        logIn(firstLaunchLogin(), "13900139000");
        AppHost.waitFor(MainActivity.class);
        // 13900139000 belongs to seed user 2, who goes straight to the main screen with the
        // default channels.
        assertEquals(2, LitePal.where("isLogin = ? AND UserId > ?", "1", "0").findFirst(UserConfig.class).getUserId());
        assertEquals(DEFAULT_CHANNELS, names(Constant.myChannel));
    }

    /** #77, #79: skipping the login, then the channel choice, leads to the main screen. */
    @Test
    public void skipLoginAndChannels() {
        click(firstLaunchLogin().findViewById(R.id.goto_btn));
        click(AppHost.waitFor(AttentionActivity.class).findViewById(R.id.btn_jump));
        AppHost.waitFor(MainActivity.class);
        assertEquals(DEFAULT_CHANNELS, names(Constant.myChannel));
        // Skipping leaves no row marked logged in.
        assertNull(LitePal.where("isLogin = ?", "1").findFirst(UserConfig.class));
    }

    /** LoginActivity as the guide opens it on the first launch. */
    private static LoginActivity firstLaunchLogin() {
        AppHost.start();
        // Sets isFirstRegister true, the extra the guide passes on the first launch.
        return AppHost.open(LoginActivity.class, new Intent().putExtra("isFirstRegister", true));
    }

    /**
     * Maps the items to their channel names in list order, so comparisons with a list also check
     * the order.
     */
    private static List<String> names(List<ChannelItem> items) {
        List<String> out = new ArrayList<>();
        for (ChannelItem c : items) {
            out.add(c.getChannelName());
        }
        return out;
    }
}
