/*
 * Wraps the exchange endpoints of the server: listing point gifts, listing exchange records,
 * fetching one gift's detail and placing an exchange order. Every method follows one pattern. It
 * starts from the parameter map that BaseService.setBase() returns, adds its own fields and logs
 * the request as JSON. It then posts the map to the "/AboutExchange.app" module with an action
 * path, logs the raw reply and wraps it in a typed response. An empty reply or any exception
 * yields a response built from EnumResultStatus.FAIL, so callers always get a non-null object and
 * must check its status instead of testing for null.
 */
package com.example.parentfriends.apiClient;

import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.result.RespExchangeRecords;
import com.example.parentfriends.bean.result.RespGiftDetail;
import com.example.parentfriends.bean.result.RespGifts;
import com.example.parentfriends.bean.result.ResultResponse;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;
import com.example.parentfriends.utils.PostUtil;

import java.util.Map;

public class AboutExchange {

    /**
     * pageIndex and pageRecordCount are posted unchecked, so zero or negative values reach the
     * server exactly as passed.
     */
    public static RespGifts getPointGifts(int pageIndex, int pageRecordCount) {
        try {
            Map<String, Object> map = BaseService.setBase();
            map.put("pageIndex", pageIndex);
            map.put("pageRecordCount", pageRecordCount);
            BaseUtil.log("【getPointGifts】post: " + GsonUtil.toJson(map));
            String s = PostUtil.postAction("/AboutExchange.app", "/getPointGifts", map);
            BaseUtil.log("【getPointGifts】return: " + s);
            // The reply is parsed only when non-empty. The constructor call sits inside the try,
            // so a parse that throws ends in the catch below instead of escaping to the caller.
            if (!BaseUtil.isEmpty(s)) {
                return new RespGifts(s);
            }
        } catch (Exception ex) {
            BaseUtil.log(ex.toString());
            return new RespGifts(EnumResultStatus.FAIL);
        }
        // Reached when the reply was empty. The caller cannot tell this FAIL apart from the one
        // returned for an exception above.
        return new RespGifts(EnumResultStatus.FAIL);
    }


    public static RespExchangeRecords getExchangeRecords(int pageIndex, int pageRecordCount) {
        try {
            Map<String, Object> map = BaseService.setBase();
            map.put("pageIndex", pageIndex);
            map.put("pageRecordCount", pageRecordCount);
            BaseUtil.log("【getExchangeRecords】post: " + GsonUtil.toJson(map));
            String s = PostUtil.postAction("/AboutExchange.app", "/getExchangeRecords", map);
            BaseUtil.log("【getExchangeRecords】return: " + s);
            if (!BaseUtil.isEmpty(s)) {
                return new RespExchangeRecords(s);
            }
        } catch (Exception ex) {
            BaseUtil.log(ex.toString());
            return new RespExchangeRecords(EnumResultStatus.FAIL);
        }
        return new RespExchangeRecords(EnumResultStatus.FAIL);
    }


    public static RespGiftDetail getGiftsDetail(long pointGiftId) {
        try {
            Map<String, Object> map = BaseService.setBase();
            map.put("pointGiftId", pointGiftId);
            BaseUtil.log("【getGiftsDetail】post: " + GsonUtil.toJson(map));
            String s = PostUtil.postAction("/AboutExchange.app", "/getGiftsDetail", map);
            BaseUtil.log("【getGiftsDetail】return: " + s);
            if (!BaseUtil.isEmpty(s)) {
                return new RespGiftDetail(s);
            }
        } catch (Exception ex) {
            BaseUtil.log(ex.toString());
            return new RespGiftDetail(EnumResultStatus.FAIL);
        }
        return new RespGiftDetail(EnumResultStatus.FAIL);
    }


    /**
     * Each recipient and address field goes into the map under its own key beside the gift id.
     * None is validated here, so an empty string is put into the map unchanged.
     */
    public static ResultResponse exchangeGift(long pointGiftId, String receiver, String mobile, String province, String city, String region, String location) {
        try {
            Map<String, Object> map = BaseService.setBase();
            map.put("pointGiftId", pointGiftId);
            map.put("receiver", receiver);
            map.put("mobile", mobile);
            map.put("province", province);
            map.put("city", city);
            map.put("region", region);
            map.put("location", location);
            BaseUtil.log("【exchangeGift】post: " + GsonUtil.toJson(map));
            String s = PostUtil.postAction("/AboutExchange.app", "/exchangeGift", map);
            BaseUtil.log("【exchangeGift】return: " + s);
            if (!BaseUtil.isEmpty(s)) {
                return new ResultResponse(s);
            }
        } catch (Exception ex) {
            BaseUtil.log(ex.toString());
            return new ResultResponse(EnumResultStatus.FAIL);
        }
        return new ResultResponse(EnumResultStatus.FAIL);
    }

}
