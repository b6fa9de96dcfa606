/*
 * Drives the settings screen: profile rows that depend on login state, cache size and clearing,
 * the app version with an update check, links to the agreement, privacy and about pages, and
 * avatar replacement. initView binds the views and registers one LiveEventBus observer on the
 * "SettingsActivity" channel. initData fills the rows and starts background threads that call the
 * server. Those threads never touch views; they post BaseMsgData messages that the observer
 * applies on the main thread. The avatar path runs from a head tap through the camera permission
 * check, the gallery picker with a circular crop, an OSS upload and a profile update, and ends
 * with message 5 or 9.
 */
package com.example.parentfriends.activity.me;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.parentfriends.R;
import com.example.parentfriends.activity.BaseActivity;
import com.example.parentfriends.activity.h5.H5Activity;
import com.example.parentfriends.activity.popup.AlertBindErrPopup;
import com.example.parentfriends.activity.popup.ClearCachePopup;
import com.example.parentfriends.activity.popup.SignOutPopup;
import com.example.parentfriends.activity.popup.UpdateOutPopup;
import com.example.parentfriends.activity.user.MeLoginActivity;
import com.example.parentfriends.apiClient.AboutDevice;
import com.example.parentfriends.apiClient.AboutUser;
import com.example.parentfriends.base.Constant;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.example.parentfriends.bean.result.RespCheckVersion;
import com.example.parentfriends.bean.result.ResultResponse;
import com.example.parentfriends.plugin.GlideEngine;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.DataCleanManagerUtil;
import com.example.parentfriends.utils.OssServiceUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 设置
 */
