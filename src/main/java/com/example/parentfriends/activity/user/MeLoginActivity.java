/*
 * Drives a phone-number and SMS-code login screen. initData registers the event observer, adds the
 * phone-length watcher that enables the code button, and starts a background fetch of the two
 * agreement URLs. Results return as LiveEventBus messages on the "MeLoginActivity" channel: id 1
 * builds the clickable agreement text and id 2 closes the loading popup. A login tap checks the
 * input, then a worker thread calls the server, merges the returned profile into the locally
 * stored UserConfig, starts the main timer and notifies the screen that opened this one before
 * finishing. A 60-second countdown locks the code button after each code request.
 */
package com.example.parentfriends.activity.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.parentfriends.MainActivity;
import com.example.parentfriends.R;
import com.example.parentfriends.activity.BaseActivity;
import com.example.parentfriends.activity.h5.H5Activity;
import com.example.parentfriends.apiClient.AboutDevice;
import com.example.parentfriends.apiClient.AboutUser;
import com.example.parentfriends.base.Constant;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.example.parentfriends.bean.result.RespUser;
import com.example.parentfriends.bean.result.ResultResponse;
import com.example.parentfriends.litebean.UserConfig;
import com.example.parentfriends.plugin.ClearEditText;
import com.example.parentfriends.utils.BaseUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.litepal.LitePal;

public class MeLoginActivity extends BaseActivity {
    private ClearEditText phone_edit,verde_edit;//输入框
    private TextView start_btn;//登录按钮
    private CheckBox check_view;//同意协议勾选框
    private TextView check_info;//协议
    private TextView verde_btn;//获取验证码按钮
    private BasePopupView loadingView;//加载条

