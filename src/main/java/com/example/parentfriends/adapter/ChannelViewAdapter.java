/*
 * Supplies the channel map and the per-channel cells for a channel-editing view from the channel
 * library. Each cell is a label plus one icon. The icon's image and visibility depend on whether
 * the view is in normal or edit style and whether the channel is flagged as one of mine.
 */
package com.example.parentfriends.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolix.channel.Channel;
import com.calrolix.channel.ViewHolder;
import com.calrolix.channel.adapter.BaseStyleAdapter;
import com.example.parentfriends.R;

import java.util.LinkedHashMap;
import java.util.List;

/**
 *  频道viewadapter
 */
public class ChannelViewAdapter extends BaseStyleAdapter<ChannelViewAdapter.ChannelViewHolder> {
    /**
     * Keys map to channel lists in insertion order; the no-argument constructor leaves this null,
     * and getChannelData then returns null.
     */
    private LinkedHashMap<String, List<Channel>> channelData;

    public ChannelViewAdapter(){

    }

    public ChannelViewAdapter(LinkedHashMap<String, List<Channel>> channelData){
        this.channelData = channelData;
    }

    @Override
    public LinkedHashMap<String, List<Channel>> getChannelData() {
        return channelData;
    }

    @Override
    public ChannelViewHolder createStyleView(ViewGroup container, String key) {
        // Inflated with a null parent, so the root layout params in the layout are not applied;
        // the key becomes the cell's label.
        View view= LayoutInflater.from(container.getContext()).inflate(R.layout.layout_custom_channel,null);
        ChannelViewHolder channelViewHolder=new ChannelViewHolder(view);
        channelViewHolder.tv.setText(key);
        return channelViewHolder;
    }

    @Override
    public void setNormalStyle(ChannelViewHolder channelViewHolder, boolean isMyChannel) {
        // Normal style: own channels keep the close icon but set INVISIBLE, which still holds its
        // space, while other channels show the add icon.
        if(isMyChannel){
            channelViewHolder.iv.setImageResource(R.drawable.icon_channel_roundclose);
            channelViewHolder.iv.setVisibility(View.INVISIBLE);
        }else {
            channelViewHolder.iv.setImageResource(R.drawable.icon_roundadd);
            channelViewHolder.iv.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setEditStyle(ChannelViewHolder channelViewHolder, boolean isMyChannel) {
        // Edit style always uses the close icon and shows it only on own channels.
        channelViewHolder.iv.setImageResource(R.drawable.icon_channel_roundclose);
        if(isMyChannel){
            channelViewHolder.iv.setVisibility(View.VISIBLE);
        }else {
            channelViewHolder.iv.setVisibility(View.INVISIBLE);
        }
    }

    class ChannelViewHolder extends ViewHolder {
        public TextView tv;
        public ImageView iv;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            tv=itemView.findViewById(R.id.tv_channel);
            iv=itemView.findViewById(R.id.iv_delete);
        }
    }
}
