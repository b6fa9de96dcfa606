/*
 * Shows a paged list of gifts that can be redeemed with points, with a footer that opens the
 * points-rule web page and a button that opens the redemption history. Pull-to-refresh and
 * load-more set pageIdx and call getPointGifts. That method fetches one page of 20 on a background
 * thread into listData, then posts an event on the "RedeemActivity" channel. The observer from
 * initEvent receives the event on the main thread, tied to this activity's lifecycle, and calls
 * initRefresh. initRefresh either replaces or extends the adapter's list and ends the refresh
 * indicator. initData registers that observer before the first request starts, so the first page's
 * event has a listener.
 */
package com.example.parentfriends.activity.integral;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.parentfriends.R;
import com.example.parentfriends.activity.BaseActivity;
import com.example.parentfriends.activity.h5.H5Activity;
import com.example.parentfriends.adapter.PointsGoodsAdapter;
import com.example.parentfriends.apiClient.AboutExchange;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.example.parentfriends.bean.result.GiftsItem;
import com.example.parentfriends.bean.result.RespGifts;
import com.example.parentfriends.utils.BaseUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

// 积分兑换
public class RedeemActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PointsGoodsAdapter adapter;
    /**
     * Page number sent to the server, starting at 1; pull-to-refresh resets it to 1 and each
     * load-more adds one, so after two load-mores page 3 is requested.
     */
    private int pageIdx = 1;

    /**
     * Holds only the most recent page: getPointGifts clears it before each request and replaces it
     * with the response items on success, and initRefresh then hands it to the adapter.
     */
    private List<GiftsItem> listData = new ArrayList<>();
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_redeem);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        findViewById(R.id.btn_back).setOnClickListener(view ->{
            finish();
        });
        findViewById(R.id.btn_annal).setOnClickListener(view ->{
            if(isFastClick()) {
                readyGo(RedeemRecordActivity.class);
            }
        });
    }

    @Override
    protected void initData() {
        initEvent();
        initPointsGoodsList();
        getPointGifts();
    }

    private void initPointsGoodsList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL,false
        ));
        adapter = new PointsGoodsAdapter(listData);
        recyclerView.setAdapter(adapter);
        // Rule footer inflated without a parent and added below the list items; tapping its text
        // opens the points-rule page in H5Activity through the "url" extra.
        View view = LayoutInflater.from(this).inflate(R.layout.view_redeem_rule,null);
        TextView tv_redeem_rule = view.findViewById(R.id.tv_redeem_rule);
        tv_redeem_rule.setOnClickListener(v -> {
            if(isFastClick()) {
                Bundle bundle = new Bundle();
                bundle.putString("url","https://res.appsite.example/h5_page/integralMechanism.html");
                readyGo(H5Activity.class,bundle);
            }
        });
        adapter.addFooterView(view);
        adapter.setOnItemClickListener(((adapter1, view1, position) -> {
            if(isFastClick()) {
                // The tapped gift's id is passed to GoodsDetailActivity under the "pointGiftId"
                // key.
                GiftsItem item = (GiftsItem) adapter1.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putLong("pointGiftId",item.getPointGiftId());
                readyGo(GoodsDetailActivity.class,bundle);
            }
        }));
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            // Going back to page 1 makes initRefresh replace the list rather than append to it.
            pageIdx = 1;
            getPointGifts();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout1 -> {
            // Any page after the first is appended by initRefresh.
            pageIdx++;
            getPointGifts();
        });
    }

    private void initRefresh(){
        // Page 1 replaces the adapter contents and ends the refresh; any later page with zero
        // items ends load-more in the no-more-data state and returns before the empty view is set;
        // otherwise the page is appended.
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

    private void getPointGifts() {
        // Cleared up front, so a response whose status is not SUCCESS leaves it empty: page 1 then
        // shows an empty list, and a later page ends in the no-more-data state.
        listData.clear();
        new Thread(){
            @Override
            public void run() {
                try{
                    RespGifts resultResponse = AboutExchange.getPointGifts(pageIdx,20);
                    if(resultResponse.getStatus() == EnumResultStatus.SUCCESS ){
                        listData = resultResponse.getItems();
                    }
                    // Posted whatever the status, so initRefresh runs once a response arrives; on
                    // an exception only a log line is written and no event is posted.
                    BaseMsgData msgData = new BaseMsgData();
                    LiveEventBus.get("RedeemActivity").post(msgData);
                }catch (Exception e){
                    BaseUtil.loge("异常了--->"+e.toString()); 
                }
            }
        }.start();
    }

    private void initEvent(){
        LiveEventBus.get("RedeemActivity", BaseMsgData.class).observe(this, msgData -> {
            initRefresh();
        });
    }
}
