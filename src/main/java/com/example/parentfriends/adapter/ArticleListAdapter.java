/*
 * Binds article items into a multi-type list, where each item's view type picks one of three row
 * layouts: image-only, text-only, or text with a side image. All three rows share the
 * recommendation words and the converted insert time computed at the top of convert. Image rows
 * load the icon as a raw bitmap and tag the ImageView with the item, so a late result for a
 * rebound row is dropped. They then either scale a near-square bitmap themselves or hand any other
 * shape back to Glide. The text-with-image row also waits for layout, then sets its date margin
 * and image height from the measured title and left column.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.example.parentfriends.bean.result.ArticleItem;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.SizeUtil;

/**
 * 文章列表页面
 */
public class ArticleListAdapter extends BaseMultiItemQuickAdapter<ArticleItem, BaseViewHolder> {


    /**
     * Registers one layout per view type and reports taps on item_roundclose as child clicks;
     * convert has no branch for any other type.
     */
    public ArticleListAdapter() {
        addItemType(ArticleItem.IMG_TEXT, R.layout.item_find_imgtext);
        addItemType(ArticleItem.TEXT, R.layout.item_find_text);
        addItemType(ArticleItem.IMG, R.layout.item_find_img);
        addChildClickViewIds(R.id.item_roundclose);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleItem item) {

        // rec falls back to an empty string, so setting it on a recycled row clears the previous
        // article's recommendation text.
        String rec = "";

        if (BaseUtil.isEmpty(item.getRecWords())) {
            rec = "";
        } else {
            rec = item.getRecWords();
        }
        String date = BaseUtil.convertDate(item.getInsertTime());
        switch (helper.getItemViewType()) {
            case ArticleItem.IMG:
                final ImageView ig_icon = helper.getView(R.id.item_img);
                RequestOptions requestOptions = new RequestOptions().priority(Priority.HIGH);
                requestOptions.transform(new CenterCrop(), new RoundedCorners(SizeUtil.dp2px(4)));
                // A reused row cancels its earlier item's load and ignores a late bitmap for it.
                Glide.with(getContext()).clear(ig_icon);
                ig_icon.setTag(R.id.item_img, item);
                Glide.with(getContext())
                        .asBitmap()  //加载动图就不能调用这个方法了
                        .load(item.getIconUrl())
                        .apply(requestOptions)
                        .into(new SimpleTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                // Identity check against the tag set above: if the holder was
                                // rebound to another item while this load ran, the bitmap belongs
                                // to the old item and is dropped.
                                if (ig_icon.getTag(R.id.item_img) != item) {
                                    return;
                                }
                                int height = bitmap.getHeight();
                                int width = bitmap.getWidth();
                                // bit is the long side over the short side, so it is at least 1 in
                                // either orientation; for example, 300x280 gives about 1.07 and
                                // counts as near-square, while 300x200 gives 1.5.
                                float bit = 0;
                                if (width > height) {
                                    bit = (float) width / height;
                                } else {
                                    bit = (float) height / width;
                                }
                                // Near-square bitmaps are centered without cropping; if the
                                // height, passed through SizeUtil.px2dp, is under 144, bigSize
                                // first stretches the bitmap to dp2px(144) on both sides, so small
                                // icons fill the same box as large ones.
                                if (bit <= 1.1) {
                                    ig_icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                    if (SizeUtil.px2dp(height) < 144) {
                                        ig_icon.setImageBitmap(ChannelArticleListAdapter.bigSize(bitmap, SizeUtil.dp2px(144), SizeUtil.dp2px(144)));
                                    } else {
                                        ig_icon.setImageBitmap(bitmap);
                                    }
                                } else {
                                    // Any other shape is stretched to the view with FIT_XY and
                                    // passed through Glide again with the same crop-and-round
                                    // options, so the shown bitmap gets those transforms and
                                    // icon_errimg on failure.
                                    ig_icon.setScaleType(ImageView.ScaleType.FIT_XY);
                                    Glide.with(getContext()).load(bitmap).error(R.drawable.icon_errimg)
                                            .fallback(R.drawable.icon_errimg)
                                            .apply(requestOptions)
                                            .into(ig_icon);
                                }
                            }
                        });

                helper.setText(R.id.item_title, item.getArticleTitle());
                break;
            case ArticleItem.IMG_TEXT:
                TextView title = helper.findView(R.id.item_title);
                title.setText(item.getArticleTitle());
                // The channel label is shown with its name or hidden with setGone on every bind,
                // because a recycled holder may still carry the previous item's state.
                if (!BaseUtil.isEmpty(item.getChannelName())) {
                    helper.setText(R.id.item_channel, item.getChannelName());
                    helper.setVisible(R.id.item_channel,true);
                } else {
                    helper.setGone(R.id.item_channel,true);
                }
                helper.setText(R.id.item_date, date);
                helper.setText(R.id.item_rec,rec);

