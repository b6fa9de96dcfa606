/*
 * Shows one channel's articles as a paged list that grows by load-more. The channel id and isAll
 * flag come from the arguments set by newInstance; initData registers the event observer, sets up
 * the list, then fetches page 1. Each fetch runs on a new thread, stores the page in articleList
 * and posts message 1 on a bus key that includes the channel id, so the observer appends or
 * replaces the list; message 2 on that key restarts from page 1.
 */
package com.example.parentfriends.fragment.channel;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.parentfriends.R;
import com.example.parentfriends.activity.find.ArticleContentActivity;
import com.example.parentfriends.adapter.ChannelArticleListAdapter;
import com.example.parentfriends.apiClient.AboutArticle;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.example.parentfriends.bean.result.ArticleItem;
import com.example.parentfriends.bean.result.RespArticles;
import com.example.parentfriends.fragment.BaseFragment;
import com.example.parentfriends.utils.BaseUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ChannelArticleFragment extends BaseFragment {
    private RefreshLayout refreshLayout;
    private RecyclerView rvRecyclerView;
    private boolean isAll;//true查询所有全部数据，false查询当前用户创建或加入的频道
    private List<ArticleItem> articleList = new ArrayList<>();
    private ChannelArticleListAdapter adapter;
    private int pageIdx = 1;//当前的页码
    private long channelId;//当前频道信息

    /**
     * These keys must match the ones read in initView.
     */
    public static ChannelArticleFragment newInstance(long channelId, boolean isAll) {
        ChannelArticleFragment fragment = new ChannelArticleFragment();
        Bundle pBundle = new Bundle();
        pBundle.putLong("channelId", channelId);
        pBundle.putBoolean("isAll", isAll);
        fragment.setArguments(pBundle);
        return fragment;
    }

    @Override
    protected void initView(Bundle bundle) {
        setContentView(R.layout.fragment_channel_article);
        Bundle arguments = getArguments();
        // Arguments are set only by newInstance, so the fragment must be created through it.
        this.channelId = arguments.getLong("channelId");
        this.isAll = arguments.getBoolean("isAll");
        this.refreshLayout = findViewById(R.id.refreshLayout);
        this.rvRecyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void initData(Bundle bundle) {
        initEvent();
        initArticle();
        getArticleList();
    }

    /**
     * 初始化频道文章相关的内容
     */
    private void initArticle() {
        //列表布局初始化
        rvRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new ChannelArticleListAdapter(isAll);
        rvRecyclerView.setAdapter(adapter);
        // The lambda's adapter parameter shadows the field; taps inside the 500 ms throttle are
        // ignored, others open the article with its url and id.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            if (isFastClick()) {
                ArticleItem item = (ArticleItem) adapter.getItem(position);
                Bundle pBundle = new Bundle();
                pBundle.putString("url", item.getArticleUrl());
                pBundle.putLong("articleId", item.getArticleInfoId());
                readyGoActivity(ArticleContentActivity.class, pBundle);
            }
        });

        // Pull-to-refresh is off; each load-more raises pageIdx before fetching, so the first
        // load-more asks for page 2 of 20-article pages.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            pageIdx++;
            getArticleList();
        });
    }

    /**
     * 获取文章列表
     */
    private void getArticleList() {
        // If the request fails the list stays empty, so page 1 shows the empty view and a later
        // page ends load-more.
        articleList.clear();
        new Thread() {
            @Override
            public void run() {
                try {
                    RespArticles resp = AboutArticle.getArticles(channelId, isAll, pageIdx, 20);
                    if (resp.getStatus() == EnumResultStatus.SUCCESS) {
                        articleList = resp.getItems();
                    }

                    // Posted whether or not the status is SUCCESS, so the observer still finishes
                    // the loading state.
                    BaseMsgData data = new BaseMsgData(1L);
                    LiveEventBus.get("ChannelArticleFragment"+channelId).post(data);
                }catch (Exception ex) {
                    BaseUtil.loge("异常了--->" + ex.toString());
                }
            }
        }.start();
    }

    /**
     * 刷新组件，前端判断是刷新还是加载更多
     */
    private void initRefresh() {
        // Page 1 replaces the adapter's data; later pages append, and an empty later page marks
        // the end, e.g. page 3 returning 0 items calls finishLoadMoreWithNoMoreData.
        if (pageIdx == 1) {
            //1.下拉刷新
            adapter.setList(articleList);
            refreshLayout.finishRefresh();
        } else {
            //2.加载更多
            if (articleList.size() == 0) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                adapter.addData(articleList);
                refreshLayout.finishLoadMore();
            }
        }
        adapter.setEmptyView(R.layout.empty_list_view);
    }

    /**
     * 注册事件
     */
    private void initEvent() {
        // Bound to this fragment's lifecycle, so a destroyed page stops receiving events on this
        // key.
        LiveEventBus.get("ChannelArticleFragment"+channelId, BaseMsgData.class).observe(this, event->{
            if (event.getMsgId() == 1L) {
                //1.刷新界面数据
                initRefresh();

                //2.刷新频道信息
                if (pageIdx == 1) {
                    // Only after a page-1 load, message 4 goes to the channel info screen so it
                    // can refresh as well.
                    BaseMsgData data = new BaseMsgData(4L);
                    LiveEventBus.get("ChannelInfoActivity").post(data);
                }
            }
            if (event.getMsgId() == 2L) {
                // Message 2 resets paging so the next fetch replaces the list instead of
                // appending.
                pageIdx = 1;
                getArticleList();
            }
        });
    }
}
