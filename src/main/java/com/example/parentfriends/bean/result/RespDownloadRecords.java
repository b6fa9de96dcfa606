/*
 * Turns a download-history reply into a status plus an optional list of record entries. The JSON
 * constructor reads Status first, using FAIL when it is empty and calling Constant.signOut on
 * UNAUTHORIZED, before it looks at anything else. Items is filled only when the status is SUCCESS.
 * The other constructors set fields directly and do no parsing.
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

public class RespDownloadRecords {
    private EnumResultStatus Status;
    /**
     * Left null for non-SUCCESS replies and when BaseUtil.isEmpty reports Items empty, so null
     * does not mean the same thing as an empty history.
     */
    private List<DownloadRecordItem> Items;

    public RespDownloadRecords() {
    }

    public RespDownloadRecords(EnumResultStatus status) {
        this.Status = status;
    }

    public RespDownloadRecords(String json) {
        JsonObject jo = GsonUtil.getJsonValue(json);
        //解析Status字段
        if (!BaseUtil.isEmpty(jo.get("Status"))) {
            this.Status = EnumResultStatus.get(jo.get("Status").getAsString());
            //如果状态码为UNAUTHORIZED则需要退出登录
            if (this.Status == EnumResultStatus.UNAUTHORIZED) {
                Constant.signOut();
            }
        } else {
            // Missing Status is treated as FAIL, so the record list below is never built.
            this.Status = EnumResultStatus.FAIL;
        }
        //查询成功需要获取下载记录列表
        if (this.Status == EnumResultStatus.SUCCESS) {
            //解析Items字段
            if (!BaseUtil.isEmpty(jo.get("Items"))) {
                JsonArray itemsArr = jo.get("Items").getAsJsonArray();
                this.Items = new LinkedList<>();
                for (int i = 0; i < itemsArr.size(); i++) {
                    // Every element is passed as its own JSON string for DownloadRecordItem to
                    // parse again; list order matches the server array, so three elements give
                    // three records in the same order.
                    this.Items.add(new DownloadRecordItem(itemsArr.get(i).toString()));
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

    public List<DownloadRecordItem> getItems() {
        return Items;
    }

    public void setItems(List<DownloadRecordItem> items) {
        Items = items;
    }

    @Override
    public String toString() {
        return "RespDownloadRecords{" +
                "Status=" + Status +
                ", Items=" + Items +
                '}';
    }
}
