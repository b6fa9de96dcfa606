/*
 * Tests the "资源" tab, the filtered resource list it opens and a single resource's page, against
 * the stub server that setUp starts before each test. openTab opens the main screen on that tab
 * and keeps the tab's root view in tabView, which tags() and presetThenTap read, so it must run
 * first. openAll goes on to the unfiltered list. chip taps one filter chip and gives the list time
 * to reload. shows polls until the toolbar title and the shown resource names both match. Several
 * tests hold the store's lock while issuing requests so that the filter reload and load-more
 * overlap.
 */
package com.example.parentfriends;

import static com.example.parentfriends.ChannelTest.adapter;
import static com.example.parentfriends.ChannelTest.find;
import static com.example.parentfriends.ChannelTest.fragment;
import static com.example.parentfriends.ChannelTest.row;
import static com.example.parentfriends.ChannelTest.tab;
import static com.example.parentfriends.ChannelTest.tap;
import static com.example.parentfriends.ChannelTest.text;
import static com.example.parentfriends.ChannelTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.parentfriends.activity.resour.ResourAllActivity;
import com.example.parentfriends.activity.resour.ResourAloneActivity;
import com.example.parentfriends.bean.result.ResourcesItem;
import com.example.parentfriends.bean.result.TagItem;
import com.example.parentfriends.fragment.resour.ResourClassFragment;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Jobs #65–#69: the "资源" tab, the filtered resource list and a resource's page. */
@RunWith(RobolectricTestRunner.class)
public class ResourTest {
    /**
     * Root view of the resource tab fragment. It stays null until openTab has run in the current
     * test.
     */
    private View tabView;

    @Before
    public void setUp() {
        AppHost.start();
    }

    /** #65: subjects on the left (first checked); grade, edition, resource-type and doc-type tags. */
    @Test
    public void browseCategories() {
        RecyclerView left = openTab();
        // The left list holds the subjects in server order, and the first one starts checked.
        assertEquals(Arrays.asList("数学", "语文", "英语"), texts(left));
        assertEquals(View.VISIBLE, left.getChildAt(0).findViewById(R.id.item_indicator).getVisibility());
        assertEquals(Arrays.asList("小学一年级", "小学二年级", "小学三年级", "小学四年级", "小学五年级", "小学六年级"), tags(R.id.grade_layout));
        assertEquals(Arrays.asList("人教部编版", "北师大", "苏教版"), tags(R.id.edition_layout));
        assertEquals(Arrays.asList("教材", "试卷", "教辅"), tags(R.id.restype_layout));
        assertEquals(Arrays.asList("PDF", "Word"), tags(R.id.doctype_layout));
    }

    /** #66: another subject rebuilds the tags; one not yet shown only toasts. */
    @Test
    public void switchSubject() {
        RecyclerView left = openTab();
        tap(left.getChildAt(1));
        // Picking the second subject reloads its tags asynchronously. Its edition row shrinks to a
        // single tag, which is what the wait detects.
        AppHost.until(() -> tags(R.id.edition_layout).equals(Collections.singletonList("人教部编版")), 5000);
        assertEquals(View.VISIBLE, left.getChildAt(1).findViewById(R.id.item_indicator).getVisibility());
        assertEquals(View.INVISIBLE, left.getChildAt(0).findViewById(R.id.item_indicator).getVisibility());

        // The third subject has no material yet. Tapping it only toasts and leaves the check, and
        // the tags of the second subject, as they were.
        tap(left.getChildAt(2));
        assertEquals("小编正在努力整理资料中，敬请期待！", AppHost.toast());
        assertEquals(View.VISIBLE, left.getChildAt(1).findViewById(R.id.item_indicator).getVisibility());
        assertEquals(Collections.singletonList("人教部编版"), tags(R.id.edition_layout));
        assertEquals(6, tags(R.id.grade_layout).size());
    }

