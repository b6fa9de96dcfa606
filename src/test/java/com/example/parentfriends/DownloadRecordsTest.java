/*
 * Exercises the "my downloads" list and reopening a download against the app host's stub server.
 * Each test seeds download records straight into the shared store, opens MyDownloadActivity and
 * polls until the RecyclerView shows the expected rows. The first test checks newest-first order,
 * paging 20 at a time through load-more, and a pull refresh that brings a freshly dated record to
 * the top. The second test taps rows: it checks a fresh download to the downloads folder, an
 * existing file opened without being rewritten, and a share record's link-and-code popup.
 * `addDownload` controls both a record's time and its place in the store's list.
 */
package com.example.parentfriends;

import static com.example.parentfriends.ChannelTest.adapter;
import static com.example.parentfriends.ChannelTest.row;
import static com.example.parentfriends.ChannelTest.tap;
import static com.example.parentfriends.ChannelTest.text;
import static com.example.parentfriends.DownloadTest.assertFileReaderShown;
import static com.example.parentfriends.DownloadTest.loggedIn;
import static com.example.parentfriends.DownloadTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.example.parentfriends.activity.me.MyDownloadActivity;
import com.example.parentfriends.base.Constant;
import com.example.parentfriends.bean.result.DownloadRecordItem;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

/** Jobs #100 and #101: my downloads, and opening one again (its own JVM: see DownloadTest). */
@RunWith(RobolectricTestRunner.class)
public class DownloadRecordsTest {
    /**
     * The store of the stub server started for this test; each test locks on it while writing.
     */
    private Store store;

    @Before
    public void setUp() {
        // A fresh host is started before each test, so seeded records do not carry over between
        // tests.
        store = AppHost.start().store;
    }

    /** #100: my download records, newest first, 20 a page, refreshed by a pull. */
    @Test
    public void myDownloads() {
        loggedIn(1);
        synchronized (store) {
            // Seeds 20 records for user 1, for resources 1–22 except 2 and 13, each dated three
            // days back. The later assertions expect 22 rows in all.
            for (long r = 1; r <= 22; r++) {
                if (r != 2 && r != 13) {
                    addDownload(store, 1, r, 3);
                }
            }
        }
        MyDownloadActivity mine = AppHost.open(MyDownloadActivity.class, null);
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        // Waiting for more than one child means rows have been bound, not just the list attached.
        until(() -> list.getChildCount() > 1, 10000);
        List<String> first = row(list, 0, R.id.item_title, R.id.item_date);
        assertEquals("一年级语文识字卡片", first.get(0));
        assertTrue(first.get(1), first.get(1).matches("下载日期：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The first page holds 20 rows.
        assertEquals(20, adapter(list).getData().size());

        SmartRefreshLayout refresh = mine.findViewById(R.id.refreshLayout);
        // `autoLoadMore` returns true once it has started loading the next page, which brings the
        // total to 22.
        assertTrue(refresh.autoLoadMore());
        until(() -> adapter(list).getData().size() == 22, 10000);
        assertEquals("六年级语文期中试卷", name(list, 21));

        synchronized (store) {
            // Re-adding resource 21 with no age removes its old record and puts a new one, dated
            // now, at the head of the store's list.
            addDownload(store, 1, 21, 0);
        }
        // The layout must be idle again after the load-more, because `autoRefresh` is asserted to
        // start.
        until(() -> refresh.getState() == RefreshState.None, 5000);
        assertTrue(refresh.autoRefresh());
        until(() -> "六年级语文毕业总复习".equals(name(list, 0)), 10000);
        // The refresh reloads only the first page, so the list drops back from 22 rows to 20.
        assertEquals(20, adapter(list).getData().size());
    }

    /** #101: a record is fetched again and opened; a file already there opens as it is; a share shows its popup. */
    @Test
    public void reopenDownload() throws Exception {
        loggedIn(1);
        synchronized (store) {
            // Adds resource 9 five days back. With what the store already holds for user 1, the
            // list shows three rows.
            addDownload(store, 1, 9, 5);
        }
        MyDownloadActivity mine = AppHost.open(MyDownloadActivity.class, null);
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        until(() -> list.getChildCount() == 3, 10000);
        assertEquals("一年级语文识字卡片", name(list, 0));

        tap(list.getChildAt(0));
        File file = new File(Constant.appDownPath, "一年级语文识字卡片.pdf");
        // A successful fetch ends with a toast naming the saved path; the earlier "downloading in
        // the background" toast is found among all shown toasts.
        until(() -> ("下载成功，文件保存路径：" + file.getPath()).equals(AppHost.toast()), 20000);
        assertTrue(toasts().contains("后台自动下载中，请稍后..."));
        assertTrue(file.length() > 0);
        assertFileReaderShown();
        ShadowDialog.getLatestDialog().dismiss();

        // The file is overwritten with a marker. After the second tap the marker is still there,
        // so an existing file is opened as it is rather than fetched again.
        Files.write(file.toPath(), "已下载".getBytes(StandardCharsets.UTF_8));
        tap(list.getChildAt(0));
        until(() -> ShadowDialog.getLatestDialog().isShowing(), 10000);
        assertEquals("已下载", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertFileReaderShown();

        // The third row is a share record, which shows its link and code popup instead of a file.
        tap(list.getChildAt(2));
        until(() -> mine.findViewById(R.id.code_text) != null, 10000);
        assertEquals("链接：http://res.appsite.example/h5_page/share.html", text(mine, R.id.text_url));
        assertEquals("提取码：k7p2", text(mine, R.id.code_text));
        synchronized (store) {
            // The share popup leaves user 1's points at 500.
            assertEquals(500, store.users.get(1L).points);
        }
    }

    // ---- helpers ----

    private static void addDownload(Store store, long user, long resource, int daysAgo) {
        // Any earlier record for the same user and resource is dropped first, so each pair appears
        // at most once.
        store.downloads.removeIf(d -> d.user == user && d.resource == resource);
        Store.Download d = new Store.Download();
        d.id = 9000 + resource;
        d.user = user;
        d.resource = resource;
        // The age is converted to milliseconds in long arithmetic; for example, 3 days is
        // 259,200,000 ms before now.
        d.time = System.currentTimeMillis() - daysAgo * 86_400_000L;
        // A record with no age goes to the front of the list; any other record is appended.
        store.downloads.add(daysAgo == 0 ? 0 : store.downloads.size(), d);
    }

    /** The texts of every toast shown so far (ToastUtils shows its text in a view of its own). */
    private static List<String> toasts() {
        List<String> out = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // Each toast's text is read from its view's standard message field.
            TextView text = toast.getView().findViewById(android.R.id.message);
            out.add(text.getText().toString());
        }
        return out;
    }

    private static String name(RecyclerView list, int position) {
        // Adapter rows are cast to DownloadRecordItem to read the resource name.
        return ((DownloadRecordItem) adapter(list).getData().get(position)).getResourcesName();
    }
}
