/*
 * Carries a generic event message that can travel on LiveEventBus because it implements LiveEvent.
 * It holds an id, a flag and a text, plus a second set of "other" fields: an id, a text, a flag
 * and a typed payload. Callers build it with the constructor that matches the fields they need and
 * fill the rest with setters. Any field not set keeps its Java default.
 */
package com.example.parentfriends.bean.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/**
 * @Description 基础数据类型:
 *  msgId -相关信息类型
 *  msgBool - 相关弹框布尔值判断
 *  msgContent - 相关信息描述
 */
public class BaseMsgData<T> implements LiveEvent {

    private long msgId;
    private boolean msgBool;
    private String msgContent;
    /**
     * The other* fields are filled only through setters, since no constructor touches them, so
     * otherId starts at 0 and otherMsg at null.
     */
    private long otherId;
    private String otherMsg;
    /**
     * Unlike the primitive msgBool, this is a boxed Boolean, so it stays null until set and a
     * reader can tell "never set" apart from false.
     */
    private Boolean otherBool;

    /**
     * Payload of type T; generics are erased at run time, so the receiver must already know which
     * T was posted.
     */
    private T otherData;


    public BaseMsgData() {
    }

    public BaseMsgData(long msgId) {
        this.msgId = msgId;
    }

    public BaseMsgData(boolean msgBool) {
        this.msgBool = msgBool;
    }

    public BaseMsgData(String msgContent) {
        this.msgContent = msgContent;
    }

    public BaseMsgData(long msgId, boolean msgBool, String msgContent) {
        this.msgId = msgId;
        this.msgBool = msgBool;
        this.msgContent = msgContent;
    }

    public BaseMsgData(long msgId, String msgContent) {
        this.msgId = msgId;
        this.msgContent = msgContent;
    }

    public T getOtherData() {
        return otherData;
    }

    public void setOtherData(T otherData) {
        this.otherData = otherData;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public boolean isMsgBool() {
        return msgBool;
    }

    public void setMsgBool(boolean msgBool) {
        this.msgBool = msgBool;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public long getOtherId() {
        return otherId;
    }

    public void setOtherId(long otherId) {
        this.otherId = otherId;
    }

    public String getOtherMsg() {
        return otherMsg;
    }

    public void setOtherMsg(String otherMsg) {
        this.otherMsg = otherMsg;
    }

    public Boolean getOtherBool() {
        return otherBool;
    }

    public void setOtherBool(Boolean otherBool) {
        this.otherBool = otherBool;
    }

    @Override
    public String toString() {
        return "BaseMsgData{" +
                "msgId=" + msgId +
                ", msgBool=" + msgBool +
                ", msgContent='" + msgContent + '\'' +
                ", otherId=" + otherId +
                ", otherMsg='" + otherMsg + '\'' +
                ", otherBool=" + otherBool +
                ", otherData=" + otherData +
                '}';
    }
}
