/*
 * Lists the user's article reading history at twenty records a page, with pull-to-refresh and
 * load-more, and opens an article when a row is tapped. getArticleReads empties listData, fetches
 * page pageIdx on a new thread and, on SUCCESS, replaces listData with that page. It then posts an
 * event on the LiveEventBus key "HistoryActivity", and the observer from initEvent calls
 * initRefresh on the main thread. initRefresh swaps in page 1 or appends a later page. listData
 * therefore holds only the latest page, not the whole history.
 */
package com.example.parentfriends.activity.me;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.parentfriends.R;
import com.example.parentfriends.activity.BaseActivity;
import com.example.parentfriends.activity.find.ArticleContentActivity;
import com.example.parentfriends.adapter.HistoryAdapter;
import com.example.parentfriends.apiClient.AboutArticle;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.example.parentfriends.bean.result.ReadRecordItem;
import com.example.parentfriends.bean.result.RespReadRecords;
import com.example.parentfriends.utils.BaseUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HistoryAdapter adapter;
    private int pageIdx = 1;
    private List<ReadRecordItem> listData = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_history);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        findViewById(R.id.btn_back).setOnClickListener(v->{
            finish();
        });
    }

    @Override
    protected void initData() {
        initEvent();
        //绑定适配器方法
        initHistoryList();
        //获取文章阅读记录列表
        getArticleReads();
    }

    //绑定适配器方法
    private void initHistoryList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager
                .VERTICAL, false));
        // The adapter starts with the same list object as listData. Later pages reach it through
        // setList and addData.
        adapter = new HistoryAdapter(listData);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1,v,position) -> {
            if (isFastClick()){
                ReadRecordItem item = (ReadRecordItem) adapter1.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("url",item.getArticleUrl());
                bundle.putLong("articleId",item.getArticleId());
                readyGo(ArticleContentActivity.class,bundle);
            }
        });
        //设置下拉刷新
        refreshLayout.setOnRefreshListener(v->{
            pageIdx = 1;
            getArticleReads();
        });
        //设置上拉加载更多
        refreshLayout.setOnLoadMoreListener(v->{
            pageIdx++;
            getArticleReads();
        });
    }
    /**
     * Page 1 replaces the adapter contents and a later page is appended. An empty later page, for
     * example page 3 returning 0 records, ends loading with no more data and returns before the
     * empty view is set.
     */
    private void initRefresh(){
        if (pageIdx == 1){
            adapter.setList(listData);
            refreshLayout.finishRefresh();
        }else {
            if (listData.size() == 0){
                refreshLayout.finishLoadMoreWithNoMoreData();
                return;
            }
            adapter.addData(listData);
            refreshLayout.finishLoadMore();
        }
        adapter.setEmptyView(R.layout.empty_list_view);
    }


    //获取文章阅读记录列表
    private void getArticleReads(){
        // Cleared before the request, so a non-success status leaves an empty page. initRefresh
        // treats that as an empty first page or as the end of the data.
        listData.clear();
        new Thread(){
            @Override
            public void run() {
                try {
                    RespReadRecords articleReads = AboutArticle.getArticleReads(pageIdx, 20);
                    if (articleReads.getStatus() == EnumResultStatus.SUCCESS){
                        listData = articleReads.getItems();
                    }
                    // The observer ignores this event's contents and always calls initRefresh. The
                    // event is posted whether or not the status was SUCCESS.
                    BaseMsgData msgData = new BaseMsgData<>();
                    LiveEventBus.get("HistoryActivity").post(msgData);
                }catch (Exception e){
                    BaseUtil.loge("异常了--->"+e.toString());
                }
            }
        }.start();
    }

    //事件注册
    private void initEvent(){
        LiveEventBus.get("HistoryActivity",BaseMsgData.class).observe(this,baseMsgData->{
            initRefresh();
        });
    }
}