    /** #67: a tag opens the list filtered by the subject and that tag; "全部资源" opens it unfiltered. */
    @Test
    public void jumpToFilteredList() {
        openTab();
        tap(find(tabView.findViewById(R.id.grade_layout), "小学三年级"));
        ResourAllActivity list = AppHost.waitFor(ResourAllActivity.class);
        // The first subject is still checked, so the list is filtered by MATH. The tag "小学三年级" is
        // split into a grade of PRIMARY and a grade year of 3.
        assertEquals("MATH", list.getIntent().getStringExtra("paramSubject"));
        assertEquals("PRIMARY", list.getIntent().getStringExtra("paramGrade"));
        assertEquals(3, list.getIntent().getIntExtra("paramGradeYear", 0));
        shows(list, "数学 小学 三年级", "三年级数学思维训练", "三年级下册数学期末卷");
        // Returns to the main screen, so tabView is still the live tab for the next tap.
        back();

        tap(find(tabView.findViewById(R.id.doctype_layout), "Word"));
        ResourAllActivity word = AppHost.waitFor(ResourAllActivity.class);
        assertEquals("WORD", word.getIntent().getStringExtra("paramDocType"));
        shows(word, "数学 Word", "一年级数学口算练习", "四年级数学应用题精选");
        back();

        tap(tabView.findViewById(R.id.btn_push));
        ResourAllActivity all = AppHost.waitFor(ResourAllActivity.class);
        // The unfiltered list's first page holds 20 resources.
        AppHost.until(() -> shown(all).size() == 20, 10000);
        assertEquals("全部资源", text(all, R.id.toolbar_title));
    }

    /** #68: each filter row changes the title and the list; paging; the collapsed title opens the filter. */
    @Test
    public void filterResources() {
        ResourAllActivity list = openAll();
        SmartRefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        // The first load-more starts and brings 2 more resources, 22 in all. Once the layout is
        // idle again a second load-more still starts.
        assertTrue(refresh.autoLoadMore());
        AppHost.until(() -> shown(list).size() == 22, 10000);
        AppHost.until(() -> refresh.getState() == RefreshState.None, 5000);
        assertTrue(refresh.autoLoadMore());
        AppHost.run(2000);
        // That second load-more brings nothing more, after which autoLoadMore no longer starts a
        // load.
        assertFalse("no more pages", refresh.autoLoadMore());

        chip(list, R.id.subject_recyclerview, "英语");
        assertEquals("小编正在努力整理资料中，敬请期待！", AppHost.toast());
        // The empty subject only toasts, so the title stays unfiltered.
        assertEquals("全部资源", text(list, R.id.toolbar_title));

        chip(list, R.id.subject_recyclerview, "数学");
        // Once 数学 is chosen, its grade row offers only "全部" and "小学".
        assertEquals(Arrays.asList("全部", "小学"), labels(list, R.id.grade_recyclerview));
        chip(list, R.id.grade_recyclerview, "小学");
        chip(list, R.id.gradeyear_recyclerview, "二年级");
        shows(list, "数学 小学 二年级", "二年级乘法口诀讲解视频", "二年级上册数学单元测");
        chip(list, R.id.term_recyclerview, "上学期");
        chip(list, R.id.othertag_recyclerview, "单元测");
        shows(list, "数学 小学 二年级 上学期 单元测", "二年级上册数学单元测");
        // Choosing "全部" clears the other-tag filter, which is why the next title no longer ends in
        // 单元测.
        chip(list, R.id.othertag_recyclerview, "全部");
        chip(list, R.id.edition_recyclerview, "人教部编版");
        chip(list, R.id.restype_recyclerview, "教材");
        chip(list, R.id.restag_recyclerview, "名校");
        shows(list, "数学 小学 二年级 人教部编版 上学期 教材 名校", "二年级乘法口诀讲解视频");
        chip(list, R.id.doctype_recyclerview, "PDF");
        // With PDF added no resource matches, so shows waits for an empty name list.
        shows(list, "数学 小学 二年级 人教部编版 上学期 教材 名校 PDF");

        AppBarLayout bar = list.findViewById(R.id.appbar_layout);
        View filter = list.findViewById(R.id.toolbar_filter);
        // Collapsing the app bar without animation makes the toolbar's filter button appear.
        // Tapping it hides the button again.
        bar.setExpanded(false, false);
        AppHost.until(() -> filter.getVisibility() == View.VISIBLE, 5000);
        tap(filter);
        AppHost.until(() -> filter.getVisibility() == View.GONE, 5000);
    }

