/*
 * Turns a download reply into a status, a download URL and a download code. The JSON constructor
 * sets Status, using FAIL when it is empty, and reads both strings only on SUCCESS, each only if
 * it is present. It does not call Constant.signOut for UNAUTHORIZED. There is also no no-argument
 * constructor.
 */
package com.example.parentfriends.bean.result;

import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;
import com.google.gson.JsonObject;

public class RespDownload {
    private EnumResultStatus Status;
    /**
     * Null on any non-SUCCESS status or when the reply omits it, so check getStatus before using
     * this or DownloadCode.
     */
    private String DownloadUrl;
    private String DownloadCode;

    public RespDownload(EnumResultStatus status) {
        this.Status = status;
    }

    public RespDownload(String json) {
        JsonObject jo = GsonUtil.getJsonValue(json);
        //解析Status字段
        if (!BaseUtil.isEmpty(jo.get("Status"))) {
            this.Status = EnumResultStatus.get(jo.get("Status").getAsString());
        } else {
            // No Status element means FAIL, and neither string below is read.
            this.Status = EnumResultStatus.FAIL;
        }
        //成功需要获取下载url和下载码
        if (this.Status == EnumResultStatus.SUCCESS) {
            //解析DownloadUrl字段
            if (!BaseUtil.isEmpty(jo.get("DownloadUrl"))) {
                // Read with getAsString, so a value stored as a number in the reply still arrives
                // here as text.
                this.DownloadUrl = jo.get("DownloadUrl").getAsString();
            }
            //解析DownloadCode字段
            if (!BaseUtil.isEmpty(jo.get("DownloadCode"))) {
                this.DownloadCode = jo.get("DownloadCode").getAsString();
            }
        }
    }

    public EnumResultStatus getStatus() {
        return Status;
    }

    public void setStatus(EnumResultStatus status) {
        Status = status;
    }

    public String getDownloadUrl() {
        return DownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        DownloadUrl = downloadUrl;
    }

    public String getDownloadCode() {
        return DownloadCode;
    }

    public void setDownloadCode(String downloadCode) {
        DownloadCode = downloadCode;
    }

    @Override
    public String toString() {
        return "RespDownload{" +
                "Status=" + Status +
                ", DownloadUrl='" + DownloadUrl + '\'' +
                ", DownloadCode='" + DownloadCode + '\'' +
                '}';
    }
}
