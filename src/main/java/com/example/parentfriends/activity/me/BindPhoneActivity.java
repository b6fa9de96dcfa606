/*
 * Binds a phone number to the user's account using an SMS verification code. getCodeOnClick checks
 * the number, starts a 60-second countdown that locks the code button, and requests the SMS on a
 * background thread. bindMobile checks the number and code, shows a loading popup and calls the
 * bind API on a worker thread. On success it stores the returned user id and the number in the
 * local UserConfig record and in Constant.userConfig. Results come back as messages on the
 * "BindPhoneActivity" channel; the observer closes the loading popup and, for message 1, shows the
 * bind-success popup whose dismissal closes this screen.
 */
package com.example.parentfriends.activity.me;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.parentfriends.R;
import com.example.parentfriends.activity.BaseActivity;
import com.example.parentfriends.activity.popup.AlertBindOkPopup;
import com.example.parentfriends.apiClient.AboutUser;
import com.example.parentfriends.base.Constant;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.example.parentfriends.bean.result.ResultResponse;
import com.example.parentfriends.litebean.UserConfig;
import com.example.parentfriends.plugin.ClearEditText;
import com.example.parentfriends.utils.BaseUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import org.litepal.LitePal;

//绑定手机号
public class BindPhoneActivity extends BaseActivity {

