/*
 * Shows one channel's feed page: a row of child-channel tabs, an optional banner header, an
 * optional hot-topic header and a paged article list with pull-to-refresh and load-more. Each
 * loader runs its network call on a new thread, stores the result in a field, then posts a
 * BaseMsgData with a numeric id on the LiveEventBus key "FindContentFragment" plus the channel id.
 * The observer set up in initEvent reads that field and updates the views: 1 for banner, 2 for hot
 * topics, 3 for an article page, 4 for scroll to top and refresh, 5 for child tabs. A channel id
 * of 0 switches the banner, topic and article requests to their home or recommended form and skips
 * the child tabs. The list state pageIdx, selChannelId, isAll and requestIdx is shared by the tab
 * clicks, the refresh listeners and the loaders.
 */
package com.example.parentfriends.fragment.find;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.example.parentfriends.R;
import com.example.parentfriends.activity.channel.ChannelInfoActivity;
import com.example.parentfriends.activity.find.ArticleContentActivity;
import com.example.parentfriends.activity.find.HotTopicListActivity;
import com.example.parentfriends.activity.find.TopicInfoActivity;
import com.example.parentfriends.activity.h5.H5Activity;
import com.example.parentfriends.activity.popup.ShieldAttachPopup;
import com.example.parentfriends.adapter.ArticleListAdapter;
import com.example.parentfriends.adapter.FindBannerAdapter;
import com.example.parentfriends.adapter.HotAdapter;
import com.example.parentfriends.apiClient.AboutArticle;
import com.example.parentfriends.apiClient.AboutChannel;
import com.example.parentfriends.apiClient.AboutInformation;
import com.example.parentfriends.apiClient.AboutTopic;
import com.example.parentfriends.bean.enums.EnumAdvertPos;
import com.example.parentfriends.bean.enums.EnumJumpType;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.enums.EnumTopicPos;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.example.parentfriends.bean.event.SelectDateValue;
import com.example.parentfriends.bean.result.ArticleItem;
import com.example.parentfriends.bean.result.BannerItem;
import com.example.parentfriends.bean.result.ChannelItem;
import com.example.parentfriends.bean.result.RespArticles;
import com.example.parentfriends.bean.result.RespBanner;
import com.example.parentfriends.bean.result.RespChannels;
import com.example.parentfriends.bean.result.RespTopics;
import com.example.parentfriends.bean.result.TopicItem;
import com.example.parentfriends.fragment.BaseFragment;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.SizeUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

//发现底部内容界面
public class FindContentFragment extends BaseFragment {
    private RefreshLayout refreshLayout;
    private RecyclerView rvRecyclerView;
    private Banner banner;//轮播图
    private View banner_view;//轮播图
    private FindBannerAdapter bannerAdapter;//轮播图
    /**
     * Top-level channel taken from the arguments; it also forms the event-bus key, so pages of
     * different channels do not receive each other's messages.
     */
    private long channelId;
    private List<ChannelItem> childChannel = new ArrayList<>();//子频道
    private List<BannerItem> bannerList = new ArrayList<>();//轮播图数据
    private boolean isLoadBanner = false;//是否已加载轮播图
    private View hot_layout;
    private RecyclerView hot_recyclerView;
    private HotAdapter hotAdapter;
    private List<TopicItem> topicList = new ArrayList<>();//话题列表
    private boolean isLoadHot = false;//是否已加载热门
    private ArticleListAdapter adapter;
    private List<ArticleItem> articleList = new ArrayList<>();//文章列表
    /**
     * The loader thread reads this only when it runs, so a refresh or tab switch resets it to 1
     * before calling getArticleList, and load-more increments it first.
     */
    private int pageIdx = 1;//页码
    private long requestIdx = 0;//最近一次列表请求的序号
    /**
     * True while the selected tab is the "全部" tab carrying channelId; when false, the loader
     * blanks every article's channel name and passes false to getArticles.
     */
    private boolean isAll = true;//是否是全部
    private HorizontalScrollView child_scrollview;
    private LinearLayout child_layout;
    /**
     * Starts equal to channelId and is replaced by a tab's id on click; a value of 0 makes
     * getArticleList use the recommended-articles call instead of the channel call.
     */
    private long selChannelId;//选择的子频道ID

