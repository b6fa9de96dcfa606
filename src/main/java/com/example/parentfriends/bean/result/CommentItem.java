/*
 * Models one comment and its nested replies, built from a JSON string. The constructor copies each
 * top-level key that passes BaseUtil.isEmpty and turns the Items array into CommentReplyItem
 * objects, one per element, in array order. Identity is the pair of CommentId and UserId, and
 * equals and hashCode both use it. isShrink is a local display flag that starts true and is never
 * read from JSON.
 */
package com.example.parentfriends.bean.result;

import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class CommentItem {
    /**
     * Starts true for every instance, whichever constructor is used, and changes only through
     * setShrink.
     */
    private boolean isShrink = true;                //是否收缩
    private long CommentId;                         //评论id
    private long UserId;                            //评论用户的ID
    private String Nickname;                        //评论用户昵称
    private String FaceUrl;                         //评论用户头像
    private String CommentContent;                  //评论内容

    private int LikeNum;                            //点赞数目
    /**
     * Read as a JSON boolean; it stays false when the key is absent.
     */
    private boolean IsLike;                         //是否已点赞
    private String InsertDate;                      //刷新日期
    /**
     * Null, not an empty list, when the JSON has no Items key or the value fails the emptiness
     * check, so callers must handle both null and empty.
     */
    private List<CommentReplyItem> Items;               //回复评论列表

    public CommentItem() {

    }

    public CommentItem(String s) {
        JsonObject js = GsonUtil.getJsonValue(s);
        if (!BaseUtil.isEmpty(js.get("CommentId")))
            CommentId = js.get("CommentId").getAsLong();
        if (!BaseUtil.isEmpty(js.get("UserId")))
            UserId = js.get("UserId").getAsLong();
        if (!BaseUtil.isEmpty(js.get("Nickname")))
            Nickname = js.get("Nickname").getAsString();
        if (!BaseUtil.isEmpty(js.get("FaceUrl")))
            FaceUrl = js.get("FaceUrl").getAsString();
        if (!BaseUtil.isEmpty(js.get("CommentContent")))
            CommentContent = js.get("CommentContent").getAsString();
        if (!BaseUtil.isEmpty(js.get("LikeNum")))
            LikeNum = js.get("LikeNum").getAsInt();
        if (!BaseUtil.isEmpty(js.get("IsLike")))
            IsLike = js.get("IsLike").getAsBoolean();
        if (!BaseUtil.isEmpty(js.get("InsertDate")))
            InsertDate = js.get("InsertDate").getAsString();
        // Each element is written back to JSON text with toString and passed to the
        // CommentReplyItem string constructor, so replies are parsed the same way as their parent.
        // An array of two objects gives a list of two replies.
        if (!BaseUtil.isEmpty(js.get("Items"))) {
            JsonArray jsonArray = js.get("Items").getAsJsonArray();
            // A new list is created on each parse, so each comment holds its own reply list.
            Items = new LinkedList<>();
            for (int i = 0; i < jsonArray.size(); i++) {
                Items.add(new CommentReplyItem(jsonArray.get(i).toString()));
            }
        }
    }

    public long getCommentId() {
        return CommentId;
    }

    public void setCommentId(long commentId) {
        CommentId = commentId;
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

    public String getCommentContent() {
        return CommentContent;
    }

    public void setCommentContent(String commentContent) {
        CommentContent = commentContent;
    }

    public int getLikeNum() {
        return LikeNum;
    }

    public void setLikeNum(int likeNum) {
        LikeNum = likeNum;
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

    public List<CommentReplyItem> getItems() {
        return Items;
    }

    public void setItems(List<CommentReplyItem> items) {
        Items = items;
    }

    public boolean isShrink() {
        return isShrink;
    }

    public void setShrink(boolean shrink) {
        isShrink = shrink;
    }

    @Override
    public String toString() {
        return "CommentItem{" +
                "CommentId=" + CommentId +
                ", UserId=" + UserId +
                ", Nickname='" + Nickname + '\'' +
                ", FaceUrl='" + FaceUrl + '\'' +
                ", CommentContent='" + CommentContent + '\'' +
                ", LikeNum=" + LikeNum +
                ", IsLike=" + IsLike +
                ", InsertDate='" + InsertDate + '\'' +
                ", Items=" + Items +
                ", isShrink=" + isShrink +
                '}';
    }

    /**
     * 重写equals()方法
     * 重复元素的判断规则
     */
    @Override
    public boolean equals(Object object) {

        if (this == object) return true;

        // Compares exact classes, so a subclass instance is never equal to a CommentItem.
        if (object == null || getClass() != object.getClass()) return false;

        CommentItem that = (CommentItem) object;

        // Both ids must match: CommentId 5 with UserId 9 equals any other 5/9 pair, whatever the
        // content or like count, but 5/10 does not.
        return CommentId == that.CommentId && UserId == that.UserId;
    }

    /**
     * 重写hashCode()方法，确保判断重复元素不会出问题
     * 判断是不是同一个对象的规则
     */
    @Override
    public int hashCode() {
        // Built from the same two fields that equals compares.
        return Objects.hash(CommentId, UserId);
    }
}
