/*
 * Binds each GiftsItem to one item_integral_goods row: gift name, brand after a 品牌： prefix, point
 * cost followed by 积分, and market price between a 市场价： prefix and a 元 suffix. Glide loads the row
 * image from the item's image URL.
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
import com.example.parentfriends.bean.result.GiftsItem;
import com.example.parentfriends.utils.SizeUtil;

import java.util.List;

public class PointsGoodsAdapter extends BaseQuickAdapter<GiftsItem, BaseViewHolder> {

    public PointsGoodsAdapter(List<GiftsItem> data) {
        super(R.layout.item_integral_goods, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GiftsItem item) {
        helper.setText(R.id.item_title, item.getGiftName());
        helper.setText(R.id.item_brand, "品牌：" + item.getGiftBrand());
        helper.setText(R.id.item_integral, item.getPointCost() + " 积分");
        helper.setText(R.id.item_price, " 市场价：" + item.getOriginalPrice() + "元");
        ImageView iv_icon = helper.getView(R.id.item_img);
        // CenterInside scales the picture to fit the view without cropping, then rounds its
        // corners by 2dp; icon_errimg is shown when the load fails (error) or the URL is null
        // (fallback).
        Glide.with(getContext()).load(item.getImgUrl())
                .error(R.drawable.icon_errimg)
                .fallback(R.drawable.icon_errimg)
                .apply(new RequestOptions().transform(new CenterInside(),
                        new RoundedCorners(SizeUtil.dp2px(2))))
                .into(iv_icon);
    }
}
