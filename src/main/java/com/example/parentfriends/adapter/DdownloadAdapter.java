/*
 * Binds each DownloadRecordItem to a my-downloads row with the resource name and its date.
 */
package com.example.parentfriends.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.parentfriends.R;
import com.example.parentfriends.bean.result.DownloadRecordItem;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class DdownloadAdapter extends BaseQuickAdapter<DownloadRecordItem, BaseViewHolder> {

    public DdownloadAdapter(List<DownloadRecordItem> data) {
        super(R.layout.item_mydownload, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, DownloadRecordItem item) {
        holder.setText(R.id.item_title, item.getResourcesName());
        // The insert date is shown as stored, after the fixed 下载日期： label, with no reformatting.
        holder.setText(R.id.item_date, "下载日期：" + item.getInsertDate());
    }
}
