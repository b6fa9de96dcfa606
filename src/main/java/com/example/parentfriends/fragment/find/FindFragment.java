/*
 * Shows the user's channels as a tab strip above a ViewPager, with a fixed "推荐" tab of id 0 placed
 * first. The tabs come from the cached Constant.myChannel, or from a request run on a background
 * thread that rebuilds mDataList and then posts message 1 on the "FindFragment" bus. The observer
 * for that bus refreshes the pager adapter and the navigator, and moves back to the channel that
 * was selected before. When the channel popup closes with isChange set, the ids in selChannel are
 * uploaded, and on success the channel list is fetched again.
 */
package com.example.parentfriends.fragment.find;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.parentfriends.R;
import com.example.parentfriends.activity.find.SearchWindowActivity;
import com.example.parentfriends.activity.popup.ChannelFullPopup;
import com.example.parentfriends.adapter.FindPagerAdapter;
import com.example.parentfriends.apiClient.AboutChannel;
import com.example.parentfriends.base.Constant;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.example.parentfriends.bean.result.ChannelItem;
import com.example.parentfriends.bean.result.RespChannels;
import com.example.parentfriends.bean.result.ResultResponse;
import com.example.parentfriends.fragment.BaseFragment;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.SizeUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 1.动态标题
 * 2.展示动态标题内容
 * 3.搜索栏
 */
public class FindFragment extends BaseFragment {
    /**
     * Read and reset when the channel popup is dismissed; when true, closing the popup uploads
     * selChannel.
     */
    public static boolean isChange = false;
    /**
     * Channel ids sent by subscribeChannel; starts as an empty array.
     */
    public static Long[] selChannel = new Long[0];

