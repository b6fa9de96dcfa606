/*
 * Shows an attached popup with three choices; tapping one closes the popup and then posts a
 * SelectDateValue of 1, 2 or 3 on the LiveEventBus channel named "shield_" plus the target id, so
 * only observers of that same id receive the choice.
 */
package com.example.parentfriends.activity.popup;

import android.content.Context;
import android.widget.TextView;

import com.example.parentfriends.R;
import com.example.parentfriends.bean.event.SelectDateValue;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lxj.xpopup.core.AttachPopupView;

/**
 * 屏蔽弹出窗
 */
public class ShieldAttachPopup extends AttachPopupView {

    private TextView item_irrelevant, item_old, item_shield;
    /**
     * Appended to the channel name in every click handler; set once in the constructor and never
     * changed afterwards.
     */
    private long targetId;
    public ShieldAttachPopup(Context context, long targetId) {
        super(context);
        this.targetId = targetId;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        this.item_irrelevant = findViewById(R.id.item_irrelevant);
        this.item_old = findViewById(R.id.item_old);
        this.item_shield = findViewById(R.id.item_shield);

        // The post is passed to dismissWith as the callback, so observers receive the choice after
        // the popup has been dismissed.
        this.item_irrelevant.setOnClickListener(v -> dismissWith(() -> {
            LiveEventBus.get("shield_" + this.targetId).post(new SelectDateValue(1));
        }));


        this.item_old.setOnClickListener(v -> dismissWith(() -> {
            LiveEventBus.get("shield_" + this.targetId).post(new SelectDateValue(2));
        }));


        this.item_shield.setOnClickListener(v -> dismissWith(() -> {
            LiveEventBus.get("shield_" + this.targetId).post(new SelectDateValue(3));
        }));
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_shield_attach;
    }
}
