/*
 * Robolectric tests of the search screen reached from the main screen: refused empty input,
 * results with load-more paging, the empty view, opening an article, the close button, and
 * load-more racing a new search. openSearch() sets the search field, and every later helper reads
 * its views from that activity, so openSearch() must run first. search() types the keyword, fires
 * the keyboard's search action and runs the loop for 300 ms. Tests add articles to store() under
 * its lock to make a second page.
 */
package com.example.parentfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.parentfriends.activity.find.ArticleContentActivity;
import com.example.parentfriends.activity.find.SearchWindowActivity;
import com.example.parentfriends.bean.result.ArticleItem;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

/** Jobs #27-#29: the search screen opened from "发现". */
@RunWith(RobolectricTestRunner.class)
public class FindSearchTest extends FindBaseTest {
    private SearchWindowActivity search;

    /** #27: an empty field is refused; a keyword lists 20 results, load-more the rest until an empty page; a new search loads more again. */
    @Test
    public void keywordListsResultsWithLoadMore() throws Exception {
        openSearch();
        // The keyword field has focus as soon as the screen opens.
        assertTrue(edit().hasFocus());
        search("");
        assertEquals("请输入关键词", AppHost.toast());
        // Fifteen more titles containing 睡 give 21 matches: 20 on page 1, one on page 2, and an
        // empty page 3.
        for (int i = 1; i <= 15; i++) {
            addArticle(100 + i, "睡前故事第" + i + "集");
        }
        search("睡");
        AppHost.until(() -> results().getData().size() == 20, 10000);
        ArticleItem first = results().getData().get(0);
        AppHost.until(() -> list().getChildCount() > 0, 5000);
        // The first row shows the first result's title, channel name and recommendation words.
        assertEquals(first.getArticleTitle(), ((TextView) list().getChildAt(0).findViewById(R.id.item_title)).getText().toString());
        assertEquals(first.getChannelName(), ((TextView) list().getChildAt(0).findViewById(R.id.item_channel)).getText().toString());
        assertEquals(first.getRecWords(), ((TextView) list().getChildAt(0).findViewById(R.id.item_rec)).getText().toString());

        refresh().autoLoadMore();
        AppHost.until(() -> results().getData().size() == 21, 10000);
        AppHost.run(1000);
        refresh().autoLoadMore();
        // The empty page 3 shows the no-results toast and leaves the 21 results in place.
        AppHost.until(() -> "没有找到对应的内容".equals(AppHost.toast()), 10000);
        AppHost.run(1000);
        assertEquals(21, results().getData().size());
        // After the empty page the layout has no more data, so autoLoadMore returns false.
        assertFalse("no more pages asked for", refresh().autoLoadMore());

        // Searching again resets paging, so load-more works again and brings back the 21st result.
        search("睡");
        AppHost.until(() -> results().getData().size() == 20, 10000);
        AppHost.run(1000);
        assertTrue("a new search loads more again", refresh().autoLoadMore());
        AppHost.until(() -> results().getData().size() == 21, 10000);
    }

    /** #27: a keyword nothing matches gives the toast and the empty view. */
    @Test
    public void keywordWithoutResultsShowsEmptyView() throws Exception {
        openSearch();
        search("火星");
        AppHost.until(() -> "没有找到对应的内容".equals(AppHost.toast()), 10000);
        // With no results the list's only child is the empty view; text() then checks that exactly
        // one shown view reads 暂无数据.
        AppHost.until(() -> list().getChildCount() == 1, 5000);
        assertEquals(0, results().getData().size());
        text(list(), "暂无数据");
    }

    /** #28 and #29: a result opens its article; the close button leaves search for the main screen. */
    @Test
    public void resultOpensArticleAndCloseGoesBack() throws Exception {
        openSearch();
        search("拼音");
        // Waits for both rows to be laid out, not only for the data, before tapping the second
        // row.
        AppHost.until(() -> results().getData().size() == 2 && list().getChildCount() == 2, 10000);
        ArticleItem item = results().getData().get(1);
        tap(list().getChildAt(1));
        // The article screen must get the second result's id and URL as extras; opened() then goes
        // back to search.
        opened(ArticleContentActivity.class, "articleId", item.getArticleInfoId(), "url", item.getArticleUrl());

        tap(search.findViewById(R.id.search_close_btn));
        AppHost.waitFor(MainActivity.class);
    }

    /** #27: a pull for more before any search comes to rest; a search then still works. */
    @Test
    public void loadMoreBeforeSearch() throws Exception {
        openSearch();
        refresh().autoLoadMore();
        // A load-more with no keyword still sends one /searchArticles request, and the layout must
        // come back to rest.
        AppHost.until(() -> TopicListTest.calls("/searchArticles") == 1 && refresh().getState() == RefreshState.None, 10000);
        search("拼音");
        AppHost.until(() -> results().getData().size() == 2, 10000);
    }

    /** #27: a new search while a load-more is on its way drops that page; the new results show and paging rests. */
    @Test
    public void newSearchDuringLoadMore() throws Exception {
        openSearch();
        for (int i = 1; i <= 15; i++) {
            addArticle(100 + i, "睡前故事第" + i + "集");
        }
        search("睡");
        AppHost.until(() -> results().getData().size() == 20, 10000);
        AppHost.run(1000);
        // the stand-in answers neither request until both are on their way
        synchronized (store()) {
            refresh().autoLoadMore();
            AppHost.run(1000);
            search("拼音");
        }
        // Three requests are the first search, the load-more and the new search; the wait also
        // needs paging to come to rest.
        AppHost.until(() -> TopicListTest.calls("/searchArticles") == 3 && refresh().getState() == RefreshState.None, 10000);
        AppHost.run(1000);
        // Only the two 拼音 results are shown, so the page from the earlier search was not appended.
        assertEquals(2, results().getData().size());
    }

    private void openSearch() throws Exception {
        mainScreen();
        tap(find().getView().findViewById(R.id.search_btn));
        // Every helper below reads its views from this activity.
        search = AppHost.waitFor(SearchWindowActivity.class);
    }

    /** Types the keyword and presses the keyboard's search key. */
    private void search(String keyword) {
        edit().setText(keyword);
        edit().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.run(300);
    }

    private EditText edit() {
        return search.findViewById(R.id.serch_edit);
    }

    private RecyclerView list() {
        return search.findViewById(R.id.recyclerView);
    }

    @SuppressWarnings("unchecked")
    private BaseQuickAdapter<ArticleItem, ?> results() {
        return (BaseQuickAdapter<ArticleItem, ?>) list().getAdapter();
    }

    private SmartRefreshLayout refresh() {
        return search.findViewById(R.id.refreshLayout);
    }

    /**
     * Articles go into channel 1 under the store lock; each id is that many minutes old, so id 101
     * is newer than id 115.
     */
    private static void addArticle(long id, String title) {
        Store.Article a = new Store.Article();
        a.id = id;
        a.channel = 1;
        a.title = title;
        a.biz = "故事会";
        a.rec = "哄睡";
        a.time = System.currentTimeMillis() - id * 60_000L;
        synchronized (store()) {
            store().articles.put(id, a);
        }
    }
}
