/*
 * Wraps the server's article actions, one static method per action, and sends each one to the
 * "/AboutArticle.app" module. Every method takes the common map from BaseService.setBase and adds
 * its own keys. It logs the map as JSON, posts it through PostUtil.postAction with its own action
 * path, logs the raw reply, and hands a non-empty reply to the response class's String
 * constructor. An empty reply, or any Exception along the way, including one thrown while parsing,
 * gives a response built from EnumResultStatus.FAIL instead. Callers therefore check the status
 * rather than catch exceptions, and the class keeps no fields between calls.
 */
package com.example.parentfriends.apiClient;

import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.result.RespArticleDetail;
import com.example.parentfriends.bean.result.RespArticles;
import com.example.parentfriends.bean.result.RespReadRecords;
import com.example.parentfriends.bean.result.ResultResponse;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;
import com.example.parentfriends.utils.PostUtil;

import java.util.Map;

public class AboutArticle {
    /**
     * channelId, isAll, pageIndex and pageRecordCount are sent unchanged with no range check. The
     * server decides what the paging numbers mean, such as whether the first page is 0 or 1.
     */
    public static RespArticles getArticles(long channelId, boolean isAll, int pageIndex, int pageRecordCount) {
        try{
            // This method's keys are added on top of the common fields. By the Map put contract, a
            // key here with the same name as a common one would replace it.
            Map map = BaseService.setBase();
            map.put("channelId", channelId);
            map.put("isAll", isAll);
            map.put("pageIndex", pageIndex);
            map.put("pageRecordCount", pageRecordCount);

            // The log line is built before the post, so it shows the full request, common fields
            // included, even when the post throws.
            BaseUtil.log("【getArticles】post: "+ GsonUtil.toJson(map));
            String rtn = PostUtil.postAction("/AboutArticle.app", "/getArticles", map);
            BaseUtil.log("【getArticles】return: "+ rtn);
            // A reply that BaseUtil.isEmpty treats as empty skips the parser and falls through to
            // the FAIL result below.
            if(!BaseUtil.isEmpty(rtn)){
                return new RespArticles(rtn);
            }
        } catch (Exception e){
            BaseUtil.log(e.toString());
            return new RespArticles(EnumResultStatus.FAIL);
        }
        // Reached only on an empty reply. It gives the same FAIL value as the catch, so the log is
        // the only way to tell the two cases apart.
        return new RespArticles(EnumResultStatus.FAIL);
    }

    /**
     * Same flow as getArticles but with no channel key. isUpdate is passed through as is.
     */
    public static RespArticles getRecArticles(boolean isUpdate, int pageIndex, int pageRecordCount) {
        try{
            Map map = BaseService.setBase();
            map.put("isUpdate", isUpdate);
            map.put("pageIndex", pageIndex);
            map.put("pageRecordCount", pageRecordCount);

            BaseUtil.log("【getRecArticles】post: "+ GsonUtil.toJson(map));
            String rtn = PostUtil.postAction("/AboutArticle.app", "/getRecArticles", map);
            BaseUtil.log("【getRecArticles】return: "+ rtn);
            if(!BaseUtil.isEmpty(rtn)){
                return new RespArticles(rtn);
            }
        } catch (Exception e){
            BaseUtil.log(e.toString());
            return new RespArticles(EnumResultStatus.FAIL);
        }
        return new RespArticles(EnumResultStatus.FAIL);
    }

    /**
     * keys is sent unchanged with no trimming or empty check, so an empty search string still
     * makes a request.
     */
    public static RespArticles searchArticles(String keys, int pageIndex, int pageRecordCount) {
        try{
            Map map = BaseService.setBase();
            map.put("keys", keys);
            map.put("pageIndex", pageIndex);
            map.put("pageRecordCount", pageRecordCount);

            BaseUtil.log("【searchArticles】post: "+ GsonUtil.toJson(map));
            String rtn = PostUtil.postAction("/AboutArticle.app", "/searchArticles", map);
            BaseUtil.log("【searchArticles】return: "+ rtn);
            if(!BaseUtil.isEmpty(rtn)){
                return new RespArticles(rtn);
            }
        } catch (Exception e){
            BaseUtil.log(e.toString());
            return new RespArticles(EnumResultStatus.FAIL);
        }
        return new RespArticles(EnumResultStatus.FAIL);
    }

    /**
     * Only the response type, RespArticleDetail, sets this apart from the list calls.
     */
    public static RespArticleDetail getArticleDetail(long articleId) {
        try{
            Map map = BaseService.setBase();
            map.put("articleId", articleId);

            BaseUtil.log("【getArticleDetail】post: "+ GsonUtil.toJson(map));
            String rtn = PostUtil.postAction("/AboutArticle.app", "/getArticleDetail", map);
            BaseUtil.log("【getArticleDetail】return: "+ rtn);
            if(!BaseUtil.isEmpty(rtn)){
                return new RespArticleDetail(rtn);
            }
        } catch (Exception e){
            BaseUtil.log(e.toString());
            return new RespArticleDetail(EnumResultStatus.FAIL);
        }
        return new RespArticleDetail(EnumResultStatus.FAIL);
    }

