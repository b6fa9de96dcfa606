/*
 * Feeds BannerItem entries to a banner carousel, and each page is inflated from banner_image_title
 * with a title and an image. Glide decodes the image as a bitmap into a custom target. Near-square
 * bitmaps are centred inside the page and capped at 194dp, while other shapes fill the page by
 * center crop. A tag on the image view lets a reused page drop bitmaps for the banner it showed
 * before.
 */
package com.example.parentfriends.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.parentfriends.R;
import com.example.parentfriends.bean.result.BannerItem;
import com.example.parentfriends.utils.SizeUtil;
import com.example.parentfriends.viewholder.ImageTitleHolder;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class FindBannerAdapter extends BannerAdapter<BannerItem, ImageTitleHolder> {


    public FindBannerAdapter(List<BannerItem> mDatas) {
        super(mDatas);
    }


    @Override
    public ImageTitleHolder onCreateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because a RecyclerView-based adapter must hand back a view that it
        // has not attached itself.
        return new ImageTitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_image_title, parent, false));
    }

    @Override
    public void onBindView(ImageTitleHolder holder, BannerItem data, int position, int size) {
        holder.title.setText(data.getTitle());
        ImageView itemView = holder.imageView;

        RequestOptions options = new RequestOptions().priority(Priority.NORMAL);
        options.transform(new CenterCrop(),
                new RoundedCorners(SizeUtil.dp2px(2)));

        // A reused page ignores a late bitmap for the banner it showed before.
        itemView.setTag(R.id.banner_image, data);
        // Glide.with(itemView) ties the request to the view's lifecycle, and dontAnimate sets the
        // bitmap with no fade.
        Glide.with(itemView).asBitmap().load(data.getImgUrl())
                .dontAnimate()
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The tag holds the BannerItem itself and is compared by identity, so only
                        // the page's current banner is drawn.
                        if (itemView.getTag(R.id.banner_image) != data) {
                            return;
                        }
                        // bW is long side over short side; 300x290 gives about 1.03 and counts as
                        // square, and 400x200 gives 2.0.
                        float bW = 1;
                        int imgWidth = resource.getWidth();
                        int imgHeight = resource.getHeight();
                        if (imgWidth > imgHeight) {
                            bW = (float) imgWidth / imgHeight;
                        } else {
                            bW = (float) imgHeight / imgWidth;
                        }
                        // Square bitmaps over 194dp tall go through
                        // ChannelArticleListAdapter.bigSize with a 194dp square target, and
                        // smaller ones are shown unchanged.
                        if (bW <= 1.1) {
                            itemView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            if (SizeUtil.px2dp(imgHeight) > 194) {
                                itemView.setImageBitmap(ChannelArticleListAdapter.bigSize(resource, SizeUtil.dp2px(194), SizeUtil.dp2px(194)));
                            } else {
                                itemView.setImageBitmap(resource);
                            }
                        } else {
                            // The scale type is set on every result, because a reused page may
                            // still hold CENTER_INSIDE from an earlier square image.
                            itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            itemView.setImageBitmap(resource);
                        }
                    }
                });

    }
}
