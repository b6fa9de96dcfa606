/*
 * Holds one saved entry of the user's collection. It is filled either through setters or by the
 * constructor that parses a JSON string key by key. Each field is copied only when
 * BaseUtil.isEmpty rejects the element, so absent keys leave Java defaults: 0 for RecordId and
 * null for the boxed and String fields. It implements the adapter library's MultiItemEntity, whose
 * getItemType lets a multi-type list choose a row layout from StoreType. The two boolean flags
 * carry list-screen state that JSON never sets.
 */
package com.example.parentfriends.bean.result;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.parentfriends.bean.enums.EnumStoreType;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;
import com.google.gson.JsonObject;

/**
 * 简述：用户收藏整理
 */

public class StoredItem implements MultiItemEntity {

    //收藏类型（专辑 文章）
    public final static int TOPIC = 1;
    /**
     * Item-type codes for the two stored kinds. getItemType does not read them; it returns
     * EnumStoreType's own value, so a layout registered under these numbers matches only where the
     * enum uses the same numbers.
     */
    public final static int ARTICLE = 2;

    /**
     * Primitive, so a record without RecordId reads as 0 rather than null.
     */
    private long RecordId;
    private EnumStoreType StoreType;
    private String IconUrl;
    /**
     * Boxed, unlike RecordId, so a missing CurrentId or ArticleTime stays null, and unboxing it
     * into a long throws NullPointerException.
     */
    private Long CurrentId;
    private String CurrentTag;
    private String CurrentTitle;
    private String CurrentDesc;
    private String CurrentUrl;
    private String StoredDate;
    private Long ArticleTime;
    private String ChannelName;//频道
    private String RecWords;

    //编辑页面左滑展开状态
    private boolean isOpenLeft;
    /**
     * Selection flag for the edit screen. It is false by default, is never filled from JSON, and
     * is reported by toString along with isOpenLeft.
     */
    private boolean isCheck;


    @Override
    public int getItemType() {
        // Dereferences StoreType directly, so StoreType must be set, from JSON or setStoreType,
        // before an adapter asks for the type. After the no-arg constructor with no setter call,
        // this throws NullPointerException.
        return getStoreType().getValue();
    }

    public StoredItem() {
    }

    public boolean isOpenLeft() {
        return isOpenLeft;
    }

    public void setOpenLeft(boolean openLeft) {
        isOpenLeft = openLeft;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * Parses jsonStr with GsonUtil and copies each known key in turn, ignoring keys not listed. A
     * present value of the wrong shape makes Gson's getAsLong or getAsString throw, so no object
     * is produced.
     */
    public StoredItem(String jsonStr) {
        JsonObject json = GsonUtil.getJsonValue(jsonStr);
        if (!BaseUtil.isEmpty(json.get("RecordId"))) {
            this.RecordId = (json.get("RecordId").getAsLong());
        }
        if (!BaseUtil.isEmpty(json.get("StoreType"))) {
            // Gson's getAsString turns a numeric primitive such as 1 into the text "1", so a
            // number or a string both reach EnumStoreType.get as text.
            StoreType = (EnumStoreType.get(json.get("StoreType").getAsString()));
        }
        if (!BaseUtil.isEmpty(json.get("CurrentId"))) {
            this.CurrentId = (json.get("CurrentId").getAsLong());
        }
        if (!BaseUtil.isEmpty(json.get("CurrentTitle"))) {
            this.CurrentTitle = (json.get("CurrentTitle").getAsString());
        }
        if (!BaseUtil.isEmpty(json.get("IconUrl"))) {
            this.IconUrl = (json.get("IconUrl").getAsString());
        }
        if (!BaseUtil.isEmpty(json.get("CurrentDesc"))) {
            this.CurrentDesc = (json.get("CurrentDesc").getAsString());
        }
        if (!BaseUtil.isEmpty(json.get("StoredDate"))) {
            this.StoredDate = (json.get("StoredDate").getAsString());
        }
        if (!BaseUtil.isEmpty(json.get("CurrentTag"))) {
            this.CurrentTag = (json.get("CurrentTag").getAsString());
        }
        if (!BaseUtil.isEmpty(json.get("CurrentUrl"))) {
            this.CurrentUrl = (json.get("CurrentUrl").getAsString());
        }
        if (!BaseUtil.isEmpty(json.get("ArticleTime"))) {
            // Stored as the raw long from JSON, with no unit or date conversion applied here.
            this.ArticleTime = json.get("ArticleTime").getAsLong();
        }
        if (!BaseUtil.isEmpty(json.get("ChannelName"))) {
            this.ChannelName = json.get("ChannelName").getAsString();
        }
        if (!BaseUtil.isEmpty(json.get("RecWords"))) {
            this.RecWords = json.get("RecWords").getAsString();
        }
    }

    public long getRecordId() {
        return RecordId;
    }

    public void setRecordId(long recordId) {
        RecordId = recordId;
    }

    public EnumStoreType getStoreType() {
        return StoreType;
    }

    public void setStoreType(EnumStoreType storeType) {
        StoreType = storeType;
    }

    public Long getCurrentId() {
        return CurrentId;
    }

    public void setCurrentId(Long currentId) {
        CurrentId = currentId;
    }

    public String getCurrentTitle() {
        return CurrentTitle;
    }

    public void setCurrentTitle(String currentTitle) {
        CurrentTitle = currentTitle;
    }

    public String getIconUrl() {
        return IconUrl;
    }

    public void setIconUrl(String iconUrl) {
        IconUrl = iconUrl;
    }

    public String getCurrentDesc() {
        return CurrentDesc;
    }

    public void setCurrentDesc(String currentDesc) {
        CurrentDesc = currentDesc;
    }

    public String getStoredDate() {
        return StoredDate;
    }

    public void setStoredDate(String storedDate) {
        StoredDate = storedDate;
    }

    public String getCurrentTag() {
        return CurrentTag;
    }

    public void setCurrentTag(String currentTag) {
        CurrentTag = currentTag;
    }

    public String getCurrentUrl() {
        return CurrentUrl;
    }

    public void setCurrentUrl(String currentUrl) {
        CurrentUrl = currentUrl;
    }

    public Long getArticleTime() {
        return ArticleTime;
    }

    public void setArticleTime(Long articleTime) {
        ArticleTime = articleTime;
    }

    public String getChannelName() {
        return ChannelName;
    }

    public void setChannelName(String channelName) {
        ChannelName = channelName;
    }

    public String getRecWords() {
        return RecWords;
    }

    public void setRecWords(String recWords) {
        RecWords = recWords;
    }

    @Override
    public String toString() {
        return "StoredItem{" +
                "RecordId=" + RecordId +
                ", StoreType=" + StoreType +
                ", CurrentId=" + CurrentId +
                ", CurrentTitle='" + CurrentTitle + '\'' +
                ", IconUrl='" + IconUrl + '\'' +
                ", CurrentDesc='" + CurrentDesc + '\'' +
                ", StoredDate='" + StoredDate + '\'' +
                ", CurrentTag='" + CurrentTag + '\'' +
                ", CurrentUrl='" + CurrentUrl + '\'' +
                ", ArticleTime=" + ArticleTime +
                ", ChannelName='" + ChannelName + '\'' +
                ", RecWords='" + RecWords + '\'' +
                ", isOpenLeft=" + isOpenLeft +
                ", isCheck=" + isCheck +
                '}';
    }
}
