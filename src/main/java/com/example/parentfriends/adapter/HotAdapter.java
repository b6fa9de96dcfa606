/*
 * Binds TopicItem entries to a numbered hot-topic list, with each topic's title beside its rank
 * starting at 1.
 */
package com.example.parentfriends.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.parentfriends.R;
import com.example.parentfriends.bean.result.TopicItem;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class HotAdapter extends BaseQuickAdapter<TopicItem, BaseViewHolder> {

    public HotAdapter(List<TopicItem> data) {
        super(R.layout.item_find_hot, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, TopicItem item) {
        // The rank is the adapter position plus one, so the first row reads 1 and the fifth reads
        // 5; the color is set in both branches because rows are reused.
        holder.setText(R.id.hot_num, String.valueOf(holder.getAdapterPosition() + 1));
        // Rank 1 is drawn in the layout's #FF4C4C; every later rank is drawn in #FFA100.
        if (holder.getAdapterPosition() > 0) {
            holder.setTextColor(R.id.hot_num, Color.parseColor("#FFA100"));
        } else {
            holder.setTextColor(R.id.hot_num, Color.parseColor("#FF4C4C"));
        }
        holder.setText(R.id.hot_title, item.getTopicTitle());
    }
}
