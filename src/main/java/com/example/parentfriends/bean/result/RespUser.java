/*
 * Parses a JSON reply that carries one user's profile into a status plus id, mobile, nickname,
 * face URL, grade, points balance and grade year. The status-only constructor builds a result
 * without parsing, and the class has no no-argument constructor. Status falls back to FAIL when
 * empty. Profile fields are copied only on SUCCESS, and each one is skipped when its key is empty.
 * No sign-out step runs here, whatever status is read.
 */
package com.example.parentfriends.bean.result;

import com.example.parentfriends.bean.enums.EnumGrade;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;
import com.google.gson.JsonObject;

/**
 * 个人信息实体类
 */
public class RespUser {

    private EnumResultStatus Status;
    /**
     * A primitive, so it is left as 0 when UserId is absent or the status is not SUCCESS.
     */
    private long UserId;
    private String Mobile;
    private String Nickname;
    private String FaceUrl;
    private EnumGrade Grade;
    /**
     * A missing PointsBalance reads as 0, the same as a real zero balance.
     */
    private long PointsBalance;

    /**
     * Boxed Integer, so an absent GradeYear stays null and can be told apart from 0. A reply with
     * GradeYear 3 sets 3, while one without it leaves null.
     */
    private Integer GradeYear;


    public RespUser(EnumResultStatus status) {
        Status = status;
    }

    public RespUser(String json) {
        JsonObject jo = GsonUtil.getJsonValue(json);

        if (!BaseUtil.isEmpty(jo.get("Status"))) {
            // Only the status is stored; an UNAUTHORIZED value reaches callers with no further
            // action in this class.
            Status = EnumResultStatus.get(jo.get("Status").getAsString());
        } else {
            Status = EnumResultStatus.FAIL;
        }
        if (Status == EnumResultStatus.SUCCESS) {
            if (!BaseUtil.isEmpty(jo.get("UserId"))) {
                UserId = jo.get("UserId").getAsLong();
            }
            if (!BaseUtil.isEmpty(jo.get("Mobile"))) {
                Mobile = jo.get("Mobile").getAsString();
            }
            if (!BaseUtil.isEmpty(jo.get("Nickname"))) {
                Nickname = jo.get("Nickname").getAsString();
            }
            if (!BaseUtil.isEmpty(jo.get("FaceUrl"))) {
                FaceUrl = jo.get("FaceUrl").getAsString();
            }
            if (!BaseUtil.isEmpty(jo.get("Grade"))) {
                // The grade text is mapped through EnumGrade.get, and getAsString turns a numeric
                // JSON value into text first.
                Grade = EnumGrade.get(jo.get("Grade").getAsString());
            }
            if (!BaseUtil.isEmpty(jo.get("PointsBalance"))) {
                PointsBalance = jo.get("PointsBalance").getAsLong();
            }

            if (!BaseUtil.isEmpty(jo.get("GradeYear"))) {
                // getAsInt throws NumberFormatException on non-numeric text, which ends
                // construction at this step.
                GradeYear = jo.get("GradeYear").getAsInt();
            }
        }
    }

    public EnumResultStatus getStatus() {
        return Status;
    }

    public void setStatus(EnumResultStatus status) {
        Status = status;
    }

    public long getUserId() {
        return UserId;
    }

    public void setUserId(long userId) {
        UserId = userId;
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

    public void setNickname(String nickname) {
        Nickname = nickname;
    }

    public String getFaceUrl() {
        return FaceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        FaceUrl = faceUrl;
    }

    public EnumGrade getGrade() {
        return Grade;
    }

    public void setGrade(EnumGrade grade) {
        Grade = grade;
    }

    public long getPointsBalance() {
        return PointsBalance;
    }

    public void setPointsBalance(long pointsBalance) {
        PointsBalance = pointsBalance;
    }

    public Integer getGradeYear() {
        return GradeYear;
    }

    public void setGradeYear(Integer gradeYear) {
        GradeYear = gradeYear;
    }

    @Override
    public String toString() {
        return "RespUser{" +
                "Status=" + Status +
                ", UserId=" + UserId +
                ", Mobile='" + Mobile + '\'' +
                ", Nickname='" + Nickname + '\'' +
                ", FaceUrl='" + FaceUrl + '\'' +
                ", Grade=" + Grade +
                ", GradeYear=" + GradeYear +
                ", PointsBalance=" + PointsBalance +
                '}';
    }
}
