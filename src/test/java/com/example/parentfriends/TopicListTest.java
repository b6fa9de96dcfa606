package com.example.parentfriends;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.parentfriends.activity.find.HotTopicListActivity;
import com.example.parentfriends.activity.find.TopicInfoActivity;
import com.example.parentfriends.activity.user.MeLoginActivity;
import com.example.parentfriends.base.Constant;
import com.example.parentfriends.bean.result.TopicItem;
import com.example.parentfriends.litebean.UserConfig;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.stream.Collectors;

import stubserver.Store;

/** Jobs #30-#33: the hot topic list, its period and channel filters, opening a topic. Also the helpers of issue 7's tests. */
@RunWith(RobolectricTestRunner.class)
public class TopicListTest {
    private HotTopicListActivity screen;
    private RecyclerView list;

    @Before
    public void openList() {
        AppHost.start();
        // as the 推荐 feed's "more" opens it (job 24): channel 0
        screen = AppHost.open(HotTopicListActivity.class, new Intent().putExtra("channelId", 0L));
        list = screen.findViewById(R.id.recyclerView);
        until(() -> titles().size() == 4);
    }

    /** #30: the recommend list, most read first; pull-to-refresh, load-more by 20 until an empty page. */
    @Test
    public void browsesHotTopics() {
        assertEquals(List.of("儿童睡眠那些事", "幼小衔接全攻略", "小升初择校指南", "亲子运动计划"), titles());
        assertEquals("4100 在看", text(row(list, 0), R.id.topic_like_num));
        assertEquals("6", text(row(list, 0), R.id.topic_related_num));

        addTopics();
        SmartRefreshLayout refresh = screen.findViewById(R.id.refreshLayout);
        drag(refresh, 600);
        until(() -> titles().size() == 20);
        pullUp(refresh, list);
        until(() -> titles().size() == 22);
        pullUp(refresh, list);
        until(() -> calls("/getTopics") == 4 && refresh.getState() == RefreshState.None);
        pullUp(refresh, list); // page 3 was empty: paging has ended
        assertEquals(4, calls("/getTopics"));
        assertEquals(22, titles().size());
    }

    /** #31: the period chosen in the date popup shows in the header and filters the list. */
    @Test
    public void filtersByPeriod() {
        click(screen.findViewById(R.id.btn_date_layout));
        assertEquals(List.of("最近一周", "一个月内", "三个月内", "半年内", "一年内", "全部"), choices());
        click(withText(screen, "一个月内"));
        until(() -> titles().equals(List.of("儿童睡眠那些事", "幼小衔接全攻略")));
        assertEquals("一个月内", text(screen, R.id.btn_date_text));
        click(screen.findViewById(R.id.btn_date_layout));
        click(withText(screen, "最近一周"));
        until(() -> titles().equals(List.of("幼小衔接全攻略")));
    }

    /** #32: the channel popup offers 全部 and every channel; a channel narrows the list, 全部 restores it. */
    @Test
    public void filtersByChannel() {
        click(screen.findViewById(R.id.btn_all_layout));
        until(() -> choices().size() == AppHost.server.store.channels.size() + 1);
        assertEquals(List.of("全部", "育儿", "教育"), choices().subList(0, 3));
        click(withText(screen, "教育"));
        until(() -> titles().equals(List.of("幼小衔接全攻略", "小升初择校指南")));
        assertEquals("教育", text(screen, R.id.btn_all_text));
        click(screen.findViewById(R.id.btn_all_layout));
        until(() -> choices().size() > 1);
        click(withText(screen, "全部"));
        until(() -> titles().size() == 4);
    }

    /** #33: a row opens its topic. */
    @Test
    public void opensATopic() {
        click(row(list, 1));
        TopicInfoActivity topic = AppHost.waitFor(TopicInfoActivity.class);
        assertEquals(1L, topic.getIntent().getLongExtra("topicId", 0));
        until(() -> "幼小衔接全攻略".equals(text(topic, R.id.topic_title)));
    }

    /** #30 and #31: a period chosen while a load-more is on its way drops that page; paging comes to rest on the new list. */
    @Test
    public void periodChosenDuringLoadMore() {
        addTopics();
        SmartRefreshLayout refresh = screen.findViewById(R.id.refreshLayout);
        drag(refresh, 600);
        until(() -> titles().size() == 20);
        // the stand-in answers neither request until both are on their way
        synchronized (AppHost.server.store) {
            pullUp(refresh, list);
            click(screen.findViewById(R.id.btn_date_layout));
            click(withText(screen, "一年内"));
        }
        until(() -> calls("/getTopics") == 4 && refresh.getState() == RefreshState.None);
        AppHost.run(1000);
        assertEquals(20, titles().size());
        assertEquals("儿童睡眠那些事", titles().get(0));
    }

