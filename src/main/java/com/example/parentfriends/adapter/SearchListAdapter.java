/*
 * Binds ArticleItem search results to item_find_imgtext rows: title, optional channel, formatted
 * insert date, recommendation words and a thumbnail. Two layout listeners each run once, after the
 * row is measured. The first sets the date's margin from whether the title fits on one line. The
 * second sizes the thumbnail to the text column. The thumbnail is fetched as a bitmap first, so
 * its aspect ratio can decide between setting it directly and a second Glide load into the view.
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
import com.example.parentfriends.bean.result.ArticleItem;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.SizeUtil;

import java.util.List;

/**
 * 搜索结果列表Adapter
 */
public class SearchListAdapter extends BaseQuickAdapter<ArticleItem, BaseViewHolder> {

    public SearchListAdapter(List<ArticleItem> data) {
        super(R.layout.item_find_imgtext, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleItem item) {
        // This stays empty unless the item has recommendation words. The rec view is always
        // overwritten below, so it never keeps text from a recycled row.
        String rec = "";
        if (!BaseUtil.isEmpty(item.getRecWords())) {
            rec = item.getRecWords();
        }
        String date = BaseUtil.convertDate(item.getInsertTime());
        TextView tv_title = helper.findView(R.id.item_title);
        tv_title.setText(item.getArticleTitle());
        // Visibility is set in both branches because the holder may come from a row in the
        // opposite state.
        if (!BaseUtil.isEmpty(item.getChannelName())) {
            helper.setText(R.id.item_channel, item.getChannelName());
            helper.setVisible(R.id.item_channel, true);
        } else {
            helper.setGone(R.id.item_channel, true);
        }
        helper.setText(R.id.item_date, date);
        helper.setText(R.id.item_rec, rec);
        ViewTreeObserver vto = tv_title.getViewTreeObserver();
        TextView tv_date = helper.findView(R.id.item_date);
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the measurement runs once per bind rather
                // than on every later layout pass.
                tv_title.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                TextPaint textPaint = tv_title.getPaint();
                textPaint.setTextSize(tv_title.getTextSize());
                // This measures the whole title on one line. If it fits the view's width, the date
                // gets a 16dp margin; otherwise the title needs more than one line and the margin
                // drops to 8dp.
                int width = (int) textPaint.measureText(tv_title.getText().toString());
                if (width <= tv_title.getWidth()) {
                    BaseUtil.setMargins(tv_date, 0, SizeUtil.dp2px(16), 0, 0);
                } else {
                    BaseUtil.setMargins(tv_date, 0, SizeUtil.dp2px(8), 0, 0);
                }
            }
        });
        ImageView iv_icon = helper.getView(R.id.item_img);
        ViewTreeObserver layoutViewTreeObserver = tv_title.getViewTreeObserver();
        ConstraintLayout left_layout = helper.findView(R.id.left_layout);
        SizeUtil.getMeasuredHeight(left_layout);
        layoutViewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                left_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_icon.getLayoutParams();
                // The thumbnail height follows the left column minus 10dp, with a 60dp floor: a
                // 100dp column gives 90dp, and a 65dp column gives 55dp, which is raised to 60dp.
                layoutParams.height = left_layout.getHeight()-SizeUtil.dp2px(10);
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
        // A tag keyed by the image view's id records which item this view now shows; the callback
        // compares against it by reference.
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
                        // Long side over short side, so ratio is at least 1. A 200×190 bitmap gives
                        // about 1.05 and counts as near-square; 200×150 gives 1.33.
                        float ratio = (w > h ? (float) w / h : (float) h / w);
                        // Near-square bitmaps are set directly. Those under 60dp tall first go
                        // through ChannelArticleListAdapter.bigSize with a 60dp square target, so
                        // a 40dp-tall square takes that path and an 80dp one is shown as is.
                        if (ratio <= 1.1) {
                            if (SizeUtil.px2dp(h) < 60) {
                                iv_icon.setImageBitmap(ChannelArticleListAdapter.bigSize(resource, SizeUtil.dp2px(60), SizeUtil.dp2px(60)));
                            } else {
                                iv_icon.setImageBitmap(resource);
                            }
                        } else {
                            // Any other shape is loaded again from the bitmap straight into the
                            // view. That lets CenterCrop and the 4dp corners fit the view's own
                            // size, with icon_errimg on failure.
                            Glide.with(getContext())
                                    .load(resource)
                                    .error(R.drawable.icon_errimg)
                                    .fallback(R.drawable.icon_errimg)
                                    .apply(options)
                                    .into(iv_icon);
                        }
                    }
                });
    }
}
