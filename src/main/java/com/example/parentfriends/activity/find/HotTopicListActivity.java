/*
 * Shows a paged list of hot topics that can be filtered by channel and by a day range, and opens a
 * topic's detail screen when an item is tapped. initData reads the starting channel from the
 * intent, subscribes to the event-bus keys, sets up the list and asks for page 1. Each page
 * request runs on its own thread and calls AboutTopic.getTopics with the current channel, day
 * filter and page. It posts the items back on the HotTopicListActivity key, tagged with its
 * request number. The observer keeps only the newest request's page and hands it to initRefresh,
 * which replaces the list for page 1 and appends for later pages, while date and channel messages
 * reset paging and reload.
 */
package com.example.parentfriends.activity.find;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.parentfriends.R;
import com.example.parentfriends.activity.BaseActivity;
import com.example.parentfriends.activity.popup.HotTopicChannelPopup;
import com.example.parentfriends.activity.popup.HotTopicDatePopup;
import com.example.parentfriends.adapter.HotTopicListAdapter;
import com.example.parentfriends.apiClient.AboutTopic;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.enums.EnumTopicPos;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.example.parentfriends.bean.result.RespTopics;
import com.example.parentfriends.bean.result.TopicItem;
import com.example.parentfriends.utils.BaseUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class HotTopicListActivity extends BaseActivity {
    private ImageView btn_back, btn_date_icon, btn_all_icon;
    private TextView btn_date_text, btn_all_text;
    private LinearLayout head_layout, btn_date_layout, btn_all_layout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HotTopicListAdapter adapter;

    /**
     * Holds only the last page received by the observer; initRefresh passes it to the adapter to
     * replace or extend the shown items.
     */
    List<TopicItem> topicList = new ArrayList<TopicItem>(); //话题集合

    /**
     * 1-based page number sent to the server; refresh and filter changes set it back to 1, and
     * load-more increments it before requesting.
     */
    private int pageIdx = 1;//第几页
    private long requestIdx = 0;//最近一次请求的序号

    /**
     * Boxed channel filter; 0 or -1 makes getTopicList ask for recommended topics with no channel
     * id.
     */
    private Long channelId;
    /**
     * Day range for the filter; 0 means no day limit, so the request passes null.
     */
    private long dayValue = 0;//默认是0

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hot_topic_list);
        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(view -> {
            finish();
        });

        head_layout = findViewById(R.id.head_layout);
        btn_date_layout = findViewById(R.id.btn_date_layout);
        btn_date_layout.setOnClickListener(view -> {
            if (isFastClick()) {
                termDateShow();
            }
        });
        btn_date_text = findViewById(R.id.btn_date_text);
        btn_date_icon = findViewById(R.id.btn_date_icon);
        btn_all_layout = findViewById(R.id.btn_all_layout);
        btn_all_layout.setOnClickListener(view -> {
            if (isFastClick()) {
                termChannelShow();
            }
        });
        btn_all_text = findViewById(R.id.btn_all_text);
        btn_all_icon = findViewById(R.id.btn_all_icon);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void initData() {
        // Falls back to 0, the recommended feed, when the extra is missing.
        channelId = getIntent().getExtras().getLong("channelId", 0);

        initEvent();
        initHotTopicList();
        // initEvent and initHotTopicList come first, since the result observer and the adapter
        // must exist when the page is posted back.
        getTopicList();
    }

    private void initHotTopicList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new HotTopicListAdapter();
        recyclerView.setAdapter(adapter);
        // Tapping a topic opens TopicInfoActivity with its id under the topicId key.
        adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            if (isFastClick()) {
                TopicItem item = (TopicItem) baseQuickAdapter.getItem(i);
                Bundle bundle = new Bundle();
                bundle.putLong("topicId", item.getTopicInfoId());
                readyGo(TopicInfoActivity.class, bundle);
            }
        });
        // Pull-to-refresh restarts at page 1; the new request number makes any page still in
        // flight stale.
        refreshLayout.setOnRefreshListener((refreshLayout) -> {
            pageIdx = 1;
            getTopicList();
        });
        refreshLayout.setOnLoadMoreListener((refreshLayout) -> {
            pageIdx++;
            getTopicList();
        });
    }

    /**
     * Page 1 replaces the adapter's items and ends the refresh; a later empty page marks the end
     * of data and returns before the empty view is set, while a non-empty one is appended.
     */
    private void initRefresh() {
        if (pageIdx == 1) {
            adapter.setList(topicList);
            refreshLayout.finishRefresh();
        } else {
            if (topicList.size() == 0) {
                refreshLayout.finishLoadMoreWithNoMoreData();
                return;
            }
            adapter.addData(topicList);
            refreshLayout.finishLoadMore();
        }
        // The empty layout shows when the adapter has no items, e.g. page 1 returned nothing.
        adapter.setEmptyView(R.layout.empty_list_view);
    }

    private void getTopicList() {
        // Each request is numbered, and its page travels with that number: a refresh, filter or
        // load-more started before the page arrives makes it stale, and the observer drops it.
        long request = ++requestIdx;
        new Thread() {
            public void run() {
                try {
                    Long cid = channelId;
                    EnumTopicPos pos = EnumTopicPos.CHANNEL;
                    // channelId is unboxed here; for example 7 sends CHANNEL with cid 7, while 0
                    // sends RECOMMEND with a null cid.
                    if (channelId == 0 || channelId == -1) { //如果是0或者-1，将pos设置为推荐
                        pos = EnumTopicPos.RECOMMEND;
                        cid = null; //置空
                    }
                    //如果dayValue不为0，则按其传入天数，否则传null
                    Integer dayNum = dayValue != 0 ? (Integer) (int) dayValue : null;

                    // The fields are read on the worker thread when the call runs; pages hold 20
                    // items, so dayValue 7 and pageIdx 2 ask for the second 20 topics with dayNum
                    // 7.
                    RespTopics resp = AboutTopic.getTopics(pos, cid, dayNum, pageIdx, 20);
                    // A non-success status sends an empty page. Page 1 then shows empty, and later
                    // pages stop loading more.
                    List<TopicItem> items = new ArrayList<>();
                    if (resp.getStatus() == EnumResultStatus.SUCCESS) {
                        items = resp.getItems();
                    }
                    BaseMsgData<List<TopicItem>> msg = new BaseMsgData<>(request);
                    msg.setOtherData(items);
                    // Results go back through the event bus so the observer in initEvent updates
                    // the views; an exception is only logged and posts nothing.
                    LiveEventBus.get("HotTopicListActivity").post(msg);
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    private void termDateShow() {
        // While the date popup is open, the header turns white and the date button is tinted with
        // an up arrow; on dismiss the header goes transparent and the arrow points down. The popup
        // receives the current dayValue.
        new XPopup.Builder(this).setPopupCallback(new SimpleCallback() {
            @Override
            public void beforeShow(BasePopupView popupView) {
                head_layout.setBackgroundResource(R.color.colorWhite);
                btn_date_text.setTextColor(Color.parseColor("#FFEF4F31"));
                btn_date_icon.setImageResource(R.drawable.icon_up);
                btn_date_icon.setColorFilter(Color.parseColor("#FFEF4F31"));
            }

            @Override
            public void beforeDismiss(BasePopupView popupView) {
                head_layout.setBackgroundColor(Color.TRANSPARENT);
                btn_date_icon.setImageResource(R.drawable.icon_down);
            }
        }).atView(btn_date_layout).asCustom(new HotTopicDatePopup(this, dayValue)).show();
    }

    private void termChannelShow() {
        // Same header styling for the channel button; the popup receives the current channelId.
        new XPopup.Builder(this).setPopupCallback(new SimpleCallback() {
            @Override
            public void beforeShow(BasePopupView popupView) {
                head_layout.setBackgroundResource(R.color.colorWhite);
                btn_all_text.setTextColor(Color.parseColor("#FFEF4F31"));
                btn_all_icon.setImageResource(R.drawable.icon_up);
                btn_all_icon.setColorFilter(Color.parseColor("#FFEF4F31"));
            }

            @Override
            public void beforeDismiss(BasePopupView popupView) {
                head_layout.setBackgroundColor(Color.TRANSPARENT);
                btn_all_icon.setImageResource(R.drawable.icon_down);

                // Detaches the channel popup's static observer from its key when the popup closes,
                // so it stops receiving messages.
                LiveEventBus.get("HotTopicChannelPopup", BaseMsgData.class).removeObserver(HotTopicChannelPopup.popupObserver);
            }
        }).atView(btn_all_layout).asCustom(new HotTopicChannelPopup(this, channelId)).show();
    }

    private void initEvent() {
        LiveEventBus.get("HotTopicListActivity_date", BaseMsgData.class).observe(this, msg -> {
            // The message id carries the chosen day count and its content the label; the
            // no-more-data state is cleared so load-more works again, then page 1 is reloaded.
            dayValue = msg.getMsgId();
            btn_date_text.setText(msg.getMsgContent());

            refreshLayout.resetNoMoreData();
            pageIdx = 1;
            getTopicList();
        });
        LiveEventBus.get("HotTopicListActivity_Channel", BaseMsgData.class).observe(this, msg -> {
            // The message id becomes channelId, so an id of 0 or -1 switches to the recommended
            // feed.
            channelId = msg.getMsgId();
            btn_all_text.setText(msg.getMsgContent());

            refreshLayout.resetNoMoreData();
            pageIdx = 1;
            getTopicList();
        });
        // Bound to this activity's lifecycle, so results arriving after it is destroyed are not
        // delivered. A stale page is dropped; only the load-more it may have started is finished.
        LiveEventBus.get("HotTopicListActivity", BaseMsgData.class)
                .observe(this, msg -> {
                    // Compares with the latest request number; a page tagged 3 that arrives after
                    // a filter change made requestIdx 4 is ignored.
                    if (msg.getMsgId() != requestIdx) {
                        refreshLayout.finishLoadMore();
                        return;
                    }
                    topicList = (List<TopicItem>) msg.getOtherData();
                    initRefresh();
                });
    }

}
