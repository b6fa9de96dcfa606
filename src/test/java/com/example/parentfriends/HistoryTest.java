/*
 * Logs in seed user 1 and opens the reading history from the Me tab. It waits for the three
 * records, then checks their titles in order and the channel shown on the third row. It then taps
 * that row, waits until the article screen shows the matching title, and checks the server's
 * store.
 */
package com.example.parentfriends;

import static com.example.parentfriends.FavoritesTest.adapter;
import static com.example.parentfriends.FavoritesTest.fromMe;
import static com.example.parentfriends.FavoritesTest.loggedIn;
import static com.example.parentfriends.FavoritesTest.row;
import static com.example.parentfriends.FavoritesTest.tap;
import static com.example.parentfriends.FavoritesTest.textIn;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.example.parentfriends.activity.find.ArticleContentActivity;
import com.example.parentfriends.activity.me.HistoryActivity;
import com.example.parentfriends.bean.result.ReadRecordItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

/** Job #97: my reading history; user 1 of the seed has read articles 3, 8 and 21, in that order. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Test
    public void browseAndReopen() throws Exception {
        AppHost.start();
        loggedIn(1);
        HistoryActivity history = fromMe(R.id.item_history, HistoryActivity.class);
        // The records arrive asynchronously, so the test polls for up to 10 s until exactly three
        // are listed.
        AppHost.until(() -> adapter(history).getData().size() == 3, 10000);
        @SuppressWarnings("unchecked")
        List<ReadRecordItem> rows = (List<ReadRecordItem>) adapter(history).getData();
        assertEquals(List.of("秋季腹泻的预防与护理", "孩子晚上不肯睡怎么办", "拼音要不要提前学？老师这样说"),
                rows.stream().map(ReadRecordItem::getArticleTitle).collect(Collectors.toList()));
        // the title-only article in its own layout, with its channel
        assertEquals("幼小衔接", textIn(row(history, 2), R.id.item_channel));
        tap(row(history, 2));
        ArticleContentActivity article = AppHost.waitFor(ArticleContentActivity.class);
        AppHost.until(() -> "拼音要不要提前学？老师这样说".contentEquals(((TextView) article.findViewById(R.id.article_title)).getText()), 10000);
        // After the reopen, the store's first read entry for "u1" must be article 3.
        assertEquals(3, AppHost.server.store.readsOf("u1").get(0).article);
    }
}