    /** #69: a row opens the resource with its description line, downloads and cost ("免费" when 0). */
    @Test
    public void openResource() {
        ResourAllActivity list = openAll();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        AppHost.until(() -> rows.getChildCount() > 2, 5000);
        // Row 0 shows a cost of 10 and 320 downloads. The page it opens formats the same values
        // differently, as "320次下载" and "10 积分".
        assertEquals(Arrays.asList("一年级上册数学期中试卷", "10积分", "320 次下载"),
                row(rows, 0, R.id.item_title, R.id.item_integral, R.id.item_down_num));
        // The view holder exists because the wait above made sure more than two rows are laid out.
        tap(rows.findViewHolderForAdapterPosition(0).itemView);
        ResourAloneActivity res = AppHost.waitFor(ResourAloneActivity.class);
        assertEquals("一年级上册数学期中试卷", text(res, R.id.res_title));
        // The sort line joins every tag of the resource, each followed by a space, so it ends with
        // one.
        assertEquals("数学 人教部编版 小学 一年级 上学期 试卷 名校 期中 PDF ", text(res, R.id.sort_title));
        assertEquals("320次下载", text(res, R.id.download_num));
        assertEquals("10 积分", text(res, R.id.res_integral));
        back();

        // A cost of 0 is shown as "免费" both in the row and on the resource page.
        assertEquals("免费", row(rows, 2, R.id.item_integral).get(0));
        tap(rows.findViewHolderForAdapterPosition(2).itemView);
        res = AppHost.waitFor(ResourAloneActivity.class);
        assertEquals("一年级上册数学期末试卷", text(res, R.id.res_title));
        assertEquals("免费", text(res, R.id.res_integral));
    }

    /** #68 with a preset listed after a skipped tag (初中 before 小学, 视频 before PDF): another tap moves the check. */
    @Test
    public void presetAfterSkippedTag() {
        // Moves the first grade of the first subject to the end and the first two doc types to the
        // end. A preset tag then sits after tags that are skipped when the list marks it checked.
        synchronized (AppHost.server.store) {
            JsonObject tags = AppHost.server.store.tags;
            JsonArray grades = tags.getAsJsonArray("Subject").get(0).getAsJsonObject().getAsJsonArray("Grade");
            grades.add(grades.remove(0));
            JsonArray docs = tags.getAsJsonArray("DocType");
            docs.add(docs.remove(0));
            docs.add(docs.remove(0));
        }
        openTab();
        // Opening from "小学三年级" must check "小学". Tapping "全部" then moves the single check there and
        // leaves the title as the subject alone.
        presetThenTap(R.id.grade_layout, "小学三年级", R.id.grade_recyclerview, "小学", "全部", "数学");
        // Opening from Word checks Word. Tapping PDF moves the single check and changes the title
        // to "数学 PDF".
        presetThenTap(R.id.doctype_layout, "Word", R.id.doctype_recyclerview, "Word", "PDF", "数学 PDF");
    }

    /** #68: a filter changed, then the list pulled for more before its first page came: that filter's rows only. */
    @Test
    public void loadMoreRightAfterAFilter() {
        ResourAllActivity list = openAll();
        SmartRefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        // Both the filter reload and the load-more are issued while the test holds the store's
        // lock. A server that reads the store under that lock answers neither until the block
        // ends.
        synchronized (AppHost.server.store) {
            chip(list, R.id.doctype_recyclerview, "Word");
            assertTrue(refresh.autoLoadMore());
            AppHost.run(1000);
        }
        // Only the Word rows may be shown, with no rows from the unfiltered load-more mixed in.
        shows(list, "Word", "一年级数学口算练习", "二年级语文看图写话", "四年级语文作文范文", "四年级数学应用题精选");
    }

    /** #68: a filter changed while a load-more was out: that filter's rows only, and paging comes to rest. */
    @Test
    public void filterChosenDuringLoadMore() {
        ResourAllActivity list = openAll();
        SmartRefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        // Here the load-more goes out first and the filter change second, still under the lock.
        synchronized (AppHost.server.store) {
            assertTrue(refresh.autoLoadMore());
            AppHost.run(1000);
            chip(list, R.id.doctype_recyclerview, "Word");
        }
        shows(list, "Word", "一年级数学口算练习", "二年级语文看图写话", "四年级语文作文范文", "四年级数学应用题精选");
        // The layout must also leave its loading state, not stay stuck in load-more.
        AppHost.until(() -> refresh.getState() == RefreshState.None, 5000);
    }

