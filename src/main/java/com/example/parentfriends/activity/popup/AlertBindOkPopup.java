/*
 * Shows a centred popup that reports a successful binding, with one confirm button that dismisses
 * it.
 */
package com.example.parentfriends.activity.popup;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.parentfriends.R;
import com.lxj.xpopup.core.CenterPopupView;

public class AlertBindOkPopup extends CenterPopupView {

    private TextView item_desc;

    public AlertBindOkPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        item_desc = findViewById(R.id.item_desc);

        item_desc.setText("绑定成功");

        //关闭
        findViewById(R.id.confirm_btn).setOnClickListener(view -> {
            dismiss();
        });
    }

    @Override
    protected int getImplLayoutId() {
        // This layout is shared with AlertBindErrPopup, so changing it changes both popups.
        return R.layout.alert_bind_popup;
    }
}
