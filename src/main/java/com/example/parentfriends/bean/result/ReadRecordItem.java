/*
 * Holds one entry of an article reading history and also serves as a multi-type list item for the
 * BaseRecyclerViewAdapterHelper library through MultiItemEntity. The JSON constructor fills the
 * record id, the read date and the article fields from keys whose element passes the
 * BaseUtil.isEmpty check, and it converts ArticleShow through EnumArticleShow.get. getItemType
 * then turns that ArticleShow into the view type the adapter uses to choose a layout. ArticleShow
 * must therefore be set, either from JSON or with setArticleShow, before the item reaches the
 * adapter.
 */
package com.example.parentfriends.bean.result;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.parentfriends.bean.enums.EnumArticleShow;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;
import com.google.gson.JsonObject;

public class ReadRecordItem implements MultiItemEntity {
    /**
     * 三种文章展现方式
     */
    public static final int IMG_TEXT = 0;//图文
    public static final int TEXT = 1;    //文本
    public static final int IMG = 2;    //图片

    /**
     * ArticleReadRecordId identifies this reading entry and is separate from ArticleId, which
     * identifies the article.
     */
    private long ArticleReadRecordId;
    private long ArticleId;
    private String ArticleTitle;
    private String IconUrl;
    private String ArticleUrl;
    /**
     * ArticleDate and ReadDate are kept as the raw strings from the JSON, and no parsing or
     * ordering happens here.
     */
    private String ArticleDate;
    private String ReadDate;
    /**
     * This field drives getItemType. It stays null when the ArticleShow element is skipped.
     */
    private EnumArticleShow ArticleShow;
    /**
     * This is a boxed Long, so a skipped ArticleTime stays null rather than 0.
     */
    private Long ArticleTime;
    private String ChannelName;
    private String RecWords;

    /**
     * Requires ArticleShow to be non-null, because getValue is called on it directly. The number
     * returned is whatever EnumArticleShow.getValue gives for this item's display style.
     */
    @Override
    public int getItemType() {
        return getArticleShow().getValue();
    }

    public ReadRecordItem() {
    }

    /**
     * Only elements that pass the isEmpty check overwrite the defaults. If every element is
     * skipped, the object is the same as one built by the no-argument constructor.
     */
    public ReadRecordItem(String jsonValue){
        JsonObject json = GsonUtil.getJsonValue(jsonValue);
        if (!BaseUtil.isEmpty(json.get("ArticleReadRecordId"))) {
            ArticleReadRecordId = json.get("ArticleReadRecordId").getAsLong();
        }
        if (!BaseUtil.isEmpty(json.get("ArticleId"))) {
            ArticleId = json.get("ArticleId").getAsLong();
        }
        if (!BaseUtil.isEmpty(json.get("ArticleTitle"))) {
            ArticleTitle = json.get("ArticleTitle").getAsString();
        }
        if (!BaseUtil.isEmpty(json.get("IconUrl"))) {
            IconUrl = json.get("IconUrl").getAsString();
        }
        if (!BaseUtil.isEmpty(json.get("ArticleUrl"))) {
            ArticleUrl = json.get("ArticleUrl").getAsString();
        }
        if (!BaseUtil.isEmpty(json.get("ArticleDate"))) {
            ArticleDate = json.get("ArticleDate").getAsString();
        }
        if (!BaseUtil.isEmpty(json.get("ReadDate"))) {
            ReadDate = json.get("ReadDate").getAsString();
        }
        if (!BaseUtil.isEmpty(json.get("ArticleShow"))) {
            // The display style is passed to EnumArticleShow.get as text, so a numeric 0 arrives
            // as "0". The result is stored without any check and later decides getItemType.
            ArticleShow = EnumArticleShow.get(json.get("ArticleShow").getAsString());
        }
        if (!BaseUtil.isEmpty(json.get("ArticleTime"))) {
            ArticleTime = json.get("ArticleTime").getAsLong();
        }
        if (!BaseUtil.isEmpty(json.get("ChannelName"))) {
            ChannelName = json.get("ChannelName").getAsString();
        }
        if (!BaseUtil.isEmpty(json.get("RecWords"))) {
            RecWords = json.get("RecWords").getAsString();
        }
    }

    public long getArticleReadRecordId() {
        return ArticleReadRecordId;
    }

    public void setArticleReadRecordId(long articleReadRecordId) {
        ArticleReadRecordId = articleReadRecordId;
    }

    public long getArticleId() {
        return ArticleId;
    }

    public void setArticleId(long articleId) {
        ArticleId = articleId;
    }

    public String getArticleTitle() {
        return ArticleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        ArticleTitle = articleTitle;
    }

    public String getIconUrl() {
        return IconUrl;
    }

    public void setIconUrl(String iconUrl) {
        IconUrl = iconUrl;
    }

    public String getArticleUrl() {
        return ArticleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        ArticleUrl = articleUrl;
    }

    public String getArticleDate() {
        return ArticleDate;
    }

    public void setArticleDate(String articleDate) {
        ArticleDate = articleDate;
    }

    public String getReadDate() {
        return ReadDate;
    }

    public void setReadDate(String readDate) {
        ReadDate = readDate;
    }

    public EnumArticleShow getArticleShow() {
        return ArticleShow;
    }

    public void setArticleShow(EnumArticleShow articleShow) {
        ArticleShow = articleShow;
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

    /**
     * ArticleShow prints through the enum's own toString, and ArticleTime prints as "null" when it
     * is unset.
     */
    @Override
    public String toString() {
        return "ReadRecordItem{" +
                "ArticleReadRecordId=" + ArticleReadRecordId +
                ", ArticleId=" + ArticleId +
                ", ArticleTitle='" + ArticleTitle + '\'' +
                ", IconUrl='" + IconUrl + '\'' +
                ", ArticleUrl='" + ArticleUrl + '\'' +
                ", ArticleDate='" + ArticleDate + '\'' +
                ", ReadDate='" + ReadDate + '\'' +
                ", ArticleShow=" + ArticleShow +
                ", ArticleTime=" + ArticleTime +
                ", ChannelName='" + ChannelName + '\'' +
                ", RecWords='" + RecWords + '\'' +
                '}';
    }
}
