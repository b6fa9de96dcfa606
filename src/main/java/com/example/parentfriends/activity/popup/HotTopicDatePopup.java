/*
 * Lets the user pick a time range for hot topics from six fixed options. initDate inflates one
 * item per option and highlights the one whose day count equals selectValue. Each tap dismisses
 * the popup and then posts the day count and label on "HotTopicListActivity_date".
 */
package com.example.parentfriends.activity.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.parentfriends.R;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.example.parentfriends.plugin.WarpLinearLayout;
import com.example.parentfriends.utils.BaseUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lxj.xpopup.impl.PartShadowPopupView;

public class HotTopicDatePopup extends PartShadowPopupView {

    /**
     * Holds the day count of the selected option; the constructor narrows its long argument to
     * int.
     */
    private int selectValue = 1;
    private WarpLinearLayout channel_layout;

    private TextView item_date_1, item_date_2, item_date_3, item_date_4, item_date_5, item_date_6;

    public HotTopicDatePopup(@NonNull Context context, long selectValue) {
        super(context);
        this.selectValue = (int) selectValue;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        channel_layout = findViewById(R.id.channel_layout);

        initDate();
    }

    private void initDate() {
        // Options 0 to 4 map to 7, 30, 90, 180 and 365 days, and option 5 ("全部") keeps dateValue
        // at 0.
        for (int i = 0; i < 6; i++) {
            String dateTitle = "";
            long dateValue = 0;
            try {
                switch (i) {
                    case 0:
                        dateTitle = "最近一周";
                        dateValue = 7;
                        break;
                    case 1:
                        dateTitle = "一个月内";
                        dateValue = 30;
                        break;
                    case 2:
                        dateTitle = "三个月内";
                        dateValue = 90;
                        break;
                    case 3:
                        dateTitle = "半年内";
                        dateValue = 180;
                        break;
                    case 4:
                        dateTitle = "一年内";
                        dateValue = 365;
                        break;
                    case 5:
                        // dateValue stays 0 here, so a selectValue of 0 highlights this item and
                        // tapping it posts 0.
                        dateTitle = "全部";
                        break;
                    default:
                        break;
                }

                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_channel_select, null);
                TextView item_channel = view.findViewById(R.id.item_channel);
                item_channel.setText(dateTitle);
                // A selectValue of 30 highlights only the second option, "一个月内". A value that
                // matches none of 0, 7, 30, 90, 180 or 365 highlights nothing.
                if (dateValue == selectValue) {
                    item_channel.setTextColor(Color.parseColor("#FFEF4F31"));
                }

                // These copies exist because the lambda can capture only effectively final locals,
                // and dateTitle and dateValue are reassigned in the switch.
                String finalDateTitle = dateTitle;
                long finalDateValue = dateValue;
                item_channel.setOnClickListener(viewTemp -> {
                    // dismissWith posts the choice only after the popup has finished dismissing.
                    dismissWith(() -> {
                        //回传信息
                        BaseMsgData<String> resultMsg = new BaseMsgData<>(finalDateValue, finalDateTitle);
                        LiveEventBus.get("HotTopicListActivity_date").post(resultMsg);
                    });
                });

                channel_layout.addView(view);
            } catch (Exception e) {
                BaseUtil.loge("HotTopicChannelPopup-initDate异常了-->" + e.toString());
                // An exception ends the whole loop, so the options after the failing one are not
                // shown.
                break;
            }
        }
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_hot_topic_date;
    }

}
