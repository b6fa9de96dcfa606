/*
 * Robolectric tests of the article reader: its native header, the page served through the WebView
 * client, related articles, the favourite and like buttons, link routing, the image viewer and the
 * floating audio player. Robolectric's WebView loads nothing. So loadPage asks the client for the
 * page, reads its HTML and calls onPageStarted and onPageFinished by hand, after which the reader
 * requests comments and related articles. Calls the page's script would make are replayed by
 * fromPage through the bridge object registered on the WebView, each on a thread of its own.
 * openArticle and loadPage are shared with ArticleCommentTest, so both files open and load a
 * reader the same way.
 */
package com.example.parentfriends;

import static com.example.parentfriends.TopicListTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.parentfriends.activity.channel.ChannelInfoActivity;
import com.example.parentfriends.activity.find.ArticleContentActivity;
import com.example.parentfriends.activity.find.TopicInfoActivity;
import com.example.parentfriends.activity.h5.ArticleH5Activity;
import com.example.parentfriends.base.Constant;
import com.example.parentfriends.bean.result.ArticleItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

/** Jobs #41-#44, #47, #54-#56: the article reader, related articles, favourite, like, links, images, audio. */
@RunWith(RobolectricTestRunner.class)
public class ArticleContentTest {
    /**
     * An http link on the app's resource host. It is used both as a page link to follow and as the
     * page an H5 screen opens on.
     */
    private static final String ABOUT = "http://res.appsite.example/h5_page/about.html";
    /**
     * The reader under test. follow, icon and fromPage act on it, so each test sets it before
     * using them.
     */
    private ArticleContentActivity screen;

    @Before
    public void startServer() {
        // Runs before each test, so the server is up before any screen opens.
        AppHost.start();
    }

    /** #41: the native detail, then the page through its Sonic session; a deleted article is told. */
    @Test
    public void readsAnArticle() throws Exception {
        screen = openArticle(1);
        // The native title comes from the detail request, before the page is loaded.
        until(() -> "幼小衔接要提前准备什么？".equals(text(screen, R.id.article_title)));
        assertEquals("本文约3分钟读完", text(screen.findViewById(R.id.desc_top_layout), R.id.item_desc));
        // The like count before any like. likesTheArticle starts from the same 35.
        assertEquals("35", text(screen, R.id.likegood_num));

        // The served HTML carries the article's title.
        assertTrue(loadPage(screen).contains("<title>幼小衔接要提前准备什么？</title>"));
        // The author block, the channel link and the comments area are checked only after the page
        // has finished.
        assertTrue(screen.findViewById(R.id.desc_bottom_layout).isShown());
        // The author line, a newline, then a date whose digits are not fixed.
        assertTrue(text(screen.findViewById(R.id.desc_bottom_layout), R.id.item_desc).matches("作者：家长课堂\n\\d{4}-\\d{2}-\\d{2}"));
        assertEquals("阅读来自 幼小衔接 频道的更多文章", text(screen, R.id.bottom_channel));
        assertTrue(screen.findViewById(R.id.comment_layout).isShown());

        // Article 99 is opened with the same extras but is not in the store, so the reader toasts
        // that the article was deleted.
        AppHost.open(ArticleContentActivity.class, new Intent().putExtra("url", "http://res.appsite.example/article/99.html").putExtra("articleId", 99L));
        until(() -> "该文章已被删除".equals(AppHost.toast()));
    }

    /** #42: once the page is in, the related articles show; one opens another reader. */
    @Test
    public void showsRelatedArticles() throws Exception {
        screen = openArticle(1);
        loadPage(screen);
        RecyclerView related = screen.findViewById(R.id.related_recyclerView);
        // Six related articles arrive once loadPage has made their request.
        until(() -> rows(related, ArticleItem::getArticleTitle).size() == 6);
        assertTrue(screen.findViewById(R.id.related_layout).isShown());
        assertEquals("一年级新生的十个好习惯", text(row(related, 0), R.id.item_title));
        click(row(related, 0));
        ArticleContentActivity next = AppHost.waitFor(ArticleContentActivity.class);
        // A related article opens a new reader instance rather than reusing this one.
        assertFalse(next == screen);
        until(() -> "一年级新生的十个好习惯".equals(text(next, R.id.article_title)));
    }

