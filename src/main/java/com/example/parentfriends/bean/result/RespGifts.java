/*
 * Turns a gift-list reply into a status plus an optional list of gift entries. The JSON
 * constructor sets Status first, using FAIL when it is empty and calling Constant.signOut when it
 * is UNAUTHORIZED. It parses Items only when the status is SUCCESS. The two other constructors
 * leave parsing out and only carry a status, or nothing at all.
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

public class RespGifts {
    private EnumResultStatus Status;
    /**
     * Stays null for any non-SUCCESS status, and also when BaseUtil.isEmpty reports the Items
     * element empty; callers should test for null before iterating.
     */
    private List<GiftsItem> Items;

    public RespGifts() {
    }

    public RespGifts(EnumResultStatus status) {
        this.Status = status;
    }

    public RespGifts(String json) {
        JsonObject jo = GsonUtil.getJsonValue(json);
        //解析Status字段
        if (!BaseUtil.isEmpty(jo.get("Status"))) {
            this.Status = EnumResultStatus.get(jo.get("Status").getAsString());
            //如果状态码为UNAUTHORIZED则需要退出登录
            if (this.Status == EnumResultStatus.UNAUTHORIZED) {
                Constant.signOut();
            }
        } else {
            // A reply missing Status counts as FAIL, which skips the gift list.
            this.Status = EnumResultStatus.FAIL;
        }
        //查询成功需要获取礼品列表
        if (this.Status == EnumResultStatus.SUCCESS) {
            //解析Items字段
            if (!BaseUtil.isEmpty(jo.get("Items"))) {
                JsonArray itemsArr = jo.get("Items").getAsJsonArray();
                this.Items = new LinkedList<>();
                for (int i = 0; i < itemsArr.size(); i++) {
                    // Each element is re-serialised and parsed again by GiftsItem; the LinkedList
                    // keeps the order of the server array.
                    this.Items.add(new GiftsItem(itemsArr.get(i).toString()));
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

    public List<GiftsItem> getItems() {
        return Items;
    }

    public void setItems(List<GiftsItem> items) {
        Items = items;
    }

    @Override
    public String toString() {
        return "RespGifts{" +
                "Status=" + Status +
                ", Items=" + Items +
                '}';
    }
}
