/*
 * Robolectric tests of the channel tab on the main screen and of a single channel's page. They
 * cover the channel list with its counts and failure case, the page header, hot topics, article
 * tabs with paging, pull to refresh, and the end of bus listening after the page closes. Each test
 * takes the store of the server that AppHost.start returns and may seed it under its lock. It then
 * opens a screen and waits with AppHost.until for rows to appear. Most helpers are static and take
 * the view or screen to act on. They find views by text or id, read row texts, space taps the way
 * the app requires, and reach into SmartRefreshLayout and LiveEventBus by reflection.
 */
package com.example.parentfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.arch.core.internal.SafeIterableMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.parentfriends.activity.channel.ChannelInfoActivity;
import com.example.parentfriends.activity.find.ArticleContentActivity;
import com.example.parentfriends.activity.find.HotTopicListActivity;
import com.example.parentfriends.activity.find.TopicInfoActivity;
import com.example.parentfriends.bean.result.ArticleItem;
import com.example.parentfriends.bean.result.ChannelItem;
import com.example.parentfriends.fragment.channel.ChannelArticleFragment;
import com.example.parentfriends.fragment.channel.ChannelFragment;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

/** Jobs #59–#64: the "频道" tab and a channel's page, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    /**
     * The store of the server started for this test. Seeding is done while holding its lock.
     */
    private Store store;

    @Before
    public void setUp() {
        // Each test gets the store of the server started here.
        store = AppHost.start().store;
    }

    /** #59: the tab lists the top-level channels with icon, name, description and "N篇". */
    @Test
    public void browseChannels() {
        RecyclerView list = channelList();
        // The eight top-level channels, in the order the tab lists them.
        assertEquals(Arrays.asList("育儿", "教育", "健康", "亲子", "心理", "广东", "北京", "上海"), names(list));
        // Title, description and article count of the first row.
        assertEquals(Arrays.asList("育儿", "科学育儿，陪伴成长", "7篇"), row(list, 0, R.id.item_title, R.id.item_desc, R.id.item_numdesc));
        assertEquals(Arrays.asList("教育", "升学政策与学习方法", "12篇"), row(list, 1, R.id.item_title, R.id.item_desc, R.id.item_numdesc));
    }

    /** #59 rules: a pull refetches; 5 or more digits show as "Xw+"; a failed fetch toasts and empties the list. */
    @Test
    public void channelListRefreshCountsAndFailure() {
        RecyclerView list = channelList();
        synchronized (store) {
            // 10,000 articles dated 400 days back go into channel 1, which already counts 7.
            for (int i = 0; i < 10_000; i++) {
                addArticle(5000 + i, 1, "育儿文章" + i, 400);
            }
        }
        refresh(list);
        // Seven plus 10,000 gives 10,007, which has five digits, so the count shows as 1w+篇.
        AppHost.until(() -> "1w+篇".equals(row(list, 0, R.id.item_numdesc).get(0)), 10000);

        synchronized (store) {
            // With no channels left, the next fetch fails.
            store.channels.clear();
        }
        refresh(list);
        // At most one item: an adapter showing its empty layout still reports one.
        AppHost.until(() -> list.getAdapter().getItemCount() <= 1, 10000);
        assertEquals("获取频道信息失败，请重试", AppHost.toast());
        // The data behind the list is emptied, not just hidden.
        assertTrue(adapter(list).getData().isEmpty());
    }

    /** #60: tapping a channel opens its page with its id. */
    @Test
    public void openChannel() {
        RecyclerView list = channelList();
        // The second row is channel 2.
        tap(list.getChildAt(1));
        ChannelInfoActivity info = AppHost.waitFor(ChannelInfoActivity.class);
        assertEquals(2L, info.getIntent().getLongExtra("channelId", 0));
        // The title fills in once the page's own request returns.
        AppHost.until(() -> "教育".equals(text(info, R.id.title)), 10000);
    }

    /** #61: the page shows the channel's name (title and header), count and description. */
    @Test
    public void channelHeader() {
        ChannelInfoActivity info = channelPage(2);
        AppHost.until(() -> "教育".equals(text(info, R.id.head_title)), 10000);
        assertEquals("教育", text(info, R.id.title));
        assertEquals("12篇", text(info, R.id.head_numdesc));
        assertEquals("升学政策与学习方法", text(info, R.id.head_desc));
    }

    /** #62: the numbered top 3 topics of the channel (sub-channels included); a tap and "更多" open them. */
    @Test
    public void hotTopics() {
        synchronized (store) {
            // A topic in sub-channel 13 with 5,000 reads goes to the top. One in 11 with 100 reads
            // falls outside the top three.
            addTopic(50, 13, "中考冲刺", 5000);
            addTopic(51, 11, "入学准备", 100);
        }
        ChannelInfoActivity info = channelPage(2);
        RecyclerView hot = info.findViewById(R.id.hot_recyclerView);
        // Only three rows are shown, even with more topics in the channel.
        AppHost.until(() -> hot.getChildCount() == 3, 10000);
        assertEquals(View.VISIBLE, info.findViewById(R.id.hot_layout).getVisibility());
        assertEquals(Arrays.asList("1", "中考冲刺"), row(hot, 0, R.id.hot_num, R.id.hot_title));
        assertEquals(Arrays.asList("2", "幼小衔接全攻略"), row(hot, 1, R.id.hot_num, R.id.hot_title));
        assertEquals(Arrays.asList("3", "小升初择校指南"), row(hot, 2, R.id.hot_num, R.id.hot_title));

        // The second hot row is topic 1.
        tap(hot.getChildAt(1));
        TopicInfoActivity topic = AppHost.waitFor(TopicInfoActivity.class);
        assertEquals(1L, topic.getIntent().getLongExtra("topicId", 0));
        // Going back returns to the channel page before the more link is tapped.
        topic.onBackPressed();
        AppHost.waitFor(ChannelInfoActivity.class);

        tap(info.findViewById(R.id.hot_title_more));
        HotTopicListActivity more = AppHost.waitFor(HotTopicListActivity.class);
        // The more link passes the channel id on.
        assertEquals(2L, more.getIntent().getLongExtra("channelId", 0));
    }

    /** #63: tabs "全部" + sub-channels; each lists its articles 20 a page in 3 layouts; a tap opens one. */
    @Test
    public void articlesBySubChannel() {
        synchronized (store) {
            for (int i = 0; i < 15; i++) {
                // Fifteen articles in sub-channel 11 dated 30 days back, so they follow the newer
                // seeded ones.
                addArticle(100 + i, 11, "衔接旧文" + i, 30);
            }
        }
        ChannelInfoActivity info = channelPage(2);
        ViewGroup strip = info.findViewById(R.id.magic_indicator);
        // The strip's tabs come with the sub-channels, so the wait is for the last one, 中考.
        AppHost.until(() -> find(strip, "中考") != null, 10000);
        assertEquals(Arrays.asList("全部", "幼小衔接", "小升初", "中考"), texts(strip));

        RecyclerView all = articleList(info, 2);
        // The page size is 20, so the full tab shows 20 even though it has more articles.
        AppHost.until(() -> all.getAdapter().getItemCount() == 20, 10000);
        assertEquals("幼小衔接要提前准备什么？", ((ArticleItem) adapter(all).getData().get(0)).getArticleTitle());

        tap(find(strip, "幼小衔接"));
        RecyclerView sub = articleList(info, 11);
        AppHost.until(() -> sub.getAdapter().getItemCount() == 20, 10000);
        // articles 1, 2, 3: DEFAULT, BIG_IMG and ONLY_TITLE rows
        assertEquals(Arrays.asList(0, 2, 1), Arrays.asList(sub.getAdapter().getItemViewType(0),
                sub.getAdapter().getItemViewType(1), sub.getAdapter().getItemViewType(2)));
        SmartRefreshLayout subRefresh = (SmartRefreshLayout) sub.getParent();
        // Starts loading page 2 of the tab.
        assertTrue(subRefresh.autoLoadMore());
        // The 7 articles already there plus the 15 added make 22, so page 2 brings the last 2.
        AppHost.until(() -> adapter(sub).getData().size() == 22, 10000);
        AppHost.until(() -> subRefresh.getState() == RefreshState.None, 5000);
        // The next load returns nothing. After 2 s the layout is at rest and still holds 22 items.
        assertTrue(subRefresh.autoLoadMore());
        AppHost.run(2000);
        assertEquals(RefreshState.None, subRefresh.getState());
        assertEquals(22, adapter(sub).getData().size());
        // After the last page, the layout refuses to load more.
        assertFalse("no more pages", subRefresh.autoLoadMore());

        // Scrolls back so the first row is on screen and can be tapped.
        sub.scrollToPosition(0);
        AppHost.run(300);
        tap(sub.getChildAt(0));
        ArticleContentActivity article = AppHost.waitFor(ArticleContentActivity.class);
        assertEquals(1L, article.getIntent().getLongExtra("articleId", 0));
        // The row passes its article id and page URL, in the form openArticle also uses.
        assertEquals("http://res.appsite.example/article/1.html", article.getIntent().getStringExtra("url"));
    }

    /** #64: a pull on the page reloads the header, the hot topics and page 1 of the current tab. */
    @Test
    public void refreshChannelPage() {
        ChannelInfoActivity info = channelPage(2);
        RecyclerView hot = info.findViewById(R.id.hot_recyclerView);
        RecyclerView all = articleList(info, 2);
        // a page's first load ends any pull in progress, so the pull waits until every page has loaded
        AppHost.until(() -> hot.getChildCount() == 2 && all.getAdapter().getItemCount() == 12 && pagesLoaded(info), 10000);
        synchronized (store) {
            // Three changes the pull must pick up: a new description, more reads for topic 3, and
            // an article in sub-channel 12.
            store.channels.get(2L).desc = "政策、方法与备考";
            store.topics.get(3L).reads = 9000;
            // A daysAgo of -1 dates the article one day ahead, so it sorts to the top of the full
            // tab.
            addArticle(200, 12, "小升初最新政策解读", -1);
        }
        SmartRefreshLayout refresh = info.findViewById(R.id.refreshLayout);
        assertTrue(refresh.autoRefresh());
        AppHost.until(() -> "政策、方法与备考".equals(text(info, R.id.head_desc)), 10000);
        AppHost.until(() -> adapter(all).getData().size() == 13, 10000);
        // 12 + 1 = 13 articles.
        assertEquals("13篇", text(info, R.id.head_numdesc));
        assertEquals("小升初最新政策解读", ((ArticleItem) adapter(all).getData().get(0)).getArticleTitle());
        // Topic 3, now with 9,000 reads, leads the hot list.
        AppHost.until(() -> "小升初择校指南".equals(row(hot, 0, R.id.hot_title).get(0)), 5000);
        // The layout returns to rest only after the reloads are done.
        AppHost.until(() -> refresh.getState() == RefreshState.None, 5000);
    }

    /** #64: a pull leaves the hot topics shown in their adapter until the reloaded ones replace them. */
    @Test
    public void refreshKeepsHotTopicsUntilReloaded() throws Exception {
        ChannelInfoActivity info = channelPage(2);
        RecyclerView hot = info.findViewById(R.id.hot_recyclerView);
        AppHost.until(() -> hot.getChildCount() == 2, 10000);
        // The pull's listener runs directly, with no replies handled, so whatever it clears at
        // once becomes visible.
        pullStarts(info.findViewById(R.id.refreshLayout));
        // The adapter still holds both topics right after the pull starts.
        assertEquals(2, adapter(hot).getData().size());
        AppHost.run(1000);
        // After the replies are handled, the list still shows two rows.
        assertEquals(2, hot.getChildCount());
    }

    /** #63: a closed channel page's article lists stop listening on their channel's key. */
    @Test
    public void closedPageStopsListening() throws Exception {
        ChannelInfoActivity info = channelPage(2);
        RecyclerView all = articleList(info, 2);
        AppHost.until(() -> all.getAdapter().getItemCount() == 12, 10000);
        // Observers on the bus key of channel 2's article list while the page is open.
        int open = observers("ChannelArticleFragment2");
        info.finish();
        AppHost.until(() -> info.isDestroyed(), 10000);
        // Destroying the page removes exactly one observer.
        assertEquals(open - 1, observers("ChannelArticleFragment2"));
    }

    // ---- helpers ----

    /** The main screen as the app shows it after start, on its "频道" tab, once the list has come. */
    private RecyclerView channelList() {
        // Opened with no intent, as it is after start.
        MainActivity main = AppHost.open(MainActivity.class, null);
        tab(main, "频道");
        // fragment throws if no ChannelFragment is attached.
        RecyclerView list = fragment(main, ChannelFragment.class).getView().findViewById(R.id.recyclerView);
        // Waits up to 10 s for the first row.
        AppHost.until(() -> list.getChildCount() > 0, 10000);
        return list;
    }

    private static ChannelInfoActivity channelPage(long id) {
        return AppHost.open(ChannelInfoActivity.class, new Intent().putExtra("channelId", id));
    }

    private static RecyclerView articleList(ChannelInfoActivity info, long channelId) {
        // The fragment's view may come later than the page, so the method waits for it first.
        AppHost.until(() -> articleFragment(info, channelId) != null, 10000);
        return articleFragment(info, channelId).getView().findViewById(R.id.recyclerView);
    }

    /** Whether each article page made so far has shown its first load. */
    private static boolean pagesLoaded(ChannelInfoActivity info) {
        for (Fragment f : info.getSupportFragmentManager().getFragments()) {
            // A fragment without a view, or whose adapter has no empty layout yet, counts as not
            // loaded.
            if (f instanceof ChannelArticleFragment && (f.getView() == null
                    || adapter(f.getView().findViewById(R.id.recyclerView)).getEmptyLayout() == null)) {
                return false;
            }
        }
        return true;
    }

    private static ChannelArticleFragment articleFragment(ChannelInfoActivity info, long channelId) {
        for (Fragment f : info.getSupportFragmentManager().getFragments()) {
            // Fragments match on their channelId argument, and only once their view exists.
            if (f instanceof ChannelArticleFragment && f.getArguments().getLong("channelId") == channelId && f.getView() != null) {
                return (ChannelArticleFragment) f;
            }
        }
        return null;
    }

    private void addArticle(long id, long channel, String title, int daysAgo) {
        Store.Article a = new Store.Article();
        a.id = id;
        a.channel = channel;
        a.title = title;
        a.biz = "家长课堂";
        a.rec = "推荐";
        // daysAgo * 86_400_000L is computed as a long: 400 days is 34,560,000,000 ms, beyond int's
        // range of about 2.1 billion.
        a.time = System.currentTimeMillis() - daysAgo * 86_400_000L;
        store.articles.put(id, a);
    }

    private void addTopic(long id, long channel, String title, int reads) {
        Store.Topic t = new Store.Topic();
        t.id = id;
        t.channel = channel;
        t.title = title;
        t.reads = reads;
        t.time = System.currentTimeMillis();
        store.topics.put(id, t);
    }

    /** A pull on the list's refresh layout, once it is at rest. */
    static void refresh(RecyclerView list) {
        // The list's parent is its refresh layout.
        SmartRefreshLayout layout = (SmartRefreshLayout) list.getParent();
        // Waits up to 5 s for the layout to be at rest, since autoRefresh is then asserted to have
        // started a pull.
        AppHost.until(() -> layout.getState() == RefreshState.None, 5000);
        assertTrue(layout.autoRefresh());
    }

    static BaseQuickAdapter<?, ?> adapter(RecyclerView list) {
        return (BaseQuickAdapter<?, ?>) list.getAdapter();
    }

    static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Every item must be a ChannelItem; anything else fails the cast.
        for (Object o : adapter(list).getData()) {
            out.add(((ChannelItem) o).getChannelName());
        }
        return out;
    }

    /** A user's tap: the app ignores taps closer than 500 ms apart. */
    static void tap(View view) {
        try {
            // 600 ms is more than the 500 ms gap, so each tap counts.
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        view.performClick();
        // Lets the main looper run for 300 ms so that what the tap posted is handled.
        AppHost.run(300);
    }

    static void tab(Activity main, String title) {
        ViewGroup bar = main.findViewById(R.id.navigationBar);
        // The tab views sit in the bar's last child, and the click goes to the parent of the
        // matching text.
        View text = find(bar.getChildAt(bar.getChildCount() - 1), title);
        ((View) text.getParent()).performClick();
        AppHost.run(300);
    }

    static <T extends Fragment> T fragment(Activity activity, Class<T> cls) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        // Fails the test when no fragment of the class is attached.
        throw new AssertionError("no " + cls);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the given views in the list's row at position (a row on screen). */
    static List<String> row(RecyclerView list, int position, int... ids) {
        // Returns null entries when the row at that position has no holder, as for a row not laid
        // out.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        List<String> out = new ArrayList<>();
        for (int id : ids) {
            out.add(holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString());
        }
        return out;
    }

    static View find(View root, String text) {
        // Searches depth-first, and the first view whose whole text matches is returned.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The texts shown (visible views only) under v, in order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        // A hidden view adds nothing, and neither do its children.
        for (int i = 0; v.getVisibility() == View.VISIBLE && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** How many observers the bus key has (LiveEventBus keeps them in its LiveData). */
    static int observers(String key) throws Exception {
        Object event = LiveEventBus.get(key);
        // The bus object keeps its LiveData in a private liveData field, and mObservers is
        // LiveData's private map of observers.
        Field data = event.getClass().getDeclaredField("liveData");
        data.setAccessible(true);
        Field map = LiveData.class.getDeclaredField("mObservers");
        map.setAccessible(true);
        // The size of that map, one entry per observer.
        return ((SafeIterableMap<?, ?>) map.get(data.get(event))).size();
    }

    /** What a pull's listener does at once, before any reply is handled (the looper does not run). */
    static void pullStarts(SmartRefreshLayout layout) throws Exception {
        // The listener set on the layout is read from its private field and called once, on this
        // thread.
        Field listener = SmartRefreshLayout.class.getDeclaredField("mRefreshListener");
        listener.setAccessible(true);
        ((OnRefreshListener) listener.get(layout)).onRefresh(layout);
    }
}
