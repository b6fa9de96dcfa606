/*
 * Parses a generic operation reply into a status plus optional data: an id, a message, a flag and
 * a time string. Status is read first and defaults to FAIL when empty, and an UNAUTHORIZED value
 * calls Constant.signOut. The data fields are copied only on SUCCESS, so a reply with any other
 * status keeps none of them, even when they are present.
 */
package com.example.parentfriends.bean.result;

import com.example.parentfriends.base.Constant;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;
import com.google.gson.JsonObject;

/**
 * 状态信息类
 */
public class ResultResponse {

    private EnumResultStatus Status;
    /**
     * All four data fields are boxed types, so each stays null, instead of 0 or false, when its
     * key is missing or the status is not SUCCESS.
     */
    private Long DataId;
    private String Msg;
    private Boolean DataFlag;
    private String DataTime;


    public ResultResponse(EnumResultStatus status) {
        Status = status;
    }


    public ResultResponse(String json){
        JsonObject jo = GsonUtil.getJsonValue(json);
        if(!BaseUtil.isEmpty(jo.get("Status"))) {
            Status = EnumResultStatus.get(jo.get("Status").getAsString());
            if(Status == EnumResultStatus.UNAUTHORIZED) {
                Constant.signOut();
            }
        } else {
            Status = EnumResultStatus.FAIL;
        }
        // For example, a reply whose status maps to anything but SUCCESS and that carries Msg text
        // still leaves Msg null, because only SUCCESS reaches these reads.
        if(Status == EnumResultStatus.SUCCESS) {
            if(!BaseUtil.isEmpty(jo.get("DataId"))) {
                DataId = jo.get("DataId").getAsLong();
            }
            if(!BaseUtil.isEmpty(jo.get("Msg"))) {
                Msg = jo.get("Msg").getAsString();
            }
            if(!BaseUtil.isEmpty(jo.get("DataFlag"))) {
                // For a string value, getAsBoolean relies on Boolean.parseBoolean, so text other
                // than "true" gives false rather than null.
                DataFlag = jo.get("DataFlag").getAsBoolean();
            }
            if(!BaseUtil.isEmpty(jo.get("DataTime"))) {
                // DataTime stays as the text received, since no date parsing is done here.
                DataTime = jo.get("DataTime").getAsString();
            }
        }
    }

    public EnumResultStatus getStatus() {
        return Status;
    }

    public void setStatus(EnumResultStatus status) {
        Status = status;
    }

    public Long getDataId() {
        return DataId;
    }

    public void setDataId(Long dataId) {
        DataId = dataId;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public Boolean getDataFlag() {
        return DataFlag;
    }

    public void setDataFlag(Boolean dataFlag) {
        DataFlag = dataFlag;
    }

    public String getDataTime() {
        return DataTime;
    }

    public void setDataTime(String dataTime) {
        DataTime = dataTime;
    }

    @Override
    public String toString() {
        return "ResultResponse{" +
                "Status=" + Status +
                ", DataId=" + DataId +
                ", Msg='" + Msg + '\'' +
                ", DataFlag=" + DataFlag +
                ", DataTime='" + DataTime + '\'' +
                '}';
    }
}
