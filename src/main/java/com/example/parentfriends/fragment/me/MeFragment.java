/*
 * Builds the profile tab, whose header and entry points depend on whether a stored login exists.
 * On each visibility, isLogin reads the logged-in UserConfig from LitePal into the shared
 * Constant.userConfig. When the user is logged in, getUserInfo refreshes that config from the
 * server on a background thread, saves it, and posts msgId 3 on the "MeFragment" bus key. The
 * observer in initEvent then redraws the header through initLoinInfo. Logged-out users get
 * placeholder texts, "请先登录" toasts and a login entry instead.
 */
package com.example.parentfriends.fragment.me;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.parentfriends.R;
import com.example.parentfriends.activity.integral.RedeemActivity;
import com.example.parentfriends.activity.me.BobyInfoActivity;
import com.example.parentfriends.activity.me.CommentActivity;
import com.example.parentfriends.activity.me.FavoritesActivity;
import com.example.parentfriends.activity.me.HistoryActivity;
import com.example.parentfriends.activity.me.MyChannelActivity;
import com.example.parentfriends.activity.me.MyDownloadActivity;
import com.example.parentfriends.activity.me.SettingsActivity;
import com.example.parentfriends.activity.user.MeLoginActivity;
import com.example.parentfriends.apiClient.AboutUser;
import com.example.parentfriends.base.Constant;
import com.example.parentfriends.bean.enums.EnumGrade;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.example.parentfriends.bean.result.RespUser;
import com.example.parentfriends.fragment.BaseFragment;
import com.example.parentfriends.litebean.UserConfig;
import com.example.parentfriends.utils.BaseUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.litepal.LitePal;

