/*
 * Turns a JSON reply into a status plus a list of read-record items; the other two constructors
 * build an empty holder or one with a fixed status. The string constructor reads Status first, and
 * only a SUCCESS status leads on to Items. Each array element is turned back into JSON text and
 * handed to the ReadRecordItem constructor. Reading an UNAUTHORIZED status calls Constant.signOut
 * while the object is being built.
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
 * 阅读记录实体类
 *
 * File descripition:  阅读记录实体类
 *
 */

public class RespReadRecords {

    /**
     * 阅读记录类
     */

    private EnumResultStatus Status;
    /**
     * Stays null unless the reply had SUCCESS status and a non-empty Items field, so callers must
     * check for null before iterating.
     */
    private List<ReadRecordItem> Items;

    public RespReadRecords(){

    }

    public RespReadRecords(EnumResultStatus status){
        Status = status;
    }

    public RespReadRecords(String json){
        JsonObject jo = GsonUtil.getJsonValue(json);
        // When BaseUtil.isEmpty reports no Status, the reply counts as FAIL, and the Items step
        // below is then skipped.
        if(!BaseUtil.isEmpty(jo.get("Status"))) {
            Status = EnumResultStatus.get(jo.get("Status").getAsString());
            if(Status == EnumResultStatus.UNAUTHORIZED) {
                Constant.signOut();
            }
        } else {
            Status = EnumResultStatus.FAIL;
        }
        if(Status == EnumResultStatus.SUCCESS) {
            if(!BaseUtil.isEmpty(jo.get("Items"))) {
                JsonArray ja = jo.get("Items").getAsJsonArray();
                Items = new LinkedList<>();

                for(int i = 0; i < ja.size(); i++) {
                    // Each element goes back to JSON text so that ReadRecordItem parses it itself,
                    // and the LinkedList keeps the array's order.
                    Items.add(new ReadRecordItem(ja.get(i).toString()));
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


    public List<ReadRecordItem> getItems() {
        return Items;
    }

    public void setItems(List<ReadRecordItem> items) {
        Items = items;
    }

    @Override
    public String toString() {
        return "RespReadRecords{" +
                "Status=" + Status +
                ", Items=" + Items +
                '}';
    }
}