    /**
     * The id is stored under "channelId"; initData reads it back with 0 as the default, which
     * selects the home variant of every request.
     */
    public static FindContentFragment newInstance(long channelId) {
        FindContentFragment fragment = new FindContentFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("channelId", channelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_find_content);
        refreshLayout = findViewById(R.id.refreshLayout);
        rvRecyclerView = findViewById(R.id.recyclerView);
        child_scrollview = findViewById(R.id.child_scrollview);
        child_layout = findViewById(R.id.child_layout);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        channelId = getArguments().getLong("channelId", 0);
        selChannelId = channelId;
        // The observer is registered before any loader thread starts, so it is already in place
        // when the first message is posted.
        initEvent();
        if (channelId > 0) {
            getChildTab();
        }
        getBanner();
        getHotList();
        // The first page is requested with isMsg true, so its result replaces the list rather than
        // being appended.
        getArticleList(true, isAll);
        // This creates the article adapter that the banner, hot-topic and list handlers add
        // headers and items to.
        initRefreshLayout();
    }

    //子Tag
    private void initChildTab() {
        try {
            // The row appears only when the server returned at least one child besides the
            // inserted "全部" tab; a lone "全部" leaves the scroll view untouched.
            if (childChannel.size() > 1) {
                // The whole row is rebuilt on every call, including after each click, so the
                // highlight depends on selChannelId alone.
                child_layout.removeAllViews();
                for (int i = 0; i < childChannel.size(); i++) {
                    View layout = LayoutInflater.from(getContext()).inflate(R.layout.item_find_childtab, null);
                    TextView item_tag = layout.findViewById(R.id.item_tag);
                    item_tag.setText(childChannel.get(i).getChannelName());
                    // Tab 0 is "全部" with id channelId, so at start, when selChannelId equals
                    // channelId, it is the highlighted one; the i == 0 test also highlights it
                    // when selChannelId is 0.
                    if ((i == 0 && selChannelId == 0) || selChannelId == childChannel.get(i).getChannelInfoId()) {
                        item_tag.setTextColor(Color.parseColor("#FFEF4F31"));
                        item_tag.setBackgroundResource(R.drawable.bg_tag_child_select);
                    } else {
                        item_tag.setTextColor(Color.parseColor("#8C000000"));
                        item_tag.setBackgroundResource(R.drawable.bg_tag_child_default);
                    }
                    if (i == 0) {
                        layout.setPadding(SizeUtil.dp2px(16), 0, 0, 0);
                    } else {
                        layout.setPadding(SizeUtil.dp2px(20), 0, 0, 0);
                    }
                    int index = i;
                    item_tag.setOnClickListener(view -> {
                        selChannelId = childChannel.get(index).getChannelInfoId();
                        item_tag.setTextColor(Color.parseColor("#FFEF4F31"));
                        item_tag.setBackgroundResource(R.drawable.bg_tag_child_select);
                        // Example: clicking child tab 12 under channel 7 sets selChannelId 12 and
                        // isAll false; clicking "全部" sets 7 back and isAll true.
                        isAll = selChannelId == channelId;
                        initChildTab();
                        rvRecyclerView.smoothScrollToPosition(0);
                        // This re-enables load-more, which an empty final page on the previous tab
                        // may have switched off.
                        refreshLayout.resetNoMoreData();
                        pageIdx = 1;
                        // Page 1 with isMsg true, so the new tab's first page replaces the old
                        // tab's articles.
                        getArticleList(true, isAll);
                    });
                    child_layout.addView(layout);
                    child_scrollview.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            BaseUtil.loge("initChildTab异常了--->" + e.toString());
        }
    }

    //获取子Tag
    private void getChildTab() {
        new Thread() {
            @Override
            public void run() {
                try {
                    if (channelId == 0) {
                        return;
                    }
                    RespChannels result = AboutChannel.getChannel(channelId, null, false);
                    if (result.getStatus() == EnumResultStatus.SUCCESS) {
                        // A failed status keeps the earlier list (empty at start), so "全部" is
                        // still inserted below and the row then has too few tabs to show.
                        childChannel = result.getItems();
                    }
                    ChannelItem channelItem = new ChannelItem();
                    channelItem.setChannelInfoId(channelId);
                    channelItem.setAll(true);
                    channelItem.setChannelName("全部");
                    // "全部" goes first, carrying the parent channel id and the all flag, which the
                    // highlight test above relies on.
                    childChannel.add(0, channelItem);
                    BaseMsgData msgData = new BaseMsgData(5);
                    // Message 5 makes the observer build the tab row from childChannel.
                    LiveEventBus.get("FindContentFragment" + channelId).post(msgData);
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    //初始化轮播图
    private void initBanner() {
        try {
            // An empty banner list adds no header and leaves isLoadBanner false, so the next
            // banner message tries again.
            if (bannerList.size() > 0) {
                banner_view = LayoutInflater.from(getContext()).inflate(R.layout.header_find_banner, null);
                banner = banner_view.findViewById(R.id.top_banner);
                isLoadBanner = true;
                bannerAdapter = new FindBannerAdapter(bannerList);
                banner.setAdapter(bannerAdapter).setIndicator(new CircleIndicator(getContext()));
                // A tap opens a page only when isFastClick returns true.
                banner.setOnBannerListener((data, position) -> {
                    if (isFastClick()) {
                        clickBanner((BannerItem) data);
                    }
                });
                // Header slot 0 keeps the banner above the hot-topic header, which is inserted at
                // slot 1.
                adapter.addHeaderView(banner_view, 0);
            }
        } catch (Exception e) {
            BaseUtil.loge("异常了--->" + e.toString());
        }
    }

    //获取轮播图信息
    private void getBanner() {
        new Thread() {
            @Override
            public void run() {
                try {
                    Long channelId_ = channelId;
                    EnumAdvertPos position = EnumAdvertPos.CHANNEL;
                    // Channel 0 asks for HOME_PAGE banners with a null channel; any other id asks
                    // for that channel's CHANNEL banners.
                    if (channelId == 0) {
                        channelId_ = null;
                        position = EnumAdvertPos.HOME_PAGE;
                    }
                    RespBanner result = AboutInformation.banner(position, channelId_);
                    if (result.getStatus() == EnumResultStatus.SUCCESS) {
                        // Only a success replaces bannerList; a failed status keeps the previous
                        // banners, so a failed refresh leaves the current banner showing. An
                        // exception skips the post entirely.
                        bannerList = result.getItems();
                    }
                    BaseMsgData msgData = new BaseMsgData(1);
                    LiveEventBus.get("FindContentFragment" + channelId).post(msgData);
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    //点击Banner
    private void clickBanner(BannerItem item) {
        try {
            Bundle bundle = new Bundle();
            // Each jump type fills its own bundle keys; a type not matched by these four checks
            // opens nothing.
            if (item.getJumpType() == EnumJumpType.ARTICLE) {
                bundle.putString("url", item.getCurrentUrl());
                bundle.putLong("articleId", item.getCurrentId());
                readyGoActivity(ArticleContentActivity.class, bundle);
            }
            if (item.getJumpType() == EnumJumpType.CHANNEL) {
                bundle.putLong("channelId", item.getCurrentId());
                readyGoActivity(ChannelInfoActivity.class, bundle);
            }
            if (item.getJumpType() == EnumJumpType.LINK) {
                bundle.putString("url", item.getCurrentUrl());
                readyGoActivity(H5Activity.class, bundle);
            }
            if (item.getJumpType() == EnumJumpType.TOPIC) {
                bundle.putLong("topicId", item.getCurrentId());
                readyGoActivity(TopicInfoActivity.class, bundle);
            }
        } catch (Exception e) {
            BaseUtil.loge("异常了--->" + e.toString());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Auto-play runs only while the fragment is started and a banner header exists; onStop
        // pauses it again.
        if (isLoadBanner) {
            banner.setDatas(bannerList);
            banner.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isLoadBanner) {
            banner.stop();
        }
    }

    //初始化热门专题
    private void initHotList() {
        try {
            // An empty topic list adds no header and leaves isLoadHot false, so the next topic
            // message tries again.
            if (topicList.size() > 0) {
                hot_layout = LayoutInflater.from(getContext()).inflate(R.layout.header_find_hot, null);
                hot_recyclerView = hot_layout.findViewById(R.id.hot_recyclerView);
                LinearLayout hot_layout_more = hot_layout.findViewById(R.id.hot_layout_more);
                isLoadHot = true;
                hot_layout.setVisibility(View.VISIBLE);
                hot_recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                // The adapter keeps this list object, which is why getHotList assigns a new list
                // instead of clearing the old one.
                hotAdapter = new HotAdapter(topicList);
                hot_recyclerView.setAdapter(hotAdapter);
                hotAdapter.setOnItemClickListener((adapter, view, position) -> {
                    if (isFastClick()) {
                        TopicItem item = (TopicItem) adapter.getItem(position);
                        Bundle bundle = new Bundle();
                        bundle.putLong("topicId", item.getTopicInfoId());
                        readyGoActivity(TopicInfoActivity.class, bundle);
                    }
                });
                hot_layout_more.setOnClickListener(view -> {
                    if (isFastClick()) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("channelId", channelId);
                        // The "more" link passes the same channel id, which is 0 on the home page.
                        readyGoActivity(HotTopicListActivity.class, bundle);
                    }
                });
                // Slot 1 places the topics below the banner at slot 0.
                adapter.addHeaderView(hot_layout, 1);
            }
        } catch (Exception e) {
            BaseUtil.loge("异常了--->" + e.toString());
        }
    }

    //获取热门专题信息
    private void getHotList() {
        // A fresh list before the request, so a failed request leaves it empty and the hot header
        // is removed. The list shown is the hot adapter's, so it is not emptied under it.
        topicList = new ArrayList<>();
        new Thread() {
            @Override
            public void run() {
                try {
                    Integer hotPageIdx = 1;
                    Long channelId_ = channelId;
                    EnumTopicPos position = EnumTopicPos.CHANNEL;
                    // Channel 0 asks for RECOMMEND topics with a null channel.
                    if (channelId == 0) {
                        channelId_ = null;
                        position = EnumTopicPos.RECOMMEND;//推荐位置
                    }

                    // Requests page 1 with a size of 3, so the header is meant for a short list.
                    RespTopics result = AboutTopic.getTopics(position, channelId_, null, hotPageIdx, 3);
                    if (result.getStatus() == EnumResultStatus.SUCCESS) {
                        topicList = result.getItems();
                    }
                    BaseMsgData msgData = new BaseMsgData(2);
                    LiveEventBus.get("FindContentFragment" + channelId).post(msgData);
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    //初始化列表内容
    private void initRefreshLayout() {
        rvRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new ArticleListAdapter();
        rvRecyclerView.setAdapter(adapter);
        rvRecyclerView.setHasFixedSize(true);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            if (isFastClick()) {
                ArticleItem item = (ArticleItem) adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("url", item.getArticleUrl());
                bundle.putLong("articleId", item.getArticleInfoId());
                readyGoActivity(ArticleContentActivity.class, bundle);
            }
        });
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Only the close icon inside an item opens the popup; it is anchored on that icon,
            // opens above it and receives the channel id.
            if (view.getId() == R.id.item_roundclose) {// 屏蔽弹窗
                XPopup.Builder builder = new XPopup.Builder(getContext()).atView(view).popupAnimation(PopupAnimation.ScaleAlphaFromRightBottom)
                        .popupPosition(PopupPosition.Top);

                ShieldAttachPopup attachPopup = new ShieldAttachPopup(getContext(), channelId);
                builder.asCustom(attachPopup).show();
            }
        });
        // Pull-to-refresh reloads both headers and page 1; each loader posts its own message, so
        // the three parts update independently and in any order.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            getBanner();
            getHotList();
            pageIdx = 1;
            getArticleList(true, isAll);
        });
        // Load-more fetches the next page with isMsg false, so its items are appended.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            pageIdx++;
            getArticleList(false, isAll);
        });
    }

    //获取列表信息
    private void getArticleList(boolean isMsg, boolean isAll) {
        // Each request is numbered, and its page travels with that number: a refresh or child tab
        // started before the page arrives makes it stale, and the observer drops it.
        long request = ++requestIdx;
        new Thread() {
            @Override
            public void run() {
                try {
                    RespArticles result;
                    // selChannelId 0 uses the recommended call, which receives isMsg; any other id
                    // uses the channel call with isAll.
                    if (selChannelId == 0) {
                        result = AboutArticle.getRecArticles(isMsg, pageIdx, 20);
                    } else {
                        result = AboutArticle.getArticles(selChannelId, isAll, pageIdx, 20);
                    }
                    // A failed status posts this empty list: on refresh it empties the list and
                    // shows the empty view, on load-more it marks no more data.
                    List<ArticleItem> items = new ArrayList<>();
                    if (result.getStatus() == EnumResultStatus.SUCCESS) {
                        items = result.getItems();
                        //如果不是全部，就清掉栏目
                        for (ArticleItem item : items) {
                            if (!isAll) {
                                item.setChannelName("");
                            }
                        }
                    }
                    BaseMsgData<List<ArticleItem>> msgData = new BaseMsgData<>(3);
                    msgData.setMsgBool(isMsg);
                    // The request number captured before the thread started lets the observer tell
                    // this page from a newer request's page.
                    msgData.setOtherId(request);
                    msgData.setOtherData(items);
                    LiveEventBus.get("FindContentFragment" + channelId).post(msgData);
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    //更新列表并停止刷新
    private void initRefresh(boolean isMsg) {
        // isMsg true replaces the whole list with the page, as after a refresh or tab switch.
        if (isMsg) {
            adapter.setList(articleList);
            refreshLayout.finishRefresh();
        } else {
            // An empty appended page ends paging with no-more-data and returns before the empty
            // view is set; pageIdx keeps its incremented value.
            if (articleList.size() == 0) {
                refreshLayout.finishLoadMoreWithNoMoreData();
                return;
            }
            adapter.addData(articleList);
            refreshLayout.finishLoadMore();
        }
        // The empty view is shown only while the adapter holds no items.
        adapter.setEmptyView(R.layout.empty_list_view);
    }

    private void initEvent() {
        // Bound to this fragment's lifecycle, so a page the pager has destroyed stops listening.
        LiveEventBus.get("FindContentFragment" + channelId, BaseMsgData.class).observe(this, msgData -> {
            // The first banner result builds the header; later results refresh it or remove it.
            if (msgData.getMsgId() == 1) {//轮播图
                if (isLoadBanner) {
                    if (bannerList.size() > 0) {
                        banner.setDatas(bannerList);
                        banner.start();
                    } else {
                        // When a shown banner gets an empty list, it is destroyed, its header
                        // removed and the flag cleared, so a later non-empty result builds a new
                        // one.
                        banner.destroy();
                        adapter.removeHeaderView(banner_view);
                        isLoadBanner = false;
                    }
                } else {
                    initBanner();
                }
            }
            if (msgData.getMsgId() == 2) {//热门
                if (isLoadHot) {
                    if (topicList.size() > 0) {
                        // Existing header: the new topics replace the old ones in place.
                        hotAdapter.setList(topicList);
                    } else {
                        // The header is removed and the flag cleared, so a later non-empty result
                        // rebuilds it.
                        adapter.removeHeaderView(hot_layout);
                        isLoadHot = false;
                    }
                } else {
                    initHotList();
                }
            }
            if (msgData.getMsgId() == 3) {//更新列表
                // A stale page is dropped; only the load-more it may have started is finished.
                if (msgData.getOtherId() != requestIdx) {
                    refreshLayout.finishLoadMore();
                } else {
                    // Example: load-more for page 2 is request 4 and a refresh then becomes
                    // request 5; page 2 arrives tagged 4 and is dropped, while page 1 tagged 5 is
                    // shown.
                    articleList = (List<ArticleItem>) msgData.getOtherData();
                    initRefresh(msgData.isMsgBool());
                }
            }
            // Jumps to the top without animation, then autoRefresh runs the refresh listener,
            // which reloads headers and page 1.
            if (msgData.getMsgId() == 4) {//滚动到最顶部并刷新
                rvRecyclerView.scrollToPosition(0);
                refreshLayout.autoRefresh();
            }
            if (msgData.getMsgId() == 5) {//更新子Tag
                // Built only after getChildTab has filled childChannel and inserted "全部".
                initChildTab();
            }
        });

        // A second key, "shield_" plus the channel id, shows a short toast with the received date
        // value; it is also tied to this fragment's lifecycle.
        LiveEventBus.get("shield_" + channelId, SelectDateValue.class).observe(this, selectDateValue -> {
            ToastUtils.showShort("message is " + selectDateValue.getDateValue());
        });
    }
}
