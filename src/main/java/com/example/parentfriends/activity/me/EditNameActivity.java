/*
 * Lets the user change their nickname. The box starts with the cached nickname. A watcher updates
 * the "n/16" counter and lets the submit button work only when the text is non-empty and differs
 * from the cached name. submitInfo sends the name on a worker thread. On success it updates the
 * cache, posts message id 5 to "SettingsActivity" and closes.
 */
package com.example.parentfriends.activity.me;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.example.parentfriends.R;
import com.example.parentfriends.activity.BaseActivity;
import com.example.parentfriends.apiClient.AboutUser;
import com.example.parentfriends.base.Constant;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.example.parentfriends.bean.result.ResultResponse;
import com.example.parentfriends.utils.BaseUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

public class EditNameActivity extends BaseActivity {
    private EditText name_edit;
    private TextView word_count, submit_btn;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_name);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        name_edit = findViewById(R.id.name_edit);
        word_count = findViewById(R.id.word_count);
        submit_btn = findViewById(R.id.submit_btn);
    }

    @Override
    protected void initData() {
        initEditChanged();
    }

    private void initEditChanged() {
        // The text is filled before the watcher is added, so the first fill does not run
        // afterTextChanged and the button keeps its layout state until the first edit.
        name_edit.setText(Constant.userConfig.getNickname());
        name_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // The counter shows the length against 16. Example: "Tom" gives "3/16". The length
                // itself is not limited here.
                word_count.setText(text.length() + "/16");

                // When enabled, the click listener is attached and the active background is set.
                // Otherwise the listener is removed, so clearing the text or typing back the
                // cached name makes the button do nothing.
                if (text.length() > 0 && !Constant.userConfig.getNickname().equals(text)) {
                    submit_btn.setOnClickListener(v -> {
                        if (isFastClick()) submitInfo();
                    });
                    submit_btn.setBackgroundResource(R.drawable.bg_popup_confirm_btn);
                    submit_btn.setTextColor(Color.parseColor("#FFFFFFFF"));
                } else {
                    submit_btn.setOnClickListener(null);
                    submit_btn.setBackgroundResource(R.drawable.bg_popup_close_btn);
                    submit_btn.setTextColor(Color.parseColor("#8C000000"));
                }
            }
        });
    }

    //提交
    private void submitInfo() {
        String nickname = name_edit.getText().toString();
        // Repeats the empty check because submitInfo reads the box again when it runs.
        if (nickname.isEmpty()) {
            ToastUtils.showShort("请输入用户名");
            return;
        }
        new Thread() {
            public void run() {
                try {
                    ResultResponse resultResponse = AboutUser.modifyUserInfo(nickname, null);
                    if (resultResponse.getStatus() == EnumResultStatus.SUCCESS) {
                        // The cache is saved before the event is posted, so a SettingsActivity
                        // listener can read the new name from it.
                        Constant.userConfig.setNickname(nickname);
                        Constant.userConfig.save();
                        BaseMsgData msgData = new BaseMsgData<>(5L);
                        LiveEventBus.get("SettingsActivity").post(msgData);
                        ToastUtils.showShort("提交成功");
                        // The server message is shown only when the flag is present and true.
                        if (!BaseUtil.isEmpty(resultResponse.getDataFlag()) && resultResponse.getDataFlag()) {
                            ToastUtils.showLong(resultResponse.getMsg());
                        }
                        finish();
                    } else {
                        // On failure the status label is shown and the screen stays open for
                        // another try.
                        ToastUtils.showShort(resultResponse.getStatus().getLabel());
                    }
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }
}
