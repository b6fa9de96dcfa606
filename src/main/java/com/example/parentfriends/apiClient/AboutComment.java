/*
 * Sends comment and reply actions to the "/AboutComment.app" module. Each method takes the common
 * map from BaseService.setBase and adds an article, comment or reply id, plus content where text
 * is posted. It logs the map as JSON, posts it with PostUtil.postAction, logs the raw reply and
 * parses a non-empty reply into RespComments or ResultResponse. An empty reply, or any Exception
 * caught in the try, gives the FAIL status, so callers read the status instead of catching.
 */
package com.example.parentfriends.apiClient;

import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.result.RespComments;
import com.example.parentfriends.bean.result.ResultResponse;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;
import com.example.parentfriends.utils.PostUtil;

import java.util.Map;

public class AboutComment {
    /**
     * Pages one article's comments. pageIndex and pageRecordCount pass straight through with no
     * range check, so a zero or negative value reaches the server unchanged.
     */
    public static RespComments getArticleComments(long articleId, int pageIndex, int pageRecordCount) {
        try{
            Map map = BaseService.setBase();
            map.put("articleId", articleId);
            map.put("pageIndex", pageIndex);
            map.put("pageRecordCount", pageRecordCount);

            BaseUtil.log("【getArticleComments】post: "+ GsonUtil.toJson(map));
            String rtn = PostUtil.postAction("/AboutComment.app", "/getArticleComments", map);
            BaseUtil.log("【getArticleComments】return: "+ rtn);
            if(!BaseUtil.isEmpty(rtn)){
                return new RespComments(rtn);
            }
        } catch (Exception e){
            BaseUtil.log(e.toString());
            return new RespComments(EnumResultStatus.FAIL);
        }
        // Reached only on an empty reply. It gives the same FAIL value as the catch, so callers
        // see one failure shape.
        return new RespComments(EnumResultStatus.FAIL);
    }

    /**
     * content is sent with no trimming, length or empty check here. The returned ResultResponse is
     * this method's only report of whether the comment was taken.
     */
    public static ResultResponse addArticleComment(long articleId, String content) {
        try{
            Map map = BaseService.setBase();
            map.put("articleId", articleId);
            map.put("content", content);

            BaseUtil.log("【addArticleComment】post: "+ GsonUtil.toJson(map));
            String rtn = PostUtil.postAction("/AboutComment.app", "/addArticleComment", map);
            BaseUtil.log("【addArticleComment】return: "+ rtn);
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
     * Deletes by commentId alone, so no article id is part of this request.
     */
    public static ResultResponse delArticleComment(long commentId) {
        try{
            Map map = BaseService.setBase();
            map.put("commentId", commentId);

            BaseUtil.log("【delArticleComment】post: "+ GsonUtil.toJson(map));
            String rtn = PostUtil.postAction("/AboutComment.app", "/delArticleComment", map);
            BaseUtil.log("【delArticleComment】return: "+ rtn);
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
     * likeComment and unLikeComment send the same one-key map and differ only in action path.
     * likeReply and unLikeReply do the same with replyId.
     */
    public static ResultResponse likeComment(long commentId) {
        try{
            Map map = BaseService.setBase();
            map.put("commentId", commentId);

            BaseUtil.log("【likeComment】post: "+ GsonUtil.toJson(map));
            String rtn = PostUtil.postAction("/AboutComment.app", "/likeComment", map);
            BaseUtil.log("【likeComment】return: "+ rtn);
            if(!BaseUtil.isEmpty(rtn)){
                return new ResultResponse(rtn);
            }
        } catch (Exception e){
            BaseUtil.log(e.toString());
            return new ResultResponse(EnumResultStatus.FAIL);
        }
        return new ResultResponse(EnumResultStatus.FAIL);
    }

    public static ResultResponse unLikeComment(long commentId) {
        try{
            Map map = BaseService.setBase();
            map.put("commentId", commentId);

            BaseUtil.log("【unLikeComment】post: "+ GsonUtil.toJson(map));
            String rtn = PostUtil.postAction("/AboutComment.app", "/unLikeComment", map);
            BaseUtil.log("【unLikeComment】return: "+ rtn);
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
     * A new reply is keyed by the parent commentId, while deleting and liking a reply use its own
     * replyId. Mixing up the two id kinds would send the wrong one to the server.
     */
    public static ResultResponse addCommentReply(long commentId, String content) {
        try{
            Map map = BaseService.setBase();
            map.put("commentId", commentId);
            map.put("content", content);

            BaseUtil.log("【addCommentReply】post: "+ GsonUtil.toJson(map));
            String rtn = PostUtil.postAction("/AboutComment.app", "/addCommentReply", map);
            BaseUtil.log("【addCommentReply】return: "+ rtn);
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
     * replyId is the only key added to the common fields.
     */
    public static ResultResponse delCommentReply(long replyId) {
        try{
            Map map = BaseService.setBase();
            map.put("replyId", replyId);

            BaseUtil.log("【delCommentReply】post: "+ GsonUtil.toJson(map));
            String rtn = PostUtil.postAction("/AboutComment.app", "/delCommentReply", map);
            BaseUtil.log("【delCommentReply】return: "+ rtn);
            if(!BaseUtil.isEmpty(rtn)){
                return new ResultResponse(rtn);
            }
        } catch (Exception e){
            BaseUtil.log(e.toString());
            return new ResultResponse(EnumResultStatus.FAIL);
        }
        return new ResultResponse(EnumResultStatus.FAIL);
    }

    public static ResultResponse likeReply(long replyId) {
        try{
            Map map = BaseService.setBase();
            map.put("replyId", replyId);

            BaseUtil.log("【likeReply】post: "+ GsonUtil.toJson(map));
            String rtn = PostUtil.postAction("/AboutComment.app", "/likeReply", map);
            BaseUtil.log("【likeReply】return: "+ rtn);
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
     * Same map as likeReply, posted to the "/unLikeReply" path.
     */
    public static ResultResponse unLikeReply(long replyId) {
        try{
            Map map = BaseService.setBase();
            map.put("replyId", replyId);

            BaseUtil.log("【unLikeReply】post: "+ GsonUtil.toJson(map));
            String rtn = PostUtil.postAction("/AboutComment.app", "/unLikeReply", map);
            BaseUtil.log("【unLikeReply】return: "+ rtn);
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
