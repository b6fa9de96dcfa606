/*
 * Holds one user's login and profile data as a LitePal model, so instances are persisted through
 * LitePalSupport. Besides identity and profile fields, it keeps daily login bookkeeping: whether
 * the user is logged in, a login start time kept as a string, an online time counter and whether
 * the online reward was claimed. Apart from the getters, setters and a toString covering every
 * field, it has no logic.
 */
package com.example.parentfriends.litebean;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/* 登录情况数据 */
public class UserConfig extends LitePalSupport {
    /*用户ID*/
    @Column(unique = true, defaultValue = "unknown")
    private long UserId;
    // LitePalSupport提供了一个方法保存Id,这个方法是getBaseObjId()
    @Column(index = true)
    private long id;

    private String Mobile;
    private String Nickname = "用户";
    private String FaceUrl;
    private int Grade;    //年级
    /**
     * An Integer, unlike Grade, so it can hold null when no year is set, while an unset Grade
     * reads as 0.
     */
    private Integer GradeYear;    //年级

    /**
     * Stored as a long, so it reads 0 until a balance is set.
     */
    private long PointsBalance;

    private boolean isLogin;                    //是否登录
    private String dayStartTime;                //记录登陆时间
    private int onlineTime;                    //在线时间
    private boolean isGetOnline;                //领取奖励

    public long getUserId() {
        return UserId;
    }

    public void setUserId(long UserId) {
        this.UserId = UserId;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getNickname() {
        return Nickname;
    }

    public void setNickname(String Nickname) {
        this.Nickname = Nickname;
    }

    public String getFaceUrl() {
        return FaceUrl;
    }

    public void setFaceUrl(String FaceUrl) {
        this.FaceUrl = FaceUrl;
    }

    public int getGrade() {
        return Grade;
    }

    public void setGrade(int Grade) {
        this.Grade = Grade;
    }

    public long getPointsBalance() {
        return PointsBalance;
    }

    public void setPointsBalance(long pointsBalance) {
        PointsBalance = pointsBalance;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        this.isLogin = login;
    }

    public String getDayStartTime() {
        return dayStartTime;
    }

    public void setDayStartTime(String dayStartTime) {
        this.dayStartTime = dayStartTime;
    }

    public int getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(int onlineTime) {
        this.onlineTime = onlineTime;
    }

    public boolean isGetOnline() {
        return isGetOnline;
    }

    public void setGetOnline(boolean getOnline) {
        isGetOnline = getOnline;
    }

    public Integer getGradeYear() {
        return GradeYear;
    }

    public void setGradeYear(Integer GradeYear) {
        this.GradeYear = GradeYear;
    }

    @Override
    public String toString() {
        return "UserConfig{" +
                "id=" + id +
                ", UserId=" + UserId +
                ", Mobile='" + Mobile + '\'' +
                ", Nickname='" + Nickname + '\'' +
                ", FaceUrl='" + FaceUrl + '\'' +
                ", Grade=" + Grade +
                ", GradeYear=" + GradeYear +
                ", PointsBalance=" + PointsBalance +
                ", isLogin=" + isLogin +
                ", dayStartTime='" + dayStartTime + '\'' +
                ", onlineTime=" + onlineTime +
                ", isGetOnline=" + isGetOnline +
                '}';
    }
}