    /**
     * storeArticle and unStoreArticle send the same one-key map and differ only in action path.
     * likeArticle and unLikeArticle follow the same pattern. None of them records the resulting
     * state here.
     */
    public static ResultResponse storeArticle(long articleId) {
        try{
            Map map = BaseService.setBase();
            map.put("articleId", articleId);

            BaseUtil.log("【storeArticle】post: "+ GsonUtil.toJson(map));
            String rtn = PostUtil.postAction("/AboutArticle.app", "/storeArticle", map);
            BaseUtil.log("【storeArticle】return: "+ rtn);
            if(!BaseUtil.isEmpty(rtn)){
                return new ResultResponse(rtn);
            }
        } catch (Exception e){
            BaseUtil.log(e.toString());
            return new ResultResponse(EnumResultStatus.FAIL);
        }
        return new ResultResponse(EnumResultStatus.FAIL);
    }

    public static ResultResponse unStoreArticle(long articleId) {
        try{
            Map map = BaseService.setBase();
            map.put("articleId", articleId);

            BaseUtil.log("【unStoreArticle】post: "+ GsonUtil.toJson(map));
            String rtn = PostUtil.postAction("/AboutArticle.app", "/unStoreArticle", map);
            BaseUtil.log("【unStoreArticle】return: "+ rtn);
            if(!BaseUtil.isEmpty(rtn)){
                return new ResultResponse(rtn);
            }
        } catch (Exception e){
            BaseUtil.log(e.toString());
            return new ResultResponse(EnumResultStatus.FAIL);
        }
        return new ResultResponse(EnumResultStatus.FAIL);
    }

    public static ResultResponse likeArticle(long articleId) {
        try{
            Map map = BaseService.setBase();
            map.put("articleId", articleId);

            BaseUtil.log("【likeArticle】post: "+ GsonUtil.toJson(map));
            String rtn = PostUtil.postAction("/AboutArticle.app", "/likeArticle", map);
            BaseUtil.log("【likeArticle】return: "+ rtn);
            if(!BaseUtil.isEmpty(rtn)){
                return new ResultResponse(rtn);
            }
        } catch (Exception e){
            BaseUtil.log(e.toString());
            return new ResultResponse(EnumResultStatus.FAIL);
        }
        return new ResultResponse(EnumResultStatus.FAIL);
    }

    public static ResultResponse unLikeArticle(long articleId) {
        try{
            Map map = BaseService.setBase();
            map.put("articleId", articleId);

            BaseUtil.log("【unLikeArticle】post: "+ GsonUtil.toJson(map));
            String rtn = PostUtil.postAction("/AboutArticle.app", "/unLikeArticle", map);
            BaseUtil.log("【unLikeArticle】return: "+ rtn);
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
     * Sends only the paging pair on top of the common fields, with no article or channel key.
     */
    public static RespReadRecords getArticleReads(int pageIndex, int pageRecordCount) {
        try{
            Map map = BaseService.setBase();
            map.put("pageIndex", pageIndex);
            map.put("pageRecordCount", pageRecordCount);

            BaseUtil.log("【getArticleReads】post: "+ GsonUtil.toJson(map));
            String rtn = PostUtil.postAction("/AboutArticle.app", "/getArticleReads", map);
            BaseUtil.log("【getArticleReads】return: "+ rtn);
            if(!BaseUtil.isEmpty(rtn)){
                return new RespReadRecords(rtn);
            }
        } catch (Exception e){
            BaseUtil.log(e.toString());
            return new RespReadRecords(EnumResultStatus.FAIL);
        }
        return new RespReadRecords(EnumResultStatus.FAIL);
    }

    /**
     * Takes one articleId but returns the list type RespArticles, reusing the list parser even
     * though no paging values are sent.
     */
    public static RespArticles alikeArticles(long articleId) {
        try{
            Map map = BaseService.setBase();
            map.put("articleId", articleId);

            BaseUtil.log("【alikeArticles】post: "+ GsonUtil.toJson(map));
            String rtn = PostUtil.postAction("/AboutArticle.app", "/alikeArticles", map);
            BaseUtil.log("【alikeArticles】return: "+ rtn);
            if(!BaseUtil.isEmpty(rtn)){
                return new RespArticles(rtn);
            }
        } catch (Exception e){
            BaseUtil.log(e.toString());
            return new RespArticles(EnumResultStatus.FAIL);
        }
        return new RespArticles(EnumResultStatus.FAIL);
    }
}
