/*
 * Wraps the single view the style adapter creates for one channel item.
 */
package com.calrolix.channel;

import android.view.View;

/**
 * 频道项视图持有者
 */
public class ViewHolder {
    public final View itemView;

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }
}
