/*
 * Robolectric tests of the topic detail screen, run against the stub server that AppHost starts
 * for each test. They use the static helpers of TopicListTest for waiting, tapping, dragging and
 * reading list rows. open stores the opened screen in a field and waits for its title, and the
 * fragment helpers wait until the tab they need has a view. The stub's topic 1 is a SPLIT topic
 * with 文章, 合辑 and 相关话题 tabs, and topic 2 is a MIXED topic with 内容 and 相关话题.
 */
package com.example.parentfriends;

import static com.example.parentfriends.TopicListTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.parentfriends.activity.find.ArticleContentActivity;
import com.example.parentfriends.activity.find.TopicInfoActivity;
import com.example.parentfriends.bean.TopicArticleItem;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.result.TopicItem;
import com.example.parentfriends.fragment.find.TopicArticleFragment;
import com.example.parentfriends.fragment.find.TopicCollectionFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Jobs #34-#40: a topic's header, favourite and refresh, and its tabs by template. */
@RunWith(RobolectricTestRunner.class)
public class TopicInfoTest {
    /**
     * The TopicInfoActivity opened last by open; the helpers below read their views from it.
     */
    private TopicInfoActivity screen;

    @Before
    public void startServer() {
        AppHost.start();
    }

    /** #34 and #37, SPLIT: the header, three tabs, the articles five a page; an unknown topic is told. */
    @Test
    public void showsASplitTopicWithItsArticles() {
        // User 1's stored favourites include topic 1, so the header shows the already-favoured
        // icon.
        login(1); // who has stored topic 1
        open(1);
        assertEquals("- 共 7 篇 -", text(screen, R.id.topic_num));
        assertEquals("从习惯、拼音到时间管理，帮孩子顺利进入小学。",
                ((TextView) ((ViewGroup) screen.findViewById(R.id.topic_desc)).getChildAt(0)).getText().toString());
        assertEquals(R.drawable.icon_favor_as, shadowOf(((ImageView) screen.findViewById(R.id.topic_favor)).getDrawable()).getCreatedFromResId());
        assertEquals(List.of("文章", "合辑", "相关话题"), tabs());

        RecyclerView list = list(articles());
        until(() -> rows(list, TopicArticleItem::getArticleInfoId).equals(List.of(1L, 2L, 3L, 4L, 5L)));
        assertEquals("幼小衔接要提前准备什么？", text(row(list, 0), R.id.item_title));
        SmartRefreshLayout more = articles().getView().findViewById(R.id.refreshLayout);
        pullUp(more, list);
        until(() -> rows(list, TopicArticleItem::getArticleInfoId).size() == 7);
        pullUp(more, list);
        // Seven articles at five a page: the second pull returns 2 and the third request returns
        // nothing more, so there are three calls and the list stays at 7.
        until(() -> calls("/getTopicArticles") == 3 && more.getState() == RefreshState.None);
        assertEquals(7, rows(list, TopicArticleItem::getArticleInfoId).size());

        AppHost.open(TopicInfoActivity.class, new Intent().putExtra("topicId", 99L));
        // An unknown id shows the NOT_FOUND label as a toast.
        until(() -> EnumResultStatus.NOT_FOUND.getLabel().equals(AppHost.toast()));
    }

    /** #34 and #37, MIXED: two tabs; a sub-topic after every four articles; 相关话题 holds the sub-topics (#38). */
    @Test
    public void showsAMixedTopic() {
        open(2);
        assertEquals(List.of("内容", "相关话题"), tabs());
        RecyclerView list = list(articles());
        // Type 1 rows are articles and type 2 rows are sub-topics: four articles, sub-topic 6,
        // article 12, then sub-topic 7.
        until(() -> rows(list, TopicArticleItem::getItemType).equals(List.of(1, 1, 1, 1, 2, 1, 2)));
        assertEquals(List.of(8L, 9L, 10L, 11L, 6L, 12L, 7L), rows(list, (TopicArticleItem i) -> i.getItemType() == 2 ? i.getTopicInfoId() : i.getArticleInfoId()));
        pullUp(articles().getView().findViewById(R.id.refreshLayout), list);
        // The next page adds one row, article 13, at index 7.
        until(() -> rows(list, TopicArticleItem::getArticleInfoId).size() == 8);
        assertEquals(13L, rows(list, TopicArticleItem::getArticleInfoId).get(7).longValue());

        click(withText(screen, "相关话题"));
        // In a MIXED topic, 相关话题 is the collection fragment with potion 1, the one that holds
        // sub-topics.
        RecyclerView subs = list(collection(1));
        until(() -> rows(subs, TopicItem::getTopicTitle).equals(List.of("午睡习惯", "夜醒怎么办")));
    }

    /** #35: favouriting needs a login; then it stores and un-stores the topic. */
    @Test
    public void favouritesATopic() {
        open(1);
        // Logged out, the tap opens the login screen; the user backs out, and nothing is stored.
        asksLogin(screen.findViewById(R.id.topic_favor));

        login(2);
        click(screen.findViewById(R.id.topic_favor));
        until(() -> "收藏成功，请到我的收藏中查看".equals(AppHost.toast()));
        assertTrue(stored(2, "TOPIC", 1));
        click(screen.findViewById(R.id.topic_favor));
        until(() -> "取消收藏成功".equals(AppHost.toast()));
        assertFalse(stored(2, "TOPIC", 1));
    }

