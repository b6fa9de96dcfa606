/*
 * Shows one topic's list as pages of 20 items fetched from AboutTopic: potion 1 loads sub-topics
 * and any other value loads liked topics. Each fetch runs on a background thread, stores its page
 * in topicList and posts msgId 1 on the "TopicCollectionFragment" bus key. The observer registered
 * in initEvent then renders that page through initRefresh. pageIdx is shared by the fetch and the
 * render, so it decides whether a page replaces or extends the adapter's contents. Pull-to-refresh
 * is off, so only load-more and a msgId 2 reset move the page.
 */
package com.example.parentfriends.fragment.find;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.parentfriends.R;
import com.example.parentfriends.activity.find.TopicInfoActivity;
import com.example.parentfriends.adapter.TopicCollectionAdapter;
import com.example.parentfriends.apiClient.AboutTopic;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.example.parentfriends.bean.result.RespTopics;
import com.example.parentfriends.bean.result.TopicItem;
import com.example.parentfriends.fragment.BaseFragment;
import com.example.parentfriends.utils.BaseUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 里面的列表
 */

public class TopicCollectionFragment extends BaseFragment {
    /**
     * Read from the arguments in initView; the default 0 selects the liked-topics request.
     */
    private int potion;
    private long topicId;

    /**
     * The values travel in the fragment arguments rather than fields, and initView reads them back
     * under the same "potion" and "topicId" keys.
     */
    public static TopicCollectionFragment newInstance(int pot, long id) {
        TopicCollectionFragment fragment = new TopicCollectionFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("potion",pot);
        arguments.putLong("topicId",id);
        fragment.setArguments(arguments);
        return fragment;
    }

    private RecyclerView rvRecyclerView;
    private RefreshLayout refreshLayout;
    private List<TopicItem> topicList = new ArrayList<>();
    private TopicCollectionAdapter adapter;
    /**
     * A 1-based page number sent with each request. It must not change between a fetch and its
     * render, because initRefresh branches on it.
     */
    private int pageIdx = 1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_topic_collection);
        Bundle bundle = getArguments();
        potion = bundle.getInt("potion",0);
        topicId = bundle.getLong("topicId",0);
        refreshLayout = findViewById(R.id.refreshLayout);
        rvRecyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registers the rendering observer before the first fetch starts posting results.
        initEvent();
        initTopicList();
        if (potion == 1){
            getSubTopics();
        }else {
            getLikeTopics();
        }

    }
    private void initTopicList(){
        rvRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new TopicCollectionAdapter(topicList);
        rvRecyclerView.setAdapter(adapter);
        //话题的点击事件，跳去话题详情
        adapter.setOnItemClickListener((adapter, view, pos) -> {
            if (isFastClick()){
                TopicItem topicItem = (TopicItem) adapter.getItem(pos);
                Bundle bundle = new Bundle();
                bundle.putLong("topicId", topicItem.getTopicInfoId());
                readyGoActivity(TopicInfoActivity.class,bundle);
            }
        });
        // With refresh disabled, a page-1 reload only happens through a msgId 2 event.
        refreshLayout.setEnableRefresh(false);//禁用刷新
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // The page is bumped before the request: after the first page, the next load-more asks
            // for page 2 with size 20.
            pageIdx++;
            if (potion == 1){
                getSubTopics();
            }else {
                getLikeTopics();
            }
        });
    }
    private void initRefresh() {
        try {
            // Page 1 replaces the adapter contents, and later pages append.
            if (pageIdx == 1) {
                adapter.setList(topicList);
                refreshLayout.finishRefresh();
            } else {
                // An empty later page ends paging with the no-more-data footer and returns before
                // the empty view is set. A non-SUCCESS response also lands here, because the list
                // was cleared and never reassigned.
                if (topicList.size() == 0) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    return;
                }
                adapter.addData(topicList);
                refreshLayout.finishLoadMore();
            }
            //初始化空数据列表
            adapter.setEmptyView(R.layout.empty_list_view);
        } catch (Exception e) {
            BaseUtil.loge("initRefresh异常了--->" + e.toString());
        }
    }
    private void getSubTopics() {
        //先清除数据
        topicList.clear();
        new Thread() {
            @Override
            public void run() {
                try {
                    // The page size is fixed at 20 and travels with topicId and the current
                    // pageIdx.
                    RespTopics resp = AboutTopic.getSubTopics(topicId, pageIdx, 20);
                    if (resp.getStatus() == EnumResultStatus.SUCCESS) {
                        //赋初值
                        topicList = resp.getItems();
                    }
                    // The views are not touched here; the posted msgId 1 lets the lifecycle-bound
                    // observer in initEvent do the rendering.
                    BaseMsgData baseMsgData = new BaseMsgData(1L);
                    LiveEventBus.get("TopicCollectionFragment").post(baseMsgData);
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }
    private void getLikeTopics(){
        //先清除数据
        topicList.clear();
        new Thread() {
            @Override
            public void run() {
                try {
                    // Follows the same steps as getSubTopics, but calls the liked-topics request.
                    RespTopics resp = AboutTopic.getLikeTopics(topicId, pageIdx, 20);
                    if (resp.getStatus() == EnumResultStatus.SUCCESS) {
                        //赋初值
                        topicList = resp.getItems();
                    }
                    BaseMsgData baseMsgData = new BaseMsgData(1L);
                    LiveEventBus.get("TopicCollectionFragment").post(baseMsgData);
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }
    /**
     * Bound to this fragment's lifecycle. msgId 1 renders the last fetch and then notifies
     * TopicInfoActivity with msgId 4. msgId 2 restarts at page 1 the tab whose potion otherId
     * names, and otherId picks the list the same way potion does.
     */
    private void initEvent() {
        LiveEventBus
                .get("TopicCollectionFragment", BaseMsgData.class)
                .observe(this, entity -> {
                    BaseMsgData finishRefreshMsg = new BaseMsgData(4L);
                    if (entity.getMsgId() == 1) {
                        initRefresh();
                        LiveEventBus.get("TopicInfoActivity").post(finishRefreshMsg);
                    }
                    // Both tabs observe the same key, so comparing otherId with potion limits the
                    // reset to one tab; for example, otherId 1 reloads only the potion 1
                    // sub-topics tab from page 1.
                    if (entity.getMsgId() == 2 && entity.getOtherId() == potion) {
                        pageIdx = 1;
                        if (entity.getOtherId() == 1){
                            getSubTopics();
                        }else {
                            getLikeTopics();
                        }
                    }
                });
    }
}
