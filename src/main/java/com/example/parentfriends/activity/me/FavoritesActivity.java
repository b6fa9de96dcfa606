/*
 * Shows the user's saved topics and articles as a paged list with pull-to-refresh, load-more,
 * per-row unsave and an edit mode for batch removal of the rows the user ticks. Every server call
 * runs on a new Thread and reports back by posting a BaseMsgData on the LiveEventBus key
 * "FavoritesActivity". The observer registered in initEvent handles these messages, so the adapter
 * changes they cause run on the main thread. Message 1 means a page has landed in storedNewList
 * and is merged by initRefresh. Messages 2 and 3 carry a StoredItem to drop from both the adapter
 * and storedList. initData registers the observer before starting the first fetch, so the observer
 * exists when message 1 is posted.
 */
package com.example.parentfriends.activity.me;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.example.parentfriends.R;
import com.example.parentfriends.activity.BaseActivity;
import com.example.parentfriends.activity.find.ArticleContentActivity;
import com.example.parentfriends.activity.find.TopicInfoActivity;
import com.example.parentfriends.adapter.diffAdapter.FavoritesAdapter;
import com.example.parentfriends.adapter.diffAdapter.FavoritesCallback;
import com.example.parentfriends.apiClient.AboutArticle;
import com.example.parentfriends.apiClient.AboutTopic;
import com.example.parentfriends.apiClient.AboutUser;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.enums.EnumStoreType;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.example.parentfriends.bean.result.RespStoreds;
import com.example.parentfriends.bean.result.ResultResponse;
import com.example.parentfriends.bean.result.StoredItem;
import com.example.parentfriends.utils.BaseUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FavoritesActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FavoritesAdapter adapter;
    /**
     * Every item loaded so far across pages, in display order. checkAll and openLeftCheck rewrite
     * flags on these objects and then push the whole list back to the adapter.
     */
    private List<StoredItem> storedList = new ArrayList<>();
    /**
     * Page to request next, fetched 20 items at a time. The worker thread reads it, and a value of
     * 1 makes initRefresh replace the list instead of appending to it.
     */
    private int pageIdx = 1;

    /**
     * Rows ticked in edit mode. contains and remove rely on selData.equals, so a fresh selData
     * built from the same record id and item matches the stored one.
     */
    private List<selData> selIds = new ArrayList<>();
    private ImageView all_check;
    private TextView all_check_desc;
    /**
     * Holds only the most recently fetched page. The worker thread replaces it on success, and it
     * is cleared before each refresh or load-more, so a failed request adds nothing.
     */
    private List<StoredItem> storedNewList = new ArrayList<>();
    /**
     * Edit mode. When true, rows show their left checkbox and the bottom delete bar is visible.
     */
    private boolean isOpen = false;
    private TextView btn_edit;
    private ConstraintLayout bottom_layout;
    private TextView del_btn;
    /**
     * True after checkAll has selected every row, so the next checkAll clears them instead.
     * Ticking a single row does not change it.
     */
    private boolean isAllSel = false;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_favorites);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        all_check = findViewById(R.id.all_check);
        all_check_desc = findViewById(R.id.all_check_desc);
        all_check.setOnClickListener(v -> {
            if (isFastClick()) {
                checkAll();
            }
        });
        all_check_desc.setOnClickListener(v -> {
            if (isFastClick()) {
                checkAll();
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(v->{
            finish();
        });
        //底部按钮
        bottom_layout = findViewById(R.id.bottom_layout);
        btn_edit = findViewById(R.id.btn_edit);
        //编辑点击事件
        btn_edit.setOnClickListener(v-> openLeftCheck());
        del_btn = findViewById(R.id.del_btn);
        //删除数据
        del_btn.setOnClickListener(v-> delDataList());

    }

    @Override
    protected void initData() {
        initEvent();
        //绑定适配器
        initFavoritesList();
        //获取收藏数据列表
        getFavoritesList();
    }


    //绑定适配器
    private void initFavoritesList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager
                .VERTICAL, false));
        // Starts with no data. Rows arrive only through setList and addData in initRefresh and
        // openLeftCheck.
        adapter = new FavoritesAdapter(null);
        recyclerView.setAdapter(adapter);
        adapter.setDiffCallback(new FavoritesCallback());
        // The tapped child view decides the action: the row body opens the article with its id and
        // url, the content area opens the topic, the right view unsaves by store type, and the
        // checkbox toggles selection.
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            if (!isFastClick()) {
                return;
            }
           StoredItem item= (StoredItem) adapter1.getItem(position);
           Bundle bundle = new Bundle();
            if (view.getId() == R.id.item_layout) {
                bundle.putLong("articleId", item.getCurrentId());
                bundle.putString("url", item.getCurrentUrl());
                readyGo(ArticleContentActivity.class, bundle);
            }
            if (view.getId() == R.id.content_layout) {
                bundle.putLong("topicId", item.getCurrentId());
                readyGo(TopicInfoActivity.class,bundle);
            }
            // A single unsave uses getCurrentId. The row disappears only after the server reports
            // success and message 2 or 3 comes back.
            if (view.getId() == R.id.right) {
                if (item.getStoreType() == EnumStoreType.TOPIC){
                    unStoreTopic(item.getCurrentId(),item);
                }else {
                    unStoreArticle(item.getCurrentId(),item);
                }
            }
            if(view.getId() == R.id.item_check){
                //选择效果
                selData selItem = new selData(item.getRecordId(),item);
                if(selIds.contains(selItem)){
                    item.setCheck(false);
                    // ITEM_0_CHECK is sent as the payload when unchecking and ITEM_1_CHECK when
                    // checking, so the row gets a partial rebind instead of a full one.
                    adapter1.notifyItemChanged(position,FavoritesAdapter.ITEM_0_CHECK);
                    selIds.remove(selItem);
                }else {
                    item.setCheck(true);
                    adapter1.notifyItemChanged(position,FavoritesAdapter.ITEM_1_CHECK);
                    selIds.add(selItem);
                }
            }
        });
        //设置下拉刷新
        refreshLayout.setOnRefreshListener(v -> {
           // Pull-to-refresh restarts from page 1 with nothing loaded and leaves edit mode, so the
           // selection and the bottom bar are reset before the first page is fetched again.
           pageIdx = 1;
           storedList.clear();
           storedNewList.clear();
           isOpen = false;
           selIds.clear();
           btn_edit.setText("编辑");
           bottom_layout.setVisibility(View.GONE);
            //重新加载第一页
            getFavoritesList();
        });
        //设置上拉加载更多
        refreshLayout.setOnLoadMoreListener(v -> {
            //加载更多
            pageIdx = pageIdx + 1;
            // Cleared so that if this page fails, initRefresh sees an empty page and ends loading
            // with no more data, instead of adding the previous page a second time.
            storedNewList.clear();
            getFavoritesList();
        });
    }
    /**
     * Runs on event 1 on the main thread. Page 1 replaces the adapter contents and later pages are
     * appended. An empty later page ends loading with no more data and returns before the empty
     * view is set. New items take the current edit mode, so their rows show the checkbox too.
     */
    private void initRefresh(){
        for (StoredItem item : storedNewList) {
            item.setOpenLeft(isOpen);
        }
        // storedList keeps everything shown. For example, after a full first page of 20 and a
        // second page of 5, it holds 25, while adapter.addData receives only the 5 new items.
        storedList.addAll(storedNewList);
        if (pageIdx == 1){
            adapter.setList(storedList);
            refreshLayout.finishRefresh();
        }else {
            if (storedNewList.size() == 0){
                refreshLayout.finishLoadMoreWithNoMoreData();
                return;
            }
            adapter.addData(storedNewList);
            refreshLayout.finishLoadMore();
        }
        adapter.setEmptyView(R.layout.empty_list_view);
    }
    //获取收藏数据列表
    private void getFavoritesList(){
        // Message 1 is posted whether or not the status is SUCCESS, so the refresh or load-more
        // indicator is finished either way. On a non-success status storedNewList keeps its
        // earlier, empty contents.
        new Thread(){
            @Override
            public void run() {
                try {
                    RespStoreds storedInfos = AboutUser.getStoredInfos(pageIdx, 20);
                    if (storedInfos.getStatus() == EnumResultStatus.SUCCESS) {
                        storedNewList = storedInfos.getItems();
                    }
                    BaseMsgData msgData = new BaseMsgData<>(1L);
                    LiveEventBus.get("FavoritesActivity").post(msgData);
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    //打开左侧选择框
    private void openLeftCheck() {
        // Flips edit mode on every loaded item and rebinds the full list, so each row shows or
        // hides its checkbox.
        isOpen = !isOpen;
        for (StoredItem item : storedList) {
            item.setOpenLeft(isOpen);
        }
        adapter.setList(storedList);
        if (isOpen) {
            btn_edit.setText("取消");
            recyclerView.setMotionEventSplittingEnabled(true);
            bottom_layout.setVisibility(View.VISIBLE);
        } else {
            btn_edit.setText("编辑");
            bottom_layout.setVisibility(View.GONE);
            // Setting isAllSel to true makes checkAll take its clear branch. Every item is
            // unchecked, selIds loses them, the icon returns to unselected and isAllSel ends
            // false, so leaving edit mode drops the whole selection.
            isAllSel = true;
            checkAll();
        }
    }

    //全选
    private void checkAll() {
        // When isAllSel is true everything is selected and this call deselects. The icon and label
        // colour show the state the call produces.
        if (isAllSel) {
            all_check.setImageResource(R.drawable.icon_check);
            all_check_desc.setTextColor(Color.parseColor("#4D000000"));
        } else {
            all_check.setImageResource(R.drawable.icon_check_s);
            all_check_desc.setTextColor(Color.parseColor("#FFEF4F31"));
        }
        for (int i = 0; i < storedList.size(); i++) {
            selData val = new selData(storedList.get(i).getRecordId(),storedList.get(i));
            if (isAllSel) {
                storedList.get(i).setCheck(false);
                //移除数据
                selIds.remove(val);
            } else {
                storedList.get(i).setCheck(true);
                // This check is needed because rows ticked one by one are already in selIds, and a
                // second copy would survive a single remove.
                if (!selIds.contains(val)) {
                    selIds.add(val);
                }
            }
        }
        adapter.setList(storedList);
        isAllSel = !isAllSel;
    }

    //删除数据列表
    private void delDataList() {
        // An empty selection is rejected here with a toast, so no request is sent.
        if (selIds.size() == 0) {
            ToastUtils.showShort("请至少选择一项");
            return;
        }
        //批量删除数据
        batchUnStored();
    }

    //取消收藏话题
    private void unStoreTopic(long id, StoredItem item){
        new Thread(){
            @Override
            public void run() {
                try {
                    ResultResponse result = AboutTopic.unStoreTopic(id);
                    if (result.getStatus() == EnumResultStatus.SUCCESS){
                        // Dropping the matching selection keeps a later batch delete from
                        // including this record.
                        selData selItem = new selData(item.getRecordId(),item);
                        if (selIds.contains(selItem)){
                            selIds.remove(selItem);
                        }
                        // Message 2 marks a topic removal. The observer drops the carried item
                        // from the adapter and from storedList.
                        BaseMsgData msgData = new BaseMsgData<>(2L);
                        msgData.setOtherData(item);
                        LiveEventBus.get("FavoritesActivity").post(msgData);
                    }else{
                        ToastUtils.showShort(result.getStatus().getLabel());
                    }

                }catch (Exception e){
                    BaseUtil.loge("异常了--->"+e.toString());
                }
            }
        }.start();
    }

    //取消收藏文章
    private void unStoreArticle(long id, StoredItem item){
        new Thread(){
            @Override
            public void run() {
                try {
                    ResultResponse result = AboutArticle.unStoreArticle(id);
                    if (result.getStatus() == EnumResultStatus.SUCCESS){
                        selData selItem = new selData(item.getRecordId(),item);
                        if (selIds.contains(selItem)){
                            selIds.remove(selItem);
                        }
                        // Works like unStoreTopic but uses the article endpoint and message 3. The
                        // observer handles both messages the same way.
                        BaseMsgData msgData = new BaseMsgData<>(3L);
                        msgData.setOtherData(item);
                        LiveEventBus.get("FavoritesActivity").post(msgData);
                    }else{
                        ToastUtils.showShort(result.getStatus().getLabel());
                    }

                }catch (Exception e){
                    BaseUtil.loge("异常了--->"+e.toString());
                }
            }
        }.start();
    }

    //批量删除
    private void batchUnStored(){
        new Thread(){
            @Override
            public void run() {
                try {
                    // ids come from selData.recordId, the record id. The single-item removals use
                    // getCurrentId instead.
                    long[] ids = new long[selIds.size()];
                    for (int i = 0; i < selIds.size(); i++) {
                        ids[i] = selIds.get(i).getRecordId();
                    }
                    ResultResponse result = AboutUser.batchUnStored(ids);
                    if (result.getStatus() == EnumResultStatus.SUCCESS){
                        // Posts one message per selected item, 2 for topics and 3 for any other
                        // type, so the observer removes each row on its own. selIds is cleared
                        // only on success, so a failed batch keeps the selection.
                        for (selData data : selIds){
                            if (data.getItem().getStoreType() == EnumStoreType.TOPIC){
                                BaseMsgData msgData = new BaseMsgData<>(2L);
                                msgData.setOtherData(data.getItem());
                                LiveEventBus.get("FavoritesActivity").post(msgData);
                            }else {
                                BaseMsgData msgData = new BaseMsgData<>(3L);
                                msgData.setOtherData(data.getItem());
                                LiveEventBus.get("FavoritesActivity").post(msgData);
                            }
                        }
                        selIds.clear();
                    }else{
                        ToastUtils.showShort(result.getStatus().getLabel());
                    }
                }catch (Exception e){
                    BaseUtil.loge("异常了--->"+e.toString());
                }
            }
        }.start();
    }


    private void initEvent() {
        // The observer is bound to this activity's lifecycle. LiveEventBus delivers to it on the
        // main thread, which is why the worker threads post here instead of touching views.
        LiveEventBus.get("FavoritesActivity", BaseMsgData.class).observe(this, baseMsgData->{
            if(baseMsgData.getMsgId() == 1){
                initRefresh();
            }
            if(baseMsgData.getMsgId() == 2){
                adapter.remove((StoredItem) baseMsgData.getOtherData());
                storedList.remove((StoredItem) baseMsgData.getOtherData());
            }
            if(baseMsgData.getMsgId() == 3){
                adapter.remove((StoredItem) baseMsgData.getOtherData());
                storedList.remove((StoredItem) baseMsgData.getOtherData());
            }
            // Runs after every message. With no items left, the edit button and bottom bar are
            // hidden, for example after the last saved row is removed.
            if (storedList.size() > 0){
                btn_edit.setVisibility(View.VISIBLE);
            }else {
                btn_edit.setVisibility(View.GONE);
                bottom_layout.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Pairs a selected row's record id with its item. Batch delete sends the ids and then posts a
     * removal for each item.
     */
    class selData {
        private long recordId;
        private StoredItem item;

        /**
         * Callers pass getRecordId() here.
         */
        public selData(long recordId, StoredItem item) {
            this.recordId = recordId;
            this.item = item;
        }

        public StoredItem getItem() {
            return item;
        }

        public void setItem(StoredItem item) {
            this.item = item;
        }

        public long getRecordId() {
            return recordId;
        }

        public void setRecordId(long recordId) {
            this.recordId = recordId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            selData selData = (selData) o;
            // Two selections are equal only when both the record id and the item match. The item
            // comparison uses StoredItem.equals.
            return recordId == selData.recordId && Objects.equals(item, selData.item);
        }

        @Override
        public int hashCode() {
            return Objects.hash(recordId, item);
        }


    }
}
