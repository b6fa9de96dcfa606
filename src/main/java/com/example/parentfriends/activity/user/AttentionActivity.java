/*
 * Lets the user pick channels to follow from the full channel list, subscribe to them, and then
 * move on to the main screen. getAllChannel loads the list on a worker thread and posts an empty
 * BaseMsgData on the "AttentionActivity" bus key. The observer set up in initEvent then builds one
 * toggleable chip per channel in channel_layout and records the picked ids in selChannel.
 * Submitting subscribes the picked ids, reloads the logged-in UserConfig, and calls getChannel,
 * which stores recommended channels in Constant.myChannel and opens MainActivity. The skip button
 * goes straight to getChannel.
 */
package com.example.parentfriends.activity.user;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.example.parentfriends.MainActivity;
import com.example.parentfriends.R;
import com.example.parentfriends.activity.BaseActivity;
import com.example.parentfriends.apiClient.AboutChannel;
import com.example.parentfriends.base.Constant;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.example.parentfriends.bean.result.ChannelItem;
import com.example.parentfriends.bean.result.RespChannels;
import com.example.parentfriends.litebean.UserConfig;
import com.example.parentfriends.plugin.WarpLinearLayout;
import com.example.parentfriends.utils.BaseUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class AttentionActivity extends BaseActivity {
    private WarpLinearLayout channel_layout;

    // 已选频道id
    private List<Long> selChannel = new ArrayList<>();
    /**
     * Full channel list from the server. getAllChannel replaces it as a whole, and initChannel
     * reads it only after the bus message says it has loaded.
     */
    private List<ChannelItem> allChannel = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_attention);
        channel_layout = findViewById(R.id.channel_layout);
        // Skip path: no subscription is sent. It only loads recommended channels and leaves for
        // the main screen.
        findViewById(R.id.btn_jump).setOnClickListener(arg -> {
            if (isFastClick()) {
                getChannel();
            }
        });
        findViewById(R.id.submit_btn).setOnClickListener(arg -> {
            if (isFastClick()) {
                submitChannel();
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(arg -> {
            finish();
        });
    }

    @Override
    protected void initData() {
        // The bus observer is registered before the fetch starts, so the message posted when the
        // list arrives has a listener that draws the chips.
        initEvent();
        getAllChannel();
    }

    private void initChannel() {
        try {
            for (ChannelItem item : allChannel) {
                View view = getLayoutInflater().inflate(R.layout.item_channel_check, null);
                TextView item_text = view.findViewById(R.id.item_text);
                ImageView item_icon = view.findViewById(R.id.item_icon);
                item_text.setText(item.getChannelName());
                // Each chip toggles its channel id in selChannel. The contains check keeps ids
                // unique, so a second tap removes the id and restores the default look with the
                // icon hidden.
                item_text.setOnClickListener(it -> {
                    // The tap is ignored unless isFastClick returns true.
                    if(isFastClick() == false) return;
                    if (selChannel.contains(item.getChannelInfoId())) {
                        item_text.setTextColor(Color.parseColor("#FF000000"));
                        item_text.setBackgroundResource(R.drawable.bg_channel_check_default);
                        item_icon.setVisibility(View.GONE);
                        selChannel.remove(item.getChannelInfoId());
                    } else {
                        item_text.setTextColor(Color.parseColor("#FFEF4F31"));
                        item_text.setBackgroundResource(R.drawable.bg_channel_check_select);
                        item_icon.setVisibility(View.VISIBLE);
                        selChannel.add(item.getChannelInfoId());
                    }
                });
                channel_layout.addView(view);
            }
        } catch (Exception e) {
            BaseUtil.loge("AttentionActivity-initChannel异常了-->" + e.toString());
        }
    }

    // 获取全部的频道列表
    private void getAllChannel() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Requests the channel list with null filters and false as the third argument.
                    // Only a SUCCESS status replaces allChannel and triggers drawing; any other
                    // status only shows a toast.
                    RespChannels response = AboutChannel.getChannel(null, null, false);
                    if (response.getStatus() == EnumResultStatus.SUCCESS) {
                        allChannel = response.getItems();

                        // The message carries no data. It only tells the lifecycle-bound observer
                        // to build the chips from allChannel.
                        BaseMsgData msgData = new BaseMsgData();
                        LiveEventBus.get("AttentionActivity").post(msgData);
                    } else {
                        ToastUtils.showShort("获取频道信息失败，请重试");
                    }
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    // 订阅频道
    private void submitChannel() {
        try {
            // With nothing selected, submitting stops here with a prompt, so subscribeChannel is
            // never given an empty array.
            if (selChannel.size() == 0) {
                ToastUtils.showShort("请至少选择1个频道");
                return;
            }

            // The ids are copied into a new array before the thread starts, so taps made while the
            // request is in flight do not change what is sent.
            Long[] arr = selChannel.toArray(new Long[selChannel.size()]);
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Only a successful subscription leads on to the main screen. On failure
                        // the user stays here and can retry.
                        if (AboutChannel.subscribeChannel(arr).getStatus() == EnumResultStatus.SUCCESS) {
                            // 获取登录用户信息
                            getLoginInfo();
                        } else {
                            ToastUtils.showShort("订阅频道失败，请重试");
                        }
                    } catch (Exception e) {
                        BaseUtil.loge("异常了--->" + e.toString());
                    }
                }
            }.start();
        } catch (Exception e) {
            BaseUtil.loge("AttentionActivity-submitChannel异常了-->" + e.toString());
        }
    }

    // 获取登录用户信息
    private void getLoginInfo() {
        try {
            // Reloads the stored login record (isLogin 1 and a positive UserId) so
            // Constant.userConfig matches the saved account. If no record is found, the current
            // value is kept and navigation still goes ahead.
            UserConfig config = LitePal.where("isLogin=? AND UserId>?", "1", "0").findFirst(UserConfig.class);
            if (BaseUtil.isEmpty(config) == false) {
                Constant.userConfig = config;
            }
            getChannel();
        } catch (Exception e) {
            BaseUtil.loge("getLoginInfo异常了-->" + e.toString());
        }
    }

    private void getChannel() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // 获取首页所需要的频道内容
                    RespChannels response = AboutChannel.getRecChannel(Constant.province, Constant.city);
                    if(response.getStatus() == EnumResultStatus.SUCCESS) {
                        Constant.myChannel = response.getItems();
                    }
                    // Navigation happens whether or not the recommendation request succeeded.
                    // After a failed status, Constant.myChannel keeps its previous value.
                    readyGoThenKill(MainActivity.class);
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    private void initEvent() {
        LiveEventBus.get("AttentionActivity", BaseMsgData.class).observe(this, arg -> {
            initChannel();
        });
    }
}
