/*
 * Binds each CommentReplyItem to a reply row: avatar, name, reply text, like icon and count, date,
 * and a delete button. Taps on the delete button and the like icon go to the adapter's child-click
 * listener with the row position.
 */
package com.example.parentfriends.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.parentfriends.R;
import com.example.parentfriends.base.Constant;
import com.example.parentfriends.bean.result.CommentReplyItem;
import com.example.parentfriends.utils.SizeUtil;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class CommentRepliesAdapter extends BaseQuickAdapter<CommentReplyItem, BaseViewHolder> {

    public CommentRepliesAdapter(List<CommentReplyItem> data) {
        super(R.layout.item_comment_replies, data);
        addChildClickViewIds(R.id.item_comment_del, R.id.item_like_icon);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, CommentReplyItem item) {
        ImageView item_head = holder.getView(R.id.item_head);
        // The avatar is fitted inside without cropping and rounded at 14dp; icon_head is shown for
        // a null URL or a failed load.
        RequestOptions options = new RequestOptions()
                .transform(new CenterInside(), new RoundedCorners(SizeUtil.dp2px(14)));
        Glide.with(getContext()).load(item.getFaceUrl())
                .error(R.drawable.icon_head)
                .fallback(R.drawable.icon_head)
                .apply(options)
                .into(item_head);
        holder.setText(R.id.item_username, item.getNickname());
        holder.setText(R.id.item_content, item.getReplyContent());
        // The filled like icon marks a reply the user has liked, the plain one any other reply;
        // both branches set it because rows are reused.
        if (item.isLike()) {
            holder.setImageResource(R.id.item_like_icon, R.drawable.icon_likegood_s);
        } else {
            holder.setImageResource(R.id.item_like_icon, R.drawable.icon_likegood);
        }
        // A count above zero is shown as its number, and zero or less shows a single space; e.g. 3
        // gives "3", 0 gives " ".
        holder.setText(R.id.item_like_num, item.getLikeNum() > 0 ? "" + item.getLikeNum() : " ");
        // Dates longer than 10 characters are cut to their first 10; shorter ones are shown as
        // they are.
        holder.setText(R.id.item_date,
                item.getInsertDate().length() > 10 ?
                        item.getInsertDate().substring(0, 10)
                        : item.getInsertDate());
        // The delete button is made visible only on the signed-in user's own replies; on others it
        // is gone.
        if (Constant.userConfig.isLogin() && Constant.userConfig.getUserId() == item.getUserId()) {
            holder.setVisible(R.id.item_comment_del, true);
        } else {
            holder.setGone(R.id.item_comment_del, true);
        }
    }
}
