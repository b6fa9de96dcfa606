/*
 * Supplies one FindContentFragment per channel to a fragment pager, keyed by the channel's info
 * id, with the channel name as the tab title. It reads only its own copy of the list, which
 * updateData replaces. Because getItemPosition returns POSITION_NONE, each notifyDataSetChanged
 * treats every existing page as removed, and pages are created again as needed.
 */
package com.example.parentfriends.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.example.parentfriends.bean.result.ChannelItem;
import com.example.parentfriends.fragment.find.FindContentFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页频道viewpager适配器
 */
public class FindPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * 持有一份拷贝：调用方在子线程清空重填原列表，拷贝只在 updateData 时更新
     */
    private List<ChannelItem> dataList;

    public FindPagerAdapter(@NonNull FragmentManager fm, List<ChannelItem> data) {
        super(fm);
        this.dataList = new ArrayList<>(data);
    }

    /**
     * 更新频道列表并重建全部页面
     */
    public void updateData(List<ChannelItem> data) {
        // A fresh copy is taken before notifying, so getCount, getItem and getPageTitle agree with
        // the list as it was at this call.
        this.dataList = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return FindContentFragment.newInstance(dataList.get(position).getChannelInfoId());
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // 频道顺序可能整体变化，旧页面一律重建
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return dataList.get(position).getChannelName();
    }
}
