/*
 * Shows a filterable, paged list of resources: nine rows of single-choice tags sit in a
 * collapsible app bar above a pull-to-refresh list. Tag options are copied from
 * Constant.resourTags, and intent extras preselect some of them; the stage, year and edition rows
 * depend on the chosen subject and are rebuilt whenever it changes. Every tag change runs
 * varyCheckTitle, which rewrites the toolbar title from the chosen labels and fetches page 1.
 * getResorList queries AboutResources on a new thread and posts the page to LiveEventBus, where
 * initEvent's observer drops stale replies and hands the rest to initRefresh.
 */
package com.example.parentfriends.activity.resour;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.example.parentfriends.R;
import com.example.parentfriends.activity.BaseActivity;
import com.example.parentfriends.adapter.ResourListAdapter;
import com.example.parentfriends.adapter.ResourTagAdapter;
import com.example.parentfriends.apiClient.AboutResources;
import com.example.parentfriends.base.Constant;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.example.parentfriends.bean.result.GradeItem;
import com.example.parentfriends.bean.result.ResourcesItem;
import com.example.parentfriends.bean.result.RespResources;
import com.example.parentfriends.bean.result.SubjectItem;
import com.example.parentfriends.bean.result.TagItem;
import com.example.parentfriends.plugin.AppBarStateChangeListener;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.SizeUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部资源
 */
