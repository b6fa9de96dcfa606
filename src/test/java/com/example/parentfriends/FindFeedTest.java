/*
 * Robolectric tests of what a channel page on the main screen shows: banners, the paged article
 * feed, hot topics, child-channel chips, and how rows behave when rebound. Each test reaches a
 * page through the FindBaseTest helpers, either the 推荐 page in front after mainScreen() or another
 * through openTab. It then changes store() under its lock, or starts a refresh or load-more on the
 * page's SmartRefreshLayout, and polls with AppHost.until until the adapter data or header views
 * settle. The private helpers at the end read the feed's header layout, the chip row and the
 * adapters directly. bind() and layoutListeners() reach into RecyclerView binding and
 * ViewTreeObserver internals to imitate and inspect row recycling.
 */
package com.example.parentfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.parentfriends.bean.result.ArticleItem;
import com.example.parentfriends.bean.result.TopicItem;
import com.example.parentfriends.fragment.find.FindContentFragment;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import stubserver.Store;

/** Jobs #19-#22: what a channel page of "发现" shows. */
@RunWith(RobolectricTestRunner.class)
public class FindFeedTest extends FindBaseTest {

    /** #19: home banners on 推荐, the channel's own on a channel; the header goes when none are left. */
    @Test
    public void bannersShowAndGoWhenEmpty() throws Exception {
        mainScreen();
        // mainScreen() only waits for feed items, so the banner header may still be empty here;
        // waiting for it keeps the order check below from racing the banner load.
        AppHost.until(() -> !bannerTitles(page()).isEmpty(), 10000);
        assertEquals(List.of("暑期亲子活动报名中", "幼小衔接要提前准备什么？", "儿童睡眠那些事", "教育频道"), bannerTitles(page()));
        FindContentFragment edu = openTab("教育");
        // the feed's first load ends any pull in progress, so the pull waits for it too
        AppHost.until(() -> !bannerTitles(edu).isEmpty() && feed(edu).getEmptyLayout() != null, 10000);
        assertEquals(List.of("专注力培养", "积分规则"), bannerTitles(edu));

        // store() is the object AppHost.server reads from, so the banners are cleared while
        // holding its lock.
        synchronized (store()) {
            store().banners.clear();
        }
        // After this refresh no banners come back, so the header must lose its Banner view
        // altogether, not keep an empty one.
        refresh(edu).autoRefresh();
        AppHost.until(() -> views(feed(edu).getHeaderLayout(), Banner.class, b -> true).isEmpty(), 10000);
    }

    /** #20: page 1 in three row kinds, load-more until an empty page, pull-to-refresh back to page 1. */
    @Test
    public void feedLoadsMoreUntilEmptyPageAndRefreshes() throws Exception {
        mainScreen();
        FindContentFragment rec = page();
        BaseQuickAdapter<ArticleItem, ?> feed = feed(rec);
        // The first page's titles are kept to compare, in order, after the pull-to-refresh below.
        List<String> first = titles(feed.getData());
        assertEquals(20, first.size());
        for (int kind = 0; kind < 3; kind++) {
            // the row kind follows ArticleShow: image+text, text only, big image
            int k = kind;
            ArticleItem item = feed.getData().stream().filter(a -> a.getArticleShow().getValue() == k).findFirst().get();
            View row = row(rec, feed.getData().indexOf(item));
            assertEquals(item.getArticleTitle(), ((TextView) row.findViewById(R.id.item_title)).getText().toString());
            // Text-only rows (kind 1) have no item_img view in their layout, and the other two
            // kinds have one.
            assertEquals(k != 1, row.findViewById(R.id.item_img) != null);
            TextView channel = row.findViewById(R.id.item_channel);
            // Big-image rows (kind 2) have no item_channel view, so the channel name is checked
            // only on the other kinds.
            assertEquals(k != 2, channel != null);
            if (channel != null) assertEquals(item.getChannelName(), channel.getText().toString());
        }

        // This asks for page 2; 27 = 20 + 7 is every article in the store, which the set
        // comparison then confirms.
        refresh(rec).autoLoadMore();
        AppHost.until(() -> feed.getData().size() == 27, 10000);
        Set<String> all = store().articles.values().stream().map(a -> a.title).collect(Collectors.toSet());
        assertEquals(all, new HashSet<>(titles(feed.getData())));
        // Lets the finished load-more settle before the next one starts; otherwise the second call
        // could be ignored while the first is still closing.
        AppHost.run(1000);
        // Page 3 is empty, so the count stays 27 and the layout is marked as having no more data,
        // which makes the next autoLoadMore return false.
        refresh(rec).autoLoadMore();
        AppHost.run(2000);
        assertEquals(27, feed.getData().size());
        assertFalse("no more pages asked for", refresh(rec).autoLoadMore());

        refresh(rec).autoRefresh();
        // A pull replaces the list with the same 20 items, in the same order, instead of appending
        // them.
        AppHost.until(() -> feed.getData().size() == 20, 10000);
        assertEquals(first, titles(feed.getData()));
        // paging starts again from page 2
        AppHost.run(1000);
        // Reaching 27 again shows the refresh reset paging: page 2 was asked for, not the empty
        // page 3.
        refresh(rec).autoLoadMore();
        AppHost.until(() -> feed.getData().size() == 27, 10000);
    }

