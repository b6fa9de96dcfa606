/*
 * Binds ResourcesItem entries to list rows showing the name, a cost badge and the download count.
 */
package com.example.parentfriends.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.parentfriends.R;
import com.example.parentfriends.bean.result.ResourcesItem;

import java.util.List;

public class ResourListAdapter extends BaseQuickAdapter<ResourcesItem, BaseViewHolder> {
    public ResourListAdapter(List<ResourcesItem> data) {
        super(R.layout.item_resour_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResourcesItem item) {
        helper.setText(R.id.item_title, item.getResourcesName());
        // A positive cost is shown as points, so 5 becomes 5积分; a cost of zero or below shows 免费
        // instead.
        if (item.getResourcesCost()>0){
            helper.setText(R.id.item_integral, item.getResourcesCost() + "积分");
            helper.setTextColor(R.id.item_integral, Color.parseColor("#FFEF4F31"));
        }else{
            helper.setText(R.id.item_integral, "免费");
            helper.setTextColor(R.id.item_integral, Color.parseColor("#FFEF4F31"));
        }
        // The count gets a space before its unit, so 12 becomes 12 次下载.
        helper.setText(R.id.item_down_num, item.getDownloadNum() + " 次下载");
    }
}
