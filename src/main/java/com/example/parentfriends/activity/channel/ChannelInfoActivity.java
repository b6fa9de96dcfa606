/*
 * Channel detail screen: it reads channelId from the launching intent, registers an observer on
 * the "ChannelInfoActivity" event key, then starts three background threads that load the channel
 * header, the hot topics and the sub-channel list. Each thread stores its result in a field and
 * posts a message id (3, 1 or 2) on that key, and the observer turns the stored data into views on
 * the main thread. The fields channelData, topicList and subChannelList are thus written by worker
 * threads and read by the observer.
 */
package com.example.parentfriends.activity.channel;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.parentfriends.R;
import com.example.parentfriends.activity.BaseActivity;
import com.example.parentfriends.activity.find.HotTopicListActivity;
import com.example.parentfriends.activity.find.TopicInfoActivity;
import com.example.parentfriends.adapter.ChannelPagerAdapter;
import com.example.parentfriends.adapter.HotAdapter;
import com.example.parentfriends.apiClient.AboutChannel;
import com.example.parentfriends.apiClient.AboutTopic;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.enums.EnumTopicPos;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.example.parentfriends.bean.result.ChannelItem;
import com.example.parentfriends.bean.result.RespChannelDetail;
import com.example.parentfriends.bean.result.RespChannels;
import com.example.parentfriends.bean.result.RespTopics;
import com.example.parentfriends.bean.result.TopicItem;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.SizeUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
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
 * 频道详情
 */
public class ChannelInfoActivity extends BaseActivity {
    private ImageView btn_back;
    private TextView title;

    private TextView head_title, head_numdesc,head_desc;
    private ImageView head_img;
    private ConstraintLayout hot_layout;
    private RefreshLayout refreshLayout;
    /**
     * Starts as an empty object so initInfo can read it without a null check; only a successful
     * detail response replaces it.
     */
    private RespChannelDetail channelData = new RespChannelDetail();

    private HotAdapter hotAdapter;
    private RecyclerView hot_recyclerView;
    private List<TopicItem> topicList = new ArrayList<>();
    /**
     * Becomes true once the hot section has been built with at least one topic; later hot-list
     * messages then only update the adapter's data.
     */
    private boolean isLoadHot = false;

    private TextView hot_title_more;

    private ViewPager mViewPager;
    private List<ChannelItem> subChannelList = new ArrayList<>();

