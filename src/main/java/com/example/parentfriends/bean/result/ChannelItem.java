/*
 * Models one channel built from a JSON string, whose identity is its id alone. Two items with the
 * same ChannelInfoId are equal and hash alike, so hash sets and list lookups treat them as one
 * channel even when their names or counts differ. The JSON constructor copies each key that passes
 * BaseUtil.isEmpty. isAll is never read from JSON and is set only through setAll.
 */
package com.example.parentfriends.bean.result;

import com.example.parentfriends.bean.enums.EnumChannelType;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;
import com.google.gson.JsonObject;

import java.util.Objects;

public class ChannelItem {
    private long ChannelInfoId;             //栏目ID
    private String ChannelName;             //栏目名称
    private String ChannelIcon;             //栏目图标
    private String ChannelDesc;             //栏目描述
    /**
     * ArticleNum and ChannelLevel are boxed Integers, so they stay null when the JSON lacks them,
     * while ChannelInfoId falls back to 0.
     */
    private Integer ArticleNum;             //文章数目
    private Integer ChannelLevel;
    private EnumChannelType ChannelType;    //栏目类型
    /**
     * Not part of the JSON. It defaults to false and plays no part in equals or hashCode.
     */
    private boolean isAll;                  //是否时全部栏目

    public ChannelItem() {
    }

    /**
     * ChannelType is read as a string and mapped with EnumChannelType.get. Example:
     * {"ChannelInfoId":3,"ArticleNum":10} gives id 3 and ArticleNum 10, with ChannelLevel and
     * ChannelType left null.
     */
    public ChannelItem(String str) {
        JsonObject js = GsonUtil.getJsonValue(str);
        if (!BaseUtil.isEmpty(js.get("ChannelInfoId")))
            ChannelInfoId = js.get("ChannelInfoId").getAsLong();
        if (!BaseUtil.isEmpty(js.get("ChannelName")))
            ChannelName = js.get("ChannelName").getAsString();
        if (!BaseUtil.isEmpty(js.get("ChannelIcon")))
            ChannelIcon = js.get("ChannelIcon").getAsString();
        if (!BaseUtil.isEmpty(js.get("ChannelDesc")))
            ChannelDesc = js.get("ChannelDesc").getAsString();
        if (!BaseUtil.isEmpty(js.get("ArticleNum")))
            ArticleNum = js.get("ArticleNum").getAsInt();
        if (!BaseUtil.isEmpty(js.get("ChannelLevel")))
            ChannelLevel = js.get("ChannelLevel").getAsInt();
        if (!BaseUtil.isEmpty(js.get("ChannelType")))
            ChannelType = EnumChannelType.get(js.get("ChannelType").getAsString());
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

    public boolean isAll() {
        return isAll;
    }

    public void setAll(boolean all) {
        isAll = all;
    }

    public Integer getChannelLevel() {
        return ChannelLevel;
    }

    public void setChannelLevel(Integer channelLevel) {
        ChannelLevel = channelLevel;
    }

    public EnumChannelType getChannelType() {
        return ChannelType;
    }

    public void setChannelType(EnumChannelType channelType) {
        ChannelType = channelType;
    }

    @Override
    public boolean equals(Object object) {

        if (this == object) return true;

        // Compares exact classes, so a subclass instance never equals a ChannelItem, even when the
        // ids match.
        if (object == null || getClass() != object.getClass()) return false;

        ChannelItem that = (ChannelItem) object;

        // Only the id counts: items with id 3 named A and B are equal, while ids 3 and 4 are not
        // equal, whatever else they share.
        return ChannelInfoId == that.ChannelInfoId;
    }

    /**
     * 重写hashCode()方法，确保判断重复元素不会出问题
     * 判断是不是同一个对象的规则
     */
    @Override
    public int hashCode() {
        // Hashes the single field that equals compares, so equal items always land in the same
        // hash bucket.
        return Objects.hash(ChannelInfoId);
    }

    @Override
    public String toString() {
        return "ChannelItem{" +
                "ChannelInfoId=" + ChannelInfoId +
                ", ChannelName='" + ChannelName + '\'' +
                ", ChannelIcon='" + ChannelIcon + '\'' +
                ", ChannelDesc='" + ChannelDesc + '\'' +
                ", ArticleNum=" + ArticleNum +
                ", ChannelLevel=" + ChannelLevel +
                ", ChannelType=" + ChannelType +
                ", isAll=" + isAll +
                '}';
    }
}
