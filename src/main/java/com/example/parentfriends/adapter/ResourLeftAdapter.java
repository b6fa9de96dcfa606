/*
 * Binds SubjectItem entries to left-column rows: the label, red text with a visible indicator for
 * the checked item, and black text with a hidden indicator otherwise.
 */
package com.example.parentfriends.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.parentfriends.R;
import com.example.parentfriends.bean.result.SubjectItem;
import com.example.parentfriends.utils.BaseUtil;

import java.util.List;

public class ResourLeftAdapter extends BaseQuickAdapter<SubjectItem, BaseViewHolder> {
    public ResourLeftAdapter(List<SubjectItem> data) {
        super(R.layout.item_resour_left, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SubjectItem item) {
        TextView tv_name = helper.findView(R.id.item_title);
        tv_name.setText(item.getLabel());
        if (item.isCheck()) {
            helper.setVisible(R.id.item_indicator, true);
            tv_name.setTextColor(Color.parseColor("#FFEF4F31"));
        } else {
            helper.setVisible(R.id.item_indicator, false);
            tv_name.setTextColor(Color.parseColor("#FF000000"));
        }
        // This runs after the checked styling, so a show flag of false turns the label translucent
        // black even on a checked row. The flag is read only when BaseUtil.isEmpty says it is set.
        if (!BaseUtil.isEmpty(item.getShowFlag())) {
            if (!item.getShowFlag()) {
                tv_name.setTextColor(Color.parseColor("#4D000000"));
            }
        }
    }
}
