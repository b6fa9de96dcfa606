/*
 * Turns a channel-list reply into a status plus an optional list of channel entries. The JSON
 * constructor reads Status first, uses FAIL when BaseUtil.isEmpty reports it empty, and calls
 * Constant.signOut on UNAUTHORIZED. It fills Items only when the status is SUCCESS. The other two
 * constructors build an instance without parsing, for example to carry a status that was decided
 * locally.
 */
package com.example.parentfriends.bean.result;

import com.example.parentfriends.base.Constant;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedList;
import java.util.List;

public class RespChannels {
    private EnumResultStatus Status;
    /**
     * Stays null for any non-SUCCESS status and whenever BaseUtil.isEmpty reports the Items
     * element empty, so callers must check for null before iterating.
     */
    private List<ChannelItem> Items;

    public RespChannels() {
    }

    public RespChannels(EnumResultStatus status) {
        this.Status = status;
    }

    public RespChannels(String json) {
        JsonObject jo = GsonUtil.getJsonValue(json);
        //解析Status字段
        if (!BaseUtil.isEmpty(jo.get("Status"))) {
            this.Status = EnumResultStatus.get(jo.get("Status").getAsString());
            //如果状态码为UNAUTHORIZED则需要退出登录
            if (this.Status == EnumResultStatus.UNAUTHORIZED) {
                Constant.signOut();
            }
        } else {
            // A reply with no usable Status is treated as FAIL, which also skips the Items parsing
            // below.
            this.Status = EnumResultStatus.FAIL;
        }
        //查询成功需要获取频道列表
        if (this.Status == EnumResultStatus.SUCCESS) {
            //解析Items字段
            if (!BaseUtil.isEmpty(jo.get("Items"))) {
                JsonArray itemsArr = jo.get("Items").getAsJsonArray();
                this.Items = new LinkedList<>();
                for (int i = 0; i < itemsArr.size(); i++) {
                    // Each element is passed on as its own JSON text for ChannelItem to parse
                    // again; order follows the server array, so a two-element array yields a
                    // two-entry list in the same order.
                    this.Items.add(new ChannelItem(itemsArr.get(i).toString()));
                }
            }
        }
    }

    public EnumResultStatus getStatus() {
        return Status;
    }

    public void setStatus(EnumResultStatus status) {
        Status = status;
    }

    public List<ChannelItem> getItems() {
        return Items;
    }

    public void setItems(List<ChannelItem> items) {
        Items = items;
    }

    @Override
    public String toString() {
        return "RespChannels{" +
                "Status=" + Status +
                ", Items=" + Items +
                '}';
    }
}
