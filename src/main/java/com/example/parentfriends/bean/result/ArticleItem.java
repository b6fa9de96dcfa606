/*
 * Models one article row in a multi-type list. Fields are filled from a JSON string, and
 * getItemType reports the article's display kind so the list adapter can pick a layout for each
 * row. The JSON constructor copies each known key only when it passes BaseUtil.isEmpty, so absent
 * keys leave Java defaults. ArticleShow matters most, because getItemType reads it directly.
 */
package com.example.parentfriends.bean.result;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.parentfriends.bean.enums.EnumArticleShow;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;
import com.google.gson.JsonObject;

/**
 * @Description 文章Item：不同类型文章显示结构不同
 */
public class ArticleItem implements MultiItemEntity {
    /**
     * Three int type codes, 0, 1 and 2; getItemType returns ArticleShow.getValue(), not one of
     * these constants directly.
     */
    public final static int IMG_TEXT = 0;
    public final static int TEXT = 1;
    public final static int IMG = 2;

    private long ArticleInfoId;         //文章id
    private String BizName;                 //公众号名称
    private String ArticleTitle;            //文章标题
    private String IconUrl;                 //公众号头像
    private String RecWords;                //简介描述
    private String ArticleUrl;              //文章Url
    /**
     * Mapped from a string JSON value by EnumArticleShow.get; its getValue() is the item type the
     * list adapter receives.
     */
    private EnumArticleShow ArticleShow;    //文章类型枚举
    private boolean IsOriginal;             //是否是原创文章
    private int ReadNum;                    //阅读数目
    private int LikeNum;                    //点赞数目
    private int CommentNum;                 //评论数目
    private String InsertDate;              //显示日期
    /**
     * A boxed Long, so it stays null when the JSON has no InsertTime, while the primitive id and
     * counts fall back to 0.
     */
    private Long InsertTime;                //文章时间
    private String ChannelName;               //栏目描述

    public ArticleItem() {
    }

    /**
     * Parses the text once with GsonUtil.getJsonValue, then copies each known key into its field
     * by exact, case-sensitive name. For input {"ArticleInfoId":12,"ReadNum":3}, ArticleInfoId
     * becomes 12 and ReadNum 3, while LikeNum stays 0 and ArticleShow stays null.
     */
    public ArticleItem(String s) {
        JsonObject js = GsonUtil.getJsonValue(s);
        if (!BaseUtil.isEmpty(js.get("ArticleInfoId")))
            ArticleInfoId = js.get("ArticleInfoId").getAsLong();
        if (!BaseUtil.isEmpty(js.get("BizName")))
            BizName = js.get("BizName").getAsString();
        if (!BaseUtil.isEmpty(js.get("ArticleTitle")))
            ArticleTitle = js.get("ArticleTitle").getAsString();
        if (!BaseUtil.isEmpty(js.get("IconUrl")))
            IconUrl = js.get("IconUrl").getAsString();
        if (!BaseUtil.isEmpty(js.get("RecWords")))
            RecWords = js.get("RecWords").getAsString();
        if (!BaseUtil.isEmpty(js.get("ArticleUrl")))
            ArticleUrl = js.get("ArticleUrl").getAsString();
        // The value is taken with getAsString before the enum lookup, so a JSON number such as 1
        // is passed on as "1".
        if (!BaseUtil.isEmpty(js.get("ArticleShow")))
            ArticleShow =EnumArticleShow.get(js.get("ArticleShow").getAsString());
        if (!BaseUtil.isEmpty(js.get("IsOriginal")))
            IsOriginal = js.get("IsOriginal").getAsBoolean();
        if (!BaseUtil.isEmpty(js.get("ReadNum")))
            ReadNum = js.get("ReadNum").getAsInt();
        if (!BaseUtil.isEmpty(js.get("LikeNum")))
            LikeNum = js.get("LikeNum").getAsInt();
        if (!BaseUtil.isEmpty(js.get("CommentNum")))
            CommentNum = js.get("CommentNum").getAsInt();
        if (!BaseUtil.isEmpty(js.get("InsertDate")))
            InsertDate = js.get("InsertDate").getAsString();
        // Gson reads a JSON number or a numeric string as a long here, and the result is stored
        // boxed.
        if (!BaseUtil.isEmpty(js.get("InsertTime")))
            InsertTime = js.get("InsertTime").getAsLong();
        if (!BaseUtil.isEmpty(js.get("ChannelName")))
            ChannelName = js.get("ChannelName").getAsString();
    }

    public long getArticleInfoId() {
        return ArticleInfoId;
    }

    public void setArticleInfoId(long articleInfoId) {
        ArticleInfoId = articleInfoId;
    }

    public String getBizName() {
        return BizName;
    }

    public void setBizName(String bizName) {
        BizName = bizName;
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

    public String getRecWords() {
        return RecWords;
    }

    public void setRecWords(String recWords) {
        RecWords = recWords;
    }

    public String getArticleUrl() {
        return ArticleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        ArticleUrl = articleUrl;
    }

    public EnumArticleShow getArticleShow() {
        return ArticleShow;
    }

    public void setArticleShow(EnumArticleShow articleShow) {
        ArticleShow = articleShow;
    }

    /**
     * The getter and setter drop the Is prefix of IsOriginal, so JavaBean-style tools see this
     * property as "original".
     */
    public boolean isOriginal() {
        return IsOriginal;
    }

    public void setOriginal(boolean original) {
        IsOriginal = original;
    }

    public int getReadNum() {
        return ReadNum;
    }

    public void setReadNum(int readNum) {
        ReadNum = readNum;
    }

    public int getLikeNum() {
        return LikeNum;
    }

    public void setLikeNum(int likeNum) {
        LikeNum = likeNum;
    }

    public int getCommentNum() {
        return CommentNum;
    }

    public void setCommentNum(int commentNum) {
        CommentNum = commentNum;
    }

    public String getInsertDate() {
        return InsertDate;
    }

    public void setInsertDate(String insertDate) {
        InsertDate = insertDate;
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

    @Override
    public String toString() {
        return "ArticleItem{" +
                "ArticleInfoId=" + ArticleInfoId +
                ", BizName='" + BizName + '\'' +
                ", ArticleTitle='" + ArticleTitle + '\'' +
                ", IconUrl='" + IconUrl + '\'' +
                ", RecWords='" + RecWords + '\'' +
                ", ArticleUrl='" + ArticleUrl + '\'' +
                ", ArticleShow=" + ArticleShow +
                ", IsOriginal=" + IsOriginal +
                ", ReadNum=" + ReadNum +
                ", LikeNum=" + LikeNum +
                ", CommentNum=" + CommentNum +
                ", InsertDate='" + InsertDate + '\'' +
                ", InsertTime=" + InsertTime +
                ", ChannelName='" + ChannelName + '\'' +
                '}';
    }

    @Override
    public int getItemType() {
        // Precondition: ArticleShow must be set, from the JSON or through setArticleShow, before
        // the adapter asks for the type, because getValue() is called on it with no null check.
        return ArticleShow.getValue();//返回的是文章类型
    }
}
