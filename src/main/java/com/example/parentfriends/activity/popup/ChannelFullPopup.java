/*
 * Lets the user arrange channel subscriptions in a full-screen ChannelView. onCreate registers a
 * bus observer first, then getMyChannel shows a loading popup and loads the subscribed,
 * recommended and area channels into the three lists on a background thread. When loading ends,
 * the thread posts message 1 on the "ChannelFullPopup" key. The observer then dismisses the
 * loading popup, and initChannel builds the sections from the lists. After that, every edit-click
 * or drag writes the ids of the user's channels into FindFragment's static selChannel and
 * isChange.
 */
package com.example.parentfriends.activity.popup;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.calrolix.channel.Channel;
import com.calrolix.channel.ChannelView;
import com.calrolix.channel.adapter.ChannelListenerAdapter;
import com.example.parentfriends.R;
import com.example.parentfriends.adapter.ChannelViewAdapter;
import com.example.parentfriends.apiClient.AboutChannel;
import com.example.parentfriends.bean.enums.EnumChannelType;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.example.parentfriends.bean.result.ChannelItem;
import com.example.parentfriends.bean.result.RespChannels;
import com.example.parentfriends.fragment.find.FindFragment;
import com.example.parentfriends.utils.BaseUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.FullScreenPopupView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ChannelFullPopup extends FullScreenPopupView {

    //频道切换item
    private LinkedHashMap<String, List<Channel>> channelData = new LinkedHashMap<>();
    /**
     * Starts with the two fixed entries of id 0 that initMyChannel adds, followed by the
     * subscribed channels.
     */
    private List<Channel> myChannel = new ArrayList<>();
    /**
     * Holds level-0 channels of type OTHER that are not already in myChannel.
     */
    private List<Channel> recommendChannel = new ArrayList<>();
    /**
     * Holds level-0 channels of type AREA that are not already in myChannel.
     */
    private List<Channel> areaChannel = new ArrayList<>();

    private ChannelView channelView;
    private ImageView btn_close;

    private BasePopupView loadingView;//弹出层

    /**
     * Because this field is static, it holds the observer of the most recently created instance.
     */
    public static Observer<BaseMsgData> popupObserver;

    public ChannelFullPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        channelView = findViewById(R.id.channelView);
        btn_close = findViewById(R.id.btn_close);

        btn_close.setOnClickListener(view -> {
            dismiss();
        });

        // The observer must be registered before getMyChannel starts the thread that posts the
        // completion message.
        initEvent();
        getMyChannel();
    }

    private void getMyChannel() {
        //加载效果
        loadingView = new XPopup.Builder(getContext())
                .hasShadowBg(false)
                .asLoading("加载中...")
                .show();

        // The network calls run off the main thread, and their results reach the views only
        // through the bus message posted at the end.
        new Thread() {
            @Override
            public void run() {
                try {
                    RespChannels subChannelResult = AboutChannel.getSubChannel();
                    if (subChannelResult.getStatus() == EnumResultStatus.SUCCESS) {
                        initMyChannel(subChannelResult.getItems());
                    } else {
                        // On failure myChannel still gets its two fixed entries, so the my-channel
                        // section is never empty.
                        initMyChannel(null);
                    }

                    RespChannels otherChannelResult = AboutChannel.getChannel(null, EnumChannelType.OTHER, false);
                    if (otherChannelResult.getStatus() == EnumResultStatus.SUCCESS) {
                        Channel channlTemp;
                        for (ChannelItem item : otherChannelResult.getItems()) {
                            channlTemp = new Channel(item.getChannelName(), item.getChannelInfoId());
                            // Only level-0 items are kept, and items of any other level are
                            // skipped.
                            if (item.getChannelLevel() == 0) {
                                recommendChannel.add(channlTemp);
                            }
                        }

                        // Relies on Channel's equals to drop channels the user already has, so
                        // each one appears in only one section.
                        recommendChannel.removeAll(myChannel);
                    }

                    RespChannels areaChannelResult = AboutChannel.getChannel(null, EnumChannelType.AREA, false);
                    if (areaChannelResult.getStatus() == EnumResultStatus.SUCCESS) {
                        Channel channlTemp;
                        for (ChannelItem item : areaChannelResult.getItems()) {
                            channlTemp = new Channel(item.getChannelName(), item.getChannelInfoId());
                            if (item.getChannelLevel() == 0) {
                                areaChannel.add(channlTemp);
                            }
                        }

                        areaChannel.removeAll(myChannel);
                    }

                    // Id 1 is the value the observer checks for. If an exception is thrown above,
                    // it is only logged and this message is not posted.
                    BaseMsgData<BaseMsgData> resultMsg = new BaseMsgData<>(1L);
                    LiveEventBus.get("ChannelFullPopup").post(resultMsg);
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    /**
     * Both fixed entries are inserted at index 0, area first, so the list starts with recommend,
     * then area, e.g. [推荐(0), 地区(0), A, B]. The count of 2 passed to setChannelFixedCount in
     * initChannel matches these two entries.
     */
    private void initMyChannel(List<ChannelItem> subChannelList) {
        Channel areaChannelTemp = new Channel("地区", 0L);
        Channel recommendChannelTemp = new Channel("推荐", 0L);
        myChannel.add(0, areaChannelTemp);
        myChannel.add(0, recommendChannelTemp);

        if (!BaseUtil.isEmpty(subChannelList)) {
            Channel channlTemp;
            for (ChannelItem item : subChannelList) {
                channlTemp = new Channel(item.getChannelName(), item.getChannelInfoId());
                // channelBelong is the channel type's value plus one, so a type value of 0 gives
                // 1.
                channlTemp.setChannelBelong(item.getChannelType().getValue() + 1);
                myChannel.add(channlTemp);
            }
        }
    }

    /**
     * Runs from the bus observer once loading is done. It copies each list into new Channel
     * objects built from the name and the id held in getObj, so the view works on its own
     * instances. Only the my-channel copies keep channelBelong.
     */
    private void initChannel() {

        List<Channel> myChannelTemp = new ArrayList<>();
        List<Channel> recommendChannelTemp = new ArrayList<>();
        List<Channel> areaChannelTemp = new ArrayList<>();

        for (Channel channelTemp : myChannel) {
            Channel channel = new Channel(channelTemp.getChannelName(), (long) channelTemp.getObj());
            channel.setChannelBelong(channelTemp.getChannelBelong());
            myChannelTemp.add(channel);
        }

        for (Channel channelTemp : recommendChannel) {
            recommendChannelTemp.add(new Channel(channelTemp.getChannelName(), (long) channelTemp.getObj()));
        }

        for (Channel channelTemp : areaChannel) {
            areaChannelTemp.add(new Channel(channelTemp.getChannelName(), (long) channelTemp.getObj()));
        }

        // LinkedHashMap keeps insertion order, so the sections appear as my channels, then other
        // channels, then area.
        channelData.put("我的频道", myChannelTemp);
        channelData.put("其他频道", recommendChannelTemp);
        channelData.put("地区", areaChannelTemp);

        channelView.setChannelFixedCount(2);
        channelView.setStyleAdapter(new ChannelViewAdapter(channelData));
        channelView.setOnChannelListener(new ChannelListenerAdapter() {
            @Override
            public void channelEditStateItemClick(int sectionPosition, Channel sectionChannel, int itemPosition) {
                // Collects the ids of the current my-channel list and skips ids of 0 or below,
                // which leaves out the two fixed entries. For example, [推荐(0), 地区(0), A(12), B(5)]
                // gives a selChannel of {12, 5}.
                List<Long> idsTemp = new ArrayList<>();
                for (Channel channel : channelView.getMyChannel()) {
                    if ((long) channel.getObj() > 0) {
                        idsTemp.add((long) channel.getObj());
                    }
                }

                FindFragment.selChannel = idsTemp.toArray(new Long[idsTemp.size()]);
                FindFragment.isChange = channelView.isChange();
            }

            @Override
            public void channelItemDrag(Channel channel) {
                // Uses the same id collection as the edit-click handler, so a reorder by drag is
                // reflected in the order of selChannel.
                List<Long> idsTemp = new ArrayList<>();
                for (Channel channelTemp : channelView.getMyChannel()) {
                    if ((long) channelTemp.getObj() > 0) {
                        idsTemp.add((long) channelTemp.getObj());
                    }
                }

                FindFragment.selChannel = idsTemp.toArray(new Long[idsTemp.size()]);
                FindFragment.isChange = channelView.isChange();
            }
        });
    }

    private void initEvent() {
        popupObserver = msgData -> {
            // Messages with any other id posted on the same key are ignored.
            if (msgData.getMsgId() == 1) {
                loadingView.dismiss();
                initChannel();
            }
        };
        LiveEventBus.get("ChannelFullPopup", BaseMsgData.class)
                .observeForever(popupObserver);//全局监听，界面注销后仍能接收消息
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_channel_full;
    }
}