    /** #21: the three most read topics, numbered, on 推荐; a channel's own; no header without topics. */
    @Test
    public void hotTopicsShowTopThree() throws Exception {
        mainScreen();
        RecyclerView hot = hotList(page());
        // The order is by reads, most first, and read from the hot adapter's data.
        assertEquals(List.of("儿童睡眠那些事", "幼小衔接全攻略", "小升初择校指南"), titles(hotTopics(page())));
        // Row views appear after the data, so the numbering is checked only once all three rows
        // are laid out.
        AppHost.until(() -> hot.getChildCount() == 3, 5000);
        for (int i = 0; i < 3; i++) {
            // The number shown is the row position plus one: row 0 shows "1".
            assertEquals(String.valueOf(i + 1), ((TextView) hot.getChildAt(i).findViewById(R.id.hot_num)).getText().toString());
        }
        assertEquals(List.of("幼小衔接全攻略", "小升初择校指南"), titles(hotTopics(openTab("教育"))));
        FindContentFragment sz = openTab("深圳");
        // 深圳 has no hot topics, so after two seconds the header must hold no hot_layout_more view
        // at all.
        AppHost.run(2000);
        assertTrue(views(feed(sz).getHeaderLayout(), View.class, v -> v.getId() == R.id.hot_layout_more).isEmpty());
    }

    /** #21: a pull leaves the hot topics shown in their adapter until the reloaded ones replace them. */
    @Test
    public void refreshKeepsHotTopicsUntilReloaded() throws Exception {
        mainScreen();
        AppHost.until(() -> hotTopics(page()).size() == 3, 10000);
        // Once the pull has started, the hot adapter must still hold the three topics rather than
        // an emptied list.
        ChannelTest.pullStarts(refresh(page()));
        assertEquals(3, hotTopics(page()).size());
    }

    /** #22: 全部 and the channel's children as chips; a chip turns red and filters the feed. */
    @Test
    public void childChipFiltersChannelFeed() throws Exception {
        mainScreen();
        FindContentFragment edu = openTab("教育");
        // The chip row is shown only after the channel's children have loaded.
        AppHost.until(() -> edu.getView().findViewById(R.id.child_scrollview).isShown(), 10000);
        assertEquals(List.of("全部", "幼小衔接", "小升初", "中考"), chipTitles(edu));
        // 全部 shows the whole 教育 feed, 12 articles.
        assertEquals(12, feed(edu).getData().size());
        // Selection is read from text colour; see selectedChips.
        assertEquals(List.of("全部"), selectedChips(edu));

        tap(text(edu.getView(), "小升初"));
        // The 小升初 filter leaves two articles, which replace the list rather than add to it.
        AppHost.until(() -> feed(edu).getData().size() == 2, 10000);
        assertEquals(List.of("小升初"), selectedChips(edu));
        assertEquals(List.of("小升初择校的四个维度", "民办初中摇号怎么准备"), titles(feed(edu).getData()));
        // the channel label is shown only on 全部
        assertEquals(List.of("", ""), feed(edu).getData().stream().map(a -> ((ArticleItem) a).getChannelName()).collect(Collectors.toList()));

        tap(text(edu.getView(), "全部"));
        // Tapping 全部 again reloads the full 12.
        AppHost.until(() -> feed(edu).getData().size() == 12, 10000);
        assertEquals(List.of("全部"), selectedChips(edu));
    }

