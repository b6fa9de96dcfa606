/*
 * Tests the settings screen and the screens it opens, reached from "我的" with a stored login of a
 * chosen user, against the stub server. The tests cover the avatar upload, nickname change, phone
 * binding with an SMS code, cache clearing, the update check, the H5 pages, feedback, signing out
 * and logging in again. Each checks what the UI shows, what the server's store holds and what
 * LitePal stored locally. Robolectric runs with native graphics so that bitmaps carry real pixels
 * for the avatar colour check.
 */
package com.example.parentfriends;

import static com.example.parentfriends.MeTest.click;
import static com.example.parentfriends.MeTest.smsCode;
import static com.example.parentfriends.MeTest.fragment;
import static com.example.parentfriends.MeTest.logIn;
import static com.example.parentfriends.MeTest.me;
import static com.example.parentfriends.MeTest.texts;
import static com.example.parentfriends.MeTest.text;
import static com.example.parentfriends.MeTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.parentfriends.activity.h5.H5Activity;
import com.example.parentfriends.activity.me.BindPhoneActivity;
import com.example.parentfriends.activity.me.EditNameActivity;
import com.example.parentfriends.activity.me.FeedbackActivity;
import com.example.parentfriends.activity.me.SettingsActivity;
import com.example.parentfriends.activity.user.MeLoginActivity;
import com.example.parentfriends.fragment.find.FindFragment;
import com.example.parentfriends.fragment.me.MeFragment;
import com.example.parentfriends.litebean.UserConfig;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;

import stubserver.Store;

