/*
 * Wraps the server's user endpoints as static calls that return a response object instead of
 * throwing. Every method follows the same sequence: take the shared base parameters from
 * BaseService.setBase, add its own fields, and log the outgoing map as JSON. It then posts the map
 * to the "/AboutUser.app" service under its own endpoint path, logs the raw reply and builds its
 * response type from that text. A null or empty reply and any exception both end in a response
 * built from EnumResultStatus.FAIL, so callers check the status rather than catch errors.
 */
package com.example.parentfriends.apiClient;

import com.example.parentfriends.bean.enums.EnumGender;
import com.example.parentfriends.bean.enums.EnumGrade;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.result.RespAddress;
import com.example.parentfriends.bean.result.RespChild;
import com.example.parentfriends.bean.result.RespStoreds;
import com.example.parentfriends.bean.result.RespUser;
import com.example.parentfriends.bean.result.ResultResponse;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;
import com.example.parentfriends.utils.PostUtil;

import java.util.Map;

/**
 * Holds no state of its own; each call builds a fresh map, so the only state shared between calls
 * is the device and user configuration that BaseService.setBase reads from Constant.
 */
public class AboutUser {
    /**
     * 请求短信验证码
     */
    public static ResultResponse smsCode(String mobile) {
        try {
            // setBase must come first: it supplies appVersion, osType and, when known, deviceId
            // and userId, and it may reload the stored configuration before returning; the
            // endpoint's own fields are added on top.
            Map<String, Object> map = BaseService.setBase();
            map.put("mobile", mobile);
            BaseUtil.log("【smsCode】post: " + GsonUtil.toJson(map));
            // The first argument names the service and the second the endpoint; the map is handed
            // over as built, with no local check of the mobile number's format.
            String result = PostUtil.postAction("/AboutUser.app", "/smsCode", map);
            BaseUtil.log("【smsCode】return: " + result);
            // BaseUtil.isEmpty treats a reply with no content as a failure, so control falls past
            // the try block to the FAIL return at the end instead of parsing it.
            if (!BaseUtil.isEmpty(result)) {
                // Built from the raw reply text, so the status the caller sees comes from that
                // text, not from this method.
                return new ResultResponse(result);
            }
        } catch (Exception e) {
            // Only the exception's text is logged, with no stack trace and no rethrow, so the
            // failure reaches the caller solely as the FAIL status.
            BaseUtil.log(e.toString());
            return new ResultResponse(EnumResultStatus.FAIL);
        }
        // Reached when the reply is null or empty; for example, postAction returning "" gives the
        // same FAIL result as a thrown exception.
        return new ResultResponse(EnumResultStatus.FAIL);
    }

    /**
     * 手机号登录
     */
    public static ResultResponse mobileLogin(String network, String isp, String mobile, String code) {
        try {
            Map<String, Object> map = BaseService.setBase();
            // Keys put after setBase would override a base key of the same name, but none of these
            // four collide with appVersion, osType, deviceId or userId.
            map.put("network", network);
            map.put("isp", isp);
            map.put("mobile", mobile);
            map.put("code", code);
            BaseUtil.log("【mobileLogin】post: " + GsonUtil.toJson(map));
            String result = PostUtil.postAction("/AboutUser.app", "/mobileLogin", map);
            BaseUtil.log("【mobileLogin】return: " + result);
            if (!BaseUtil.isEmpty(result)) {
                return new ResultResponse(result);
            }
        } catch (Exception e) {
            BaseUtil.log(e.toString());
            return new ResultResponse(EnumResultStatus.FAIL);
        }
        return new ResultResponse(EnumResultStatus.FAIL);
    }

    /**
     * 获取用户信息
     */
    public static RespUser getUserInfo() {
        try {
            // The request consists solely of the base parameters, so it carries userId only when
            // setBase finds a logged-in user in Constant.userConfig.
            Map<String, Object> map = BaseService.setBase();
            BaseUtil.log("【getUserInfo】post: " + GsonUtil.toJson(map));
            String result = PostUtil.postAction("/AboutUser.app", "/getUserInfo", map);
            BaseUtil.log("【getUserInfo】return: " + result);
            if (!BaseUtil.isEmpty(result)) {
                // RespUser is its own response type, so both failure paths use its
                // EnumResultStatus constructor rather than ResultResponse's.
                return new RespUser(result);
            }
        } catch (Exception e) {
            BaseUtil.log(e.toString());
            return new RespUser(EnumResultStatus.FAIL);
        }
        return new RespUser(EnumResultStatus.FAIL);
    }