public class SettingsActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    //相机权限的请求码
    private static final int PERMISSION_CAMERA_CODE = 10001;
    //授权提示信息
    private static final String PERMISSION_CAMERA_MSG = "请授予相机权限，否则不能正常使用";
    private static final String[] PERMS = { Manifest.permission.CAMERA };              // 相机

    /**
     * Rows whose click listeners are set conditionally. item_agreement, item_privacy and
     * item_about get listeners only when their fetch message arrives, so tapping them earlier does
     * nothing.
     */
    private ConstraintLayout item_clear, item_version, item_agreement, item_privacy, item_about, item_feedback, item_signout;
    private ConstraintLayout item_head, item_phone, item_name;
    private TextView cache_size, version_name;
    private ImageView head_img;
    private TextView phone_btn, name_input;
    private View head_content_line;
    /**
     * Assigned by uploadHeadImg and dismissed by the observer when message 5 or 9 arrives.
     */
    private BasePopupView loadingView;
    AlertDialog mPermissionDialog;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_settings);

        item_clear = findViewById(R.id.item_clear);
        cache_size = findViewById(R.id.cache_size);
        version_name = findViewById(R.id.version_name);
        item_version = findViewById(R.id.item_version);
        item_agreement = findViewById(R.id.item_agreement);
        item_privacy = findViewById(R.id.item_privacy);
        item_about = findViewById(R.id.item_about);
        item_feedback = findViewById(R.id.item_feedback);
        item_signout = findViewById(R.id.item_signout);
        head_img = findViewById(R.id.head_img);
        item_phone = findViewById(R.id.item_phone);
        phone_btn = findViewById(R.id.phone_btn);
        head_content_line = findViewById(R.id.head_content_line);
        name_input = findViewById(R.id.name_input);
        item_name = findViewById(R.id.item_name);
        item_head = findViewById(R.id.item_head);

        findViewById(R.id.btn_back).setOnClickListener(v -> finish());

        // Registers the observer last, after every view field it uses has been bound.
        initEvent();
    }

    @Override
    protected void initData() {
        // initLogin and getCache run synchronously. The next three calls each start a thread whose
        // message can arrive in any order, which is harmless because each message sets a different
        // row's listener.
        initLogin();
        getCache();
        getAgreement();
        privacyPolicy();
        aboutUs();

        version_name.setText(AppUtils.getAppVersionName());
        // The check only runs when isFastClick() returns true. Each accepted tap starts a new
        // thread.
        item_version.setOnClickListener(v -> {
            if (isFastClick()) {
                checkVersion();
            }
        });
    }

    /**
     * 版本检查
     */
    private void checkVersion() {
        // The network call runs off the main thread. The update prompt is shown through message 8.
        // A non-SUCCESS status or a false hasNewVersion with an error is ignored, and exceptions
        // are only logged.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    RespCheckVersion resp = AboutDevice.checkVersion();

                    if (resp.getStatus() == EnumResultStatus.SUCCESS) {
                        if (resp.getHasNewVersion()) {
                            // Id 8 routes to showUpPopup. msgBool carries the force flag and
                            // msgContent the update description.
                            BaseMsgData<String> msg = new BaseMsgData<>(8L);
                            msg.setMsgContent(resp.getContent());
                            msg.setMsgBool(resp.getForce());
                            LiveEventBus.get("SettingsActivity").post(msg);
                        } else {
                            ToastUtils.showShort("当前已是最新版本");
                        }
                    }

                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        };
        thread.start();
    }

    /**
     * 更新弹窗
     * @param isForce  true 强制更新
     * @param content  描述
     */
    private void showUpPopup(boolean isForce, String content) {
        // A forced update disables both ways of closing the popup: isForce=true gives
        // dismissOnBackPressed(false) and dismissOnTouchOutside(false).
        new XPopup.Builder(this).dismissOnBackPressed(!isForce).dismissOnTouchOutside(!isForce)
                .asCustom(new UpdateOutPopup(this, content, isForce)).show();
    }

    /**
     * 登录状态
     */
    private void initLogin() {
        // Runs again on messages 4, 5 and 7. Each branch therefore sets or clears every listener
        // and visibility it relies on, so a logout after a login leaves no stale handlers on the
        // visible rows.
        try {
            if (Constant.userConfig.isLogin()) {
                item_signout.setOnClickListener(v -> {
                    if (isFastClick())
                        signOut();
                });

                item_feedback.setOnClickListener(v -> {
                    if (isFastClick())
                        readyGo(FeedbackActivity.class);
                });

                // 添加监听事件
                name_input.setText(Constant.userConfig.getNickname());
                name_input.setOnClickListener(v -> readyGo(EditNameActivity.class));

                // Both Glide caches are skipped because the upload always writes to the same
                // per-user object key. After a change the URL stays identical, and a cached copy
                // would keep showing the old image.
                if (!BaseUtil.isEmpty(Constant.userConfig.getFaceUrl()))
                    Glide.with(this).load(Constant.userConfig.getFaceUrl())
                            .skipMemoryCache(true)  //禁止Glide内存缓存
                            .diskCacheStrategy(DiskCacheStrategy.NONE)  //禁止Glide硬盘缓存
                            .circleCrop().into(head_img);

                item_head.setVisibility(View.VISIBLE);
                item_signout.setVisibility(View.VISIBLE);
                item_phone.setVisibility(View.VISIBLE);
                item_name.setVisibility(View.VISIBLE);
                head_content_line.setVisibility(View.VISIBLE);

                head_img.setOnClickListener(v -> applyAuthority());

                // With no mobile number, the row opens the binding screen and reads "立即绑定". Once a
                // number is bound, the row shows it and a tap opens AlertBindErrPopup.
                if (BaseUtil.isEmpty(Constant.userConfig.getMobile())) {
                    item_phone.setOnClickListener(v -> readyGo(BindPhoneActivity.class));
                    phone_btn.setText("立即绑定");
                } else {
                    phone_btn.setText(Constant.userConfig.getMobile());
                    item_phone.setOnClickListener(v -> {
                        new XPopup.Builder(this)
                                .asCustom(new AlertBindErrPopup(this)).show();
                    });
                }
            } else {
                // Logged out: the default icon is shown, the profile rows are hidden, and feedback
                // and the name row lead to MeLoginActivity with entrance=2.
                Glide.with(this).load(R.drawable.icon_head)
                        .circleCrop().into(head_img);

                Bundle bd = new Bundle();
                bd.putInt("entrance", 2);

                item_head.setVisibility(View.GONE);
                item_signout.setVisibility(View.GONE);
                item_phone.setVisibility(View.GONE);
                item_name.setVisibility(View.GONE);
                head_content_line.setVisibility(View.GONE);

                // Clears the avatar listener so a logged-out user cannot reach the permission
                // request and upload.
                head_img.setOnClickListener(null);
                item_feedback.setOnClickListener(v -> readyGo(MeLoginActivity.class, bd));

                // 添加监听事件
                name_input.setOnClickListener(v -> readyGo(MeLoginActivity.class, bd));
            }
        } catch (Exception e) {
            // Any exception stops the update at that point and is only logged, so the views keep
            // whatever state they had reached.
            BaseUtil.loge("initLogin异常了-->" + e.toString());
        }
    }

    /**
     * 退出登录弹窗
     */
    private void signOut() {
        new XPopup.Builder(this)
                .asCustom(new SignOutPopup(this)).show();
    }

    /**
     * 获取应用缓存大小
     */
    private void getCache() {
        try {
            // The util returns an already formatted size string, which is shown as is.
            String cacheSize = DataCleanManagerUtil.getTotalCacheSize(this);
            cache_size.setText(cacheSize);

            // This line is reached only if computing the size did not throw, so a failure leaves
            // the clear row without a listener.
            item_clear.setOnClickListener(v -> {
                if (isFastClick())
                    clearCache();
            });

        } catch (Exception e) {
            BaseUtil.loge("getCache异常了-->" + e.toString());
        }
    }

    /**
     * 清除缓存弹窗
     */
    private void clearCache() {
        // The popup only asks for confirmation. The actual clearing happens in clearAllCache when
        // message 6 reaches the observer.
        new XPopup.Builder(this)
                .asCustom(new ClearCachePopup(this)).show();
    }

    /**
     * 清除全部缓存
     */
    private void clearAllCache() {
        try {
            DataCleanManagerUtil.clearAllCache(this);
            ToastUtils.showShort("清除成功");

            // Recomputes the size after clearing so the label shows what is left rather than the
            // old value.
            String cacheSize = DataCleanManagerUtil.getTotalCacheSize(this);
            cache_size.setText(cacheSize);

        } catch (Exception e) {
            BaseUtil.loge("clearCache异常了-->" + e.toString());
        }

    }

    /**
     * 获取用户协议
     */
    private void getAgreement() {
        // Message 1 carries res.getMsg(), which the observer passes to H5Activity as its "url"
        // extra.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    ResultResponse res = AboutDevice.getAgreement();
                    if (res.getStatus() == EnumResultStatus.SUCCESS) {
                        BaseMsgData<String> msg = new BaseMsgData<>(1L);
                        msg.setMsgContent(res.getMsg());
                        LiveEventBus.get("SettingsActivity").post(msg);
                    }

                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        };
        thread.start();
    }

    /**
     * 获取隐私政策
     */
    private void privacyPolicy() {
        // Same pattern as getAgreement, with id 2 for the privacy row.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    ResultResponse res = AboutDevice.privacyPolicy();
                    if (res.getStatus() == EnumResultStatus.SUCCESS) {
                        BaseMsgData<String> msg = new BaseMsgData<>(2L);
                        msg.setMsgContent(res.getMsg());
                        LiveEventBus.get("SettingsActivity").post(msg);
                    }
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        };
        thread.start();
    }

    /**
     * 获取关于我们
     */
    private void aboutUs() {
        // Same pattern again, with id 3 for the about row.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    ResultResponse res = AboutDevice.aboutUs();
                    if (res.getStatus() == EnumResultStatus.SUCCESS) {
                        BaseMsgData<String> msg = new BaseMsgData<>(3L);
                        msg.setMsgContent(res.getMsg());
                        LiveEventBus.get("SettingsActivity").post(msg);
                    }
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        };
        thread.start();
    }

    /**
     * 从相册选择头像并圆形裁剪
     */
    private void photoAndCamera() {
        // 进入相册
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())      //  .ofAll() 全部  .ofImage() 图片  .ofVideo()  .ofAudio()
                .selectionMode(PictureConfig.SINGLE)         //  .MULTIPLE 多选   .SINGLE 单选
                .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎，必传项
                .theme(R.style.picture_WeChat_style)         //  主题样式设置
                .isWeChatStyle(true)                         // 是否开启微信图片选择风格
                .isEnableCrop(true)                          // 是否裁剪
                .circleDimmedLayer(true)                     // 是否圆形裁剪
                .scaleEnabled(false)                         // 裁剪是否可放大缩小图片
                .isDragFrame(true)                           // 是否可拖动裁剪框
                .showCropFrame(false)                        // 是否显示裁剪框
                .showCropGrid(false)                         // 是否显示裁剪矩形网格
                .isCompress(false)                           // 是否压缩
                .withAspectRatio(500, 500)         // 裁剪比例 1:1
                .cutOutQuality(100)                          // 裁剪输出质量
                .minimumCompressSize(10 * 1024)              // 小于该大小的图片不压缩
                .cropImageWideHigh(500, 500)       // 裁剪宽高，设置如果大于图片本身宽高则无效
                .scaleEnabled(true)                          // 裁剪是否可放大缩小图片
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // 结果回调
                        String path = result.get(0).getPath();  // 原图路径
                        // SINGLE mode guarantees one entry, so only index 0 is read. The cropped
                        // file is preferred over the original whenever a crop took place.
                        if (result.get(0).isCut())
                            path = result.get(0).getCutPath();  // 裁剪后路径

                        BaseUtil.log(path);
                        uploadHeadImg(path);
                    }

                    @Override
                    public void onCancel() {
                        // 取消
                        BaseUtil.log("用户点击了取消");
                    }
                });
    }

    /**
     * 头像上传
     * @param path  图片路径
     */
    private void uploadHeadImg(String path) {
        // The loading popup is shown on the main thread before the worker starts. The worker ends
        // it only indirectly, by posting message 5 or 9.
        loadingView = new XPopup.Builder(this).hasShadowBg(false).asLoading("上传中...").show();
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    // The key depends only on the user id, so every upload overwrites the same
                    // object. For example, user 42 always writes FaceImg/Android/userhead_42.jpg.
                    String OSSPath = "FaceImg/Android/userhead_" + Constant.userConfig.getUserId() + ".jpg";
                    String uri = OssServiceUtil.uploadOSS(SettingsActivity.this, OSSPath, path);

                    if (!BaseUtil.isEmpty(uri)) {
                        // The profile is updated with the public URL, formed by prefixing the key
                        // with a fixed host. The first argument is passed as null.
                        ResultResponse res = AboutUser.modifyUserInfo(null, "https://res.cdn-host.example/" + OSSPath);
                        if (res.getStatus() == EnumResultStatus.SUCCESS) {
                            BaseMsgData<String> msg = new BaseMsgData<>(5L);
                            msg.setMsgContent("https://res.cdn-host.example/" + OSSPath);

                            // Message 5 makes the observer rerun initLogin, which reads the face
                            // URL from Constant.userConfig. The config is updated and saved here,
                            // so the new URL also persists.
                            LiveEventBus.get("SettingsActivity").post(msg);
                            Constant.userConfig.setFaceUrl("https://res.cdn-host.example/" + OSSPath);
                            Constant.userConfig.save();

                            ToastUtils.showShort("提交成功");
                            // A true dataFlag adds a long toast showing the server's message after
                            // the success toast.
                            if (!BaseUtil.isEmpty(res.getDataFlag()) && res.getDataFlag()) {
                                ToastUtils.showLong(res.getMsg());
                            }
                        } else {
                            ToastUtils.showShort(res.getStatus().getLabel());
                            // Both failure paths post id 9, which only dismisses the loading
                            // popup.
                            BaseMsgData<String> msg = new BaseMsgData<>(9L);
                            LiveEventBus.get("SettingsActivity").post(msg);
                        }
                    } else {
                        ToastUtils.showShort("头像上传失败了，请重试");
                        BaseMsgData<String> msg = new BaseMsgData<>(9L);
                        LiveEventBus.get("SettingsActivity").post(msg);
                    }
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        };
        t.start();
    }

    /*========================    权限申请     ========================*/

    /**
     * 调用检测权限方法
     */
    private void applyAuthority() {
        // If the permission is already granted, the picker opens at once. Otherwise the system
        // request shows PERMISSION_CAMERA_MSG, and the result comes back through
        // onRequestPermissionsResult.
        if (EasyPermissions.hasPermissions(this, PERMS)) {
            photoAndCamera();
        } else {
            EasyPermissions.requestPermissions(this, PERMISSION_CAMERA_MSG, PERMISSION_CAMERA_CODE, PERMS);
        }
    }

    /**
     * 申请权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions sorts the result into granted and denied lists and runs the method
        // annotated with this request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //交给EasyPermissions处理，结果回调到onPermissionsGranted、onPermissionsDenied
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // requestCode is not checked, because PERMISSION_CAMERA_CODE is the only request this
        // class makes.
        photoAndCamera();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permanent denial sends the user to app settings. An ordinary denial does nothing,
        // and the next avatar tap asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("相机权限不可用") //权限弹框的标题
                    .setRationale("请在-应用设置-权限-中，允许家长看看使用相机权限用于提供服务") //权限弹框的内容
                    .build().show();
        }
    }

    /**
     * EasyPermissions calls this once every entry in PERMS is granted for PERMISSION_CAMERA_CODE.
     */
    @AfterPermissionGranted(PERMISSION_CAMERA_CODE)
    public void onPermissionSuccess() {
        // Runs when every permission in PERMS is granted for this request code.
        photoAndCamera();
    }

    /**
     * One observer handles every message on the "SettingsActivity" channel, keyed by id: 1
     * agreement, 2 privacy, 3 about, 4 and 7 login state, 5 avatar, 6 clear cache, 8 update
     * prompt, 9 avatar not changed. The background threads in this class post here instead of
     * touching views, and an id must match its poster.
     */
    private void initEvent() {
        // The activity is the lifecycle owner, so messages are delivered on the main thread while
        // it is active, and the observer is removed when it is destroyed.
        LiveEventBus.get("SettingsActivity", BaseMsgData.class).observe(this, msg -> {
            //  获取用户协议数据
            if (msg.getMsgId() == 1L) {
                // Each message replaces the listener. The URL is read from the captured msg when
                // the row is tapped, so the latest fetch wins.
                item_agreement.setOnClickListener(v -> {
                    if (isFastClick()) {
                        Bundle bd = new Bundle();
                        bd.putString("url", msg.getMsgContent());
                        readyGo(H5Activity.class, bd);
                    }
                });
            }
            //  获取隐私政策数据
            if (msg.getMsgId() == 2L) {
                item_privacy.setOnClickListener(v -> {
                    if (isFastClick()) {
                        Bundle bd = new Bundle();
                        bd.putString("url", msg.getMsgContent());
                        readyGo(H5Activity.class, bd);
                    }
                });
            }
            //  获取关于我们数据
            if (msg.getMsgId() == 3L) {
                item_about.setOnClickListener(v -> {
                    if (isFastClick()) {
                        Bundle bd = new Bundle();
                        bd.putString("url", msg.getMsgContent());
                        readyGo(H5Activity.class, bd);
                    }
                });

            }
            //  更新登录状态
            if (msg.getMsgId() == 4L)
                initLogin();
            //  更新头像状态
            if (msg.getMsgId() == 5L) {
                // Reloads the profile rows with the new avatar, tells the "MeFragment" channel
                // with id 3 to refresh, and closes the upload loading popup.
                initLogin();
                BaseMsgData<String> msg1 = new BaseMsgData<>(3L);
                LiveEventBus.get("MeFragment").post(msg1);
                loadingView.dismiss();
            }
            //  重置缓存
            if (msg.getMsgId() == 6L)
                clearAllCache();
            //  刷新登录状态
            if (msg.getMsgId() == 7L)
                initLogin();
            //  版本更新提示
            if (msg.getMsgId() == 8L) {
                // msgBool is the force flag set in checkVersion, which locks the popup open when
                // true.
                showUpPopup(msg.isMsgBool(), msg.getMsgContent());
            }
            if (msg.getMsgId() == 9L)
                loadingView.dismiss();
        });
    }
}
