/*
 * Sends device and app-info requests to the "/AboutDevice.app" module. Each method takes the
 * common map from BaseService.setBase, adds any keys of its own, logs the map as JSON, posts it
 * with PostUtil.postAction and logs the raw reply. A non-empty reply is parsed into
 * ResultResponse, or into RespCheckVersion for the version check. An empty reply, or any Exception
 * caught in the try, including a parsing failure, yields the FAIL status instead.
 */
package com.example.parentfriends.apiClient;

import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.result.RespCheckVersion;
import com.example.parentfriends.bean.result.ResultResponse;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;
import com.example.parentfriends.utils.PostUtil;

import java.util.Map;

public class AboutDevice {
    /**
     * idfa, network and isp are sent as given. Because the request map is logged as JSON, these
     * values appear in the log alongside the common fields.
     */
    public static ResultResponse registerDevice(String idfa, String network, String isp) {
        try{
            Map map = BaseService.setBase();
            map.put("idfa", idfa);
            map.put("network", network);
            map.put("isp", isp);

            BaseUtil.log("【registerDevice】post: "+ GsonUtil.toJson(map));
            String rtn = PostUtil.postAction("/AboutDevice.app", "/registerDevice", map);
            BaseUtil.log("【registerDevice】return: "+ rtn);
            if(!BaseUtil.isEmpty(rtn)){
                return new ResultResponse(rtn);
            }
        } catch (Exception e){
            BaseUtil.log(e.toString());
            return new ResultResponse(EnumResultStatus.FAIL);
        }
        return new ResultResponse(EnumResultStatus.FAIL);
    }

    /**
     * getAgreement, privacyPolicy and aboutUs send only the common fields and differ only in
     * action path. Their content comes back in a plain ResultResponse, since no dedicated response
     * type is used.
     */
    public static ResultResponse getAgreement() {
        try{
            Map map = BaseService.setBase();

            BaseUtil.log("【getAgreement】post: "+ GsonUtil.toJson(map));
            String rtn = PostUtil.postAction("/AboutDevice.app", "/getAgreement", map);
            BaseUtil.log("【getAgreement】return: "+ rtn);
            if(!BaseUtil.isEmpty(rtn)){
                return new ResultResponse(rtn);
            }
        } catch (Exception e){
            BaseUtil.log(e.toString());
            return new ResultResponse(EnumResultStatus.FAIL);
        }
        return new ResultResponse(EnumResultStatus.FAIL);
    }

    public static ResultResponse privacyPolicy() {
        try{
            Map map = BaseService.setBase();

            BaseUtil.log("【privacyPolicy】post: "+ GsonUtil.toJson(map));
            String rtn = PostUtil.postAction("/AboutDevice.app", "/privacyPolicy", map);
            BaseUtil.log("【privacyPolicy】return: "+ rtn);
            if(!BaseUtil.isEmpty(rtn)){
                return new ResultResponse(rtn);
            }
        } catch (Exception e){
            BaseUtil.log(e.toString());
            return new ResultResponse(EnumResultStatus.FAIL);
        }
        return new ResultResponse(EnumResultStatus.FAIL);
    }

    public static ResultResponse aboutUs() {
        try{
            Map map = BaseService.setBase();

            BaseUtil.log("【aboutUs】post: "+ GsonUtil.toJson(map));
            String rtn = PostUtil.postAction("/AboutDevice.app", "/aboutUs", map);
            BaseUtil.log("【aboutUs】return: "+ rtn);
            if(!BaseUtil.isEmpty(rtn)){
                return new ResultResponse(rtn);
            }
        } catch (Exception e){
            BaseUtil.log(e.toString());
            return new ResultResponse(EnumResultStatus.FAIL);
        }
        return new ResultResponse(EnumResultStatus.FAIL);
    }

    /**
     * Feedback text is sent unchanged, with no empty or length check here.
     */
    public static ResultResponse feedBack(String content) {
        try{
            Map map = BaseService.setBase();
            map.put("content", content);

            BaseUtil.log("【feedBack】post: "+ GsonUtil.toJson(map));
            String rtn = PostUtil.postAction("/AboutDevice.app", "/feedBack", map);
            BaseUtil.log("【feedBack】return: "+ rtn);
            if(!BaseUtil.isEmpty(rtn)){
                return new ResultResponse(rtn);
            }
        } catch (Exception e){
            BaseUtil.log(e.toString());
            return new ResultResponse(EnumResultStatus.FAIL);
        }
        return new ResultResponse(EnumResultStatus.FAIL);
    }

    /**
     * The only method in this class with its own response type, RespCheckVersion. No version key
     * is added here, so the request carries only the common fields.
     */
    public static RespCheckVersion checkVersion() {
        try{
            Map map = BaseService.setBase();

            BaseUtil.log("【checkVersion】post: "+ GsonUtil.toJson(map));
            String rtn = PostUtil.postAction("/AboutDevice.app", "/checkVersion", map);
            BaseUtil.log("【checkVersion】return: "+ rtn);
            if(!BaseUtil.isEmpty(rtn)){
                return new RespCheckVersion(rtn);
            }
        } catch (Exception e){
            BaseUtil.log(e.toString());
            return new RespCheckVersion(EnumResultStatus.FAIL);
        }
        // Fallback for an empty reply, matching the FAIL value of the catch path.
        return new RespCheckVersion(EnumResultStatus.FAIL);
    }

    /**
     * params is a single String under one key. Any structure inside it is built by the caller and
     * is not parsed or checked here.
     */
    public static ResultResponse deviceParams(String params) {
        try{
            Map map = BaseService.setBase();
            map.put("params", params);

            BaseUtil.log("【deviceParams】post: "+ GsonUtil.toJson(map));
            String rtn = PostUtil.postAction("/AboutDevice.app", "/deviceParams", map);
            BaseUtil.log("【deviceParams】return: "+ rtn);
            if(!BaseUtil.isEmpty(rtn)){
                return new ResultResponse(rtn);
            }
        } catch (Exception e){
            BaseUtil.log(e.toString());
            return new ResultResponse(EnumResultStatus.FAIL);
        }
        return new ResultResponse(EnumResultStatus.FAIL);
    }
}