    /**
     * 获取孩子信息
     */
    public static RespChild getChildInfo() {
        try {
            Map<String, Object> map = BaseService.setBase();
            BaseUtil.log("【getChildInfo】post: " + GsonUtil.toJson(map));
            String result = PostUtil.postAction("/AboutUser.app", "/getChildInfo", map);
            BaseUtil.log("【getChildInfo】return: " + result);
            if (!BaseUtil.isEmpty(result)) {
                return new RespChild(result);
            }
        } catch (Exception e) {
            BaseUtil.log(e.toString());
            return new RespChild(EnumResultStatus.FAIL);
        }
        return new RespChild(EnumResultStatus.FAIL);
    }

    /**
     * 保存孩子信息
     */
    public static ResultResponse saveChildInfo(String province, String city, String region, String location, EnumGrade grade, Integer year, EnumGender gender, String birthday) {
        try {
            Map<String, Object> map = BaseService.setBase();
            map.put("province", province);
            map.put("city", city);
            map.put("region", region);
            map.put("location", location);
            // grade and gender go in as enum objects, not their numeric values, so their form on
            // the wire depends on how the map is serialized for posting.
            map.put("grade", grade);
            // year is a boxed Integer and may be null; HashMap keeps the key with a null value
            // rather than dropping it.
            map.put("year", year);
            map.put("gender", gender);
            map.put("birthday", birthday);
            BaseUtil.log("【saveChildInfo】post: " + GsonUtil.toJson(map));
            String result = PostUtil.postAction("/AboutUser.app", "/saveChildInfo", map);
            BaseUtil.log("【saveChildInfo】return: " + result);
            if (!BaseUtil.isEmpty(result)) {
                return new ResultResponse(result);
            }
        } catch (Exception e) {
            BaseUtil.log(e.toString());
            return new ResultResponse(EnumResultStatus.FAIL);
        }
        return new ResultResponse(EnumResultStatus.FAIL);
    }

    /**
     * 获取用户收藏信息列表
     */
    public static RespStoreds getStoredInfos(int pageIndex, int pageRecordCount) {
        try {
            Map<String, Object> map = BaseService.setBase();
            // Paging values are sent unchecked, so a zero or negative pageIndex or pageRecordCount
            // reaches the server unchanged.
            map.put("pageIndex", pageIndex);
            map.put("pageRecordCount", pageRecordCount);
            BaseUtil.log("【getStoredInfos】post: " + GsonUtil.toJson(map));
            String result = PostUtil.postAction("/AboutUser.app", "/getStoredInfos", map);
            BaseUtil.log("【getStoredInfos】return: " + result);
            if (!BaseUtil.isEmpty(result)) {
                return new RespStoreds(result);
            }
        } catch (Exception e) {
            BaseUtil.log(e.toString());
            return new RespStoreds(EnumResultStatus.FAIL);
        }
        return new RespStoreds(EnumResultStatus.FAIL);
    }

    /**
     * 获取用户地址
     */
    public static RespAddress getUserAddress() {
        try {
            Map<String, Object> map = BaseService.setBase();
            BaseUtil.log("【getUserAddress】post: " + GsonUtil.toJson(map));
            String result = PostUtil.postAction("/AboutUser.app", "/getUserAddress", map);
            BaseUtil.log("【getUserAddress】return: " + result);
            if (!BaseUtil.isEmpty(result)) {
                return new RespAddress(result);
            }
        } catch (Exception e) {
            BaseUtil.log(e.toString());
            return new RespAddress(EnumResultStatus.FAIL);
        }
        return new RespAddress(EnumResultStatus.FAIL);
    }