    /** #20: a row bound to another article and back, before that article's picture came, shows its own picture. */
    @Test
    public void reboundRowKeepsItsOwnPicture() throws Exception {
        mainScreen();
        FindContentFragment rec = page();
        BaseQuickAdapter<ArticleItem, ?> feed = feed(rec);
        // A kind-0 (image and text) row is picked because it has an item_img to watch.
        ArticleItem item = feed.getData().stream().filter(a -> a.getArticleShow().getValue() == 0).findFirst().get();
        int index = feed.getData().indexOf(item);
        ImageView img = row(rec, index).findViewById(R.id.item_img);
        // Waits for the row's own picture so its bitmap can be kept for the identity check.
        AppHost.until(() -> img.getDrawable() != null, 10000);
        Bitmap own = ((BitmapDrawable) img.getDrawable()).getBitmap();
        // The other article shares the show kind and insert time, so the same row layout is used,
        // but it has a different icon URL.
        ArticleItem other = new ArticleItem();
        other.setArticleTitle("另一篇");
        other.setArticleShow(item.getArticleShow());
        other.setInsertTime(item.getInsertTime());
        other.setIconUrl("http://res.appsite.example/img/other.png");
        // Binding the other article and straight back happens before the other picture can arrive,
        // as when a row is recycled during a fast scroll.
        bind(rec, index, other);
        bind(rec, index, item);
        // Two seconds lets any late image load finish; assertSame then fails if that load wrote
        // the other article's bitmap into this row.
        AppHost.run(2000);
        assertSame("the bitmap of the row's own article", own, ((BitmapDrawable) img.getDrawable()).getBitmap());
    }

    /** #20: binding an image-and-text row again leaves no layout listener once laid out, and still places the date. */
    @Test
    public void reboundRowLeavesNoLayoutListener() throws Exception {
        mainScreen();
        FindContentFragment rec = page();
        BaseQuickAdapter<ArticleItem, ?> feed = feed(rec);
        ArticleItem item = feed.getData().stream().filter(a -> a.getArticleShow().getValue() == 0).findFirst().get();
        int index = feed.getData().indexOf(item);
        View row = row(rec, index);
        // Lets the first layout pass run so any listener added by the first bind has had its
        // chance to remove itself before the count is taken.
        AppHost.run(1000);
        int before = layoutListeners(row);
        ViewGroup.MarginLayoutParams date = (ViewGroup.MarginLayoutParams) row.findViewById(R.id.item_date).getLayoutParams();
        // Zeroing the date's top margin makes the final check prove that a later bind set it
        // again.
        date.topMargin = 0;
        for (int i = 0; i < 5; i++) {
            bind(rec, index, item);
        }
        AppHost.run(1000);
        // The same count after five binds means every listener added by a bind was removed once
        // the row was laid out.
        assertEquals(before, layoutListeners(row));
        assertTrue(date.topMargin > 0);
    }

