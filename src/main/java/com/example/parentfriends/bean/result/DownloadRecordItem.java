/*
 * Holds one entry of a download list: a resource id, its name and an insert date string. The JSON
 * constructor copies each key only when BaseUtil.isEmpty returns false for its element, so a
 * skipped ResourcesId stays 0 and skipped strings stay null.
 */
package com.example.parentfriends.bean.result;

import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;
import com.google.gson.JsonObject;

public class DownloadRecordItem {
    private long ResourcesId;
    private String ResourcesName;
    private String InsertDate;

    public DownloadRecordItem(){}

    /**
     * InsertDate is kept as the raw JSON string, and no date parsing happens here, so its format
     * is whatever the source sends.
     */
    public DownloadRecordItem(String jsonValue){
        JsonObject json = GsonUtil.getJsonValue(jsonValue);
        if (!BaseUtil.isEmpty(json.get("ResourcesId"))) {
            ResourcesId = json.get("ResourcesId").getAsLong();
        }
        if (!BaseUtil.isEmpty(json.get("ResourcesName"))) {
            ResourcesName = json.get("ResourcesName").getAsString();
        }
        if (!BaseUtil.isEmpty(json.get("InsertDate"))) {
            InsertDate = json.get("InsertDate").getAsString();
        }
    }

    public long getResourcesId() {
        return ResourcesId;
    }

    public void setResourcesId(long resourcesId) {
        ResourcesId = resourcesId;
    }

    public String getResourcesName() {
        return ResourcesName;
    }

    public void setResourcesName(String resourcesName) {
        ResourcesName = resourcesName;
    }

    public String getInsertDate() {
        return InsertDate;
    }

    public void setInsertDate(String insertDate) {
        InsertDate = insertDate;
    }

    @Override
    public String toString() {
        return "DownloadRecordItem{" +
                "ResourcesId=" + ResourcesId +
                ", ResourcesName='" + ResourcesName + '\'' +
                ", InsertDate='" + InsertDate + '\'' +
                '}';
    }
}
