/*
 * Shows the user's download records in pages of 20 with pull-to-refresh and load-more, and opens
 * or downloads a record's file when it is tapped. getDdownloadList fetches one page on a worker
 * thread into listData and posts message 1; the observer then calls initRefresh, which replaces or
 * appends adapter data depending on pageIdx. A tap runs downloadAction, which fetches download
 * details and posts message 2. The observer then shows a link popup when a download code is
 * present, otherwise calls initOpen. initOpen opens the local copy or downloads it with
 * FileDownloader and opens it when done. Local files live under Constant.appDownPath, named by
 * resource name plus URL suffix, and resolveDownFile rejects names that resolve outside that
 * folder.
 */
package com.example.parentfriends.activity.me;

import android.os.Build;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.parentfriends.R;
import com.example.parentfriends.activity.BaseActivity;
import com.example.parentfriends.activity.popup.DownloadLinkPopup;
import com.example.parentfriends.adapter.DdownloadAdapter;
import com.example.parentfriends.apiClient.AboutResources;
import com.example.parentfriends.base.Constant;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.example.parentfriends.bean.result.DownloadRecordItem;
import com.example.parentfriends.bean.result.RespDownload;
import com.example.parentfriends.bean.result.RespDownloadRecords;
import com.example.parentfriends.utils.BaseUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.lxj.xpopup.XPopup;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsVideo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyDownloadActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private DdownloadAdapter adapter;
    private SmartRefreshLayout refreshLayout;

    /**
     * Holds only the latest fetched page, not the whole list: it is cleared before each fetch and
     * replaced by the server's items on success.
     */
    private List<DownloadRecordItem> listData = new ArrayList<>();
    /**
     * 1-based page number; refresh resets it to 1 and load-more adds 1, and initRefresh reads it
     * to decide between replacing and appending.
     */
    private int pageIdx=1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_download);
        findViewById(R.id.btn_back).setOnClickListener(view -> {
            finish();
        });

        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void initData() {
        initEvent();
        initDdownloadList();
        getDdownloadList();
    }

    private void initDdownloadList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new DdownloadAdapter(listData);
        recyclerView.setAdapter(adapter);

        // The lambda's adapter parameter hides the field of the same name; getItem comes from the
        // clicked adapter.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            if(isFastClick()){
                downloadAction((DownloadRecordItem) adapter.getItem(position));
            }
        });

        refreshLayout.setOnRefreshListener(refreshLayout -> {
            pageIdx=1;
            getDdownloadList();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            pageIdx = pageIdx + 1;
            getDdownloadList();
        });
    }

    /**
     * Page 1 replaces the adapter contents and ends the refresh. Later pages are appended and end
     * the load-more. For example, if page 3 returns 0 items, finishLoadMoreWithNoMoreData runs
     * first, then an empty addData and finishLoadMore.
     */
    private void initRefresh() {
        if (pageIdx == 1) {
            //刷新
            adapter.setList(listData);
            refreshLayout.finishRefresh();
        } else {
            if (listData.size() == 0) {
                //数据全部加载完毕
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
            //刷新
            adapter.addData(listData);
            refreshLayout.finishLoadMore();
        }
        // Set after every load, so the empty layout appears whenever the adapter ends up with no
        // items.
        adapter.setEmptyView(R.layout.empty_list_view);
    }

    private void getDdownloadList() {
        //获取数据
        listData.clear();
        new Thread() {
            @Override
            public void run() {
                try {
                    // Page size is fixed at 20 records.
                    RespDownloadRecords result = AboutResources.getDownloadRecords(pageIdx,20);
                    if (result.getStatus() == EnumResultStatus.SUCCESS) {
                        // Message 1 is posted even when the status is not a success, so the
                        // refresh or load-more indicator still finishes.
                        listData = result.getItems();
                    }
                    //返回数据
                    BaseMsgData eventBean = new BaseMsgData(1L);
                    LiveEventBus.get("MyDownloadActivity").post(eventBean);
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    /**
     * Builds the target path, then compares canonical forms of the folder and the target. It
     * returns the uncanonicalized path only when the target lies inside the folder, and null
     * otherwise or on IOException. For example, name "../x" with suffix "pdf" resolves to x.pdf in
     * the folder's parent, fails startsWith, and yields null.
     */
    private static String resolveDownFile(String name, String suffix) {
        String path = Constant.appDownPath + "/" + name + "." + suffix;
        try {
            String basePath = new File(Constant.appDownPath + "/").getCanonicalPath();
            // The trailing separator stops a sibling folder that shares the prefix, such as
            // ".../down2" against base ".../down", from passing the startsWith check.
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            String targetPath = new File(path).getCanonicalPath();
            return targetPath.startsWith(basePath) ? path : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Opens an existing file with the TBS video player when that player is usable and the suffix
     * is "mp4" or "MP4", otherwise with QbSdk's file reader. When the file is missing it starts a
     * download; a path rejected by resolveDownFile only logs and returns.
     */
    private void initOpen(DownloadRecordItem item,String url){
        String suffix= BaseUtil.parseSuffix(url);
        String downFile= resolveDownFile(item.getResourcesName(), suffix);
        if(downFile == null){
            BaseUtil.loge("无效的文件路径--->" + item.getResourcesName());
            return;
        }
        if(FileUtils.isFileExists(downFile)){
            if(TbsVideo.canUseTbsPlayer(this.getApplicationContext())&&(suffix.equals("mp4")||suffix.equals("MP4"))){
                Bundle bundle = new Bundle();
                bundle.putInt("screenMode", 102);
                TbsVideo.openVideo(this, downFile, bundle);
            }else{
                QbSdk.openFileReader(this, downFile, null, null);
            }
        }else{
            downloadFile(url,item);
        }
    }

    /**
     * Asks the server for the resource's download details on a worker thread. A success posts
     * message 2 carrying the URL in msgContent, the download code in otherMsg and the record in
     * otherData; any other status only shows its label.
     */
    private void downloadAction(DownloadRecordItem item){
        new Thread() {
            @Override
            public void run() {
                try {
                    RespDownload result = AboutResources.downloadResources(item.getResourcesId());
                    if (result.getStatus() == EnumResultStatus.SUCCESS) {
                        //返回数据
                        BaseMsgData eventBean = new BaseMsgData(2L);
                        eventBean.setMsgContent(result.getDownloadUrl());
                        eventBean.setOtherMsg(result.getDownloadCode());
                        eventBean.setOtherData(item);
                        LiveEventBus.get("MyDownloadActivity").post(eventBean);
                    } else {
                        ToastUtils.showShort(result.getStatus().getLabel());
                    }
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    //下载资源
    private void downloadFile(String url,DownloadRecordItem item) {
        try {
            String suffix= BaseUtil.parseSuffix(url);
            String downFile= resolveDownFile(item.getResourcesName(), suffix);
            if(downFile == null){
                BaseUtil.loge("无效的文件路径--->" + item.getResourcesName());
                return;
            }

            // Forced re-download means the file is fetched again even when one already exists at
            // the path; progress callbacks are throttled to 500 ms intervals.
            FileDownloader.getImpl().create(url)
                    .setPath(downFile)
                    .setCallbackProgressTimes(300)
                    .setMinIntervalUpdateSpeed(500)
                    .setCallbackProgressMinInterval(500)
                    .setForceReDownload(true)
                    .setListener(new FileDownloadListener() {

                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            ToastUtils.showShort("后台自动下载中，请稍后...");
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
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
                        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                            BaseUtil.log("已经连接上了");
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            BaseUtil.log("暂停下载");
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            ToastUtils.showShort("下载成功，文件保存路径：" + downFile);

                            // The download can finish after the user has left this screen, so
                            // nothing is opened once the activity is finishing or destroyed;
                            // isDestroyed is only called on API 17 and above.
                            if (mActivity == null
                                    || mActivity.isFinishing()
                                    || ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && mActivity.isDestroyed())) {
                                BaseUtil.log("已经摧毁");
                            } else {
                                if(TbsVideo.canUseTbsPlayer(getApplicationContext())&&(suffix.equals("mp4")||suffix.equals("MP4"))){
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("screenMode", 102);
                                    TbsVideo.openVideo(MyDownloadActivity.this, downFile, bundle);
                                }else{
                                    QbSdk.openFileReader(MyDownloadActivity.this, downFile, null, null);
                                }
                            }
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            BaseUtil.log("下载出现错误" + e.getMessage());
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {
                            // Called when a matching download is already in progress; the user is
                            // only told to try again later.
                            ToastUtils.showShort("已经存在相同下载，请稍后重试");
                        }
                    }).start();
        } catch (Exception e) {
            BaseUtil.loge("异常了--->" + e.toString());
        }
    }

    /**
     * In the message 2 path, the observer passes the download URL as title and the download code
     * as url.
     */
    private void showDownloadLink(String title,String url){
        new XPopup.Builder(this).asCustom(new DownloadLinkPopup(this,title,url)).show();
    }

    private void initEvent() {
        LiveEventBus.get("MyDownloadActivity", BaseMsgData.class).observe(this, v -> {
            if (v.getMsgId() == 1L) {
                initRefresh();
            }
            // A non-empty download code routes to the link popup; otherwise the record and URL go
            // to initOpen to open the file or download it.
            if (v.getMsgId() == 2L) {
                if(!BaseUtil.isEmpty(v.getOtherMsg())){
                    showDownloadLink(v.getMsgContent(),v.getOtherMsg());
                }else {
                    initOpen((DownloadRecordItem) v.getOtherData(), v.getMsgContent());
                }
            }
        });
    }
}
