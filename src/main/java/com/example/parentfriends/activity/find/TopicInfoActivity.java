/*
 * Shows one topic's detail page: a header image, title, favourite state, article count,
 * description and a tabbed pager of the topic's content. Each AboutTopic call runs on a plain
 * background thread and reports back only by posting a BaseMsgData message on the
 * "TopicInfoActivity" LiveEventBus channel. The observer registered in initEvent handles those
 * messages on this activity's lifecycle and updates the views. Pull-to-refresh reloads the detail
 * and asks the visible tab's fragment, through that fragment's own channel, to reload as well.
 */
package com.example.parentfriends.activity.find;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.eric.android.view.ExpandableTextView;
import com.example.parentfriends.adapter.ChannelArticleListAdapter;
import com.example.parentfriends.R;
import com.example.parentfriends.activity.BaseActivity;
import com.example.parentfriends.activity.user.MeLoginActivity;
import com.example.parentfriends.adapter.TopicPagerAdapter;
import com.example.parentfriends.apiClient.AboutTopic;
import com.example.parentfriends.base.Constant;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.enums.EnumTopicTemp;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.example.parentfriends.bean.result.RespTopicDetail;
import com.example.parentfriends.bean.result.ResultResponse;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.SizeUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 话题详情页
 */
public class TopicInfoActivity extends BaseActivity {

    private ImageView  btn_back;

    private ImageView topic_head;

    private TextView topic_title;

    private ImageView topic_favor;

    private TextView topic_num;

    private ExpandableTextView topic_desc;

    private ViewPager mViewPager;

    /**
     * Starts as an empty detail so reads before the first successful load don't hit null.
     * getTopicInfo's worker thread replaces it wholesale.
     */
    private RespTopicDetail topicInfo = new RespTopicDetail();

    /**
     * Read from the "topicId" extra, and 0 when that extra is absent.
     */
    private long topicId;

    /**
     * Decides whether a tap on topic_favor stores or unstores the topic. Only messages 2 and 3 and
     * each detail load change it; the tap itself does not.
     */
    private boolean isFavor;

    private SmartRefreshLayout refreshLayout;

    /**
     * Guards initTopicTab so that a refresh which reloads the detail doesn't rebuild the pager
     * adapter and indicator.
     */
    private boolean isLoadTab = false;

