/*
 * Supplies tag views for a filter list through the BaseAdapter contract, and tells the tag layout
 * library through OnInitSelectedPosition which position starts selected. clearAndAddAll replaces
 * the data and selects the first entry; onlyAddAll appends and takes the selected index from the
 * caller. Both end in notifyDataSetChanged, so the layout rebuilds.
 */
package com.example.parentfriends.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.parentfriends.R;
import com.example.parentfriends.bean.event.ResFilterData;
import com.hhl.library.OnInitSelectedPosition;

import java.util.ArrayList;
import java.util.List;

public class ResFilterAdapter<T> extends BaseAdapter implements OnInitSelectedPosition {

    private final Context mContext;
    /**
     * The adapter creates this list and never replaces it. It starts empty, so getCount is 0 until
     * data is added.
     */
    private final List<T> mDataList;
    private int selectedPosition;//用于初次进来选中项目

    public ResFilterAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }


    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when entries are appended or cleared.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tag_filter, null);
        TextView tv_tag = convertView.findViewById(R.id.tv_tag);
        // Each element is cast to ResFilterData.SubItem whatever T is, so any other element type
        // throws ClassCastException here.
        tv_tag.setText(((ResFilterData.SubItem) mDataList.get(position)).getSubTitle() + "");
        return convertView;
    }

    /**
     * Appends without clearing, so selectedPosition indexes the combined list.
     */
    public void onlyAddAll(List<T> list, int selectedPosition) {
        this.mDataList.addAll(list);
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * 清空原来数据，重新填充
     *
     * @param list 需要填充的list
     */
    public void clearAndAddAll(List<T> list) {
        mDataList.clear();
        // Passing 0 makes the first new entry the one reported as initially selected.
        onlyAddAll(list, 0);
    }


    /**
     * 判断当前位置是否被选择。
     *
     * @param position 指定位置。
     * @return 当前位置是否被选择，true表示选择，false表示未被选择。
     */
    @Override
    public boolean isSelectedPosition(int position) {
        return position == selectedPosition;
    }


}
