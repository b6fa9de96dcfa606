/*
 * Robolectric tests of the reader's comment section for article 1: listing, paging, writing,
 * replying, liking and deleting comments and their replies. Each test starts the app's server.
 * open() then uses ArticleContentTest's openArticle and loadPage, so the comments request has
 * already been made when it returns. open() also stores the screen and its comment list in the
 * fields that replies() and send() read, so it must run before those helpers. The tests act
 * through the views, then wait on the rows and on the server's store, which they check or seed.
 */
package com.example.parentfriends;

import static com.example.parentfriends.ArticleContentTest.loadPage;
import static com.example.parentfriends.ArticleContentTest.openArticle;
import static com.example.parentfriends.TopicListTest.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.parentfriends.activity.find.ArticleContentActivity;
import com.example.parentfriends.bean.result.CommentItem;
import com.example.parentfriends.bean.result.CommentReplyItem;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.Store;

/** Jobs #45, #46, #48-#53: an article's comments and their replies. */
@RunWith(RobolectricTestRunner.class)
public class ArticleCommentTest {
    /**
     * Set by open(). readsComments replaces it when it opens the article a second time.
     */
    private ArticleContentActivity screen;
    /**
     * The reader's comment list. open() looks it up again, so a reference kept across a reopen
     * still points at the earlier screen's list.
     */
    private RecyclerView comments;

    @Before
    public void startServer() {
        // Runs before each test, ahead of any open() or login.
        AppHost.start();
    }

