/*
 * Shows a web page whose URL comes from the launching intent's "url" extra, inside an X5 WebView
 * with a back button that closes the screen. initView binds the views. initData reads the URL,
 * configures the WebView through initState and only then loads it, so the settings and client are
 * in place before the first request. Links with schemes other than http or https go to the system,
 * and certificate errors stop the load.
 */
package com.example.parentfriends.activity.h5;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.example.parentfriends.R;
import com.example.parentfriends.activity.BaseActivity;
import com.example.parentfriends.utils.BaseUtil;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class ArticleH5Activity extends BaseActivity {

    private WebView mainWeb;
    private TextView tv_title;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_article_h5);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        BarUtils.setStatusBarLightMode(this, true);

        tv_title = findViewById(R.id.title);
        mainWeb = findViewById(R.id.mainWeb);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void initData() {
        // The intent must carry extras. A missing "url" key falls back to an empty default instead
        // of throwing.
        Bundle bundle = getIntent().getExtras();
        String url = bundle.getString("url", "");
        initState();
        mainWeb.loadUrl(url);
    }

    private void initState() {
        mainWeb.canGoBack();
        mainWeb.canGoForward();
        WebSettings webSettings = mainWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);//设置支持js
        // 页面适应
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // The X5 extension is checked first because the scrollbar-track and picture-mode settings
        // exist only on it. Without it, the plain WebView scrollbar methods give the same result:
        // horizontal bar off, vertical bar on.
        if (!BaseUtil.isEmpty(mainWeb.getX5WebViewExtension())) {
            // 滚动条
            mainWeb.getX5WebViewExtension().setVerticalTrackDrawable(null);
            // 是否显示
            mainWeb.getX5WebViewExtension().setHorizontalScrollBarEnabled(false);
            mainWeb.getX5WebViewExtension().setVerticalScrollBarEnabled(true);
            // 设置页面在有图片模式下加载
            mainWeb.getSettingsExtension().setPicModel(1);
            // 全屏展示
            mainWeb.getSettingsExtension().setDisplayCutoutEnable(true);
        } else {
            mainWeb.setHorizontalScrollBarEnabled(false);
            mainWeb.setVerticalScrollBarEnabled(true);
        }
        //设置支持文件访问
        webSettings.setAllowFileAccess(true);
        //允许js自动打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //允许加载网络图片
        webSettings.setLoadsImagesAutomatically(true);
        //设置编码为utf-8
        webSettings.setDefaultTextEncodingName("utf-8");
        //启用DOM存储
        webSettings.setDomStorageEnabled(true);

        mainWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 如果开头不是http或者https 那么就是使用其他第三方插件进行跳转的
                if (!(url.startsWith("http:") || url.startsWith("https:"))) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception ignored) {
                    }
                    // 这里千万要写true 这样就是交给其他插件处理了 不让webview去请求
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();//证书错误时取消加载
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown runs.
        mainWeb.destroy();
        super.onDestroy();
    }

}
