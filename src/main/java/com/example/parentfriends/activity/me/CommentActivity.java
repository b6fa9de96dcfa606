/*
 * Shows a pull-to-refresh list of notice items, fetched 20 per page. getNotices clears listData,
 * requests page pageIdx on a worker thread, replaces listData with the result and posts to the
 * "CommentActivity" LiveEventBus channel. The observer from initEvent then calls initRefresh on
 * the main thread. initRefresh replaces the adapter's rows for page 1 and appends them for later
 * pages. Tapping an item's article view opens ArticleContentActivity with the article URL and id.
 */
package com.example.parentfriends.activity.me;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.parentfriends.R;
import com.example.parentfriends.activity.BaseActivity;
import com.example.parentfriends.activity.find.ArticleContentActivity;
import com.example.parentfriends.adapter.CommentAdapter;
import com.example.parentfriends.apiClient.AboutNotice;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.example.parentfriends.bean.result.NoticeItem;
import com.example.parentfriends.bean.result.RespNotices;
import com.example.parentfriends.utils.BaseUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends BaseActivity {
    private CommentAdapter adapter; //列表适配器
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Holds only the most recently fetched page, not every row shown; getNotices clears it and
     * then reassigns it.
     */
    List<NoticeItem> listData = new ArrayList<>();
    /**
     * Page numbers start at 1; a refresh resets to 1 and each load-more adds 1 before fetching.
     */
    private int pageIdx = 1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_comment);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);

        //返回
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void initData() {
        initEvent();
        initCommentList();
        getNotices();
    }

    private void initCommentList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(CommentActivity.this, LinearLayoutManager.VERTICAL, false));
        adapter = new CommentAdapter(listData);
        recyclerView.setAdapter(adapter);

        //监听点击事件
        adapter.setOnItemChildClickListener((baseQuickAdapter, view, position) -> {
            if (isFastClick()) {
                int id = view.getId();
                // Only taps on the item_aritcle child view navigate; the item's URL and id go to
                // the article screen in a Bundle.
                if (id == R.id.item_aritcle) {
                    NoticeItem noticeItem = (NoticeItem) baseQuickAdapter.getItem(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", noticeItem.getArticleUrl());
                    bundle.putLong("articleId", noticeItem.getArticleId());
                    readyGo(ArticleContentActivity.class, bundle);
                }
            }
        });

        //下拉刷新
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            pageIdx = 1;
            getNotices();
        });
        //加载更多
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            pageIdx += 1;
            getNotices();
        });
    }

    /**
     * 刷新列表数据
     */
    private void initRefresh() {
        // Page 1 replaces all rows and ends the refresh. A later page is appended, but an empty
        // one ends load-more with no more data and returns before the empty view is set.
        if (pageIdx == 1) {
            adapter.setList(listData);
            refreshLayout.finishRefresh();
        } else {
            if (listData.size() == 0) {
                refreshLayout.finishLoadMoreWithNoMoreData();
                return;
            }
            adapter.addData(listData);
            refreshLayout.finishLoadMore();
        }
        adapter.setEmptyView(R.layout.empty_list_view);
    }

    //获取通知列表
    private void getNotices() {
        // Cleared before the request, so a failed status leaves it empty: page 1 then shows no
        // rows, and a later page reports no more data.
        listData.clear();
        new Thread() {
            public void run() {
                try {
                    RespNotices respNotices = AboutNotice.getNotices(pageIdx, 20);
                    if (respNotices.getStatus() == EnumResultStatus.SUCCESS) {
                        listData = respNotices.getItems();
                    }
                    // Posted whether or not the status was SUCCESS; on an exception nothing is
                    // posted, so initRefresh does not run for that request.
                    BaseMsgData msgData = new BaseMsgData<>();
                    LiveEventBus.get("CommentActivity").post(msgData);
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    private void initEvent() {
        LiveEventBus.get("CommentActivity", BaseMsgData.class).observe(this, t -> {
            // Every message on this channel triggers initRefresh; the message id is not checked.
            initRefresh();
        });
    }
}
