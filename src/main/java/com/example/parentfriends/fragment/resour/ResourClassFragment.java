/*
 * Builds a resource-browsing screen: a left list of subjects and four rows of filter tags (grade,
 * edition, resource type, document type) for the selected subject. Each tag opens
 * ResourAllActivity with filter parameters. On start, initData registers an event observer and
 * then fetches the tag tree on a background thread. A successful fetch is stored in the shared
 * static Constant.resourTags and announced on the "ResourClassFragment" event bus channel with
 * message id 1. The observer then calls intLeftItem. That method fills the subject list and the
 * tag rows, which every later subject click rebuilds from the same cached tags.
 */
package com.example.parentfriends.fragment.resour;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.example.parentfriends.R;
import com.example.parentfriends.activity.resour.ResourAllActivity;
import com.example.parentfriends.adapter.ResourLeftAdapter;
import com.example.parentfriends.apiClient.AboutResources;
import com.example.parentfriends.base.Constant;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.example.parentfriends.bean.result.GradeItem;
import com.example.parentfriends.bean.result.RespTags;
import com.example.parentfriends.bean.result.SubjectItem;
import com.example.parentfriends.bean.result.TagItem;
import com.example.parentfriends.fragment.BaseFragment;
import com.example.parentfriends.plugin.WarpLinearLayout;
import com.example.parentfriends.utils.BaseUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

public class ResourClassFragment extends BaseFragment {

    private RecyclerView leftRecyclerView;

    private ResourLeftAdapter adapter;

    /**
     * Adapter position of the currently checked subject. It starts at 0 because intLeftItem checks
     * the first subject, and it is cast to int for adapter calls.
     */
    private long oldInx = 0;

