/*
 * Holds one topic summary read from a JSON string: its id, title, image, tag, article and read
 * counts, insert time and description. The constructor copies each key only when BaseUtil.isEmpty
 * rejects it, so missing keys keep Java defaults. The id and both counts are primitives and read 0
 * when absent, which cannot be told apart from a real zero. The String fields stay null when
 * absent.
 */
package com.example.parentfriends.bean.result;

import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;
import com.google.gson.JsonObject;

public class TopicItem {
    /**
     * TopicInfoId : 513
     * TopicTitle : 家有女儿
     * TopicTag : 公益精选专辑 新闻
     * ArticleNum : 3
     * ReadNum : 10055
     * InsertDate : 2018-07-10 01:48:08.080
     * TopicDesc :
     */

    private long TopicInfoId;
    private String TopicTitle;
    private String TopicImg;
    private String TopicTag;
    /**
     * Parsed with Gson's getAsInt, which throws NumberFormatException when the value is text that
     * is not an integer.
     */
    private int ArticleNum;
    private int ReadNum;
    /**
     * Kept as the raw text from JSON with no date parsing here, so ordering or formatting is left
     * to callers.
     */
    private String InsertDate;
    /**
     * Stays null when the key is missing or when BaseUtil.isEmpty treats the value as empty.
     */
    private String TopicDesc;

    public TopicItem() {
    }

    /**
     * Reads keys in a fixed order. A failure on any key throws out of the constructor, so no
     * partially built TopicItem is returned.
     */
    public TopicItem(String jsonStr) {
        JsonObject json = GsonUtil.getJsonValue(jsonStr);

        if (!BaseUtil.isEmpty(json.get("TopicInfoId"))) {
            this.TopicInfoId = (json.get("TopicInfoId").getAsLong());
        }
        if (!BaseUtil.isEmpty(json.get("TopicTitle"))) {
            this.TopicTitle = (json.get("TopicTitle").getAsString());
        }
        if (!BaseUtil.isEmpty(json.get("TopicImg"))) {
            this.TopicImg = (json.get("TopicImg").getAsString());
        }
        if (!BaseUtil.isEmpty(json.get("TopicTag"))) {
            this.TopicTag = (json.get("TopicTag").getAsString());
        }
        if (!BaseUtil.isEmpty(json.get("ArticleNum"))) {
            this.ArticleNum = (json.get("ArticleNum").getAsInt());
        }
        if (!BaseUtil.isEmpty(json.get("ReadNum"))) {
            this.ReadNum = (json.get("ReadNum").getAsInt());
        }
        if (!BaseUtil.isEmpty(json.get("InsertDate"))) {
            this.InsertDate = (json.get("InsertDate").getAsString());
        }
        if (!BaseUtil.isEmpty(json.get("TopicDesc"))) {
            this.TopicDesc = (json.get("TopicDesc").getAsString());
        }
    }

    public long getTopicInfoId() {
        return TopicInfoId;
    }

    public void setTopicInfoId(long TopicInfoId) {
        this.TopicInfoId = TopicInfoId;
    }

    public String getTopicTitle() {
        return TopicTitle;
    }

    public void setTopicTitle(String TopicTitle) {
        this.TopicTitle = TopicTitle;
    }

    public String getTopicImg() {
        return TopicImg;
    }

    public void setTopicImg(String TopicImg) {
        this.TopicImg = TopicImg;
    }

    public String getTopicTag() {
        return TopicTag;
    }

    public void setTopicTag(String TopicTag) {
        this.TopicTag = TopicTag;
    }

    public int getArticleNum() {
        return ArticleNum;
    }

    public void setArticleNum(int ArticleNum) {
        this.ArticleNum = ArticleNum;
    }

    public int getReadNum() {
        return ReadNum;
    }

    public void setReadNum(int ReadNum) {
        this.ReadNum = ReadNum;
    }

    public String getInsertDate() {
        return InsertDate;
    }

    public void setInsertDate(String InsertDate) {
        this.InsertDate = InsertDate;
    }

    public String getTopicDesc() {
        return TopicDesc;
    }

    public void setTopicDesc(String TopicDesc) {
        this.TopicDesc = TopicDesc;
    }

    @Override
    public String toString() {
        // Null fields print as the word null inside quotes, for example TopicImg='null', so the
        // output cannot show whether the value was missing or was literally that text.
        return "TopicItem{" +
                "TopicInfoId=" + TopicInfoId +
                ", TopicTitle='" + TopicTitle + '\'' +
                ", TopicImg='" + TopicImg + '\'' +
                ", TopicTag='" + TopicTag + '\'' +
                ", ArticleNum=" + ArticleNum +
                ", ReadNum=" + ReadNum +
                ", InsertDate='" + InsertDate + '\'' +
                ", TopicDesc='" + TopicDesc + '\'' +
                '}';
    }
}
