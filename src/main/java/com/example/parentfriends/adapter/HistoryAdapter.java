/*
 * Binds ReadRecordItem reading-history rows in three layouts, image with text, text only and image
 * only, picked by the view type each layout is registered under. Every type shows the article
 * title, and the text layouts add the channel, a date converted by BaseUtil.convertDate and the
 * recommendation words. In the image-with-text layout, two one-shot layout listeners set the
 * date's top margin from whether the title fits on one line and size the cover to the text column.
 * Covers go through Glide into custom targets guarded by a view tag, and near-square bitmaps take
 * a different display path from other shapes.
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.parentfriends.R;
import com.example.parentfriends.bean.result.ReadRecordItem;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.SizeUtil;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class HistoryAdapter extends BaseMultiItemQuickAdapter<ReadRecordItem, BaseViewHolder> {

    public HistoryAdapter(List<ReadRecordItem> data) {
        super(data);
        //对应type的初始化
        addItemType(ReadRecordItem.IMG_TEXT, R.layout.item_history_imgtext);
        addItemType(ReadRecordItem.TEXT, R.layout.item_history_text);
        addItemType(ReadRecordItem.IMG, R.layout.item_history_img);
        // Taps on the round close button reach the adapter's child-click listener with the row
        // position.
        addChildClickViewIds(R.id.item_roundclose);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, ReadRecordItem item) {

        // Recommendation words that BaseUtil.isEmpty rejects are bound as an empty string.
        String recWords = BaseUtil.isEmpty(item.getRecWords()) ? "" : item.getRecWords();
        String articleDate = BaseUtil.convertDate(item.getArticleTime());
        //填充数据
        switch (holder.getItemViewType()) {
            case ReadRecordItem.IMG_TEXT:
                TextView item_title = holder.findView(R.id.item_title);
                item_title.setText(item.getArticleTitle());
                holder.setText(R.id.item_channel, item.getChannelName());
                holder.setText(R.id.item_date, articleDate);
                holder.setText(R.id.item_rec, recWords);
                ViewTreeObserver viewTreeObserverTop = item_title.getViewTreeObserver();
                TextView item_date = holder.findView(R.id.item_date);
                viewTreeObserverTop.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Runs once on the first layout after binding; e.g. 280 px of measured
                        // title text in a 300 px view fits, so the date gets 16dp, and a wrapped
                        // title gets 8dp.
                        item_title.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        TextPaint paint = item_title.getPaint();
                        // The paint takes the view's text size so the measured width matches what
                        // the view draws.
                        paint.setTextSize(item_title.getTextSize());
                        int textLen = (int) paint.measureText(item_title.getText().toString());
                        //判断三级标题长度是否超过限制
                        if (textLen <= item_title.getWidth()) {
                            BaseUtil.setMargins(item_date, 0, SizeUtil.dp2px(16), 0, 0);
                        } else {
                            BaseUtil.setMargins(item_date, 0, SizeUtil.dp2px(8), 0, 0);
                        }
                    }
                });

                ImageView iv_icon = holder.getView(R.id.item_img);
                ViewTreeObserver viewTreeObserver = item_title.getViewTreeObserver();
                ConstraintLayout left_layout = holder.findView(R.id.left_layout);
                SizeUtil.getMeasuredHeight(left_layout);
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        left_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        ConstraintLayout.LayoutParams para1 = (ConstraintLayout.LayoutParams) iv_icon.getLayoutParams();
                        // The cover is the text column's height less 10dp, floored at 60dp; a
                        // 120dp column gives 110dp, and a 50dp column gives 60dp.
                        para1.height = left_layout.getHeight() - SizeUtil.dp2px(10);
                        if (SizeUtil.px2dp(para1.height) < 60) {
                            para1.height = SizeUtil.dp2px(60);
                        }
                        iv_icon.setLayoutParams(para1);
                    }
                });
                // High priority, center crop and 4dp rounded corners, reused for the second load
                // of non-square covers.
                RequestOptions options = new RequestOptions().priority(Priority.HIGH);
                options
                        .transform(new CenterCrop(), new RoundedCorners(SizeUtil.dp2px(4)));
                // A reused row cancels its earlier item's load and ignores a late bitmap for it.
                Glide.with(getContext()).clear(iv_icon);
                iv_icon.setTag(R.id.item_img, item);
                Glide.with(getContext())
                        .asBitmap()
                        .load(item.getIconUrl())
                        .apply(options)
                        .into(new SimpleTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // A bitmap for an item this row no longer shows is dropped; the
                                // tag holds the item object and is compared by identity.
                                if (iv_icon.getTag(R.id.item_img) != item) {
                                    return;
                                }
                                // bW is the long side over the short side, at least 1; 100x90
                                // gives about 1.11, so the cover is not square here because the
                                // test is strictly below 1.1.
                                float bW = 1;
                                int imgWidth = resource.getWidth();
                                int imgHeight = resource.getHeight();
                                if (imgWidth > imgHeight) {
                                    bW = (float) imgWidth / (float) imgHeight;
                                } else {
                                    bW = (float) imgHeight / (float) imgWidth;
                                }
                                // Square covers under 60dp tall go through
                                // ChannelArticleListAdapter.bigSize with a 60dp square target;
                                // taller ones are shown unchanged.
                                if (bW < 1.1) {
                                    if (SizeUtil.px2dp(imgHeight) < 60) {
                                        iv_icon.setImageBitmap(ChannelArticleListAdapter.bigSize(resource, SizeUtil.dp2px(60), SizeUtil.dp2px(60)));
                                    } else {
                                        iv_icon.setImageBitmap(resource);
                                    }

                                } else {
                                    // Other shapes are reloaded from the bitmap with the same
                                    // options, and icon_errimg is shown on a failed or null load.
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
            case ReadRecordItem.TEXT:
                // The text-only layout has no image, so no load is started or cleared.
                holder.setText(R.id.item_title, item.getArticleTitle());
                holder.setText(R.id.item_channel, item.getChannelName());
                holder.setText(R.id.item_date, articleDate);
                holder.setText(R.id.item_rec, recWords);
                break;
            case ReadRecordItem.IMG:
                ImageView ig_icon = holder.getView(R.id.item_img);
                RequestOptions img_options = new RequestOptions().priority(Priority.HIGH);
                img_options.transform(new CenterCrop(), new RoundedCorners(SizeUtil.dp2px(4)));
                // A reused row cancels its earlier item's load and ignores a late bitmap for it.
                Glide.with(getContext()).clear(ig_icon);
                ig_icon.setTag(R.id.item_img, item);
                Glide.with(getContext()).asBitmap()
                        .load(item.getIconUrl())
                        .apply(img_options)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                if (ig_icon.getTag(R.id.item_img) != item) {
                                    return;
                                }
                                float bW = 1;
                                int imgWidth = resource.getWidth();
                                int imgHeight = resource.getHeight();
                                if (imgWidth > imgHeight) {
                                    bW = (float) imgWidth / (float) imgHeight;
                                } else {
                                    bW = (float) imgHeight / (float) imgWidth;
                                }
                                // The test here is at most 1.1, not below it; square covers under
                                // 144dp tall go through bigSize with a 144dp square target, e.g.
                                // 105x100 at 1.05.
                                if (bW <= 1.1) {
                                    if (SizeUtil.px2dp(imgHeight) < 144) {
                                        ig_icon.setImageBitmap(ChannelArticleListAdapter.bigSize(resource, SizeUtil.dp2px(144), SizeUtil.dp2px(144)));
                                    } else {
                                        ig_icon.setImageBitmap(resource);
                                    }

                                } else {

                                    // Non-square covers are reloaded from the bitmap with center
                                    // crop and 4dp corners, with icon_errimg on a failed or null
                                    // load.
                                    Glide.with(getContext())
                                            .load(resource)
                                            .error(R.drawable.icon_errimg)
                                            .fallback(R.drawable.icon_errimg)
                                            .apply(img_options)
                                            .into(ig_icon);
                                }
                            }
                        });
                // Only the title and the image are bound for the image-only type.
                holder.setText(R.id.item_title, item.getArticleTitle());
                break;
            // A view type without a case binds nothing.
            default:
                break;
        }
    }

    /**
     * Indents the first line by twice 12sp plus 16dp and later lines by nothing; e.g. at a scale
     * of 3 for both sp and dp, 36 * 2 + 48 = 120 px.
     */
    private SpannableString getSpannableString(String titleKey) {
        SpannableString spannableString = new SpannableString(titleKey);
        int indentPx = SizeUtil.sp2px(12) * 2 + SizeUtil.dp2px(16);
        spannableString.setSpan(new LeadingMarginSpan.Standard(indentPx, 0), 0, titleKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
