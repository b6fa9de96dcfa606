/*
 * Client calls for the topic module at "/AboutTopic.app": listing topics by position, reading one
 * topic, paging getSubTopics, getLikeTopics and the topic's articles, and calling storeTopic or
 * unStoreTopic. Three of the calls (getTopics, getSubTopics and getLikeTopics) share RespTopics as
 * their result type. storeTopic and unStoreTopic both return a plain ResultResponse. Each method
 * adds its arguments to the map from BaseService.setBase(), logs request and reply, and wraps a
 * non-empty reply. An empty reply or any exception gives the same type built with
 * EnumResultStatus.FAIL.
 */
package com.example.parentfriends.apiClient;

import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.enums.EnumTopicPos;
import com.example.parentfriends.bean.result.RespArticles;
import com.example.parentfriends.bean.result.RespTopicDetail;
import com.example.parentfriends.bean.result.RespTopics;
import com.example.parentfriends.bean.result.ResultResponse;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;
import com.example.parentfriends.utils.PostUtil;

import java.util.Map;

public class AboutTopic {

    /**
     * currentId and days are boxed, so callers can pass null for either. They are put into the map
     * unchanged next to the enum pos and the page arguments.
     */
    public static RespTopics getTopics(EnumTopicPos pos, Long currentId, Integer days, int pageIndex, int pageRecordCount) {
        try {
            Map<String, Object> map = BaseService.setBase();
            map.put("pos", pos);
            map.put("currentId", currentId);
            map.put("days", days);
            map.put("pageIndex", pageIndex);
            map.put("pageRecordCount", pageRecordCount);
            BaseUtil.log("【getTopics】post: " + GsonUtil.toJson(map));
            String s = PostUtil.postAction("/AboutTopic.app", "/getTopics", map);
            BaseUtil.log("【getTopics】return: " + s);
            if (!BaseUtil.isEmpty(s)) {
                return new RespTopics(s);
            }
        } catch (Exception ex) {
            BaseUtil.log(ex.toString());
            return new RespTopics(EnumResultStatus.FAIL);
        }
        return new RespTopics(EnumResultStatus.FAIL);
    }


    /**
     * Takes a primitive long, so a topic id must always be given here, unlike currentId in
     * getTopics.
     */
    public static RespTopicDetail getTopicDetail(long topicId) {
        try {
            Map<String, Object> map = BaseService.setBase();
            map.put("topicId", topicId);
            BaseUtil.log("【getTopicDetail】post: " + GsonUtil.toJson(map));
            String s = PostUtil.postAction("/AboutTopic.app", "/getTopicDetail", map);
            BaseUtil.log("【getTopicDetail】return: " + s);
            if (!BaseUtil.isEmpty(s)) {
                return new RespTopicDetail(s);
            }
        } catch (Exception ex) {
            BaseUtil.log(ex.toString());
            return new RespTopicDetail(EnumResultStatus.FAIL);
        }
        return new RespTopicDetail(EnumResultStatus.FAIL);
    }


    /**
     * Posts to "/getSubTopics" but parses into RespTopics, the same type getTopics returns, so
     * callers handle its result the same way.
     */
    public static RespTopics getSubTopics(long topicId, int pageIndex, int pageRecordCount) {
        try {
            Map<String, Object> map = BaseService.setBase();
            map.put("topicId", topicId);
            map.put("pageIndex", pageIndex);
            map.put("pageRecordCount", pageRecordCount);
            BaseUtil.log("【getSubTopics】post: " + GsonUtil.toJson(map));
            String s = PostUtil.postAction("/AboutTopic.app", "/getSubTopics", map);
            BaseUtil.log("【getSubTopics】return: " + s);
            if (!BaseUtil.isEmpty(s)) {
                return new RespTopics(s);
            }
        } catch (Exception ex) {
            BaseUtil.log(ex.toString());
            return new RespTopics(EnumResultStatus.FAIL);
        }
        return new RespTopics(EnumResultStatus.FAIL);
    }


    /**
     * Identical to getSubTopics apart from the "/getLikeTopics" action path. The request keys and
     * result type match, so changing the keys in one method leaves the two out of step.
     */
    public static RespTopics getLikeTopics(long topicId, int pageIndex, int pageRecordCount) {
        try {
            Map<String, Object> map = BaseService.setBase();
            map.put("topicId", topicId);
            map.put("pageIndex", pageIndex);
            map.put("pageRecordCount", pageRecordCount);
            BaseUtil.log("【getLikeTopics】post: " + GsonUtil.toJson(map));
            String s = PostUtil.postAction("/AboutTopic.app", "/getLikeTopics", map);
            BaseUtil.log("【getLikeTopics】return: " + s);
            if (!BaseUtil.isEmpty(s)) {
                return new RespTopics(s);
            }
        } catch (Exception ex) {
            BaseUtil.log(ex.toString());
            return new RespTopics(EnumResultStatus.FAIL);
        }
        return new RespTopics(EnumResultStatus.FAIL);
    }


    /**
     * Same request as getSubTopics, but the reply is parsed as RespArticles instead of RespTopics.
     */
    public static RespArticles getTopicArticles(long topicId, int pageIndex, int pageRecordCount) {
        try {
            Map<String, Object> map = BaseService.setBase();
            map.put("topicId", topicId);
            map.put("pageIndex", pageIndex);
            map.put("pageRecordCount", pageRecordCount);
            BaseUtil.log("【getTopicArticles】post: " + GsonUtil.toJson(map));
            String s = PostUtil.postAction("/AboutTopic.app", "/getTopicArticles", map);
            BaseUtil.log("【getTopicArticles】return: " + s);
            if (!BaseUtil.isEmpty(s)) {
                return new RespArticles(s);
            }
        } catch (Exception ex) {
            BaseUtil.log(ex.toString());
            return new RespArticles(EnumResultStatus.FAIL);
        }
        return new RespArticles(EnumResultStatus.FAIL);
    }


    /**
     * storeTopic and unStoreTopic send only the topic id and differ only in the action path. The
     * result is a bare ResultResponse, so success is read from its status alone.
     */
    public static ResultResponse storeTopic(long topicId) {
        try {
            Map<String, Object> map = BaseService.setBase();
            map.put("topicId", topicId);
            BaseUtil.log("【storeTopic】post: " + GsonUtil.toJson(map));
            String s = PostUtil.postAction("/AboutTopic.app", "/storeTopic", map);
            BaseUtil.log("【storeTopic】return: " + s);
            if (!BaseUtil.isEmpty(s)) {
                return new ResultResponse(s);
            }
        } catch (Exception ex) {
            BaseUtil.log(ex.toString());
            return new ResultResponse(EnumResultStatus.FAIL);
        }
        return new ResultResponse(EnumResultStatus.FAIL);
    }

    /**
     * Both the empty-reply path and the catch path return FAIL, so a FAIL here does not tell
     * whether the server received the request. An exception thrown while parsing the reply happens
     * after the post went out.
     */
    public static ResultResponse unStoreTopic(long topicId) {
        try {
            Map<String, Object> map = BaseService.setBase();
            map.put("topicId", topicId);
            BaseUtil.log("【unStoreTopic】post: " + GsonUtil.toJson(map));
            String s = PostUtil.postAction("/AboutTopic.app", "/unStoreTopic", map);
            BaseUtil.log("【unStoreTopic】return: " + s);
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
