/*
 * Holds one reply under a comment, built either empty for the setters to fill or from a JSON
 * object string. The JSON constructor parses the text once with GsonUtil.getJsonValue, then copies
 * each known key into its field only when BaseUtil.isEmpty returns false for that element. Any
 * field whose element is skipped keeps its Java default: 0 for the ids and LikeNum, false for
 * IsLike, null for the strings. The getters and setters pass values through unchanged, and
 * toString prints every field for logging.
 */
package com.example.parentfriends.bean.result;

import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;
import com.google.gson.JsonObject;

public class CommentReplyItem {
    private long CommentReplyId;
    private long UserId;
    private String Nickname;
    private String FaceUrl;
    private String ReplyContent;
    private int LikeNum;
    private boolean IsLike;
    private String InsertDate;

    public CommentReplyItem(){}

    /**
     * Key names must match the JSON exactly, including case, so a key spelled "userId" is never
     * read. A present value of the wrong kind, such as non-numeric text under CommentReplyId,
     * makes the Gson getAs call throw and the constructor fails instead of falling back to the
     * default.
     */
    public CommentReplyItem(String jsonValue){
        JsonObject json = GsonUtil.getJsonValue(jsonValue);
        if (!BaseUtil.isEmpty(json.get("CommentReplyId"))) {
            CommentReplyId = json.get("CommentReplyId").getAsLong();
        }
        if (!BaseUtil.isEmpty(json.get("UserId"))) {
            UserId = json.get("UserId").getAsLong();
        }
        if (!BaseUtil.isEmpty(json.get("Nickname"))) {
            Nickname = json.get("Nickname").getAsString();
        }
        if (!BaseUtil.isEmpty(json.get("FaceUrl"))) {
            FaceUrl = json.get("FaceUrl").getAsString();
        }
        if (!BaseUtil.isEmpty(json.get("ReplyContent"))) {
            ReplyContent = json.get("ReplyContent").getAsString();
        }
        if (!BaseUtil.isEmpty(json.get("LikeNum"))) {
            LikeNum = json.get("LikeNum").getAsInt();
        }
        // When the IsLike element is skipped, isLike() returns false, so the reply counts as not
        // liked.
        if (!BaseUtil.isEmpty(json.get("IsLike"))) {
            IsLike = json.get("IsLike").getAsBoolean();
        }
        if (!BaseUtil.isEmpty(json.get("InsertDate"))) {
            InsertDate = json.get("InsertDate").getAsString();
        }
    }

    public long getCommentReplyId() {
        return CommentReplyId;
    }

    public void setCommentReplyId(long commentReplyId) {
        CommentReplyId = commentReplyId;
    }

    public long getUserId() {
        return UserId;
    }

    public void setUserId(long userId) {
        UserId = userId;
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

    public String getReplyContent() {
        return ReplyContent;
    }

    public void setReplyContent(String replyContent) {
        ReplyContent = replyContent;
    }

    public int getLikeNum() {
        return LikeNum;
    }

    public void setLikeNum(int likeNum) {
        LikeNum = likeNum;
    }

    /**
     * The getter for IsLike is named isLike, and setLike is its matching setter.
     */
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

    @Override
    public String toString() {
        return "CommentReplyItem{" +
                "CommentReplyId=" + CommentReplyId +
                ", UserId=" + UserId +
                ", Nickname='" + Nickname + '\'' +
                ", FaceUrl='" + FaceUrl + '\'' +
                ", ReplyContent='" + ReplyContent + '\'' +
                ", LikeNum=" + LikeNum +
                ", IsLike=" + IsLike +
                ", InsertDate='" + InsertDate + '\'' +
                '}';
    }
}
