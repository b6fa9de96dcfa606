/*
 * Supplies the pages of one topic's tabbed pager: the title list sets the page count and tab
 * labels, and each page receives the same topic id.
 */
package com.example.parentfriends.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.example.parentfriends.fragment.find.TopicArticleFragment;
import com.example.parentfriends.fragment.find.TopicCollectionFragment;

import java.util.List;

public class TopicPagerAdapter extends FragmentStatePagerAdapter {

    List<String> titles;
    long topicId;

    public TopicPagerAdapter(@NonNull FragmentManager fm, List<String> list, long topicId) {
        super(fm);
        this.titles = list;
        this.topicId = topicId;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        String title = titles.get(position);
        // Page 0 is an article page whose first argument is 1 when there are exactly three titles
        // and 2 otherwise; every later page is a collection page given its own position.
        return position == 0 ?
                (titles.size() == 3 ? TopicArticleFragment.newInstance(1, topicId) : TopicArticleFragment.newInstance(2, topicId)) :
                TopicCollectionFragment.newInstance(position, topicId);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
