/*
 * Shows one resource's details taken from the launching intent and lets a logged-in user download
 * it. A tap on the download area, gated by isFastClick, either sends a logged-out user to
 * MeLoginActivity or asks AboutResources for the download on a background thread. A successful
 * result is posted on the "ResourAloneActivity" LiveEventBus channel that initEvent observes: a
 * message carrying a download code opens DownloadLinkPopup, and one without a code is downloaded
 * directly with FileDownloader and then opened. Going through the bus moves the result from the
 * worker thread to an observer bound to this activity's lifecycle.
 */
package com.example.parentfriends.activity.resour;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.example.parentfriends.R;
import com.example.parentfriends.activity.BaseActivity;
import com.example.parentfriends.activity.popup.DownloadLinkPopup;
import com.example.parentfriends.activity.user.MeLoginActivity;
import com.example.parentfriends.apiClient.AboutResources;
import com.example.parentfriends.base.Constant;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.example.parentfriends.bean.result.RespDownload;
import com.example.parentfriends.utils.BaseUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.lxj.xpopup.XPopup;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsVideo;

import java.text.NumberFormat;

public class ResourAloneActivity extends BaseActivity {

    /**
     * Filled from the intent extras in initData; resId identifies the download request and resName
     * names the saved file.
     */
    private long resId;
    private String resDesc;
    private String resName;
    private int resDownNum;
    private int resCost;

    private TextView res_title;
    private TextView sort_title;
    private TextView download_num;
    private TextView res_integral;
    private TextView res_txt;

