/*
 * Centered confirmation popup for signing out: the close button only dismisses it, while the
 * confirm button clears the login flag, saves the user config, and notifies the settings screen
 * and the "me" page through LiveEventBus before dismissing.
 */
package com.example.parentfriends.activity.popup;

import android.content.Context;
import android.widget.TextView;

import com.example.parentfriends.R;
import com.example.parentfriends.base.Constant;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * 创建对话框-确定退出登录
 */
public class SignOutPopup extends CenterPopupView {

    private TextView item_desc;
    private TextView confirm_btn;

    public SignOutPopup(Context context) {
        super(context);
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.close_btn).setOnClickListener(v -> dismiss());

        this.item_desc = findViewById(R.id.item_desc);
        this.item_desc.setText("您确定要退出账号吗？");

        this.confirm_btn = findViewById(R.id.confirm_btn);
        this.confirm_btn.setOnClickListener(v -> signOut());
    }

    /**
     * The flag is set and saved before either event is posted, so an observer that reads
     * Constant.userConfig already finds it false; each channel gets its own code (4 and 2), read
     * by that channel's observer.
     */
    private void signOut(){
        Constant.userConfig.setLogin(false);
        Constant.userConfig.save();

        // 通知设置页
        BaseMsgData msgData = new BaseMsgData<>(4L);
        LiveEventBus.get("SettingsActivity")
                .post(msgData);

        // 通知我的页面更新用户信息
        BaseMsgData msgMeData = new BaseMsgData<>(2L);
        LiveEventBus.get("MeFragment")
                .post(msgMeData);

        dismiss();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.sign_out_popup;
    }
}
