/*
 * Binds each ExchangeRecordItem to an item_redeem_record row: when the gift was redeemed, its
 * serial number and order status label, plus the gift's image, name, brand, market price and point
 * cost. The image uses the same Glide options as the gift list: fit without cropping, 2dp corners,
 * and icon_errimg on failure or a null URL.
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
import com.example.parentfriends.bean.result.ExchangeRecordItem;
import com.example.parentfriends.utils.SizeUtil;

import java.util.List;

public class RedeemRecordAdapter extends BaseQuickAdapter<ExchangeRecordItem, BaseViewHolder> {
    public RedeemRecordAdapter(List<ExchangeRecordItem> data) {
        super(R.layout.item_redeem_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExchangeRecordItem item) {
        helper.setText(R.id.item_date, "兑换时间：" + item.getInsertDate());
        helper.setText(R.id.item_code, "订阅编号：" + item.getSerialNumber());
        // The label is read from the order status object, so an item whose getOrderStatus()
        // returns null throws here.
        helper.setText(R.id.item_state, "订单状态：" + item.getOrderStatus().getLabel());
        ImageView iv_icon = helper.getView(R.id.item_img);
        RequestOptions options = new RequestOptions().transform(new CenterInside(),
                new RoundedCorners(SizeUtil.dp2px(2)));
        Glide.with(getContext()).load(item.getImgUrl()).error(R.drawable.icon_errimg)
                .fallback(R.drawable.icon_errimg).apply(options).into(iv_icon);

        helper.setText(R.id.item_title, item.getGiftName());
        helper.setText(R.id.item_brand, "品牌：" + item.getGiftBrand());
        // The price is shown as it comes, with no unit appended.
        helper.setText(R.id.item_price, "市场价：" + item.getOriginalPrice());
        helper.setText(R.id.item_integral, item.getPointCost() + " 积分");
    }
}
