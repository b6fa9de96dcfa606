/*
 * Fetches banner entries for one advert position from the "/AboutInformation.app" module, using
 * the same build, log, post and wrap pattern as the other apiClient classes. A non-empty reply
 * becomes a RespBanner, while an empty reply or a thrown exception gives a RespBanner holding
 * EnumResultStatus.FAIL.
 */
package com.example.parentfriends.apiClient;

import com.example.parentfriends.bean.enums.EnumAdvertPos;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.result.RespBanner;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;
import com.example.parentfriends.utils.PostUtil;

import java.util.Map;

public class AboutInformation {

    public static RespBanner banner(EnumAdvertPos pos,Long posId) {
        try {
            Map<String, Object> map = BaseService.setBase();
            map.put("pos", pos);
            // posId is a boxed Long, so callers may pass null, and it is put into the map
            // unchanged.
            map.put("posId", posId);
            BaseUtil.log("【banner】post: " + GsonUtil.toJson(map));
            String s = PostUtil.postAction("/AboutInformation.app", "/banner", map);
            BaseUtil.log("【banner】return: " + s);
            if (!BaseUtil.isEmpty(s)) {
                return new RespBanner(s);
            }
        } catch (Exception ex) {
            BaseUtil.log(ex.toString());
            return new RespBanner(EnumResultStatus.FAIL);
        }
        return new RespBanner(EnumResultStatus.FAIL);
    }
}
