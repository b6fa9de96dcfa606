package com.example.parentfriends;

import static com.example.parentfriends.ChannelTest.tap;
import static com.example.parentfriends.ChannelTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.example.parentfriends.activity.h5.H5Activity;
import com.example.parentfriends.activity.resour.ResourAloneActivity;
import com.example.parentfriends.activity.user.MeLoginActivity;
import com.example.parentfriends.base.Constant;
import com.example.parentfriends.litebean.UserConfig;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubserver.Store;

/**
 * Job #70: downloading a resource. (FileDownloader keeps its service in static state, which outlives
 * a Robolectric test: one download per test class, as each class runs in a fresh JVM.)
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private Store store;

    @Before
    public void setUp() {
        store = AppHost.start().store;
    }

    /** #70 without a login: the button leads to the login screen. */
    @Test
    public void downloadNeedsLogin() {
        ResourAloneActivity res = openResource(1, "一年级上册数学期中试卷", 10);
        tap(res.findViewById(R.id.download_btn));
        MeLoginActivity login = AppHost.waitFor(MeLoginActivity.class);
        assertEquals(1, login.getIntent().getIntExtra("entrance", 0));
    }

    /** #70: the points are spent, the file is fetched into the downloads folder and opened. */
    @Test
    public void downloadSpendsPointsFetchesAndOpens() throws Exception {
        loggedIn(1);
        ResourAloneActivity res = openResource(1, "一年级上册数学期中试卷", 10);
        tap(res.findViewById(R.id.download_btn));
        File file = new File(Constant.appDownPath, "一年级上册数学期中试卷.pdf");
        until(() -> ("下载成功，文件保存路径：" + file.getPath()).equals(AppHost.toast()), 20000);
        assertEquals("下载完成", text(res, R.id.res_txt));
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                .startsWith("%PDF-1.4\n资源文件：一年级上册数学期中试卷\n"));
        assertFileReaderShown();
        synchronized (store) {
            assertEquals(490, store.users.get(1L).points);
            assertEquals(1L, store.downloadsOf(1).get(0).resource);
            assertEquals(321, store.resources.get(1L).downloads);
        }
    }

    /** #70 for a resource kept on a share: the link and code popup; copy puts the link on the clipboard. */
    @Test
    public void downloadShowsLinkAndCode() {
        loggedIn(2);
        ResourAloneActivity res = openResource(9, "五年级数学名校真题合集（网盘）", 30);
        tap(res.findViewById(R.id.download_btn));
        until(() -> res.findViewById(R.id.text_url) != null, 10000);
        TextView url = res.findViewById(R.id.text_url);
        assertEquals("链接：http://res.appsite.example/h5_page/share.html", url.getText().toString());
        assertEquals("提取码：k7p2", text(res, R.id.code_text));
        synchronized (store) {
            assertEquals(0, store.users.get(2L).points);
        }

        tap(res.findViewById(R.id.copy_btn));
        assertEquals("已复制到剪切板", AppHost.toast());
        ClipboardManager clipboard = (ClipboardManager) res.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://res.appsite.example/h5_page/share.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ((Spanned) url.getText()).getSpans(0, url.length(), ClickableSpan.class)[0].onClick(url);
        H5Activity page = AppHost.waitFor(H5Activity.class);
        assertEquals("http://res.appsite.example/h5_page/share.html", page.getIntent().getStringExtra("url"));
    }

    /** #70 refused by the server (not enough points): its message, nothing spent or fetched. */
    @Test
    public void downloadRefused() {
        loggedIn(3);
        ResourAloneActivity res = openResource(10, "六年级小升初数学冲刺", 25);
        tap(res.findViewById(R.id.download_btn));
        until(() -> "您的积分余额不足".equals(AppHost.toast()), 10000);
        synchronized (store) {
            assertEquals(0, store.users.get(3L).points);
            assertTrue(store.downloadsOf(3).isEmpty());
        }
        assertFalse(new File(Constant.appDownPath, "六年级小升初数学冲刺.pdf").exists());
    }

    // ---- helpers ----

    /** The state a login leaves: the stored user, which the launcher makes the current one. */
    static void loggedIn(long userId) {
        UserConfig user = new UserConfig();
        user.setUserId(userId);
        user.setLogin(true);
        assertTrue(user.save());
        Constant.userConfig = user;
    }

    /** The resource's page as the list opens it (ResourAllActivity's extras). */
    private static ResourAloneActivity openResource(long id, String name, int cost) {
        Intent extras = new Intent().putExtra("resId", id).putExtra("resDesc", "数学 ").putExtra("resName", name)
                .putExtra("resDownNum", 100).putExtra("resCost", cost);
        return AppHost.open(ResourAloneActivity.class, extras);
    }

    /** The X5 file reader's chooser, which QbSdk.openFileReader shows for the file. */
    static void assertFileReaderShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }

    /**
     * AppHost.until, with the host also creating the download service the app starts, as Android
     * would (Robolectric only records a started service's intent).
     */
    static void until(BooleanSupplier condition, long timeoutMs) {
        AppHost.until(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (FileDownloadService.SharedMainProcessService.class.getName().equals(next.getComponent().getClassName())) {
                    Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, next).create().startCommand(0, 1);
                }
            }
            return condition.getAsBoolean();
        }, timeoutMs);
    }
}
