package com.example.parentfriends;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.parentfriends.base.Constant;
import com.example.parentfriends.bean.result.ArticleItem;
import com.example.parentfriends.bean.result.BannerItem;
import com.example.parentfriends.bean.result.TopicItem;
import com.example.parentfriends.fragment.find.FindContentFragment;
import com.example.parentfriends.fragment.find.FindFragment;
import com.example.parentfriends.litebean.UserConfig;
import com.example.parentfriends.utils.BaseUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import stubserver.Store;

/**
 * What the "发现" tests share: the main screen as a logged-in user (小雨妈妈, id 1, seed channels
 * 教育 育儿 深圳 亲子) finds it on a second run, and ways to read that screen.
 */
public abstract class FindBaseTest {
    protected MainActivity main;

    /** Launches the app as after an earlier run and login, until the 推荐 feed has loaded. */
    protected void mainScreen() throws Exception {
        AppHost.start();
        Context app = RuntimeEnvironment.getApplication();
        UserConfig user = new UserConfig();
        user.setUserId(1);
        user.setLogin(true);
        user.save();
        BaseUtil.write(Base64.encodeToString("{\"deviceId\":1}".getBytes(), Base64.DEFAULT), Constant.deviceFile);
        for (String screen : new String[]{"LauncherActivity", "MainActivity"}) {
            app.getSharedPreferences(screen, Context.MODE_PRIVATE).edit().putBoolean("isFirst", false).commit();
        }
        main = AppHost.launch(MainActivity.class);
        AppHost.until(() -> page() != null && feed(page()).getData().size() > 0, 20000);
    }

    protected FindFragment find() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FindFragment) return (FindFragment) f;
        }
        return null;
    }

    protected ViewPager pager() {
        return find().getView().findViewById(R.id.view_pager);
    }

    /** The titles of the tab strip. */
    protected List<SimplePagerTitleView> tabs() {
        return views(find().getView().findViewById(R.id.magic_indicator), SimplePagerTitleView.class, v -> true);
    }

    protected List<String> tabTitles() {
        return tabs().stream().map(t -> t.getText().toString()).collect(Collectors.toList());
    }

    /** The channel page in front. */
    protected FindContentFragment page() {
        FindFragment find = find();
        if (find == null || find.getView() == null) return null;
        for (Fragment f : find.getChildFragmentManager().getFragments()) {
            if (f instanceof FindContentFragment && f.getUserVisibleHint() && f.getView() != null) return (FindContentFragment) f;
        }
        return null;
    }

    protected static long channelOf(Fragment page) {
        return page.getArguments().getLong("channelId");
    }

    protected static RecyclerView list(Fragment page) {
        return page.getView().findViewById(R.id.recyclerView);
    }

    @SuppressWarnings("unchecked")
    protected static <T> BaseQuickAdapter<T, ?> feed(Fragment page) {
        return (BaseQuickAdapter<T, ?>) list(page).getAdapter();
    }

    protected static SmartRefreshLayout refresh(Fragment page) {
        return page.getView().findViewById(R.id.refreshLayout);
    }

    /** The row view of the feed item at index, scrolled into sight. */
    protected static View row(Fragment page, int index) {
        int position = index + feed(page).getHeaderLayoutCount();
        list(page).scrollToPosition(position);
        AppHost.until(() -> list(page).findViewHolderForAdapterPosition(position) != null, 5000);
        return list(page).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the tab with this title and waits for its page to be in front with its feed. */
    protected FindContentFragment openTab(String title) {
        tabs().stream().filter(t -> t.getText().toString().equals(title)).findFirst().get().performClick();
        AppHost.until(() -> page() != null && tabTitles().get(pager().getCurrentItem()).equals(title)
                && feed(page()).getData().size() > 0, 10000);
        return page();
    }

    /** Views of a class under root that pass the test, in layout order. */
    protected static <V extends View> List<V> views(View root, Class<V> cls, Predicate<V> test) {
        List<V> out = new ArrayList<>();
        if (cls.isInstance(root) && test.test(cls.cast(root))) out.add(cls.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), cls, test));
        }
        return out;
    }

    /** The shown TextView under root with exactly this text. */
    protected static TextView text(View root, String text) {
        List<TextView> found = views(root, TextView.class, t -> t.isShown() && t.getText().toString().equals(text));
        assertEquals("views showing " + text, 1, found.size());
        return found.get(0);
    }

    /** A tap after the app's 500 ms guard against rapid taps has passed. */
    protected static void tap(View view) throws InterruptedException {
        Thread.sleep(600);
        view.performClick();
    }

    /** Waits for cls to open with these extras (key, value, ...), then goes back. */
    protected static void opened(Class<? extends Activity> cls, Object... extras) {
        Activity opened = AppHost.waitFor(cls);
        Activity back = AppHost.stack.get(AppHost.stack.size() - 2).get();
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i + 1], opened.getIntent().getExtras().get((String) extras[i]));
        }
        opened.finish();
        AppHost.until(() -> AppHost.front() == back, 10000);
    }

    protected static Store store() {
        return AppHost.server.store;
    }

    protected static List<String> titles(List<?> items) {
        return items.stream().map(FindBaseTest::title).collect(Collectors.toList());
    }

    private static String title(Object item) {
        if (item instanceof ArticleItem) return ((ArticleItem) item).getArticleTitle();
        if (item instanceof TopicItem) return ((TopicItem) item).getTopicTitle();
        return ((BannerItem) item).getTitle();
    }
}
