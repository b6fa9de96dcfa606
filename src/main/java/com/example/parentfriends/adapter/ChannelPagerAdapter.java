/*
 * Supplies one ChannelArticleFragment page per channel in the list it was given, with page titles
 * taken from the channel names.
 */
package com.example.parentfriends.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.example.parentfriends.bean.result.ChannelItem;
import com.example.parentfriends.fragment.channel.ChannelArticleFragment;

import java.util.List;

/**
 * 频道文章viewpager适配器
 */
public class ChannelPagerAdapter extends FragmentStatePagerAdapter {

    List<ChannelItem> dataList;

    public ChannelPagerAdapter(@NonNull FragmentManager fm, List<ChannelItem> data) {
        super(fm);
        this.dataList = data;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // A new fragment is built from the channel's id and isAll flag each time the pager asks;
        // the list is held by reference, so getCount, titles and pages read the caller's list as
        // it currently stands.
        return ChannelArticleFragment.newInstance(dataList.get(position).getChannelInfoId(),dataList.get(position).isAll());
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

   @Override
    public CharSequence getPageTitle(int position) {
        return dataList.get(position).getChannelName();
    }
}
