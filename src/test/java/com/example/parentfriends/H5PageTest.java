/*
 * Drives the plain and the article web-page screens under Robolectric by reaching the system
 * WebView wrapped inside the activity's X5 view. The tests play the browser's part themselves.
 * pageLoads fetches the last loaded URL over HTTP, pulls out the text of its title tag, and hands
 * that text to the chrome client. The tests then check which title the screen's bar shows, how the
 * web client routes other URL schemes, and that an SSL error is cancelled.
 */
package com.example.parentfriends;

import static com.example.parentfriends.TopicListTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.example.parentfriends.activity.h5.ArticleH5Activity;
import com.example.parentfriends.activity.h5.H5Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs #57 and #58: web pages on the X5 WebView (which wraps a system WebView here). */
@RunWith(RobolectricTestRunner.class)
public class H5PageTest {
    private static final String AGREEMENT = "http://res.appsite.example/h5_page/agreement.html";

    @Before
    public void startServer() {
        // Runs before every test, so each test opens its screen on a freshly started host.
        AppHost.start();
    }

    /** #57: the page loads with its title in the bar; other schemes go to the system; an SSL error cancels. */
    @Test
    public void showsAPageWithItsTitle() throws Exception {
        H5Activity screen = AppHost.open(H5Activity.class, new Intent().putExtra("url", AGREEMENT));
        WebView web = systemView(screen);
        // The shadow only records the URL the activity asked for; nothing is fetched until
        // pageLoads does it.
        assertEquals(AGREEMENT, shadowOf(web).getLastLoadedUrl());
        pageLoads(web);
        assertEquals("用户协议", text(screen, R.id.title));

        // A false return means the WebView keeps loading http links itself. For the weixin scheme
        // the client returns true and hands the URL to the system, which the ACTION_VIEW intent
        // checked next proves.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://res.appsite.example/h5_page/about.html"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/business"));
        Intent out = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("weixin://dl/business", out.getDataString());

        // A one-element array lets the anonymous handler set a flag that the test can read
        // afterwards.
        boolean[] cancelled = {false};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        };
        // The certificate's contents do not matter here; only the error type and URL reach the
        // client.
        SslCertificate cert = new SslCertificate("a", "b", new Date(), new Date());
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, new SslError(SslError.SSL_UNTRUSTED, cert, AGREEMENT));
        assertTrue(cancelled[0]);
    }

    /** #58: a link from an article loads; the bar keeps its own title. */
    @Test
    public void showsAnArticleLink() throws Exception {
        ArticleH5Activity screen = AppHost.open(ArticleH5Activity.class, new Intent().putExtra("url", AGREEMENT));
        WebView web = systemView(screen);
        assertEquals(AGREEMENT, shadowOf(web).getLastLoadedUrl());
        String title = text(screen, R.id.title);
        assertEquals("用户协议", pageLoads(web));
        // The bar text is read before the title arrives and again after it, so any change made by
        // onReceivedTitle would fail here.
        assertEquals(title, text(screen, R.id.title));
    }

    /** The system WebView inside the activity's X5 WebView. */
    private static WebView systemView(android.app.Activity screen) {
        com.tencent.smtt.sdk.WebView x5 = screen.findViewById(R.id.mainWeb);
        // The cast holds only while X5 is backed by the system WebView, as it is under this
        // runner.
        return (WebView) x5.getView();
    }

    /** Plays the WebView's part: fetches the loaded URL and reports its title to the chrome client. */
    private static String pageLoads(WebView web) throws Exception {
        String html;
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The pattern has no DOTALL flag, so a title split across lines would not match. The
        // assertion would then fail with the whole HTML as its message.
        Matcher m = Pattern.compile("<title>(.*)</title>").matcher(html);
        assertTrue(html, m.find());
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // When no chrome client is set, the title is only returned and nothing is reported.
        if (chrome != null) {
            chrome.onReceivedTitle(web, m.group(1));
        }
        // Lets the main looper run for 300 ms so the title update posted by the client reaches the
        // bar.
        AppHost.run(300);
        return m.group(1);
    }
}