    /** #43: favouriting needs a login; then it stores and un-stores the article. */
    @Test
    public void favouritesTheArticle() {
        screen = openArticle(1);
        // Waiting for the title makes sure the detail has arrived before the button is tapped.
        until(() -> text(screen, R.id.article_title).length() > 0);
        asksLogin(screen.findViewById(R.id.btn_favor));

        login(2);
        click(screen.findViewById(R.id.btn_favor));
        until(() -> "收藏成功".equals(AppHost.toast()));
        assertTrue(stored(2, "ARTICLE", 1));
        // The filled favourite icon shows after storing, and the plain icon comes back after
        // un-storing.
        assertEquals(R.drawable.icon_favor_as, icon(R.id.btn_favor));
        click(screen.findViewById(R.id.btn_favor));
        until(() -> "取消收藏成功".equals(AppHost.toast()));
        assertFalse(stored(2, "ARTICLE", 1));
        assertEquals(R.drawable.icon_favor_s, icon(R.id.btn_favor));
    }

    /** #44: a like needs no login (the device likes); the count moves; a user's first like of the day earns points. */
    @Test
    public void likesTheArticle() {
        // With nobody logged in, the like goes out under the device id, and 77 appears in the
        // article's likedBy set as d77.
        Constant.deviceConfig.setDeviceId(77L); // as the launcher leaves it after registering the device
        screen = openArticle(1);
        until(() -> "35".equals(text(screen, R.id.likegood_num)));
        click(screen.findViewById(R.id.btn_likegood));
        until(() -> "36".equals(text(screen, R.id.likegood_num)));
        assertEquals(R.drawable.icon_likegood_s, icon(R.id.btn_likegood));
        assertTrue(AppHost.server.store.articles.get(1L).likedBy.contains("d77"));
        click(screen.findViewById(R.id.btn_likegood));
        until(() -> "35".equals(text(screen, R.id.likegood_num)));
        assertEquals(R.drawable.icon_likegood, icon(R.id.btn_likegood));
        // The second tap takes the device's like back, so the stored count is 35 again.
        assertEquals(35, AppHost.server.store.articles.get(1L).likes);

        login(2);
        // Points read before the logged-in like, so the reward can be checked as a difference of
        // 2.
        long points = AppHost.server.store.users.get(2L).points;
        click(screen.findViewById(R.id.btn_likegood));
        // After login the like counts as the user's, made from 35 again, so the count returns to
        // 36 and the daily reward toast shows.
        until(() -> "每日首次点赞，奖励2积分".equals(AppHost.toast()) && "36".equals(text(screen, R.id.likegood_num)));
        assertEquals(points + 2, AppHost.server.store.users.get(2L).points);
    }

