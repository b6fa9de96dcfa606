package com.example.parentfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calrolix.channel.ChannelView;
import com.example.parentfriends.activity.find.SearchWindowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

/** Jobs #15-#18: the "发现" channel strip, its channel editor and its search button. */
@RunWith(RobolectricTestRunner.class)
public class FindTabsTest extends FindBaseTest {

    /** #15: 推荐 then my channels as the stand-in keeps them, each tab with its channel's page. */
    @Test
    public void tabsAreMyChannels() throws Exception {
        mainScreen();
        assertEquals(List.of(2L, 1L, 15L, 4L), store().subscriptions.get("u1"));
        assertEquals(List.of("推荐", "教育", "育儿", "深圳", "亲子"), tabTitles());
        long[] ids = {0, 2, 1, 15, 4};
        for (int i = 0; i < ids.length; i++) {
            int index = i;
            pager().setCurrentItem(i);
            AppHost.until(() -> page() != null && channelOf(page()) == ids[index], 10000);
        }
    }

    /** #16: a tap on a tab title brings that channel's feed in front. */
    @Test
    public void tapOnTabSwitchesChannel() throws Exception {
        mainScreen();
        assertEquals(0, channelOf(page()));
        openTab("亲子");
        assertEquals(4, pager().getCurrentItem());
        assertEquals(4, channelOf(page()));
        assertEquals(Color.BLACK, tabs().get(4).getCurrentTextColor());
        assertEquals(0x8C000000, tabs().get(0).getCurrentTextColor());
        assertEquals(List.of("周末适合全家的五项运动", "在家也能玩的亲子游戏"), titles(feed(page()).getData()));
    }

    /**
     * #17: adding 心理, removing 育儿 and dragging 亲子 before 教育 is stored by the stand-in on close;
     * the tabs follow and the pager stays on 亲子.
     */
    @Test
    public void editorSavesMyChannelsAndTabsFollow() throws Exception {
        mainScreen();
        openTab("亲子");
        tap(find().getView().findViewById(R.id.channel_all));
        AppHost.until(() -> editor() != null && !chips().isEmpty(), 10000);
        // 我的频道 (fixed 推荐 and 地区 first), 其他频道, 地区: level-0 channels not yet mine
        assertEquals(List.of("推荐", "地区", "教育", "育儿", "深圳", "亲子", "健康", "心理", "广东", "北京", "上海"), chips());

        tap(chip("心理"));
        tap(text(editor(), "编辑"));
        tap(chip("推荐"));
        tap(chip("育儿"));
        AppHost.run(500);
        drag(chip("亲子"), chip("教育"));
        assertEquals(List.of("推荐", "地区", "亲子", "教育", "深圳", "心理", "健康", "育儿", "广东", "北京", "上海"), chips());
        assertEquals(List.of(2L, 1L, 15L, 4L), store().subscriptions.get("u1"));

        tap(main.findViewById(R.id.btn_close));
        AppHost.until(() -> List.of(4L, 2L, 15L, 5L).equals(store().subscriptions.get("u1"))
                && tabTitles().equals(List.of("推荐", "亲子", "教育", "深圳", "心理")), 10000);
        AppHost.until(() -> pager().getCurrentItem() == 1 && page() != null && channelOf(page()) == 4, 10000);
    }

    /** #18: the search button opens the search screen. */
    @Test
    public void searchButtonOpensSearch() throws Exception {
        mainScreen();
        tap(find().getView().findViewById(R.id.search_btn));
        AppHost.waitFor(SearchWindowActivity.class);
    }

    /** #17: when a change in the editor reloads the tabs, the pages let go stop listening on their channel's keys. */
    @Test
    public void reloadedTabsLeaveNoListeners() throws Exception {
        mainScreen();
        tap(find().getView().findViewById(R.id.channel_all));
        AppHost.until(() -> editor() != null && !chips().isEmpty(), 10000);
        tap(chip("心理"));
        tap(main.findViewById(R.id.btn_close));
        AppHost.until(() -> tabTitles().contains("心理") && page() != null && feed(page()).getData().size() > 0, 10000);
        assertEquals(1, ChannelTest.observers("FindContentFragment0"));
    }

    /** #17 with the network down from the start: no tabs; the editor still opens and closes. */
    @Test
    public void withoutChannelsEditorStillCloses() throws Exception {
        AppHost.start().stop();
        main = AppHost.open(MainActivity.class, null);
        AppHost.until(() -> find() != null && find().getView() != null, 10000);
        AppHost.run(1000);
        assertEquals(List.of(), tabTitles());
        tap(find().getView().findViewById(R.id.channel_all));
        AppHost.until(() -> editor() != null && !chips().isEmpty(), 10000);
        tap(main.findViewById(R.id.btn_close));
        AppHost.run(300);
        assertNull(editor());
    }

    private ChannelView editor() {
        return main.findViewById(R.id.channelView);
    }

    private View chip(String name) {
        return (View) text(editor(), name).getParent();
    }

    /** The channel names in the editor, section after section. */
    private List<String> chips() {
        return views(editor(), TextView.class, t -> t.getId() == R.id.tv_channel).stream()
                .map(t -> t.getText().toString()).collect(Collectors.toList());
    }

    /** Presses on one chip until it lifts, moves the finger onto another and lets go. */
    private void drag(View from, View to) {
        View window = main.getWindow().getDecorView();
        int[] a = new int[2];
        int[] b = new int[2];
        from.getLocationOnScreen(a);
        to.getLocationOnScreen(b);
        float x0 = a[0] + from.getWidth() / 2f, y0 = a[1] + from.getHeight() / 2f;
        float x1 = b[0] + to.getWidth() / 2f, y1 = b[1] + to.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        AppHost.run(1000);
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x1, y1, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
        AppHost.run(200);
    }
}
