/*
 * Searches articles by a typed keyword and shows the results as a paged list, opening an article's
 * content screen when an item is tapped. The keyboard's search action stores the keyword, resets
 * to page 1, shows a loading popup and calls searchList, and load-more fetches the following
 * pages. searchList calls AboutArticle.searchArticles on a worker thread and posts the items on
 * the SearchWindowActivity key with message id 1 and its request number. The observer drops stale
 * pages, dismisses the loading popup and gives the page to initSearch, which replaces the list for
 * page 1 and appends later pages.
 */
package com.example.parentfriends.activity.find;

import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.parentfriends.R;
import com.example.parentfriends.activity.BaseActivity;
import com.example.parentfriends.adapter.SearchListAdapter;
import com.example.parentfriends.apiClient.AboutArticle;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.example.parentfriends.bean.result.ArticleItem;
import com.example.parentfriends.bean.result.RespArticles;
import com.example.parentfriends.plugin.WarpLinearLayout;
import com.example.parentfriends.utils.BaseUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchWindowActivity extends BaseActivity {
    private BasePopupView loadingView;
    private EditText serch_edit;
    private TextView search_close_btn;
    private WarpLinearLayout hot_search_layout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SearchListAdapter adapter;

    /**
     * Last submitted keyword; load-more reuses it for later pages.
     */
    private String keywords= "";    //输入的搜索字符

    /**
     * Holds the last page received; at start it is the adapter's initial list.
     */
    private List<ArticleItem> listData = new ArrayList<ArticleItem>();    //文章集合
    private int pageIdx = 1;
    private long requestIdx = 0;//最近一次请求的序号

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_window);

        serch_edit = findViewById(R.id.serch_edit);
        // Focuses the input and opens the keyboard as the screen appears.
        serch_edit.requestFocus();
        KeyboardUtils.showSoftInput();
        serchActionListener();  //监听器
        search_close_btn = findViewById(R.id.search_close_btn);
        search_close_btn.setOnClickListener(view -> {
            finish();
        });
        hot_search_layout = findViewById(R.id.hot_search_layout);

        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void initData() {
        initEvent();

        intHotArticleList();
    }

    private void serchActionListener() {
        serch_edit.setOnEditorActionListener((view, actionid, event) -> {
            if(actionid == EditorInfo.IME_ACTION_SEARCH) {
                String keyword = serch_edit.getText().toString();
                // An empty keyword shows a toast and consumes the action without searching or
                // changing the stored keyword.
                if (BaseUtil.isEmpty(keyword)) {
                    ToastUtils.showShort("请输入关键词");
                    return true;
                }

                keywords = keyword;
                pageIdx = 1;
                // Clears any earlier end-of-data state so the new search can load more pages.
                refreshLayout.resetNoMoreData();
                // Loading popup without a dimmed background; the result observer dismisses it.
                loadingView = new XPopup.Builder(this).hasShadowBg(false).asLoading("加载中...").show();
                //最后清除焦点
                serch_edit.clearFocus();
                //隐藏输入法
                KeyboardUtils.hideSoftInput(SearchWindowActivity.this);

                //开启查询
                searchList();
                return true;
            }
            // Other editor actions are left to default handling.
            return false;
        });
    }


    /**
     * Builds five placeholder hot-search labels, 关键词0 to 关键词4, each inflated from item_search_hot
     * and added to hot_search_layout.
     */
    private void initHotWordList() {
        //前端模拟显示热搜
        List<String> keywordList = new ArrayList<String>();
        for(int i=0; i<5; i++) {
            keywordList.add("关键词"+i);

            TextView btn = (TextView)getLayoutInflater().inflate(R.layout.item_search_hot, null);
            btn.setText("关键词"+i);
            hot_search_layout.addView(btn);
        }
    }

    private void intHotArticleList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new SearchListAdapter(listData);
        recyclerView.setAdapter(adapter);
        // Opens ArticleContentActivity with the article's url and id.
        adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            if (isFastClick()) {
                ArticleItem item = (ArticleItem) baseQuickAdapter.getItem(i);

                Bundle bundle = new Bundle();
                bundle.putString("url", item.getArticleUrl());
                bundle.putLong("articleId", item.getArticleInfoId());
                readyGo(ArticleContentActivity.class, bundle);
            }
        });
        // Pull-to-refresh is off; page 1 only comes from a search action, and load-more fetches
        // the next page for the same keyword.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener((refreshLayout) -> {
            pageIdx++;
            searchList();
        });
    }

    private void searchList() {
        // Each request is numbered, and its page travels with that number: a new search started
        // before the page arrives makes it stale, and the observer drops it.
        long request = ++requestIdx;
        new Thread() {
            @Override
            public void run() {
                try {
                    // Reads keywords and pageIdx when the thread runs; 20 results per page.
                    RespArticles resp = AboutArticle.searchArticles(keywords, pageIdx, 20);
                    // A failed status sends an empty list for initSearch to handle.
                    List<ArticleItem> items = new ArrayList<>();
                    if (resp.getStatus() == EnumResultStatus.SUCCESS){
                        items = resp.getItems();
                    } else {
                        ToastUtils.showShort("没有找到对应的内容");
                    }
                    // Message id 1 marks search results; the request number goes in otherId for
                    // the stale check.
                    BaseMsgData<List<ArticleItem>> baseMsgData = new BaseMsgData<>(1L);
                    baseMsgData.setOtherId(request);
                    baseMsgData.setOtherData(items);
                    LiveEventBus.get("SearchWindowActivity").post(baseMsgData);
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    /**
     * Same paging rule as page loads elsewhere: e.g. page 3 returning an empty list stops
     * load-more and returns before the empty view is set.
     */
    private void initSearch() {
        //如果是第一页，则将数据填入
        if (pageIdx == 1) {
            adapter.setList(listData);
        }

        //如果是大于第一页，则需要进行判断，如果没有数据了，直接返回，否则，加载数据。
        if (pageIdx > 1) {
            if (listData.size() == 0) {
                refreshLayout.finishLoadMoreWithNoMoreData();
                return;
            }
            adapter.addData(listData);
            refreshLayout.finishLoadMore();
        }
        adapter.setEmptyView(R.layout.empty_list_view);
    }

    private void initEvent() {
        LiveEventBus.get("SearchWindowActivity", BaseMsgData.class).observe(this, msg -> {
            Long resultId = msg.getMsgId();
            // A stale page is dropped; only the load-more it may have started is finished.
            if (resultId == 1L && msg.getOtherId() != requestIdx) {
                refreshLayout.finishLoadMore();
                return;
            }
            // loadingView is set by a search action; a load-more before any search has none.
            if (loadingView != null) loadingView.dismiss();
            // Only id 1 messages carry article lists; any other id just dismisses the loading
            // popup.
            if (resultId == 1L) {
                listData = (List<ArticleItem>) msg.getOtherData();
                initSearch();
            }
        });
    }
}