    /** #32 when the stand-in has no channels: the toast tells, the loading view goes. */
    @Test
    public void channelPopupWithoutChannels() {
        synchronized (AppHost.server.store) {
            AppHost.server.store.channels.clear();
        }
        click(screen.findViewById(R.id.btn_all_layout));
        until(() -> "获取频道信息失败，请重试".equals(AppHost.toast()));
        AppHost.run(500);
        assertTrue(choices().isEmpty());
        assertTrue(all(screen.getWindow().getDecorView()).stream().noneMatch(v -> v instanceof LoadingPopupView));
    }

    /** 18 new topics of today: with the seed's 4, more than one page. */
    private static void addTopics() {
        synchronized (AppHost.server.store) {
            for (long id = 100; id < 118; id++) {
                Store.Topic t = new Store.Topic();
                t.id = id;
                t.title = "话题" + id;
                t.time = System.currentTimeMillis();
                AppHost.server.store.topics.put(id, t);
            }
        }
    }

    private List<String> titles() {
        return rows(list, TopicItem::getTopicTitle);
    }

    /** The choices (item_channel) of the popup on screen. */
    private List<String> choices() {
        return all(screen.getWindow().getDecorView()).stream().filter(v -> v.getId() == R.id.item_channel && v.isShown())
                .map(v -> ((TextView) v).getText().toString()).collect(Collectors.toList());
    }

    // ---- helpers of issue 7's tests ----

    static void until(BooleanSupplier condition) {
        AppHost.until(condition, 10000);
    }

    /** A user's tap (isFastClick drops taps closer than 500 ms), then the app runs a little. */
    static void click(View view) {
        try {
            Thread.sleep(520);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        assertTrue("not clickable: " + view, view.performClick());
        AppHost.run(300);
    }

    /** A finger dragging the view by dy pixels (down when positive), then the app runs. */
    static void drag(View view, float dy) {
        AppHost.run(500);
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x, y + dy, 0));
        AppHost.run(1000);
    }

    /** The user scrolls to the end of the content and pulls up for more. */
    static void pullUp(View refresh, View content) {
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).scrollToPosition(((RecyclerView) content).getAdapter().getItemCount() - 1);
        } else {
            content.scrollTo(0, ((ViewGroup) content).getChildAt(0).getHeight());
        }
        drag(refresh, -600);
    }

    /** A logged-out tap on a control that needs a login: the login screen opens (entrance 1), the user backs out. */
    static void asksLogin(View control) {
        Activity from = AppHost.front();
        click(control);
        assertEquals(1, AppHost.waitFor(MeLoginActivity.class).getIntent().getIntExtra("entrance", 0));
        AppHost.front().finish();
        until(() -> AppHost.front() == from);
    }

    static long calls(String endpoint) {
        return AppHost.server.calls.stream().filter(c -> c.endsWith(endpoint)).count();
    }

    /** Whether the user has the item among their favourites on the server. */
    static boolean stored(long userId, String type, long id) {
        return AppHost.server.store.favouritesOf(userId).stream().anyMatch(f -> f.type.equals(type) && f.target == id);
    }

    /** The state a login leaves: the user's row stored and marked logged in, and made current. */
    static void login(long userId) {
        UserConfig user = new UserConfig();
        user.setUserId(userId);
        user.setNickname(AppHost.server.store.users.get(userId).nickname);
        user.setLogin(true);
        user.save();
        Constant.userConfig = user;
    }

    /** A BRVAH list's rows, mapped. */
    @SuppressWarnings("unchecked")
    static <T, R> List<R> rows(RecyclerView list, Function<T, R> f) {
        List<R> out = new ArrayList<>();
        if (list.getAdapter() != null) {
            ((BaseQuickAdapter<T, ?>) list.getAdapter()).getData().forEach(item -> out.add(f.apply(item)));
        }
        return out;
    }

    /** The view of row i, scrolled into view. */
    static View row(RecyclerView list, int i) {
        list.scrollToPosition(i);
        AppHost.until(() -> list.findViewHolderForAdapterPosition(i) != null, 5000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View root, int id) {
        TextView v = root.findViewById(id);
        return v == null ? null : v.getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static List<View> all(View root) {
        List<View> out = new ArrayList<>(List.of(root));
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(all(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /** The shown view with exactly this text. */
    static TextView withText(Activity screen, String text) {
        return (TextView) all(screen.getWindow().getDecorView()).stream().filter(v -> v instanceof TextView && v.isShown()
                && text.equals(((TextView) v).getText().toString())).findFirst().orElseThrow(() -> new AssertionError("not shown: " + text));
    }
}
