/*
 * Binds each channel to a list row showing its name, description, article count and icon. The
 * count is shortened by nToStr and followed by 篇, and Glide loads the icon with center crop and
 * rounded corners.
 */
package com.example.parentfriends.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.parentfriends.R;
import com.example.parentfriends.bean.result.ChannelItem;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.SizeUtil;

import java.util.List;

/**
 * 频道列表
 */
public class ChannelListAdapter extends BaseQuickAdapter<ChannelItem, BaseViewHolder> {


    public ChannelListAdapter(List<ChannelItem> data) {
        super(R.layout.item_channel_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChannelItem item) {
        helper.setText(R.id.item_title,item.getChannelName());
        // An empty description is replaced by an empty string, so a recycled row drops the
        // previous channel's text.
        if(!BaseUtil.isEmpty(item.getChannelDesc())){
            helper.setText(R.id.item_desc,item.getChannelDesc());
        }else{
            helper.setText(R.id.item_desc,"");
        }

        String num;
        // An empty article count shows as 0篇.
        if(BaseUtil.isEmpty(item.getArticleNum())){
            num = "0";
        }else{
            num = nToStr(item.getArticleNum());
        }
        helper.setText(R.id.item_numdesc,num+"篇");
        ImageView img = helper.getView(R.id.item_img);
        Glide.with(getContext())
                .load(item.getChannelIcon())
                .placeholder(R.drawable.icon_errimg)
                .error(R.drawable.icon_errimg)
                .fallback(R.drawable.icon_errimg)
                .apply(new RequestOptions().transform(
                        new CenterCrop(),
                        new RoundedCorners(SizeUtil.dp2px(4))))
                .into(img);
    }

    /**
     * Once the number has five or more characters, keeps the digits before the last four and
     * appends w+: 123456 becomes 12w+, 12345 becomes 1w+, and 9999 stays 9999. The minus sign
     * counts as a character, so -12345 becomes -1w+.
     */
    private String nToStr(int num) {
        String result = "";
        try {
            result = String.valueOf(num);
            int length = result.length();
            if (length >= 5) {
                int p = length - 4;
                result = result.substring(0, p) + "w+";
            }
        } catch (Exception e) {
            result = "0";
        }

        return result;
    }
}
