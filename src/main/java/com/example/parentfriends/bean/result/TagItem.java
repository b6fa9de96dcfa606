/*
 * Holds one selectable option with a name and a label, parsed from a JSON object such as an
 * Edition element of SubjectItem. Only Name and Label come from JSON; isCheck and ShowFlag are set
 * in code.
 */
package com.example.parentfriends.bean.result;

import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;
import com.google.gson.JsonObject;

public class TagItem {
    /**
     * Name : 鲁
     * Label : 鲁
     */

    private String Name;
    private String Label;
    private boolean isCheck;
    private Boolean ShowFlag;

    public TagItem() {
    }

    /**
     * Leaves Name and Label null; under equals, such a tag matches any tag with the same check
     * state.
     */
    public TagItem(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public TagItem(String jsonStr) {
        JsonObject json = GsonUtil.getJsonValue(jsonStr);

        if (!BaseUtil.isEmpty(json.get("Name"))) {
            this.Name = (json.get("Name").getAsString());
        }
        if (!BaseUtil.isEmpty(json.get("Label"))) {
            this.Label = (json.get("Label").getAsString());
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
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TagItem tagItem = (TagItem) o;

        // Equality rests only on isCheck: tags named A and B are equal when both are checked. So
        // contains or indexOf on a list of tags finds the first tag with that check state.
        return isCheck == tagItem.isCheck;
    }


    @Override
    public String toString() {
        return "TagItem{" +
                "Name='" + Name + '\'' +
                ", Label='" + Label + '\'' +
                ", isCheck=" + isCheck +
                '}';
    }


}
