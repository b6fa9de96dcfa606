/*
 * Shows one article's comments as a paged list and handles likes, deletions and replies. Each
 * network call runs on a new thread and reports back by posting a BaseMsgData on the shared
 * "CommentArticleFragment" key, whose observer updates the adapter by message id: 1 page loaded, 3
 * comment deleted, 4 comment like changed, 7 reply deleted, 9 reply like changed. Ids 2 and 5 add
 * a new comment or a reply to the last tapped comment, and 6 and 8 start deleting or liking a
 * reply. Tapping a comment selects it and asks the article screen to open the comment box.
 */
package com.example.parentfriends.fragment.find;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.parentfriends.R;
import com.example.parentfriends.adapter.diffAdapter.CommentListAdapter;
import com.example.parentfriends.apiClient.AboutComment;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.example.parentfriends.bean.result.CommentItem;
import com.example.parentfriends.bean.result.CommentReplyItem;
import com.example.parentfriends.bean.result.RespComments;
import com.example.parentfriends.fragment.BaseFragment;
import com.example.parentfriends.utils.BaseUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class CommentArticleFragment extends BaseFragment {
    List<CommentItem> listdata = new ArrayList<>();
    private CommentListAdapter adapter;
    private int pageIdx = 1;//当前的页码
    private long articleId;//当前文章信息
    private RecyclerView rvRecyclerView;
    private RefreshLayout refreshLayout;
    /**
     * Comment last tapped and its adapter position; message 5 adds the new reply to this comment,
     * so a tap must come first.
     */
    private CommentItem selCommentItem;
    private int selCommentPotion;

    public static CommentArticleFragment newInstance(long articleId) {
        CommentArticleFragment fragment = new CommentArticleFragment();
        Bundle pBundle = new Bundle();
        pBundle.putLong("articleId", articleId);
        fragment.setArguments(pBundle);
        return fragment;
    }



    @Override
    protected void initView(Bundle bundle) {
        setContentView(R.layout.fragment_comment_article);

        this.refreshLayout = findViewById(R.id.refreshLayout);
        this.rvRecyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void initData(Bundle bundle) {
        // The article id is read before intCommentList because the adapter is built with it.
        Bundle arguments = getArguments();
        this.articleId = arguments.getLong("articleId");

        initEvent();
        intCommentList();
        getComments();
    }

    private void intCommentList() {
        //列表布局初始化
        rvRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new CommentListAdapter(listdata, this.articleId);
        rvRecyclerView.setAdapter(adapter);

        //监听评论，默认评论相应的文章
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            // Taps within 500 ms of the previous one are dropped before the selection changes.
            if (!isFastClick()) {
                return;
            }
            selCommentItem = (CommentItem)baseQuickAdapter.getItem(position);
            selCommentPotion = position;
            // 1.弹出评论提示框
            BaseMsgData data = new BaseMsgData(5L, selCommentItem.getNickname());
            data.setOtherId(selCommentItem.getCommentId());
            LiveEventBus.get("ArticleContentActivity" + articleId).post(data);
        });

        //子控件点击事件
        adapter.setOnItemChildClickListener((baseQuickAdapter, view, position) -> {
            if (!isFastClick()) {
                return;
            }
            CommentItem item = (CommentItem)baseQuickAdapter.getItem(position);

            //点赞和取消点赞评论
            if (view.getId() == R.id.item_like_layout) {
                if (item.isLike()) {
                    unlikeComment(position, item);
                } else {
                    likeComment(position, item);
                }
            }

            //删除评论
            if (view.getId() == R.id.item_del) {
                deleteComment(item);
            }
        });

        // Refresh is off; load-more raises pageIdx before fetching, so the first load-more
        // requests page 2 of 20-comment pages.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            pageIdx++;
            getComments();
        });
    }

    /**
     * 刷新组件，前端判断是刷新还是加载更多
     */
    private void initRefresh() {
        // Page 1 replaces the list; a later page appends, and an empty later page ends load-more,
        // e.g. page 2 with 0 items.
        if (pageIdx == 1) {
            //1.下拉刷新
            adapter.setList(listdata);
            refreshLayout.finishRefresh();
        } else {
            //2.加载更多
            if (listdata.size() == 0) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                adapter.addData(listdata);
                refreshLayout.finishLoadMore();
            }
        }
    }


    private void getComments() {
        // A failed request leaves listdata empty, which initRefresh treats as no more data past
        // page 1.
        listdata.clear();
        new Thread() {
            @Override
            public void run() {
                try {
                    RespComments resp = AboutComment.getArticleComments(articleId, pageIdx, 20);
                    if (resp.getStatus()== EnumResultStatus.SUCCESS) {
                        listdata = resp.getItems();
                    }

                    // Posted even when the status is not SUCCESS, so loading still finishes.
                    BaseMsgData data = new BaseMsgData(1L);
                    LiveEventBus.get("CommentArticleFragment").post(data);
                }catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }


    private void deleteComment(CommentItem item) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // The adapter changes only through message 3, after the server confirms the
                    // delete.
                    if (AboutComment.delArticleComment(item.getCommentId()).getStatus()== EnumResultStatus.SUCCESS) {
                        BaseMsgData data = new BaseMsgData(3L);
                        data.setOtherData(item);
                        LiveEventBus.get("CommentArticleFragment").post(data);
                    }
                }catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    private void likeComment(int position, CommentItem item) {
        new Thread() {
            @Override
            public void run() {
                try {
                    if (AboutComment.likeComment(item.getCommentId()).getStatus() == EnumResultStatus.SUCCESS) {
                        BaseMsgData data = new BaseMsgData(4L);
                        data.setOtherData(item);
                        data.setOtherId(position);
                        data.setMsgBool(true);
                        // The like flag changes only after the server accepts; the count changes
                        // in the observer, which uses msgBool to add or subtract one.
                        item.setLike(true);
                        LiveEventBus.get("CommentArticleFragment").post(data);
                    }
                }catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    private void unlikeComment(int position, CommentItem item) {
        new Thread() {
            @Override
            public void run() {
                try {
                    if (AboutComment.unLikeComment(item.getCommentId()).getStatus() == EnumResultStatus.SUCCESS) {
                        BaseMsgData data = new BaseMsgData(4L);
                        data.setOtherData(item);
                        data.setOtherId(position);
                        data.setMsgBool(false);
                        item.setLike(false);
                        LiveEventBus.get("CommentArticleFragment").post(data);
                    }
                }catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    /**
     * position is the parent comment's index in the adapter, passed through to message 7 so the
     * observer knows whose replies to edit.
     */
    private void delCommentReply(long position, CommentReplyItem selSubItem) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Only a successful delete posts message 7; otherwise nothing changes on
                    // screen.
                    if (AboutComment.delCommentReply(selSubItem.getCommentReplyId()).getStatus() == EnumResultStatus.SUCCESS) {
                        BaseMsgData data = new BaseMsgData(7L);
                        data.setOtherData(selSubItem);
                        data.setOtherId(position);
                        LiveEventBus.get("CommentArticleFragment").post(data);
                    }
                }catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    private void likeReply(long position, CommentReplyItem item) {
        new Thread() {
            @Override
            public void run() {
                try {
                    if (AboutComment.likeReply(item.getCommentReplyId()).getStatus() == EnumResultStatus.SUCCESS) {
                        // Message 9 carries the parent comment position in otherId and the new
                        // like state in msgBool.
                        BaseMsgData data = new BaseMsgData(9L);
                        data.setOtherData(item);
                        data.setOtherId(position);
                        data.setMsgBool(true);
                        item.setLike(true);
                        LiveEventBus.get("CommentArticleFragment").post(data);
                    }
                }catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    private void unLikeReply( long position, CommentReplyItem item) {
        new Thread() {
            @Override
            public void run() {
                try {
                    if (AboutComment.unLikeReply(item.getCommentReplyId()).getStatus() == EnumResultStatus.SUCCESS) {
                        BaseMsgData data = new BaseMsgData(9L);
                        data.setOtherData(item);
                        data.setOtherId(position);
                        data.setMsgBool(false);
                        item.setLike(false);
                        LiveEventBus.get("CommentArticleFragment").post(data);

                    }
                }catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }
    /**
     * One observer tied to this fragment's lifecycle handles every message id; the key holds no
     * article id, so each open instance receives every post on it.
     */
    private void initEvent() {
        //获取评论列表回调
        LiveEventBus.get("CommentArticleFragment", BaseMsgData.class).observe(this, event->{
            //获取评论列表
            if (event.getMsgId() == 1L) {
                initRefresh();
            }

            //新增评论
            if (event.getMsgId() == 2L) {
                CommentItem item = (CommentItem)event.getOtherData();
                // New comments go to the top of the list.
                adapter.addData(0, item);
            }

            //删除评论
            if (event.getMsgId() == 3L) {
                // Removed from both the adapter and listdata, matched by the item object.
                adapter.remove((CommentItem) event.getOtherData());
                listdata.remove(event.getOtherData());
            }

            //点赞或取消点赞评论
            if (event.getMsgId() == 4L) {
                CommentItem item = (CommentItem)event.getOtherData();
                // The count clamps at zero on unlike: likeNum 5 becomes 6 on like, and 0 stays 0
                // on unlike.
                item.setLikeNum(event.isMsgBool() ? item.getLikeNum() + 1 : (item.getLikeNum() > 0 ? item.getLikeNum() - 1 : 0));
                // The same object is written back, then ITEM_0_PAYLOAD is passed so the adapter
                // can do a partial rebind of that row.
                adapter.getData().set((int) (event.getOtherId()), item);
                adapter.notifyItemChanged((int) (event.getOtherId()), CommentListAdapter.ITEM_0_PAYLOAD);
            }

            //新增回复
            if (event.getMsgId() == 5L) {
                CommentReplyItem item = (CommentReplyItem) event.getOtherData();
                // Creates the reply list when the comment has none; the new reply is inserted at
                // index 0 so the newest replies show first.
                if (BaseUtil.isEmpty(selCommentItem.getItems())) {
                    List<CommentReplyItem> dataList = new ArrayList<>();
                    dataList.add(0, item);
                    selCommentItem.setItems(dataList);
                } else {
                    selCommentItem.getItems().add(0, item);
                }
                // setData replaces the row at the tapped position so it rebinds with the new
                // reply.
                adapter.setData(selCommentPotion, selCommentItem);
            }

            //删除回复
            if (event.getMsgId() == 6L) {
                CommentReplyItem selSubItem = (CommentReplyItem) event.getOtherData();
                // otherId holds the parent comment's position, kept through the delete request.
                delCommentReply(event.getOtherId(), selSubItem);
            }

            if (event.getMsgId() == 7L) {
                CommentReplyItem selSubItem = (CommentReplyItem) event.getOtherData();
                int pt = (int) event.getOtherId();
                // Removes the reply from its parent comment by object equality, then rewrites the
                // row so it rebinds.
                adapter.getData().get(pt).getItems().remove(selSubItem);
                adapter.setData(pt, adapter.getData().get(pt));
            }

            //点赞与取消点赞 回复
            if (event.getMsgId() == 8L) {
                CommentReplyItem item = (CommentReplyItem) event.getOtherData();
                // The current like state decides the call, so repeated taps toggle.
                if (item.isLike()) {
                    unLikeReply(event.getOtherId(), item);
                } else {
                    likeReply(event.getOtherId(), item);
                }
            }

            if (event.getMsgId() == 9L) {
                CommentReplyItem item = (CommentReplyItem) event.getOtherData();
                int itemPt = (int) event.getOtherId();

                // Same clamp as for comments: 0 stays 0 on unlike.
                item.setLikeNum(event.isMsgBool() ? item.getLikeNum() + 1 : (item.getLikeNum() > 0 ? item.getLikeNum() - 1 : 0));
                List<CommentReplyItem> list = adapter.getData().get(itemPt).getItems();
                // Sets the flag on the reply with the same id in the parent's list, stopping at
                // the first match; this matters when that list holds a different object than the
                // one sent.
                for (CommentReplyItem tmpCReplyItem : list) {
                    if (tmpCReplyItem.getCommentReplyId() == item.getCommentReplyId()) {
                        tmpCReplyItem.setLike(event.isMsgBool());
                        break;
                    }
                }
                // Writes the same list back, then the parent row is rewritten with setData so its
                // reply list rebinds.
                adapter.getData().get(itemPt).setItems(list);

                //刷新列表
                adapter.setData((int) (event.getOtherId()), adapter.getData().get(itemPt));
            }
        });
    }

}
