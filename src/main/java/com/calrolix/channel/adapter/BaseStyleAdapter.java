package com.calrolix.channel.adapter;

import android.view.ViewGroup;

import com.calrolix.channel.Channel;
import com.calrolix.channel.ViewHolder;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 频道样式适配器：提供分组数据和频道项视图，第一组为“我的频道”
 */
public abstract class BaseStyleAdapter<VH extends ViewHolder> {

    /**
     * 分组名 -> 频道列表，按插入顺序显示
     */
    public abstract LinkedHashMap<String, List<Channel>> getChannelData();

    /**
     * 创建频道项视图
     * @param key 频道名称
     */
    public abstract VH createStyleView(ViewGroup container, String key);

    /**
     * 普通状态样式
     * @param isMyChannel 是否在我的频道中
     */
    public void setNormalStyle(VH viewHolder, boolean isMyChannel) {
    }

    /**
     * 编辑状态样式
     * @param isMyChannel 是否为我的频道中可移除的频道（固定频道为 false）
     */
    public void setEditStyle(VH viewHolder, boolean isMyChannel) {
    }
}
