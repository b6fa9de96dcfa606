/*
 * Tests the channel picker that "我的" opens without a login, against the server that
 * AppHost.start() runs. Each test waits for the eight channel chips, changes which are ticked by
 * tapping them, and then submits. The first test checks the channel ids the server stores for the
 * device and the main screen's tabs afterwards. The second makes the server refuse the choice,
 * then checks that the picker stays in front with its loading popup closed.
 */
package com.example.parentfriends;

import static com.example.parentfriends.FavoritesTest.device;
import static com.example.parentfriends.FavoritesTest.find;
import static com.example.parentfriends.FavoritesTest.fromMe;
import static com.example.parentfriends.FavoritesTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.parentfriends.activity.me.MyChannelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job #99: choose my channels without logging in; the "发现" tabs follow. */
@RunWith(RobolectricTestRunner.class)
public class MyChannelTest {

    @Test
    public void chooseAndSave() throws Exception {
        AppHost.start();
        device();
        MyChannelActivity screen = fromMe(R.id.item_mechanel, MyChannelActivity.class);
        ViewGroup chips = screen.findViewById(R.id.channel_layout);
        // Chips arrive asynchronously, so asserting before all eight are laid out would read a
        // partial row.
        AppHost.until(() -> chips.getChildCount() == 8, 10000);
        // the device's channels (the stand-in's defaults 1–4) come preselected
        assertEquals(List.of("育儿", "教育", "健康", "亲子"), selected(chips));
        // A tap unticks a ticked chip and ticks an unticked one. Ticking 心理 next makes the row 教育,
        // 健康, 亲子, 心理 in chip order.
        tap(find(chips, "育儿"));
        tap(find(chips, "心理"));
        assertEquals(List.of("教育", "健康", "亲子", "心理"), selected(chips));
        tap(screen.findViewById(R.id.submit_btn));
        AppHost.waitFor(MainActivity.class);
        // Ids follow the ticked chips in order. With defaults 1–4 and 育儿 dropped, 教育, 健康 and 亲子
        // stay 2, 3 and 4, and the newly ticked 心理 is 5.
        assertEquals(List.of(2L, 3L, 4L, 5L), AppHost.server.store.subscriptions.get("d900"));
        View tabs = AppHost.front().findViewById(R.id.magic_indicator);
        // The tabs are rebuilt after the save, so this waits for them before checking that 推荐
        // remains and the unticked 育儿 is gone.
        AppHost.until(() -> find(tabs, "心理") != null, 10000);
        assertNotNull(find(tabs, "推荐"));
        assertNull(find(tabs, "育儿"));
    }

    /** #99: a choice the stand-in refuses (a channel gone meanwhile) is toasted; the loading popup goes. */
    @Test
    public void refusedChoiceClosesLoading() throws Exception {
        AppHost.start();
        device();
        MyChannelActivity screen = fromMe(R.id.item_mechanel, MyChannelActivity.class);
        ViewGroup chips = screen.findViewById(R.id.channel_layout);
        AppHost.until(() -> chips.getChildCount() == 8, 10000);
        tap(find(chips, "心理"));
        // Channel 5 is the 心理 chip just ticked. Removing it from the store, under the store's own
        // lock, makes the server refuse the save.
        synchronized (AppHost.server.store) {
            AppHost.server.store.channels.remove(5L);
        }
        tap(screen.findViewById(R.id.submit_btn));
        AppHost.until(() -> "抱歉，请求错误".equals(AppHost.toast()), 10000);
        // Gives the loading popup's dismissal time to finish before its text is looked for.
        AppHost.run(300);
        assertNull("loading popup left", find(screen.getWindow().getDecorView(), "加载中..."));
        // A refused save keeps the picker in front rather than returning to the main screen.
        assertEquals(screen, AppHost.front());
    }

    /** Chip texts whose tick is shown. */
    private static List<String> selected(ViewGroup chips) {
        // Collects in chip order, so comparing against a list also checks the order of the ticked
        // chips.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < chips.getChildCount(); i++) {
            View chip = chips.getChildAt(i);
            // A chip counts as chosen only when its tick icon is VISIBLE; INVISIBLE and GONE both
            // count as unticked.
            if (chip.findViewById(R.id.item_icon).getVisibility() == View.VISIBLE) {
                out.add(((TextView) chip.findViewById(R.id.item_text)).getText().toString());
            }
        }
        return out;
    }
}