    /**
     * #47 and #54: the related topic and the channel link open their screens; an http(s) link in
     * the page opens ArticleH5Activity, another scheme nothing; an article without a topic has no topic row.
     */
    @Test
    public void followsLinks() throws Exception {
        screen = openArticle(1);
        loadPage(screen);
        assertEquals("相关话题 幼小衔接全攻略", text(screen, R.id.related_topic));
        click(screen.findViewById(R.id.related_topic_layout));
        // The topic row opens the topic screen for topic 1, the topic named in the related-topic
        // text.
        assertEquals(1L, AppHost.waitFor(TopicInfoActivity.class).getIntent().getLongExtra("topicId", 0));
        // Closing the front screen and waiting for the reader again keeps the next step acting on
        // the reader.
        AppHost.front().finish();
        AppHost.waitFor(ArticleContentActivity.class);

        TextView link = screen.findViewById(R.id.bottom_channel);
        Spanned text = (Spanned) link.getText();
        // The first ClickableSpan in the channel line covers only the channel name and its
        // trailing space.
        ClickableSpan span = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("幼小衔接 ", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        // onClick is called directly, as a tap on that text would call it, and it must open
        // channel 11.
        span.onClick(link);
        assertEquals(11L, AppHost.waitFor(ChannelInfoActivity.class).getIntent().getLongExtra("channelId", 0));
        AppHost.front().finish();
        AppHost.waitFor(ArticleContentActivity.class);

        // A tel: link is reported as handled, so the WebView does not load it. Yet no screen
        // opens: after 500 ms the reader is still in front.
        assertTrue(follow("tel:10086"));
        AppHost.run(500);
        assertTrue(AppHost.front() == screen);
        // An http link is also handled, by opening ArticleH5Activity with the URL in its url
        // extra.
        assertTrue(follow(ABOUT));
        assertEquals(ABOUT, AppHost.waitFor(ArticleH5Activity.class).getIntent().getStringExtra("url"));

        // Article 21 has no related topic, so its topic row stays gone.
        ArticleContentActivity noTopic = openArticle(21);
        until(() -> "秋季腹泻的预防与护理".equals(text(noTopic, R.id.article_title)));
        assertEquals(View.GONE, noTopic.findViewById(R.id.related_topic_layout).getVisibility());
    }

    /** #55: the page's openImage shows its images full screen at the one tapped. */
    @Test
    public void viewsImagesFullScreen() throws Exception {
        screen = openArticle(1);
        loadPage(screen);
        String[] urls = {"http://res.appsite.example/img/article_1.png", "http://res.appsite.example/img/article_2.png"};
        // Index 1 with two URLs means the viewer must open at the second image.
        fromPage("openImage", new Class<?>[]{int.class, String[].class}, 1, urls);
        // The full-screen viewer's ViewPager is searched for anywhere under the decor view, not
        // found by id.
        until(() -> all(screen.getWindow().getDecorView()).stream().anyMatch(v -> v instanceof ViewPager && v.isShown()));
        ViewPager gallery = (ViewPager) all(screen.getWindow().getDecorView()).stream().filter(v -> v instanceof ViewPager).findFirst().get();
        assertEquals(1, gallery.getCurrentItem());
        assertEquals(2, gallery.getAdapter().getCount());
        // The indicator is one-based, so index 1 of two images shows as 2/2.
        withText(screen, "2/2");
    }

    /** #56: audio asks once for the overlay permission; the float then shows the time, its icon brings the article back, its close stops the audio. */
    @Test
    public void keepsAudioInAFloatingPlayer() throws Exception {
        screen = openArticle(1);
        loadPage(screen);
        // Android's part: its settings app has the overlay screen, where the user allows it and comes back
        Intent overlay = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + screen.getPackageName()));
        ResolveInfo settingsApp = new ResolveInfo();
        settingsApp.activityInfo = new ActivityInfo();
        settingsApp.activityInfo.packageName = "com.android.settings";
        settingsApp.activityInfo.name = "com.android.settings.Settings$OverlaySettingsActivity";
        // A settings activity is declared for this intent so that it resolves in the test's
        // package manager.
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(overlay, settingsApp);
        fromPage("audioOnPlay", new Class<?>[0]);
        Activity asking = AppHost.front();
        ShadowActivity.IntentForResult settings;
        // Intents started for a result are taken in order until the overlay one turns up. The loop
        // ends at null if that intent was never sent.
        do {
            settings = shadowOf(asking).getNextStartedActivityForResult();
        } while (settings != null && !overlay.filterEquals(settings.intent));
        assertNotNull("the overlay permission is asked for", settings);
        // The permission is granted before the result is delivered, so the reader's check on
        // return finds it allowed.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(asking).receiveResult(settings.intent, Activity.RESULT_OK, null);
        AppHost.waitFor(ArticleContentActivity.class);
        // 125 seconds is 2 minutes and 5 seconds, shown as 02:05.
        fromPage("audioOnPlaying", new Class<?>[]{long.class}, 125L);
        until(() -> "02:05".equals(text(screen, R.id.schedule_tv)));