    /** #36: pull-to-refresh reloads the header and the tab in view. */
    @Test
    public void refreshesTheTopic() {
        open(1);
        RecyclerView list = list(articles());
        until(() -> rows(list, TopicArticleItem::getArticleInfoId).size() == 5);
        // Holding the store's lock keeps the stub from answering while the title and article 21's
        // topic change.
        synchronized (AppHost.server.store) {
            AppHost.server.store.topics.get(1L).title = "幼小衔接新攻略";
            // Article 21 now belongs to topic 1 and is the third newest there, so the first page
            // becomes 1, 2, 21, 3, 4 and the count rises to 8.
            AppHost.server.store.articles.get(21L).topic = 1; // the third newest of the topic now
        }
        SmartRefreshLayout refresh = screen.findViewById(R.id.refreshLayout);
        drag(refresh, 600);
        until(() -> "幼小衔接新攻略".equals(text(screen, R.id.topic_title)) && refresh.getState() == RefreshState.None
                && rows(list, TopicArticleItem::getArticleInfoId).equals(List.of(1L, 2L, 21L, 3L, 4L)));
        assertEquals("- 共 8 篇 -", text(screen, R.id.topic_num));
    }

    /** #38 and #39, SPLIT: 合辑 lists the sub-topics, 相关话题 the related topics. */
    @Test
    public void browsesCollectionAndRelatedTopics() {
        open(1);
        click(withText(screen, "合辑"));
        // In a SPLIT topic, potion 1 is 合辑 (sub-topics) and potion 2 is 相关话题 (related topics).
        RecyclerView subs = list(collection(1));
        until(() -> rows(subs, TopicItem::getTopicTitle).equals(List.of("拼音学习", "数学启蒙")));
        assertEquals("数感从生活中来", text(row(subs, 1), R.id.topic_item_desc));
        click(withText(screen, "相关话题"));
        RecyclerView related = list(collection(2));
        until(() -> rows(related, TopicItem::getTopicTitle).equals(List.of("儿童睡眠那些事", "小升初择校指南", "亲子运动计划")));
    }

    /** #36 on 合辑: the pull reloads the tab in view only; 相关话题 keeps its related topics. */
    @Test
    public void refreshLeavesTheOtherTabAlone() {
        open(1);
        click(withText(screen, "合辑"));
        // Fetching the 相关话题 fragment while 合辑 is shown only works if the pager has already created
        // both tabs.
        RecyclerView related = list(collection(2));
        until(() -> rows(related, TopicItem::getTopicTitle).size() == 3);
        SmartRefreshLayout refresh = screen.findViewById(R.id.refreshLayout);
        drag(refresh, 600);
        // At least two sub-topic requests means the first load plus the refresh. The extra second
        // then gives any stray reply time to reach the other tab.
        until(() -> refresh.getState() == RefreshState.None && calls("/getSubTopics") >= 2);
        AppHost.run(1000);
        assertEquals(List.of("儿童睡眠那些事", "小升初择校指南", "亲子运动计划"), rows(related, TopicItem::getTopicTitle));
    }

    /** #40: an article row opens the reader, a sub-topic row opens that topic. */
    @Test
    public void opensArticlesAndSubTopics() {
        open(2);
        RecyclerView list = list(articles());
        until(() -> rows(list, TopicArticleItem::getItemType).size() == 7);
        // Row 0 is article 8; the reader gets its id and its page address.
        click(row(list, 0));
        ArticleContentActivity article = AppHost.waitFor(ArticleContentActivity.class);
        assertEquals(8L, article.getIntent().getLongExtra("articleId", 0));
        assertEquals("http://res.appsite.example/article/8.html", article.getIntent().getStringExtra("url"));
        article.finish();
        AppHost.waitFor(TopicInfoActivity.class);
        // Row 4 is sub-topic 6. Opening it must start a second TopicInfoActivity, not reuse the
        // one on screen.
        click(row(list, 4));
        TopicInfoActivity sub = AppHost.waitFor(TopicInfoActivity.class);
        assertFalse(sub == screen);
        until(() -> "午睡习惯".equals(text(sub, R.id.topic_title)));
    }

    private void open(long topicId) {
        screen = AppHost.open(TopicInfoActivity.class, new Intent().putExtra("topicId", topicId));
        // Waits until the screen's title matches the stub's title for that id, so the header has
        // loaded.
        until(() -> AppHost.server.store.topics.get(topicId).title.equals(text(screen, R.id.topic_title)));
    }

    /** The tab titles, as shown. */
    private List<String> tabs() {
        // Each page title from the adapter must also appear as a shown TextView; withText throws
        // when it does not.
        ViewPager pager = screen.findViewById(R.id.view_pager);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            out.add(withText(screen, pager.getAdapter().getPageTitle(i).toString()).getText().toString());
        }
        return out;
    }

    private Fragment articles() {
        return fragment(f -> f instanceof TopicArticleFragment);
    }

    private Fragment collection(int potion) {
        // The potion argument tells apart the two collection tabs that share a fragment class.
        return fragment(f -> f instanceof TopicCollectionFragment && f.getArguments().getInt("potion") == potion);
    }

    private Fragment fragment(Predicate<Fragment> which) {
        // Waits until a matching fragment has a view. The check after it returns the first match,
        // even one whose view is not ready.
        until(() -> screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> which.test(f) && f.getView() != null));
        return screen.getSupportFragmentManager().getFragments().stream().filter(which).findFirst().get();
    }

    private static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.recyclerView);
    }
}
