/*
 * Shows the user's points-exchange records as a paged list, 20 records per page. Refresh and
 * load-more set pageIdx and call getExchangeRecords. That method loads one page on a background
 * thread into listData, then posts an event on the "RedeemRecordActivity" channel. The observer
 * from initEvent then calls initRefresh on the main thread, which replaces or extends the
 * adapter's list. Item taps are registered but do nothing.
 */
package com.example.parentfriends.activity.integral;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.parentfriends.R;
import com.example.parentfriends.activity.BaseActivity;
import com.example.parentfriends.adapter.RedeemRecordAdapter;
import com.example.parentfriends.apiClient.AboutExchange;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.example.parentfriends.bean.result.ExchangeRecordItem;
import com.example.parentfriends.bean.result.RespExchangeRecords;
import com.example.parentfriends.utils.BaseUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class RedeemRecordActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RedeemRecordAdapter adapter;

    /**
     * Holds only the latest page: cleared before each request and replaced with the response items
     * on success.
     */
    List<ExchangeRecordItem> listData = new ArrayList<>();
    /**
     * Page number starting at 1; refresh resets it to 1 and each load-more adds one.
     */
    private int pageIdx = 1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_redeem_record);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        findViewById(R.id.btn_back).setOnClickListener(view ->{
            finish();
        });
    }

    @Override
    protected void initData() {
        initEvent();
        initRecordList();
        getExchangeRecords();
    }

    private void initRecordList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        adapter = new RedeemRecordAdapter(listData);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> {

        });
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            pageIdx =1;
            getExchangeRecords();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout1 -> {
            pageIdx++;
            getExchangeRecords();
        });
    }

    private void initRefresh(){
        // Page 1 replaces the adapter contents and ends the refresh; a later page with zero items
        // ends load-more with no more data and returns before the empty view is set; otherwise the
        // page is appended.
        if(pageIdx == 1){
            adapter.setList(listData);
            refreshLayout.finishRefresh();
        }else if(pageIdx >= 1){
            if(listData.size() == 0){
                refreshLayout.finishLoadMoreWithNoMoreData();
                return;
            }else{
                adapter.addData(listData);
                refreshLayout.finishLoadMore();
            }
        }
        adapter.setEmptyView(R.layout.empty_list_view);
    }

    private void getExchangeRecords() {
        // Cleared first, so a non-SUCCESS response leaves it empty, and initRefresh treats that as
        // an empty first page or as the end of the list.
        listData.clear();
        new Thread(){
            @Override
            public void run() {
                try{
                    // Requests page pageIdx with 20 records per page, off the main thread.
                    RespExchangeRecords exchangeRecords = AboutExchange.getExchangeRecords(pageIdx,20);
                    if(exchangeRecords.getStatus() == EnumResultStatus.SUCCESS ){
                        listData = exchangeRecords.getItems();
                    }
                    // Posted for any status so initRefresh runs; an exception only logs and posts
                    // nothing.
                    BaseMsgData msgData = new BaseMsgData();
                    LiveEventBus.get("RedeemRecordActivity").post(msgData);
                }catch (Exception e){
                    BaseUtil.loge("异常了--->"+e.toString());
                }
            }
        }.start();
    }

    private void initEvent() {
        // Lifecycle-bound observer that brings each finished fetch back to initRefresh on the main
        // thread.
        LiveEventBus.get("RedeemRecordActivity", BaseMsgData.class).observe(this, msgData -> {
            initRefresh();
        });
    }
}