                ViewTreeObserver vto = title.getViewTreeObserver(); // 取得ViewTreeObservr对象
                TextView date1 = helper.findView(R.id.item_date);
                // One-shot listener that removes itself on its first call, once the title has its
                // real width. It measures the whole title text with the title's paint and compares
                // that against the view width. A title narrower than the view (len < width) gives
                // the date dp2px(16) as the second setMargins value; otherwise it gets dp2px(8). A
                // title exactly as wide as the view takes the 8 branch.
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        title.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        String str = title.getText().toString();
                        TextPaint paint = title.getPaint();
                        paint.setTextSize(title.getTextSize());
                        int len = (int) paint.measureText(str);  //拿到要显示字符的长度
                        int width = title.getWidth();// 拿到textView的宽度
                        if (len < width) {
                            BaseUtil.setMargins(date1,0,SizeUtil.dp2px(16),0,0);
                        } else {
                            BaseUtil.setMargins(date1,0,SizeUtil.dp2px(8),0,0);
                        }
                    }
                });


                ImageView iv_icon = helper.getView(R.id.item_img);
                ViewTreeObserver vto1 = title.getViewTreeObserver();
                ConstraintLayout left_layout = helper.findView(R.id.left_layout);
                SizeUtil.getMeasuredHeight(left_layout);
                // After layout, the side image height is set to the left column's height less
                // dp2px(10); if px2dp reports that result as under 60 (say 45), the height is
                // replaced by dp2px(60). This keeps the picture in step with the text block beside
                // it.
                vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // 移除充要的Layout监听
                        left_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_icon.getLayoutParams();
                        layoutParams.height = left_layout.getHeight() - SizeUtil.dp2px(10);
                        //判断一下图片高度是否小于60dp
                        if(SizeUtil.px2dp(layoutParams.height)<60){
                            layoutParams.height = SizeUtil.dp2px(60);
                        }
                        iv_icon.setLayoutParams(layoutParams);
                    }
                });

                // Same clear, tag and bitmap-load flow as the image-only row, but with 60 in place
                // of 144 and no change to the scale type.
                RequestOptions requestOptions2 = new RequestOptions().priority(Priority.HIGH);
                requestOptions2.transform(new CenterCrop(), new RoundedCorners(SizeUtil.dp2px(4)));
                // A reused row cancels its earlier item's load and ignores a late bitmap for it.
                Glide.with(getContext()).clear(iv_icon);
                iv_icon.setTag(R.id.item_img, item);
                Glide.with(getContext())
                        .asBitmap()  //加载动图就不能调用这个方法了
                        .load(item.getIconUrl())
                        .apply(requestOptions2)
                        .into(new SimpleTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                if (iv_icon.getTag(R.id.item_img) != item) {
                                    return;
                                }
                                int height = bitmap.getHeight();
                                int width = bitmap.getWidth();
                                float bit = 0;
                                if (width > height) {
                                    bit = (float) width / height;
                                } else {
                                    bit = (float) height / width;
                                }
                                if (bit <= 1.1) {
                                    if (SizeUtil.px2dp(height) < 60) {
                                        iv_icon.setImageBitmap(ChannelArticleListAdapter.bigSize(bitmap, SizeUtil.dp2px(60), SizeUtil.dp2px(60)));
                                    } else {
                                        iv_icon.setImageBitmap(bitmap);
                                    }
                                } else {
                                    Glide.with(getContext()).load(bitmap).error(R.drawable.icon_errimg)
                                            .fallback(R.drawable.icon_errimg)
                                            .apply(requestOptions2)
                                            .into(iv_icon);
                                }

                            }
                        });

                break;
            // Text-only row: binds the title, channel label, date and recommendation words, and
            // loads no image.
            case ArticleItem.TEXT:
                helper.setText(R.id.item_title, item.getArticleTitle());

                if (!BaseUtil.isEmpty(item.getChannelName())) {
                    helper.setText(R.id.item_channel, item.getChannelName());
                    helper.setVisible(R.id.item_channel,true);
                } else {
                    helper.setGone(R.id.item_channel,true);
                }
                helper.setText(R.id.item_date, date);
                helper.setText(R.id.item_rec,rec);

                break;
        }
    }

    private SpannableString getSpannableString(String content) {
        SpannableString spannableString = new SpannableString(content);
        LeadingMarginSpan.Standard span = new LeadingMarginSpan.Standard(SizeUtil.sp2px(12) * 2 + SizeUtil.dp2px(16), 0);
        spannableString.setSpan(span, 0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