    private ConstraintLayout download_btn;
    private ConstraintLayout res_layout;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_resour_alone);

        findViewById(R.id.btn_back).setOnClickListener(v -> finish());

        res_title = findViewById(R.id.res_title);
        sort_title = findViewById(R.id.sort_title);
        download_num = findViewById(R.id.download_num);
        res_integral = findViewById(R.id.res_integral);
        res_txt = findViewById(R.id.res_txt);
        download_btn = findViewById(R.id.download_btn);
        res_layout = findViewById(R.id.res_layout);

    }

    @Override
    protected void initData() {
        // Registered first, so the observer already exists before any download request can post a
        // result.
        initEvent();
        // getExtras returns null when the intent carries no extras, so the launcher has to pass a
        // bundle; keys that are missing fall back to 0 or an empty string.
        Bundle bundle = getIntent().getExtras();
        this.resId = bundle.getLong("resId", 0l);
        this.resDesc = bundle.getString("resDesc", "");
        this.resName = bundle.getString("resName", "");
        this.resDownNum = bundle.getInt("resDownNum", 0);
        this.resCost = bundle.getInt("resCost", 0);

        this.sort_title.setText(this.resDesc);
        this.res_title.setText(this.resName);
        this.download_num.setText(this.resDownNum + "次下载");
        // A cost of 0 or less is shown as "免费"; a cost of 20, for example, is shown as "20 积分".
        if (this.resCost > 0) {
            this.res_integral.setText(this.resCost + " 积分");
        } else {
            this.res_integral.setText("免费");
        }

        this.download_btn.setOnClickListener(v -> {
            // The download only starts when isFastClick(), defined in BaseActivity, returns true.
            if (isFastClick()) {
                downloadAction();
            }
        });
    }

    private void downloadAction() {
        if (!Constant.userConfig.isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putInt("entrance", 1);
            readyGo(MeLoginActivity.class, bundle);
        } else {
            // The network request runs off the main thread; a successful result reaches the UI
            // only through the event bus, a failed status is shown as a toast with its label, and
            // exceptions are only logged.
            new Thread() {
                @Override
                public void run() {
                    try {
                        RespDownload respDownload = AboutResources.downloadResources(resId);
                        if (respDownload.getStatus() == EnumResultStatus.SUCCESS) {
                            // The URL goes into msgContent and the download code into otherMsg;
                            // initEvent depends on this split to choose between the link popup and
                            // a direct download.
                            BaseMsgData msgData = new BaseMsgData<>(respDownload.getDownloadUrl());
                            msgData.setOtherMsg(respDownload.getDownloadCode());
                            LiveEventBus.get("ResourAloneActivity").post(msgData);
                        } else {
                            ToastUtils.showShort(respDownload.getStatus().getLabel());
                        }
                    } catch (Exception e) {
                        BaseUtil.loge("downloadAction异常了--->" + e.toString());
                    }
                }
            }.start();
        }

    }


    /**
     * Saves to appDownPath/resName.suffix, with the suffix taken from the URL by
     * BaseUtil.parseSuffix; setForceReDownload(true) means an existing file at that path is
     * fetched again.
     */
    private void downloadFile(String fileUrl) {
        try {
            res_txt.setText("等待中...");
            final String extraName = BaseUtil.parseSuffix(fileUrl);
            // 保存路径
            final String savePath = Constant.appDownPath + "/" + this.resName + "." + extraName;
            FileDownloader.getImpl().create(fileUrl)
                    .setPath(savePath)
                    .setCallbackProgressTimes(300) // 设置进度回调的最大次数
                    .setMinIntervalUpdateSpeed(500) // 下载速度更新的最小间隔时间
                    .setCallbackProgressMinInterval(500)
                    .setForceReDownload(true)
                    .setListener(new FileDownloadListener() {
                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            // The cost label is hidden once the task is pending, leaving res_txt
                            // to show the download status.
                            res_integral.setVisibility(View.GONE);
                            res_txt.setText("开始下载");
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
                            // Rounded to a whole percent, e.g. 3 MB of 12 MB gives 25, shown as
                            // "下载中  25%"; a non-positive totalBytes shows only "下载中".
                            String result = numberFormat.format((float) soFarBytes / (float) totalBytes * 100);
                            res_txt.setText(totalBytes > 0 ? "下载中  " + result + "%" : "下载中");
                        }

                        @Override
                        protected void blockComplete(BaseDownloadTask task) {
                            BaseUtil.log("在完成前同步调用该方法，此时已经下载完成");
                        }

                        @Override
                        protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                            BaseUtil.log("重试之前把将要重试是第几次回调回来");

                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            res_txt.setText("下载完成");
                            ToastUtils.showShort("下载成功，文件保存路径：" + savePath);
                            // Only "mp4" or "MP4" files go to the video player, and only when the
                            // player can be used; every other case, including a mixed-case suffix
                            // such as "Mp4", opens in the file reader.
                            if (TbsVideo.canUseTbsPlayer(getApplicationContext())) {
                                if (extraName.equals("mp4") || extraName.equals("MP4")) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("screenMode", 102);
                                    TbsVideo.openVideo(ResourAloneActivity.this, savePath, bundle);
                                } else {
                                    QbSdk.openFileReader(ResourAloneActivity.this, savePath, null, null);
                                }
                            } else {
                                QbSdk.openFileReader(ResourAloneActivity.this, savePath, null, null);
                            }
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            BaseUtil.log("暂停下载");
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            BaseUtil.log("下载出现错误" + e.getMessage());
                            res_txt.setText("下载失败");
                        }

                        // FileDownloader raises warn when an identical task is already pending or
                        // running, so a repeated tap produces this toast instead of a second
                        // download.
                        @Override
                        protected void warn(BaseDownloadTask task) {
                            ToastUtils.showShort("已经存在相同下载，请稍后重试");
                        }
                    }).start();
        } catch (Exception e) {
            BaseUtil.loge("异常了--->" + e.toString());
        }

    }


    /**
     * Used instead of a direct download when the server returned a download code; the popup
     * receives both the URL and the code.
     */
    private void showDownloadLink(String url, String code) {
        new XPopup.Builder(this)
                .asCustom(new DownloadLinkPopup(this, url, code))
                .show();
    }


    private void initEvent() {
        LiveEventBus
                .get("ResourAloneActivity", BaseMsgData.class)
                .observe(this, b -> {
                    // An empty otherMsg means the message holds a plain URL to download. Because
                    // the observer is bound to this activity's lifecycle, events are delivered
                    // only while the activity is active.
                    if (!BaseUtil.isEmpty(b.getOtherMsg())) {
                        showDownloadLink(b.getMsgContent(), b.getOtherMsg());
                    } else {
                        downloadFile(b.getMsgContent());
                    }
                });
    }
}
