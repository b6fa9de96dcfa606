/*
 * Turns a child-profile reply into a status plus address, grade, gender, birthday and grade-year
 * values. The JSON constructor sets Status, using FAIL when the element is empty, and reads the
 * profile fields only on SUCCESS. Each field is read independently, so any field the reply omits
 * stays null while the others are still filled. Unlike the list replies, this constructor never
 * calls Constant.signOut, so an UNAUTHORIZED reply reaches callers only through getStatus. There
 * is no no-argument constructor: an instance comes either from JSON or from a status supplied by
 * the caller.
 */
package com.example.parentfriends.bean.result;

import com.example.parentfriends.bean.enums.EnumGender;
import com.example.parentfriends.bean.enums.EnumGrade;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;
import com.google.gson.JsonObject;

public class RespChild {
    private EnumResultStatus Status;
    private String Province;
    private String City;
    private String Region;
    private String Location;
    /**
     * Filled through EnumGrade.get from the reply's text; the result is stored without any check,
     * so whatever get returns for an unmatched code ends up here.
     */
    private EnumGrade Grade;
    /**
     * Filled the same way as Grade, through EnumGender.get, with no check on the result.
     */
    private EnumGender Gender;
    /**
     * Kept as the raw string from the reply; no date parsing or validation happens here.
     */
    private String Birthday;
    /**
     * Boxed so that null can mark an absent value; Gson's getAsInt converts the element, and text
     * it cannot read as a number makes the constructor throw.
     */
    private Integer GradeYear;

    public RespChild(EnumResultStatus status) {
        this.Status = status;
    }

    public RespChild(String json) {
        JsonObject jo = GsonUtil.getJsonValue(json);
        //解析Status字段
        if (!BaseUtil.isEmpty(jo.get("Status"))) {
            this.Status = EnumResultStatus.get(jo.get("Status").getAsString());
        } else {
            // Without a Status element the reply counts as FAIL, and every profile field below is
            // skipped.
            this.Status = EnumResultStatus.FAIL;
        }
        //成功需要获取孩子信息
        if (this.Status == EnumResultStatus.SUCCESS) {
            //解析Province字段
            if (!BaseUtil.isEmpty(jo.get("Province"))) {
                this.Province = jo.get("Province").getAsString();
            }
            //解析City字段
            if (!BaseUtil.isEmpty(jo.get("City"))) {
                this.City = jo.get("City").getAsString();
            }
            //解析Region字段
            if (!BaseUtil.isEmpty(jo.get("Region"))) {
                this.Region = jo.get("Region").getAsString();
            }
            //解析Location字段
            if (!BaseUtil.isEmpty(jo.get("Location"))) {
                this.Location = jo.get("Location").getAsString();
            }
            //解析Grade字段
            if (!BaseUtil.isEmpty(jo.get("Grade"))) {
                this.Grade = EnumGrade.get(jo.get("Grade").getAsString());
            }
            //解析Gender字段
            if (!BaseUtil.isEmpty(jo.get("Gender"))) {
                this.Gender = EnumGender.get(jo.get("Gender").getAsString());
            }
            //解析Birthday字段
            if (!BaseUtil.isEmpty(jo.get("Birthday"))) {
                this.Birthday = jo.get("Birthday").getAsString();
            }
            //解析GradeYear字段
            if (!BaseUtil.isEmpty(jo.get("GradeYear"))) {
                this.GradeYear = jo.get("GradeYear").getAsInt();
            }
        }
    }

    public EnumResultStatus getStatus() {
        return Status;
    }

    public void setStatus(EnumResultStatus status) {
        Status = status;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getRegion() {
        return Region;
    }

    public void setRegion(String region) {
        Region = region;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public EnumGrade getGrade() {
        return Grade;
    }

    public void setGrade(EnumGrade grade) {
        Grade = grade;
    }

    public EnumGender getGender() {
        return Gender;
    }

    public void setGender(EnumGender gender) {
        Gender = gender;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public Integer getGradeYear() {
        return GradeYear;
    }

    public void setGradeYear(Integer gradeYear) {
        GradeYear = gradeYear;
    }

    @Override
    public String toString() {
        return "RespChild{" +
                "Status=" + Status +
                ", Province='" + Province + '\'' +
                ", City='" + City + '\'' +
                ", Region='" + Region + '\'' +
                ", Location='" + Location + '\'' +
                ", Grade=" + Grade +
                ", GradeYear=" + GradeYear +
                ", Gender=" + Gender +
                ", Birthday='" + Birthday + '\'' +
                '}';
    }
}