    /**
     * Read from the "entrance" extra and used only after a successful login to pick which screens
     * are notified; values other than 1 or 2 notify none.
     */
    private int entrance = 1;//1=首页我的，2=设置页面
    /**
     * Both URL fields are written by the agreement worker thread and read when a link is tapped; a
     * field stays empty if its request does not return success, and H5Activity then gets an empty
     * url.
     */
    private String agreementUrl="";//网址
    private String policyUrl="";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_me_login);
        check_info = findViewById(R.id.check_info);//协议
        phone_edit = findViewById(R.id.phone_edit);//输入手机号码
        verde_edit = findViewById(R.id.verde_edit);//输入验证码
        verde_btn = findViewById(R.id.verde_btn);//获取验证码
        start_btn = findViewById(R.id.start_btn);//登录按钮
        check_view = findViewById(R.id.check_view);//同意协议勾选框
        start_btn.setOnClickListener(view -> {//点击方法
            if(isFastClick()){
                getLoginOnClick();
            }
        });
        // 60000 ms in total with 1000 ms ticks gives about sixty updates of the seconds label
        // before onFinish restores the button.
        time = new TimeCount(60000, 1000);//验证码
    }

    @Override
    protected void initData() {
        // The starting intent must carry extras, because getExtras() is dereferenced before the
        // default of 1 can apply.
        entrance = getIntent().getExtras().getInt("entrance",1);
        // The observer is registered before getAgreement starts its thread, so the id 1 message
        // that thread posts has a receiver.
        initEvent();
        initEditChanged();
        getAgreement();//请求用户协议
    }
    //输入监听
    private void initEditChanged(){
        phone_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly eleven characters attaches the code-request listener and the active
                // style. Any other length, including an empty field, removes the listener so taps
                // do nothing. The format check in getCodeOnClick still runs when the button is
                // tapped.
                if(s.toString().length()==11){//手机号是否为11位
                    verde_btn.setOnClickListener(view -> {//点击方法
                        if(isFastClick()){
                            getCodeOnClick();
                        }
                    });
                    verde_btn.setBackgroundResource(R.drawable.bg_verde_btn);
                    verde_btn.setTextColor(Color.parseColor("#FFFFFFFF"));
                }else{
                    verde_btn.setOnClickListener(null);//禁用按钮方法
                    verde_btn.setBackgroundResource(R.drawable.bg_verde_btn_on);
                    verde_btn.setTextColor(Color.parseColor("#4D000000"));
                }
            }
        });
    }
    //请求验证码
    private void getCodeOnClick() {
        String mobile = phone_edit.getText().toString();//手机号码
        if (BaseUtil.isEmpty(mobile)){
            ToastUtils.showShort("请输入手机号");
            return;
        }
        if(!BaseUtil.isMobileNO(mobile)){
            ToastUtils.showShort("手机格式不正确，请重新输入");
            return;
        }
        // The countdown starts before the request is sent, so the button stays locked for the full
        // minute even when sending fails.
        time.start();//调用倒计时
        //获取验证码数据
        new Thread(){
            @Override
            public void run() {
                try {
                    // The request runs off the main thread; a non-success status and any thrown
                    // exception both end in the same failure toast.
                    if(AboutUser.smsCode(mobile).getStatus() == EnumResultStatus.SUCCESS){//请求服务器并判断是否成功
                        ToastUtils.showShort("发送成功，请注意查收手机短信");
                    }else{
                        ToastUtils.showShort("发送失败，请稍后再试");
                    }
                }catch (Exception e){
                    ToastUtils.showShort("发送失败，请稍后再试");
                }
            }
        }.start();
    }
    //登录接口
    private void getLoginOnClick() {
        try{
            String mobile = phone_edit.getText().toString();//手机号码
            String code = verde_edit.getText().toString();//验证码
            if (BaseUtil.isEmpty(mobile)){
                ToastUtils.showShort("请输入手机号");
                return;
            }
            if(!BaseUtil.isMobileNO(mobile)){
                ToastUtils.showShort("手机号格式不正确，请重新输入");
                return;
            }
            if (BaseUtil.isEmpty(code)){
                ToastUtils.showShort("请输入验证码");
                return;
            }
            // The agreement box is checked last, after the phone and code checks, so the user is
            // told about those problems first.
            if(!check_view.isChecked()){
                ToastUtils.showShort("请先仔细阅读并且同意《用户协议》和《隐私协议》");
                return;
            }
            // The popup stays up until an id 2 message on this screen's channel dismisses it, or
            // the activity finishes after a successful login.
            loadingView = new XPopup.Builder(this)
                    .hasShadowBg(false)
                    .asLoading("加载中...")
                    .show();
            //登录请求
            new Thread(){
                @Override
                public void run() {
                    try {
                        // The device's network type name and operator name are sent along with the
                        // phone number and code.
                        ResultResponse response = AboutUser.mobileLogin(NetworkUtils.getNetworkType().name(),NetworkUtils.getNetworkOperatorName(),mobile,code);//请求服务器
                        if(response.getStatus() == EnumResultStatus.SUCCESS){
                            // A fresh config is the fallback; if a stored row already has the
                            // returned UserId, it replaces the fallback, so locally kept fields
                            // survive a new login.
                            Constant.userConfig = new UserConfig();
                            //1、查出已登录用户备份
                            UserConfig user = LitePal.where("UserId = ?", String.valueOf(response.getDataId())).findFirst(UserConfig.class);
                            if(!BaseUtil.isEmpty(user)){
                                Constant.userConfig = user;
                            }
                            //2、存入最新数据
                            Constant.userConfig.setUserId(response.getDataId());
                            Constant.userConfig.setLogin(true);
                            //3、请求最新的参数存入
                            RespUser respUser = AboutUser.getUserInfo();
                            // Only non-empty fields from the profile reply overwrite stored
                            // values. If the profile request fails, the login still completes with
                            // only the id and login flag set.
                            if(respUser.getStatus()==EnumResultStatus.SUCCESS){
                                if(!BaseUtil.isEmpty(respUser.getMobile())){
                                    Constant.userConfig.setMobile(respUser.getMobile());
                                }
                                if(!BaseUtil.isEmpty(respUser.getNickname())){
                                    Constant.userConfig.setNickname(respUser.getNickname());
                                }
                                if(!BaseUtil.isEmpty(respUser.getFaceUrl())){
                                    Constant.userConfig.setFaceUrl(respUser.getFaceUrl());
                                }
                                if(!BaseUtil.isEmpty(respUser.getGrade())){
                                    Constant.userConfig.setGrade(respUser.getGrade().getValue());//储存年级
                                }
                                if(!BaseUtil.isEmpty(respUser.getGradeYear())){
                                    Constant.userConfig.setGradeYear(respUser.getGradeYear());
                                }
                                if(!BaseUtil.isEmpty(Long.valueOf(respUser.getPointsBalance()))){
                                    Constant.userConfig.setPointsBalance(respUser.getPointsBalance());
                                }
                            }
                            // Saving with the same UserId condition updates the existing row
                            // rather than inserting a second one for the same user.
                            Constant.userConfig.saveOrUpdate("UserId = ?", String.valueOf(response.getDataId()));//存进本地
                            //返回标记为真时提示服务器消息
                            if(!BaseUtil.isEmpty(response.getDataFlag())&&response.getDataFlag()){
                                ToastUtils.showLong(response.getMsg());
                            }
                            Calendar calendar = Calendar.getInstance();
                            // Calendar is lenient by default, so the second field may overflow or
                            // go negative. For example, second 50 plus a difference of 20 becomes
                            // 70 and rolls over to second 10 of the next minute.
                            calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND) + Constant.timeDifference);//增加或减少 计算时间差
                            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            sdf2.format(calendar.getTime());
                            MainActivity.startOpenTimer(calendar);//启动定时
                            // Id 2 on MeFragment's channel reports the successful login.
                            BaseMsgData msgMsg = new BaseMsgData(2L);//发送信息
                            if(entrance==1){
                                LiveEventBus.get("MeFragment").post(msgMsg);//我的
                            }
                            // The settings screen gets id 5 on its own channel. MeFragment gets a
                            // separate id 2 object because msgMsg's id has just been changed to 5.
                            if(entrance==2){
                                msgMsg.setMsgId(5L);//发送信息
                                LiveEventBus.get("SettingsActivity").post(msgMsg);//设置页面
                                BaseMsgData msgMsg2 = new BaseMsgData(2L);//发送信息
                                LiveEventBus.get("MeFragment").post(msgMsg2);//我的
                            }
                            // The success branch posts no id 2 here, so the popup goes away with
                            // the activity rather than through the observer.
                            finish();//关闭页面
                        }else if (response.getStatus() == EnumResultStatus.UNAUTHORIZED) {
                            ToastUtils.showShort("验证码已失效，请重新获取");
                            BaseMsgData msgMsg = new BaseMsgData(2L);
                            LiveEventBus.get("MeLoginActivity").post(msgMsg);
                        }else{
                            ToastUtils.showShort(response.getStatus().getLabel());
                            BaseMsgData msgMsg = new BaseMsgData(2L);
                            LiveEventBus.get("MeLoginActivity").post(msgMsg);
                        }
                    }catch (Exception e){
                        ToastUtils.showShort("登录异常，请稍后重试");
                    }
                }
            }.start();
        }catch (Exception e){
            // Only exceptions thrown on the calling thread reach this catch, such as while
            // building the popup; failures inside the worker thread are handled by its own catch.
            BaseUtil.loge("getLoginOnClick异常了-->"+e.toString());
        }

    }
    //请求用户协议
    private void getAgreement(){
        new Thread(){
            @Override
            public void run() {
                try{
                    // The two requests run one after the other on the same thread. A non-success
                    // status leaves its URL empty, but the id 1 message is still posted, so the
                    // text is built either way. An exception from either call skips the post, and
                    // the text view keeps its layout text.
                    ResultResponse result1 = AboutDevice.getAgreement();//请求用户协议
                    ResultResponse result2 = AboutDevice.privacyPolicy();//请求隐私协议
                    if(result1.getStatus()==EnumResultStatus.SUCCESS){
                        //成功
                        agreementUrl = result1.getMsg();
                    }
                    if(result2.getStatus()==EnumResultStatus.SUCCESS){
                        policyUrl = result2.getMsg();
                    }
                    //通知页面设置协议链接
                    BaseMsgData msgMsg = new BaseMsgData(1L);
                    LiveEventBus.get("MeLoginActivity").post(msgMsg);
                }catch (Exception e){
                    BaseUtil.loge("异常了--->"+e.toString());
                }
            }
        }.start();
    }
    //设置协议链接
    private void setLinkText(){
        try{
            // The span offsets count characters of this string. The space before 用户协议 is index 16,
            // so 17 to 21 covers those four characters. 隐私协议 starts after " 和 " at 24 and ends at
            // 28. Any edit to the sentence needs the offsets moved to match.
            String content_text  = "新用户首次登录默认注册账号并同意 用户协议 和 隐私协议";
            SpannableString sp  =new SpannableString(content_text);
            //用户协议部分设置TextView可点击
            sp.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View arg0) {
                    // Each span reads the URL field when it is tapped, not when the span is built.
                    if(isFastClick()){
                        Bundle bundle = new Bundle();
                        bundle.putString("url",agreementUrl);
                        readyGo(H5Activity.class,bundle);
                    }
                }
            }, 17, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#4D000000")),17, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //隐私协议部分设置TextView可点击
            sp.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View arg0) {
                    if(isFastClick()){
                        Bundle bundle = new Bundle();
                        bundle.putString("url",policyUrl);
                        readyGo(H5Activity.class,bundle);
                    }
                }
            }, 24, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#4D000000")),24, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置文本
            check_info.setText(sp);
            //设置TextView可点击
            check_info.setMovementMethod(LinkMovementMethod.getInstance());
            check_info.setHighlightColor(getResources().getColor(android.R.color.transparent));
        }catch (Exception e){
            BaseUtil.loge("异常了--->"+e.toString());
        }
    }
    //事件接收
    private void initEvent(){
        //用户协议
        LiveEventBus.get("MeLoginActivity", BaseMsgData.class).observe(this, msg -> {
            // Id 1: the links are ready. Id 2: the login failed, so the loading popup closes.
            if(msg.getMsgId()==1){
                // Rebuilds the sentence from whatever URLs the worker stored, empty ones included.
                setLinkText();
            }
            if(msg.getMsgId()==2){
                loadingView.dismiss();
            }
        });
    }
    /*********************************************验证码倒计时**********************************************************/
    private TimeCount time;
    /**
     * The single instance is created in initView and restarted by each accepted code request.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Each tick reapplies the disabled style and clickable false. The label shows whole
            // seconds left by integer division, so 45300 ms shows 45.
            verde_btn.setTextColor(Color.parseColor("#4D000000"));
            verde_btn.setBackgroundResource(R.drawable.bg_verde_btn_on);
            verde_btn.setClickable(false);//防止重复点击
            verde_btn.setText("重新发送("+millisUntilFinished / 1000 +") ");
        }
        @Override
        public void onFinish() {//计时完成
            // onFinish restores the text, clickability and colour, and keeps whatever listener the
            // phone watcher last set.
            verde_btn.setText("重新获取验证码");
            verde_btn.setClickable(true);
            verde_btn.setTextColor(Color.parseColor("#FFEF4F31"));
        }
    }
}