    /**
     * Tag rows for the selected subject; each init method clears its row before refilling it, so
     * switching subjects replaces the tags instead of appending to them.
     */
    private WarpLinearLayout grade_layout, edition_layout, restype_layout, doctype_layout;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_resour_class);
        leftRecyclerView = findViewById(R.id.leftRecyclerView);
        grade_layout = findViewById(R.id.grade_layout);
        edition_layout = findViewById(R.id.edition_layout);
        restype_layout = findViewById(R.id.restype_layout);
        doctype_layout = findViewById(R.id.doctype_layout);

        // Opens the resource list with an empty bundle, so no subject or tag filter is passed.
        findViewById(R.id.btn_push).setOnClickListener(v -> {
            readyGoActivity(ResourAllActivity.class, new Bundle());
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The observer is registered before the fetch starts so the message posted when tags
        // arrive has a receiver; observing with this ties delivery to the fragment's lifecycle.
        initEvent();

        getLeftTags();
    }

    private void intLeftItem() {
        try {
            List<SubjectItem> data = new ArrayList<>();
            // Without fetched tags there is nothing to show, so the list and rows stay unbuilt.
            if (BaseUtil.isEmpty(Constant.resourTags)) return;

            if (!BaseUtil.isEmpty(Constant.resourTags.getSubject())) {
                data = Constant.resourTags.getSubject();
                // data is the cached list itself, so the checked flag is set on the shared
                // Constant.resourTags subjects.
                data.get(0).setCheck(true);
            }

            // The rows are filled for the first subject, matching the initial oldInx of 0.
            initGradeTag(data.get(0).getName());
            initEditionTag(data.get(0).getName());
            initResourcesTypeTag(data.get(0).getName());
            initDocTypeTag(data.get(0).getName());

            leftRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            adapter = new ResourLeftAdapter(data);
            leftRecyclerView.setAdapter(adapter);
            final List<SubjectItem> subjects = data;
            adapter.setOnItemClickListener((adapter1, view, position) -> {
                // Tapping the subject that is already selected does nothing.
                if (position == oldInx) return;
                SubjectItem item = (SubjectItem) adapter1.getItem(position);
                // A subject whose show flag is set to false only gets a toast; the selection and
                // rows stay as they were.
                if (!BaseUtil.isEmpty(item.getShowFlag()) && !item.getShowFlag()) {
                    ToastUtils.showLong("小编正在努力整理资料中，敬请期待！");
                    return;
                }
                // The new row is checked and the previous one unchecked, each pushed back through
                // setData so both rows redraw, then oldInx moves to the new position.
                item.setCheck(true);
                adapter.setData(position, item);
                item = (SubjectItem) adapter.getItem((int) oldInx);
                item.setCheck(false);
                adapter.setData((int) oldInx, item);
                oldInx = position;

                initGradeTag(subjects.get(position).getName());
                initEditionTag(subjects.get(position).getName());
                initResourcesTypeTag(subjects.get(position).getName());
                initDocTypeTag(subjects.get(position).getName());
            });
        } catch (Exception e) {
            BaseUtil.loge("intLeftItem异常了--->" + e.toString());
        }
    }

    /**
     * Fills the grade row with one tag per (grade, year) pair of the subject named sub, and each
     * tag opens the resource list filtered by subject, grade name and year.
     */
    private void initGradeTag(final String sub) {
        try {
            grade_layout.removeAllViews();
            List<GradeItem> data = new ArrayList<>();
            for (SubjectItem item :
                    Constant.resourTags.getSubject()) {
                // Only a subject whose show flag is true supplies grades, and if several match,
                // the last one wins; otherwise data stays empty and the row is left cleared.
                if (item.getName().equals(sub) && item.getShowFlag()) {
                    data = item.getGrade();
                }
            }

            if (BaseUtil.isEmpty(data)) return;

            for (final GradeItem item :
                    data) {
                // Grade items with either of these two labels get no tags at all.
                if (item.getLabel().equals("初中") || item.getLabel().equals("高中")) continue;
                for (final int i :
                        item.getGradeYear()) {
                    String grade = item.getLabel();
                    // The year becomes a Chinese numeral appended to the label; for example, year
                    // 3 gives label + "三" + "年级". A year outside 1–6 appends nothing, leaving
                    // label + "年级".
                    switch (i) {
                        case 1:
                            grade += "一";
                            break;
                        case 2:
                            grade += "二";
                            break;
                        case 3:
                            grade += "三";
                            break;
                        case 4:
                            grade += "四";
                            break;
                        case 5:
                            grade += "五";
                            break;
                        case 6:
                            grade += "六";
                            break;
                    }
                    TextView grade_tv = (TextView) getLayoutInflater().inflate(R.layout.item_resour_tag, null);
                    grade_tv.setText(grade + "年级");
                    grade_tv.setOnClickListener(v -> {
                        BaseUtil.log(sub + "|" + item.getName() + "|" + i);
                        Bundle bundle = new Bundle();
                        bundle.putString("paramSubject", sub);
                        bundle.putString("paramGrade", item.getName());
                        bundle.putInt("paramGradeYear", i);
                        readyGoActivity(ResourAllActivity.class, bundle);
                    });
                    grade_layout.addView(grade_tv);
                }
            }
        } catch (Exception e) {
            BaseUtil.loge("initGradeTag异常了--->" + e.toString());
        }
    }

    /**
     * Unlike the grade row, the matching subject here is used whatever its show flag.
     */
    private void initEditionTag(final String sub) {
        try {
            edition_layout.removeAllViews();
            List<TagItem> data = new ArrayList<>();
            for (SubjectItem item :
                    Constant.resourTags.getSubject()) {
                if (item.getName().equals(sub)) {
                    data = item.getEdition();
                }
            }

            if (BaseUtil.isEmpty(data)) return;

            for (final TagItem item :
                    data) {
                TextView tag_tv = (TextView) getLayoutInflater().inflate(R.layout.item_resour_tag, null);
                tag_tv.setText(item.getLabel());
                tag_tv.setOnClickListener(v -> {
                    BaseUtil.log(sub + "|" + item.getName());
                    Bundle bundle = new Bundle();
                    bundle.putString("paramSubject", sub);
                    bundle.putString("paramEdition", item.getName());
                    readyGoActivity(ResourAllActivity.class, bundle);
                });
                edition_layout.addView(tag_tv);
            }
        } catch (Exception e) {
            BaseUtil.loge("initEditionTag异常了--->" + e.toString());
        }
    }

    private void initResourcesTypeTag(final String sub) {
        try {
            restype_layout.removeAllViews();
            // Resource types come from the top level of the tag tree, so the row is the same for
            // every subject; sub only travels in the click bundle.
            if (BaseUtil.isEmpty(Constant.resourTags.getResourcesType())) return;

            for (final TagItem item :
                    Constant.resourTags.getResourcesType()) {
                TextView tag_tv = (TextView) getLayoutInflater().inflate(R.layout.item_resour_tag, null);
                tag_tv.setText(item.getLabel());
                tag_tv.setOnClickListener(v -> {
                    BaseUtil.log(sub + "|" + item.getName());
                    Bundle bundle = new Bundle();
                    bundle.putString("paramSubject", sub);
                    bundle.putString("paramResTag", item.getName());
                    readyGoActivity(ResourAllActivity.class, bundle);
                });
                restype_layout.addView(tag_tv);
            }
        } catch (Exception e) {
            BaseUtil.loge("initResourcesTypeTag异常了--->" + e.toString());
        }
    }

    private void initDocTypeTag(final String sub) {
        try {
            doctype_layout.removeAllViews();
            if (BaseUtil.isEmpty(Constant.resourTags.getDocType())) return;

            for (final TagItem item :
                    Constant.resourTags.getDocType()) {
                // Tags with this label are left out of the document-type row.
                if (item.getLabel().equals("视频")) continue;
                TextView tag_tv = (TextView) getLayoutInflater().inflate(R.layout.item_resour_tag, null);
                tag_tv.setText(item.getLabel());
                tag_tv.setOnClickListener(v -> {
                    BaseUtil.log(sub + "|" + item.getName());
                    Bundle bundle = new Bundle();
                    bundle.putString("paramSubject", sub);
                    bundle.putString("paramDocType", item.getName());
                    readyGoActivity(ResourAllActivity.class, bundle);
                });
                doctype_layout.addView(tag_tv);
            }
        } catch (Exception e) {
            BaseUtil.loge("initDocTypeTag异常了--->" + e.toString());
        }
    }

    /**
     * 获取标签
     */
    private void getLeftTags() {
        // The network call runs off the main thread; the UI is only touched later through the
        // event bus observer.
        new Thread() {
            @Override
            public void run() {
                try {
                    RespTags result = AboutResources.getTags();
                    // Only a successful result is cached and announced; a failed status or an
                    // exception is just logged, so the subject list is never built.
                    if (result.getStatus() == EnumResultStatus.SUCCESS) {
                        Constant.resourTags = result;

                        BaseMsgData mbd = new BaseMsgData(1L);
                        LiveEventBus.get("ResourClassFragment").post(mbd);
                    }
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    private void initEvent() {
        LiveEventBus.get("ResourClassFragment", BaseMsgData.class).observe(this, msg -> {
            // Message id 1 is the one getLeftTags posts after caching tags.
            if (msg.getMsgId() == 1L) {
                intLeftItem();
            }
        });
    }

}
