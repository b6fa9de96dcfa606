/*
 * Parses the article-detail response text into a status and the article's fields. The constructor
 * reads Status first: no Status gives FAIL, UNAUTHORIZED calls Constant.signOut(), and the other
 * keys are copied only under SUCCESS. An optional key that is missing leaves its field at the
 * default: false for the three flags, 0 for counts and primitive ids, and null for strings, the
 * word arrays and ChannelId. The two word lists are read from JSON arrays into String arrays in
 * their original order.
 */
package com.example.parentfriends.bean.result;

import com.example.parentfriends.base.Constant;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;

/**
 * 文章详情接口返回信息
 *
 */
public class RespArticleDetail {
    // 状态
    private EnumResultStatus Status;
    // 文章Id
    private long ArticleInfoId;
    // 公众号名称
    private String BizName;
    // 文章标题
    private String ArticleTitle;
    // 是否原创
    private boolean IsOriginal;
    // 阅读量
    private int ReadNum;
    // 点赞量
    private int LikeNum;
    // 评论量
    private int CommentNum;
    // 是否收藏
    private boolean IsStored;
    // 是否点赞
    private boolean IsLike;
    // 创建时间
    private String InsertDate;
    // 专题Id
    private long TopicInfoId;
    // 专题标题
    private String TopicTitle;
    // 频道Id
    private Long ChannelId;
    // 频道名称
    private String ChannelName;
    // 头部词汇
    private String[] TopWords;
    // 尾部词汇
    private String[] BottomWords;

    public RespArticleDetail() {
    }

    public RespArticleDetail(EnumResultStatus status) {
        Status = status;
    }

    /**
     * The status check runs before any article key is read, so a failed or unauthorized response
     * never fills the article fields.
     */
    public RespArticleDetail(String val) {
        JsonObject object = GsonUtil.getJsonValue(val);

        if (!BaseUtil.isEmpty(object.get("Status"))) {
            Status = EnumResultStatus.get(object.get("Status").getAsString());
            if (Status == EnumResultStatus.UNAUTHORIZED) {
                Constant.signOut();
            }
        } else {
            Status = EnumResultStatus.FAIL;
        }

        // Under SUCCESS, ChannelId is the only id held as a boxed Long. An article without a
        // channel therefore gives null from getChannelId(), whereas a missing ArticleInfoId or
        // TopicInfoId reads as 0.
        if (Status == EnumResultStatus.SUCCESS) {
            if (!BaseUtil.isEmpty(object.get("ArticleInfoId"))) {
                this.ArticleInfoId = object.get("ArticleInfoId").getAsLong();
            }
            if (!BaseUtil.isEmpty(object.get("BizName"))) {
                this.BizName = object.get("BizName").getAsString();
            }
            if (!BaseUtil.isEmpty(object.get("ArticleTitle"))) {
                this.ArticleTitle = object.get("ArticleTitle").getAsString();
            }
            // Gson's getAsBoolean takes a JSON boolean directly; any other primitive goes through
            // Boolean.parseBoolean on its text. So a numeric 1 reads as false rather than failing.
            if (!BaseUtil.isEmpty(object.get("IsOriginal"))) {
                this.IsOriginal = object.get("IsOriginal").getAsBoolean();
            }
            // The three counts use getAsInt, so a non-numeric string here makes Gson throw and the
            // constructor fails.
            if (!BaseUtil.isEmpty(object.get("ReadNum"))) {
                this.ReadNum = object.get("ReadNum").getAsInt();
            }
            if (!BaseUtil.isEmpty(object.get("LikeNum"))) {
                this.LikeNum = object.get("LikeNum").getAsInt();
            }
            if (!BaseUtil.isEmpty(object.get("CommentNum"))) {
                this.CommentNum = object.get("CommentNum").getAsInt();
            }
            if (!BaseUtil.isEmpty(object.get("IsStored"))) {
                this.IsStored = object.get("IsStored").getAsBoolean();
            }
            if (!BaseUtil.isEmpty(object.get("IsLike"))) {
                this.IsLike = object.get("IsLike").getAsBoolean();
            }
            if (!BaseUtil.isEmpty(object.get("InsertDate"))) {
                this.InsertDate = object.get("InsertDate").getAsString();
            }
            if (!BaseUtil.isEmpty(object.get("TopicInfoId"))) {
                this.TopicInfoId = object.get("TopicInfoId").getAsLong();
            }
            if (!BaseUtil.isEmpty(object.get("TopicTitle"))) {
                this.TopicTitle = object.get("TopicTitle").getAsString();
            }
            if (!BaseUtil.isEmpty(object.get("ChannelId"))) {
                this.ChannelId = object.get("ChannelId").getAsLong();
            }
            if (!BaseUtil.isEmpty(object.get("ChannelName"))) {
                this.ChannelName = object.get("ChannelName").getAsString();
            }
            // Both word lists are copied element by element, so ["x","y","z"] becomes a
            // three-element array in the same order. A value that is not an array makes
            // getAsJsonArray throw.
            if (!BaseUtil.isEmpty(object.get("TopWords"))) {
                JsonArray array = object.get("TopWords").getAsJsonArray();
                TopWords = new String[array.size()];
                for (int i = 0; i < array.size(); i++) {
                    this.TopWords[i] = array.get(i).getAsString();
                }
            }
            if (!BaseUtil.isEmpty(object.get("BottomWords"))) {
                JsonArray array = object.get("BottomWords").getAsJsonArray();
                BottomWords = new String[array.size()];
                for (int i = 0; i < array.size(); i++) {
                    this.BottomWords[i] = array.get(i).getAsString();
                }
            }
        }
    }