public class ResourAllActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private AppBarLayout appbar_layout;
    private Toolbar toolbar_filter;
    private ImageView toolbar_icon;
    private TextView toolbar_title;
    private RecyclerView subject_recyclerview;
    private RecyclerView grade_recyclerview;
    private RecyclerView gradeyear_recyclerview;
    private RecyclerView edition_recyclerview;
    private RecyclerView term_recyclerview;
    private RecyclerView restype_recyclerview;
    private RecyclerView restag_recyclerview;
    private RecyclerView doctype_recyclerview;
    private RecyclerView othertag_recyclerview;
    /**
     * Container of the other-tag row; initOtherTag hides it when Constant.resourTags has no other
     * tags.
     */
    private ConstraintLayout layout_othertag;
    /**
     * One adapter per filter row. In every row position 0 holds the 全部 tag, whose name is the
     * empty string.
     */
    private ResourTagAdapter subjectAdapter;
    private ResourTagAdapter gradeAdapter;
    private ResourTagAdapter gradeYearAdapter;
    private ResourTagAdapter editionAdapter;
    private ResourTagAdapter termAdapter;
    private ResourTagAdapter resTypeAdapter;
    private ResourTagAdapter resTagAdapter;
    private ResourTagAdapter docTypeAdapter;
    private ResourTagAdapter otherTagAdapter;

    /**
     * Filter values read from the intent extras in initData. They only decide which tag starts
     * checked when a row is built; the subject handler clears the stage, year and edition ones so
     * rebuilt rows are not preselected from them again.
     */
    private String paramSubject = "";//传递的科目
    private String paramGrade = "";//传递的阶段
    private String paramEdition = "";//传递的版本
    private String paramResTag = "";//传递的资源类型
    private String paramDocType = "";//传递的文档类型
    private int paramGradeYear = 0;//传递的年级


    /**
     * Adapter position of the checked tag in each row. Because 全部 sits at position 0, the data
     * item at index i is at position i + 1. The click handlers read these to uncheck the previous
     * tag and to ignore a tap on the tag already checked.
     */
    private int oldSubjectIdx = 0;
    private int oldGradeIdx = 0;//0为全部
    private int oldGradeYearIdx = 0;
    private int oldEditionIdx = 0;
    private int oldTermIdx = 0;
    private int oldResTypeIdx = 0;
    private int oldResTagIdx = 0;
    private int oldDocTypeIdx = 0;
    private int oldOtherTagIdx = 0;

    /**
     * The checked TagItem of each row, or null until one is set. A checked 全部 tag has the empty
     * name, so varyCheckTitle leaves it out of the title, while getResorList passes its empty name
     * on, except for the year, where an empty name becomes null.
     */
    private TagItem checkSubject;
    private TagItem checkGrade;
    private TagItem checkGradeYear;
    private TagItem checkEdition;
    private TagItem checkTerm;
    private TagItem checkResType;
    private TagItem checkResTag;
    private TagItem checkDocType;
    private TagItem checkOtherTag;

    /**
     * Adapter of the resource list, built over resourList; initEvent later replaces resourList
     * with each accepted page.
     */
    private ResourListAdapter adapter;
    private List<ResourcesItem> resourList = new ArrayList<>();
    /**
     * Page number for the next request, starting at 1. varyCheckTitle and pull-to-refresh set it
     * back to 1, and load-more raises it by one before fetching.
     */
    private int pageIdx = 1;
    /**
     * Counts the fetches of page 1 (pull-to-refresh or a filter change). A reply to a fetch made
     * before the latest of them is dropped, so an old filter's page never reaches the list.
     */
    private long listIdx = 0;


    /**
     * Inflates the layout and looks up the views that the init methods configure later; no data is
     * read here.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_resour_all);
        recyclerView = findViewById(R.id.recyclerView);
        findViewById(R.id.btn_back).setOnClickListener(v -> {
            finish();
        });
        refreshLayout = findViewById(R.id.refreshLayout);
        appbar_layout = findViewById(R.id.appbar_layout);
        toolbar_filter = findViewById(R.id.toolbar_filter);
        toolbar_title = findViewById(R.id.toolbar_title);
        subject_recyclerview = findViewById(R.id.subject_recyclerview);
        grade_recyclerview = findViewById(R.id.grade_recyclerview);
        gradeyear_recyclerview = findViewById(R.id.gradeyear_recyclerview);
        edition_recyclerview = findViewById(R.id.edition_recyclerview);
        term_recyclerview = findViewById(R.id.term_recyclerview);
        restype_recyclerview = findViewById(R.id.restype_recyclerview);
        restag_recyclerview = findViewById(R.id.restag_recyclerview);
        doctype_recyclerview = findViewById(R.id.doctype_recyclerview);
        othertag_recyclerview = findViewById(R.id.othertag_recyclerview);
        layout_othertag = findViewById(R.id.layout_othertag);

    }

    /**
     * Reads the preselection extras, then builds the rows in the order later steps need:
     * initSubjectTag sets checkSubject from paramSubject before switchFactor fills the
     * subject-dependent rows, and the list adapter and refresh listeners exist before
     * switchFactor's varyCheckTitle starts the first fetch.
     */
    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        paramSubject = bundle.getString("paramSubject", "");
        paramGrade = bundle.getString("paramGrade", "");
        paramGradeYear = bundle.getInt("paramGradeYear", 0);
        paramEdition = bundle.getString("paramEdition", "");
        paramResTag = bundle.getString("paramResTag", "");
        paramDocType = bundle.getString("paramDocType", "");

        initEvent();
        initTopBar();
        initSubjectTag();
        initGradeTag();
        initGradeYearTag();
        initEditionTag();
        initTermTag();
        initResType();
        initResTag();
        initDocType();
        initOtherTag();
        initResourList();
        // Last step: fills stage, year and edition from the preselected subject and, through
        // varyCheckTitle, requests page 1.
        switchFactor();

    }

    /**
     * 切换标签必须进行的方法
     */
    private void switchFactor() {

        // Stage must be filled before year, because getGradeYearTagData lists years only for
        // checkGrade, which getGradeTagData sets when a stage matches paramGrade. Each getter runs
        // twice, building a fresh list each time; the second list is the one shown, and
        // checkGrade, checkGradeYear and checkEdition end up pointing at tags inside it.
        try {
            if (!BaseUtil.isEmpty(getGradeTagData())) {
                gradeAdapter.setList(getGradeTagData());
            }
            if (!BaseUtil.isEmpty(getGradeYearTagData())) {
                gradeYearAdapter.setList(getGradeYearTagData());
            }
            if (!BaseUtil.isEmpty(getEditionData())) {
                editionAdapter.setList(getEditionData());
            }
            varyCheckTitle();
        } catch (Exception e) {
            // varyCheckTitle is inside the try, so after a failure here the title is not refreshed
            // and no fetch starts; the error is only logged.
            BaseUtil.loge("switchFactor异常了--->" + e.toString());
        }

    }

    /**
     * Sets the down icon right of the title and wires the compact filter bar. The bounds run from
     * 4 dp to 16 dp across and 0 to 12 dp down, so the icon is drawn 12 by 12 dp, shifted 4 dp
     * away from the text.
     */
    private void initTopBar() {
        //设置文字 和drawable 的实现代码
        // drawable 创建，可以new 也可以getDrawable()获取
        Drawable drawable = getResources().getDrawable(R.drawable.icon_down);
        // 过程设定四个参数（left,top，right，bottom）
        // 第一个参数：是距离 drawableleft 的距离 / 第二个参数：是距离上边的高度
        // 第三个参数：是 图片的实际宽度 / 第四个参数：是 图片的实际高度
        drawable.setBounds(SizeUtil.dp2px(4), 0, SizeUtil.dp2px(16), SizeUtil.dp2px(12));
        // 效果设置，这里为right 效果
        toolbar_title.setCompoundDrawables(null, null, drawable, null);

        // The compact bar is visible only while the app bar is collapsed; a tap expands the app
        // bar back to the full filter rows, but only when isFastClick returns true.
        toolbar_filter.setOnClickListener(v -> {
            if (isFastClick()) {
                appbar_layout.setExpanded(true);
            }
        });

        appbar_layout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // Expanded shows the full rows, so the compact bar is hidden. Collapsed fades the
                // bar in from alpha 0 to 1 over 500 ms with a white background. Any other state
                // leaves the bar as it is.
                if (state == State.EXPANDED) {//展开
                    toolbar_filter.setVisibility(View.GONE);
                } else if (state == State.COLLAPSED) {//折叠
                    Animation mShowAction = new AlphaAnimation(0, 1);
                    mShowAction.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                    mShowAction.setDuration(500);
                    toolbar_filter.startAnimation(mShowAction);
                    toolbar_filter.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Builds the subject row, checks the subject whose name equals paramSubject and stores it in
     * checkSubject and oldSubjectIdx, which the subject-dependent getters read. Example: subjects
     * [A, B] with paramSubject equal to B's name give positions 全部 0, A 1, B 2, and oldSubjectIdx
     * 2.
     */
    private void initSubjectTag() {

        try {

            List<TagItem> subjectTagItems = new ArrayList<>();
            if (!BaseUtil.isEmpty(Constant.resourTags.getSubject())) {
                for (int i = 0; i < Constant.resourTags.getSubject().size(); i++) {
                    SubjectItem subjectItem = Constant.resourTags.getSubject().get(i);
                    TagItem tag = new TagItem();
                    tag.setName(subjectItem.getName());
                    tag.setLabel(subjectItem.getLabel());
                    tag.setShowFlag(subjectItem.getShowFlag());
                    if (subjectItem.getName().equals(paramSubject)) {
                        oldSubjectIdx = i + 1;
                        tag.setCheck(true);
                        checkSubject = tag;
                    }
                    subjectTagItems.add(tag);
                }
            }

            TagItem tag = new TagItem();
            tag.setLabel("全部");
            tag.setName("");
            // When contains finds no item equal to new TagItem(true), nothing was preselected and
            // 全部 starts checked.
            if (!subjectTagItems.contains(new TagItem(true))) {
                tag.setCheck(true);
            }
            // 全部 is inserted after the loop, which is why the loop stored i + 1 as the position.
            subjectTagItems.add(0, tag);

            subject_recyclerview.setLayoutManager(new LinearLayoutManager(ResourAllActivity.this, LinearLayoutManager.HORIZONTAL, false));
            subjectAdapter = new ResourTagAdapter(subjectTagItems);
            subject_recyclerview.setAdapter(subjectAdapter);

            subjectAdapter.setOnItemClickListener((adapter, view, position) -> {

                // A tap on the tag already checked changes nothing and triggers no fetch.
                if (position == oldSubjectIdx) {
                    return;
                }

                // newTag is the tag just tapped and oldTag is the one checked before it. Positions
                // never coincide, because equal positions returned above.
                TagItem newTag = (TagItem) adapter.getItem(position);

                // A subject whose show flag is present and false only shows a toast; the return
                // comes before any state changes, so the previous subject stays checked.
                if (!BaseUtil.isEmpty(newTag.getShowFlag()) && !newTag.getShowFlag()) {
                    ToastUtils.showLong("小编正在努力整理资料中，敬请期待！");
                    return;
                }

                //设置新选中条目
                newTag.setCheck(true);
                // The new tag is checked first and the old one unchecked next, using oldSubjectIdx
                // before it is overwritten.
                subjectAdapter.setData(position, newTag);

                //取消老选中条目
                TagItem oldTag = subjectAdapter.getItem(oldSubjectIdx);
                oldTag.setCheck(false);
                subjectAdapter.setData(oldSubjectIdx, oldTag);
                oldSubjectIdx = position;
                checkSubject = newTag;

                //重置 阶段、年级、版本
                oldGradeIdx = 0;
                // Stage, year and edition belong to the subject, so their choices are cleared.
                // paramGrade, paramGradeYear and paramEdition are emptied too, otherwise the
                // getters would check the intent's values again in the new subject's lists.
                checkGrade = null;
                paramGrade = "";
                if (!BaseUtil.isEmpty(getGradeTagData())) {
                    gradeAdapter.setList(getGradeTagData());
                }
                oldGradeYearIdx = 0;
                checkGradeYear = null;
                paramGradeYear = 0;
                if (!BaseUtil.isEmpty(getGradeYearTagData())) {
                    gradeYearAdapter.setList(getGradeYearTagData());
                }
                oldEditionIdx = 0;
                checkEdition = null;
                paramEdition = "";
                if (!BaseUtil.isEmpty(getEditionData())) {
                    editionAdapter.setList(getEditionData());
                }
                // Rebuilds the title and fetches page 1 with the new subject.
                varyCheckTitle();

            });

        } catch (Exception e) {
            BaseUtil.loge("initSubjectTag异常了--->" + e.toString());
        }

    }

    /**
     * Creates the stage row holding only 全部; its real options come later from getGradeTagData,
     * through switchFactor or the subject handler.
     */
    private void initGradeTag() {
        try {

            List<TagItem> gradeTagItems = new ArrayList<>();

            TagItem tag = new TagItem();
            tag.setLabel("全部");
            tag.setName("");
            tag.setCheck(true);
            gradeTagItems.add(0, tag);

            grade_recyclerview.setLayoutManager(new LinearLayoutManager(ResourAllActivity.this, LinearLayoutManager.HORIZONTAL, false));
            gradeAdapter = new ResourTagAdapter(gradeTagItems);
            grade_recyclerview.setAdapter(gradeAdapter);

            gradeAdapter.setOnItemClickListener((adapter, view, position) -> {

                if (position == oldGradeIdx) {
                    return;
                }
                TagItem newTag = (TagItem) adapter.getItem(position);
                newTag.setCheck(true);
                gradeAdapter.setData(position, newTag);

                TagItem oldTag = gradeAdapter.getItem(oldGradeIdx);
                oldTag.setCheck(false);
                gradeAdapter.setData(oldGradeIdx, oldTag);
                oldGradeIdx = position;
                // A new stage invalidates the year, so checkGradeYear is cleared and the year row
                // rebuilt for the new checkGrade. getGradeYearTagData still compares against
                // paramGradeYear, so a year equal to it is checked in the rebuilt row.
                checkGrade = newTag;

                //重置 年级
                oldGradeYearIdx = 0;
                checkGradeYear = null;
                if (!BaseUtil.isEmpty(getGradeYearTagData())) {
                    gradeYearAdapter.setList(getGradeYearTagData());
                }

                varyCheckTitle();

            });
        } catch (Exception e) {
            BaseUtil.loge("initGradeTag异常了--->" + e.toString());
        }

    }

    /**
     * Returns the stage tags of the subject named by checkSubject, with 全部 first, or null if
     * anything throws; callers test for empty before use. With no matching subject only 全部 is
     * returned. As a side effect it sets oldGradeIdx and checkGrade for a stage equal to
     * paramGrade.
     */
    private List<TagItem> getGradeTagData() {

        try {

            List<GradeItem> grades = new ArrayList<>();
            if (!BaseUtil.isEmpty(Constant.resourTags.getSubject())) {
                for (SubjectItem subjectItem : Constant.resourTags.getSubject()) {
                    // Only the first subject with the chosen name is used, because of the break
                    // below.
                    if (!BaseUtil.isEmpty(checkSubject) && subjectItem.getName().equals(checkSubject.getName())) {
                        for (GradeItem grade : subjectItem.getGrade()) {
                            GradeItem gradeItem = new GradeItem();
                            gradeItem.setLabel(grade.getLabel());
                            gradeItem.setName(grade.getName());
                            grades.add(gradeItem);
                        }
                        break;
                    }
                }
            }
            List<TagItem> GradeTagItems = new ArrayList<>();

            for (int i = 0; i < grades.size(); i++) {
                GradeItem gradeItem = grades.get(i);
                // Stages labelled 初中 or 高中 are left out of the row.
                if (gradeItem.getLabel().equals("初中") || gradeItem.getLabel().equals("高中")) {
                    continue;
                }
                TagItem tag = new TagItem();
                tag.setLabel(gradeItem.getLabel());
                tag.setName(gradeItem.getName());
                if (gradeItem.getName().equals(paramGrade)) {
                    tag.setCheck(true);
                    // The position is size() before the add, plus one for 全部, since skipped labels
                    // make the loop index unreliable. Example: stages [P, 初中, Q] with paramGrade
                    // equal to Q's name: Q is the second kept tag, so oldGradeIdx is 1 + 1 = 2,
                    // while i would be 2 and give 3.
                    oldGradeIdx = GradeTagItems.size() + 1;
                    checkGrade = tag;
                    BaseUtil.log("阶段选择后：" + oldGradeYearIdx);
                }
                GradeTagItems.add(tag);
            }
            TagItem tag1 = new TagItem();
            tag1.setLabel("全部");
            tag1.setName("");
            if (!GradeTagItems.contains(new TagItem(true))) {
                tag1.setCheck(true);
            }
            GradeTagItems.add(0, tag1);

            return GradeTagItems;
        } catch (Exception e) {
            BaseUtil.loge("getGradeTagData异常了--->" + e.toString());
            // null tells the callers to keep the row's current list.
            return null;
        }

    }

    /**
     * Creates the year row holding only 全部; getGradeYearTagData fills it once a stage is checked.
     */
    private void initGradeYearTag() {
        List<TagItem> gradeYearTagItems = new ArrayList<>();

        TagItem tag = new TagItem();
        tag.setLabel("全部");
        tag.setName("");
        tag.setCheck(true);
        gradeYearTagItems.add(0, tag);

        gradeyear_recyclerview.setLayoutManager(new LinearLayoutManager(ResourAllActivity.this, LinearLayoutManager.HORIZONTAL, false));
        gradeYearAdapter = new ResourTagAdapter(gradeYearTagItems);
        gradeyear_recyclerview.setAdapter(gradeYearAdapter);

        gradeYearAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position == oldGradeYearIdx) {
                return;
            }
            TagItem newTag = (TagItem) adapter.getItem(position);
            newTag.setCheck(true);
            gradeYearAdapter.setData(position, newTag);

            TagItem oldTag = gradeYearAdapter.getItem(oldGradeYearIdx);
            oldTag.setCheck(false);
            gradeYearAdapter.setData(oldGradeYearIdx, oldTag);
            oldGradeYearIdx = position;
            checkGradeYear = newTag;

            varyCheckTitle();

        });
    }

    /**
     * Returns year tags for the checked stage of the checked subject, with 全部 first, or null if
     * anything throws. As a side effect it sets oldGradeYearIdx and checkGradeYear for a year
     * equal to paramGradeYear.
     */
    private List<TagItem> getGradeYearTagData() {

        try {

            // 年级数据。
            List<GradeItem> grades = new ArrayList<>();

            if (!BaseUtil.isEmpty(Constant.resourTags.getSubject())) {
                for (SubjectItem subjectItem : Constant.resourTags.getSubject()) {
                    if (!BaseUtil.isEmpty(checkSubject) && subjectItem.getName().equals(checkSubject.getName())) {
                        for (GradeItem grade : subjectItem.getGrade()) {
                            GradeItem gradeItem = new GradeItem();
                            gradeItem.setLabel(grade.getLabel());
                            gradeItem.setName(grade.getName());
                            gradeItem.setGradeYear(grade.getGradeYear());
                            grades.add(gradeItem);
                        }
                        break;
                    }
                }
            }

            // 真实的显示标签。
            List<TagItem> yearTagItems = new ArrayList<>();

            for (GradeItem item : grades) {
                // Years are listed only for the stage whose name equals checkGrade's; with no
                // stage checked, or a stage without years, only 全部 is returned.
                if (BaseUtil.isEmpty(checkGrade) || !checkGrade.getName().equals(item.getName()) || BaseUtil.isEmpty(item.getGradeYear()) || item.getGradeYear().length <= 0) {
                    continue;
                }
                for (int i = 0; i < item.getGradeYear().length; i++) {
                    int itemYear = item.getGradeYear()[i];
                    String label = "";
                    // Years 1 to 6 get a numeral; any other value leaves the prefix empty, so the
                    // label is just 年级.
                    switch (itemYear) {
                        case 1:
                            label = "一";
                            break;
                        case 2:
                            label = "二";
                            break;
                        case 3:
                            label = "三";
                            break;
                        case 4:
                            label = "四";
                            break;
                        case 5:
                            label = "五";
                            break;
                        case 6:
                            label = "六";
                            break;
                        default:
                            break;
                    }
                    TagItem tag = new TagItem();
                    tag.setLabel(label + "年级");
                    // The name is the year as decimal text, which getResorList parses back into
                    // the gradeYear parameter.
                    tag.setName(String.valueOf(itemYear));
                    if (itemYear == paramGradeYear) {
                        tag.setCheck(true);
                        // Example: years [3, 4] with paramGradeYear 4 match at i = 1, so
                        // oldGradeYearIdx is 2, the position after 全部 and 三年级.
                        oldGradeYearIdx = i + 1;
                        checkGradeYear = tag;
                        BaseUtil.log("年级选择后：" + oldGradeYearIdx);
                    }
                    yearTagItems.add(tag);
                }
            }

            TagItem tag1 = new TagItem();
            tag1.setLabel("全部");
            tag1.setName("");
            if (!yearTagItems.contains(new TagItem(true))) {
                tag1.setCheck(true);
            }
            yearTagItems.add(0, tag1);

            return yearTagItems;
        } catch (Exception e) {
            BaseUtil.loge("getGradeYearTagData异常了--->" + e.toString());
            return null;
        }
    }

    /**
     * Creates the edition row holding only 全部; getEditionData fills it from the checked subject.
     */
    private void initEditionTag() {
        try {

            List<TagItem> editionTagItems = new ArrayList<>();

            TagItem tag = new TagItem();
            tag.setLabel("全部");
            tag.setName("");
            tag.setCheck(true);
            editionTagItems.add(0, tag);

            edition_recyclerview.setLayoutManager(new LinearLayoutManager(ResourAllActivity.this, LinearLayoutManager.HORIZONTAL, false));
            editionAdapter = new ResourTagAdapter(editionTagItems);
            edition_recyclerview.setAdapter(editionAdapter);

            editionAdapter.setOnItemClickListener((adapter, view, position) -> {
                if (position == oldEditionIdx) {
                    return;
                }
                TagItem newTag = (TagItem) adapter.getItem(position);
                newTag.setCheck(true);
                editionAdapter.setData(position, newTag);

                TagItem oldTag = editionAdapter.getItem(oldEditionIdx);
                oldTag.setCheck(false);
                editionAdapter.setData(oldEditionIdx, oldTag);
                oldEditionIdx = position;
                checkEdition = newTag;

                varyCheckTitle();
            });
        } catch (Exception e) {
            BaseUtil.loge("initGradeTag异常了--->" + e.toString());
        }
    }

    /**
     * Returns the edition tags of the checked subject, with 全部 first, or null if anything throws.
     * An edition equal to paramEdition is checked and stored in checkEdition, at position i + 1.
     */
    private List<TagItem> getEditionData() {
        try {


            List<TagItem> editionTagItems = new ArrayList<>();
            if (!BaseUtil.isEmpty(Constant.resourTags.getSubject())) {
                for (SubjectItem subjectItem : Constant.resourTags.getSubject()) {
                    if (!BaseUtil.isEmpty(checkSubject) && subjectItem.getName().equals(checkSubject.getName())
                            && !BaseUtil.isEmpty(subjectItem.getEdition())) {
                        for (int i = 0; i < subjectItem.getEdition().size(); i++) {
                            TagItem item = subjectItem.getEdition().get(i);
                            TagItem tag = new TagItem();
                            tag.setLabel(item.getLabel());
                            tag.setName(item.getName());
                            if (item.getName().equals(paramEdition)) {
                                tag.setCheck(true);
                                oldEditionIdx = i + 1;
                                checkEdition = tag;
                            }
                            editionTagItems.add(tag);
                        }
                        break;
                    }
                }
            }

            TagItem tag = new TagItem();
            tag.setLabel("全部");
            tag.setName("");
            if (!editionTagItems.contains(new TagItem(true))) {
                tag.setCheck(true);
            }
            editionTagItems.add(0, tag);
            return editionTagItems;
        } catch (Exception e) {
            BaseUtil.loge("getEditionData异常了--->" + e.toString());
            return null;
        }
    }

    /**
     * Term options come from Constant.resourTags and never from the intent, so the row always
     * starts on 全部 and checkTerm stays null until a tap.
     */
    private void initTermTag() {
        try {
            List<TagItem> termItems = new ArrayList<>();

            if (!BaseUtil.isEmpty(Constant.resourTags.getTerm())) {
                for (int i = 0; i < Constant.resourTags.getTerm().size(); i++) {
                    TagItem item = Constant.resourTags.getTerm().get(i);
                    TagItem tag = new TagItem();
                    tag.setLabel(item.getLabel());
                    tag.setName(item.getName());
                    termItems.add(tag);
                }
            }

            TagItem tag = new TagItem();
            tag.setLabel("全部");
            tag.setName("");
            tag.setCheck(true);
            termItems.add(0, tag);

            term_recyclerview.setLayoutManager(new LinearLayoutManager(ResourAllActivity.this, LinearLayoutManager.HORIZONTAL, false));
            termAdapter = new ResourTagAdapter(termItems);
            term_recyclerview.setAdapter(termAdapter);

            termAdapter.setOnItemClickListener((adapter, view, position) -> {
                if (position == oldTermIdx) {
                    return;
                }
                TagItem newTag = (TagItem) adapter.getItem(position);
                newTag.setCheck(true);
                termAdapter.setData(position, newTag);

                TagItem oldTag = termAdapter.getItem(oldTermIdx);
                oldTag.setCheck(false);
                termAdapter.setData(oldTermIdx, oldTag);
                oldTermIdx = position;
                checkTerm = newTag;

                varyCheckTitle();
            });
        } catch (Exception e) {
            BaseUtil.loge("initTermTag异常了--->" + e.toString());
        }
    }

    /**
     * Builds the resource-type row; the option whose name equals paramResTag starts checked at
     * position i + 1 and becomes checkResType.
     */
    private void initResType() {
        try {
            List<TagItem> resTypeData = new ArrayList<>();

            if (!BaseUtil.isEmpty(Constant.resourTags.getResourcesType())) {
                for (int i = 0; i < Constant.resourTags.getResourcesType().size(); i++) {
                    TagItem item = Constant.resourTags.getResourcesType().get(i);
                    TagItem tag = new TagItem();
                    tag.setLabel(item.getLabel());
                    tag.setName(item.getName());
                    if (item.getName().equals(paramResTag)) {
                        tag.setCheck(true);
                        oldResTypeIdx = i + 1;
                        checkResType = tag;
                    }
                    resTypeData.add(tag);
                }
            }

            TagItem tag = new TagItem();
            tag.setLabel("全部");
            tag.setName("");
            if (!resTypeData.contains(new TagItem(true))) {
                tag.setCheck(true);
            }
            resTypeData.add(0, tag);

            restype_recyclerview.setLayoutManager(new LinearLayoutManager(ResourAllActivity.this, LinearLayoutManager.HORIZONTAL, false));
            resTypeAdapter = new ResourTagAdapter(resTypeData);
            restype_recyclerview.setAdapter(resTypeAdapter);

            resTypeAdapter.setOnItemClickListener((adapter, view, position) -> {
                if (position == oldResTypeIdx) {
                    return;
                }
                TagItem newTag = (TagItem) adapter.getItem(position);
                newTag.setCheck(true);
                resTypeAdapter.setData(position, newTag);

                TagItem oldTag = resTypeAdapter.getItem(oldResTypeIdx);
                oldTag.setCheck(false);
                resTypeAdapter.setData(oldResTypeIdx, oldTag);
                oldResTypeIdx = position;
                checkResType = newTag;

                varyCheckTitle();
            });
        } catch (Exception e) {
            BaseUtil.loge("initResType异常了--->" + e.toString());
        }
    }

    /**
     * Resource tags take no intent value, so the row starts on 全部 and checkResTag stays null until
     * a tap.
     */
    private void initResTag() {
        try {
            //资源标签

            List<TagItem> resTagItems = new ArrayList<>();
            if (!BaseUtil.isEmpty(Constant.resourTags.getResourcesTag())) {
                for (TagItem source : Constant.resourTags.getResourcesTag()) {
                    TagItem item = new TagItem();
                    item.setLabel(source.getLabel());
                    item.setName(source.getName());
                    resTagItems.add(item);
                }
            }

            TagItem tag = new TagItem();
            tag.setLabel("全部");
            tag.setName("");
            tag.setCheck(true);
            resTagItems.add(0, tag);

            restag_recyclerview.setLayoutManager(new LinearLayoutManager(ResourAllActivity.this, LinearLayoutManager.HORIZONTAL, false));
            resTagAdapter = new ResourTagAdapter(resTagItems);
            restag_recyclerview.setAdapter(resTagAdapter);

            resTagAdapter.setOnItemClickListener((adapter, view, position) -> {
                if (position == oldResTagIdx) {
                    return;
                }
                TagItem newTag = (TagItem) adapter.getItem(position);
                newTag.setCheck(true);
                resTagAdapter.setData(position, newTag);

                TagItem oldTag = resTagAdapter.getItem(oldResTagIdx);
                oldTag.setCheck(false);
                resTagAdapter.setData(oldResTagIdx, oldTag);
                oldResTagIdx = position;
                checkResTag = newTag;
                varyCheckTitle();
            });
        } catch (Exception e) {
            BaseUtil.loge("initResType异常了--->" + e.toString());
        }
    }

    /**
     * Builds the document-type row without the 视频 option; the option equal to paramDocType starts
     * checked.
     */
    private void initDocType() {
        try {

            List<TagItem> docTypeItems = new ArrayList<>();
            if (!BaseUtil.isEmpty(Constant.resourTags.getDocType())) {
                for (int i = 0; i < Constant.resourTags.getDocType().size(); i++) {
                    TagItem item = Constant.resourTags.getDocType().get(i);
                    if (!item.getLabel().equals("视频")) {
                        TagItem tag = new TagItem();
                        tag.setLabel(item.getLabel());
                        tag.setName(item.getName());
                        if (item.getName().equals(paramDocType)) {
                            tag.setCheck(true);
                            // Position is size() before the add, plus one, because skipping 视频
                            // shifts the loop index. Example: types [A, 视频, B] with paramDocType
                            // equal to B's name give B position 2, while i + 1 would be 3.
                            oldDocTypeIdx = docTypeItems.size() + 1;
                            checkDocType = tag;
                        }
                        docTypeItems.add(tag);
                    }
                }
            }

            TagItem tag = new TagItem();
            tag.setLabel("全部");
            tag.setName("");
            if (!docTypeItems.contains(new TagItem(true))) {
                tag.setCheck(true);
            }
            docTypeItems.add(0, tag);

            doctype_recyclerview.setLayoutManager(new LinearLayoutManager(ResourAllActivity.this, LinearLayoutManager.HORIZONTAL, false));
            docTypeAdapter = new ResourTagAdapter(docTypeItems);
            doctype_recyclerview.setAdapter(docTypeAdapter);

            docTypeAdapter.setOnItemClickListener((adapter, view, position) -> {
                if (position == oldDocTypeIdx) {
                    return;
                }
                TagItem newTag = (TagItem) adapter.getItem(position);
                newTag.setCheck(true);
                docTypeAdapter.setData(position, newTag);

                TagItem oldTag = docTypeAdapter.getItem(oldDocTypeIdx);
                oldTag.setCheck(false);
                docTypeAdapter.setData(oldDocTypeIdx, oldTag);
                oldDocTypeIdx = position;
                checkDocType = newTag;
                varyCheckTitle();
            });
        } catch (Exception e) {
            BaseUtil.loge("initResType异常了--->" + e.toString());
        }
    }

    /**
     * Other tags take no intent value. When Constant.resourTags has none, the row is hidden and
     * the method returns before creating otherTagAdapter, so checkOtherTag stays null and
     * getResorList sends a null other tag.
     */
    private void initOtherTag() {
        try {
            // 其他标签
            List<TagItem> otherTagItems = new ArrayList<>();

            if (BaseUtil.isEmpty(Constant.resourTags.getOtherTag())) {
                layout_othertag.setVisibility(View.GONE);
                return;

            }

            for (TagItem source : Constant.resourTags.getOtherTag()) {
                TagItem item = new TagItem();
                item.setLabel(source.getLabel());
                item.setName(source.getName());
                otherTagItems.add(item);
            }

            layout_othertag.setVisibility(View.VISIBLE);

            TagItem tag = new TagItem();
            tag.setLabel("全部");
            tag.setName("");
            tag.setCheck(true);
            otherTagItems.add(0, tag);

            othertag_recyclerview.setLayoutManager(new LinearLayoutManager(ResourAllActivity.this, LinearLayoutManager.HORIZONTAL, false));
            otherTagAdapter = new ResourTagAdapter(otherTagItems);
            othertag_recyclerview.setAdapter(otherTagAdapter);

            otherTagAdapter.setOnItemClickListener((adapter, view, position) -> {
                if (position == oldOtherTagIdx) {
                    return;
                }
                TagItem newTag = (TagItem) adapter.getItem(position);
                newTag.setCheck(true);
                otherTagAdapter.setData(position, newTag);

                TagItem oldTag = otherTagAdapter.getItem(oldOtherTagIdx);
                oldTag.setCheck(false);
                otherTagAdapter.setData(oldOtherTagIdx, oldTag);
                oldOtherTagIdx = position;
                checkOtherTag = newTag;
                varyCheckTitle();
            });
        } catch (Exception e) {
            BaseUtil.loge("initResType异常了--->" + e.toString());
        }
    }


    /**
     * Joins the labels of every checked tag with a non-empty name, in row order rather than tap
     * order, then requests page 1. Example: subject labelled A and term labelled B with all other
     * rows on 全部 give the title A B in the highlight colour with icon_down_check.
     */
    private void varyCheckTitle() {
        String titleStr = "";
        try {

            if (!BaseUtil.isEmpty(checkSubject) && !BaseUtil.isEmpty(checkSubject.getName())) {
                titleStr = titleStr + checkSubject.getLabel() + " ";
            }
            if (!BaseUtil.isEmpty(checkGrade) && !BaseUtil.isEmpty(checkGrade.getName())) {
                titleStr = titleStr + checkGrade.getLabel() + " ";
            }
            if (!BaseUtil.isEmpty(checkGradeYear) && !BaseUtil.isEmpty(checkGradeYear.getName())) {
                titleStr = titleStr + checkGradeYear.getLabel() + " ";
            }
            if (!BaseUtil.isEmpty(checkEdition) && !BaseUtil.isEmpty(checkEdition.getName())) {
                titleStr = titleStr + checkEdition.getLabel() + " ";
            }
            if (!BaseUtil.isEmpty(checkTerm) && !BaseUtil.isEmpty(checkTerm.getName())) {
                titleStr = titleStr + checkTerm.getLabel() + " ";
            }
            if (!BaseUtil.isEmpty(checkResType) && !BaseUtil.isEmpty(checkResType.getName())) {
                titleStr = titleStr + checkResType.getLabel() + " ";
            }
            if (!BaseUtil.isEmpty(checkResTag) && !BaseUtil.isEmpty(checkResTag.getName())) {
                titleStr = titleStr + checkResTag.getLabel() + " ";
            }
            if (!BaseUtil.isEmpty(checkDocType) && !BaseUtil.isEmpty(checkDocType.getName())) {
                titleStr = titleStr + checkDocType.getLabel() + " ";
            }
            if (!BaseUtil.isEmpty(checkOtherTag) && !BaseUtil.isEmpty(checkOtherTag.getName())) {
                titleStr = titleStr + checkOtherTag.getLabel() + " ";
            }


            //设置文字 和drawable 的实现代码
            Drawable drawable;
            // drawable 创建，可以new 也可以getDrawable()获取
            if (BaseUtil.isEmpty(titleStr.trim())) {
                // Nothing chosen: black text with the plain down icon.
                drawable = getResources().getDrawable(R.drawable.icon_down);
                toolbar_title.setTextColor(Color.parseColor("#FF000000"));
            } else {
                drawable = getResources().getDrawable(R.drawable.icon_down_check);
                toolbar_title.setTextColor(Color.parseColor("#FFEF4F31"));
            }
            // 过程设定四个参数（left,top，right，bottom）
            // 第一个参数：是距离 drawableleft 的距离 / 第二个参数：是距离上边的高度
            // 第三个参数：是 图片的实际宽度 / 第四个参数：是 图片的实际高度
            drawable.setBounds(SizeUtil.dp2px(4), 0, SizeUtil.dp2px(16), SizeUtil.dp2px(12));
            // 效果设置，这里为right 效果
            toolbar_title.setCompoundDrawables(null, null, drawable, null);

        } catch (Exception e) {
            BaseUtil.loge("varyCheckTitle异常了--->" + e.toString());
            // After any failure the title falls back to 全部资源 in black with the plain icon; the
            // fetch below still runs.
            titleStr = "全部资源";
            //设置文字 和drawable 的实现代码
            toolbar_title.setTextColor(Color.parseColor("#FF000000"));

            // drawable 创建，可以new 也可以getDrawable()获取
            Drawable drawable = getResources().getDrawable(R.drawable.icon_down);
            // 过程设定四个参数（left,top，right，bottom）
            // 第一个参数：是距离 drawableleft 的距离 / 第二个参数：是距离上边的高度
            // 第三个参数：是 图片的实际宽度 / 第四个参数：是 图片的实际高度
            drawable.setBounds(SizeUtil.dp2px(4), 0, SizeUtil.dp2px(16), SizeUtil.dp2px(12));
            // 效果设置，这里为right 效果
            toolbar_title.setCompoundDrawables(null, null, drawable, null);
        }

        if (BaseUtil.isEmpty(titleStr.trim())) {
            toolbar_title.setText("全部资源");
        } else {
            toolbar_title.setText(titleStr.trim());
        }
        // Clearing the no-more-data mark lets load-more work again after an earlier filter ran out
        // of pages; every title change restarts from page 1.
        refreshLayout.resetNoMoreData();
        pageIdx = 1;
        getResorList();

    }

    /**
     * Sets up the vertical resource list, its item taps and the refresh and load-more listeners;
     * the first fetch comes later from switchFactor.
     */
    private void initResourList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(ResourAllActivity.this, LinearLayoutManager.VERTICAL, false));

        adapter = new ResourListAdapter(resourList);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener((adapter, view, position) -> {

            // The tap is ignored unless isFastClick returns true.
            if (!isFastClick()) {
                return;
            }

            ResourcesItem item = (ResourcesItem) adapter.getItem(position);

            // Builds a space-separated description from the item's fields, in a fixed order.
            // Example: subject S, grade year 3 and term T give S 三年级 T; an item with none of these
            // fields gets 资源.
            String desStr = "";
            if (!BaseUtil.isEmpty(item.getSubject())) {
                desStr = desStr + item.getSubject() + " ";
            }
            if (!BaseUtil.isEmpty(item.getEdition())) {
                desStr = desStr + item.getEdition() + " ";
            }
            if (!BaseUtil.isEmpty(item.getGrade())) {
                desStr = desStr + item.getGrade() + " ";
            }
            // Years 1 to 6 get a numeral; any other value adds only 年级.
            if (!BaseUtil.isEmpty(item.getGradeYear())) {
                switch (item.getGradeYear()) {
                    case 1:
                        desStr = desStr + "一";
                        break;
                    case 2:
                        desStr = desStr + "二";
                        break;
                    case 3:
                        desStr = desStr + "三";
                        break;
                    case 4:
                        desStr = desStr + "四";
                        break;
                    case 5:
                        desStr = desStr + "五";
                        break;
                    case 6:
                        desStr = desStr + "六";
                        break;
                    default:
                        break;
                }
                desStr = desStr + "年级 ";
            }
            if (!BaseUtil.isEmpty(item.getTerm())) {
                desStr = desStr + item.getTerm() + " ";
            }
            if (!BaseUtil.isEmpty(item.getResourcesType())) {
                desStr = desStr + item.getResourcesType() + " ";
            }
            if (!BaseUtil.isEmpty(item.getResourcesTag())) {
                desStr = desStr + item.getResourcesTag() + " ";
            }
            if (!BaseUtil.isEmpty(item.getOtherTag())) {
                for (String tmp : item.getOtherTag()) {
                    desStr = desStr + tmp + " ";
                }
            }
            if (!BaseUtil.isEmpty(item.getDocType())) {
                desStr = desStr + item.getDocType() + " ";
            }

            if (BaseUtil.isEmpty(desStr)) {
                desStr = "资源";
            }

            // The detail screen gets the id, description, name, download count and cost through
            // these extras.
            Bundle bundle = new Bundle();
            bundle.putLong("resId", item.getResourcesInfoId());
            bundle.putString("resDesc", desStr);
            bundle.putString("resName", item.getResourcesName());
            bundle.putInt("resDownNum", item.getDownloadNum());
            bundle.putInt("resCost", item.getResourcesCost());
            readyGo(ResourAloneActivity.class, bundle);
        });


        // Pull-to-refresh restarts from page 1 with the current filters.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            pageIdx = 1;
            getResorList();
        });

        // Load-more asks for the next page; initRefresh appends it or marks the end.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            pageIdx += 1;
            getResorList();
        });

    }


    /**
     * Shows a fetched page held in resourList. Page 1 replaces the adapter list and ends the
     * refresh; a later page is appended and ends the load-more, or, when empty, ends it with no
     * more data and returns before the empty view is set.
     */
    private void initRefresh(boolean firstPage) {
        if (firstPage) {
            adapter.setList(resourList);
            refreshLayout.finishRefresh();
        } else {
            if (resourList.size() == 0) {
                refreshLayout.finishLoadMoreWithNoMoreData();
                return;
            } else {
                adapter.addData(resourList);
                refreshLayout.finishLoadMore();
            }
        }
        adapter.setEmptyView(R.layout.empty_list_view);
    }

    private void getResorList() {
        // resourList is cleared before the request starts. It only ever holds the page last
        // received, never the whole list shown in the adapter.
        resourList.clear();
        // Only a page-1 fetch raises listIdx, so load-more replies carry the current value and are
        // accepted unless a page-1 fetch has been made since.
        if (pageIdx == 1) {
            listIdx++;
        }
        // The fetch number and page are copied into locals because the thread runs later, when the
        // fields may have changed.
        long list = listIdx;
        int page = pageIdx;
        new Thread() {
            public void run() {
                try {
                    // The checked tags are read inside the thread, when it runs, not when
                    // getResorList was called.
                    String resourName = null;
                    String subject = BaseUtil.isEmpty(checkSubject) ? null : checkSubject.getName();
                    String edition = BaseUtil.isEmpty(checkEdition) ? null : checkEdition.getName();
                    String grade = BaseUtil.isEmpty(checkGrade) ? null : checkGrade.getName();
                    String term = BaseUtil.isEmpty(checkTerm) ? null : checkTerm.getName();
                    String resourcesType = BaseUtil.isEmpty(checkResType) ? null : checkResType.getName();
                    String resourcesTag = BaseUtil.isEmpty(checkResTag) ? null : checkResTag.getName();
                    String otherTag = BaseUtil.isEmpty(checkOtherTag) ? null : checkOtherTag.getName();
                    Integer resourcesSort = null;
                    Integer resourcesId = null;
                    // An empty year name, the 全部 tag, becomes null; any other name is the decimal
                    // year set in getGradeYearTagData.
                    Integer gradeYear = BaseUtil.isEmpty(checkGradeYear) || BaseUtil.isEmpty(checkGradeYear.getName()) ? null : Integer.parseInt(checkGradeYear.getName());
                    String docType = BaseUtil.isEmpty(checkDocType) ? null : checkDocType.getName();

                    // Twenty items per page; the name, sort and id filters are always null here.
                    RespResources respResources = AboutResources.getResources(resourName, subject, edition, grade, term, resourcesType, resourcesTag, otherTag, resourcesSort, resourcesId, gradeYear, docType, page, 20);
                    List<ResourcesItem> items = new ArrayList<>();
                    if (respResources.getStatus() == EnumResultStatus.SUCCESS) {


                        items = respResources.getItems();
                    }
                    // Message id 1 is posted whether or not the status was SUCCESS, carrying the
                    // page with its fetch. On failure the page is empty, so page 1 shows the empty
                    // view and a later page ends loading with no more data.
                    BaseMsgData<List<ResourcesItem>> baseMsgData = new BaseMsgData<>(1L, page == 1, null);
                    baseMsgData.setOtherId(list);
                    baseMsgData.setOtherData(items);
                    LiveEventBus.get("ResourAllActivity").post(baseMsgData);

                } catch (Exception ex) {
                    // On an exception nothing is posted and the error is only logged.
                    BaseUtil.loge("异常了--->" + ex.toString());
                }

            }
        }.start();


    }

    /**
     * Runs first in initData, so the observer is already registered before the first fetch posts
     * its result. Message id 1 means a page has arrived; it goes to resourList unless a later
     * fetch of page 1 has been made since. Such a stale page only finishes the load-more it may
     * have started.
     */
    private void initEvent() {
        // The observer is tied to this activity's lifecycle, and LiveEventBus delivers on the main
        // thread, so it can touch the views and resourList directly.
        LiveEventBus.get("ResourAllActivity", BaseMsgData.class).observe(this, msgData -> {
            if (msgData.getMsgId() == 1 && msgData.getOtherId() == listIdx) {
                resourList = (List<ResourcesItem>) msgData.getOtherData();
                // msgBool carries page == 1 from getResorList, choosing between replacing and
                // appending.
                initRefresh(msgData.isMsgBool());
            } else if (msgData.getMsgId() == 1) {
                refreshLayout.finishLoadMore();
            }
        });

    }


}
