/*
 * Binds channel articles into the same three row layouts as the main article list; the isAll flag,
 * chosen at construction, decides whether text-only rows show their channel name. Image rows load
 * a raw bitmap tagged with its item and drop the result if the row was rebound in the meantime.
 * They then either scale a near-square bitmap themselves or pass any other shape back through
 * Glide. The static bigSize scaler is also called by ArticleListAdapter to enlarge small
 * near-square images. The close button is hidden on text-with-image rows and shown on text-only
 * rows.
 */
package com.example.parentfriends.adapter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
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
 * 频道文章列表
 */
public class ChannelArticleListAdapter extends BaseMultiItemQuickAdapter<ArticleItem, BaseViewHolder> {

    /**
     * Set once in the constructor and read only by the text-only branch: true shows the channel
     * label, false hides it.
     */
    private boolean isAll;

    public ChannelArticleListAdapter(boolean isAll) {
        this.isAll = isAll;
        addItemType(ArticleItem.IMG_TEXT, R.layout.item_find_imgtext);
        addItemType(ArticleItem.TEXT, R.layout.item_find_text);
        addItemType(ArticleItem.IMG, R.layout.item_find_img);
        addChildClickViewIds(R.id.item_roundclose);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleItem item) {
        // Empty recommendation words become an empty string, so binding clears text left behind by
        // a recycled row.
        String rec = "";
        if (BaseUtil.isEmpty(item.getRecWords())) {
            rec = "";
        } else {
            rec = item.getRecWords();
        }
        String date = BaseUtil.convertDate(item.getInsertTime());

        switch (helper.getItemViewType()) {
            case ArticleItem.IMG:
                // Image-only row: unlike ArticleListAdapter, no scale type is set here, so the
                // ImageView keeps the scale type from its layout.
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
                                // Drops the bitmap when the tag no longer refers to this item,
                                // which happens when the holder was rebound before the load
                                // finished.
                                if (ig_icon.getTag(R.id.item_img) != item) {
                                    return;
                                }
                                int height = bitmap.getHeight();
                                int width = bitmap.getWidth();
                                // Long side over short side: 400x400 gives 1.0 and 420x400 gives
                                // 1.05, both near-square; 500x400 gives 1.25 and goes to the Glide
                                // branch.
                                float bit = 0;
                                if (width > height) {
                                    bit = (float) width / height;
                                } else {
                                    bit = (float) height / width;
                                }
                                // A near-square bitmap whose height is under 144 by px2dp is
                                // enlarged by bigSize to dp2px(144) on both sides; a larger one is
                                // set unchanged.
                                if (bit <= 1.1) {
                                    if (SizeUtil.px2dp(height) < 144) {
                                        ig_icon.setImageBitmap(ChannelArticleListAdapter.bigSize(bitmap, SizeUtil.dp2px(144), SizeUtil.dp2px(144)));
                                    } else {
                                        ig_icon.setImageBitmap(bitmap);
                                    }
                                } else {
                                    // Any other shape is reloaded from the in-memory bitmap with
                                    // the same center-crop and rounded-corner options, showing
                                    // icon_errimg if that fails.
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
                // The channel label is hidden with setGone when the name is empty and otherwise
                // made visible with the name, so a recycled holder never keeps the previous state.
                if (BaseUtil.isEmpty(item.getChannelName())) {
                    helper.setGone(R.id.item_channel, true);
                } else {
                    helper.setVisible(R.id.item_channel,true);
                    helper.setText(R.id.item_channel, item.getChannelName());
                }

                ViewTreeObserver vto = title.getViewTreeObserver(); // 取得ViewTreeObservr对象
                TextView date1 = helper.findView(R.id.item_date);
                // One-shot listener that removes itself on its first call: once the title is laid
                // out, its whole text, measured with the title's paint, is compared to the view
                // width. If the text fits (len <= width), the date gets dp2px(16) as the second
                // setMargins value, otherwise dp2px(8). Unlike ArticleListAdapter, an exact fit
                // counts as fitting here.
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        title.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        String str = title.getText().toString();
                        TextPaint paint = title.getPaint();
                        paint.setTextSize(title.getTextSize());
                        int len = (int) paint.measureText(str);  //拿到要显示字符的长度
                        int width = title.getWidth();// 拿到textView的宽度
                        if (len <= width) {
                            BaseUtil.setMargins(date1, 0, SizeUtil.dp2px(16), 0, 0);
                        } else {
                            BaseUtil.setMargins(date1, 0, SizeUtil.dp2px(8), 0, 0);
                        }
                    }
                });

                helper.setText(R.id.item_date, date);
                helper.setText(R.id.item_rec, rec);
                // The close button is hidden on text-with-image rows.
                helper.setGone(R.id.item_roundclose, true);

                ImageView iv_icon = helper.getView(R.id.item_img);
                ViewTreeObserver vto1 = title.getViewTreeObserver();
                ConstraintLayout left_layout = helper.findView(R.id.left_layout);

                // After layout, the side image takes the left column's height minus dp2px(10),
                // raised to dp2px(60) whenever px2dp reports the result as under 60.
                vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        left_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_icon.getLayoutParams();
                        layoutParams.height = left_layout.getHeight() - SizeUtil.dp2px(10);
                        if(SizeUtil.px2dp(layoutParams.height)<60){
                            layoutParams.height = SizeUtil.dp2px(60);
                        }
                        iv_icon.setLayoutParams(layoutParams);
                    }
                });

                // Same clear, tag and bitmap-load flow as the image-only row, with 60 in place of
                // 144.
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
                                // The near-square test here is strict (< 1.1), whereas the other
                                // image branches use <=.
                                if (bit < 1.1) {
                                    if (SizeUtil.px2dp(height) < 60) {
                                        iv_icon.setImageBitmap(bigSize(bitmap, SizeUtil.dp2px(60), SizeUtil.dp2px(60)));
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
            // Text-only row: the channel label follows isAll rather than whether a channel name
            // exists, and the close button is made visible.
            case ArticleItem.TEXT:
                helper.setText(R.id.item_title, item.getArticleTitle());

                helper.setText(R.id.item_channel, item.getChannelName());
                if (!isAll) {
                    helper.setGone(R.id.item_channel, true);
                } else {
                    helper.setVisible(R.id.item_channel,true);
                    helper.setText(R.id.item_channel, item.getChannelName());
                }
                helper.setText(R.id.item_date, date);
                helper.setText(R.id.item_rec, rec);
                helper.setText(R.id.item_rec, rec);
                helper.setVisible(R.id.item_roundclose, true);

                break;
        }
    }

    /**
     * 将图片缩放到指定宽高
     */
    public static Bitmap bigSize(Bitmap bitmap, float w, float h) {
        // Width and height are scaled by separate factors, w/width and h/height, so the result
        // comes out at about w by h even if that changes the aspect ratio. For example, a 50x48
        // bitmap with w = h = 144 is scaled by 2.88 and 3.0. Passing true to createBitmap filters
        // the scaled pixels.
        int width = bitmap.getWidth();//获得图片的宽，高
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(w / width, h / height);  //产生缩放后的Bitmap对象
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return resizeBitmap;
    }

    private SpannableString getSpannableString(String content) {
        SpannableString spannableString = new SpannableString(content);
        LeadingMarginSpan.Standard span = new LeadingMarginSpan.Standard(SizeUtil.sp2px(12) * 2 + SizeUtil.dp2px(16), 0);
        spannableString.setSpan(span, 0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
