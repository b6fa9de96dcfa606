/*
 * Sends channel requests to the "/AboutChannel.app" module. Each method starts from the common map
 * from BaseService.setBase, adds its own keys, logs the map as JSON, posts it with
 * PostUtil.postAction and logs the raw reply. A non-empty reply is parsed into RespChannels,
 * RespChannelDetail or ResultResponse. An empty reply, or any Exception caught in the try,
 * including a parsing failure, returns the FAIL status instead.
 */
package com.example.parentfriends.apiClient;

import com.example.parentfriends.bean.enums.EnumChannelType;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.result.RespChannelDetail;
import com.example.parentfriends.bean.result.RespChannels;
import com.example.parentfriends.bean.result.ResultResponse;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;
import com.example.parentfriends.utils.PostUtil;

import java.util.Map;

public class AboutChannel {
    /**
     * superId is a boxed Long and goes into the map as given. type is stored as the
     * EnumChannelType object itself, so its form on the wire depends on how PostUtil encodes map
     * values.
     */
    public static RespChannels getChannel(Long superId, EnumChannelType type, boolean needNum) {
        try{
            Map map = BaseService.setBase();
            map.put("superId", superId);
            map.put("type", type);
            map.put("needNum", needNum);

            BaseUtil.log("【getChannel】post: "+ GsonUtil.toJson(map));
            String rtn = PostUtil.postAction("/AboutChannel.app", "/getChannel", map);
            BaseUtil.log("【getChannel】return: "+ rtn);
            if(!BaseUtil.isEmpty(rtn)){
                return new RespChannels(rtn);
            }
        } catch (Exception e){
            BaseUtil.log(e.toString());
            return new RespChannels(EnumResultStatus.FAIL);
        }
        return new RespChannels(EnumResultStatus.FAIL);
    }

    /**
     * The whole channelIds array is stored under one key rather than one entry per id. An empty
     * array still sends a request.
     */
    public static ResultResponse subscribeChannel(Long[] channelIds) {
        try{
            Map map = BaseService.setBase();
            map.put("channelIds", channelIds);

            BaseUtil.log("【subscribeChannel】post: "+ GsonUtil.toJson(map));
            String rtn = PostUtil.postAction("/AboutChannel.app", "/subscribeChannel", map);
            BaseUtil.log("【subscribeChannel】return: "+ rtn);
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
     * Carries only the common fields, so no argument here shapes which channels come back.
     */
    public static RespChannels getSubChannel() {
        try{
            Map map = BaseService.setBase();

            BaseUtil.log("【getSubChannel】post: "+ GsonUtil.toJson(map));
            String rtn = PostUtil.postAction("/AboutChannel.app", "/getSubChannel", map);
            BaseUtil.log("【getSubChannel】return: "+ rtn);
            if(!BaseUtil.isEmpty(rtn)){
                return new RespChannels(rtn);
            }
        } catch (Exception e){
            BaseUtil.log(e.toString());
            return new RespChannels(EnumResultStatus.FAIL);
        }
        return new RespChannels(EnumResultStatus.FAIL);
    }

    /**
     * province and city are sent as given, with no check here.
     */
    public static RespChannels getRecChannel(String province, String city) {
        try{
            Map map = BaseService.setBase();
            map.put("province", province);
            map.put("city", city);

            BaseUtil.log("【getRecChannel】post: "+ GsonUtil.toJson(map));
            String rtn = PostUtil.postAction("/AboutChannel.app", "/getRecChannel", map);
            BaseUtil.log("【getRecChannel】return: "+ rtn);
            if(!BaseUtil.isEmpty(rtn)){
                return new RespChannels(rtn);
            }
        } catch (Exception e){
            BaseUtil.log(e.toString());
            return new RespChannels(EnumResultStatus.FAIL);
        }
        return new RespChannels(EnumResultStatus.FAIL);
    }

    /**
     * The detail reply is parsed inside the try, so a reply that RespChannelDetail cannot read
     * becomes FAIL.
     */
    public static RespChannelDetail getChannelDetail(long channelId) {
        try{
            Map map = BaseService.setBase();
            map.put("channelId", channelId);

            BaseUtil.log("【getChannelDetail】post: "+ GsonUtil.toJson(map));
            String rtn = PostUtil.postAction("/AboutChannel.app", "/getChannelDetail", map);
            BaseUtil.log("【getChannelDetail】return: "+ rtn);
            if(!BaseUtil.isEmpty(rtn)){
                return new RespChannelDetail(rtn);
            }
        } catch (Exception e){
            BaseUtil.log(e.toString());
            return new RespChannelDetail(EnumResultStatus.FAIL);
        }
        // Fallback for an empty reply, matching the FAIL value of the catch path.
        return new RespChannelDetail(EnumResultStatus.FAIL);
    }
}
