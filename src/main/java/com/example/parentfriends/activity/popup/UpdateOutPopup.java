/*
 * Update prompt that shows the release notes passed in and, when the download button is tapped,
 * fetches the newest APK with FileDownloader into Constant.appDownPath, reporting progress as the
 * button's own text. When isForce is true the close button is hidden and the download button is
 * widened from 115dp to 247dp. Once the download completes, the file is installed only if
 * isSameSignedPackage confirms it has this app's package name and signature set; otherwise the
 * button shows a failure and the mismatch is logged.
 */
package com.example.parentfriends.activity.popup;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.AppUtils;
import com.example.parentfriends.R;
import com.example.parentfriends.base.Constant;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.SizeUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.lxj.xpopup.core.CenterPopupView;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 创建对话框-检测到最新版本需要更新
 */
public class UpdateOutPopup extends CenterPopupView {

    private TextView download_btn;

    private TextView up_content;

    private TextView close_btn;

    /**
     * Caller-supplied release notes, copied into up_content by initPopup.
     */
    private String upContent="";
    private boolean isForce;


    public UpdateOutPopup(Context context, String upContent, boolean isForce) {
        super(context);
        this.upContent = upContent;
        this.isForce = isForce;
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        // The same close_btn is also kept in a field below so that initPopup can hide it for
        // forced updates.
        findViewById(R.id.close_btn).setOnClickListener(v -> dismiss());

        this.up_content = findViewById(R.id.up_content);
        this.close_btn = findViewById(R.id.close_btn);

        this.download_btn = findViewById(R.id.download_btn);
        this.download_btn.setOnClickListener(v -> downloadUp());

        // Must run after the findViewById calls above, because initPopup dereferences up_content,
        // close_btn and download_btn.
        initPopup();
    }


    private void initPopup(){

        this.up_content.setText(this.upContent);

        // The cast requires download_btn's direct parent in update_out_popup to be a
        // ConstraintLayout; with any other parent this line throws ClassCastException.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) this.download_btn.getLayoutParams();
        if(this.isForce){// 强制更新
            this.close_btn.setVisibility(GONE);
            lp.width = SizeUtil.dp2px(247f);
        } else {//非强制更新
            this.close_btn.setVisibility(VISIBLE);
            lp.width = SizeUtil.dp2px(115f);
        }
        // Setting the params again is what applies the changed width to the button.
        this.download_btn.setLayoutParams(lp);

    }


    /**
     * Each tap creates a new task at the same savePath; setForceReDownload(true) makes
     * FileDownloader fetch the file again even if it already exists there. Exceptions thrown while
     * building or starting the task are only logged.
     */
    private void downloadUp() {
        try {
            // 保存路径
            final String savePath = Constant.appDownPath + "/jazyapp-last.apk";
            // 下载最新版本
            FileDownloader.getImpl().create("https://downloads.example/package/app-release.apk")
                    .setPath(savePath)
                    .setCallbackProgressTimes(300) // 设置进度回调的最大次数
                    .setMinIntervalUpdateSpeed(500) // 下载速度更新的最小间隔时间
                    .setCallbackProgressMinInterval(500)
                    .setForceReDownload(true)
                    .setListener(new FileDownloadListener() {
                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            download_btn.setText("开始下载");
                        }
                        @Override
                        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                            BaseUtil.log("已经连接上了");
                        }
                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            NumberFormat numberFormat = NumberFormat.getInstance();
                            // 设置精确到小数点后0位
                            numberFormat.setMaximumFractionDigits(0);
                            // Rounded to a whole percent, e.g. 1,500,000 of 6,000,000 bytes gives
                            // 0.25 * 100 = 25, shown as "下载中  25%"; when totalBytes is not
                            // positive the percentage is left out.
                            String result = numberFormat.format((float) soFarBytes / (float) totalBytes * 100);
                            download_btn.setText(totalBytes > 0 ? "下载中  "+result+"%" : "下载中");
                        }
                        @Override
                        protected void blockComplete(BaseDownloadTask task) {
                            BaseUtil.log( "在完成前同步调用该方法，此时已经下载完成");
                        }
                        @Override
                        protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                            BaseUtil.log( "重试之前把将要重试是第几次回调回来");

                        }
                        @Override
                        protected void completed(BaseDownloadTask task) {
                            // Installation is gated on the signature check; on a mismatch the
                            // downloaded file stays on disk and only the button text and the log
                            // change.
                            if (!isSameSignedPackage(savePath)) {
                                download_btn.setText("下载失败");
                                BaseUtil.loge("downloadUp-安装包签名不一致");
                                return;
                            }
                            download_btn.setText("下载完成");
                            // 安装下载的版本
                            AppUtils.installApp(savePath);
                        }
                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            BaseUtil.log("暂停下载");
                        }
                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            BaseUtil.log("下载出现错误"+e.getMessage());
                            download_btn.setText("下载失败");
                        }
                        @Override
                        protected void warn(BaseDownloadTask task) {
                        }
                    }).start();
        } catch (Exception e){
            BaseUtil.loge("downloadUp-异常了--->"+e.toString());
        }

    }

    /**
     * Returns true only when the archive at apkPath can be parsed, carries at least one signature,
     * declares this app's package name, and its signatures equal the installed app's when compared
     * as sets, so order and duplicates make no difference. Any exception, such as the package
     * lookup failing, yields false.
     */
    private boolean isSameSignedPackage(String apkPath) {
        try {
            PackageManager pm = getContext().getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            String pkg = getContext().getPackageName();
            if (!pkg.equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (Exception e) {
            BaseUtil.loge("isSameSignedPackage-异常了--->" + e.toString());
            return false;
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.update_out_popup;
    }
}
