/*
 * Gives empty implementations of the five OnChannelListener2 callbacks declared here, so a
 * subclass overrides only the channel events it cares about and the rest do nothing.
 */
package com.calrolix.channel.adapter;

import com.calrolix.channel.Channel;
import com.calrolix.channel.ChannelView;

import java.util.List;

public abstract class ChannelListenerAdapter implements ChannelView.OnChannelListener2 {
    @Override
    public void channelEditStart() {

    }

    @Override
    public void channelItemClick(int position, Channel channel) {

    }

    @Override
    public void channelItemDrag(Channel channel) {

    }

    @Override
    public void channelEditFinish(List<Channel> channelList) {

    }

    @Override
    public void channelEditStateItemClick(int sectionPosition, Channel channel, int itemPosition) {

    }
}
