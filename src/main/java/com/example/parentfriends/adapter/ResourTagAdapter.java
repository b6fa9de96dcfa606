/*
 * Binds TagItem entries to filter chips: a checked tag gets the bg_filter_tag background and red
 * text, an unchecked one no background and half-transparent black text.
 */
package com.example.parentfriends.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.parentfriends.R;
import com.example.parentfriends.bean.result.TagItem;
import com.example.parentfriends.utils.BaseUtil;

import java.util.List;

public class ResourTagAdapter extends BaseQuickAdapter<TagItem, BaseViewHolder> {
    public ResourTagAdapter(List<TagItem> data) {
        super(R.layout.item_filter_tag, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TagItem item) {
        TextView tv_tag = helper.findView(R.id.item_tag_text);
        tv_tag.setText(item.getLabel());
        if (item.isCheck()) {
            tv_tag.setBackgroundResource(R.drawable.bg_filter_tag);
            tv_tag.setTextColor(Color.parseColor("#FFEF4F31"));
        } else {
            // The background is cleared here because chips are recycled, and a reused chip may
            // still carry the checked background.
            tv_tag.setBackground(null);
            tv_tag.setTextColor(Color.parseColor("#80000000"));
        }
        // This check comes last, so a show flag of false dims the text further even when the tag
        // is checked.
        if (!BaseUtil.isEmpty(item.getShowFlag())) {
            if (!item.getShowFlag()) {
                tv_tag.setTextColor(Color.parseColor("#33000000"));
            }
        }
    }
}
