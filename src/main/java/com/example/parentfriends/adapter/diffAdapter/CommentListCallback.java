/*
 * Tells DiffUtil how to compare comment rows: identity is the comment id, and content equality
 * checks the text, the author and the reply list.
 */
package com.example.parentfriends.adapter.diffAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.example.parentfriends.bean.result.CommentItem;

public class CommentListCallback extends DiffUtil.ItemCallback<CommentItem> {

    @Override
    public boolean areItemsTheSame(@NonNull CommentItem oldItem, @NonNull CommentItem newItem) {
        return oldItem.getCommentId()==newItem.getCommentId();
    }

    @Override
    public boolean areContentsTheSame(@NonNull CommentItem oldItem, @NonNull CommentItem newItem) {
        // Reply lists are compared by reference, so a new list with the same replies still counts
        // as changed; like state and count are not compared.
        return oldItem.getCommentContent().equals(newItem.getCommentContent())
                && oldItem.getUserId()==newItem.getUserId()
                && oldItem.getItems()==newItem.getItems();
    }

    @Nullable
    @Override
    public Object getChangePayload(@NonNull CommentItem oldItem, @NonNull CommentItem newItem) {
        // With no payload, a changed item is rebound through the full convert rather than the
        // payload path.
        return null;
    }
}