    /**
     * Stays 0 when the intent extras carry no "channelId".
     */
    private long channelId = 0;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_channel_info);
        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(view -> finish());

        title = findViewById(R.id.title);
        head_title = findViewById(R.id.head_title);
        head_img = findViewById(R.id.head_img);
        head_numdesc = findViewById(R.id.head_numdesc);
        head_desc = findViewById(R.id.head_desc);
        hot_layout = findViewById(R.id.hot_layout);
        refreshLayout = findViewById(R.id.refreshLayout);
        hot_recyclerView = findViewById(R.id.hot_recyclerView);
        mViewPager = findViewById(R.id.view_pager);
        hot_title_more = findViewById(R.id.hot_title_more);
    }



    @Override
    protected void initData() {
        Bundle bundle =  getIntent().getExtras();
        // The launching intent must carry extras, because getExtras() returns null otherwise and
        // this call would throw.
        channelId = bundle.getLong("channelId",0);

        // The observer is registered before the loading threads start, so their messages have a
        // handler.
        initEvent();
        getChannelDetail();

        getHotList();

        getSubTab();

    }

    private void initInfo() {
        try {
            title.setText(channelData.getChannelName());
            head_title.setText(channelData.getChannelName());

            Glide.with(this).load(channelData.getChannelIcon())
                    .error(R.drawable.icon_errimg)
                    .fallback(R.drawable.icon_errimg)
                    .apply(
                            new RequestOptions().transform(
                                    new CenterInside(),
                                    new RoundedCorners(SizeUtil.dp2px(4))))
                    .into(head_img);

            String articleNum = "0";
            // When BaseUtil.isEmpty reports the count as empty the header reads "0篇"; otherwise
            // the count is shortened by nToStr.
            if (BaseUtil.isEmpty(channelData.getArticleNum())) {
                articleNum = "0";
            } else {
                articleNum = nToStr(channelData.getArticleNum().intValue());
            }
            articleNum+="篇";
            head_numdesc.setText(articleNum);

            head_desc.setText(channelData.getChannelDesc());

        } catch (Exception e) {
            // A failure while filling the header is logged, and any fields not yet set keep their
            // previous text.
            BaseUtil.loge("异常了--->" + e.toString());
        }

    }

    private void getChannelDetail() {
        new Thread() {
            @Override
            public void run() {
                try {
                    RespChannelDetail data = AboutChannel.getChannelDetail(channelId);
                    // Only a successful response replaces channelData and posts message 3; on any
                    // other status or an exception nothing is posted and the header is not
                    // redrawn.
                    if (data.getStatus() == EnumResultStatus.SUCCESS) {
                        channelData = data;
                        BaseMsgData msgData = new BaseMsgData<>(3L);
                        LiveEventBus.get("ChannelInfoActivity").post(msgData);
                    }

                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    /**
     * Counts of five or more digits are cut to whole ten-thousands followed by "w+": 123456 has
     * six digits, loses its last four and becomes "12w+", while 9999 stays "9999".
     */
    private String nToStr(int n) {
        try {
            String nToStr = "" + n;
            String numStr = String.valueOf(n);
            if (numStr.length() >= 5) {
                return numStr.substring(0, numStr.length() - 4) + "w+";
            } else {
                return nToStr;
            }
        } catch (Exception e) {
            return "0";
        }
    }


    /**
     * The hot section is built only when topicList is non-empty, and is then marked loaded. The
     * pull-to-refresh listener is installed on every call, so refresh works only after the first
     * hot-list message has arrived.
     */
    private void initHotList() {
        if (topicList.size() > 0) {
            isLoadHot = true;
            hot_layout.setVisibility(View.VISIBLE);
            // Both the "more" link and item taps go through the shared isFastClick check, so a tap
            // within 500 ms of any earlier check is ignored.
            hot_title_more.setOnClickListener(view -> {
                if(isFastClick()){
                    Bundle bundle = new Bundle();
                    bundle.putLong("channelId",channelId);
                    readyGo(HotTopicListActivity.class,bundle);
                }

            });
            hot_recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            hotAdapter = new HotAdapter(topicList);
            hot_recyclerView.setAdapter(hotAdapter);

            hotAdapter.setOnItemClickListener((adapter, view, position) -> {
                if(isFastClick()){
                    // The tapped row's topic id is passed to TopicInfoActivity as "topicId".
                    TopicItem topicItem = (TopicItem) adapter.getItem(position);
                    Bundle bundle = new Bundle();
                    bundle.putLong("topicId",topicItem.getTopicInfoId());
                    readyGo(TopicInfoActivity.class,bundle);
                }
            });
        }

        // A refresh reloads the header and hot topics, then asks the selected sub-channel tab's
        // fragment to reload by posting message 2 on "ChannelArticleFragment" plus that
        // sub-channel's id.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            getChannelDetail();
            getHotList();
            // Before the sub-tabs have loaded the list is empty and there is no current tab to
            // refresh.
            if(BaseUtil.isEmpty(subChannelList)){
                return;
            }
            // The pager position can index subChannelList directly because the pager adapter was
            // built from that same list, with "全部" at position 0.
            long articleChannelId = subChannelList.get(mViewPager.getCurrentItem()).getChannelInfoId();
            BaseMsgData msgData = new BaseMsgData<>(2L);
            LiveEventBus.get("ChannelArticleFragment"+articleChannelId).post(msgData);
        });

        // Load-more is turned off, leaving only pull-to-refresh.
        refreshLayout.setEnableLoadMore(false);
    }

    private void getHotList() {
        // A fresh list: the one shown is the hot adapter's, so it is not emptied under it.
        topicList = new ArrayList<>();
        new Thread() {
            @Override
            public void run() {
                try {
                    RespTopics data = AboutTopic.getTopics(EnumTopicPos.CHANNEL, channelId, null, 1, 3);
                    if (data.getStatus() == EnumResultStatus.SUCCESS) {
                        topicList = data.getItems();
                    }

                    // Message 1 is posted even on a non-success status, so the observer still runs
                    // with the fresh empty list: it hides a hot section that is already built, or
                    // skips building one.
                    BaseMsgData msgData = new BaseMsgData<>(1L);
                    LiveEventBus.get("ChannelInfoActivity").post(msgData);

                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    /**
     * Runs on each message 2 and builds a new pager adapter and tab navigator from subChannelList;
     * the title count is read from the list whenever the navigator asks for it.
     */
    private void initSubTab() {
        ChannelPagerAdapter mAdapter = new ChannelPagerAdapter(getSupportFragmentManager(), subChannelList);
        mViewPager.setAdapter(mAdapter);

        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return subChannelList == null ? 0 : subChannelList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                // Each title shows the sub-channel name, and tapping it moves the pager to the
                // same index.
                simplePagerTitleView.setText(subChannelList.get(index).getChannelName());
                simplePagerTitleView.setNormalColor(Color.parseColor("#8C000000"));
                simplePagerTitleView.setSelectedColor(Color.BLACK);
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setPadding(SizeUtil.dp2px(12), 0, SizeUtil.dp2px(12), 0);
                simplePagerTitleView.setOnClickListener(view -> {
                    mViewPager.setCurrentItem(index);
                });

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setLineHeight(SizeUtil.dp2px(1));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                linePagerIndicator.setColors(Color.parseColor("#FF000000"));

                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Binding keeps the indicator line and the selected title in step with pager swipes.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    /**
     * Loads this channel's sub-channels and always puts a "全部" entry first, which uses the parent
     * channelId with the all flag set; a non-success status therefore still yields one tab from
     * the initially empty list.
     */
    private void getSubTab() {
        new Thread() {
            @Override
            public void run() {
                try {
                    RespChannels data = AboutChannel.getChannel(channelId,null, false);
                    if (data.getStatus() == EnumResultStatus.SUCCESS) {
                        subChannelList = data.getItems();
                    }

                    ChannelItem channel = new ChannelItem();
                    channel.setChannelInfoId(channelId);
                    channel.setAll(true);
                    channel.setChannelName("全部");
                    // Index 0 matters because the pager and titles follow list order, so "全部" is
                    // the first tab and the one the pager opens on.
                    subChannelList.add(0,channel);

                    BaseMsgData msgData = new BaseMsgData<>(2L);
                    LiveEventBus.get("ChannelInfoActivity").post(msgData);

                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    private void initEvent() {
        // Tied to this activity's lifecycle, so messages are handled on the main thread while the
        // screen is active: 1 refreshes the hot section, 2 builds the sub-tabs, 3 fills the header
        // and 4 ends the refresh animation.
        LiveEventBus.get("ChannelInfoActivity", BaseMsgData.class).observe(this, data -> {
            if (data.getMsgId() == 1) {
                if (isLoadHot) {
                    if (topicList.size() > 0) {
                        hotAdapter.setList(topicList);
                        hot_layout.setVisibility(View.VISIBLE);
                    } else {
                        hot_layout.setVisibility(View.GONE);
                    }

                } else {
                    initHotList();
                }
            }
            if (data.getMsgId() == 2) {
                initSubTab();
            }

            if (data.getMsgId() == 3) {
                initInfo();
            }

            if(data.getMsgId()==4){
                refreshLayout.finishRefresh();
            }
        });
    }

}
