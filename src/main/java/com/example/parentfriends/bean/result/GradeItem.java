/*
 * Holds one grade choice: a name, a label, the list of years it covers, and a checked flag for the
 * caller to toggle. The JSON constructor fills Name, Label and GradeYear. isCheck is never read
 * from JSON and stays false until setCheck is called.
 */
package com.example.parentfriends.bean.result;

import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;

public class GradeItem {
    private String Name;
    private String Label;
    private int[] GradeYear;
    private boolean isCheck;

    public GradeItem() {
    }

    public GradeItem(String jsonValue) {
        JsonObject json = GsonUtil.getJsonValue(jsonValue);
        if (!BaseUtil.isEmpty(json.get("Name"))) {
            Name = json.get("Name").getAsString();
        }
        if (!BaseUtil.isEmpty(json.get("Label"))) {
            Label = json.get("Label").getAsString();
        }
        if (!BaseUtil.isEmpty(json.get("GradeYear"))) {
            // Each array element is converted with getAsInt, so [2019, 2020] becomes int[]{2019,
            // 2020}. A non-numeric element throws partway through the loop, and the constructor
            // fails.
            JsonArray GradeYearArray = json.get("GradeYear").getAsJsonArray();
            GradeYear = new int[GradeYearArray.size()];
            for (int i = 0; i < GradeYearArray.size(); i++) {
                GradeYear[i] = GradeYearArray.get(i).getAsInt();
            }
        }
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getLabel() {
        return Label;
    }

    public void setLabel(String label) {
        Label = label;
    }

    /**
     * Returns the stored array itself rather than a copy, so any change a caller makes shows up in
     * this item.
     */
    public int[] getGradeYear() {
        return GradeYear;
    }

    public void setGradeYear(int[] gradeYear) {
        GradeYear = gradeYear;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    @Override
    public String toString() {
        return "GradeItem{" +
                "Name='" + Name + '\'' +
                ", Label='" + Label + '\'' +
                ", GradeYear=" + Arrays.toString(GradeYear) +
                ", isCheck=" + isCheck +
                '}';
    }
}
