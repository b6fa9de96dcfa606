/*
 * Client calls for the resources module at "/AboutResources.app": a filtered, paged resource
 * search, a download request for one resource, paged download records and the tag list. Each
 * method copies its arguments into the map from BaseService.setBase(), logs it as JSON, posts it,
 * logs the reply and turns a non-empty reply into the matching Resp type. Empty replies and
 * exceptions both produce that type built from EnumResultStatus.FAIL, so no method returns null.
 */
package com.example.parentfriends.apiClient;

import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.result.RespDownload;
import com.example.parentfriends.bean.result.RespDownloadRecords;
import com.example.parentfriends.bean.result.RespResources;
import com.example.parentfriends.bean.result.RespTags;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;
import com.example.parentfriends.utils.PostUtil;

import java.util.Map;

public class AboutResources {

    /**
     * Every filter is written into the map even when unset, and the boxed filters minCost, maxCost
     * and year may be null. No check is made that minCost does not exceed maxCost, so minCost 50
     * with maxCost 10 is posted unchanged.
     */
    public static RespResources getResources(String name, String subject, String edition, String grade, String term, String type, String tag, String other, Integer minCost, Integer maxCost, Integer year, String doc, int pageIndex, int pageRecordCount) {
        try {
            Map<String, Object> map = BaseService.setBase();
            map.put("name", name);
            map.put("subject", subject);
            map.put("edition", edition);
            map.put("grade", grade);
            map.put("term", term);
            map.put("type", type);
            map.put("tag", tag);
            map.put("other", other);
            map.put("minCost", minCost);
            map.put("maxCost", maxCost);
            map.put("year", year);
            map.put("doc", doc);
            map.put("pageIndex", pageIndex);
            map.put("pageRecordCount", pageRecordCount);
            BaseUtil.log("【getResources】post: " + GsonUtil.toJson(map));
            String s = PostUtil.postAction("/AboutResources.app", "/getResources", map);
            BaseUtil.log("【getResources】return: " + s);
            if (!BaseUtil.isEmpty(s)) {
                return new RespResources(s);
            }
        } catch (Exception ex) {
            BaseUtil.log(ex.toString());
            return new RespResources(EnumResultStatus.FAIL);
        }
        return new RespResources(EnumResultStatus.FAIL);
    }


    /**
     * Only the resource id is added beyond the base fields. Callers must check the returned
     * RespDownload's status, since an empty reply or a failure also returns an object, not null.
     */
    public static RespDownload downloadResources(long resourcesId) {
        try {
            Map<String, Object> map = BaseService.setBase();
            map.put("resourcesId", resourcesId);
            BaseUtil.log("【downloadResources】post: " + GsonUtil.toJson(map));
            String s = PostUtil.postAction("/AboutResources.app", "/downloadResources", map);
            BaseUtil.log("【downloadResources】return: " + s);
            if (!BaseUtil.isEmpty(s)) {
                return new RespDownload(s);
            }
        } catch (Exception ex) {
            BaseUtil.log(ex.toString());
            return new RespDownload(EnumResultStatus.FAIL);
        }
        return new RespDownload(EnumResultStatus.FAIL);
    }

    /**
     * Same paging pattern as the other list calls, with pageIndex and pageRecordCount posted
     * unchecked.
     */
    public static RespDownloadRecords getDownloadRecords(int pageIndex, int pageRecordCount) {
        try {
            Map<String, Object> map = BaseService.setBase();
            map.put("pageIndex", pageIndex);
            map.put("pageRecordCount", pageRecordCount);
            BaseUtil.log("【getDownloadRecords】post: " + GsonUtil.toJson(map));
            String s = PostUtil.postAction("/AboutResources.app", "/getDownloadRecords", map);
            BaseUtil.log("【getDownloadRecords】return: " + s);
            if (!BaseUtil.isEmpty(s)) {
                return new RespDownloadRecords(s);
            }
        } catch (Exception ex) {
            BaseUtil.log(ex.toString());
            return new RespDownloadRecords(EnumResultStatus.FAIL);
        }
        return new RespDownloadRecords(EnumResultStatus.FAIL);
    }

    /**
     * Sends the base map with no extra keys, so the request body holds only what
     * BaseService.setBase() supplies.
     */
    public static RespTags getTags() {
        try {
            Map<String, Object> map = BaseService.setBase();
            BaseUtil.log("【getTags】post: " + GsonUtil.toJson(map));
            String s = PostUtil.postAction("/AboutResources.app", "/getTags", map);
            BaseUtil.log("【getTags】return: " + s);
            if (!BaseUtil.isEmpty(s)) {
                return new RespTags(s);
            }
        } catch (Exception ex) {
            BaseUtil.log(ex.toString());
            return new RespTags(EnumResultStatus.FAIL);
        }
        return new RespTags(EnumResultStatus.FAIL);
    }

}
