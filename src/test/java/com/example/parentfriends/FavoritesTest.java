package com.example.parentfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.parentfriends.activity.find.ArticleContentActivity;
import com.example.parentfriends.activity.find.TopicInfoActivity;
import com.example.parentfriends.activity.me.FavoritesActivity;
import com.example.parentfriends.base.Constant;
import com.example.parentfriends.bean.result.StoredItem;
import com.example.parentfriends.litebean.UserConfig;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

import stubserver.Store;

/**
 * Jobs #93–#96, my favourites; user 1 of the seed has stored articles 21 and 8 and topic 1. Also
 * the helpers the other test classes of this issue use.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /** #93: from "我的", the favourites list the stand-in keeps, articles and topics, newest first. */
    @Test
    public void browseFromMe() throws Exception {
        AppHost.start();
        loggedIn(1);
        FavoritesActivity fav = fromMe(R.id.item_favorites, FavoritesActivity.class);
        List<StoredItem> rows = rows(fav, 3);
        assertEquals(List.of("秋季腹泻的预防与护理", "幼小衔接全攻略", "孩子晚上不肯睡怎么办"),
                rows.stream().map(StoredItem::getCurrentTitle).collect(Collectors.toList()));
        assertEquals("健康", textIn(row(fav, 0), R.id.item_channel));
        AppHost.until(() -> ((ImageView) row(fav, 0).findViewById(R.id.item_img)).getDrawable() != null, 10000);
        assertEquals("热议", textIn(row(fav, 1), R.id.item_tag));
        assertEquals(View.VISIBLE, fav.findViewById(R.id.btn_edit).getVisibility());
    }

    /** #94: an article row opens the article, a topic row the topic. */
    @Test
    public void openFavourite() throws Exception {
        FavoritesActivity fav = openFavorites();
        tap(row(fav, 0).findViewById(R.id.item_layout));
        ArticleContentActivity article = AppHost.waitFor(ArticleContentActivity.class);
        AppHost.until(() -> "秋季腹泻的预防与护理".contentEquals(((TextView) article.findViewById(R.id.article_title)).getText()), 10000);
        tap(article.findViewById(R.id.btn_back));
        AppHost.waitFor(FavoritesActivity.class);
        tap(row(fav, 1).findViewById(R.id.content_layout));
        TopicInfoActivity topic = AppHost.waitFor(TopicInfoActivity.class);
        AppHost.until(() -> find(topic.getWindow().getDecorView(), "幼小衔接全攻略") != null, 10000);
    }

    /** #95: the row's delete button removes that favourite at the stand-in and from the list. */
    @Test
    public void removeOne() throws Exception {
        FavoritesActivity fav = openFavorites();
        tap(row(fav, 1).findViewById(R.id.right));
        AppHost.until(() -> data(fav).size() == 2, 10000);
        assertTrue(AppHost.server.store.favouritesOf(1).stream().noneMatch(f -> f.type.equals("TOPIC")));
        // a favourite already gone at the stand-in (removed on another device): refused, the row stays
        synchronized (AppHost.server.store) {
            AppHost.server.store.favourites.removeIf(f -> f.target == 21);
        }
        tap(row(fav, 0).findViewById(R.id.right));
        AppHost.until(() -> "抱歉，获取信息失败".equals(AppHost.toast()), 10000);
        assertEquals(2, data(fav).size());
    }

    /** #96: edit mode, nothing chosen refused, two chosen removed, then all. */
    @Test
    public void removeSeveral() throws Exception {
        FavoritesActivity fav = openFavorites();
        tap(fav.findViewById(R.id.btn_edit));
        assertEquals("取消", ((TextView) fav.findViewById(R.id.btn_edit)).getText().toString());
        assertEquals(View.VISIBLE, fav.findViewById(R.id.bottom_layout).getVisibility());
        tap(fav.findViewById(R.id.del_btn));
        assertEquals("请至少选择一项", AppHost.toast());
        tap(row(fav, 0).findViewById(R.id.item_check));
        tap(row(fav, 2).findViewById(R.id.item_check));
        tap(fav.findViewById(R.id.del_btn));
        AppHost.until(() -> data(fav).size() == 1, 10000);
        assertEquals("幼小衔接全攻略", data(fav).get(0).getCurrentTitle());
        assertEquals(1, AppHost.server.store.favouritesOf(1).size());
        tap(fav.findViewById(R.id.all_check_desc));
        tap(fav.findViewById(R.id.del_btn));
        AppHost.until(() -> data(fav).isEmpty(), 10000);
        assertTrue(AppHost.server.store.favouritesOf(1).isEmpty());
        assertEquals(View.GONE, fav.findViewById(R.id.btn_edit).getVisibility());
    }

    /** #96: a page loaded in edit mode comes with its rows' checkboxes open too. */
    @Test
    public void nextPageInEditMode() throws Exception {
        AppHost.start();
        loggedIn(1);
        synchronized (AppHost.server.store) {
            for (long a = 1; a < 20; a++) {
                Store.Fav f = new Store.Fav();
                f.id = 9000 + a;
                f.user = 1;
                f.type = "ARTICLE";
                f.target = a == 8 ? 20 : a;
                AppHost.server.store.favourites.add(f);
            }
        }
        FavoritesActivity fav = AppHost.open(FavoritesActivity.class, null);
        rows(fav, 20);
        tap(fav.findViewById(R.id.btn_edit));
        assertTrue(((SmartRefreshLayout) fav.findViewById(R.id.refreshLayout)).autoLoadMore());
        AppHost.until(() -> data(fav).size() == 22, 10000);
        assertTrue("row of the new page in edit mode", data(fav).get(21).isOpenLeft());
    }

    private static FavoritesActivity openFavorites() {
        AppHost.start();
        loggedIn(1);
        FavoritesActivity fav = AppHost.open(FavoritesActivity.class, null);
        rows(fav, 3);
        return fav;
    }

    private static List<StoredItem> rows(FavoritesActivity fav, int n) {
        AppHost.until(() -> data(fav).size() == n, 10000);
        AppHost.run(500);
        return data(fav);
    }

    @SuppressWarnings("unchecked")
    private static List<StoredItem> data(FavoritesActivity fav) {
        return (List<StoredItem>) adapter(fav).getData();
    }

    // ---- helpers shared by this test classes ----

    /** The state a previous login leaves: a known device, the user's stored row, the process's copy of it. */
    static void loggedIn(long userId) {
        device();
        UserConfig user = new UserConfig();
        user.setUserId(userId);
        user.setLogin(true);
        assertTrue(user.save());
        Constant.userConfig = user;
    }

    /**
     * A device the app registered on an earlier run, as the launcher leaves it for the main screen:
     * its id known to the stand-in and loaded, the main screen's first-run tutorial seen.
     */
    static void device() {
        RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirst", false).commit();
        Store.Device d = new Store.Device();
        d.id = 900;
        d.idfa = "h10-device";
        synchronized (AppHost.server.store) {
            AppHost.server.store.devices.put(d.id, d);
        }
        Constant.deviceConfig.setDeviceId(900L);
    }

    /** The main screen as the launcher opens it, then its "我的" tab and one of that tab's rows. */
    static <T extends Activity> T fromMe(int rowId, Class<T> cls) throws InterruptedException {
        MainActivity main = AppHost.open(MainActivity.class, null);
        AppHost.run(1000);
        tap((View) find(main.getWindow().getDecorView(), "我的").getParent());
        AppHost.run(1000);
        tap(main.findViewById(rowId));
        return AppHost.waitFor(cls);
    }

    private static long lastTap;

    /** A user's tap; the app drops one that comes within 500 ms (wall clock) of the one before. */
    static void tap(View v) throws InterruptedException {
        Thread.sleep(Math.max(0, lastTap + 550 - System.currentTimeMillis()));
        assertTrue(v.performClick());
        lastTap = System.currentTimeMillis();
        AppHost.run(300);
    }

    static BaseQuickAdapter<?, ?> adapter(Activity a) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter();
    }

    /** The view of the list's row at position, scrolled into sight. */
    static View row(Activity a, int position) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        list.scrollToPosition(position);
        AppHost.until(() -> list.findViewHolderForAdapterPosition(position) != null, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String textIn(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static TextView find(View root, String s) {
        if (root instanceof TextView && s.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), s);
                if (t != null) return t;
            }
        }
        return null;
    }
}
