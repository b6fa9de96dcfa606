/*
 * Parses a JSON reply into a status and an ordered list of topic items, and also offers an empty
 * constructor and a status-only one. The status is read first: an empty Status gives FAIL, and
 * UNAUTHORIZED calls Constant.signOut. Only a SUCCESS status goes on to Items, where each array
 * element is turned back into JSON text for the TopicItem constructor.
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
 * 话题列表实体类
 */

public class RespTopics {

    private EnumResultStatus Status;
    /**
     * Null unless the status was SUCCESS and Items was not empty; the getter exposes this same
     * list.
     */
    private List<TopicItem> Items;

    public RespTopics() {

    }

    public RespTopics(EnumResultStatus status) {
        Status = status;
    }


    public RespTopics(String json) {
        JsonObject jo = GsonUtil.getJsonValue(json);
        if (!BaseUtil.isEmpty(jo.get("Status"))) {
            Status = EnumResultStatus.get(jo.get("Status").getAsString());
            if (Status == EnumResultStatus.UNAUTHORIZED) {
                Constant.signOut();
            }
        } else {
            Status = EnumResultStatus.FAIL;
        }
        // Any status other than SUCCESS, including FAIL from a missing Status, leaves Items null.
        if (Status == EnumResultStatus.SUCCESS) {
            if (!BaseUtil.isEmpty(jo.get("Items"))) {
                JsonArray ja = jo.get("Items").getAsJsonArray();
                Items = new LinkedList<>();


                for (int i = 0; i < ja.size(); i++) {
                    // The LinkedList keeps the topics in the order the array gave them.
                    Items.add(new TopicItem(ja.get(i).toString()));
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


    public List<TopicItem> getItems() {
        return Items;
    }

    public void setItems(List<TopicItem> items) {
        Items = items;
    }

    @Override
    public String toString() {
        return "RespTopics{" +
                "Status=" + Status +
                ", Items=" + Items +
                '}';
    }
}