    //时间记录类
    private TimeCount time;
    // 输入的手机号
    private ClearEditText phone_edit;
    // 输入的验证码
    private ClearEditText verde_edit;
    // 获取验证码按钮
    private TextView verde_btn;
    // 提交按钮
    private TextView start_btn;
    // 网络请求框
    private BasePopupView loadingView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_phone);
        phone_edit = findViewById(R.id.phone_edit);
        verde_edit = findViewById(R.id.verde_edit);
        verde_btn = findViewById(R.id.verde_btn);
        start_btn = findViewById(R.id.start_btn);
        findViewById(R.id.btn_back).setOnClickListener(view ->{
            finish();
        });

        verde_btn.setOnClickListener(view->{
            if(isFastClick()){
                getCodeOnClick();
            }
        });
        start_btn.setOnClickListener(view ->{
            if(isFastClick()){
                bindMobile();
            }
        });
        // One-minute countdown that ticks every second; created once here and restarted by each
        // code request that passes validation.
        time = new TimeCount(60000,1000);
    }
    @Override
    protected void initData() {
        initEvent();
    }
    
    private void bindMobile(){
        // Validation failures only show a toast and return, so no popup is shown and no request is
        // sent; the checks run in order: empty number, number format, empty code.
        try{ 
            String mobile = phone_edit.getText().toString();    //手机号码 
            String code = verde_edit.getText().toString();  //验证码
            if(BaseUtil.isEmpty(mobile)){
                ToastUtils.showShort("请输入手机号");
                return;
            }
            if(!BaseUtil.isMobileNO(mobile)){
                ToastUtils.showShort("手机号格式不正确，请重新输入");
                return;
            }
            if(BaseUtil.isEmpty(code)){
                ToastUtils.showShort("请输入验证码");
                return;
            }
            // Shown before the worker starts, and dismissed by the observer in initEvent when
            // message 1 or 2 arrives.
            loadingView = new XPopup.Builder(this)
                    .hasShadowBg(false)
                    .asLoading("加载中...")
                    .show();
            new Thread(){
                @Override
                public void run() {
                    // Sends the network type name and operator name from NetworkUtils together
                    // with the number and code.
                    try{
                        //绑定
                        ResultResponse result = AboutUser.bindMobile(
                                NetworkUtils.getNetworkType().name(),
                                NetworkUtils.getNetworkOperatorName(),mobile,code);
                        if(result.getStatus() == EnumResultStatus.SUCCESS){
                            // A fresh UserConfig is used unless a stored row with the returned
                            // user id exists, in which case that row is loaded and updated,
                            // keeping its other fields.
                            Constant.userConfig = new UserConfig();
                            UserConfig userConfig = LitePal.where("UserId=?",String.valueOf(result.getDataId())).findFirst(UserConfig.class);
                            if(!BaseUtil.isEmpty(userConfig)){
                                Constant.userConfig = userConfig;
                            }
                            Constant.userConfig.setUserId(result.getDataId());
                            Constant.userConfig.setMobile(mobile);
                            // saveOrUpdate matches on UserId, so an existing row for this user is
                            // updated rather than a second one being inserted.
                            Constant.userConfig.saveOrUpdate("UserId=?",String.valueOf(result.getDataId()));
                            // Message 1 tells the observer to show the success popup; message 7 on
                            // the "SettingsActivity" channel lets that screen show the newly bound
                            // number.
                            BaseMsgData msgData = new BaseMsgData(1L);
                            LiveEventBus.get("BindPhoneActivity").post(msgData);
                            //同时让设置页面获取最新(已绑定)手机号码
                            BaseMsgData msgData7 = new BaseMsgData(7L);
                            LiveEventBus.get("SettingsActivity").post(msgData7);
                        }else if(result.getStatus() == EnumResultStatus.UNAUTHORIZED){
                            ToastUtils.showShort("验证码已失效，请重新获取");
                            // Message id 2 only closes the loading popup.
                            BaseMsgData msgData = new BaseMsgData(2L);
                            LiveEventBus.get("BindPhoneActivity").post(msgData);
                        }else{
                            // Other failures use the status label as the toast text.
                            ToastUtils.showShort(result.getStatus().getLabel());
                            BaseMsgData msgData = new BaseMsgData(2L);
                            LiveEventBus.get("BindPhoneActivity").post(msgData);
                        }
                    }catch (Exception e){
                        // An exception here shows a toast but posts no message, so the loading
                        // popup stays open.
                        ToastUtils.showShort("登录异常，请稍后重试");
                    }
                }
            }.start();
        }catch (Exception e){
            // Catches errors raised while reading the inputs or building the popup; errors inside
            // the worker thread are handled within it.
            BaseUtil.loge("getLoginOnClick异常了-->"+e.toString());
        }
    }
    
    private void getCodeOnClick(){
        String mobile = phone_edit.getText().toString();
        if (BaseUtil.isEmpty(mobile)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }
        if (!BaseUtil.isMobileNO(mobile)) {
            ToastUtils.showShort("手机格式不正确，请重新输入");
            return;
        }
        // The countdown starts once the number passes the checks, before the SMS request has a
        // result, so the button stays locked for the full minute even if sending fails.
        time.start();
        new Thread(){
            @Override
            public void run() {
                try{
                    // Any status other than SUCCESS, and any exception, both give the same failure
                    // toast.
                    ResultResponse codeChanges = AboutUser.smsCode(mobile);
                    if(codeChanges.getStatus() == EnumResultStatus.SUCCESS){
                        ToastUtils.showShort("发送成功，请注意查收手机短信");
                    }else {
                        ToastUtils.showShort("发送失败，请稍后再试");
                    }
                }catch (Exception e){
                    ToastUtils.showShort("发送失败，请稍后再试");
                }
            }
        }.start(); 
    }

    //添加监听
    private void initEvent() {
        LiveEventBus.get("BindPhoneActivity", BaseMsgData.class).observe(this, msgData ->{
            // Dismissed for every message on this channel, 1 and 2 alike, before the id is
            // checked.
            loadingView.dismiss();
            if(msgData.getMsgId() == 1){
                // The success popup cannot be closed by tapping outside it, and beforeDismiss
                // finishes this activity, so closing the popup also leaves the screen.
                new XPopup.Builder(BindPhoneActivity.this)
                        .dismissOnTouchOutside(false)
                        .setPopupCallback(new SimpleCallback(){
                            @Override
                            public void beforeDismiss(BasePopupView popupView) {
                                finish();
                            }
                        })
                        .asCustom(new AlertBindOkPopup(BindPhoneActivity.this))
                        .show();
            }
        });
    }

    /**
     * 验证码倒计时(内部类)
     */
    private class TimeCount extends CountDownTimer {
        //millisInFuture总计时长,countDownInterval时间间隔(一般为1000ms)
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        //计时过程
        public void onTick(long l) {
            // Each tick greys the text, swaps the background and disables clicks, then shows the
            // seconds left by integer division: l = 59500 gives "重新发送(59) ".
            verde_btn.setTextColor(Color.parseColor("#4D000000"));
            verde_btn.setBackgroundResource(R.drawable.bg_verde_btn_on);
            verde_btn.setClickable(false);
            verde_btn.setText("重新发送(" + l / 1000 + ") ");
        }

        @Override
        //计时完毕
        public void onFinish() {
            // Restores the label, clickability and text colour once the minute has run out.
            verde_btn.setText("重新获取验证码");
            verde_btn.setClickable(true);
            verde_btn.setTextColor(Color.parseColor("#FFEF4F31"));
        }
    }
}
