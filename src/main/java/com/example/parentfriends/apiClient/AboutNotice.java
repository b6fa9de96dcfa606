/*
 * Fetches one page of notices from the "/AboutNotice.app" module. The base map from
 * BaseService.setBase() gets the page index and size, the request and raw reply are logged, and a
 * non-empty reply is wrapped in RespNotices.
 */
package com.example.parentfriends.apiClient;

import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.result.RespNotices;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;
import com.example.parentfriends.utils.PostUtil;

import java.util.Map;

public class AboutNotice {

    public static RespNotices getNotices(int pageIndex, int pageRecordCount) {
        try {
            Map<String, Object> map = BaseService.setBase();
            map.put("pageIndex", pageIndex);
            map.put("pageRecordCount", pageRecordCount);
            BaseUtil.log("【getNotices】post: " + GsonUtil.toJson(map));
            String s = PostUtil.postAction("/AboutNotice.app", "/getNotices", map);
            BaseUtil.log("【getNotices】return: " + s);
            if (!BaseUtil.isEmpty(s)) {
                return new RespNotices(s);
            }
        } catch (Exception ex) {
            BaseUtil.log(ex.toString());
            return new RespNotices(EnumResultStatus.FAIL);
        }
        // An empty reply ends here with a FAIL result, the same status the catch block returns for
        // an exception.
        return new RespNotices(EnumResultStatus.FAIL);
    }
}
