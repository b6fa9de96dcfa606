/*
 * Signs a user in with a phone number and an SMS code, then sends them either to channel selection
 * or to the main screen. Network calls run on worker threads and report back by posting
 * BaseMsgData on the "LoginActivity" bus key, and initEvent's observer acts on the message id. The
 * code button gets a click handler only while the phone field holds exactly 11 characters, and
 * TimeCount locks it for a minute after each send. A successful login merges the server's user
 * info into a LitePal UserConfig, which is kept in Constant.userConfig.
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
import com.example.parentfriends.apiClient.AboutChannel;
import com.example.parentfriends.apiClient.AboutDevice;
import com.example.parentfriends.apiClient.AboutUser;
import com.example.parentfriends.base.Constant;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.example.parentfriends.bean.result.RespChannels;
import com.example.parentfriends.bean.result.RespUser;
import com.example.parentfriends.bean.result.ResultResponse;
import com.example.parentfriends.litebean.UserConfig;
import com.example.parentfriends.plugin.ClearEditText;
import com.example.parentfriends.utils.BaseUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import org.litepal.LitePal;

public class LoginActivity extends BaseActivity {
    private TextView goto_btn, start_btn, verde_btn, check_info;
    private ClearEditText phone_edit, verde_edit;
    private CheckBox check_view;

    /**
     * Created for each login attempt in getLoginOnClick and dismissed by the bus observer.
     */
    BasePopupView loadingView;

    /**
     * One countdown shared by every code request.
     */
    private TimeCount time;
    /**
     * Set by getAgreement only when the matching request succeeds. The link spans read whatever
     * value is current at the moment they are tapped.
     */
    private String agreementUrl = "", policyUrl = "";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);

        goto_btn = findViewById(R.id.goto_btn);
        phone_edit = findViewById(R.id.phone_edit);
        verde_edit = findViewById(R.id.verde_edit);
        verde_btn = findViewById(R.id.verde_btn);
        start_btn = findViewById(R.id.start_btn);
        check_view = findViewById(R.id.check_view);
        check_info = findViewById(R.id.check_info);

        start_btn.setOnClickListener(arg -> {
            if (isFastClick()) {
                getLoginOnClick();
            }
        });

        // Default skip target. The listener assigned in initData replaces this one.
        goto_btn.setOnClickListener(arg -> {
            readyGo(MainActivity.class);
        });

        // 60000 ms in total with a tick every 1000 ms: the code button is locked for one minute
        // and its label updates each second.
        time = new TimeCount(60000, 1000);
    }

    @Override
    protected void initData() {
        // The launching intent must carry an extras Bundle. The flag defaults to false when only
        // the key is missing.
        boolean isFirstRegister = this.getIntent().getExtras().getBoolean("isFirstRegister", false);

        initEvent();
        // A first-time registrant who skips goes to channel selection. Everyone else loads
        // recommended channels and goes to the main screen.
        if (isFirstRegister) {
            goto_btn.setOnClickListener(arg -> {
                readyGo(AttentionActivity.class);
            });
        } else {
            goto_btn.setOnClickListener(arg -> {
                if (isFastClick()) {
                    getChannel();
                }
            });
        }
        initEditChanged();
        getAgreement();
    }

    private void initEditChanged() {
        phone_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly 11 characters attaches the click handler and switches the button to its
                // active style. Any other length removes the handler and greys the button out. The
                // format is checked again in getCodeOnClick.
                if (s.toString().length() == 11) {
                    verde_btn.setOnClickListener(arg -> {
                        if (isFastClick()) {
                            getCodeOnClick();
                        }
                    });
                    verde_btn.setBackgroundResource(R.drawable.bg_verde_btn);
                    verde_btn.setTextColor(Color.parseColor("#FFFFFFFF"));
                } else {
                    verde_btn.setOnClickListener(null);
                    verde_btn.setBackgroundResource(R.drawable.bg_verde_btn_on);
                    verde_btn.setTextColor(Color.parseColor("#4D000000"));
                }
            }
        });
    }

    private void getCodeOnClick() {
        String mobile = phone_edit.getText().toString();
        if (BaseUtil.isEmpty(mobile)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }

        if (BaseUtil.isMobileNO(mobile) == false) {
            ToastUtils.showShort("手机格式不正确，请重新输入");
            return;
        }

        // The countdown starts before the request is made, so the button stays locked for the full
        // minute even if sending fails.
        time.start();

        new Thread() {
            @Override
            public void run() {
                try {
                    // Success and failure only change the toast; the countdown runs on in both
                    // cases.
                    ResultResponse response = AboutUser.smsCode(mobile);
                    if (response.getStatus() == EnumResultStatus.SUCCESS) {
                        ToastUtils.showShort("发送成功，请注意查收手机短信");
                    } else {
                        ToastUtils.showShort("发送失败，请稍后再试");
                    }
                } catch (Exception e) {
                    ToastUtils.showShort("发送失败，请稍后再试");
                }
            }
        }.start();
    }

    private void getLoginOnClick() {
        try {
            String mobile = phone_edit.getText().toString();
            String code = verde_edit.getText().toString();
            // The checks run in this order: phone present, phone format, code present, agreement
            // box ticked. The first failure shows its prompt, and then nothing is sent and no
            // popup appears.
            if (BaseUtil.isEmpty(mobile)) {
                ToastUtils.showShort("请输入手机号");
                return;
            }

            if (BaseUtil.isMobileNO(mobile) == false) {
                ToastUtils.showShort("手机号格式不正确，请重新输入");
                return;
            }

            if (BaseUtil.isEmpty(code)) {
                ToastUtils.showShort("请输入验证码");
                return;
            }

            if (check_view.isChecked() == false) {
                ToastUtils.showShort("请先仔细阅读并且同意《用户协议》和《隐私协议》");
                return;
            }

            // Dismissed by the message with id 2 once login succeeds, or id 3 when it fails.
            loadingView = new XPopup.Builder(this).hasShadowBg(false).asLoading("加载中...").show();

            new Thread() {
                @Override
                public void run() {
                    try {
                        // The network type name and the operator name are sent along with the
                        // phone and the code.
                        String netType = NetworkUtils.getNetworkType().name();                  // 获取网络状态
                        String operator = NetworkUtils.getNetworkOperatorName();                // 获取运营商
                        ResultResponse response = AboutUser.mobileLogin(netType, operator, mobile, code);
                        if (response.getStatus() == EnumResultStatus.SUCCESS) {
                            // 手机登录成功

                            // 把登录信息存起来
                            Constant.userConfig = new UserConfig();
                            // An existing record for this UserId is reused so that locally stored
                            // fields survive. Otherwise the fresh UserConfig created just above is
                            // used.
                            UserConfig config = LitePal.where("UserId = ?", String.valueOf(response.getDataId())).findFirst(UserConfig.class);
                            if (BaseUtil.isEmpty(config) == false) {
                                Constant.userConfig = config;
                            }
                            Constant.userConfig.setUserId(response.getDataId());
                            Constant.userConfig.setLogin(true);

                            // 顺便把用户信息也带过来
                            RespUser resp = AboutUser.getUserInfo();
                            // A failed profile request does not fail the login. Fields are copied
                            // only when the call succeeds and the value is non-empty, so empty
                            // server values never overwrite stored ones. The grade is stored as
                            // its enum value.
                            if(resp.getStatus() == EnumResultStatus.SUCCESS) {
                                if(BaseUtil.isEmpty(resp.getMobile()) == false) { Constant.userConfig.setMobile(resp.getMobile()); }
                                if(BaseUtil.isEmpty(resp.getNickname()) == false) { Constant.userConfig.setNickname(resp.getNickname()); }
                                if(BaseUtil.isEmpty(resp.getFaceUrl()) == false) { Constant.userConfig.setFaceUrl(resp.getFaceUrl()); }
                                if(BaseUtil.isEmpty(resp.getGrade()) == false) { Constant.userConfig.setGrade(resp.getGrade().getValue()); }
                                if(BaseUtil.isEmpty(resp.getGradeYear()) == false) { Constant.userConfig.setGradeYear(resp.getGradeYear()); }
                                if(BaseUtil.isEmpty(resp.getPointsBalance()) == false) { Constant.userConfig.setPointsBalance(resp.getPointsBalance()); }
                            }
                            // saveOrUpdate with the UserId condition updates a matching row if
                            // there is one and inserts otherwise, so no second row is made for the
                            // same UserId.
                            Constant.userConfig.saveOrUpdate("UserId = ?", String.valueOf(response.getDataId()));

                            // 根据后端返回数据，判断是否需要去选频道
                            BaseMsgData baseMsgData = new BaseMsgData(2L);
                            baseMsgData.setMsgBool(response.getDataFlag());
                            LiveEventBus.get("LoginActivity").post(baseMsgData);

                            // The server message is shown as a long toast only when DataFlag is
                            // present and true.
                            if (BaseUtil.isEmpty(response.getDataFlag()) == false) {
                                if(response.getDataFlag()) {
                                    ToastUtils.showLong(response.getMsg());
                                }
                            }
                        } else if(response.getStatus() == EnumResultStatus.UNAUTHORIZED) {
                            // UNAUTHORIZED is reported as an expired code. Both failure branches
                            // post id 3 so that the loading popup closes.
                            ToastUtils.showShort("验证码已失效，请重新获取");
                            BaseMsgData baseMsgData = new BaseMsgData(3L);
                            LiveEventBus.get("LoginActivity").post(baseMsgData);
                        } else {
                            ToastUtils.showShort(response.getStatus().getLabel());
                            BaseMsgData baseMsgData = new BaseMsgData(3L);
                            LiveEventBus.get("LoginActivity").post(baseMsgData);
                        }
                    } catch (Exception e) {
                        ToastUtils.showShort("登录异常，请稍后重试");
                    }
                }
            }.start();
        } catch (Exception e) {
            BaseUtil.loge("getLoginOnClick异常了-->" + e.toString());
        }
    }

    private void getAgreement() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // The two requests run one after the other, and each URL is taken from its
                    // response message only on SUCCESS. Id 1 is posted either way, so the link
                    // text is drawn even with empty URLs.
                    ResultResponse agreement = AboutDevice.getAgreement();
                    ResultResponse policy = AboutDevice.privacyPolicy();
                    if (agreement.getStatus() == EnumResultStatus.SUCCESS) {
                        agreementUrl = agreement.getMsg();
                    }
                    if (policy.getStatus() == EnumResultStatus.SUCCESS) {
                        policyUrl = policy.getMsg();
                    }

                    BaseMsgData baseMsgData = new BaseMsgData(1L);
                    LiveEventBus.get("LoginActivity").post(baseMsgData);
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    private void setLinkText() {
        try {
            // The span offsets index into this string, with the end excluded: 17 to 21 covers 用户协议
            // and 24 to 28 covers 隐私协议. Any change to the wording must move them.
            String content = "新用户首次登录默认注册账号并同意 用户协议 和 隐私协议";
            SpannableString spannableString = new SpannableString(content);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (isFastClick()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", agreementUrl);
                        readyGo(H5Activity.class, bundle);
                    }
                }
            }, 17, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4D000000")), 17, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (isFastClick()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", policyUrl);
                        readyGo(H5Activity.class, bundle);
                    }
                }
            }, 24, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4D000000")), 24, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            check_info.setText(spannableString);
            check_info.setMovementMethod(LinkMovementMethod.getInstance()); //关键一步
            // The transparent highlight hides the colored background that would otherwise flash
            // behind a tapped link.
            check_info.setHighlightColor(getResources().getColor(android.R.color.transparent));
        } catch (Exception e) {
            BaseUtil.loge("异常了--->" + e.toString());
        }
    }

    private void getChannel() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // 获取首页所需要的频道内容
                    RespChannels response = AboutChannel.getRecChannel(Constant.province, Constant.city);
                    if(response.getStatus() == EnumResultStatus.SUCCESS) {
                        Constant.myChannel = response.getItems();
                    }
                    // Runs even when the recommendation request did not succeed, leaving
                    // Constant.myChannel unchanged in that case.
                    readyGoThenKill(MainActivity.class);
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    private void initEvent() {
        // Id 1 means the agreement URLs are loaded, id 2 means login succeeded, and id 3 means
        // login failed.
        LiveEventBus.get("LoginActivity", BaseMsgData.class).observe(this, arg -> {
            if (arg.getMsgId() == 1) {
                // 协议
                setLinkText();
            }
            if (arg.getMsgId() == 2) {
                // loadingView is the popup created in getLoginOnClick, which ids 2 and 3 follow.
                loadingView.dismiss();
                if (arg.isMsgBool()) {
                    readyGoThenKill(AttentionActivity.class);
                } else {
                    getChannel();
                }
                // The code field is cleared after a successful login, so the used code does not
                // stay in the field.
                verde_edit.setText("");
            }
            if (arg.getMsgId() == 3) {
                loadingView.dismiss();
            }
        });
    }

    /* 定义一个倒计时的内部类 */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            // Once the minute is up, the button becomes clickable again with a retry label. It
            // keeps the inactive background that onTick set.
            verde_btn.setText("重新获取验证码");
            verde_btn.setClickable(true);
            verde_btn.setTextColor(Color.parseColor("#FFEF4F31"));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            verde_btn.setTextColor(Color.parseColor("#4D000000"));
            verde_btn.setBackgroundResource(R.drawable.bg_verde_btn_on);
            verde_btn.setClickable(false);
            // Shows whole seconds left, rounded down: 59500 ms displays 59. Each tick also
            // reapplies the locked look and disables clicks.
            verde_btn.setText("重新发送(" + millisUntilFinished / 1000 + ") ");
        }
    }
}
