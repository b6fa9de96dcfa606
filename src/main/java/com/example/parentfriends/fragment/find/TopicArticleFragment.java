/*
 * Lists the articles of one topic, and in MIXED mode also mixes in sub-topic cards, in a
 * RecyclerView that pages through load-more. Each fetch runs on its own thread, stores its page in
 * articleList or topicList, marks itself fulfilled and posts message 1 on the
 * "TopicArticleFragment" bus. The observer waits for both fetches in MIXED mode, or for a message
 * carrying this topicId in SPLIT mode, then converts the page with initRefresh and posts message 4
 * to "TopicInfoActivity". pageIdx is shared by both fetches: page 1 replaces the list and later
 * pages append.
 */
package com.example.parentfriends.fragment.find;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.parentfriends.R;
import com.example.parentfriends.activity.find.ArticleContentActivity;
import com.example.parentfriends.activity.find.TopicInfoActivity;
import com.example.parentfriends.adapter.TopicArticleListAdapter;
import com.example.parentfriends.apiClient.AboutTopic;
import com.example.parentfriends.bean.TopicArticleItem;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.enums.EnumTopicTemp;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.example.parentfriends.bean.result.ArticleItem;
import com.example.parentfriends.bean.result.RespArticles;
import com.example.parentfriends.bean.result.RespTopics;
import com.example.parentfriends.bean.result.TopicItem;
import com.example.parentfriends.fragment.BaseFragment;
import com.example.parentfriends.utils.BaseUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class TopicArticleFragment extends BaseFragment {
    private RefreshLayout refreshLayout;
    private RecyclerView rvRecyclerView;
    private TopicArticleListAdapter adapter;

    private List<TopicArticleItem> topicArticleList = new ArrayList<>();
    /**
     * Page number sent with each request; 1 means the adapter's contents are replaced and not
     * appended.
     */
    private int pageIdx = 1;
    /**
     * SPLIT loads only articles, MIXED loads articles and sub-topics, and any other value loads
     * nothing.
     */
    private EnumTopicTemp topicTemp;
    private long topicId;

    /**
     * Set when the article request returns NO_CONTENT; load-more in MIXED mode then stops
     * requesting articles.
     */
    private boolean isArticleEnd = false;
    /**
     * True once the current article request has finished, or when it was skipped because articles
     * ran out.
     */
    private boolean isArticleFulfil = false;
    /**
     * Holds only the latest page and is replaced by each successful response.
     */
    private List<ArticleItem> articleList = new ArrayList<>();

    /**
     * Same roles as the article fields above, for sub-topics.
     */
    private boolean isTopicEnd = false;
    private boolean isTopicFulfil = false;
    private List<TopicItem> topicList = new ArrayList<>();

    // 创建实例化
    public static TopicArticleFragment newInstance(int pageTemp, long topicId) {
        TopicArticleFragment fragment = new TopicArticleFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("topicTemp", pageTemp);
        bundle.putLong("topicId", topicId);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_topic_article);
        refreshLayout = findViewById(R.id.refreshLayout);
        rvRecyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void initData(Bundle bundle) {
        // Expects the arguments set by newInstance.
        Bundle arg = getArguments();
        int temp = arg.getInt("topicTemp");
        topicId = arg.getLong("topicId");
        topicTemp = EnumTopicTemp.get(temp);

        initEvent();

        // Requests start before initList, and their results are drawn only later through the bus
        // observer.
        if (topicTemp == EnumTopicTemp.SPLIT) {
            getArticleList();
        } else if (topicTemp == EnumTopicTemp.MIXED) {
            getArticleList();
            getSubTopics();
        }
        initList();
    }

    private void initList() {
        rvRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                RecyclerView.VERTICAL, false));
        adapter = new TopicArticleListAdapter(topicArticleList);
        rvRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener((adapter, view, position) -> {
            if (!isFastClick()) return;

            // Topic cards open TopicInfoActivity with their topic id; every other item opens
            // ArticleContentActivity with the article id and url.
            TopicArticleItem item = (TopicArticleItem) adapter.getItem(position);
            if (item.getItemType() == TopicArticleItem.TOPIC) {
                Bundle bundle = new Bundle();
                bundle.putLong("topicId", item.getTopicInfoId());
                readyGoActivity(TopicInfoActivity.class, bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putLong("articleId", item.getArticleInfoId());
                bundle.putString("url", item.getArticleUrl());
                readyGoActivity(ArticleContentActivity.class, bundle);
            }
        });

        // Pull-to-refresh is turned off; load-more raises pageIdx and fetches again. In MIXED mode
        // a finished stream is not requested but is marked fulfilled, so the observer does not
        // wait for it.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            pageIdx++;

            if (topicTemp == EnumTopicTemp.SPLIT) {
                getArticleList();
            } else if (topicTemp == EnumTopicTemp.MIXED) {
                if (!isTopicEnd) getSubTopics();
                else isTopicFulfil = true;

                if (!isArticleEnd) getArticleList();
                else isArticleFulfil = true;
            }
        });
    }


    /**
     * Turns the current page into list items. In MIXED mode articles come first and topic i is
     * inserted at index 5i+4 when that is inside the list, or appended; with 5 articles and topics
     * t0 and t1 this gives [a0, a1, a2, a3, t0, a4, t1].
     */
    private void initRefresh() {
        List<TopicArticleItem> results = new ArrayList<>();

        try {
            if (topicTemp == EnumTopicTemp.SPLIT) {
                for (ArticleItem item : articleList) {
                    results.add(new TopicArticleItem(TopicArticleItem.ARTICLE, item.getArticleInfoId(),
                            item.getArticleTitle(), item.getIconUrl(),
                            item.getInsertDate(), item.getArticleUrl(),
                            item.getInsertTime(), item.getChannelName(),
                            item.getRecWords()));
                }
            } else if (topicTemp == EnumTopicTemp.MIXED) {
                for (ArticleItem item : articleList) {
                    results.add(new TopicArticleItem(TopicArticleItem.ARTICLE, item.getArticleInfoId(),
                            item.getArticleTitle(), item.getIconUrl(),
                            item.getInsertDate(), item.getArticleUrl(),
                            item.getInsertTime(), item.getChannelName(),
                            item.getRecWords()));
                }

                for (int i = 0; i < topicList.size(); i++) {
                    TopicItem item = topicList.get(i);
                    TopicArticleItem topic = new TopicArticleItem(TopicArticleItem.TOPIC, item.getTopicInfoId(),
                            item.getTopicTitle(), item.getTopicImg(),
                            item.getTopicTag(), item.getArticleNum(),
                            item.getReadNum(), item.getTopicDesc());

                    if (results.size() > (((i + 1) * 4) + i)) {
                        results.add(((i + 1) * 4) + i, topic);
                    } else results.add(topic);
                }
            }

            // Page 1 replaces everything; a later page with no items ends load-more as having no
            // more data and returns before the empty view is set.
            if (pageIdx == 1) {
                adapter.setList(results);
                refreshLayout.finishRefresh();
            } else {
                if (results.size() == 0) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    return;
                }
                adapter.addData(results);
                refreshLayout.finishLoadMore();
            }
            // Layout shown when the adapter has no items.
            adapter.setEmptyView(R.layout.empty_list_view);
        } catch (Exception e) {
            BaseUtil.loge("异常了--->" + e.toString());
        }
    }

    /**
     * Clears the previous page and marks it pending, then asks for 5 articles of page pageIdx. Any
     * status without an exception marks it fulfilled and posts message 1 tagged with topicId; an
     * exception posts nothing.
     */
    private void getArticleList() {
        articleList.clear();
        isArticleFulfil = false;

        new Thread() {
            @Override
            public void run() {
                try {
                    RespArticles out = AboutTopic.getTopicArticles(topicId, pageIdx, 5);
                    if (out.getStatus() == EnumResultStatus.SUCCESS) {
                        articleList = out.getItems();
                    } else if (out.getStatus() == EnumResultStatus.NO_CONTENT) {
                        isArticleEnd = true;
                    }
                    isArticleFulfil = true;

                    BaseMsgData msg_data = new BaseMsgData(1L);
                    msg_data.setOtherId(topicId);
                    LiveEventBus.get("TopicArticleFragment").post(msg_data);
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    /**
     * Same as getArticleList for 5 sub-topics, but the message it posts carries no topic id.
     */
    private void getSubTopics() {
        topicList.clear();
        isTopicFulfil = false;

        new Thread() {
            @Override
            public void run() {
                try {
                    RespTopics out = AboutTopic.getSubTopics(topicId, pageIdx, 5);
                    if (out.getStatus() == EnumResultStatus.SUCCESS) {
                        topicList = out.getItems();
                    } else if (out.getStatus() == EnumResultStatus.NO_CONTENT) {
                        isTopicEnd = true;
                    }
                    isTopicFulfil = true;

                    BaseMsgData msg_data = new BaseMsgData(1L);
                    LiveEventBus.get("TopicArticleFragment").post(msg_data);
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    private void initEvent() {
        //监听事件
        LiveEventBus.get("TopicArticleFragment",
                BaseMsgData.class).observe(this, baseMsgData -> {
            // Message 4 is sent to TopicInfoActivity after each redraw.
            BaseMsgData data = new BaseMsgData(4L);

            //异步刷新页面
            if (baseMsgData.getMsgId() == 1L) {
                if (topicTemp == EnumTopicTemp.MIXED) {
                    // Draws only when both fetches are done, then clears both flags so the next
                    // page waits again.
                    if (isTopicFulfil && isArticleFulfil) {
                        initRefresh();
                        isArticleFulfil = false;
                        isTopicFulfil = false;

                        LiveEventBus.get("TopicInfoActivity").post(data);
                    }
                } else if (topicTemp == EnumTopicTemp.SPLIT && baseMsgData.getOtherId() == topicId) {
                    // The bus name is the same fixed string for every instance, so SPLIT mode acts
                    // only on messages tagged with its own topicId.
                    initRefresh();
                    LiveEventBus.get("TopicInfoActivity").post(data);
                }
            }

            //刷新页面
            if (baseMsgData.getMsgId() == 2L) {
                // Reloads from page 1; the results then replace the adapter's contents through
                // setList.
                pageIdx = 1;
                topicArticleList.clear();

                if (topicTemp == EnumTopicTemp.SPLIT) {
                    getArticleList();
                } else if (topicTemp == EnumTopicTemp.MIXED) {
                    getArticleList();
                    getSubTopics();
                }
            }
        });
    }
}
