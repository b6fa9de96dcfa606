/*
 * Lets the user pick which top-level channels to subscribe to, then saves the choice. getMyChannel
 * fetches the subscribed channels and the full channel list on a worker thread, then posts message
 * 1 on the "MyChannelActivity" bus key. The observer registered in initEvent dismisses the loading
 * popup on the main thread and builds one chip per channel in initChannel. Tapping a chip adds or
 * removes its id in selChannel, and submitChannel sends those ids to the server. loadingView is
 * shared by the loading and submitting paths, and the observer dismisses whichever popup is
 * current.
 */
package com.example.parentfriends.activity.me;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.example.parentfriends.R;
import com.example.parentfriends.activity.BaseActivity;
import com.example.parentfriends.apiClient.AboutChannel;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.example.parentfriends.bean.result.ChannelItem;
import com.example.parentfriends.bean.result.RespChannels;
import com.example.parentfriends.bean.result.ResultResponse;
import com.example.parentfriends.plugin.WarpLinearLayout;
import com.example.parentfriends.utils.BaseUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import java.util.ArrayList;
import java.util.List;

public class MyChannelActivity extends BaseActivity {

    private WarpLinearLayout channel_layout;

    private BasePopupView loadingView;

    /**
     * Replaced wholesale by the server's list only when that list is non-empty; initChannel tests
     * membership with contains, so pre-selection depends on how ChannelItem compares for equality.
     */
    private List<ChannelItem> myChannelList=new ArrayList<>();

    /**
     * Holds only channels whose level is 0; items are appended on each load and never cleared
     * here.
     */
    private List<ChannelItem> allChannel=new ArrayList<>();

    /**
     * Ids of the chips currently shown as selected, seeded in initChannel from the subscribed
     * channels and sent as they stand by submitChannel.
     */
    private List<Long> selChannel = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_channel);
        channel_layout = findViewById(R.id.channel_layout);

        findViewById(R.id.btn_back).setOnClickListener(view -> finish());
        findViewById(R.id.submit_btn).setOnClickListener(view -> {
            // isFastClick throttles repeated taps so one press does not start several subscribe
            // requests.
            if(isFastClick()){
                submitChannel();
            }
        });
    }

    @Override
    protected void initData() {
        initEvent();
        getMyChannel();
    }

    private void getMyChannel() {
        loadingView = new XPopup.Builder(this)
                .hasShadowBg(false)
                .asLoading("加载中...")
                .show();

        // Both network calls run off the main thread; the results reach the UI only through the
        // bus message, so no views are touched here.
        new Thread() {
            @Override
            public void run() {
                try {
                    RespChannels result = AboutChannel.getSubChannel();
                    // On a failed status or an empty item list, myChannelList keeps its empty
                    // initial value and no chip starts selected.
                    if (result.getStatus() == EnumResultStatus.SUCCESS) {
                        if (!BaseUtil.isEmpty(result.getItems())) {
                            myChannelList = result.getItems();
                        }
                    }

                    RespChannels result2 = AboutChannel.getChannel(null,null,false);
                    if (result2.getStatus() == EnumResultStatus.SUCCESS) {
                        for (ChannelItem item:result2.getItems()){
                            // Only level-0 channels become chips; channels at any other level are
                            // dropped.
                            if(item.getChannelLevel()==0){
                                allChannel.add(item);
                            }
                        }
                    }

                    //返回数据
                    BaseMsgData eventBean = new BaseMsgData(1L);
                    // Posted only after both calls finish, so initChannel sees both lists
                    // complete.
                    LiveEventBus.get("MyChannelActivity").post(eventBean);
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    private void initChannel(){
        try {
            for (ChannelItem item:allChannel){
                View channelItem = getLayoutInflater().inflate(R.layout.item_channel_check, null);
                TextView itemText = channelItem.findViewById(R.id.item_text);
                ImageView itemIcon = channelItem.findViewById(R.id.item_icon);

                itemText.setText(item.getChannelName());

                // Pre-selection: if the subscribed list contains a channel with id 7, its chip is
                // drawn in the selected color and background with the icon shown, and 7 is added
                // to selChannel.
                if(myChannelList.contains(item)){
                    itemText.setTextColor(Color.parseColor("#FFEF4F31"));
                    itemText.setBackgroundResource(R.drawable.bg_channel_check_select);
                    itemIcon.setVisibility(View.VISIBLE);
                    selChannel.add(item.getChannelInfoId());
                }

                // Each tap flips the chip between the selected and default looks and keeps
                // selChannel in step, so the submitted ids always match what the screen shows.
                itemText.setOnClickListener(view -> {
                    if(selChannel.contains(item.getChannelInfoId())){
                        itemText.setTextColor(Color.parseColor("#FF000000"));
                        itemText.setBackgroundResource(R.drawable.bg_channel_check_default);
                        itemIcon.setVisibility(View.GONE);
                        selChannel.remove(item.getChannelInfoId());
                    }else{
                        itemText.setTextColor(Color.parseColor("#FFEF4F31"));
                        itemText.setBackgroundResource(R.drawable.bg_channel_check_select);
                        itemIcon.setVisibility(View.VISIBLE);
                        selChannel.add(item.getChannelInfoId());
                    }
                });
                channel_layout.addView(channelItem);
            }
        }catch (Exception e){
            BaseUtil.loge("AttentionActivity-initChannel异常了-->"+e.toString());
        }
    }

    private void submitChannel(){
        try {
            loadingView = new XPopup.Builder(this)
                    .hasShadowBg(false)
                    .asLoading("加载中...")
                    .show();

            BaseUtil.log(""+selChannel.size());

            // The ids are copied into an array on the main thread before the worker starts, so
            // taps made while the request is running do not change what is sent.
            Long[] params=selChannel.toArray(new Long[selChannel.size()]);
            new Thread() {
                @Override
                public void run() {
                    try {
                        ResultResponse result = AboutChannel.subscribeChannel(params);
                        if (result.getStatus() == EnumResultStatus.SUCCESS) {
                            //返回数据
                            BaseMsgData eventBean = new BaseMsgData(2L);
                            // On success the "FindFragment" key gets message 2; the 500 ms pause
                            // comes before message 3, which closes this screen.
                            LiveEventBus.get("FindFragment").post(eventBean);
                            Thread.sleep(500);
                            BaseMsgData eventBean2 = new BaseMsgData(3L);
                            LiveEventBus.get("MyChannelActivity").post(eventBean2);
                        } else {
                            // On failure the status label is shown and message 4 only dismisses
                            // the loading popup, leaving the screen and its selections as they
                            // were so the user can try again.
                            ToastUtils.showShort(result.getStatus().getLabel());
                            BaseMsgData eventBean = new BaseMsgData(4L);
                            LiveEventBus.get("MyChannelActivity").post(eventBean);
                        }
                    } catch (Exception e) {
                        BaseUtil.loge("异常了--->" + e.toString());
                    }
                }
            }.start();
        }catch (Exception e){
            BaseUtil.loge("MyChannelActivity-submitChannel异常了-->"+e.toString());
        }
    }

    private void initEvent() {
        // msgId 1 means data is loaded and the chips can be built. msgId 3 means the subscription
        // was saved and the screen can close. msgId 4 means it was refused and the screen stays.
        LiveEventBus.get("MyChannelActivity", BaseMsgData.class).observe(this, v -> {
            if (v.getMsgId() == 1L) {
                loadingView.dismiss();
                initChannel();
            }
            if (v.getMsgId() == 3L) {
                loadingView.dismiss();
                finish();
            }
            if (v.getMsgId() == 4L) {
                loadingView.dismiss();
            }
        });
    }
}
