/*
 * Asks the user to confirm clearing the cache in a centred popup that reuses the sign-out layout
 * with new text. The close button only dismisses. The confirm button posts message id 6 on the
 * "SettingsActivity" bus key and then dismisses, leaving the actual clearing to whatever observes
 * that key.
 */
package com.example.parentfriends.activity.popup;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.parentfriends.R;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lxj.xpopup.core.CenterPopupView;

public class ClearCachePopup extends CenterPopupView {

    private TextView confirm_btn, item_desc;

    public ClearCachePopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        findViewById(R.id.close_btn).setOnClickListener(view -> {
            dismiss();
        });

        item_desc = findViewById(R.id.item_desc);
        item_desc.setText("确定要删除所有缓存吗？离线内容及图片均会被清除。");

        confirm_btn = findViewById(R.id.confirm_btn);

        confirm_btn.setOnClickListener(view -> {
            confirmClearCache();
        });
    }

    private void confirmClearCache() {
        BaseMsgData<BaseMsgData> resultMsg = new BaseMsgData<>(6L);
        LiveEventBus.get("SettingsActivity").post(resultMsg);

        dismiss();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.sign_out_popup;
    }

}