    /** The feed's row for the item at index bound to item, as a recycled row is. */
    @SuppressWarnings("unchecked")
    private static void bind(Fragment page, int index, ArticleItem item) {
        BaseQuickAdapter<ArticleItem, ?> feed = feed(page);
        // Adapter positions count the header views, so a data index is shifted by
        // getHeaderLayoutCount().
        int position = index + feed.getHeaderLayoutCount();
        // The data is replaced first because the adapter binds from getData() at that position.
        feed.getData().set(index, item);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list(page).getAdapter())
                .onBindViewHolder(list(page).findViewHolderForAdapterPosition(position), position);
    }

    /**
     * Counts the global layout listeners by reading ViewTreeObserver's private field
     * mOnGlobalLayoutListeners and calling its size() method by reflection, so it depends on that
     * field's name.
     */
    private static int layoutListeners(View view) throws Exception {
        Field field = ViewTreeObserver.class.getDeclaredField("mOnGlobalLayoutListeners");
        field.setAccessible(true);
        Object listeners = field.get(view.getViewTreeObserver());
        Method size = listeners.getClass().getDeclaredMethod("size");
        size.setAccessible(true);
        return (int) size.invoke(listeners);
    }

    /** #20 and #22: a chip tapped while a load-more is on its way drops that page; nothing is added to the chip's feed. */
    @Test
    public void chipTappedDuringLoadMore() throws Exception {
        mainScreen();
        synchronized (store()) {
            // Fifteen extra channel-11 articles, ids 100 to 114, dated 100 to 114 days back, give
            // 教育 more than one page.
            for (long id = 100; id < 115; id++) {
                Store.Article a = new Store.Article();
                a.id = id;
                a.channel = 11;
                a.title = "衔接旧文" + id;
                a.time = System.currentTimeMillis() - id * 86_400_000L;
                store().articles.put(id, a);
            }
        }
        FindContentFragment edu = openTab("教育");
        // A refresh is needed so the page reloads with the articles just added.
        refresh(edu).autoRefresh();
        AppHost.until(() -> feed(edu).getData().size() == 20 && edu.getView().findViewById(R.id.child_scrollview).isShown(), 10000);
        AppHost.run(1000);
        // A one-element array lets the anonymous observer add to a count the test can read.
        int[] added = {0};
        // Counts rows inserted from now on; a page appended by load-more would add to it.
        feed(edu).registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                added[0] += itemCount;
            }
        });
        // the stand-in answers neither request until both are on their way
        synchronized (store()) {
            // The load-more and the chip tap are both started while the store lock is held, so
            // both requests are out together.
            refresh(edu).autoLoadMore();
            AppHost.run(1000);
            tap(text(edu.getView(), "小升初"));
        }
        // The wait ends only when the chip's two articles are shown and the load-more has come to
        // rest.
        AppHost.until(() -> feed(edu).getData().size() == 2 && refresh(edu).getState() == RefreshState.None, 10000);
        // One more second gives a late page the chance to be appended before the count is checked.
        AppHost.run(1000);
        assertEquals(0, added[0]);
        assertEquals(2, feed(edu).getData().size());
    }

    private static List<String> bannerTitles(Fragment page) {
        // Only the first Banner in the header is read; no Banner gives an empty list.
        List<Banner> banners = views(feed(page).getHeaderLayout(), Banner.class, b -> true);
        if (banners.isEmpty()) return List.of();
        Banner<?, ?> banner = banners.get(0);
        // getRealCount() counts the data items without the extra copies a looping banner adds, so
        // each title appears once.
        return titles(IntStream.range(0, banner.getRealCount()).mapToObj(i -> banner.getAdapter().getData(i))
                .collect(Collectors.toList()));
    }

    private static RecyclerView hotList(Fragment page) {
        // The header and its hot list may come after the feed, so this waits for both.
        AppHost.until(() -> feed(page).getHeaderLayout() != null
                && !views(feed(page).getHeaderLayout(), RecyclerView.class, r -> r.getId() == R.id.hot_recyclerView).isEmpty(), 10000);
        return views(feed(page).getHeaderLayout(), RecyclerView.class, r -> r.getId() == R.id.hot_recyclerView).get(0);
    }

    @SuppressWarnings("unchecked")
    private static List<TopicItem> hotTopics(Fragment page) {
        // Reads the adapter's data rather than row views, so it holds the topics even before rows
        // are laid out.
        return ((BaseQuickAdapter<TopicItem, ?>) hotList(page).getAdapter()).getData();
    }

    private static List<TextView> chips(Fragment page) {
        // Chips are the item_tag TextViews under child_layout, in layout order.
        return views(page.getView().findViewById(R.id.child_layout), TextView.class, t -> t.getId() == R.id.item_tag);
    }

    private static List<String> chipTitles(Fragment page) {
        return chips(page).stream().map(t -> t.getText().toString()).collect(Collectors.toList());
    }

    private static List<String> selectedChips(Fragment page) {
        // A chip counts as selected when its text colour is exactly the opaque 0xFFEF4F31.
        return chips(page).stream().filter(t -> t.getCurrentTextColor() == 0xFFEF4F31)
                .map(t -> t.getText().toString()).collect(Collectors.toList());
    }
}