    public EnumResultStatus getStatus() {
        return Status;
    }

    public void setStatus(EnumResultStatus status) {
        Status = status;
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

    /**
     * The accessors drop the Is prefix (isOriginal, setOriginal, and likewise for Stored and Like)
     * in the usual JavaBean style for booleans, while the JSON keys keep it.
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

    public boolean isStored() {
        return IsStored;
    }

    public void setStored(boolean stored) {
        IsStored = stored;
    }

    public boolean isLike() {
        return IsLike;
    }

    public void setLike(boolean like) {
        IsLike = like;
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

    /**
     * Returns the stored array, not a copy, so a caller that edits it changes this object; the
     * same holds for getBottomWords.
     */
    public String[] getTopWords() {
        return TopWords;
    }

    public void setTopWords(String[] topWords) {
        TopWords = topWords;
    }

    public String[] getBottomWords() {
        return BottomWords;
    }

    public void setBottomWords(String[] bottomWords) {
        BottomWords = bottomWords;
    }

    public Long getChannelId() {
        return ChannelId;
    }

    public void setChannelId(Long channelId) {
        ChannelId = channelId;
    }

    public String getChannelName() {
        return ChannelName;
    }

    public void setChannelName(String channelName) {
        ChannelName = channelName;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the contents of each word list, or the text null when the key was
        // absent or the status was not SUCCESS.
        return "RespArticleDetail{" +
                "Status=" + Status +
                ", ArticleInfoId=" + ArticleInfoId +
                ", BizName='" + BizName + '\'' +
                ", ArticleTitle='" + ArticleTitle + '\'' +
                ", IsOriginal=" + IsOriginal +
                ", ReadNum=" + ReadNum +
                ", LikeNum=" + LikeNum +
                ", CommentNum=" + CommentNum +
                ", IsStored=" + IsStored +
                ", IsLike=" + IsLike +
                ", InsertDate='" + InsertDate + '\'' +
                ", TopicInfoId=" + TopicInfoId +
                ", TopicTitle='" + TopicTitle + '\'' +
                ", ChannelId=" + ChannelId +
                ", ChannelName='" + ChannelName + '\'' +
                ", TopWords=" + Arrays.toString(TopWords) +
                ", BottomWords=" + Arrays.toString(BottomWords) +
                '}';
    }
}
