/*
 * Parses a JSON reply into a status and an ordered list of resource items; the no-argument and
 * status-only constructors build holders without parsing. Status is decided first and falls back
 * to FAIL when the field is empty. Items is filled only for SUCCESS, one ResourcesItem per array
 * element. An UNAUTHORIZED status calls Constant.signOut as a side effect of construction.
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
 * 资源列表实体类
 *
 * File descripition:  资源列表实体类
 *
 */

public class RespResources {

    private EnumResultStatus Status;
    /**
     * Null unless the reply succeeded and carried Items. The getter hands back this same list, so
     * changes made by callers show here too.
     */
    private List<ResourcesItem> Items;

    public RespResources() {

    }

    public RespResources(EnumResultStatus status) {
        Status = status;
    }


    public RespResources(String json) {
        JsonObject jo = GsonUtil.getJsonValue(json);

        if (!BaseUtil.isEmpty(jo.get("Status"))) {
            Status = EnumResultStatus.get(jo.get("Status").getAsString());
            if (Status == EnumResultStatus.UNAUTHORIZED) {
                Constant.signOut();
            }
        } else {
            Status = EnumResultStatus.FAIL;
        }

        if (Status == EnumResultStatus.SUCCESS) {
            if (!BaseUtil.isEmpty(jo.get("Items"))) {
                // getAsJsonArray throws IllegalStateException when Items is present but is not a
                // JSON array, and construction stops there.
                JsonArray ja = jo.get("Items").getAsJsonArray();
                Items = new LinkedList<>();

                for (int i = 0; i < ja.size(); i++) {
                    // Each element is passed as its own JSON text, so parsing of item fields
                    // happens in ResourcesItem.
                    Items.add(new ResourcesItem(ja.get(i).toString()));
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

    public List<ResourcesItem> getItems() {
        return Items;
    }

    public void setItems(List<ResourcesItem> items) {
        Items = items;
    }

    @Override
    public String toString() {
        return "RespResources{" +
                "Status=" + Status +
                ", Items=" + Items +
                '}';
    }
}
