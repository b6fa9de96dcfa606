/*
 * Displays one article in a WebView and builds the native sections around it: the header and
 * footer text, the favorite and like buttons, similar articles, paged comments with replies, and a
 * floating audio control. initData reads the url and article id, starts the event observer,
 * fetches the article detail and loads the page, through a Sonic session when one is created and
 * directly otherwise. Network calls run on plain background threads that change shared fields and
 * post a numbered BaseMsgData on a bus channel keyed by the article id. dealEvent receives these
 * on the main thread and updates views. Similar articles and comments are only requested once the
 * page has finished loading.
 */
package com.example.parentfriends.activity.find;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.shinichi.library.ImagePreview;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.parentfriends.R;
import com.example.parentfriends.activity.BaseActivity;
import com.example.parentfriends.activity.channel.ChannelInfoActivity;
import com.example.parentfriends.activity.h5.ArticleH5Activity;
import com.example.parentfriends.activity.popup.CommentEditBottomPopup;
import com.example.parentfriends.activity.user.MeLoginActivity;
import com.example.parentfriends.adapter.AlikeListAdapter;
import com.example.parentfriends.adapter.diffAdapter.CommentListAdapter;
import com.example.parentfriends.apiClient.AboutArticle;
import com.example.parentfriends.apiClient.AboutComment;
import com.example.parentfriends.base.Constant;
import com.example.parentfriends.base.InitApplication;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.example.parentfriends.bean.result.ArticleItem;
import com.example.parentfriends.bean.result.CommentItem;
import com.example.parentfriends.bean.result.CommentReplyItem;
import com.example.parentfriends.bean.result.RespArticleDetail;
import com.example.parentfriends.bean.result.RespArticles;
import com.example.parentfriends.bean.result.RespComments;
import com.example.parentfriends.bean.result.ResultResponse;
import com.example.parentfriends.plugin.sonic.MyWebView;
import com.example.parentfriends.plugin.sonic.SonicJavaScriptInterface;
import com.example.parentfriends.plugin.sonic.SonicRuntimeImpl;
import com.example.parentfriends.plugin.sonic.SonicSessionClientImpl;
import com.example.parentfriends.utils.BaseUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lxj.xpopup.XPopup;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArticleContentActivity extends BaseActivity {

    private NestedScrollView scroll_view;
    private MyWebView article_webview;
    private ImageView btn_back;
    private TextView article_title;
    private ConstraintLayout related_topic_layout;
    private ImageView btn_favor,btn_likegood;
    private TextView likegood_num,related_topic;
    /**
     * The page address from the intent extras, also put into the bundle when the floating control
     * reopens this article.
     */
    private String url;
    /**
     * commentUsId chooses where the next submitted text goes: 0 makes it a top-level comment on
     * the article, and any other value is the id of the comment being replied to.
     */
    private long articleId,commentUsId;
    private LinearLayout desc_top_layout,desc_bottom_layout;
    private TextView bottom_channel;
    private RecyclerView related_recyclerView;
    private LinearLayout related_layout;
    private TextView input_comment;
    private LinearLayout comment_layout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Set once the page has finished loading, so intAlikeArticles knows whether the related
     * section may be shown yet.
     */
    private boolean isLoadWeb=false;
    /**
     * The client keeps every link inside the app, turns on network images once loading starts,
     * starts the native sections when the page finishes, and lets Sonic serve resources.
     */
    WebViewClient webViewClient=new WebViewClient(){

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any http or https link is opened in ArticleH5Activity instead. Because true is
            // returned for every url, this WebView never navigates away, and links with other
            // schemes do nothing.
            try {
                if (url.startsWith("http:") || url.startsWith("https:") ) {
                    Bundle bundle=new Bundle();
                    bundle.putString("url",url);
                    readyGo(ArticleH5Activity.class,bundle);
                }
            }catch (Exception e){}
            return true;
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);

            // Network images are blocked in initWebView while the page is set up, and are
            // unblocked here as soon as loading starts.
            view.getSettings().setBlockNetworkImage(false);
        }

        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);

            view.getSettings().setBlockNetworkImage(false);

            // isLoadWeb is set before the asynchronous similar-article request starts, so its
            // message 14 always finds it true. initCommentInfo creates the adapter synchronously
            // before getComments posts message 7, which initRefresh needs.
            isLoadWeb=true;
            getAlikeArticles();
            initCommentInfo();
            getComments();
            // showOther reveals the related section only if alikeList is already filled; in the
            // usual case intAlikeArticles reveals it when message 14 arrives.
            showOther();

            if (sonicSession != null) {
                // Tells the Sonic session client that the page finished loading.
                sonicSession.getSessionClient().pageFinish(url);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // The default WebViewClient implementation of this overload forwards to the url-based
            // overload below, so the Sonic lookup still applies.
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Returns the resource the Sonic session supplies for this url. Null makes the WebView
            // fetch it from the network as usual.
            if (sonicSession != null) {
                return (WebResourceResponse) sonicSession.getSessionClient().requestResource(url);
            }
            return null;
        }
    };
    /**
     * Starts as an empty detail, so a tap on favor or like before the detail arrives reads its
     * default flags. getArticleInfo replaces it from a background thread on success.
     */
    private RespArticleDetail articleDetail=new RespArticleDetail();
    private List<ArticleItem> alikeList=new ArrayList<>();
    /**
     * Created in intAlikeArticles only when the similar-article list is non-empty.
     */
    private AlikeListAdapter related_adapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_article_content);
        getWindow().setFormat(PixelFormat.TRANSPARENT);

        scroll_view=findViewById(R.id.scroll_view);
        article_webview=findViewById(R.id.article_webview);
        btn_back=findViewById(R.id.btn_back);
        // The back button only finishes this screen.
        btn_back.setOnClickListener(v -> finish());

        article_title=findViewById(R.id.article_title);
        related_topic_layout=findViewById(R.id.related_topic_layout);
        btn_favor=findViewById(R.id.btn_favor);
        btn_favor.setOnClickListener(v -> {
            // Each action runs only when isFastClick() returns true, which filters rapid repeated
            // taps. The same gate is used on every click handler in this class.
            if(isFastClick()){
                storeAction();
            }
        });
        btn_likegood=findViewById(R.id.btn_likegood);
        btn_likegood.setOnClickListener(v -> {
            if(isFastClick()){
                likeAction();
            }
        });
        likegood_num=findViewById(R.id.likegood_num);
        related_topic=findViewById(R.id.related_topic);
        input_comment=findViewById(R.id.input_comment);
        input_comment.setOnClickListener(v -> {
            if(isFastClick()){
                // Resets the reply target, so text from this popup becomes a new article comment
                // and not a reply to a comment selected earlier.
                commentUsId=0;
                sendActionListener("写评论");
            }
        });
        desc_top_layout=findViewById(R.id.desc_top_layout);
        desc_bottom_layout=findViewById(R.id.desc_bottom_layout);
        refreshLayout=findViewById(R.id.refreshLayout);
        recyclerView=findViewById(R.id.recyclerView);
        comment_layout=findViewById(R.id.comment_layout);
        bottom_channel=findViewById(R.id.bottom_channel);
        related_layout=findViewById(R.id.related_layout);
        related_recyclerView=findViewById(R.id.related_recyclerView);
    }

    @Override
    protected void initData() {

        Bundle bundle=getIntent().getExtras();
        // Missing extras fall back to an empty url and an article id of 0.
        url=bundle.getString("url","");
        articleId=bundle.getLong("articleId",0);
        // Records this article as the one currently on screen, for the floating control's reopen
        // check.
        vioArticleId=articleId;
        // The observer is registered before getArticleInfo starts, so the detail message posted by
        // its thread has a receiver.
        initEvent();
        getArticleInfo();
        initWebView(url);
    }

    private SonicSession sonicSession;
    /**
     * Creates the Sonic engine once per process, since isGetInstanceAllowed stays false until it
     * exists, then opens a session for this url. If createSession returns null, the WebView loads
     * the url itself in the else branch at the end.
     */
    private void initWebView(String url){
        Intent intent = getIntent();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(new SonicRuntimeImpl(getApplication()), new SonicConfig.Builder().build());
        }
        SonicSessionClientImpl sonicSessionClient = null;
        sonicSession = SonicEngine.getInstance().createSession(url, new SonicSessionConfig.Builder().build());
        if (null != sonicSession) {
            sonicSessionClient = new SonicSessionClientImpl();
            sonicSession.bindClient(sonicSessionClient);
        }
        article_webview.setWebViewClient(webViewClient);
        WebSettings webSettings = article_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Page script reaches JsInteration through the global object named "android";
        // removeJavascriptInterface then drops the bridge object that older system WebViews
        // register under that other name.
        article_webview.addJavascriptInterface(new JsInteration(), "android");
        article_webview.removeJavascriptInterface("searchBoxJavaBridge_");
        // add java script interface
        intent.putExtra("loadUrlTime", System.currentTimeMillis());
        article_webview.addJavascriptInterface(new SonicJavaScriptInterface(sonicSessionClient, intent), "sonic");
        article_webview.setHorizontalScrollBarEnabled(false);
        article_webview.setVerticalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(article_webview, true);
            // On API 21 and above, third-party cookies are accepted for this WebView and it draws
            // with a software layer.
            article_webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Blocks network images until onPageStarted clears the flag.
        webSettings.setBlockNetworkImage(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content compatibility mode on API 21 and above lets an https page load some
            // http resources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (null != sonicSessionClient) {
            sonicSessionClient.bindWebView(article_webview);
            // With a session client, binding the WebView and calling clientReady lets Sonic start
            // the load, so loadUrl is only called in the else branch.
            sonicSessionClient.clientReady();
        } else { // default mode
            article_webview.loadUrl(url);
        }
    }

    /**
     * Methods called by page script. They run on the WebView's JavaScript bridge thread, not the
     * main thread, so the float is shown and updated from the main thread.
     */
    class JsInteration {

        /**
         * Called by page script when audio starts playing, and shows or rebinds the floating
         * control.
         */
        @JavascriptInterface
        public void audioOnPlay() {
            // The log line only records that the call reached Java.
            BaseUtil.log("调用了？？");
            runOnUiThread(() -> initVio());
        }

        /**
         * Called by page script with the current playback value. initSchedule formats it with
         * second2minute, so it is treated as seconds.
         */
        @JavascriptInterface
        public void audioOnPlaying(long duration) {
            runOnUiThread(() -> initSchedule(duration));
        }

        /**
         * Called by page script with the tapped image index and every image url on the page. It
         * opens a full-screen preview at that index with a close button, and any failure is only
         * logged.
         */
        @JavascriptInterface
        public void openImage(int position, String[] urls) {
            try {
                List<String> strings = Arrays.asList(urls);

                ImagePreview
                        .getInstance()
                        .setContext(ArticleContentActivity.this)
                        .setIndex(position)
                        .setImageList(strings)
                        .setShowCloseButton(true)
                        .start();
            }catch (Exception e){
                BaseUtil.loge("异常了--->"+e.toString());
            }
        }
    }

    /**
     * Reveals the footer, channel link and comment section after the page finishes. The related
     * section stays hidden while alikeList is empty.
     */
    private void showOther() {
        desc_bottom_layout.setVisibility(View.VISIBLE);
        bottom_channel.setVisibility(View.VISIBLE);
        if(!alikeList.isEmpty()){
            related_layout.setVisibility(View.VISIBLE);
        }
        comment_layout.setVisibility(View.VISIBLE);
    }

    //获取文章详情
    private void getArticleInfo() {
        // Fetches the detail off the main thread. On success it stores the result and posts
        // message 1 so initDetail fills the views on the main thread. NOT_FOUND shows an "article
        // deleted" toast, and any other status shows its label.
        new Thread() {
            @Override
            public void run() {
                try {
                    RespArticleDetail result= AboutArticle.getArticleDetail(articleId);
                    if(result.getStatus()== EnumResultStatus.SUCCESS){
                        // Written here on the background thread and read on the main thread after
                        // message 1 is delivered.
                        articleDetail=result;

                        BaseMsgData<Long> msgData=new BaseMsgData<>(1);
                        LiveEventBus.get("ArticleContentActivity"+articleId).post(msgData);

                    }else if(result.getStatus()== EnumResultStatus.NOT_FOUND){
                        ToastUtils.showShort("该文章已被删除");
                    }else{
                        ToastUtils.showShort(result.getStatus().getLabel());
                    }
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    /**
     * Fills title, top and bottom text rows, channel link, button states, like count and topic row
     * from articleDetail. It runs once per message 1.
     */
    private void initDetail(){
        // A single catch covers every step, so an exception leaves the later views in their
        // previous state.
        try {
            article_title.setText(articleDetail.getArticleTitle());

            if(BaseUtil.isEmpty(articleDetail.getTopWords())){
                // No top words hides the whole top block. Otherwise one inflated row is added per
                // entry.
                desc_top_layout.setVisibility(View.GONE);
            }else{
                for (int i=0;i<articleDetail.getTopWords().length;i++){
                    View topView=LayoutInflater.from(this).inflate(R.layout.item_article_top,null);
                    TextView desc_tv=topView.findViewById(R.id.item_desc);
                    desc_tv.setText(articleDetail.getTopWords()[i]);
                    desc_top_layout.addView(topView);
                }
            }

            if(!BaseUtil.isEmpty(articleDetail.getBottomWords())) {
                for (int i = 0; i < articleDetail.getBottomWords().length; i++) {
                    View bottomView = LayoutInflater.from(this).inflate(R.layout.item_article_bottom, null);
                    TextView desc_tv = bottomView.findViewById(R.id.item_desc);
                    String desc=articleDetail.getBottomWords()[i];
                    // Only the first bottom row gets a second line with the first ten characters
                    // of the insert date, and a 0x4D-alpha black text color.
                    if(i==0){
                        desc=desc+"\n"+articleDetail.getInsertDate().substring(0,10);
                        desc_tv.setTextColor(Color.parseColor("#4D000000"));
                    }
                    desc_tv.setText(desc);
                    desc_bottom_layout.addView(bottomView);
                }
            }

            bottom_channel.setText(getClickableSpan(articleDetail.getChannelId(),articleDetail.getChannelName()));
            // LinkMovementMethod is what makes the ClickableSpan in the channel text react to
            // taps.
            bottom_channel.setMovementMethod(LinkMovementMethod.getInstance());

            if(articleDetail.isStored()){
                btn_favor.setImageResource(R.drawable.icon_favor_as);
            }else{
                btn_favor.setImageResource(R.drawable.icon_favor_s);
            }

            if(articleDetail.isLike()){
                btn_likegood.setImageResource(R.drawable.icon_likegood_s);
            }else{
                btn_likegood.setImageResource(R.drawable.icon_likegood);
            }
            // The count is written only when positive. At zero the text view keeps whatever it
            // already shows.
            if(articleDetail.getLikeNum()>0){
                likegood_num.setText(""+articleDetail.getLikeNum());
            }

            // The topic row appears, and links to TopicInfoActivity with the topic id, only when
            // the id is positive.
            if(articleDetail.getTopicInfoId()>0){
                related_topic_layout.setVisibility(View.VISIBLE);
                related_topic.setText("相关话题 "+articleDetail.getTopicTitle());
                Bundle bundle=new Bundle();
                bundle.putLong("topicId",articleDetail.getTopicInfoId());
                related_topic_layout.setOnClickListener(v -> {
                    if(isFastClick()){
                        readyGo(TopicInfoActivity.class, bundle);
                    }
                });
            }
        }catch (Exception e){
            BaseUtil.loge("异常了--->"+e.toString());
        }
    }

    /**
     * Builds the channel line with only the channel name part colored and tappable; a tap opens
     * ChannelInfoActivity for channelId. Any exception, such as a null name, returns an empty
     * string.
     */
    private SpannableString getClickableSpan(long channelId,String channelName){
        try {
            String desc="阅读来自 "+channelName+" 频道的更多文章";
            SpannableString spannableString = new SpannableString(desc);
            ClickableSpan clickableSpan=new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Bundle bundle=new Bundle();
                    bundle.putLong("channelId",channelId);
                    readyGo(ChannelInfoActivity.class,bundle);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Suppresses the default underline of a clickable span.
                    ds.setUnderlineText(false);
                }
            };
            // The prefix "阅读来自 " is five characters, four plus a space, so the name starts at
            // index 5. With a name of length 2, end is 7 and the spans cover indexes 5 to 7, which
            // is the name plus the space after it.
            int start=5;
            int end=start+channelName.length();
            spannableString.setSpan(clickableSpan,start,end+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF456391"));
            spannableString.setSpan(foregroundColorSpan,start,end+1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }catch (Exception e){
            return new SpannableString("");
        }
    }

    /**
     * Requests similar articles in the background and, on success only, stores them and posts
     * message 14. A failure leaves the related section hidden.
     */
    private void getAlikeArticles(){
        new Thread() {
            @Override
            public void run() {
                try {
                    RespArticles result= AboutArticle.alikeArticles(articleId);
                    if(result.getStatus()== EnumResultStatus.SUCCESS){
                        alikeList=result.getItems();

                        BaseMsgData<Long> msgData=new BaseMsgData<>(14);
                        LiveEventBus.get("ArticleContentActivity"+articleId).post(msgData);
                    }
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    /**
     * Runs on message 14. It shows the related section only if the page has already loaded;
     * otherwise showOther shows it later. It then binds a horizontal list whose item taps open a
     * new ArticleContentActivity for that item's url and id.
     */
    private void intAlikeArticles(){
        if(isLoadWeb) {
            if (!alikeList.isEmpty()) {
                related_layout.setVisibility(View.VISIBLE);
            }
        }

        if(!alikeList.isEmpty()){
            related_recyclerView.setLayoutManager(new LinearLayoutManager(this,
                    LinearLayoutManager.HORIZONTAL,false));
            related_adapter=new AlikeListAdapter(alikeList);
            related_recyclerView.setAdapter(related_adapter);

            related_adapter.setOnItemClickListener((adapter, view, position) -> {
                if(isFastClick()){
                    ArticleItem articleItem=(ArticleItem)adapter.getItem(position);
                    Bundle bundle=new Bundle();
                    bundle.putString("url",articleItem.getArticleUrl());
                    bundle.putLong("articleId",articleItem.getArticleInfoId());
                    readyGo(ArticleContentActivity.class,bundle);
                }
            });
        }
    }

    //收藏
    private void storeAction(){
        // Favoriting needs a login; without one the login screen opens with entrance 1 and nothing
        // is sent.
        if(!Constant.userConfig.isLogin()){
            Bundle bundle=new Bundle();
            bundle.putInt("entrance",1);
            readyGo(MeLoginActivity.class,bundle);
            return;
        }
        // The current stored flag decides between the remove and add requests.
        if(articleDetail.isStored()){
            unStoreArticle();
        }else{
            storeArticle();
        }
    }

    //收藏
    private void storeArticle(){
        new Thread() {
            @Override
            public void run() {
                try {
                    // The flag changes only after a successful response. Message 2 then carries
                    // true so dealEvent shows the filled favor icon.
                    ResultResponse result= AboutArticle.storeArticle(articleId);
                    if(result.getStatus()== EnumResultStatus.SUCCESS){
                        ToastUtils.showShort("收藏成功");

                        articleDetail.setStored(true);
                        BaseMsgData<Long> msgData=new BaseMsgData<>(2);
                        msgData.setMsgBool(true);
                        LiveEventBus.get("ArticleContentActivity"+articleId).post(msgData);
                    }else{
                        ToastUtils.showShort(result.getStatus().getLabel());
                    }
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }

            }
        }.start();
    }

    //取消收藏
    private void unStoreArticle(){
        new Thread() {
            @Override
            public void run() {
                try {
                    // On success the stored flag becomes false, and message 2 with false restores
                    // the empty favor icon.
                    ResultResponse result= AboutArticle.unStoreArticle(articleId);
                    if(result.getStatus()== EnumResultStatus.SUCCESS){
                        ToastUtils.showShort("取消收藏成功");

                        articleDetail.setStored(false);
                        BaseMsgData<Long> msgData=new BaseMsgData<>(2);
                        msgData.setMsgBool(false);
                        LiveEventBus.get("ArticleContentActivity"+articleId).post(msgData);
                    }else{
                        ToastUtils.showShort(result.getStatus().getLabel());
                    }
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }

            }
        }.start();
    }

    //点赞
    private void likeAction(){
        // Toggles on the current like flag. Unlike favoriting, no login check is made here.
        if(articleDetail.isLike()){
            unLikeArticle();
        }else{
            likeArticle();
        }
    }

    //点赞
    private void likeArticle(){
        new Thread() {
            @Override
            public void run() {
                try {
                    ResultResponse result= AboutArticle.likeArticle(articleId);
                    if(result.getStatus()== EnumResultStatus.SUCCESS){
                        // Flag and count are updated on the shared detail before message 3 is
                        // posted, because dealEvent reads the count from articleDetail, not from
                        // the message.
                        articleDetail.setLike(true);
                        articleDetail.setLikeNum(articleDetail.getLikeNum()+1);
                        BaseMsgData<Long> msgData=new BaseMsgData<>(3);
                        // When the response carries a flag that is true, its message is shown as a
                        // long toast.
                        if(!BaseUtil.isEmpty(result.getDataFlag())&&result.getDataFlag()){
                            ToastUtils.showLong(result.getMsg());
                        }
                        msgData.setMsgBool(true);
                        LiveEventBus.get("ArticleContentActivity"+articleId).post(msgData);
                    }else{
                        ToastUtils.showShort(result.getStatus().getLabel());
                    }
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }

            }
        }.start();
    }

    //取消点赞
    private void unLikeArticle(){
        new Thread() {
            @Override
            public void run() {
                try {
                    ResultResponse result= AboutArticle.unLikeArticle(articleId);
                    if(result.getStatus()== EnumResultStatus.SUCCESS){
                        // The count is decremented and the flag cleared before message 3 refreshes
                        // the icon and the count text.
                        articleDetail.setLikeNum(articleDetail.getLikeNum()-1);
                        articleDetail.setLike(false);
                        BaseMsgData<Long> msgData=new BaseMsgData<>(3);
                        msgData.setMsgBool(false);
                        LiveEventBus.get("ArticleContentActivity"+articleId).post(msgData);
                    }else{
                        ToastUtils.showShort(result.getStatus().getLabel());
                    }
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }

            }
        }.start();
    }

    ////////////////////////////////评论列表/////////////////////////////////////////
    private CommentListAdapter adapter;
    /**
     * Holds the page from the last getComments call. Each call clears it, the worker replaces it
     * with the server list on success, and initRefresh reads it on message 7.
     */
    List<CommentItem> listdata=new ArrayList<>();
    /**
     * One-based comment page number. Load-more increments it before fetching, so 1 means the first
     * page.
     */
    private int pageIdx=1;

    /**
     * Creates the comment adapter with no data and wires its taps. A row tap selects that comment
     * as the reply target; the like area toggles the comment's like, and the delete control
     * removes it.
     */
    private void initCommentInfo() {

        try {

            recyclerView.setLayoutManager(new LinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL,false));

            adapter = new CommentListAdapter(null, articleId);
            recyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener((adapter, view, position) -> {
                if(isFastClick()){
                    // The selected item and its position are kept for message 5, which attaches
                    // the new reply to this comment and refreshes that row.
                    selCommentItem=(CommentItem) adapter.getItem(position);
                    selCommentPotion=position;
                    commentUsId=selCommentItem.getCommentId();
                    // The popup hint reads "回复 " plus the nickname, which tells the user they are
                    // replying to that person.
                    sendActionListener("回复 "+selCommentItem.getNickname()+"：");
                }
            });

            //子项目监听
            adapter.setOnItemChildClickListener((adapter, view, position) -> {
                if(isFastClick()){
                    // Child actions need a login; without one the login screen opens and nothing
                    // is sent.
                    if(Constant.userConfig.isLogin()) {
                        CommentItem selItem = (CommentItem) adapter.getItem(position);
                        if(view.getId()==R.id.item_like_layout){
                            if(selItem.isLike()){
                                unlikeComment(position,selItem);
                            }else{
                                likeComment(position,selItem);
                            }
                        }
                        if(view.getId()==R.id.item_del){
                            deleteComment(selItem);
                        }
                    }else{
                        Bundle bundle=new Bundle();
                        bundle.putInt("entrance",1);
                        readyGo(MeLoginActivity.class,bundle);
                    }
                }
            });

            refreshLayout.setEnableNestedScroll(true);
            // Pull-to-refresh is off, so only load-more at the bottom triggers further pages.
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setOnLoadMoreListener(refreshLayout -> {
                pageIdx=pageIdx+1;
                getComments();
            });

        }catch (Exception e){
            BaseUtil.loge("异常了--->"+e.toString());
        }
    }

    /**
     * Opens the comment input popup with the given hint, keyboard open and drag off, or the login
     * screen when logged out. The submitted text comes back as message 6.
     */
    private void sendActionListener(String hintStr) {

        try {
            if(!Constant.userConfig.isLogin()){
                Bundle bundle=new Bundle();
                bundle.putInt("entrance",1);
                readyGo(MeLoginActivity.class,bundle);
            }else {
                new XPopup.Builder(this)
                        .autoOpenSoftInput(true)
                        .enableDrag(false)
                        .asCustom(new CommentEditBottomPopup(this, hintStr,articleId))
                        .show();
            }
        }catch (Exception e){
            BaseUtil.loge("异常了--->"+e.toString());
        }
    }

    /**
     * Posts a top-level comment. On success it builds a local CommentItem from the returned id,
     * the current user's profile and a "刚刚" date text, and sends it as message 4 so the list can
     * show it without reloading.
     */
    private void addArticleComment(String comment){

        new Thread() {
            @Override
            public void run() {
                try {
                    ResultResponse result= AboutComment.addArticleComment(articleId,comment);
                    if(result.getStatus()== EnumResultStatus.SUCCESS){
                        BaseMsgData<CommentItem> msgData=new BaseMsgData<>(4,comment);
                        CommentItem item=new CommentItem();
                        item.setCommentId(result.getDataId());
                        item.setUserId(Constant.userConfig.getUserId());
                        item.setNickname(Constant.userConfig.getNickname());
                        item.setFaceUrl(Constant.userConfig.getFaceUrl());
                        item.setInsertDate("刚刚");
                        item.setCommentContent(comment);
                        msgData.setOtherData(item);
                        // When the response carries a flag that is true, its message is shown as a
                        // long toast, as in likeArticle.
                        if(!BaseUtil.isEmpty(result.getDataFlag())&&result.getDataFlag()){
                            ToastUtils.showLong(result.getMsg());
                        }
                        LiveEventBus.get("ArticleContentActivity"+articleId).post(msgData);
                    }else{
                        ToastUtils.showShort(result.getStatus().getLabel());
                    }
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    /**
     * Set by the row tap in initCommentInfo. Message 5 reads both to attach a new reply to the
     * right comment and row.
     */
    private CommentItem selCommentItem;
    private int selCommentPotion;
    /**
     * Sends a reply to the comment in commentUsId. On success it posts message 5 with a locally
     * built CommentReplyItem made the same way as in addArticleComment.
     */
    private void addCommentReply(String comment){
        new Thread() {
            @Override
            public void run() {
                try {
                    ResultResponse result= AboutComment.addCommentReply(commentUsId,comment);
                    if(result.getStatus()== EnumResultStatus.SUCCESS){
                        BaseMsgData<CommentReplyItem> msgData=new BaseMsgData<>(5,comment);
                        CommentReplyItem item=new CommentReplyItem();
                        item.setCommentReplyId(result.getDataId());
                        item.setUserId(Constant.userConfig.getUserId());
                        item.setNickname(Constant.userConfig.getNickname());
                        item.setFaceUrl(Constant.userConfig.getFaceUrl());
                        item.setInsertDate("刚刚");
                        item.setReplyContent(comment);
                        msgData.setOtherData(item);
                        LiveEventBus.get("ArticleContentActivity"+articleId).post(msgData);
                    }else{
                        ToastUtils.showShort(result.getStatus().getLabel());
                    }
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    /**
     * Runs on message 7. Page 1 replaces the adapter list. A later page appends its items, or
     * marks the end when empty: for example, page 3 returning nothing calls
     * finishLoadMoreWithNoMoreData.
     */
    private void initRefresh(){
        if(pageIdx==1){
            adapter.setList(listdata);
            refreshLayout.finishRefresh();
        }else{
            if(listdata.size()==0){
                refreshLayout.finishLoadMoreWithNoMoreData();
            }else{
                adapter.addData(listdata);
                refreshLayout.finishLoadMore();
            }
        }
    }

    //获取评论列表
    private void getComments() {

        // Cleared before the request so a failed fetch leaves it empty. Message 7 is posted
        // whether or not the status is SUCCESS, so the load-more indicator still finishes; a
        // failure past page 1 then reads as no more data.
        listdata.clear();

        new Thread() {
            @Override
            public void run() {
                try {
                    RespComments result=AboutComment.getArticleComments(
                            articleId,
                            pageIdx,
                            20);
                    if(result.getStatus()== EnumResultStatus.SUCCESS) {
                        listdata=result.getItems();
                    }
                    BaseMsgData<Long> msgData=new BaseMsgData<>(7);
                    LiveEventBus.get("ArticleContentActivity"+articleId).post(msgData);
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    //删除评论
    private void deleteComment(CommentItem item){
        // Deletes a comment and, on success only, posts message 8 with the same item so dealEvent
        // removes it from the adapter.
        new Thread() {
            @Override
            public void run() {
                try {
                    ResultResponse result= AboutComment.delArticleComment(item.getCommentId());
                    if(result.getStatus()== EnumResultStatus.SUCCESS){
                        BaseMsgData<CommentItem> msgData=new BaseMsgData<>(8);
                        msgData.setOtherData(item);
                        LiveEventBus.get("ArticleContentActivity"+articleId).post(msgData);
                    }
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    //点赞评论
    private void likeComment(int position,CommentItem item){
        // Likes a comment. On success it sets the item's flag and posts message 9 with the row
        // position, which dealEvent uses to change the like count by one and redraw that row.
        new Thread() {
            @Override
            public void run() {
                try {
                    ResultResponse result= AboutComment.likeComment(item.getCommentId());
                    if(result.getStatus()== EnumResultStatus.SUCCESS){
                        BaseMsgData<CommentItem> msgData=new BaseMsgData<>(9);
                        msgData.setOtherData(item);
                        msgData.setOtherId(position);
                        msgData.setMsgBool(true);
                        item.setLike(true);
                        LiveEventBus.get("ArticleContentActivity"+articleId).post(msgData);
                    }
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    //取消点赞评论
    private void unlikeComment(int position,CommentItem item){
        // Unlikes a comment. On success it clears the item's flag and posts message 9 with false
        // so dealEvent lowers the count, never below zero.
        new Thread() {
            @Override
            public void run() {
                try {
                    ResultResponse result= AboutComment.unLikeComment(item.getCommentId());
                    if(result.getStatus()== EnumResultStatus.SUCCESS){
                        BaseMsgData<CommentItem> msgData=new BaseMsgData<>(9);
                        msgData.setOtherData(item);
                        msgData.setOtherId(position);
                        msgData.setMsgBool(false);
                        item.setLike(false);
                        LiveEventBus.get("ArticleContentActivity"+articleId).post(msgData);
                    }
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    //删除评论回复
    private void delCommentReply(long position,CommentReplyItem selSubItem){
        // Deletes a reply. position is the index of its parent comment in the adapter, which
        // message 10 uses to find the reply list to remove from.
        new Thread() {
            @Override
            public void run() {
                try {
                    ResultResponse result= AboutComment.delCommentReply(selSubItem.getCommentReplyId());
                    if(result.getStatus()== EnumResultStatus.SUCCESS){
                        BaseMsgData<CommentReplyItem> msgData=new BaseMsgData<>(10);
                        msgData.setOtherData(selSubItem);
                        msgData.setOtherId(position);
                        LiveEventBus.get("ArticleContentActivity"+articleId).post(msgData);
                    }
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    //点赞回复
    private void likeReply(long position,CommentReplyItem item){
        // Likes a reply. On success it sets its flag and posts message 11 with the parent comment
        // index in otherId.
        new Thread() {
            @Override
            public void run() {
                try {
                    ResultResponse result= AboutComment.likeReply(item.getCommentReplyId());
                    if(result.getStatus()== EnumResultStatus.SUCCESS){
                        BaseMsgData<CommentReplyItem> msgData=new BaseMsgData<>(11);
                        msgData.setOtherData(item);
                        msgData.setOtherId(position);
                        msgData.setMsgBool(true);
                        item.setLike(true);
                        LiveEventBus.get("ArticleContentActivity"+articleId).post(msgData);
                    }
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    //取消点赞回复
    private void unLikeReply(long position,CommentReplyItem item){
        // Unlikes a reply. On success it clears its flag and posts message 11 with false.
        new Thread() {
            @Override
            public void run() {
                try {
                    ResultResponse result= AboutComment.unLikeReply(item.getCommentReplyId());
                    if(result.getStatus()== EnumResultStatus.SUCCESS){
                        BaseMsgData<CommentReplyItem> msgData=new BaseMsgData<>(11);
                        msgData.setOtherData(item);
                        msgData.setOtherId(position);
                        msgData.setMsgBool(false);
                        item.setLike(false);
                        LiveEventBus.get("ArticleContentActivity"+articleId).post(msgData);
                    }
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    //悬浮播放
    private boolean isDrawShow=false;
    /**
     * Static so every instance and the floating control share it. It is the article id of the
     * screen now in front, and 0 after onPause.
     */
    private static long vioArticleId;
    /**
     * The float's play icon, kept so a later article can rebind its click while the float is
     * already showing.
     */
    private static ImageView paly_icon;
    /**
     * The float's progress text, captured when the float is created and set to null when it is
     * dismissed.
     */
    public static TextView schedule_tv;

    /**
     * Ensures the floating audio control exists. Without overlay permission it requests it once
     * and re-enters on grant. If the float exists, its icon is rebound to this article; otherwise
     * it is created.
     */
    private void initVio(){
        try {
            if(!PermissionUtils.isGrantedDrawOverlays()){
                if(!isDrawShow){
                    isDrawShow=true;
                    PermissionUtils.requestDrawOverlays(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            initVio();
                        }
                        @Override
                        public void onDenied() {
                        }
                    });
                }
            }else{

                if(EasyFloat.appFloatIsShow("playFloat")){

                    // Marks this article as current so the rebound icon does nothing while this
                    // screen is in front.
                    vioArticleId=articleId;
                    paly_icon.setOnClickListener(v -> {
                        if(isFastClick()){
                            Bundle bundle=new Bundle();
                            bundle.putString("url",url);
                            bundle.putLong("articleId",articleId);
                            // Reopens the article only while the app is in the foreground and
                            // another article is current. After onPause sets the id to 0, a tap on
                            // the icon reopens this article.
                            if(!InitApplication.isRunInBackground&&vioArticleId!=articleId){
                                readyGo(ArticleContentActivity.class,bundle);
                            }
                        }
                    });

                }else{

                    // The float is tagged "playFloat" so it can be found and dismissed by tag. It
                    // shows at all times, can be dragged, snaps to the nearer horizontal edge and
                    // starts at the end side.
                    EasyFloat.with(this)
                            .setLayout(R.layout.audio_play_control, view -> {
                                ImageView paly_close=view.findViewById(R.id.paly_close);

                                paly_icon=view.findViewById(R.id.paly_icon);
                                paly_icon.setOnClickListener(v -> {
                                    if(isFastClick()){
                                        Bundle bundle=new Bundle();
                                        bundle.putString("url",url);
                                        bundle.putLong("articleId",articleId);
                                        if(!InitApplication.isRunInBackground&&vioArticleId!=articleId){
                                            readyGo(ArticleContentActivity.class,bundle);
                                        }
                                    }
                                });

                                // Closing the float only dismisses it; the dismiss callback below
                                // stops page audio.
                                paly_close.setOnClickListener(v -> EasyFloat.dismissAppFloat("playFloat"));
                            })
                            .setShowPattern(ShowPattern.ALL_TIME)
                            .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                            .setTag("playFloat")
                            .setDragEnable(true)
                            .setGravity(GravityCompat.END)
                            .registerCallbacks(new OnFloatCallbacks() {

                                @Override
                                public void createdResult(boolean b, String s, View view) {

                                    // Captures the progress text view that initSchedule writes to.
                                    schedule_tv=view.findViewById(R.id.schedule_tv);
                                }

                                @Override
                                public void show(View view) {
                                    BaseUtil.log("显示了");
                                }

                                @Override
                                public void hide(View view) {}

                                @Override
                                public void dismiss() {

                                    // Marks the float as closed by the user so initSchedule stops
                                    // recreating it.
                                    isManualStop=true;

                                    //请求音频焦点，让网页里的音频停止播放
                                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

                                    AudioManager.OnAudioFocusChangeListener afChangeListener = focusChange -> {

                                    };

                                    // Up to five attempts are made, stopping at the first granted
                                    // request.
                                    for (int i=0;i<5;i++){
                                        int result = audioManager.requestAudioFocus(afChangeListener,
                                                AudioManager.STREAM_MUSIC,
                                                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                                        if(result==AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
                                            BaseUtil.log("关闭了音频");
                                            break;
                                        }
                                    }

                                    // Cleared so initSchedule sees the float as gone.
                                    schedule_tv=null;
                                }

                                @Override
                                public void touchEvent(View view, @NonNull MotionEvent motionEvent) {}

                                @Override
                                public void drag(@NonNull View view, @NonNull MotionEvent motionEvent) {}

                                @Override
                                public void dragEnd(View view) {}
                            })
                            .show();
                }
            }
        }catch (Exception e){
            BaseUtil.loge("initVio异常了--->"+e.toString());
        }
    }

    /**
     * Set only by the float's dismiss callback. Once true, initSchedule no longer recreates the
     * float, in this instance or any later one.
     */
    private static boolean isManualStop;

    /**
     * Writes the formatted progress into the float when it exists. If the float is gone and was
     * not closed by the user, it recreates it through initVio.
     */
    private void initSchedule(long duration){
        try {
            if(!BaseUtil.isEmpty(schedule_tv)){
                String schedule_time= BaseUtil.second2minute(duration);
                schedule_tv.setText(schedule_time);
            }else{
                if(!isManualStop){
                    initVio();
                }
            }
        }catch (Exception e){
            BaseUtil.loge("initSchedule异常了--->"+e.toString());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Clears the current article id so the floating icon's tap can reopen the article that was
        // left.
        vioArticleId=0;
    }

    private void initEvent(){

        // Subscribes on this article's own channel, so several open article screens do not receive
        // each other's messages. Delivery is tied to this activity's lifecycle.
        LiveEventBus.get("ArticleContentActivity"+articleId, BaseMsgData.class).observe(this, this::dealEvent);
    }

    /**
     * Main-thread handler for every message on this article's channel, chosen by message id. Each
     * id is tested on its own, so only the matching block runs, and one catch logs any failure.
     */
    private void dealEvent(@NonNull BaseMsgData msgData) {

        try {

            if(msgData.getMsgId()==1){
                initDetail();
            }

            if(msgData.getMsgId()==2){
                if(msgData.isMsgBool()){
                    btn_favor.setImageResource(R.drawable.icon_favor_as);
                }else{
                    btn_favor.setImageResource(R.drawable.icon_favor_s);
                }
            }

            if(msgData.getMsgId()==3){
                if(msgData.isMsgBool()){
                    btn_likegood.setImageResource(R.drawable.icon_likegood_s);
                }else{
                    btn_likegood.setImageResource(R.drawable.icon_likegood);
                }
                // The count is read from articleDetail, which the like threads update before
                // posting. A count of zero clears the text.
                if(articleDetail.getLikeNum()>0){
                    likegood_num.setText(""+articleDetail.getLikeNum());
                }else{
                    likegood_num.setText("");
                }
            }

            if(msgData.getMsgId()==4){
                CommentItem item=(CommentItem) msgData.getOtherData();
                adapter.addData(item);
                // Scrolls to the top of the comment section so the new comment is in view.
                scroll_view.scrollTo(0, comment_layout.getTop());
            }

            if(msgData.getMsgId()==5){
                CommentReplyItem item=(CommentReplyItem) msgData.getOtherData();

                // The new reply goes first in the selected comment's reply list, creating the list
                // when empty. The row is then redrawn, and the reply target and hint are reset.
                if(BaseUtil.isEmpty(selCommentItem.getItems())){
                    List<CommentReplyItem> list=new ArrayList<>();
                    list.add(0,item);
                    selCommentItem.setItems(list);
                }else{
                    selCommentItem.getItems().add(0,(CommentReplyItem) msgData.getOtherData());
                }

                adapter.setData(selCommentPotion,selCommentItem);
                commentUsId=0;
                input_comment.setHint("写评论");
            }

            if(msgData.getMsgId()==6){
                String comment=msgData.getMsgContent();
                // commentUsId of 0 means the text is an article comment; otherwise it is a reply
                // to that comment id.
                if(commentUsId==0) {
                    addArticleComment(comment);
                }else{
                    addCommentReply(comment);
                }
            }

            if(msgData.getMsgId()==7){
                initRefresh();
            }

            if(msgData.getMsgId()==8){
                CommentItem item=(CommentItem) msgData.getOtherData();
                // The item is removed from both the adapter and the last fetched page.
                adapter.remove(item);
                listdata.remove(msgData.getOtherData());
            }

            if(msgData.getMsgId()==9){
                CommentItem item=(CommentItem) msgData.getOtherData();
                int likeNum;
                // Liking adds one. Unliking subtracts one but stays at zero: a count of 4 becomes
                // 3, and 0 stays 0.
                if(msgData.isMsgBool()){
                    likeNum=item.getLikeNum()+1;
                }else if(item.getLikeNum()>0){
                    likeNum=item.getLikeNum()-1;
                }else{
                    likeNum=0;
                }
                item.setLikeNum(likeNum);
                List<CommentItem> list=adapter.getData();
                list.set((int)msgData.getOtherId(),item);
                // The payload lets the adapter redraw only part of the row at that position.
                adapter.notifyItemChanged((int)msgData.getOtherId(), CommentListAdapter.ITEM_0_PAYLOAD);
            }

            if(msgData.getMsgId()==10){
                CommentReplyItem item=(CommentReplyItem) msgData.getOtherData();
                // otherId holds the parent comment's index, from delCommentReply.
                int count=(int)msgData.getOtherId();
                adapter.getData().get(count).getItems().remove(item);
                adapter.setData(count,adapter.getData().get(count));
            }

            if(msgData.getMsgId()==11){
                CommentReplyItem item=(CommentReplyItem) msgData.getOtherData();

                int count=(int)msgData.getOtherId();

                int likeNum;
                // The same count rule as message 9 is applied to the reply object that was sent.
                if(msgData.isMsgBool()){
                    likeNum=item.getLikeNum()+1;
                }else if(item.getLikeNum()>0){
                    likeNum=item.getLikeNum()-1;
                }else{
                    likeNum=0;
                }
                item.setLikeNum(likeNum);

                List<CommentReplyItem> list=adapter.getData().get(count).getItems();
                // Finds the reply in the parent's list by id and sets its like flag from the
                // message, stopping at the first match.
                for (CommentReplyItem replyItem:list){
                    if(replyItem.getCommentReplyId()==item.getCommentReplyId()){
                        replyItem.setLike(msgData.isMsgBool());
                        break;
                    }
                }

                adapter.getData().get(count).setItems(list);
                // The parent comment row is redrawn so the updated reply shows.
                adapter.setData((int)msgData.getOtherId(),adapter.getData().get(count));
            }

            if(msgData.getMsgId()==12){

                // Deleting a reply needs a login; without one the login screen opens and nothing
                // is sent.
                if(Constant.userConfig.isLogin()){
                    CommentReplyItem selSubItem=(CommentReplyItem) msgData.getOtherData();
                    delCommentReply(msgData.getOtherId(),selSubItem);
                }else{
                    Bundle bundle=new Bundle();
                    bundle.putInt("entrance",1);
                    readyGo(MeLoginActivity.class,bundle);
                }
            }

            if(msgData.getMsgId()==13){
                CommentReplyItem item=(CommentReplyItem) msgData.getOtherData();
                // The reply's current like flag decides between unlike and like. otherId carries
                // the parent comment index.
                if(item.isLike()){
                    unLikeReply(msgData.getOtherId(),item);
                }else{
                    likeReply(msgData.getOtherId(),item);
                }
            }

            if(msgData.getMsgId()==14){
                // Similar articles arrived, so the related list is built.
                intAlikeArticles();
            }

        }catch (Exception e){
            BaseUtil.loge("异常了--->"+e.toString());
        }
    }
}