    private ViewPager mViewPager;
    private CommonNavigator commonNavigator;
    private ImageView channel_all;
    private ImageView search_btn;
    private FindPagerAdapter mExamplePagerAdapter;
    /**
     * The same list object is handed to FindPagerAdapter and read by the navigator, so both show
     * the same tabs; after initMyChannel its index 0 is the "推荐" entry.
     */
    private List<ChannelItem> mDataList = new ArrayList<>();
    /**
     * Channel and index selected when the popup began to close, used by message 1 to find that
     * channel again.
     */
    private ChannelItem oldCurrent;
    private int oldCurrentIdx;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_find);
        mViewPager = findViewById(R.id.view_pager);
        channel_all = findViewById(R.id.channel_all);
        search_btn = findViewById(R.id.search_btn);

        channel_all.setOnClickListener(v -> showChannelAll());
        search_btn.setOnClickListener(v -> showSerchWindow());
    }

    @Override
    protected void initData(Bundle bundle) {
        // The observer is registered before any fetch starts, so it is in place for message 1 from
        // getMyChannel.
        initEvent();

        // With no cached channels the list stays empty, and the pager has no pages until the
        // request returns and message 1 refreshes the views.
        if (BaseUtil.isEmpty(Constant.myChannel)) getMyChannel();
        else initMyChannel();

        initMagicIndicator();
    }

    /**
     * Appends to mDataList without clearing it, so callers that reload must clear first; cached
     * [A, B] becomes [推荐, A, B], and an empty cache gives just [推荐].
     */
    private void initMyChannel() {
        ChannelItem recomm = new ChannelItem();
        recomm.setChannelInfoId(0L);
        recomm.setChannelName("推荐");

        if (BaseUtil.isEmpty(Constant.myChannel)) mDataList.add(0, recomm);
        else {
            mDataList.addAll(Constant.myChannel);
            mDataList.add(0, recomm);
        }
    }

    /**
     * Adapter, navigator and indicator all read mDataList; any exception during setup is only
     * logged.
     */
    private void initMagicIndicator() {
        try {
            mExamplePagerAdapter = new FindPagerAdapter(getChildFragmentManager(), mDataList);
            mViewPager.setAdapter(mExamplePagerAdapter);

            MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
            commonNavigator = new CommonNavigator(getContext());
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return mDataList == null ? 0 : mDataList.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    // Built per index; tapping a title switches the pager to that index.
                    SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                    simplePagerTitleView.setText(mDataList.get(index).getChannelName());
                    simplePagerTitleView.setNormalColor(Color.parseColor("#8C000000"));
                    simplePagerTitleView.setSelectedColor(Color.BLACK);
                    simplePagerTitleView.setTextSize(16);

                    simplePagerTitleView.setTypeface(ResourcesCompat.getFont(getContext(), R.font.songti));
                    simplePagerTitleView.getPaint().setFakeBoldText(true);

                    simplePagerTitleView.setPadding(SizeUtil.dp2px(6), 0, SizeUtil.dp2px(6), 0);
                    simplePagerTitleView.setOnClickListener(v -> mViewPager.setCurrentItem(index));
                    return simplePagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    // MODE_EXACTLY draws the fixed 18dp line set below, not a line the width of
                    // the title.
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    indicator.setLineWidth(SizeUtil.dp2px(18));
                    indicator.setLineHeight(SizeUtil.dp2px(2));
                    indicator.setYOffset(SizeUtil.dp2px(10));
                    indicator.setRoundRadius(SizeUtil.dp2px(2));
                    indicator.setStartInterpolator(new AccelerateInterpolator());
                    indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                    indicator.setColors(Color.parseColor("#FF4C4C"));
                    return indicator;
                }
            });
            magicIndicator.setNavigator(commonNavigator);

            // Keeps the indicator's selection and scroll in step with the pager's page changes.
            ViewPagerHelper.bind(magicIndicator, mViewPager);
        } catch (Exception e) {
            BaseUtil.loge("异常了-->" + e.toString());
        }
    }

    //请求我的频道数据
    private void getMyChannel() {
        // Runs the network call off the main thread. On SUCCESS it refreshes the
        // Constant.myChannel cache and rebuilds mDataList; any other status or an exception leaves
        // the list unchanged and posts nothing.
        new Thread() {
            @Override
            public void run() {
                try {
                    RespChannels out = AboutChannel.getRecChannel(Constant.province, Constant.city);
                    if (out.getStatus() == EnumResultStatus.SUCCESS) {
                        Constant.myChannel = out.getItems();

                        mDataList.clear();
                        initMyChannel();

                        BaseMsgData msg_data = new BaseMsgData(1L);
                        // View updates are left to the bus observer instead of being done here on
                        // the worker thread.
                        LiveEventBus.get("FindFragment").post(msg_data);
                    }
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    private void showChannelAll() {
        // The popup is placed below the status bar, is destroyed when dismissed, and does not
        // close on outside touches.
        new XPopup.Builder(getContext())
                .offsetY(BarUtils.getStatusBarHeight())
                .isDestroyOnDismiss(true)
                .dismissOnTouchOutside(false)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void beforeDismiss(BasePopupView popupView) {
                        // Remembers the current tab before the list can be reloaded. Message 1
                        // then moves the pager back to the same channel at its new index. The
                        // list is empty while the first channel request has not succeeded.
                        oldCurrentIdx = mViewPager.getCurrentItem();
                        oldCurrent = mDataList.isEmpty() ? null : mDataList.get(oldCurrentIdx);

                        // The upload is started first and the flag is cleared after it, so the
                        // next popup begins unchanged.
                        if (isChange) subscribeChannel();
                        isChange = false;

                        // Detaches the popup's static observer from its bus as the popup closes.
                        LiveEventBus.get("ChannelFullPopup",
                                BaseMsgData.class).removeObserver(ChannelFullPopup.popupObserver);
                    }
                })
                .asCustom(new ChannelFullPopup(getContext()))
                .show();
    }

    //请求更新频道
    private void subscribeChannel() {
        // Uploads selChannel on a worker thread; on SUCCESS getMyChannel starts a further thread
        // to reload, and other statuses show their label in a short toast.
        new Thread() {
            @Override
            public void run() {
                try {
                    ResultResponse out = AboutChannel.subscribeChannel(selChannel);
                    if (out.getStatus() == EnumResultStatus.SUCCESS) {
                        //更新我的频道数据
                        getMyChannel();
                    } else ToastUtils.showShort(out.getStatus().getLabel());
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    // 跳转到动态搜索
    private void showSerchWindow() {
        // Opens the search screen.
        readyGoActivity(SearchWindowActivity.class);
    }

    /**
     * Observer bound to this fragment's lifecycle: message 1 redraws the tabs, 2 fetches the
     * channels again, 3 asks the current channel's page to refresh.
     */
    private void initEvent() {
        //监听事件
        LiveEventBus.get("FindFragment",
                BaseMsgData.class).observe(this, baseMsgData -> {
            BaseMsgData data;

            //选定频道
            if (baseMsgData.getMsgId() == 1L) {
                //更新视图
                mExamplePagerAdapter.updateData(mDataList);
                // Then the loop takes the first tab equal to oldCurrent and selects it only if its
                // index changed. With old [推荐, A, B] on B at 2 and new [推荐, B], the pager moves to
                // 1; if B is missing the position is left as it is.
                commonNavigator.notifyDataSetChanged();

                //判断直接位置
                for (int i = 0; i < mDataList.size(); i++) {
                    if (mDataList.get(i).equals(oldCurrent) && i != oldCurrentIdx) {
                        mViewPager.setCurrentItem(i);
                        break;
                    }
                }
            }

            //重新请求我的频道
            if (baseMsgData.getMsgId() == 2L) {
                // Fetches the channel list again; the reply comes back through message 1.
                getMyChannel();
            }

            //发送刷新通知
            if (baseMsgData.getMsgId() == 3L) {
                // Forwards message 4 to the bus named after the current tab's channel id; on the
                // "推荐" tab this is "FindContentFragment0".
                data = new BaseMsgData(4L);
                LiveEventBus.get("FindContentFragment" +
                        mDataList.get(mViewPager.getCurrentItem()).getChannelInfoId()).post(data);
            }
        });
    }
}
