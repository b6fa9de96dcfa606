/*
 * Checks how the reply beans parse the JSON string passed to their constructor. It covers status,
 * id, flag and message of a plain reply, and the item list of a list reply. It also covers the
 * side effect of an UNAUTHORIZED status, which marks the stored user as logged out in the LitePal
 * database.
 */
package com.example.parentfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.parentfriends.base.Constant;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.result.RespChannels;
import com.example.parentfriends.bean.result.ResultResponse;
import com.example.parentfriends.litebean.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

/** Replies read through the first commit's beans, GsonUtil and BaseUtil. */
@RunWith(RobolectricTestRunner.class)
public class ReplyParsingTest {

    @Test
    public void statusReplies() {
        ResultResponse ok = new ResultResponse("{\"Status\":\"SUCCESS\",\"DataId\":42,\"DataFlag\":true,\"Msg\":null}");
        assertEquals(EnumResultStatus.SUCCESS, ok.getStatus());
        assertEquals(Long.valueOf(42), ok.getDataId());
        assertTrue(ok.getDataFlag());
        assertNull(ok.getMsg());

        // A reply with no "Status" key is read as FAIL.
        assertEquals(EnumResultStatus.FAIL, new ResultResponse("{\"DataId\":1}").getStatus());
    }

    @Test
    public void unauthorizedSignsTheStoredUserOut() {
        UserConfig user = new UserConfig();
        user.setUserId(7);
        user.setLogin(true);
        // The row must be saved so that the sign-out done while parsing has a stored user to
        // change.
        assertTrue(user.save());
        // The globally held current user is made the same saved object. Both the in-memory user
        // and the database row are then logged in before the reply is parsed.
        Constant.userConfig = user;

        ResultResponse reply = new ResultResponse("{\"Status\":\"UNAUTHORIZED\",\"DataId\":1}");
        assertEquals(EnumResultStatus.UNAUTHORIZED, reply.getStatus());
        // With UNAUTHORIZED, DataId stays null even though the JSON carries 1.
        assertNull(reply.getDataId());
        UserConfig stored = LitePal.where("UserId = ?", "7").findFirst(UserConfig.class);
        assertFalse(stored.isLogin());
        // After the sign-out, no stored row may still be logged in with a positive user id.
        assertNull(LitePal.where("isLogin=? AND UserId>?", "1", "0").findFirst(UserConfig.class));
    }

    @Test
    public void listReply() {
        RespChannels reply = new RespChannels("{\"Status\":\"SUCCESS\",\"Items\":["
                + "{\"ChannelId\":3,\"ChannelName\":\"育儿\"},{\"ChannelId\":4,\"ChannelName\":\"学习\"}]}");
        assertEquals(2, reply.getItems().size());
        assertEquals("学习", reply.getItems().get(1).getChannelName());
        // A NO_CONTENT reply yields null items even though its JSON lists one.
        assertNull(new RespChannels("{\"Status\":\"NO_CONTENT\",\"Items\":[{\"ChannelId\":3}]}").getItems());
    }
}
