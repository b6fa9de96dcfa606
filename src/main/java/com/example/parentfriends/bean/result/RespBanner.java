/*
 * Parses the banner response for the main page. Status is read first: a missing one becomes FAIL,
 * UNAUTHORIZED calls Constant.signOut(), and only under SUCCESS is the Items array turned into
 * BannerItem objects. Each array element is turned back into JSON text with toString() and passed
 * to the BannerItem string constructor.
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

/**
 * 主页banner接口返回信息
 *
 */
public class RespBanner {
    // 状态
    private EnumResultStatus Status;
    // Item列表，接口返回的数据
    private List<BannerItem> Items;

    public RespBanner() {
    }

    public RespBanner(EnumResultStatus status) {
        Status = status;
    }

    /**
     * Items stays null, not an empty list, when the status is not SUCCESS or the Items key is
     * missing, so callers must check for null before iterating.
     */
    public RespBanner(String val) {
        JsonObject object = GsonUtil.getJsonValue(val);

        if (!BaseUtil.isEmpty(object.get("Status"))) {
            Status = EnumResultStatus.get(object.get("Status").getAsString());
            if (Status == EnumResultStatus.UNAUTHORIZED) {
                Constant.signOut();
            }
        } else {
            Status = EnumResultStatus.FAIL;
        }

        if (Status == EnumResultStatus.SUCCESS) {
            if (!BaseUtil.isEmpty(object.get("Items"))) {
                JsonArray array = object.get("Items").getAsJsonArray();
                // The new LinkedList keeps the server's order and holds one BannerItem for each
                // array element.
                Items = new LinkedList<>();
                for (int i = 0; i < array.size(); i++) {
                    Items.add(new BannerItem(array.get(i).toString()));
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

    public List<BannerItem> getItems() {
        return Items;
    }

    public void setItems(List<BannerItem> items) {
        Items = items;
    }

    @Override
    public String toString() {
        return "RespBanner{" +
                "Status=" + Status +
                ", Items=" + Items +
                '}';
    }
}
