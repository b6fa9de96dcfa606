/*
 * Parses a JSON reply that describes one topic into a status plus flat fields. These are an id,
 * title, images, description, tag, a topic-template enum, article and read counts, an insert date
 * string and a stored flag. Status is read first and falls back to FAIL when empty. The other
 * fields are copied only on SUCCESS, each behind its own emptiness check, so missing keys are
 * simply skipped. An UNAUTHORIZED status calls Constant.signOut during construction.
 */
package com.example.parentfriends.bean.result;

import com.example.parentfriends.base.Constant;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.enums.EnumTopicTemp;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;
import com.google.gson.JsonObject;

/**
 * 话题详情实体类
 */
public class RespTopicDetail {

    private EnumResultStatus Status;
    /**
     * TopicInfoId, ArticleNum, ReadNum and IsStored are primitives, so they keep 0 or false when
     * absent, and a missing count reads the same as a real 0.
     */
    private long TopicInfoId;
    private String TopicTitle;
    /**
     * Kept as the raw string from the reply; this class does not split it into separate images.
     */
    private String TopicImgs;
    private String TopicDesc;
    private String TopicTag;
    /**
     * Filled through EnumTopicTemp.get from the text form of the value, and stays null when the
     * key is empty.
     */
    private EnumTopicTemp TopicTemp;
    private int ArticleNum;
    private int ReadNum;
    /**
     * Stored as text exactly as received, since no date parsing happens in this class.
     */
    private String InsertDate;
    private boolean IsStored;

    public RespTopicDetail() {

    }

    public RespTopicDetail(EnumResultStatus status) {
        Status = status;
    }


    public RespTopicDetail(String json) {
        JsonObject jo = GsonUtil.getJsonValue(json);

        if (!BaseUtil.isEmpty(jo.get("Status"))) {
            Status = EnumResultStatus.get(jo.get("Status").getAsString());
            if (Status == EnumResultStatus.UNAUTHORIZED) {
                Constant.signOut();
            }
        } else {
            Status = EnumResultStatus.FAIL;
        }

        if (Status == EnumResultStatus.SUCCESS) {
            if (!BaseUtil.isEmpty(jo.get("TopicInfoId"))) {
                // getAsLong throws NumberFormatException for non-numeric text, which ends
                // construction and leaves the fields after this one unset.
                TopicInfoId = jo.get("TopicInfoId").getAsLong();
            }
            if (!BaseUtil.isEmpty(jo.get("TopicTitle"))) {
                TopicTitle = jo.get("TopicTitle").getAsString();
            }
            if (!BaseUtil.isEmpty(jo.get("TopicImgs"))) {
                TopicImgs = jo.get("TopicImgs").getAsString();
            }
            if (!BaseUtil.isEmpty(jo.get("TopicDesc"))) {
                TopicDesc = jo.get("TopicDesc").getAsString();
            }
            if (!BaseUtil.isEmpty(jo.get("TopicTag"))) {
                TopicTag = jo.get("TopicTag").getAsString();
            }
            if (!BaseUtil.isEmpty(jo.get("TopicTemp"))) {
                // getAsString also accepts a numeric JSON value, which turns it into text before
                // the enum lookup.
                TopicTemp = EnumTopicTemp.get(jo.get("TopicTemp").getAsString());
            }
            if (!BaseUtil.isEmpty(jo.get("ArticleNum"))) {
                ArticleNum = jo.get("ArticleNum").getAsInt();
            }
            if (!BaseUtil.isEmpty(jo.get("ReadNum"))) {
                ReadNum = jo.get("ReadNum").getAsInt();
            }
            if (!BaseUtil.isEmpty(jo.get("InsertDate"))) {
                InsertDate = jo.get("InsertDate").getAsString();
            }
            if (!BaseUtil.isEmpty(jo.get("IsStored"))) {
                // For a string value, getAsBoolean relies on Boolean.parseBoolean, so any text
                // other than "true" in any letter case gives false.
                IsStored = jo.get("IsStored").getAsBoolean();
            }


        }
    }

    public EnumResultStatus getStatus() {
        return Status;
    }

    public void setStatus(EnumResultStatus status) {
        Status = status;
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

    public String getTopicImgs() {
        return TopicImgs;
    }

    public void setTopicImgs(String topicImgs) {
        TopicImgs = topicImgs;
    }

    public String getTopicDesc() {
        return TopicDesc;
    }

    public void setTopicDesc(String topicDesc) {
        TopicDesc = topicDesc;
    }

    public String getTopicTag() {
        return TopicTag;
    }

    public void setTopicTag(String topicTag) {
        TopicTag = topicTag;
    }

    public EnumTopicTemp getTopicTemp() {
        return TopicTemp;
    }

    public void setTopicTemp(EnumTopicTemp topicTemp) {
        TopicTemp = topicTemp;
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

    public String getInsertDate() {
        return InsertDate;
    }

    public void setInsertDate(String insertDate) {
        InsertDate = insertDate;
    }

    /**
     * Named isStored rather than getIsStored; setStored is the matching setter for the same field.
     */
    public boolean isStored() {
        return IsStored;
    }

    public void setStored(boolean stored) {
        IsStored = stored;
    }

    @Override
    public String toString() {
        return "RespTopicDetail{" +
                "Status=" + Status +
                ", TopicInfoId=" + TopicInfoId +
                ", TopicTitle='" + TopicTitle + '\'' +
                ", TopicImgs='" + TopicImgs + '\'' +
                ", TopicDesc='" + TopicDesc + '\'' +
                ", TopicTag='" + TopicTag + '\'' +
                ", TopicTemp=" + TopicTemp +
                ", ArticleNum=" + ArticleNum +
                ", ReadNum=" + ReadNum +
                ", InsertDate='" + InsertDate + '\'' +
                ", IsStored=" + IsStored +
                '}';
    }
}