    /**
     * 绑定手机号码
     */
    public static ResultResponse bindMobile(String network, String isp, String mobile, String code) {
        try {
            Map<String, Object> map = BaseService.setBase();
            // Posts the same four fields as mobileLogin, but to "/bindMobile".
            map.put("network", network);
            map.put("isp", isp);
            map.put("mobile", mobile);
            map.put("code", code);
            BaseUtil.log("【bindMobile】post: " + GsonUtil.toJson(map));
            String result = PostUtil.postAction("/AboutUser.app", "/bindMobile", map);
            BaseUtil.log("【bindMobile】return: " + result);
            if (!BaseUtil.isEmpty(result)) {
                return new ResultResponse(result);
            }
        } catch (Exception e) {
            BaseUtil.log(e.toString());
            return new ResultResponse(EnumResultStatus.FAIL);
        }
        return new ResultResponse(EnumResultStatus.FAIL);
    }

    /**
     * 修改用户信息
     */
    public static ResultResponse modifyUserInfo(String nickname, String faceUrl) {
        try {
            Map<String, Object> map = BaseService.setBase();
            // Both keys are always put, even when null, so a caller changing only the nickname
            // still sends a faceUrl entry.
            map.put("nickname", nickname);
            map.put("faceUrl", faceUrl);
            BaseUtil.log("【modifyUserInfo】post: " + GsonUtil.toJson(map));
            String result = PostUtil.postAction("/AboutUser.app", "/modifyUserInfo", map);
            BaseUtil.log("【modifyUserInfo】return: " + result);
            if (!BaseUtil.isEmpty(result)) {
                return new ResultResponse(result);
            }
        } catch (Exception e) {
            BaseUtil.log(e.toString());
            return new ResultResponse(EnumResultStatus.FAIL);
        }
        return new ResultResponse(EnumResultStatus.FAIL);
    }

    /**
     * 批量取消收藏
     */
    public static ResultResponse batchUnStored(long[] recordIds) {
        try {
            Map<String, Object> map = BaseService.setBase();
            // The long array is stored as a single map value, so an empty array still posts the
            // request with the key present and no ids.
            map.put("recordIds", recordIds);
            BaseUtil.log("【batchUnStored】post: " + GsonUtil.toJson(map));
            String result = PostUtil.postAction("/AboutUser.app", "/batchUnStored", map);
            BaseUtil.log("【batchUnStored】return: " + result);
            if (!BaseUtil.isEmpty(result)) {
                return new ResultResponse(result);
            }
        } catch (Exception e) {
            BaseUtil.log(e.toString());
            return new ResultResponse(EnumResultStatus.FAIL);
        }
        return new ResultResponse(EnumResultStatus.FAIL);
    }

    /**
     * 打开APP，设备上报
     */
    public static ResultResponse openApp() {
        try {
            // With no extra fields, the request reports exactly what setBase put in: appVersion,
            // osType and any known deviceId and userId.
            Map<String, Object> map = BaseService.setBase();
            BaseUtil.log("【openApp】post: " + GsonUtil.toJson(map));
            String result = PostUtil.postAction("/AboutUser.app", "/openApp", map);
            BaseUtil.log("【openApp】return: " + result);
            if (!BaseUtil.isEmpty(result)) {
                return new ResultResponse(result);
            }
        } catch (Exception e) {
            BaseUtil.log(e.toString());
            return new ResultResponse(EnumResultStatus.FAIL);
        }
        return new ResultResponse(EnumResultStatus.FAIL);
    }

    /**
     * 上传App使用时间
     */
    public static ResultResponse useAppTime(int time) {
        try {
            Map<String, Object> map = BaseService.setBase();
            // time is sent as a plain int with no unit conversion here, so whatever unit the
            // caller measured in reaches the server unchanged.
            map.put("time", time);
            BaseUtil.log("【useAppTime】post: " + GsonUtil.toJson(map));
            String result = PostUtil.postAction("/AboutUser.app", "/useAppTime", map);
            BaseUtil.log("【useAppTime】return: " + result);
            if (!BaseUtil.isEmpty(result)) {
                return new ResultResponse(result);
            }
        } catch (Exception e) {
            BaseUtil.log(e.toString());
            return new ResultResponse(EnumResultStatus.FAIL);
        }
        return new ResultResponse(EnumResultStatus.FAIL);
    }
}
