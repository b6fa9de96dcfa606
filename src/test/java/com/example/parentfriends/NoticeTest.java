/*
 * Checks the list of notices about user 1's comments and the jump from a notice to its article.
 * The test logs in user 1, opens the list from "我的" and waits until the adapter holds six notices.
 * It compares row texts with the store's noticesOf(1), whose indexes match the list's order. Then
 * it taps the first row's article block and waits for the article screen to show the same title.
 */
package com.example.parentfriends;

import static com.example.parentfriends.FavoritesTest.adapter;
import static com.example.parentfriends.FavoritesTest.fromMe;
import static com.example.parentfriends.FavoritesTest.loggedIn;
import static com.example.parentfriends.FavoritesTest.row;
import static com.example.parentfriends.FavoritesTest.tap;
import static com.example.parentfriends.FavoritesTest.textIn;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.example.parentfriends.activity.find.ArticleContentActivity;
import com.example.parentfriends.activity.me.CommentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ServerStub;

/**
 * Job #98: notices about my comments. User 1's seeded comment on article 1 was liked by users 2
 * and 3 and replied to four times, so six notices, newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    @Test
    public void likesAndRepliesOnMyComments() throws Exception {
        ServerStub server = AppHost.start();
        loggedIn(1);
        CommentActivity notices = fromMe(R.id.item_comment, CommentActivity.class);
        // Rows load asynchronously. Waiting on the adapter's data rather than on laid-out views
        // counts every notice.
        AppHost.until(() -> adapter(notices).getData().size() == 6, 10000);
        // Row 5 is the last and so the oldest notice, a like. Row 0 is the newest, a reply.
        assertEquals("乐乐爸爸 赞了你的评论", textIn(row(notices, 5), R.id.item_msg));
        // The expected content is read from the store at the same index, so this also checks that
        // the list keeps the store's order.
        assertEquals(server.store.noticesOf(1).get(5).content, textIn(row(notices, 5), R.id.item_content));
        View first = row(notices, 0);
        assertEquals("阳光家长", textIn(first, R.id.item_username));
        assertEquals("阳光家长 回复了你的评论", textIn(first, R.id.item_msg));
        assertEquals(server.store.noticesOf(1).get(0).content, textIn(first, R.id.item_content));
        assertEquals("幼小衔接要提前准备什么？", textIn(first, R.id.aritcle_title));
        tap(first.findViewById(R.id.item_aritcle));
        ArticleContentActivity article = AppHost.waitFor(ArticleContentActivity.class);
        // getText returns a CharSequence, hence contentEquals. The title is filled in only after
        // the article loads, so it is polled.
        AppHost.until(() -> "幼小衔接要提前准备什么？".contentEquals(((TextView) article.findViewById(R.id.article_title)).getText()), 10000);
    }
}