    @Override
    protected void initView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_topic_info);

        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(view -> finish());

        topic_head = findViewById(R.id.topic_head);
        topic_title = findViewById(R.id.topic_title);
        topic_favor = findViewById(R.id.topic_favor);
        topic_num = findViewById(R.id.topic_num);
        // A tap acts only when isFastClick() returns true. A logged-out user is sent to the login
        // screen with entrance 1 instead of changing the favourite.
        topic_favor.setOnClickListener(view -> {
            if (isFastClick()) {
                if (!Constant.userConfig.isLogin()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("entrance", 1);
                    readyGo(MeLoginActivity.class, bundle);
                } else {
                    // 登录过了
                    if (isFavor) {
                        // The icon and isFavor stay unchanged here; they change only when the
                        // server confirms and message 3 or 2 arrives.
                        unStoreTopic();
                    } else {
                        storeTopic();
                    }
                }
            }
        });
        topic_desc = findViewById(R.id.topic_desc);
        refreshLayout = findViewById(R.id.refreshLayout);
        mViewPager = findViewById(R.id.view_pager);
    }

    @Override
    protected void initData() {
        // getExtras() is assumed non-null, so the activity must be started with extras.
        Bundle ext = getIntent().getExtras();
        topicId = ext.getLong("topicId",0);
        // The bus observer is registered before getTopicInfo runs, so it already exists when the
        // success message is posted.
        initEvent();
        getTopicInfo();
        initRefresh();
    }

    private void initRefresh() {
        try {
            // A refresh reloads the header through getTopicInfo and also posts message 2, carrying
            // the current tab index, to the fragment channel behind that tab.
            refreshLayout.setOnRefreshListener(refreshLayout2 -> {
                getTopicInfo();
                long currentItem = mViewPager.getCurrentItem();
                BaseMsgData<Integer> baseMsgData = new BaseMsgData<>(2L);
                baseMsgData.setOtherId(currentItem);
                // The tab layout depends on the template. MIXED has two tabs (内容, 相关话题), so index
                // 1 goes to the collection channel. Otherwise there are three tabs (文章, 合辑, 相关话题):
                // index 0 goes to articles, and 1 or 2 go to collections. Before the first load,
                // topicInfo is the empty default and decides the branch.
                if (topicInfo.getTopicTemp() == EnumTopicTemp.MIXED){
                    if (currentItem == 1) {
                        LiveEventBus.get("TopicCollectionFragment").post(baseMsgData);
                    } else {
                        LiveEventBus.get("TopicArticleFragment").post(baseMsgData);
                    }
                } else {
                    if (currentItem != 0) {
                        LiveEventBus.get("TopicCollectionFragment").post(baseMsgData);
                    } else {
                        LiveEventBus.get("TopicArticleFragment").post(baseMsgData);
                    }
                }
            });
            // Load-more is turned off; only pull-down refresh is used.
            refreshLayout.setEnableLoadMore(false);
        } catch (Exception e) {
            BaseUtil.loge("异常了--->" + e.toString());
        }
    }

    /**
     * Fetches the detail off the main thread. On success the result replaces topicInfo and message
     * 1 triggers the UI update; a failed status only shows its label, and an exception is only
     * logged.
     */
    private void getTopicInfo() {
        new Thread() {
            @Override
            public void run() {
                try {
                    RespTopicDetail topicInfo = AboutTopic.getTopicDetail(topicId);
                    if (topicInfo.getStatus() == EnumResultStatus.SUCCESS) {
                        // The field is written from the worker thread and read back by the UI only
                        // after the bus delivers message 1.
                        TopicInfoActivity.this.topicInfo = topicInfo;
                        BaseMsgData<Integer> baseMsgData = new BaseMsgData<>(1L);
                        LiveEventBus.get("TopicInfoActivity").post(baseMsgData);
                    } else {
                        ToastUtils.showShort(topicInfo.getStatus().getLabel());
                    }
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    /**
     * Fills the header from topicInfo and runs from the message-1 observer. An exception part-way
     * is logged, and the views already set are left as they are.
     */
    private void initTopicInfo() {
        try {
            RequestOptions options = new RequestOptions().priority(Priority.HIGH);
            options.transform(new CenterCrop());
            Glide.with(this).asBitmap()
                    .load(this.topicInfo.getTopicImgs()).apply(options)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // The ratio is always the long side over the short side, so it is at
                            // least 1 in either orientation: 300×280 gives 1.07, and 200×400 gives
                            // 2.0.
                            int imgWidth = resource.getWidth();
                            int imgHeight = resource.getHeight();
                            float imgRatio;
                            if (imgWidth > imgHeight) {
                                imgRatio = (float) imgWidth / imgHeight;
                            } else {
                                imgRatio = (float) imgHeight / imgWidth;
                            }
                            // Near-square images (ratio up to 1.1) are set directly. If their
                            // height is under 158dp, they are first passed through
                            // ChannelArticleListAdapter.bigSize with a 158dp square target. For
                            // example, a 300px-high bitmap on a 3x-density screen is 100dp and
                            // takes that path.
                            if (imgRatio <= 1.1) {
                                // 近似方图：过小时放大到 158dp
                                if (SizeUtil.px2dp(imgHeight) < 158) {
                                    topic_head.setImageBitmap(
                                            ChannelArticleListAdapter.bigSize(resource, SizeUtil.dp2px(158), SizeUtil.dp2px(158))
                                    );
                                } else {
                                    topic_head.setImageBitmap(resource);
                                }
                            } else {
                                // Clearly non-square bitmaps go through Glide again with the same
                                // high-priority centre-crop options, showing icon_errimg on error
                                // or for a null model.
                                Glide.with(TopicInfoActivity.this).load(resource)
                                        .error(R.drawable.icon_errimg).fallback(R.drawable.icon_errimg)
                                        .apply(options).into(topic_head);
                            }
                        }
                    });
            topic_title.setText(this.topicInfo.getTopicTitle());
            // The favourite state comes from the server on every load, so a refresh overrides the
            // local isFavor.
            isFavor = this.topicInfo.isStored();
            if (isFavor) {
                topic_favor.setImageResource(R.drawable.icon_favor_as);
            } else {
                topic_favor.setImageResource(R.drawable.icon_favor_ts);
            }
            // Shows, for example, "- 共 12 篇 -" for an article count of 12.
            topic_num.setText("- 共 " + this.topicInfo.getArticleNum() + " 篇 -");
            topic_desc.setText(this.topicInfo.getTopicDesc());
        } catch (Exception e) {
            BaseUtil.loge("异常了--->" + e.toString());
        }
    }

    /**
     * Posts message 2 on success, and the observer then shows the filled icon and sets isFavor.
     */
    private void storeTopic() {
        new Thread() {
            @Override
            public void run() {
                try {
                    ResultResponse resultResponse = AboutTopic.storeTopic(topicId);
                    if (resultResponse.getStatus() == EnumResultStatus.SUCCESS) {
                        BaseMsgData<Integer> baseMsgData = new BaseMsgData<>(2L);
                        LiveEventBus.get("TopicInfoActivity").post(baseMsgData);
                    } else {
                        ToastUtils.showShort(resultResponse.getStatus().getLabel());
                    }
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    /**
     * Mirrors storeTopic: message 3 on success resets the icon and clears isFavor.
     */
    private void unStoreTopic() {
        new Thread() {
            @Override
            public void run() {
                try {
                    ResultResponse resultResponse = AboutTopic.unStoreTopic(topicId);
                    if (resultResponse.getStatus() == EnumResultStatus.SUCCESS) {

                        BaseMsgData<Integer> baseMsgData = new BaseMsgData<>(3L);
                        LiveEventBus.get("TopicInfoActivity").post(baseMsgData);
                    } else {
                        ToastUtils.showShort(resultResponse.getStatus().getLabel());
                    }
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    /**
     * Builds the tabs from the loaded template and binds a MagicIndicator navigator to the
     * ViewPager. TopicPagerAdapter receives the title list and topicId.
     */
    private void initTopicTab() {
        // The flag is set before the try, so a build that throws is not retried on later loads.
        isLoadTab = true;
        try {
            String[] titles = {"文章", "合辑", "相关话题"};
            String[] resTitles = {"内容", "相关话题"};
            // The size of this list sets the page count for both the pager adapter and the
            // navigator. MIXED selects the two-title set.
            List<String> mDataList = Arrays.asList(this.topicInfo.getTopicTemp() == EnumTopicTemp.MIXED ? resTitles : titles);
            TopicPagerAdapter topicPagerAdapter = new TopicPagerAdapter(getSupportFragmentManager(), mDataList, this.topicId);
            mViewPager.setAdapter(topicPagerAdapter);
            MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
            CommonNavigator commonNavigator = new CommonNavigator(this);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return mDataList == null ? 0 : mDataList.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, int index) {
                    SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                    titleView.setText(mDataList.get(index));
                    // Unselected titles are black at about 55% alpha (0x8C of 0xFF); the selected
                    // title is solid black.
                    titleView.setNormalColor(Color.parseColor("#8C000000"));
                    titleView.setSelectedColor(Color.BLACK);
                    titleView.setTextSize(15);
                    titleView.setPadding(SizeUtil.dp2px(12), 0, SizeUtil.dp2px(12), 0);
                    // Tapping a title selects the matching page. ViewPagerHelper keeps the
                    // indicator in step when the user swipes.
                    titleView.setOnClickListener(v -> mViewPager.setCurrentItem(index));
                    return titleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    // Wrap-content mode sizes the 1dp underline to the width of the title text.
                    indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                    indicator.setLineHeight(SizeUtil.dp2px(1));
                    indicator.setStartInterpolator(new AccelerateInterpolator());
                    indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                    indicator.setColors(Color.parseColor("#FF000000"));
                    return indicator;
                }
            });
            magicIndicator.setNavigator(commonNavigator);
            ViewPagerHelper.bind(magicIndicator, mViewPager);
        } catch (Exception e) {
            BaseUtil.loge("异常了--->" + e.toString());
        }
    }

    private void initEvent() {
        // Handles every message for this screen: 1 means the detail loaded, 2 stored, 3 unstored,
        // and 4 ends the refresh. Passing this activity as owner ties delivery to its lifecycle.
        LiveEventBus.get("TopicInfoActivity", BaseMsgData.class).observe(this, baseMsgData -> {
            if (baseMsgData.getMsgId() == 1) {
                // 话题信息加载
                initTopicInfo();
                // After the first load, a reload updates only the header, because the tabs are
                // created once.
                if (!isLoadTab)
                    initTopicTab();
            }
            if (baseMsgData.getMsgId() == 2) {
                // 收藏话题
                topic_favor.setImageResource(R.drawable.icon_favor_as);
                isFavor = true;
                ToastUtils.showShort("收藏成功，请到我的收藏中查看");
            }
            if (baseMsgData.getMsgId() == 3) {
                // 收藏取消
                topic_favor.setImageResource(R.drawable.icon_favor_ts);
                isFavor = false;
                ToastUtils.showShort("取消收藏成功");
            }
            // Stops the pull-to-refresh spinner. In this file, this is the only place that ends a
            // refresh.
            if (baseMsgData.getMsgId() == 4) {
                // 结束刷新
                refreshLayout.finishRefresh();
            }
        });
    }

}
