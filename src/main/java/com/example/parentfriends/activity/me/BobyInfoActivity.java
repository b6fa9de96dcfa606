/*
 * Lets the user view and edit their child's grade, gender, birthday and home region, loading the
 * current values from the server and saving them back. getChildInfo fetches on a worker thread,
 * fills the option fields, then posts message id 1 on the "BobyInfoActivity" LiveEventBus channel;
 * the observer registered in initEvent copies those fields into the TextViews on the main thread.
 * Each picker writes both its field and its TextView. saveChildInfo checks the fields, sends them,
 * updates the cached grade year and notifies "MeFragment" before closing. The region picker builds
 * its three nested lists from the province.json asset the first time it opens.
 */
package com.example.parentfriends.activity.me;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.parentfriends.R;
import com.example.parentfriends.activity.BaseActivity;
import com.example.parentfriends.apiClient.AboutUser;
import com.example.parentfriends.base.Constant;
import com.example.parentfriends.bean.ProvinceBean;
import com.example.parentfriends.bean.enums.EnumGender;
import com.example.parentfriends.bean.enums.EnumGrade;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.example.parentfriends.bean.result.RespChild;
import com.example.parentfriends.bean.result.ResultResponse;
import com.example.parentfriends.utils.BaseUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lxj.xpopup.XPopup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;

public class BobyInfoActivity extends BaseActivity {
    private ImageView btn_back;
    private TextView grade_value, sex_value, birthday_value, area_value;
    private EnumGrade gradeOpt; //孩子年级
    /**
     * Year within the school stage rather than a calendar year: selectGrade sets it to 1–6 for
     * PRIMARY and 1–3 for MIDDLE or HIGH.
     */
    private Integer gradeYer; //年级年份
    private EnumGender sexOpt; //孩子性别
    private String birthdayOpt; //孩子生日
    private String province, city, region; // 所在地区
    /**
     * Kept between openings so the region picker reopens on the last confirmed choice; they start
     * at 0 and are not derived from a region loaded from the server.
     */
    private int opt1 = 0, opt2 = 0, opt3 = 0; //地区选择器 选中的下标
    /**
     * Set inside the province loop of initJsonData, so it stays false when the asset yields no
     * provinces, and loading is tried again on the next opening.
     */
    private boolean isLoaded = false; //省市区 json是否已加载

