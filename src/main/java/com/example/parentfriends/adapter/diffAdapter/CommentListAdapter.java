/*
 * Binds article comments into a list, each row holding a nested list of its replies. A full bind
 * fills text, avatar, date, delete button and like icon and rebuilds the reply list; a bind
 * carrying ITEM_0_PAYLOAD refreshes only the like count and icon. Replies beyond the third fold
 * behind a footer whose listeners swap between three and all replies and store the choice in the
 * comment's shrink flag, so the state survives rebinds. Taps inside replies are posted on an event
 * channel keyed by the article id rather than handled here.
 */
package com.example.parentfriends.adapter.diffAdapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.parentfriends.R;
import com.example.parentfriends.adapter.CommentRepliesAdapter;
import com.example.parentfriends.base.Constant;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.example.parentfriends.bean.result.CommentItem;
import com.example.parentfriends.bean.result.CommentReplyItem;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.SizeUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseQuickAdapter<CommentItem, BaseViewHolder> {

    /**
     * Payload for a partial rebind that touches only the like count and icon, so the avatar and
     * reply list are not reloaded.
     */
    public static final int ITEM_0_PAYLOAD = 901;
    /**
     * Appended to the event channel name, so reply events reach only listeners for this article.
     */
    private long articleId;

    public CommentListAdapter(@Nullable List<CommentItem> data, long articleId) {
        super(R.layout.item_comment_list, data);
        this.articleId = articleId;
        // Taps on these child views go to the item child click listener set by the owner; the
        // adapter itself does not act on them.
        addChildClickViewIds(R.id.item_like_layout, R.id.item_del, R.id.item_comment_del);
    }


    @Override
    protected void convert(BaseViewHolder holder, CommentItem item) {
        holder.setText(R.id.item_username,item.getNickname());
        holder.setText(R.id.item_content,item.getCommentContent());
        // A zero count shows as a blank rather than 0.
        holder.setText(R.id.item_like_num,item.getLikeNum()>0?item.getLikeNum()+"":" ");

        ImageView imageView = holder.getView(R.id.item_head);
        // The avatar is fitted inside the view with 14dp rounded corners; a failed or null URL
        // falls back to the default head icon.
        Glide.with(getContext())
                .load(item.getFaceUrl())
                .error(R.drawable.icon_head)
                .fallback(R.drawable.icon_head)
                .apply(new RequestOptions().transform(new CenterInside(),new RoundedCorners(SizeUtil.dp2px(14f))))
                .into(imageView);
        // Keeps at most the first 16 characters of the insert date, so a 19-character timestamp
        // loses its last three; shorter strings pass through unchanged.
        holder.setText(R.id.item_date,
                item.getInsertDate().length()>16?item.getInsertDate().substring(0,16):item.getInsertDate());



        ///删除
        if(Constant.userConfig.isLogin() && Constant.userConfig.getUserId()==item.getUserId()){
            // The delete button shows only when a user is logged in and owns the comment;
            // otherwise it is gone, not merely invisible, so it takes no space.
            holder.setVisible(R.id.item_del,true);
        }else {
            holder.setGone(R.id.item_del,true);
        }
        //点赞
        if(item.isLike()){
            holder.setImageResource(R.id.item_like_icon,R.drawable.icon_likegood_s);
        }else {
            holder.setImageResource(R.id.item_like_icon,R.drawable.icon_likegood);
        }
        // Runs on every full bind, so the nested list and its adapter are rebuilt each time a row
        // is reused.
        initCommentAdapter(holder, item);
    }


    @Override
    protected void convert(BaseViewHolder holder, CommentItem item, List<?> payloads) {
        // Each payload is cast to int, so a payload that is not an Integer throws; other integer
        // codes are ignored.
        for (Object payload : payloads) {
            if ((int) payload == ITEM_0_PAYLOAD) {
                ///点赞
                holder.setText(R.id.item_like_num, item.getLikeNum()>0?item.getLikeNum()+"":"");
                if(item.isLike()){
                    holder.setImageResource(R.id.item_like_icon,R.drawable.icon_likegood_s);
                }else {
                    holder.setImageResource(R.id.item_like_icon,R.drawable.icon_likegood);
                }
            }
        }
    }


    /**
     * 设置评论回复列表
     */
    private void initCommentAdapter(BaseViewHolder holder, CommentItem item) {
        // With no replies the nested list is hidden and the reply count is blank.
        if(BaseUtil.isEmpty(item.getItems())){
            holder.setGone(R.id.item_replies_recyclerview, true);
            holder.setText(R.id.item_comment_num, "");
        }else {
            //设置回复数
            holder.setText(R.id.item_comment_num, item.getItems().size() + "");
            holder.setVisible(R.id.item_replies_recyclerview, true);
            RecyclerView recyclerViewReplies = holder.getView(R.id.item_replies_recyclerview);
            recyclerViewReplies.setHasFixedSize(true);
            recyclerViewReplies.setNestedScrollingEnabled(false); //禁止滚动
            // A recycled row keeps its layout manager, so one is created only the first time this
            // view is bound.
            if (recyclerViewReplies.getLayoutManager() == null) {
                recyclerViewReplies.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            }
            List<CommentReplyItem> repliesListData = new ArrayList<>();
            // A fresh replies adapter per bind drops any footer and data left from the comment
            // this row showed before.
            CommentRepliesAdapter commentRepliesAdapter = new CommentRepliesAdapter(repliesListData);
            recyclerViewReplies.setAdapter(commentRepliesAdapter);
            //设置默认显示的评论回复数
            if (item.getItems().size() > 3) {
                List<CommentReplyItem> replyData;
                if (item.isShrink()) {
                    // subList is a view of the comment's own reply list covering indices 0 to 2;
                    // for example, 5 replies while shrunk show 3, with a footer giving the total
                    // of 5.
                    replyData = item.getItems().subList(0, 3);
                    commentRepliesAdapter.addFooterView(setFooterView(unfoldReplyListener(commentRepliesAdapter,item.getItems(),item), item.getItems().size(), item));
                } else {
                    replyData = item.getItems();
                    commentRepliesAdapter.addFooterView(setFooterView(shrinkReplyListener(commentRepliesAdapter,item.getItems(),item), item.getItems().size(), item));
                }
                commentRepliesAdapter.setList(replyData);
            } else {
                // Three or fewer replies are shown in full with no footer.
                commentRepliesAdapter.setList(item.getItems());
            }
            //回复事件点击监听
            commentRepliesAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                // A tap on a reply's delete view posts code 12 with the reply and the comment
                // row's adapter position, so the receiver can locate both.
                if(view.getId()==R.id.item_comment_del){
                    CommentReplyItem replyItem = (CommentReplyItem) adapter.getItem(position);
                    BaseMsgData baseMsgData=new BaseMsgData<>(12L);
                    baseMsgData.setOtherData(replyItem);
                    baseMsgData.setOtherId(holder.getAdapterPosition());
                    LiveEventBus.get("ArticleContentActivity"+articleId).post(baseMsgData);
                }
                // A tap on a reply's like icon posts code 13 with the same reply and row position.
                if(view.getId()==R.id.item_like_icon){
                    CommentReplyItem replyItem = (CommentReplyItem) adapter.getItem(position);
                    BaseMsgData baseMsgData=new BaseMsgData<>(13L);
                    baseMsgData.setOtherData(replyItem);
                    baseMsgData.setOtherId(holder.getAdapterPosition());
                    LiveEventBus.get("ArticleContentActivity"+articleId).post(baseMsgData);
                }
            });
        }
    }

    /**
     * 设置回复的底部
     * @param listener view 的监听事件
     * @param size 总的评论回复数
     */
    private View setFooterView(View.OnClickListener listener, int size, CommentItem commentItem) {
        // The label is fixed when the footer is built, showing the total count while shrunk and
        // the collapse text otherwise, so the footer must be rebuilt whenever the state flips.
        TextView footerView=new TextView(getContext());
        footerView.setText("收起回复 >");
        if(commentItem.isShrink()){
            footerView.setText("共 "+size+" 条回复 >");
        }
        footerView.setTextColor(Color.parseColor("#FF547EBF"));
        footerView.setTextSize(14f);
        footerView.setOnClickListener(listener);
        return footerView;
    }

    /**
     * 展开回复的监听事件
     */
    private View.OnClickListener unfoldReplyListener(CommentRepliesAdapter commentRepliesAdapter,List<CommentReplyItem> items,CommentItem commentItem){
        return view -> {
            // Appends the replies from index 3 to the end after the three already shown; with 5
            // replies that adds indices 3 and 4.
            List<CommentReplyItem> replyItems = items.subList(3, items.size());
            commentRepliesAdapter.addData(replyItems);
            //设置默认显示的评论回复数
            commentItem.setShrink(false);
            // Replacing the footer with one whose listener collapses keeps the label and the
            // action matched to the new state.
            commentRepliesAdapter.setFooterView(setFooterView(shrinkReplyListener(commentRepliesAdapter,items,commentItem), items.size(),commentItem));
        };
    }

    /**
     * 收起回复的监听事件
     */
    private View.OnClickListener shrinkReplyListener(CommentRepliesAdapter commentRepliesAdapter,List<CommentReplyItem>items,CommentItem commentItem){
        return view -> {
            // Replaces the list with its first three replies; a footer that leads here is only
            // built when there are more than three, so the range is valid.
            List<CommentReplyItem> replyItems = items.subList(0, 3);
            commentRepliesAdapter.setList(replyItems);
            //设置默认显示的评论回复数
            commentItem.setShrink(true);
            // The new footer expands again, so repeated taps alternate between the two states.
            commentRepliesAdapter.setFooterView(setFooterView(unfoldReplyListener( commentRepliesAdapter, items, commentItem), items.size(), commentItem));
        };
    }
}
