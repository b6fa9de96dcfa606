/*
 * Represents one subject with its display label, a visibility flag, and nested edition and grade
 * options, built from a JSON string. The constructor copies each scalar key only when
 * BaseUtil.isEmpty rejects it. It turns the Edition and Grade arrays into lists by handing each
 * element's JSON text to the TagItem and GradeItem string constructors. isCheck is list-screen
 * state that JSON never sets.
 */
package com.example.parentfriends.bean.result;

import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedList;
import java.util.List;

public class SubjectItem {

    /**
     * Name : 地理
     * Label : 地理
     * Edition : [{"Name":"鲁","Label":"鲁"},{"Name":"地","Label":"地"},{"Name":"苏","Label":"苏"},{"Name":"湘","Label":"湘"}]
     * Grade : [{"Name":"七年级","Label":"七年级"},{"Name":"八年级","Label":"八年级"},{"Name":"九年级","Label":"九年级"}]
     */

    private String Name;
    private String Label;
    /**
     * Boxed, so an absent ShowFlag stays null, and unboxing it into a boolean throws
     * NullPointerException.
     */
    private Boolean ShowFlag;
    /**
     * Both lists stay null when their key is missing or empty, so callers must check for null, not
     * just for size zero.
     */
    private List<TagItem> Edition;
    private List<GradeItem> Grade;

    private boolean isCheck;

    public SubjectItem() {
    }

    public SubjectItem(String jsonStr) {
        JsonObject json = GsonUtil.getJsonValue(jsonStr);

        if (!BaseUtil.isEmpty(json.get("Name"))) {
            this.Name = (json.get("Name").getAsString());
        }
        if (!BaseUtil.isEmpty(json.get("Label"))) {
            this.Label = (json.get("Label").getAsString());
        }
        if (!BaseUtil.isEmpty(json.get("ShowFlag"))) {
            this.ShowFlag = (json.get("ShowFlag").getAsBoolean());
        }
        if (!BaseUtil.isEmpty(json.get("Edition"))) {
            // getAsJsonArray throws if Edition is present but is not an array. Each element is
            // re-serialized with toString and parsed again by TagItem, so a three-element array
            // yields a three-entry LinkedList in the same order.
            JsonArray jsonArray = json.get("Edition").getAsJsonArray(); //获得JsonArray对象
            this.Edition = new LinkedList<>();
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonElement element = jsonArray.get(i);
                Edition.add(new TagItem(element.toString()));
            }
        }
        if (!BaseUtil.isEmpty(json.get("Grade"))) {
            JsonArray jsonArray = json.get("Grade").getAsJsonArray(); //获得JsonArray对象
            // A fresh list replaces any earlier one, and its elements keep array order, each
            // parsed by GradeItem from its own JSON text.
            this.Grade = new LinkedList<>();
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonElement element = jsonArray.get(i);
                Grade.add(new GradeItem(element.toString()));
            }
        }
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getLabel() {
        return Label;
    }

    public void setLabel(String Label) {
        this.Label = Label;
    }

    public List<TagItem> getEdition() {
        return Edition;
    }

    public void setEdition(List<TagItem> Edition) {
        this.Edition = Edition;
    }

    public List<GradeItem> getGrade() {
        return Grade;
    }

    public void setGrade(List<GradeItem> Grade) {
        this.Grade = Grade;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public Boolean getShowFlag() {
        return ShowFlag;
    }

    public void setShowFlag(Boolean showFlag) {
        ShowFlag = showFlag;
    }

    @Override
    public String toString() {
        return "SubjectItem{" +
                "Name='" + Name + '\'' +
                ", Label='" + Label + '\'' +
                ", ShowFlag=" + ShowFlag +
                ", Edition=" + Edition +
                ", Grade=" + Grade +
                ", isCheck=" + isCheck +
                '}';
    }


}
