/*
 * Holds a channel's display name, an attached payload and the index of the group it returns to
 * when taken out of the first group. Equality, hashing and list lookups use only name and payload,
 * so changing channelBelong never changes a channel's identity.
 */
package com.calrolix.channel;

import java.util.Objects;

/**
 * 频道：名称 + 附带数据（如频道id），channelBelong 为移出“我的频道”后回到的分组下标
 */
public class Channel {
    private final String channelName;
    private final Object obj;
    /**
     * Starts at 0. ChannelView sets it when the channel joins the first group, and treats 0 or an
     * out-of-range value as group 1.
     */
    private int channelBelong;

    public Channel(String channelName, Object obj) {
        this.channelName = channelName;
        this.obj = obj;
    }

    public String getChannelName() {
        return channelName;
    }

    public Object getObj() {
        return obj;
    }

    public int getChannelBelong() {
        return channelBelong;
    }

    public void setChannelBelong(int channelBelong) {
        this.channelBelong = channelBelong;
    }

    /**
     * 名称和附带数据都相同即为同一频道
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Channel)) return false;
        Channel channel = (Channel) o;
        return Objects.equals(channelName, channel.channelName) && Objects.equals(obj, channel.obj);
    }

    @Override
    public int hashCode() {
        return Objects.hash(channelName, obj);
    }

    @Override
    public String toString() {
        return channelName;
    }
}
