/*
 * Models one banner entry built from a JSON string: an id, a title, an image, a jump type enum,
 * and a target given as a URL, an id or both. Each key is copied only when it passes
 * BaseUtil.isEmpty, so missing keys leave the defaults in place.
 */
package com.example.parentfriends.bean.result;

import com.example.parentfriends.bean.enums.EnumJumpType;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;
import com.google.gson.JsonObject;

public class BannerItem {
    private long BannerId;          //bannerId
    private String Title;           //banner-title
    private String ImgUrl;          //banner-imgUrl
    /**
     * Mapped from the string JSON value by EnumJumpType.get; it stays null when the key is absent.
     */
    private EnumJumpType JumpType;  //跳转类型
    /**
     * CurrentUrl and CurrentId are parsed independently of each other and of JumpType, so after
     * parsing either or both can be null.
     */
    private String CurrentUrl;      //链接地址
    /**
     * Unlike BannerId, this is a boxed Long, so a missing CurrentId is null rather than 0.
     */
    private Long CurrentId;

    public BannerItem() {
    }

    /**
     * Example: {"BannerId":7,"Title":"A"} gives BannerId 7 and Title A, with ImgUrl, JumpType,
     * CurrentUrl and CurrentId all null.
     */
    public BannerItem(String s) {
        JsonObject js = GsonUtil.getJsonValue(s);
        if (!BaseUtil.isEmpty(js.get("BannerId")))
            BannerId = js.get("BannerId").getAsLong();
        if (!BaseUtil.isEmpty(js.get("Title")))
            Title = js.get("Title").getAsString();
        if (!BaseUtil.isEmpty(js.get("ImgUrl")))
            ImgUrl = js.get("ImgUrl").getAsString();
        if (!BaseUtil.isEmpty(js.get("JumpType")))
            JumpType = EnumJumpType.get(js.get("JumpType").getAsString());
        if (!BaseUtil.isEmpty(js.get("CurrentUrl")))
            CurrentUrl = js.get("CurrentUrl").getAsString();
        if (!BaseUtil.isEmpty(js.get("CurrentId")))
            CurrentId = js.get("CurrentId").getAsLong();
    }

    public long getBannerId() {
        return BannerId;
    }

    public void setBannerId(long bannerId) {
        BannerId = bannerId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public EnumJumpType getJumpType() {
        return JumpType;
    }

    public void setJumpType(EnumJumpType jumpType) {
        JumpType = jumpType;
    }

    public String getCurrentUrl() {
        return CurrentUrl;
    }

    public void setCurrentUrl(String currentUrl) {
        CurrentUrl = currentUrl;
    }

    public Long getCurrentId() {
        return CurrentId;
    }

    public void setCurrentId(Long currentId) {
        CurrentId = currentId;
    }

    @Override
    public String toString() {
        return "BannerItem{" +
                "BannerId=" + BannerId +
                ", Title='" + Title + '\'' +
                ", ImgUrl='" + ImgUrl + '\'' +
                ", JumpType=" + JumpType +
                ", CurrentUrl='" + CurrentUrl + '\'' +
                ", CurrentId=" + CurrentId +
                '}';
    }
}
