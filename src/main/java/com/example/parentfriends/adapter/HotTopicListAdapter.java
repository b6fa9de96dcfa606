/*
 * Binds TopicItem entries to hot-topic cards with the title, a read count followed by 在看, the
 * related article count and a cover image. The adapter is built with no data, so rows appear once
 * a list is set on it. Glide decodes the cover into a custom target. Near-square bitmaps under
 * 134dp go through ChannelArticleListAdapter.bigSize, and other shapes are reloaded with center
 * crop and rounded corners.
 */
package com.example.parentfriends.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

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
import com.example.parentfriends.bean.result.TopicItem;
import com.example.parentfriends.utils.SizeUtil;

import org.jetbrains.annotations.NotNull;

public class HotTopicListAdapter extends BaseQuickAdapter<TopicItem, BaseViewHolder> {
    public HotTopicListAdapter() {
        super(R.layout.item_hot_topic);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, TopicItem item) {
        helper.setText(R.id.topic_item_title, item.getTopicTitle());
        helper.setText(R.id.topic_like_num,  item.getReadNum() + " 在看");

        // Concatenating with an empty string turns the count into text, so setText is given a
        // string and not a number.
        helper.setText(R.id.topic_related_num, "" + item.getArticleNum());


        ImageView iv_icon = helper.getView(R.id.topic_item_img);
        RequestOptions options = new RequestOptions().priority(Priority.HIGH);
        options.transform(new CenterCrop(), new RoundedCorners(SizeUtil.dp2px(4)));
        // A reused row cancels its earlier item's load and ignores a late bitmap for it.
        Glide.with(getContext()).clear(iv_icon);
        iv_icon.setTag(R.id.topic_item_img, item);
        Glide.with(getContext())
                .asBitmap()
                .load(item.getTopicImg())
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // A bitmap for a topic this row no longer shows is dropped; the tag holds
                        // the TopicItem itself and is compared by identity.
                        if (iv_icon.getTag(R.id.topic_item_img) != item) {
                            return;
                        }
                        // bW is long side over short side; 130x125 gives 1.04 and counts as
                        // square, and 300x150 gives 2.0.
                        float bW = 1;
                        int imgWidth = resource.getWidth();
                        int imgHeight = resource.getHeight();
                        if (imgWidth > imgHeight) {
                            bW = (float) imgWidth / (float) imgHeight;
                        } else {
                            bW = (float) imgHeight / (float) imgWidth;
                        }
                        if (bW <= 1.1) {
                            // Square covers below 134dp tall go through bigSize with a 134dp
                            // square target; larger ones are shown as decoded.
                            if (SizeUtil.px2dp(imgHeight) < 134) {
                                iv_icon.setImageBitmap(ChannelArticleListAdapter.bigSize(resource, SizeUtil.dp2px(134), SizeUtil.dp2px(134)));
                            } else {
                                iv_icon.setImageBitmap(resource);
                            }

                        } else {
                            // Other shapes are loaded again from the bitmap with the same crop and
                            // 4dp corner options, with icon_errimg on a failed or null load.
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