/** SettingsActivity and its sub-screens (jobs #80-#89), opened from "我的"; real pixels for the avatar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    /**
     * An opaque colour for the cropped image. shows() compares the displayed avatar's centre pixel
     * against it.
     */
    private static final int CROP_COLOUR = 0xFF3366CC;
    /**
     * The avatar URL the store and the local user must hold after user 1's upload.
     */
    private static final String FACE = "https://res.cdn-host.example/FaceImg/Android/userhead_1.jpg";

    /** #80: the picked, cropped image is uploaded to the object store and becomes the avatar. */
    @Test
    public void avatarIsUploadedAndStored() throws Exception {
        SettingsActivity settings = settings(1);
        File cropped = image("CROP_1.jpg", CROP_COLOUR);

        settings.findViewById(R.id.head_img).performClick();
        // A path to no file, with no crop, makes the upload fail before anything reaches the
        // server. The store's uploads stay empty and the loading popup must close.
        pick(new File("/nonexistent/photo.jpg"), null);
        AppHost.until(() -> "头像上传失败了，请重试".equals(AppHost.toast()), 10000);
        assertTrue(AppHost.server.uploads.isEmpty());
        AppHost.run(300);
        assertNull("loading popup left", MeTest.find(settings.getWindow().getDecorView(), "上传中..."));

        click(settings.findViewById(R.id.head_img));
        // A real image with a crop. The bytes uploaded must be those of the cropped file, not the
        // original photo.
        pick(image("photo.jpg", Color.WHITE), cropped);
        AppHost.until(() -> "首次上传头像，奖励5积分".equals(AppHost.toast()), 10000);
        // The object is stored under the path part of FACE.
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), AppHost.server.uploads.get("/FaceImg/Android/userhead_1.jpg"));
        synchronized (AppHost.server.store) {
            assertEquals(FACE, AppHost.server.store.users.get(1L).face);
        }
        // The new URL is written both to the server's user and to the local UserConfig row.
        assertEquals(FACE, LitePal.where("UserId = ?", "1").findFirst(UserConfig.class).getFaceUrl());
        // The image loads asynchronously. Polling the centre pixel confirms that the cropped
        // picture, not a placeholder, is displayed.
        AppHost.until(() -> shows(settings.findViewById(R.id.head_img), CROP_COLOUR), 10000);
        settings.finish();
        // Finishing the settings returns to the main screen, whose "我的" avatar must update too.
        View me = fragment(AppHost.waitFor(MainActivity.class), MeFragment.class);
        AppHost.until(() -> shows(me.findViewById(R.id.head_img), CROP_COLOUR), 10000);
    }

    /** #81: a changed nickname is saved at the stand-in and shown in the settings. */
    @Test
    public void nicknameIsChanged() {
        SettingsActivity settings = settings(1);
        assertEquals("小雨妈妈", text(settings, R.id.name_input));
        click(settings.findViewById(R.id.name_input));
        EditNameActivity edit = AppHost.waitFor(EditNameActivity.class);
        TextView name = edit.findViewById(R.id.name_edit);
        // Submitting the unchanged name sends nothing, so after 500 ms there is still no toast.
        name.setText("小雨妈妈");
        click(edit.findViewById(R.id.submit_btn));
        AppHost.run(500);
        assertNull(AppHost.toast());
        name.setText("雨妈");
        // The counter shows the name's 2 characters out of a limit of 16.
        assertEquals("2/16", text(edit, R.id.word_count));
        click(edit.findViewById(R.id.submit_btn));
        AppHost.waitFor(SettingsActivity.class);
        // Returns to the settings screen and toasts the first-change reward.
        AppHost.until(() -> "首次修改昵称，奖励5积分".equals(AppHost.toast()), 10000);
        assertEquals("雨妈", text(settings, R.id.name_input));
        synchronized (AppHost.server.store) {
            assertEquals("雨妈", AppHost.server.store.users.get(1L).nickname);
        }
        assertEquals("雨妈", LitePal.where("UserId = ?", "1").findFirst(UserConfig.class).getNickname());
    }

    /** #82: an account without a phone binds one with an SMS code; a mistyped code is refused and the user stays logged in. */
    @Test
    public void phoneIsBound() {
        // User 3 has no phone, so the row offers "立即绑定" instead of a number.
        SettingsActivity settings = settings(3);
        TextView phone = settings.findViewById(R.id.phone_btn);
        assertEquals("立即绑定", phone.getText().toString());
        click(settings.findViewById(R.id.item_phone));
        BindPhoneActivity bind = AppHost.waitFor(BindPhoneActivity.class);
        type(bind, R.id.phone_edit, "13500135000");
        click(bind.findViewById(R.id.verde_btn));
        // Reads the code the server issued for this number.
        String code = smsCode("13500135000");
        // Types a code guaranteed to differ from the real one: "111111" if the real code is
        // "000000", otherwise "000000".
        type(bind, R.id.verde_edit, code.equals("000000") ? "111111" : "000000");
        click(bind.findViewById(R.id.start_btn));
        AppHost.until(() -> "抱歉，请求错误".equals(AppHost.toast()), 10000);
        // A wrong code must not sign the user out.
        assertTrue(LitePal.where("UserId = ?", "3").findFirst(UserConfig.class).isLogin());
        AppHost.run(300);
        assertNull("loading popup left", MeTest.find(bind.getWindow().getDecorView(), "加载中..."));
        type(bind, R.id.verde_edit, code);
        click(bind.findViewById(R.id.start_btn));
        // The result dialog is inflated only on success, so the wait is for its view to exist.
        AppHost.until(() -> bind.findViewById(R.id.item_desc) != null, 10000);
        assertEquals("绑定成功", text(bind, R.id.item_desc));
        click(bind.findViewById(R.id.confirm_btn));
        AppHost.waitFor(SettingsActivity.class);
        // The settings row shows the newly bound number once the confirm button returns to the
        // settings screen.
        assertEquals("13500135000", phone.getText().toString());
        synchronized (AppHost.server.store) {
            assertEquals("13500135000", AppHost.server.store.users.get(3L).mobile);
        }
        assertTrue(LitePal.where("UserId = ?", "3").findFirst(UserConfig.class).isLogin());
    }

    /** #84: the cache size is shown and cleared after confirming. */
    @Test
    public void cacheIsCleared() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "some/cached.bin");
        cached.getParentFile().mkdirs();
        // Writes 300 × 1024 = 307200 bytes into the cache dir, about 300K. Together with anything
        // else cached, the shown size must fall between 300K and 399K.
        Files.write(cached.toPath(), new byte[300 * 1024]);
        SettingsActivity settings = settings(0);
        TextView size = settings.findViewById(R.id.cache_size);
        assertTrue(size.getText().toString(), size.getText().toString().matches("3\\d\\dK"));
        click(settings.findViewById(R.id.item_clear));
        AppHost.run(300);
        assertEquals("确定要删除所有缓存吗？离线内容及图片均会被清除。", text(settings, R.id.item_desc));
        click(settings.findViewById(R.id.confirm_btn));
        AppHost.until(() -> "清除成功".equals(AppHost.toast()), 10000);
        // After clearing, the size reads "0K" and the written file is gone.
        assertEquals("0K", size.getText().toString());
        assertFalse(cached.exists());
    }

    /** #85: the version is shown; the check says it is the latest, or offers the newer one. */
    @Test
    public void updateIsChecked() {
        SettingsActivity settings = settings(0);
        // The installed version is shown as its name.
        assertEquals("1.2.5", text(settings, R.id.version_name));
        click(settings.findViewById(R.id.item_version));
        AppHost.until(() -> "当前已是最新版本".equals(AppHost.toast()), 10000);
        synchronized (AppHost.server.store) {
            // A latest version one above the app's version makes the next check offer an update.
            // Its dialog shows the store's update text.
            AppHost.server.store.latestVersion = Store.APP_VERSION + 1;
        }
        click(settings.findViewById(R.id.item_version));
        AppHost.until(() -> settings.findViewById(R.id.up_content) != null, 10000);
        assertEquals(AppHost.server.store.updateContent, text(settings, R.id.up_content));
    }

    /** #86: the agreement, privacy and about rows open their pages. */
    @Test
    public void agreementPrivacyAboutOpen() {
        SettingsActivity settings = settings(0);
        String[] keys = {"agreement", "privacy", "about"};
        int[] rows = {R.id.item_agreement, R.id.item_privacy, R.id.item_about};
        // Each row must open the H5 screen with the store's URL for the matching key. Finishing
        // that screen returns to the settings.
        for (int i = 0; i < 3; i++) {
            click(settings.findViewById(rows[i]));
            H5Activity page = AppHost.waitFor(H5Activity.class);
            assertEquals(AppHost.server.store.urls.get(keys[i]), page.getIntent().getStringExtra("url"));
            page.finish();
            AppHost.waitFor(SettingsActivity.class);
        }
    }

    /** #83, #87: a bound phone is not changed here but through feedback; feedback is refused when empty, then sent. */
    @Test
    public void boundPhoneAndFeedback() {
        SettingsActivity settings = settings(1);
        // User 1 already has a bound phone, so tapping its row only shows a dialog that points to
        // feedback.
        assertEquals("13800138000", text(settings, R.id.phone_btn));
        click(settings.findViewById(R.id.item_phone));
        AppHost.run(300);
        assertEquals("目前不支持自行修改手机号码，如需更改，请在“反馈”中与我们联系。", text(settings, R.id.item_desc));
        click(settings.findViewById(R.id.confirm_btn));
        click(settings.findViewById(R.id.item_feedback));
        FeedbackActivity feedback = AppHost.waitFor(FeedbackActivity.class);
        // An empty feedback is refused with a toast and nothing is sent.
        click(feedback.findViewById(R.id.submit_btn));
        AppHost.until(() -> "请输入您的建议".equals(AppHost.toast()), 10000);
        type(feedback, R.id.feedback_edit, "请把手机号改为13500135000");
        click(feedback.findViewById(R.id.submit_btn));
        AppHost.waitFor(SettingsActivity.class);
        AppHost.until(() -> "用户反馈成功".equals(AppHost.toast()), 10000);
        synchronized (AppHost.server.store) {
            Store.Feedback sent = AppHost.server.store.feedback.get(0);
            assertEquals("请把手机号改为13500135000", sent.content);
            // The stored feedback records the sender's user id.
            assertEquals(1, sent.user);
        }
    }

    /** #88: signing out hides the account rows; "我的" shows the logged-out state and 发现 the default tabs. */
    @Test
    public void signOut() {
        SettingsActivity settings = settings(1);
        // The main screen is the first activity on AppHost's stack. Its "发现" tabs for user 1
        // include "深圳", which the wait confirms before signing out.
        View find = fragment(AppHost.stack.get(0).get(), FindFragment.class);
        AppHost.until(() -> texts(find).contains("深圳"), 10000);
        click(settings.findViewById(R.id.item_signout));
        AppHost.run(300);
        assertEquals("您确定要退出账号吗？", text(settings, R.id.item_desc));
        click(settings.findViewById(R.id.confirm_btn));
        AppHost.run(500);
        // After signing out, each of the avatar, nickname, phone and sign-out rows is GONE.
        for (int row : new int[]{R.id.item_head, R.id.item_name, R.id.item_phone, R.id.item_signout}) {
            assertEquals(View.GONE, settings.findViewById(row).getVisibility());
        }
        assertFalse(LitePal.where("UserId = ?", "1").findFirst(UserConfig.class).isLogin());
        settings.finish();
        View me = fragment(AppHost.waitFor(MainActivity.class), MeFragment.class);
        // The "我的" page shows "未登录", and "发现" falls back to tabs that include "健康" and no longer
        // "深圳".
        AppHost.until(() -> text(me, R.id.head_name).equals("未登录") && texts(find).contains("健康"), 10000);
        assertFalse(texts(find).contains("深圳"));
    }

    /** #89: logged out, the feedback row leads to the login, which returns to the settings logged in. */
    @Test
    public void loginFromSettings() {
        SettingsActivity settings = settings(0);
        assertEquals(View.GONE, settings.findViewById(R.id.item_signout).getVisibility());
        click(settings.findViewById(R.id.item_feedback));
        MeLoginActivity login = AppHost.waitFor(MeLoginActivity.class);
        // When logged out, the feedback row leads to the login screen with entrance 2.
        assertEquals(2, login.getIntent().getIntExtra("entrance", 0));
        logIn(login, "13900139000");
        AppHost.waitFor(SettingsActivity.class);
        AppHost.run(500);
        // Logging in returns to the same settings screen, which shows the account rows and the new
        // user's name and phone.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.item_signout).getVisibility());
        assertEquals("乐乐爸爸", text(settings, R.id.name_input));
        assertEquals("13900139000", text(settings, R.id.phone_btn));
    }

    /** Settings as "我的" opens it, for a stored login of userId (0: logged out). */
    private static SettingsActivity settings(long userId) {
        // me(userId) sets up "我的" for that stored login, with 0 meaning logged out, before the
        // settings row is clicked.
        me(userId).findViewById(R.id.item_settings).performClick();
        SettingsActivity settings = AppHost.waitFor(SettingsActivity.class);
        // Lets the settings screen load its values before callers read them.
        AppHost.run(1000);
        return settings;
    }

    /** The user picks an image in the gallery PictureSelector opened (cropped, when crop is given). */
    private static void pick(File photo, File crop) {
        // Waits until an activity from the PictureSelector package is in front, which shows that
        // the gallery was opened.
        AppHost.until(() -> AppHost.front().getClass().getName().startsWith("com.luck.picture"), 10000);
        Activity gallery = AppHost.front();
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setMimeType("image/jpeg");
        // The crop flag and crop path decide whether the app uses the cropped file or the original
        // photo.
        media.setCut(crop != null);
        media.setCutPath(crop == null ? null : crop.getPath());
        // Hands the chosen media straight to the selector's static result listener, as if the
        // gallery had returned it.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        gallery.finish();
        // Closing the gallery returns to the settings screen, which the caller then polls.
        AppHost.waitFor(SettingsActivity.class);
    }

    /** Whether the image view shows a picture of (about) this colour at its centre. */
    private static boolean shows(ImageView view, int colour) {
        // A drawable that is not a bitmap, such as one still loading, never matches.
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // The summed red, green and blue differences must stay under 12, which allows for JPEG
        // compression changing the colour slightly.
        return Math.abs(Color.red(c) - Color.red(colour)) + Math.abs(Color.green(c) - Color.green(colour))
                + Math.abs(Color.blue(c) - Color.blue(colour)) < 12;
    }

    /** A photo of one colour, as the gallery (or its crop) leaves it in the app's external cache. */
    private static File image(String name, int colour) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
        // A 500 × 500 bitmap filled with one colour and saved as JPEG at quality 90 into the
        // external cache dir.
        Bitmap bitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