public class MeFragment extends BaseFragment {
    private ImageView head_img;//头像
    private TextView head_grade;//你是几年级
    private TextView head_name;//你的名字
    private ImageView edit_btn;//进入资料编辑入口
    /**
     * Shows the points balance with a " 积分" suffix and is hidden while logged out.
     */
    private TextView head_integral;
    /**
     * The click listeners on these two items are swapped by initLoinInfo depending on login state.
     */
    private ConstraintLayout item_favorites;
    private ConstraintLayout item_comment;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_me);
        this.head_img = findViewById(R.id.head_img);
        this.head_grade = findViewById(R.id.head_grade);
        this.head_name = findViewById(R.id.head_name);
        this.edit_btn = findViewById(R.id.edit_btn);
        this.head_integral = findViewById(R.id.head_integral);
        this.item_favorites = findViewById(R.id.item_favorites);
        this.item_comment = findViewById(R.id.item_comment);

        // These entries navigate the same way whether or not the user is logged in.
        findViewById(R.id.item_history).setOnClickListener(v -> readyGoActivity(HistoryActivity.class));
        findViewById(R.id.item_download).setOnClickListener(v -> readyGoActivity(MyDownloadActivity.class));
        findViewById(R.id.item_mechanel).setOnClickListener(v -> readyGoActivity(MyChannelActivity.class));
        findViewById(R.id.item_integral).setOnClickListener(v -> readyGoActivity(RedeemActivity.class));
        //设置入口
        findViewById(R.id.item_settings).setOnClickListener(v -> readyGoActivity(SettingsActivity.class));

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Only the bus observer is set up here; the header is filled in on each onVisibleToUser
        // call.
        initEvent();
    }

    /**
     * 仿懒加载
     */
    @Override
    protected void onVisibleToUser() {
        // isLogin also loads Constant.userConfig, and getUserInfo then updates that same object in
        // place, so this call must come first.
        if (isLogin()) {
            //如果已经登陆，则去获取最新的信息
            getUserInfo();
        } else {
            initLoinInfo();
        }
    }

    private void getUserInfo() {
        new Thread() {
            @Override
            public void run() {
                try {
                    RespUser respUser = AboutUser.getUserInfo();///异步网络请求
                    if (respUser.getStatus() == EnumResultStatus.SUCCESS) {
                        // Only non-empty server values overwrite the stored ones, so a blank
                        // nickname from the server keeps the saved nickname.
                        if (!BaseUtil.isEmpty(respUser.getMobile())) {
                            Constant.userConfig.setMobile(respUser.getMobile());
                        }
                        if (!BaseUtil.isEmpty(respUser.getNickname())) {
                            Constant.userConfig.setNickname(respUser.getNickname());
                        }
                        if (!BaseUtil.isEmpty(respUser.getFaceUrl())) {
                            Constant.userConfig.setFaceUrl(respUser.getFaceUrl());
                        }
                        if (!BaseUtil.isEmpty(respUser.getGrade())) {
                            Constant.userConfig.setGrade(respUser.getGrade().getValue());
                        }
                        if (!BaseUtil.isEmpty(respUser.getGradeYear())) {
                            Constant.userConfig.setGradeYear(respUser.getGradeYear());
                        }
                        if (!BaseUtil.isEmpty(respUser.getPointsBalance())) {
                            Constant.userConfig.setPointsBalance(respUser.getPointsBalance());
                        }
                    } else {//如果获取用户信息时报错了，则判定用户失效了，退出登录吧
                        // Trace: the false flag is saved, msgId 3 triggers initLoinInfo, and its
                        // isLogin query no longer matches the row, so the logged-out header
                        // appears.
                        Constant.userConfig.setLogin(false);
                    }
                    // The save runs in both branches and persists either the refreshed fields or
                    // the cleared login flag.
                    Constant.userConfig.save();
                    // Hands control back to the main-thread observer, which redraws the header
                    // from the saved config.
                    BaseMsgData baseMsgData = new BaseMsgData(3L);
                    LiveEventBus.get("MeFragment").post(baseMsgData);
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    /**
     * 加载用户登录信息。(登录了赋能信息，没登录则提供登录口)
     */
    private void initLoinInfo() {
        try {
            // The database is queried again on every call, so the view follows the latest saved
            // login flag rather than an earlier result.
            if (isLogin()) {
                //头像，昵称
                head_img.setOnClickListener(v -> readyGoActivity(SettingsActivity.class));
                head_name.setOnClickListener(v -> readyGoActivity(SettingsActivity.class));
                //资料，年级
                edit_btn.setOnClickListener(v -> readyGoActivity(BobyInfoActivity.class));
                head_grade.setOnClickListener(v -> readyGoActivity(BobyInfoActivity.class));
                //查看收藏夹
                item_favorites.setOnClickListener(v -> readyGoActivity(FavoritesActivity.class));
                //点击评论
                item_comment.setOnClickListener(v -> readyGoActivity(CommentActivity.class));
                // Without a faceUrl, head_img keeps whatever image it already showed.
                if (!BaseUtil.isEmpty(Constant.userConfig.getFaceUrl())) {
                    // The disk cache is off while the memory cache stays on, and the
                    // circle-cropped result is set on head_img by the SimpleTarget callback.
                    Glide.with(getContext())
                            .load(Constant.userConfig.getFaceUrl())
                            .skipMemoryCache(false)
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .circleCrop()
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    head_img.setImageDrawable(resource);
                                }
                            });
                }
                head_name.setText(Constant.userConfig.getNickname());
                // The grade line is replaced only when both grade and gradeYear are present. The
                // text joins the EnumGrade label, BaseUtil.getCh of the year and "年级".
                if (!BaseUtil.isEmpty(Constant.userConfig.getGrade())
                        && !BaseUtil.isEmpty(Constant.userConfig.getGradeYear())) {
                    head_grade.setText(
                            EnumGrade.get(Constant.userConfig.getGrade()).getLabel()
                                    + BaseUtil.getCh(Constant.userConfig.getGradeYear().intValue())
                                    + "年级");
                }
                //积分余额
                head_integral.setText(Constant.userConfig.getPointsBalance() + " 积分");
                // Restores the visibility that the logged-out branch sets to GONE.
                head_integral.setVisibility(View.VISIBLE);
            } else {
                //头像，昵称
                Glide.with(getContext())
                        .load(R.drawable.icon_head)
                        .circleCrop()
                        .into(head_img);
                head_name.setText("未登录");
                // This looks up the same view id that the edit_btn field holds.
                findViewById(R.id.edit_btn).setOnClickListener(v -> ToastUtils.showShort("请先登录"));
                //资料，年级
                head_grade.setText("请填写孩子年级");
                head_grade.setOnClickListener(v -> ToastUtils.showShort("请先登录"));

                item_favorites.setOnClickListener(v -> ToastUtils.showShort("请先登录"));
                item_comment.setOnClickListener(v -> ToastUtils.showShort("请先登录"));
                //点击头像、昵称进入登录页面
                Bundle bundle = new Bundle();
                bundle.putInt("entrance", 1);//表示从我页面进入登录页面
                head_integral.setVisibility(View.GONE);//隐藏积分

                // The avatar and the name share one bundle with entrance 1.
                head_img.setOnClickListener(v -> readyGoActivity(MeLoginActivity.class, bundle));
                head_name.setOnClickListener(v -> readyGoActivity(MeLoginActivity.class, bundle));
            }
        } catch (Exception e) {
            BaseUtil.loge("initLoinInfo异常了-->" + e.toString());
        }

    }

    /**
     * 初始化的时候，检查一下用户的登录信息-isLogin
     */
    private boolean isLogin() {
        try {
            // Takes the first row with isLogin "1" and a positive UserId; LitePal binds the
            // arguments as strings.
            UserConfig userConfig = LitePal.where("isLogin = ? AND UserId > ?", "1", "0").findFirst(UserConfig.class);
            // A found row replaces the shared Constant.userConfig. With no row, the old config
            // stays in place and the method returns false.
            if (!BaseUtil.isEmpty(userConfig)) {
                Constant.userConfig = userConfig;
                if (Constant.userConfig.getUserId() > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            BaseUtil.loge("isLogin异常了-->" + e.toString());
        }
        return false;
    }

    private void initEvent() {
        LiveEventBus
                .get("MeFragment", BaseMsgData.class)
                .observe(this, entity -> {
                    // msgId 1 sets the grade text straight from msgContent without reading the
                    // database.
                    if (entity.getMsgId() == 1) {
                        head_grade.setText(entity.getMsgContent());
                    }
                    // msgId 2 redraws the header and forwards msgId 2 to the "FindFragment" key.
                    if (entity.getMsgId() == 2) {
                        initLoinInfo();
                        BaseMsgData baseMsgData = new BaseMsgData(2L);
                        LiveEventBus.get("FindFragment").post(baseMsgData);
                    }
                    if (entity.getMsgId() == 3) {
                        //异步获取用户信息完成，靠这个界面刷新
                        initLoinInfo();
                    }
                });
    }
}
