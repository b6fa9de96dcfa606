/*
 * Turns a version-check reply into a status plus three optional values: whether a new version
 * exists, whether it is forced, and a content string. The JSON constructor resolves Status first,
 * using FAIL when it is empty and calling Constant.signOut on UNAUTHORIZED. It reads the three
 * values only on SUCCESS, and reads each one only if it is present, so any value the reply omits
 * stays null. The constructors that take no JSON just set fields, and the setters can overwrite
 * them afterwards.
 */
package com.example.parentfriends.bean.result;

import com.example.parentfriends.base.Constant;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;
import com.google.gson.JsonObject;

public class RespCheckVersion {
    private EnumResultStatus Status;
    /**
     * Boxed Boolean, so null means the reply did not carry the flag; using it directly in an if
     * condition unboxes it and throws NullPointerException when null.
     */
    private Boolean HasNewVersion;
    /**
     * Null on any non-SUCCESS status, not false, so check getStatus before relying on it.
     */
    private Boolean IsForce;
    private String Content;

    public RespCheckVersion() {
    }

    public RespCheckVersion(EnumResultStatus status) {
        this.Status = status;
    }

    public RespCheckVersion(String json) {
        JsonObject jo = GsonUtil.getJsonValue(json);
        //解析Status字段
        if (!BaseUtil.isEmpty(jo.get("Status"))) {
            this.Status = EnumResultStatus.get(jo.get("Status").getAsString());
            //如果状态码为UNAUTHORIZED则需要退出登录
            if (this.Status == EnumResultStatus.UNAUTHORIZED) {
                Constant.signOut();
            }
        } else {
            // A missing Status becomes FAIL, so none of the fields below are read.
            this.Status = EnumResultStatus.FAIL;
        }
        //检查更新成功需要获取其余数据
        if (this.Status == EnumResultStatus.SUCCESS) {
            //解析HasNewVersion字段
            if (!BaseUtil.isEmpty(jo.get("HasNewVersion"))) {
                this.HasNewVersion = jo.get("HasNewVersion").getAsBoolean();
            }
            //解析IsForce字段
            if (!BaseUtil.isEmpty(jo.get("IsForce"))) {
                this.IsForce = jo.get("IsForce").getAsBoolean();
            }
            //解析Content字段
            if (!BaseUtil.isEmpty(jo.get("Content"))) {
                this.Content = jo.get("Content").getAsString();
            }
        }
    }

    public EnumResultStatus getStatus() {
        return Status;
    }

    public void setStatus(EnumResultStatus status) {
        Status = status;
    }

    public Boolean getHasNewVersion() {
        return HasNewVersion;
    }

    public void setHasNewVersion(Boolean hasNewVersion) {
        HasNewVersion = hasNewVersion;
    }

    /**
     * Reads the IsForce field under the name getForce; setForce writes the same field.
     */
    public Boolean getForce() {
        return IsForce;
    }

    public void setForce(Boolean force) {
        IsForce = force;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    @Override
    public String toString() {
        return "RespCheckVersion{" +
                "Status=" + Status +
                ", HasNewVersion=" + HasNewVersion +
                ", IsForce=" + IsForce +
                ", Content='" + Content + '\'' +
                '}';
    }
}
