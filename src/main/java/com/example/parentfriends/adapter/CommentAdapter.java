/*
 * Binds each NoticeItem to a comment-reply row: the sender's round avatar, name and notice text,
 * and a card for the commented article with its title, date and cover image. After the row is laid
 * out, two one-shot layout listeners run. One gives the date a larger top margin when the title
 * fits on one line, and the other sizes the cover to the card's text column. The cover bitmap goes
 * through Glide into a custom target that checks a view tag, so a recycled row drops bitmaps meant
 * for its earlier item.
 */
package com.example.parentfriends.adapter;

import android.graphics.Bitmap;
import android.text.TextPaint;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.parentfriends.R;
import com.example.parentfriends.bean.result.NoticeItem;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.SizeUtil;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<NoticeItem, BaseViewHolder> {

    public CommentAdapter(List<NoticeItem> data) {
        super(R.layout.item_comment_reply, data);
        // Taps on the article card reach the adapter's child-click listener together with the row
        // position.
        addChildClickViewIds(R.id.item_aritcle);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, NoticeItem item) {
        ImageView item_head = holder.getView(R.id.item_head);
        // A null avatar URL shows icon_head through fallback and a failed load shows it through
        // error, so every row gets a head image.
        Glide.with(getContext()).load(item.getFaceUrl()).circleCrop().error(R.drawable.icon_head).fallback(R.drawable.icon_head).into(item_head);
        holder.setText(R.id.item_username, item.getNickname());
        holder.setText(R.id.item_msg, item.getNoticeTitle());
        holder.setGone(R.id.integral_txt, true);
        holder.setGone(R.id.integral_icon, true);


        holder.setText(R.id.item_content, item.getNoticeContent());
        TextView aritcle_title = holder.findView(R.id.aritcle_title);
        TextView aritcle_date = holder.findView(R.id.aritcle_date);
        aritcle_title.setText(item.getArticleTitle());
        // Keeps the first 16 characters of the insert date; a string shorter than 16 characters
        // makes substring throw StringIndexOutOfBoundsException.
        aritcle_date.setText(item.getInsertDate().substring(0, 16));
        ViewTreeObserver viewTreeObserverTop = aritcle_title.getViewTreeObserver();
        viewTreeObserverTop.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the margin is chosen once per
                // bind, from the layout at that moment.
                aritcle_title.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                TextPaint paint = aritcle_title.getPaint();
                paint.setTextSize(aritcle_title.getTextSize());
                // The paint takes the view's text size so measureText gives the title's
                // single-line pixel width; e.g. 300 px of text in a 400 px view fits and the date
                // gets 26dp, while 500 px wraps and gets 8dp.
                int textLen = (int) paint.measureText(aritcle_title.getText().toString());
                //判断三级标题长度是否超过限制
                if (textLen <= aritcle_title.getWidth()) {
                    BaseUtil.setMargins(aritcle_date, 0, SizeUtil.dp2px(26), 0, 0);
                } else {
                    BaseUtil.setMargins(aritcle_date, 0, SizeUtil.dp2px(8), 0, 0);
                }
            }
        });

        ImageView aritcle_img = holder.getView(R.id.aritcle_img);
        ViewTreeObserver viewTreeObserver = aritcle_title.getViewTreeObserver();
        ConstraintLayout left_layout = holder.findView(R.id.left_layout);
        SizeUtil.getMeasuredHeight(left_layout);
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                left_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ConstraintLayout.LayoutParams para1 = (ConstraintLayout.LayoutParams) aritcle_img.getLayoutParams();
                // The cover is the text column's height less 10dp, never under 60dp; e.g. a 50dp
                // column gives 40dp, which is raised to 60dp.
                para1.height = left_layout.getHeight() - SizeUtil.dp2px(10);
                if (SizeUtil.px2dp(para1.height) < 60) {
                    para1.height = SizeUtil.dp2px(60);
                }
                aritcle_img.setLayoutParams(para1);
            }
        });
        RequestOptions options = new RequestOptions().priority(Priority.HIGH);
        options
                .transform(new CenterCrop(), new RoundedCorners(SizeUtil.dp2px(4)));
        // A reused row cancels its earlier item's load and ignores a late bitmap for it.
        Glide.with(getContext()).clear(aritcle_img);
        aritcle_img.setTag(R.id.aritcle_img, item);
        Glide.with(getContext())
                .asBitmap()
                .load(item.getIconUrl())
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // A bitmap that arrives after the row was rebound to another item is
                        // dropped; the tag holds the item object and is compared by identity.
                        if (aritcle_img.getTag(R.id.aritcle_img) != item) {
                            return;
                        }
                        // bW is the long side over the short side, so it is at least 1; a 200x100
                        // bitmap gives 2.0.
                        float bW = 1;
                        int imgWidth = resource.getWidth();
                        int imgHeight = resource.getHeight();
                        if (imgWidth > imgHeight) {
                            bW = (float) imgWidth / (float) imgHeight;
                        } else {
                            bW = (float) imgHeight / (float) imgWidth;
                        }
                        // Below 1.1 the cover counts as square; one under 60dp tall goes through
                        // ChannelArticleListAdapter.bigSize with a 60dp square target, e.g.
                        // 105x100 gives 1.05 and takes this path.
                        if (bW < 1.1) {
                            if (SizeUtil.px2dp(imgHeight) < 60) {
                                aritcle_img.setImageBitmap(ChannelArticleListAdapter.bigSize(resource, SizeUtil.dp2px(60), SizeUtil.dp2px(60)));
                            } else {
                                aritcle_img.setImageBitmap(resource);
                            }
                        } else {
                            // Other shapes are loaded again from the bitmap with the same crop and
                            // rounded-corner options, showing icon_errimg on a failed or null
                            // load.
                            Glide.with(getContext())
                                    .load(resource)
                                    .error(R.drawable.icon_errimg)
                                    .fallback(R.drawable.icon_errimg)
                                    .apply(options)
                                    .into(aritcle_img);
                        }
                    }
                });
    }
}
