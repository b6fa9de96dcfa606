/*
 * Lists every channel with pull-to-refresh and no paging. initData registers the observer, sets up
 * the list, then fetches; each fetch runs AboutChannel.getChannel on a new thread, replaces
 * channelList on success and posts on the "ChannelFragment" key, where the observer pushes
 * channelList into the adapter and ends the refresh.
 */
package com.example.parentfriends.fragment.channel;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.example.parentfriends.R;
import com.example.parentfriends.activity.channel.ChannelInfoActivity;
import com.example.parentfriends.adapter.ChannelListAdapter;
import com.example.parentfriends.apiClient.AboutChannel;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.example.parentfriends.bean.result.ChannelItem;
import com.example.parentfriends.bean.result.RespChannels;
import com.example.parentfriends.fragment.BaseFragment;
import com.example.parentfriends.utils.BaseUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ChannelFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private ChannelListAdapter adapter;
    /**
     * Replaced by the fetched list on success; the observer reads this field, not the list the
     * adapter was built with.
     */
    List<ChannelItem> channelList = new ArrayList<>();

    @Override
    protected void initView(Bundle bundle) {
        setContentView(R.layout.fragment_channel);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void initData(Bundle bundle) {
        initEvent();
        initChannelList();
        getAllChannel();
    }
    /**
     * 初始化频道列表界面
     */
    private void initChannelList() {
        //列表布局初始化
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new ChannelListAdapter(channelList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            if (isFastClick()) {
                // Taps inside the 500 ms throttle are ignored; otherwise the channel id opens
                // ChannelInfoActivity.
                ChannelItem item = (ChannelItem)adapter.getItem(position);
                Bundle pBundle = new Bundle();
                pBundle.putLong("channelId", item.getChannelInfoId());
                readyGoActivity(ChannelInfoActivity.class, pBundle);
            }
        });

        // Refresh re-fetches the whole list; load-more is turned off, so only full reloads happen.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            getAllChannel();
        });
        refreshLayout.setEnableLoadMore(false);
    }


    /**
     * 获取所有的频道
     */
    private void getAllChannel() {
        // Cleared first, so a failed request leaves an empty list and the empty view shows.
        channelList.clear();
        new Thread() {
            @Override
            public void run() {
                try {
                    RespChannels resp = AboutChannel.getChannel(0L,null, true);
                    if (resp.getStatus()== EnumResultStatus.SUCCESS) {
                        channelList = resp.getItems();
                    } else {
                        ToastUtils.showShort("获取频道信息失败，请重试");
                    }

                    // Posted on success and on a non-success status alike, so the refresh spinner
                    // stops in both cases; only an exception skips it.
                    BaseMsgData data=new BaseMsgData();
                    LiveEventBus.get("ChannelFragment").post(data);
                }catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    private void initEvent() {
        //获取频道列表回调
        LiveEventBus.get("ChannelFragment", BaseMsgData.class).observe(this, event->{
            // The observer ignores the message id, so any post on this key reloads the adapter
            // from channelList.
            adapter.setList(channelList);
            refreshLayout.finishRefresh();
            adapter.setEmptyView(R.layout.empty_list_view);
        });
    }
}
