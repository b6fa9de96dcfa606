/*
 * Represents one row of a mixed list that is either an article or a topic, with ItemType telling
 * which. getItemType fulfils the MultiItemEntity contract, so a multi-type adapter from the same
 * library can ask each row for its kind. Each constructor fills only its own group of fields and
 * leaves the other group at Java defaults: 0 for the numbers, null for the objects. Plain getters
 * and setters expose the fields, and toString prints both groups whatever the kind.
 */
package com.example.parentfriends.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class TopicArticleItem implements MultiItemEntity {
    /**
     * Meant to hold ARTICLE or TOPIC, but nothing here checks it; the value passed to a
     * constructor or to setItemType is returned by getItemType as is.
     */
    private int ItemType;
    public static final int ARTICLE = 1;
    public static final int TOPIC = 2;
    //Article
    private long ArticleInfoId;
    private String ArticleTitle;
    private String IconUrl;
    private String InsertDate;
    private String ArticleUrl;
    /**
     * A boxed Long, unlike the primitive ids, so it is null for topic items and for articles built
     * with null; unboxing it to long would then throw NullPointerException.
     */
    private Long InsertTime;
    private String ChannelName;
    private String RecWords;
    //Topic
    private long TopicInfoId;
    private String TopicTitle;
    private String TopicImg;
    private String TopicTag;
    private int ArticleNum;
    private int ReadNum;
    private String TopicDesc;

    /**
     * The article constructor takes nine parameters and the topic constructor eight, and that
     * count is how the two overloads are told apart. ItemType is not set automatically, so the
     * caller decides which kind the row reports.
     */
    public TopicArticleItem(int ItemType, long ArticleInfoId, String ArticleTitle,
                            String IconUrl, String InsertDate, String ArticleUrl, Long InsertTime, String ChannelName,
                            String RecWords) {
        this.ItemType = ItemType;
        this.ArticleInfoId = ArticleInfoId;
        this.ArticleTitle = ArticleTitle;
        this.IconUrl = IconUrl;
        this.InsertDate = InsertDate;
        this.ArticleUrl = ArticleUrl;
        this.InsertTime = InsertTime;
        this.ChannelName = ChannelName;
        this.RecWords = RecWords;
    }

    /**
     * The topic constructor leaves the article fields unset, so ArticleInfoId reads 0 and
     * ArticleTitle, ArticleUrl and InsertTime read null.
     */
    public TopicArticleItem(int ItemType, long TopicInfoId, String TopicTitle, String TopicImg,
                            String TopicTag, int ArticleNum, int ReadNum, String TopicDesc) {
        this.ItemType = ItemType;
        this.TopicInfoId = TopicInfoId;
        this.TopicTitle = TopicTitle;
        this.TopicImg = TopicImg;
        this.TopicTag = TopicTag;
        this.ArticleNum = ArticleNum;
        this.ReadNum = ReadNum;
        this.TopicDesc = TopicDesc;
    }

    /**
     * Returns the stored kind unchanged, e.g. 1 for an item built with ARTICLE.
     */
    @Override
    public int getItemType() {
        return ItemType;
    }

    public String getArticleUrl() {
        return ArticleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        ArticleUrl = articleUrl;
    }

    /**
     * Changing the kind neither clears nor fills either field group, so switching an article to
     * TOPIC leaves the topic fields at their defaults.
     */
    public void setItemType(int itemType) {
        ItemType = itemType;
    }

    public long getArticleInfoId() {
        return ArticleInfoId;
    }

    public void setArticleInfoId(long articleInfoId) {
        ArticleInfoId = articleInfoId;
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

    public String getInsertDate() {
        return InsertDate;
    }

    public void setInsertDate(String insertDate) {
        InsertDate = insertDate;
    }

    public long getTopicInfoId() {
        return TopicInfoId;
    }

    public void setTopicInfoId(long topicInfoId) {
        TopicInfoId = topicInfoId;
    }

    public String getTopicTitle() {
        return TopicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        TopicTitle = topicTitle;
    }

    public String getTopicImg() {
        return TopicImg;
    }

    public void setTopicImg(String topicImg) {
        TopicImg = topicImg;
    }

    public String getTopicTag() {
        return TopicTag;
    }

    public void setTopicTag(String topicTag) {
        TopicTag = topicTag;
    }

    public int getArticleNum() {
        return ArticleNum;
    }

    public void setArticleNum(int articleNum) {
        ArticleNum = articleNum;
    }

    public int getReadNum() {
        return ReadNum;
    }

    public void setReadNum(int readNum) {
        ReadNum = readNum;
    }

    public String getTopicDesc() {
        return TopicDesc;
    }

    public void setTopicDesc(String topicDesc) {
        TopicDesc = topicDesc;
    }

    public Long getInsertTime() {
        return InsertTime;
    }

    public void setInsertTime(Long insertTime) {
        InsertTime = insertTime;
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
        // Prints article and topic fields together, so for a topic item the article entries show 0
        // or null, and the reverse holds for an article.
        return "TopicArticleItem{" +
                "ItemType=" + ItemType +
                ", ArticleInfoId=" + ArticleInfoId +
                ", ArticleTitle='" + ArticleTitle + '\'' +
                ", IconUrl='" + IconUrl + '\'' +
                ", InsertDate='" + InsertDate + '\'' +
                ", ArticleUrl='" + ArticleUrl + '\'' +
                ", InsertTime=" + InsertTime +
                ", ChannelName='" + ChannelName + '\'' +
                ", RecWords='" + RecWords + '\'' +
                ", TopicInfoId=" + TopicInfoId +
                ", TopicTitle='" + TopicTitle + '\'' +
                ", TopicImg='" + TopicImg + '\'' +
                ", TopicTag='" + TopicTag + '\'' +
                ", ArticleNum=" + ArticleNum +
                ", ReadNum=" + ReadNum +
                ", TopicDesc='" + TopicDesc + '\'' +
                '}';
    }
}
