/*
 * Shows a centred popup with a fixed message saying the phone number cannot be changed in the app.
 * The confirm button closes the popup.
 */
package com.example.parentfriends.activity.popup;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.parentfriends.R;
import com.lxj.xpopup.core.CenterPopupView;

public class AlertBindErrPopup extends CenterPopupView {

    private TextView item_desc;

    public AlertBindErrPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        item_desc = findViewById(R.id.item_desc);

        // Only this text differs from AlertBindOkPopup, because both popups inflate the same
        // alert_bind_popup layout.
        item_desc.setText("目前不支持自行修改手机号码，如需更改，请在“反馈”中与我们联系。");

        //关闭
        findViewById(R.id.confirm_btn).setOnClickListener(view -> {
            dismiss();
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.alert_bind_popup;
    }
}