    //省市区数据
    private List<ProvinceBean> options1Items = new ArrayList<>();
    /**
     * Parallel to options1Items: options2Items.get(i) holds the city names of province i, and
     * options3Items.get(i).get(j) holds the areas of city j in that province.
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_boby_info);
        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(v -> finish());

        //选择年级
        findViewById(R.id.grade_layout).setOnClickListener(v -> {
            if (isFastClick()) selectGrade();
        });

        //选择性别
        findViewById(R.id.sex_layout).setOnClickListener(v -> {
            if (isFastClick()) selectSex();
        });

        //选择孩子生日
        findViewById(R.id.birthday_layout).setOnClickListener(v -> {
            if (isFastClick()) selectBirthday();
        });
        birthday_value = findViewById(R.id.birthday_value);

        //选择城市地区
        findViewById(R.id.area_layout).setOnClickListener(v -> {
            if (isFastClick()) selectArea();
        });
        area_value = findViewById(R.id.area_value);

        grade_value = findViewById(R.id.grade_value);
        sex_value = findViewById(R.id.sex_value);

        //保存孩子信息
        findViewById(R.id.save_btn).setOnClickListener(v -> {
            if (isFastClick()) saveChildInfo();
        });
    }

    @Override
    protected void initData() {
        // The observer is registered before the fetch starts, so the message posted at the end of
        // getChildInfo has a listener that refreshes the views.
        initEvent();
        getChildInfo();
    }

    //获取孩子信息
    private void getChildInfo() {
        // The network call runs off the main thread; the fields written here are read by the
        // initEvent observer only after the event is posted.
        new Thread() {
            public void run() {
                try {
                    RespChild respChild = AboutUser.getChildInfo();
                    // Each field is overwritten only when the server returns a non-empty value, so
                    // a missing value leaves the earlier one in place.
                    if (respChild.getStatus() == EnumResultStatus.SUCCESS) {
                        //年级
                        if (!BaseUtil.isEmpty(respChild.getGrade())) {
                            gradeOpt = respChild.getGrade();
                        }
                        // 年级年份
                        if (!BaseUtil.isEmpty(respChild.getGradeYear())) {
                            gradeYer = respChild.getGradeYear();
                        }
                        //性别
                        if (!BaseUtil.isEmpty(respChild.getGender())) {
                            sexOpt = respChild.getGender();
                        }
                        //生日
                        if (!BaseUtil.isEmpty(respChild.getBirthday())) {
                            birthdayOpt = respChild.getBirthday();
                        }
                        //省
                        if (!BaseUtil.isEmpty(respChild.getProvince())) {
                            province = respChild.getProvince();
                        }
                        //市
                        if (!BaseUtil.isEmpty(respChild.getCity())) {
                            city = respChild.getCity();
                        }
                        //区
                        if (!BaseUtil.isEmpty(respChild.getRegion())) {
                            region = respChild.getRegion();
                        }
                    }
                    // Posted whether or not the status was SUCCESS, so the views are refreshed in
                    // either case; an exception skips the post and only logs.
                    BaseMsgData msgData = new BaseMsgData<>(1L);
                    LiveEventBus.get("BobyInfoActivity").post(msgData);
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    //选择年级
    private void selectGrade() {
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            switch (i) {
                case 1:
                    list.add("小学一年级");
                    break;
                case 2:
                    list.add("小学二年级");
                    break;
                case 3:
                    list.add("小学三年级");
                    break;
                case 4:
                    list.add("小学四年级");
                    break;
                case 5:
                    list.add("小学五年级");
                    break;
                case 6:
                    list.add("小学六年级");
                    break;
                case 7:
                    list.add("初中一年级");
                    break;
                case 8:
                    list.add("初中二年级");
                    break;
                case 9:
                    list.add("初中三年级");
                    break;
                case 10:
                    list.add("高中一年级");
                    break;
                case 11:
                    list.add("高中二年级");
                    break;
                case 12:
                    list.add("高中三年级");
                    break;
            }
        }

        // Maps the stored stage and year to a list position. Example: MIDDLE with year 2 gives (6
        // + 2) - 1 = 7, which is "初中二年级"; HIGH with year 3 gives 11, the last entry. With no grade
        // stored, the first entry is preselected.
        int selectIdx = 0;
        if (gradeOpt == EnumGrade.PRIMARY && !BaseUtil.isEmpty(gradeYer)) {
            selectIdx = gradeYer - 1;
        }
        if (gradeOpt == EnumGrade.MIDDLE && !BaseUtil.isEmpty(gradeYer)) {
            selectIdx = (6 + gradeYer) - 1;
        }
        if (gradeOpt == EnumGrade.HIGH && !BaseUtil.isEmpty(gradeYer)) {
            selectIdx = (9 + gradeYer) - 1;
        }

        new XPopup.Builder(BobyInfoActivity.this).asCenterList("请选择年级",
                list.toArray(new String[list.size()]),
                null,
                selectIdx,
                (position, text) -> {
                    // Inverse of the mapping above. Example: position 7 gives v = 8, which falls
                    // in 7–9, so the stage is MIDDLE and the year is 8 - 6 = 2.
                    int v = position + 1;

                    if (v <= 6) {
                        gradeOpt = EnumGrade.PRIMARY;
                        gradeYer = v;
                    } else if (v > 6 && v <= 9) {
                        gradeOpt = EnumGrade.MIDDLE;
                        gradeYer = v - 6;
                    } else if (v > 9) {
                        gradeOpt = EnumGrade.HIGH;
                        gradeYer = v - 9;
                    }

                    // Built the same way as the grade text in initEvent, so the display matches
                    // after both a reload and a new choice.
                    grade_value.setText(gradeOpt.getLabel() + BaseUtil.getCh(gradeYer) + "年级");
                }).show();
    }

    //选择性别
    private void selectSex() {
        String[] items = EnumGender.getLabels();
        // With no gender chosen yet, the first one is preselected; none is stored until one is
        // picked.
        new XPopup.Builder(BobyInfoActivity.this).asCenterList("请选择性别",
                items,
                null,
                BaseUtil.isEmpty(sexOpt) ? 0 : sexOpt.getValue(),
                (index, text) -> {
                    // The preselected position comes from sexOpt.getValue() and the chosen
                    // position is turned back with EnumGender.get(index), so both assume
                    // getLabels() lists the genders in value order.
                    sexOpt = EnumGender.get(index);
                    sex_value.setText(text);
                }).show();
    }

    //选择孩子生日
    private void selectBirthday() {
        try {
            // The same pattern parses the displayed birthday and formats the chosen date, so the
            // TextView text reads back into the picker on the next opening.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar startDate = Calendar.getInstance();

            Calendar endDate = Calendar.getInstance();

            // Despite its name this is the lower bound of the range, 1900-01-01; endDate, left at
            // the current time, is the upper bound. startDate is the date shown first.
            Calendar selectedDate = Calendar.getInstance();
            selectedDate.set(Calendar.YEAR, 1900);
            selectedDate.set(Calendar.MONTH, Calendar.JANUARY);
            selectedDate.set(Calendar.DATE, 1);

            // The picker opens on the displayed birthday, or on today when none is shown; text
            // that does not parse throws into the empty catch below and no picker is shown.
            if (!BaseUtil.isEmpty(birthday_value.getText())) {
                startDate.setTime(sdf.parse(birthday_value.getText().toString()));
            }
            // 时间选择器
            TimePickerView pvCustomTime = new TimePickerBuilder(BobyInfoActivity.this, (date, v) -> {
                birthdayOpt = sdf.format(date);
                birthday_value.setText(birthdayOpt);
            })
                    .setType(new boolean[]{
                            true, true, true,
                            false, false, false}
                    )
                    .setSubmitColor(Color.parseColor("#FFEF4F31"))
                    .setCancelColor(Color.parseColor("#8C000000"))
                    .setRangDate(selectedDate, endDate)
                    .setDate(startDate)
                    .build();

            pvCustomTime.show();
        } catch (Exception e) {
        }

    }

    //选择地区
    private void selectArea() {
        try {
            //加载json
            BaseUtil.log(isLoaded + "");
            // The asset is parsed only once per activity; later openings reuse the filled lists.
            if (!isLoaded) initJsonData();

            OptionsPickerView pvOptions = new OptionsPickerBuilder(BobyInfoActivity.this, (options1, options2, options3, v) -> {
                // Stored so that setSelectOptions preselects these positions the next time the
                // picker opens.
                opt1 = options1;
                opt2 = options2;
                opt3 = options3;
                //返回的分别是三个级别的选中位置
                String op1 = options1Items.size() > 0 ? options1Items.get(options1).getPickerViewText() : "";
                String op2 = (options2Items.size() > 0 && options2Items.get(options1).size() > 0) ? options2Items.get(options1).get(options2) : "";
                String op3 = (options2Items.size() > 0 && options3Items.get(options1).size() > 0 && options3Items.get(options1).get(options2).size() > 0) ? options3Items.get(options1).get(options2).get(options3) : "";

                province = op1;
                city = op2;
                region = op3;
                // Same space-separated form that initEvent builds from the loaded values.
                String area = op1 + " " + op2 + " " + op3;
                area_value.setText(area);
            })
                    .setSelectOptions(opt1, opt2, opt3)//设置选择的三级单位
                    .setSubmitColor(Color.parseColor("#FFEF4F31"))
                    .setCancelColor(Color.parseColor("#8C000000"))
                    .build();
            // The data lists are attached after build and before show.
            pvOptions.setPicker(options1Items, options2Items, options3Items);//添加数据源
            pvOptions.show();
        } catch (Exception e) {
        }
    }

    //初始化省市区json数据
    private void initJsonData() {
        //解析assets中的json数据
        String path = "province.json";
        // The asset text is handed to parseData; if parsing fails, an empty list comes back and
        // the loop below adds nothing.
        String data = ResourceUtils.readAssets2String(path);
        ArrayList<ProvinceBean> provinceBeans = parseData(data);

        // The first level is replaced outright, while the second and third levels are appended to,
        // once per province.
        options1Items = provinceBeans;

        for (int i = 0; i < provinceBeans.size(); i++) {//遍历省份
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> areaList = new ArrayList<>();//该省的所有地区列表（第三级）

            for (int j = 0; j < provinceBeans.get(i).getCityList().size(); j++) {//遍历该省份的所有城市
                String cityName = provinceBeans.get(i).getCityList().get(j).getName();
                cityList.add(cityName);//添加城市

                ArrayList<String> city_AreaList = new ArrayList<>();//该城市的所有地区列表

                // The area names are copied into a new list rather than sharing the bean's list.
                city_AreaList.addAll(provinceBeans.get(i).getCityList().get(j).getArea());
                areaList.add(city_AreaList);//添加该城市所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(cityList);

            /**
             * 添加地区数据
             */
            options3Items.add(areaList);
            isLoaded = true;
        }
    }

    /**
     * Each element of the JSON array is turned back into JSON text and read by Gson as a
     * ProvinceBean. Any exception stops parsing and returns the beans read so far, or an empty
     * list when the text is not an array.
     */
    public ArrayList<ProvinceBean> parseData(String result) {//Gson 解析
        ArrayList<ProvinceBean> detail = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(result);

            for (int i = 0; i < jsonArray.length(); i++) {
                ProvinceBean entity = GsonUtils.fromJson(jsonArray.optJSONObject(i).toString(), ProvinceBean.class);

                detail.add(entity);
            }
        } catch (Exception e) {
        }
        return detail;
    }

    //保存孩子信息
    private void saveChildInfo() {
        // Checks run in order region, grade, gender, birthday; the first missing value shows its
        // toast and nothing is sent. For the region only the province is required, so city and
        // region may still be null.
        if (BaseUtil.isEmpty(province)) {
            ToastUtils.showShort("请选择孩子上学地区");
            return;
        }
        if (BaseUtil.isEmpty(gradeOpt) || BaseUtil.isEmpty(gradeYer)) {
            ToastUtils.showShort("请选择孩子年级");
            return;
        }
        if (BaseUtil.isEmpty(sexOpt)) {
            ToastUtils.showShort("请选择孩子性别");
            return;
        }
        if (BaseUtil.isEmpty(birthdayOpt)) {
            ToastUtils.showShort("请选择孩子生日");
            return;
        }

        new Thread() {
            public void run() {
                try {
                    ResultResponse resultResponse = AboutUser.saveChildInfo(
                            province,
                            city,
                            region,
                            null,
                            gradeOpt,
                            gradeYer,
                            sexOpt,
                            birthdayOpt);
                    if (resultResponse.getStatus() == EnumResultStatus.SUCCESS) {
                        BaseMsgData msgData = new BaseMsgData<>(1L);
                        // MeFragment receives message id 1 with the grade stage label as its
                        // content.
                        msgData.setMsgContent(gradeOpt.getLabel());
                        // The server message is shown only when the flag is present and true.
                        if (!BaseUtil.isEmpty(resultResponse.getDataFlag()) && resultResponse.getDataFlag()) {
                            ToastUtils.showLong(resultResponse.getMsg());
                        }
                        // The cached grade year changes only after a successful save.
                        Constant.userConfig.setGradeYear(gradeYer);//更新缓存
                        Constant.userConfig.save();
                        LiveEventBus.get("MeFragment").post(msgData);
                        finish();
                    } else {
                        // On failure the status label is shown and the activity stays open, so the
                        // user can retry.
                        ToastUtils.showShort(resultResponse.getStatus().getLabel());
                    }
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    private void initEvent() {
        // Tied to this activity's lifecycle; only messages with id 1 update the views.
        LiveEventBus.get("BobyInfoActivity", BaseMsgData.class).observe(this, t -> {
            if (t.getMsgId() == 1L) {
                //年级
                if (!BaseUtil.isEmpty(gradeOpt) && !BaseUtil.isEmpty(gradeYer)) {
                    grade_value.setText(gradeOpt.getLabel() + BaseUtil.getCh(gradeYer) + "年级");
                }
                //性别
                if (!BaseUtil.isEmpty(sexOpt)) {
                    sex_value.setText(sexOpt.getLabel());
                }
                //生日
                if (!BaseUtil.isEmpty(birthdayOpt)) {
                    birthday_value.setText(birthdayOpt);
                }
                //所属地区
                String area = "";
                //省
                if (!BaseUtil.isEmpty(province)) {
                    area += province;
                }
                //市
                if (!BaseUtil.isEmpty(city)) {
                    area += " " + city;
                }
                //区
                if (!BaseUtil.isEmpty(region)) {
                    area += " " + region;
                }
                area_value.setText(area);
            }
        });
    }
}
