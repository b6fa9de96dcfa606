/*
 * Parses a JSON reply into a status and six tag lists, one of SubjectItem and five of TagItem,
 * each read from the JSON key of the same name. Status is read first, and only SUCCESS lets the
 * lists be filled. Each list is filled on its own, so one missing key leaves just that list null
 * while the others are still built. Elements are turned back into JSON text and parsed by the item
 * constructors. An UNAUTHORIZED status calls Constant.signOut while the object is built.
 */
package com.example.parentfriends.bean.result;

import com.example.parentfriends.base.Constant;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedList;
import java.util.List;

/**
 * 标签实体类
 *
 * File descripition:  标签实体类
 *
 */

public class RespTags {

    private EnumResultStatus Status;
    /**
     * The only list that holds SubjectItem; the other five hold TagItem.
     */
    private List<SubjectItem> Subject;
    /**
     * Every list field stays null when the status is not SUCCESS or its key is empty. For example,
     * a reply carrying only Term and DocType leaves Subject, ResourcesType, ResourcesTag and
     * OtherTag null.
     */
    private List<TagItem> Term;
    private List<TagItem> ResourcesType;
    private List<TagItem> ResourcesTag;
    private List<TagItem> DocType;
    private List<TagItem> OtherTag;

    public RespTags() {

    }

    public RespTags(EnumResultStatus status) {
        Status = status;
    }


    public RespTags(String json) {
        JsonObject jo = GsonUtil.getJsonValue(json);


        // When Status is empty the reply counts as FAIL, and no list is read at all.
        if (!BaseUtil.isEmpty(jo.get("Status"))) {
            Status = EnumResultStatus.get(jo.get("Status").getAsString());
            if (Status == EnumResultStatus.UNAUTHORIZED) {
                Constant.signOut();
            }
        } else {
            Status = EnumResultStatus.FAIL;
        }

        if (Status == EnumResultStatus.SUCCESS) {
            if (!BaseUtil.isEmpty(jo.get("Subject"))) {
                // getAsJsonArray throws IllegalStateException for a value that is not an array.
                // That stops construction and leaves every list after this one unread.
                JsonArray ja = jo.get("Subject").getAsJsonArray();
                Subject = new LinkedList<>();


                for (int i = 0; i < ja.size(); i++) {
                    Subject.add(new SubjectItem(ja.get(i).toString()));
                }
            }

            // Each block declares its own ja inside its if, so the name can repeat without a
            // clash.
            if (!BaseUtil.isEmpty(jo.get("Term"))) {
                JsonArray ja = jo.get("Term").getAsJsonArray();
                Term = new LinkedList<>();


                for (int i = 0; i < ja.size(); i++) {
                    Term.add(new TagItem(ja.get(i).toString()));
                }

            }

            if (!BaseUtil.isEmpty(jo.get("ResourcesType"))) {
                JsonArray ja = jo.get("ResourcesType").getAsJsonArray();
                ResourcesType = new LinkedList<>();


                for (int i = 0; i < ja.size(); i++) {
                    ResourcesType.add(new TagItem(ja.get(i).toString()));
                }

            }

            if (!BaseUtil.isEmpty(jo.get("ResourcesTag"))) {
                JsonArray ja = jo.get("ResourcesTag").getAsJsonArray();
                ResourcesTag = new LinkedList<>();


                for (int i = 0; i < ja.size(); i++) {
                    ResourcesTag.add(new TagItem(ja.get(i).toString()));
                }

            }

            if (!BaseUtil.isEmpty(jo.get("DocType"))) {
                JsonArray ja = jo.get("DocType").getAsJsonArray();
                DocType = new LinkedList<>();


                for (int i = 0; i < ja.size(); i++) {
                    DocType.add(new TagItem(ja.get(i).toString()));
                }

            }

            if (!BaseUtil.isEmpty(jo.get("OtherTag"))) {
                JsonArray ja = jo.get("OtherTag").getAsJsonArray();
                OtherTag = new LinkedList<>();


                for (int i = 0; i < ja.size(); i++) {
                    // OtherTag is read last, so an exception in any earlier block keeps it null.
                    OtherTag.add(new TagItem(ja.get(i).toString()));
                }

            }

        }
    }

    public EnumResultStatus getStatus() {
        return Status;
    }

    public void setStatus(EnumResultStatus status) {
        Status = status;
    }

    public List<SubjectItem> getSubject() {
        return Subject;
    }

    public void setSubject(List<SubjectItem> subject) {
        Subject = subject;
    }

    public List<TagItem> getTerm() {
        return Term;
    }

    public void setTerm(List<TagItem> term) {
        Term = term;
    }

    public List<TagItem> getResourcesType() {
        return ResourcesType;
    }

    public void setResourcesType(List<TagItem> resourcesType) {
        ResourcesType = resourcesType;
    }

    public List<TagItem> getResourcesTag() {
        return ResourcesTag;
    }

    public void setResourcesTag(List<TagItem> resourcesTag) {
        ResourcesTag = resourcesTag;
    }

    public List<TagItem> getDocType() {
        return DocType;
    }

    public void setDocType(List<TagItem> docType) {
        DocType = docType;
    }

    public List<TagItem> getOtherTag() {
        return OtherTag;
    }

    public void setOtherTag(List<TagItem> otherTag) {
        OtherTag = otherTag;
    }

    @Override
    public String toString() {
        // Null lists print as "null", which shows in the output which keys were missing or
        // skipped.
        return "RespTags{" +
                "Status=" + Status +
                ", Subject=" + Subject +
                ", Term=" + Term +
                ", ResourcesType=" + ResourcesType +
                ", ResourcesTag=" + ResourcesTag +
                ", DocType=" + DocType +
                ", OtherTag=" + OtherTag +
                '}';
    }
}
