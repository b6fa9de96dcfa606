/*
 * Tells DiffUtil how to compare favorites: identity is the current id, compared with
 * Objects.equals, so two null ids count as the same item.
 */
package com.example.parentfriends.adapter.diffAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.example.parentfriends.bean.result.StoredItem;

import java.util.Objects;

public class FavoritesCallback extends DiffUtil.ItemCallback<StoredItem> {

    @Override
    public boolean areItemsTheSame(@NonNull StoredItem oldItem, @NonNull StoredItem newItem) {
        return Objects.equals(oldItem.getCurrentId(), newItem.getCurrentId());
    }

    @Override
    public boolean areContentsTheSame(@NonNull StoredItem oldItem, @NonNull StoredItem newItem) {
        // Title, swipe state and check state are compared, so toggling either flag on a new item
        // makes DiffUtil rebind the row; this id check calls equals directly and needs a non-null
        // id.
        return oldItem.getCurrentId().equals(newItem.getCurrentId()) &&
                oldItem.getCurrentTitle().equals(newItem.getCurrentTitle())&&
                oldItem.isOpenLeft()== newItem.isOpenLeft()&&
                oldItem.isCheck()==newItem.isCheck();
    }

    @Nullable
    @Override
    public Object getChangePayload(@NonNull StoredItem oldItem, @NonNull StoredItem newItem) {
        // Returning null sends changed rows through the full convert; the check payloads reach the
        // payload path only when a row is notified with those codes directly.
        return null;
    }
}
