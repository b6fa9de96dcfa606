/*
 * Holds one resource entry, filled either through its setters or by the string constructor. That
 * constructor parses JSON object text through GsonUtil and copies each known key into the field of
 * the same name. It has no status check, so every key that is present is copied. A key that is
 * missing, or that BaseUtil.isEmpty reports as empty, leaves its field at the default: 0 for the
 * primitive numbers and null for the strings, the tag array and GradeYear.
 */
package com.example.parentfriends.bean.result;

import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;

/**
 * 源资料Item
 *
 */
public class ResourcesItem {
    // 资料Id
    private long ResourcesInfoId;
    // 资料名称
    private String ResourcesName;
    // 所属科目
    private String Subject;
    // 版本
    private String Edition;
    // 年级
    private String Grade;
    // 学期
    private String Term;
    // 分类
    private String ResourcesType;
    // 标签
    private String ResourcesTag;
    // 其他标签
    private String[] OtherTag;
    // 科币价格
    private int ResourcesCost;
    // 下载次数
    private int DownloadNum;
    // 创建时间
    private String InsertDate;
    /**
     * Boxed so that an absent GradeYear stays null and can be told apart from 0, whereas
     * ResourcesCost and DownloadNum read 0 when the key is absent.
     */
    private Integer GradeYear;
    // 文件格式
    private String DocType;

    public ResourcesItem() {
    }

    /**
     * Expects the text of one JSON object, such as an element of a list response. Each key is
     * looked up by its exact name, including case, so a key sent as resourcesName would not match
     * and its field stays at the default.
     */
    public ResourcesItem(String val) {
        JsonObject object = GsonUtil.getJsonValue(val);

        // getAsLong accepts a JSON number or a numeric string; a non-numeric value makes Gson
        // throw, so the whole constructor fails rather than skipping the field.
        if (!BaseUtil.isEmpty(object.get("ResourcesInfoId"))) {
            this.ResourcesInfoId = object.get("ResourcesInfoId").getAsLong();
        }
        if (!BaseUtil.isEmpty(object.get("ResourcesName"))) {
            this.ResourcesName = object.get("ResourcesName").getAsString();
        }
        if (!BaseUtil.isEmpty(object.get("Subject"))) {
            this.Subject = object.get("Subject").getAsString();
        }
        if (!BaseUtil.isEmpty(object.get("Edition"))) {
            this.Edition = object.get("Edition").getAsString();
        }
        if (!BaseUtil.isEmpty(object.get("Grade"))) {
            this.Grade = object.get("Grade").getAsString();
        }
        if (!BaseUtil.isEmpty(object.get("Term"))) {
            this.Term = object.get("Term").getAsString();
        }
        if (!BaseUtil.isEmpty(object.get("ResourcesType"))) {
            this.ResourcesType = object.get("ResourcesType").getAsString();
        }
        if (!BaseUtil.isEmpty(object.get("ResourcesTag"))) {
            this.ResourcesTag = object.get("ResourcesTag").getAsString();
        }
        // When OtherTag is present it must be a JSON array, or getAsJsonArray throws. Its elements
        // are copied in order, so ["a","b"] becomes a two-element array {a, b}, and an element
        // that is a JSON object makes getAsString throw.
        if (!BaseUtil.isEmpty(object.get("OtherTag"))) {
            JsonArray array = object.get("OtherTag").getAsJsonArray();
            // Sized from the JSON array, so the loop below fills every index and no slot is left
            // null.
            this.OtherTag = new String[array.size()];
            for (int i = 0; i < array.size(); i++) {
                this.OtherTag[i] = array.get(i).getAsString();
            }
        }
        if (!BaseUtil.isEmpty(object.get("ResourcesCost"))) {
            this.ResourcesCost = object.get("ResourcesCost").getAsInt();
        }
        if (!BaseUtil.isEmpty(object.get("DownloadNum"))) {
            this.DownloadNum = object.get("DownloadNum").getAsInt();
        }
        if (!BaseUtil.isEmpty(object.get("InsertDate"))) {
            this.InsertDate = object.get("InsertDate").getAsString();
        }
        if (!BaseUtil.isEmpty(object.get("GradeYear"))) {
            this.GradeYear = object.get("GradeYear").getAsInt();
        }
        if (!BaseUtil.isEmpty(object.get("DocType"))) {
            this.DocType = object.get("DocType").getAsString();
        }
    }

    public long getResourcesInfoId() {
        return ResourcesInfoId;
    }

    public void setResourcesInfoId(long resourcesInfoId) {
        ResourcesInfoId = resourcesInfoId;
    }

    public String getResourcesName() {
        return ResourcesName;
    }

    public void setResourcesName(String resourcesName) {
        ResourcesName = resourcesName;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getEdition() {
        return Edition;
    }

    public void setEdition(String edition) {
        Edition = edition;
    }

    public String getGrade() {
        return Grade;
    }

    public void setGrade(String grade) {
        Grade = grade;
    }

    public String getTerm() {
        return Term;
    }

    public void setTerm(String term) {
        Term = term;
    }

    public String getResourcesType() {
        return ResourcesType;
    }

    public void setResourcesType(String resourcesType) {
        ResourcesType = resourcesType;
    }

    public String getResourcesTag() {
        return ResourcesTag;
    }

    public void setResourcesTag(String resourcesTag) {
        ResourcesTag = resourcesTag;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that changes its elements changes
     * this item too.
     */
    public String[] getOtherTag() {
        return OtherTag;
    }

    public void setOtherTag(String[] otherTag) {
        OtherTag = otherTag;
    }

    public int getResourcesCost() {
        return ResourcesCost;
    }

    public void setResourcesCost(int resourcesCost) {
        ResourcesCost = resourcesCost;
    }

    public int getDownloadNum() {
        return DownloadNum;
    }

    public void setDownloadNum(int downloadNum) {
        DownloadNum = downloadNum;
    }

    public String getInsertDate() {
        return InsertDate;
    }

    public void setInsertDate(String insertDate) {
        InsertDate = insertDate;
    }

    public Integer getGradeYear() {
        return GradeYear;
    }

    public void setGradeYear(Integer gradeYear) {
        GradeYear = gradeYear;
    }

    public String getDocType() {
        return DocType;
    }

    public void setDocType(String docType) {
        DocType = docType;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the contents of OtherTag, or the text null when the key was
        // absent and the field was never set.
        return "ResourcesItem{" +
                "ResourcesInfoId=" + ResourcesInfoId +
                ", ResourcesName='" + ResourcesName + '\'' +
                ", Subject='" + Subject + '\'' +
                ", Edition='" + Edition + '\'' +
                ", Grade='" + Grade + '\'' +
                ", Term='" + Term + '\'' +
                ", ResourcesType='" + ResourcesType + '\'' +
                ", ResourcesTag='" + ResourcesTag + '\'' +
                ", OtherTag=" + Arrays.toString(OtherTag) +
                ", ResourcesCost=" + ResourcesCost +
                ", DownloadNum=" + DownloadNum +
                ", InsertDate='" + InsertDate + '\'' +
                ", GradeYear=" + GradeYear +
                ", DocType='" + DocType + '\'' +
                '}';
    }
}
