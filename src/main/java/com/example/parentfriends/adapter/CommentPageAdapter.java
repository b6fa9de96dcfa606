/*
 * Supplies one pager page per title, and every page is a new CommentArticleFragment for the same
 * article id.
 */
package com.example.parentfriends.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.example.parentfriends.fragment.find.CommentArticleFragment;

import java.util.List;

public class CommentPageAdapter extends FragmentStatePagerAdapter {
    List<String> titles;
    private long articleId;

    public CommentPageAdapter(@NonNull FragmentManager fm, List<String> titles, long articleId) {
        super(fm);
        this.titles = titles;
        this.articleId = articleId;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The position is ignored, so pages differ only by title; the state adapter calls getItem
        // again when it rebuilds a page it had destroyed.
        return CommentArticleFragment.newInstance(articleId);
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
