/*
 * RecyclerView holder for a banner item; it looks up its image and title views once, so binding
 * code can set them directly.
 */
package com.example.parentfriends.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.parentfriends.R;

/**
 * 轮播图：图片 + 标题
 */
public class ImageTitleHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public TextView title;

    public ImageTitleHolder(@NonNull View view) {
        super(view);
        // findViewById returns null if the item layout lacks these ids.
        imageView = view.findViewById(R.id.banner_image);
        title = view.findViewById(R.id.banner_title);
    }
}
