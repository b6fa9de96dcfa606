/*
 * Shows the guide screen and sends its single button to either the login screen or the main
 * screen, based on the "type" extra it was started with.
 */
package com.example.parentfriends;

import android.os.Bundle;

import com.example.parentfriends.activity.BaseActivity;
import com.example.parentfriends.activity.user.LoginActivity;

public class GuideActivity extends BaseActivity {
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guide);
    }

    @Override
    protected void initData() {
        // A missing type counts as 0. Type 1, which LauncherActivity sends after a new device
        // registration, leads to LoginActivity with isFirstRegister set; any other value leads to
        // MainActivity. Each click navigates only when isFastClick() returns true.
        int type = getIntent().getExtras().getInt("type",0);
        if (type==1){
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFirstRegister",true);
            findViewById(R.id.guide_btn).setOnClickListener(v -> {
                if (isFastClick()) {
                    readyGoThenKill(LoginActivity.class,bundle);
                }
            });
        }else {
            findViewById(R.id.guide_btn).setOnClickListener(v -> {
                if (isFastClick()) {
                    readyGoThenKill(MainActivity.class);
                }
            });
        }

    }
}
