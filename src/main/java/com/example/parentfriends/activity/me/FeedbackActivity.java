/*
 * Sends free-text feedback from the user. The submit button, when isFastClick allows, calls
 * submitFeedback, which refuses an empty entry with a toast and otherwise sends the text through
 * AboutDevice.feedBack on a new thread. On SUCCESS the screen shows a confirmation and closes. Any
 * other status shows the status label and keeps the screen open, and an exception is only logged.
 */
package com.example.parentfriends.activity.me;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.example.parentfriends.R;
import com.example.parentfriends.activity.BaseActivity;
import com.example.parentfriends.apiClient.AboutDevice;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.result.ResultResponse;
import com.example.parentfriends.utils.BaseUtil;

public class FeedbackActivity extends BaseActivity {
    private EditText feedback_edit;
    private TextView submit_btn;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
        findViewById(R.id.btn_back).setOnClickListener(v-> finish());
        //输入
        feedback_edit = findViewById(R.id.feedback_edit);
        //提交
        submit_btn = findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(v->{
            if (isFastClick()){
                submitFeedback();
            }
        });
    }

    /**
     * There is nothing to load, so the screen starts with an empty input.
     */
    @Override
    protected void initData() {

    }

    //提交
    private void submitFeedback(){
        // The text is read on the main thread before the worker starts, and the thread's run
        // method captures it as desc.
        String desc = feedback_edit.getText().toString();
        if (BaseUtil.isEmpty(desc)){
            ToastUtils.showShort("请输入您的建议");
            return;
        }
        new Thread(){
            @Override
            public void run() {
                try {
                    ResultResponse result = AboutDevice.feedBack(desc);
                    if (result.getStatus() == EnumResultStatus.SUCCESS){
                        ToastUtils.showShort("用户反馈成功");
                        finish();
                    }else{
                        ToastUtils.showShort(result.getStatus().getLabel());
                    }
                }catch (Exception e){
                    BaseUtil.loge("异常了--->"+e.toString());
                }
            }
        }.start();
    }
}
