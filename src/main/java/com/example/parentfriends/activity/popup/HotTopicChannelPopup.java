/*
 * Lets the user pick one channel from a drop-down list to filter hot topics. onCreate registers a
 * bus observer, then getAllChannel shows a loading popup and fetches the channels on a background
 * thread, putting an "all" entry with id 0 first. The thread posts on the "HotTopicChannelPopup"
 * key. The observer then dismisses the loading popup, and initChannel inflates one item per
 * channel, marking the one whose id equals selectValue. Tapping an item dismisses the popup and
 * then posts that channel's id and name on "HotTopicListActivity_Channel".
 */
package com.example.parentfriends.activity.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.ToastUtils;
import com.example.parentfriends.R;
import com.example.parentfriends.apiClient.AboutChannel;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.example.parentfriends.bean.result.ChannelItem;
import com.example.parentfriends.bean.result.RespChannels;
import com.example.parentfriends.plugin.WarpLinearLayout;
import com.example.parentfriends.utils.BaseUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.PartShadowPopupView;

import java.util.ArrayList;
import java.util.List;

public class HotTopicChannelPopup extends PartShadowPopupView {

    /**
     * Holds the id of the channel shown as selected, where 0 matches the "all" entry added in
     * getAllChannel.
     */
    private long selectValue = 0;
    private WarpLinearLayout channel_layout;

    private List<ChannelItem> allChannel = new ArrayList<>();
    BasePopupView loadingView;//弹出层

    /**
     * Because this field is static, it holds the observer from the most recently created popup.
     */
    public static Observer<BaseMsgData> popupObserver;

    public HotTopicChannelPopup(@NonNull Context context, long selectValue) {
        super(context);
        this.selectValue = selectValue;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        channel_layout = findViewById(R.id.channel_layout);
        initData();
    }

    private void initData() {
        // The observer is registered before the thread starts, so it is in place when the thread
        // posts.
        initEvent();
        getAllChannel();
    }

    private void initChannel() {
        try {
            // With an empty list, for example after a failed fetch, no items are added.
            for (ChannelItem channelTemp : allChannel) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_channel_select, null);
                TextView item_channel = view.findViewById(R.id.item_channel);
                item_channel.setText(channelTemp.getChannelName());
                // Only the matching item gets the highlight colour, and the others keep the
                // layout's default colour.
                if (channelTemp.getChannelInfoId() == selectValue) {
                    item_channel.setTextColor(Color.parseColor("#FFEF4F31"));
                }
                item_channel.setOnClickListener(viewTemp -> {
                    // dismissWith posts the selection only after the dismiss has finished.
                    dismissWith(() -> {
                        //回传信息
                        BaseMsgData<String> resultMsg = new BaseMsgData<>(channelTemp.getChannelInfoId(), channelTemp.getChannelName());
                        LiveEventBus.get("HotTopicListActivity_Channel").post(resultMsg);
                    });
                });

                channel_layout.addView(view);
            }
        } catch (Exception e) {
            // An exception stops the loop, and items added before it stay in the layout.
            BaseUtil.loge("HotTopicChannelPopup-initChannel异常了-->" + e.toString());
        }


    }

    /**
     * 获取所有的频道
     */
    private void getAllChannel() {
        loadingView = new XPopup.Builder(getContext())
                .hasShadowBg(false)
                .asLoading("加载中...")
                .show();
        new Thread() {
            @Override
            public void run() {
                try {
                    RespChannels subChannelResult = AboutChannel.getChannel(null, null, false);
                    if (subChannelResult.getStatus() == EnumResultStatus.SUCCESS) {
                        // The returned list is used as is and gets the "all" entry inserted at
                        // index 0, so it must be mutable.
                        allChannel = subChannelResult.getItems();

                        ChannelItem allTemp = new ChannelItem();
                        allTemp.setChannelInfoId(0L);
                        allTemp.setChannelName("全部");

                        allChannel.add(0, allTemp);
                    } else {
                        ToastUtils.showShort("获取频道信息失败，请重试");
                    }
                    // Posted on failure too, so the loading view is dismissed; the list then stays
                    // empty.
                    BaseMsgData<BaseMsgData> resultMsg = new BaseMsgData<>();
                    LiveEventBus.get("HotTopicChannelPopup").post(resultMsg);
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    private void initEvent() {
        popupObserver = msgData -> {
            // No message id is checked here, so any message on this key triggers the build.
            loadingView.dismiss();
            initChannel();
        };

        LiveEventBus.get("HotTopicChannelPopup", BaseMsgData.class).observeForever(popupObserver);//全局监听，界面注销后仍能接收消息
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_hot_topic_channel;
    }

}
