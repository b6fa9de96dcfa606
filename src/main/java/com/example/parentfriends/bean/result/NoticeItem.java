/*
 * Holds one notice shown to the user: its type, title and content, a nickname and face image, an
 * optional linked article with its title, icon and URL, a read flag and an insert date. The JSON
 * constructor parses the string with GsonUtil.getJsonValue and copies each key only when
 * BaseUtil.isEmpty returns false for its element. Fields whose element is skipped stay at 0, false
 * or null. NoticeType is the only field that is converted, through EnumNoticeType.get. The getters
 * and setters pass values straight through, and toString lists every field.
 */
package com.example.parentfriends.bean.result;

import com.example.parentfriends.bean.enums.EnumNoticeType;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;
import com.google.gson.JsonObject;

/**
 * 【通知】
 */
public class NoticeItem {
    private long SystemNoticeId;
    private EnumNoticeType NoticeType;
    private String NoticeTitle;
    private String NoticeContent;
    private String Nickname;
    private String FaceUrl;
    /**
     * This is a boxed Long, so a notice whose ArticleId element is skipped keeps null here.
     * Callers can test for a linked article with a null check instead of comparing with 0, but
     * unboxing that null into a long throws.
     */
    private Long ArticleId;
    private String ArticleTitle;
    private String IconUrl;
    private String ArticleUrl;
    /**
     * If the IsRead element is skipped, the notice counts as unread, since the primitive defaults
     * to false.
     */
    private boolean IsRead;
    private String InsertDate;

    public NoticeItem() {
    }

    public NoticeItem(String jsonValue){
        JsonObject json = GsonUtil.getJsonValue(jsonValue);
        if (!BaseUtil.isEmpty(json.get("SystemNoticeId"))) {
            SystemNoticeId = json.get("SystemNoticeId").getAsLong();
        }
        if (!BaseUtil.isEmpty(json.get("NoticeType"))) {
            // The type arrives as a JSON primitive and is passed to EnumNoticeType.get as text, so
            // a numeric 1 is passed as "1". The enum's result is stored without any check.
            NoticeType = EnumNoticeType.get(json.get("NoticeType").getAsString());
        }
        if (!BaseUtil.isEmpty(json.get("NoticeTitle"))) {
            NoticeTitle = json.get("NoticeTitle").getAsString();
        }
        if (!BaseUtil.isEmpty(json.get("NoticeContent"))) {
            NoticeContent = json.get("NoticeContent").getAsString();
        }
        if (!BaseUtil.isEmpty(json.get("Nickname"))) {
            Nickname = json.get("Nickname").getAsString();
        }
        if (!BaseUtil.isEmpty(json.get("FaceUrl"))) {
            FaceUrl = json.get("FaceUrl").getAsString();
        }
        // getAsLong accepts either a number or a numeric string. Anything else throws, and the
        // whole constructor fails.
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
        if (!BaseUtil.isEmpty(json.get("IsRead"))) {
            IsRead = json.get("IsRead").getAsBoolean();
        }
        if (!BaseUtil.isEmpty(json.get("InsertDate"))) {
            InsertDate = json.get("InsertDate").getAsString();
        }
    }

    public long getSystemNoticeId() {
        return SystemNoticeId;
    }

    public void setSystemNoticeId(long systemNoticeId) {
        SystemNoticeId = systemNoticeId;
    }

    public EnumNoticeType getNoticeType() {
        return NoticeType;
    }

    public void setNoticeType(EnumNoticeType noticeType) {
        NoticeType = noticeType;
    }

    public String getNoticeTitle() {
        return NoticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        NoticeTitle = noticeTitle;
    }

    public String getNoticeContent() {
        return NoticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        NoticeContent = noticeContent;
    }

    public String getNickname() {
        return Nickname;
    }

    public void setNickname(String nickname) {
        Nickname = nickname;
    }

    public String getFaceUrl() {
        return FaceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        FaceUrl = faceUrl;
    }

    public Long getArticleId() {
        return ArticleId;
    }

    public void setArticleId(Long articleId) {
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

    public boolean isRead() {
        return IsRead;
    }

    /**
     * setRead changes only this object, and nothing here passes the change on anywhere else.
     */
    public void setRead(boolean read) {
        IsRead = read;
    }

    public String getInsertDate() {
        return InsertDate;
    }

    public void setInsertDate(String insertDate) {
        InsertDate = insertDate;
    }

    /**
     * ArticleId prints as "null" when it is unset, while SystemNoticeId prints 0.
     */
    @Override
    public String toString() {
        return "NoticeItem{" +
                "SystemNoticeId=" + SystemNoticeId +
                ", NoticeType=" + NoticeType +
                ", NoticeTitle='" + NoticeTitle + '\'' +
                ", NoticeContent='" + NoticeContent + '\'' +
                ", Nickname='" + Nickname + '\'' +
                ", FaceUrl='" + FaceUrl + '\'' +
                ", ArticleId=" + ArticleId +
                ", ArticleTitle='" + ArticleTitle + '\'' +
                ", IconUrl='" + IconUrl + '\'' +
                ", ArticleUrl='" + ArticleUrl + '\'' +
                ", IsRead=" + IsRead +
                ", InsertDate='" + InsertDate + '\'' +
                '}';
    }
}
