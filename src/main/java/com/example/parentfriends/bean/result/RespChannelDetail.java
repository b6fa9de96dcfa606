/*
 * Parses a channel-detail response into a status plus the channel's id, name, icon, description
 * and article count. Status is read first, as in the other response classes: no Status gives FAIL,
 * UNAUTHORIZED calls Constant.signOut() during construction, and the channel keys are copied only
 * under SUCCESS. The status-only constructor builds a result without a response body.
 */
package com.example.parentfriends.bean.result;

import com.example.parentfriends.base.Constant;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;
import com.google.gson.JsonObject;

/**
 * 频道详情接口返回信息
 *
 */
public class RespChannelDetail {
    // 状态
    private EnumResultStatus Status;
    // 频道Id
    private long ChannelInfoId;
    // 频道名称
    private String ChannelName;
    // 频道图标
    private String ChannelIcon;
    // 频道描述
    private String ChannelDesc;
    // 文章数量
    private Integer ArticleNum;

    public RespChannelDetail() {
    }

    public RespChannelDetail(EnumResultStatus status) {
        Status = status;
    }

    /**
     * ChannelInfoId falls back to 0 when absent. ArticleNum is boxed and stays null, so a count
     * the server did not send is distinct from a count of zero.
     */
    public RespChannelDetail(String val) {
        JsonObject object = GsonUtil.getJsonValue(val);

        if (!BaseUtil.isEmpty(object.get("Status"))) {
            Status = EnumResultStatus.get(object.get("Status").getAsString());
            if (Status == EnumResultStatus.UNAUTHORIZED) {
                Constant.signOut();
            }
        } else {
            Status = EnumResultStatus.FAIL;
        }

        // Under any status other than SUCCESS, every channel field keeps its default, so callers
        // should check getStatus() first.
        if (Status == EnumResultStatus.SUCCESS) {
            if (!BaseUtil.isEmpty(object.get("ChannelInfoId"))) {
                this.ChannelInfoId = object.get("ChannelInfoId").getAsLong();
            }
            if (!BaseUtil.isEmpty(object.get("ChannelName"))) {
                this.ChannelName = object.get("ChannelName").getAsString();
            }
            if (!BaseUtil.isEmpty(object.get("ChannelIcon"))) {
                this.ChannelIcon = object.get("ChannelIcon").getAsString();
            }
            if (!BaseUtil.isEmpty(object.get("ChannelDesc"))) {
                this.ChannelDesc = object.get("ChannelDesc").getAsString();
            }
            if (!BaseUtil.isEmpty(object.get("ArticleNum"))) {
                // getAsInt on a non-numeric string makes Gson throw and aborts construction
                // instead of leaving ArticleNum null.
                this.ArticleNum = object.get("ArticleNum").getAsInt();
            }
        }
    }

    public EnumResultStatus getStatus() {
        return Status;
    }

    public void setStatus(EnumResultStatus status) {
        Status = status;
    }

    public long getChannelInfoId() {
        return ChannelInfoId;
    }

    public void setChannelInfoId(long channelInfoId) {
        ChannelInfoId = channelInfoId;
    }

    public String getChannelName() {
        return ChannelName;
    }

    public void setChannelName(String channelName) {
        ChannelName = channelName;
    }

    public String getChannelIcon() {
        return ChannelIcon;
    }

    public void setChannelIcon(String channelIcon) {
        ChannelIcon = channelIcon;
    }

    public String getChannelDesc() {
        return ChannelDesc;
    }

    public void setChannelDesc(String channelDesc) {
        ChannelDesc = channelDesc;
    }

    public Integer getArticleNum() {
        return ArticleNum;
    }

    public void setArticleNum(Integer articleNum) {
        ArticleNum = articleNum;
    }

    @Override
    public String toString() {
        // ArticleNum prints as null when it is absent, while ChannelInfoId prints 0 in the same
        // case.
        return "RespChannelDetail{" +
                "Status=" + Status +
                ", ChannelInfoId=" + ChannelInfoId +
                ", ChannelName='" + ChannelName + '\'' +
                ", ChannelIcon='" + ChannelIcon + '\'' +
                ", ChannelDesc='" + ChannelDesc + '\'' +
                ", ArticleNum=" + ArticleNum +
                '}';
    }
}