    /** #45 and #53: the comments with their first three replies, expand and collapse, and paging by 20. */
    @Test
    public void readsComments() throws Exception {
        open();
        // Article 1's seeded comments, checked in this order.
        assertEquals(List.of("小雨妈妈", "乐乐爸爸", "阳光家长"), rows(comments, CommentItem::getNickname));
        View first = row(comments, 0);
        assertEquals("很实用，我家孩子明年上小学，正需要这些。", text(first, R.id.item_content));
        assertEquals("2", text(first, R.id.item_like_num));
        assertEquals("4", text(first, R.id.item_comment_num));
        // Only the date's shape is checked, from a four-digit year down to minutes, because the
        // test does not fix the stored time.
        assertTrue(text(first, R.id.item_date).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        RecyclerView replies = first.findViewById(R.id.item_replies_recyclerview);
        // The first comment has four replies, but only the first three are bound before the list
        // is expanded.
        assertEquals(List.of("谢谢分享", "整理书包这条要练", "习惯真的很重要"), rows(replies, CommentReplyItem::getReplyContent));
        click(withText(screen, "共 4 条回复 >"));
        // After expanding, all four replies are bound. Collapsing returns to three, and the count
        // link is looked up again.
        assertEquals(4, rows(replies, CommentReplyItem::getReplyContent).size());
        click(withText(screen, "收起回复 >"));
        assertEquals(3, rows(replies, CommentReplyItem::getReplyContent).size());
        withText(screen, "共 4 条回复 >");

        // 22 more comments on the server: page 1 holds 20, load-more brings the other 5, then no more
        synchronized (AppHost.server.store) {
            for (int i = 0; i < 22; i++) {
                Store.Comment c = new Store.Comment();
                // Ids 5000 to 5021, all on article 1 by user 2, with texts 评论0 to 评论21.
                c.id = 5000 + i;
                c.article = 1;
                c.user = 2;
                c.text = "评论" + i;
                c.time = System.currentTimeMillis();
                AppHost.server.store.comments.put(c.id, c);
            }
        }
        // The open screen has already loaded its comments, so the article is opened again to fetch
        // the larger set.
        screen.finish();
        open();
        // The 3 seeded comments plus the 22 added make 25, and the first page shows 20 of them.
        assertEquals(20, rows(comments, CommentItem::getNickname).size());
        SmartRefreshLayout refresh = screen.findViewById(R.id.refreshLayout);
        pullUp(refresh, screen.findViewById(R.id.scroll_view));
        // The first pull brings page 2 with the remaining 5, so 20 + 5 = 25 rows.
        until(() -> rows(comments, CommentItem::getNickname).size() == 25);
        // Row 24, the last one, holds the comment added with i = 21.
        assertEquals("评论21", rows(comments, CommentItem::getCommentContent).get(24));
        pullUp(refresh, screen.findViewById(R.id.scroll_view));
        // Four requests in all: page 1 for each of the two opens, page 2 for the first pull, and
        // one more for the second pull. Waiting for the layout's None state lets that last reply
        // be handled before the rows are counted.
        until(() -> calls("/getArticleComments") == 4 && refresh.getState() == RefreshState.None);
        // The second pull adds nothing, so the list stays at 25.
        assertEquals(25, rows(comments, CommentItem::getNickname).size());
    }

    /** #46: writing needs a login; an empty text is not sent; a sent comment is stored and shown as 刚刚. */
    @Test
    public void writesAComment() throws Exception {
        open();
        // Without a login, a tap on the input asks for one instead of opening the popup.
        asksLogin(screen.findViewById(R.id.input_comment));

        login(2);
        click(screen.findViewById(R.id.input_comment));
        assertEquals("写评论", text(screen, R.id.poput_title));
        // With the edit box empty, sending makes no request, as the zero call count on the add
        // endpoint shows.
        click(screen.findViewById(R.id.poput_send)); // nothing typed: nothing sent
        assertEquals(0, calls("/addArticleComment"));
        send("写得真好");
        // The sent comment becomes the fourth row, after the three seeded ones.
        until(() -> rows(comments, CommentItem::getNickname).size() == 4);
        assertTrue("scrolled to the comments", screen.findViewById(R.id.scroll_view).getScrollY() > 0);
        View mine = row(comments, 3);
        assertEquals("写得真好", text(mine, R.id.item_content));
        assertEquals("刚刚", text(mine, R.id.item_date));
        // User 2's nickname, the same one shown on the second seeded comment.
        assertEquals("乐乐爸爸", text(mine, R.id.item_username));
        // Waited for rather than checked at once, because the points toast follows the server's
        // reply.
        until(() -> "每日首次评论，奖励2积分".equals(AppHost.toast()));
        synchronized (AppHost.server.store) {
            assertTrue(AppHost.server.store.comments.values().stream().anyMatch(c -> c.article == 1 && c.user == 2 && c.text.equals("写得真好")));
        }
    }

    /** #48: a tap on a comment replies to it; the reply goes first in its list, as 刚刚. */
    @Test
    public void repliesToAComment() throws Exception {
        login(2);
        open();
        // Row 2 is the comment by 阳光家长, so the popup's title names that user.
        click(row(comments, 2));
        assertEquals("回复 阳光家长：", text(screen, R.id.poput_title));
        send("同意");
        // That comment had no replies, so after sending, its reply list must hold exactly the new
        // one and also be shown.
        until(() -> rows(replies(2), CommentReplyItem::getReplyContent).equals(List.of("同意")) && replies(2).isShown());
        assertEquals("刚刚", text(row(replies(2), 0), R.id.item_date));
        synchronized (AppHost.server.store) {
            // The comment by user 3 on article 1 is the one replied to. Its first reply is the new
            // one, written by user 2.
            Store.Comment c = AppHost.server.store.comments.values().stream().filter(x -> x.article == 1 && x.user == 3).findFirst().get();
            assertEquals("同意", c.replies.get(0).text);
            assertEquals(2, c.replies.get(0).user);
        }
    }

    /** #49 and #52: liking a comment and a reply, and taking the likes back. */
    @Test
    public void likesCommentsAndReplies() throws Exception {
        open();
        // Without a login, a tap on a comment's like area asks for one.
        asksLogin(row(comments, 2).findViewById(R.id.item_like_layout));

        login(2);
        click(row(comments, 2).findViewById(R.id.item_like_layout));
        until(() -> "1".equals(text(row(comments, 2), R.id.item_like_num)));
        Store.Comment third = AppHost.server.store.comments.values().stream().filter(x -> x.article == 1 && x.user == 3).findFirst().get();
        // The likes set holds user ids as Long, so 2L is needed. contains(2) would box to an
        // Integer and never match.
        assertTrue(third.likes.contains(2L));
        click(row(comments, 2).findViewById(R.id.item_like_layout));
        // With no likes left, the comment's count shows an empty string. A reply's count shows a
        // single space instead, as checked below.
        until(() -> "".equals(text(row(comments, 2), R.id.item_like_num)));
        assertFalse(third.likes.contains(2L));

        // Reply 2 of the first comment, liked and unliked the same way through its icon.
        click(row(replies(0), 2).findViewById(R.id.item_like_icon)); // 习惯真的很重要
        until(() -> "1".equals(text(row(replies(0), 2), R.id.item_like_num)));
        // The reply at index 2 of the first comment in the store's map iteration.
        Store.Reply reply = AppHost.server.store.comments.values().iterator().next().replies.get(2);
        assertTrue(reply.likes.contains(2L));
        click(row(replies(0), 2).findViewById(R.id.item_like_icon));
        until(() -> " ".equals(text(row(replies(0), 2), R.id.item_like_num)));
        assertFalse(reply.likes.contains(2L));
    }

    /** #50 and #51: delete shows only on my own comment and reply, and removes them. */
    @Test
    public void deletesMyCommentAndReply() throws Exception {
        login(3);
        open();
        // User 3 did not write the first comment, so its delete button is gone.
        assertEquals(View.GONE, row(comments, 0).findViewById(R.id.item_del).getVisibility());
        // Of these replies, user 3 wrote the first, so only its delete button is visible.
        assertEquals(View.VISIBLE, row(replies(0), 0).findViewById(R.id.item_comment_del).getVisibility()); // 谢谢分享
        assertEquals(View.GONE, row(replies(0), 1).findViewById(R.id.item_comment_del).getVisibility());
        click(row(replies(0), 0).findViewById(R.id.item_comment_del));
        // With 谢谢分享 gone, the fourth reply moves up into the three shown.
        until(() -> rows(replies(0), CommentReplyItem::getReplyContent).equals(List.of("整理书包这条要练", "习惯真的很重要", "同感，收藏了")));
        // The first comment keeps 3 of its 4 replies in the store.
        assertEquals(3, AppHost.server.store.comments.values().iterator().next().replies.size());

        assertEquals(View.VISIBLE, row(comments, 2).findViewById(R.id.item_del).getVisibility());
        click(row(comments, 2).findViewById(R.id.item_del));
        until(() -> rows(comments, CommentItem::getNickname).equals(List.of("小雨妈妈", "乐乐爸爸")));
        synchronized (AppHost.server.store) {
            // After the third row is deleted, no comment by user 3 remains.
            assertFalse(AppHost.server.store.comments.values().stream().anyMatch(c -> c.user == 3));
        }
    }

    /** #45 and #51: rows bound again to another comment or reply show that one's reply count and delete button. */
    @Test
    public void reboundRowsShowTheirOwnItem() throws Exception {
        login(3);
        open();
        RecyclerView replies = replies(0);
        RecyclerView.ViewHolder mine = replies.findViewHolderForAdapterPosition(0); // 谢谢分享, user 3's own
        assertEquals(View.VISIBLE, mine.itemView.findViewById(R.id.item_comment_del).getVisibility());
        // Binding the same holder to reply 1, written by another user, must hide the delete button
        // it showed for reply 0.
        rebind(replies, mine, 1);
        assertEquals(View.GONE, mine.itemView.findViewById(R.id.item_comment_del).getVisibility());

        RecyclerView.ViewHolder first = comments.findViewHolderForAdapterPosition(0); // four replies
        // Comment 2 has no replies, so its count text must be emptied rather than left at 4.
        rebind(comments, first, 2); // none
        assertEquals("", text(first.itemView, R.id.item_comment_num));
    }

    /** The row of holder bound to the item at position, as a recycled row is. */
    @SuppressWarnings("unchecked")
    private static void rebind(RecyclerView list, RecyclerView.ViewHolder holder, int position) {
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).onBindViewHolder(holder, position);
    }

    /**
     * Opens article 1, plays its page load, and waits for at least the three seeded comments.
     */
    private void open() throws Exception {
        screen = openArticle(1);
        loadPage(screen);
        comments = screen.findViewById(R.id.recyclerView);
        until(() -> rows(comments, CommentItem::getNickname).size() >= 3);
    }

    /** A comment's replies as now bound. */
    private RecyclerView replies(int comment) {
        // Takes the nested reply list from the row bound at that comment's position.
        return row(comments, comment).findViewById(R.id.item_replies_recyclerview);
    }

    /** Types into the open comment popup and sends it. */
    private void send(String text) {
        EditText edit = screen.findViewById(R.id.poput_edit);
        // Sets the popup's text directly, so the send tap finds it already filled in.
        edit.setText(text);
        click(screen.findViewById(R.id.poput_send));
    }
}
