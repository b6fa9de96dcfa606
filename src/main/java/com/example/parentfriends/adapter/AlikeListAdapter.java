/*
 * Binds each related-reading article to a row of item_related_list: the title goes into
 * item_title, and Glide loads the icon URL into item_img, center-cropped with rounded corners.
 */
package com.example.parentfriends.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.parentfriends.R;
import com.example.parentfriends.bean.result.ArticleItem;
import com.example.parentfriends.utils.SizeUtil;

import java.util.List;

/**
 *  相关阅读
 */
public class AlikeListAdapter extends BaseQuickAdapter<ArticleItem, BaseViewHolder> {


    public AlikeListAdapter(List<ArticleItem> data) {
        super(R.layout.item_related_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleItem item) {
        helper.setText(R.id.item_title,item.getArticleTitle());
        ImageView img = helper.findView(R.id.item_img);

        // icon_errimg is used for both error and fallback, so a failed load and a null icon URL
        // look the same; the corner radius comes from SizeUtil.dp2px(4).
        Glide.with(getContext())
                .load(item.getIconUrl())
                .centerCrop()
                .error(R.drawable.icon_errimg)
                .fallback(R.drawable.icon_errimg)
                .apply(new RequestOptions().transform(new RoundedCorners(SizeUtil.dp2px(4))))
                .into(img);
    }
}
