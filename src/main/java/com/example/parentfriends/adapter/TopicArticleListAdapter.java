/*
 * Renders a mixed list of TopicArticleItem entries and chooses the layout by item type. Topic rows
 * show a cover, an optional tag, a title, a description, a reader count and an article count.
 * Article rows bind the way search results do: two one-shot layout listeners set the date margin
 * and the thumbnail height once measured, and the thumbnail is fetched as a bitmap so its aspect
 * ratio decides how it is shown.
 */
package com.example.parentfriends.adapter;

import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.LeadingMarginSpan;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.parentfriends.R;
import com.example.parentfriends.bean.TopicArticleItem;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.SizeUtil;

import java.util.List;

public class TopicArticleListAdapter extends BaseMultiItemQuickAdapter<TopicArticleItem, BaseViewHolder> {

    public TopicArticleListAdapter(List<TopicArticleItem> data) {
        super(data);
        // 1: article row, 2: topic row
        addItemType(TopicArticleItem.ARTICLE, R.layout.item_find_imgtext);
        // convert switches on getItemViewType, so a type not registered here binds nothing.
        addItemType(TopicArticleItem.TOPIC, R.layout.item_topic_collection);
    }

    @Override
    protected void convert(BaseViewHolder helper, TopicArticleItem item) {
        switch (helper.getItemViewType()) {
            case TopicArticleItem.TOPIC: {
                // The tag text is set before visibility is decided, so a recycled row's old tag
                // text is replaced even when the view is then hidden.
                helper.setText(R.id.item_tag, item.getTopicTag());
                if (!BaseUtil.isEmpty(item.getTopicTag())) {
                    helper.setVisible(R.id.item_tag, true);
                    // When there is a tag, the title is indented on its first line to leave room
                    // for it.
                    helper.setText(R.id.topic_item_title, getSpannableString(item.getTopicTitle()));
                } else {
                    helper.setGone(R.id.item_tag, true);
                    helper.setText(R.id.topic_item_title, item.getTopicTitle());
                }
                ImageView iv_icon = helper.getView(R.id.topic_item_img);
                // The cover fits inside the view uncropped, with 4dp corners and icon_errimg on
                // failure or a null URL.
                Glide.with(getContext()).load(item.getTopicImg())
                        .error(R.drawable.icon_errimg)
                        .fallback(R.drawable.icon_errimg)
                        .apply(new RequestOptions().transform(new CenterInside(),
                                new RoundedCorners(SizeUtil.dp2px(4))))
                        .into(iv_icon);
                helper.setText(R.id.topic_item_desc, item.getTopicDesc());
                // The counts are concatenated into strings, so setText takes them as text and not
                // as a string resource id.
                helper.setText(R.id.topic_like_num, item.getReadNum() + "  在看");
                helper.setText(R.id.topic_related_num, item.getArticleNum() + "");
                break;
            }
            case TopicArticleItem.ARTICLE: {
                String rec = "";
                if (!BaseUtil.isEmpty(item.getRecWords())) {
                    rec = item.getRecWords();
                }
                String date = BaseUtil.convertDate(item.getInsertTime());
                TextView tv_title = helper.findView(R.id.item_title);
                tv_title.setText(item.getArticleTitle());

                ViewTreeObserver vto = tv_title.getViewTreeObserver();
                TextView tv_date = helper.findView(R.id.item_date);
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // This runs once per bind. The title's full one-line width decides a 16dp
                        // date margin when it fits, or 8dp when it wraps.
                        tv_title.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        TextPaint textPaint = tv_title.getPaint();
                        textPaint.setTextSize(tv_title.getTextSize());
                        int width = (int) textPaint.measureText(tv_title.getText().toString());
                        if (width <= tv_title.getWidth()) {
                            BaseUtil.setMargins(tv_date, 0, SizeUtil.dp2px(16), 0, 0);
                        } else {
                            BaseUtil.setMargins(tv_date, 0, SizeUtil.dp2px(8), 0, 0);
                        }
                    }
                });
                // The channel view is never hidden in this branch, and the round close view is
                // always gone in this adapter.
                helper.setText(R.id.item_channel, item.getChannelName());
                helper.setText(R.id.item_date, date);
                helper.setText(R.id.item_rec, rec);
                helper.setGone(R.id.item_roundclose, true);
                ImageView iv_icon = helper.getView(R.id.item_img);
                ViewTreeObserver layoutViewTreeObserver = tv_title.getViewTreeObserver();
                ConstraintLayout left_layout = helper.findView(R.id.left_layout);
                SizeUtil.getMeasuredHeight(left_layout);
                layoutViewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        left_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_icon.getLayoutParams();
                        // The thumbnail matches the text column height less 10dp, never below
                        // 60dp: a 120dp column gives 110dp, and a 50dp one gives 40dp, which is
                        // raised to 60dp.
                        layoutParams.height = left_layout.getHeight() - SizeUtil.dp2px(10);
                        if (SizeUtil.px2dp(layoutParams.height) < 60) {
                            layoutParams.height = SizeUtil.dp2px(60);
                        }
                        iv_icon.setLayoutParams(layoutParams);
                    }
                });

                RequestOptions options = new RequestOptions().priority(Priority.HIGH);
                options.transform(new CenterCrop(), new RoundedCorners(SizeUtil.dp2px(4)));
                // A reused row cancels its earlier item's load and ignores a late bitmap for it.
                Glide.with(getContext()).clear(iv_icon);
                // This keyed tag names the item the view now belongs to; the bitmap callback
                // checks it by identity before touching the view.
                iv_icon.setTag(R.id.item_img, item);
                Glide.with(getContext())
                        .asBitmap()
                        .load(item.getIconUrl())
                        .apply(options)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                if (iv_icon.getTag(R.id.item_img) != item) {
                                    return;
                                }
                                int w = resource.getWidth();
                                int h = resource.getHeight();
                                // Long side over short side, so the ratio is never below 1:
                                // 300×200 gives 1.5, and 200×195 gives about 1.03.
                                float ratio = (w > h ? (float) w / h : (float) h / w);
                                // Only ratios strictly below 1.1 count as near-square here. Such
                                // bitmaps are set directly, and those under 60dp tall go through
                                // ChannelArticleListAdapter.bigSize with a 60dp square target
                                // first.
                                if (ratio < 1.1) {
                                    if (SizeUtil.px2dp(h) < 60) {
                                        iv_icon.setImageBitmap(ChannelArticleListAdapter.bigSize(resource, SizeUtil.dp2px(60), SizeUtil.dp2px(60)));
                                    } else {
                                        iv_icon.setImageBitmap(resource);
                                    }
                                } else {
                                    // Other shapes are loaded again from the bitmap into the view
                                    // itself, so CenterCrop and the 4dp corners apply at the
                                    // view's size, with icon_errimg on failure.
                                    Glide.with(getContext())
                                            .load(resource)
                                            .error(R.drawable.icon_errimg)
                                            .fallback(R.drawable.icon_errimg)
                                            .apply(options)
                                            .into(iv_icon);
                                }
                            }
                        });
                break;
            }
        }
    }

    /**
     * Builds the tagged topic title. The LeadingMarginSpan indents only the first line, by 16dp
     * plus twice 12sp, and later lines by 0. With dp2px and sp2px scaling by 2, that is 32 + 48 =
     * 80px. The span covers the whole title, so the title must be non-null.
     */
    private SpannableString getSpannableString(String content) {
        SpannableString spannableString = new SpannableString(content);
        int drawWidth = SizeUtil.dp2px(16);
        int textWidth = SizeUtil.sp2px(12) * 2;
        int leadingMargin = drawWidth + textWidth;
        LeadingMarginSpan leadingMarginSpan = new LeadingMarginSpan.Standard(leadingMargin, 0);
        // INCLUSIVE_EXCLUSIVE makes text inserted at the start share the span, while text appended
        // at the end does not.
        spannableString.setSpan(leadingMarginSpan, 0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