        // Following a page link opens an H5 screen while the audio keeps playing.
        follow(ABOUT);
        ArticleH5Activity h5 = AppHost.waitFor(ArticleH5Activity.class);
        AppHost.run(500);
        // The float's icon is looked up on the new front screen after the 500 ms given for it to
        // move there.
        assertNotNull("the float follows to the screen in front", h5.findViewById(R.id.paly_icon));
        click(h5.findViewById(R.id.paly_icon));
        ArticleContentActivity back = AppHost.waitFor(ArticleContentActivity.class);
        // The float's icon brings back the reader for article 1.
        assertEquals(1L, back.getIntent().getLongExtra("articleId", 0));
        AppHost.run(500);
        click(back.findViewById(R.id.paly_close));
        // Closing the float removes it from the reader's views.
        assertNull(back.findViewById(R.id.paly_icon));
        AudioManager audio = (AudioManager) back.getSystemService(Context.AUDIO_SERVICE);
        // The last audio focus request carries the transient-gain duration hint.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, shadowOf(audio).getLastAudioFocusRequest().durationHint);
    }

    /**
     * Returns what the reader's WebViewClient answers for the URL. True means the client handled
     * the link itself.
     */
    private boolean follow(String url) {
        WebView web = screen.findViewById(R.id.article_webview);
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    private int icon(int id) {
        // The resource id the drawable was created from, compared with the R.drawable constants.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Calls the page's bridge ("android") as the page's script does, on the WebView's bridge thread. */
    private void fromPage(String method, Class<?>[] types, Object... args) throws Exception {
        // The object the reader added under the name android, fetched from the WebView's shadow.
        Object bridge = shadowOf((WebView) screen.findViewById(R.id.article_webview)).getJavascriptInterface("android");
        Method m = bridge.getClass().getMethod(method, types);
        // A WebView exposes only methods annotated with JavascriptInterface to the page, so an
        // unannotated method could not be called from script.
        assertNotNull(m.getAnnotation(JavascriptInterface.class));
        // Reflection access is opened because the bridge's class need not be public.
        m.setAccessible(true);
        // The call runs off the main thread, as the WebView's own bridge calls do.
        Thread bridgeThread = new Thread(() -> {
            try {
                m.invoke(bridge, args);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }, "JavaBridge");
        bridgeThread.start();
        // join waits for the call to return. The 500 ms run then handles whatever it posted to the
        // main thread.
        bridgeThread.join();
        AppHost.run(500);
    }

    // ---- shared with ArticleCommentTest ----

    /** Opens the reader as a feed row does (url and articleId) and waits until the page is asked for. */
    static ArticleContentActivity openArticle(long id) {
        // The same URL form a feed row passes, ending in the article id.
        String url = "http://res.appsite.example/article/" + id + ".html";
        ArticleContentActivity screen = AppHost.open(ArticleContentActivity.class, new Intent().putExtra("url", url).putExtra("articleId", id));
        WebView web = screen.findViewById(R.id.article_webview);
        // The reader must have asked the WebView for this URL within 5 s, because loadPage reads
        // that last loaded URL.
        AppHost.until(() -> url.equals(shadowOf(web).getLastLoadedUrl()), 5000);
        return screen;
    }

    /**
     * Plays the WebView's part, which Robolectric's does not: it asks its client for the page (the
     * Sonic session's early copy) and reports the page loaded. Returns the page's HTML.
     */
    static String loadPage(ArticleContentActivity screen) throws Exception {
        WebView web = screen.findViewById(R.id.article_webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String url = shadowOf(web).getLastLoadedUrl();
        // A one-element array lets the waiting lambda keep the response it received.
        WebResourceResponse[] page = new WebResourceResponse[1];
        // Retried for up to 5 s until the client's intercept returns the page instead of null.
        AppHost.until(() -> (page[0] = client.shouldInterceptRequest(web, url)) != null, 5000);
        String html;
        // The stream is closed after reading, and the HTML is decoded as UTF-8.
        try (InputStream in = page[0].getData()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Started before finished, the order in which a real WebView reports them.
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
        // The finished page makes the reader request comments and related articles, and both
        // requests must be seen before returning.
        until(() -> calls("/getArticleComments") > 0 && calls("/alikeArticles") > 0);
        AppHost.run(500);
        return html;
    }
}