    // ---- helpers ----

    /** The main screen on its "资源" tab, once the tags have come. */
    private RecyclerView openTab() {
        MainActivity main = AppHost.open(MainActivity.class, null);
        tab(main, "资源");
        tabView = fragment(main, ResourClassFragment.class).getView();
        RecyclerView left = tabView.findViewById(R.id.leftRecyclerView);
        // The three subjects arriving shows the tag reply has been applied to the tab.
        AppHost.until(() -> left.getChildCount() == 3, 10000);
        return left;
    }

    /** The list as "全部资源" on the tab opens it, with its first page. */
    private ResourAllActivity openAll() {
        openTab();
        tap(tabView.findViewById(R.id.btn_push));
        ResourAllActivity list = AppHost.waitFor(ResourAllActivity.class);
        // Waits for the unfiltered first page so that callers start from 20 rows.
        AppHost.until(() -> shown(list).size() == 20, 10000);
        return list;
    }

    private List<String> tags(int layout) {
        // Reads chip texts from the tab's layout for one tag group, so it needs tabView from
        // openTab.
        return texts(tabView.findViewById(layout));
    }

    private static void back() {
        AppHost.front().onBackPressed();
        // Lets the activity close before the test taps the screen beneath.
        AppHost.run(500);
    }

    /** Taps the chip with this label in one filter row, then lets the list reload. */
    private static void chip(ResourAllActivity list, int row, String label) {
        RecyclerView chips = list.findViewById(row);
        // Positions come from the adapter data, so the label must be one of that row's labels.
        int position = labels(list, row).indexOf(label);
        // findViewHolderForAdapterPosition gives null for a chip not laid out. Scrolling to it and
        // running 200 ms first makes the view holder exist.
        chips.scrollToPosition(position);
        AppHost.run(200);
        tap(chips.findViewHolderForAdapterPosition(position).itemView);
        // Gives the list time to reload for the new filter before the caller asserts.
        AppHost.run(700);
    }

    private static List<String> labels(ResourAllActivity list, int row) {
        List<String> out = new ArrayList<>();
        // Reads the adapter's data rather than views, so chips scrolled out of sight are included.
        for (Object tag : adapter(list.findViewById(row)).getData()) {
            out.add(((TagItem) tag).getLabel());
        }
        return out;
    }

    /** The list as a tag on the tab opens it, its preset checked in one row; then another chip of that row. */
    private void presetThenTap(int tabRow, String tag, int row, String preset, String other, String title) {
        tap(find(tabView.findViewById(tabRow), tag));
        ResourAllActivity list = AppHost.waitFor(ResourAllActivity.class);
        // Exactly one chip of the row may be checked, the one the tag preset.
        assertEquals(Collections.singletonList(preset), checked(list, row));
        chip(list, row, other);
        assertEquals(Collections.singletonList(other), checked(list, row));
        assertEquals(title, text(list, R.id.toolbar_title));
        back();
    }

    private static List<String> checked(ResourAllActivity list, int row) {
        List<String> out = new ArrayList<>();
        for (Object tag : adapter(list.findViewById(row)).getData()) {
            // A chip counts only by its isCheck flag, not by how it is drawn.
            if (((TagItem) tag).isCheck()) out.add(((TagItem) tag).getLabel());
        }
        return out;
    }

    private static List<ResourcesItem> shown(ResourAllActivity list) {
        List<ResourcesItem> out = new ArrayList<>();
        // Every item in the adapter is returned, laid out or not.
        for (Object item : adapter(list.findViewById(R.id.recyclerView)).getData()) {
            out.add((ResourcesItem) item);
        }
        return out;
    }

    /** Waits for the title and the list the filters should give. */
    private static void shows(ResourAllActivity list, String title, String... names) {
        // Polls for up to 5 seconds until the title and the names, in order, both match. An empty
        // names argument expects an empty list.
        AppHost.until(() -> title.equals(text(list, R.id.toolbar_title)) && names(list).equals(Arrays.asList(names)), 5000);
    }

    private static List<String> names(ResourAllActivity list) {
        List<String> out = new ArrayList<>();
        for (ResourcesItem item : shown(list)) {
            out.add(item.getResourcesName());
        }
        return out;
    }
}
