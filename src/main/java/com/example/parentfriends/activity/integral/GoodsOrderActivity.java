/*
 * Collects a delivery address and submits a gift redemption for the gift id in the intent extras.
 * initData shows the gift summary passed from the detail screen and starts getUserAddress. That
 * method fetches the saved address on a worker thread and posts message id 1 on the
 * "GoodsOrderActivity" key, and the observer from initEvent then prefills the form. The area field
 * opens a three-level picker built from the province.json asset into parallel lists. submitOrder
 * validates the form and sends the exchange request on a worker thread, moving to the redemption
 * records on success.
 */
package com.example.parentfriends.activity.integral;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.parentfriends.R;
import com.example.parentfriends.activity.BaseActivity;
import com.example.parentfriends.apiClient.AboutExchange;
import com.example.parentfriends.apiClient.AboutUser;
import com.example.parentfriends.bean.ProvinceBean;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.example.parentfriends.bean.result.RespAddress;
import com.example.parentfriends.bean.result.ResultResponse;
import com.example.parentfriends.plugin.ClearEditText;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.SizeUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 积分订单页面
 */
public class GoodsOrderActivity extends BaseActivity {

    private ImageView goods_img;
    private TextView goods_name;
    private TextView integral_txt;
    private ClearEditText name_edit;
    private ClearEditText phone_edit;
    private ClearEditText area_edit;
    private ClearEditText street_edit;
    private TextView submit_btn;

    // 默认地址
    private RespAddress address = new RespAddress();
    // 下标
    private int opt1, opt2, opt3;
    // 区域
    private String province = "", city = "", region = "";
    // 商品数据
    private long giftId;

    /***
     * 地址列表
     */
    private List<ProvinceBean> options1Items = new ArrayList<>();
    /**
     * These lists parallel options1Items. options2Items.get(i) holds the city names of province i,
     * and options3Items.get(i).get(j) holds the area names of city j in that province.
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Becomes true once the asset yields at least one province, so later taps reuse the lists
     * instead of reading the file again.
     */
    private boolean isLoaded = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_goods_order);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());

        area_edit = findViewById(R.id.area_edit);
        name_edit = findViewById(R.id.name_edit);
        phone_edit = findViewById(R.id.phone_edit);
        street_edit = findViewById(R.id.street_edit);
        submit_btn = findViewById(R.id.submit_btn);
        // Both the submit button and the area field use the fast-click guard, so rapid repeated
        // taps do not start a second submission or open a second picker.
        submit_btn.setOnClickListener(v -> {
            if (!isFastClick()) return;
            submitOrder();
        });

        area_edit.setOnClickListener((v) -> {
            if (!isFastClick()) return;
            selectArea();
        });

        // 商品数据
        goods_img = findViewById(R.id.goods_img);
        goods_name = findViewById(R.id.goods_name);
        integral_txt = findViewById(R.id.integral_txt);
    }

    @Override
    protected void initData() {
        Bundle bundle = this.getIntent().getExtras();
        // Missing extras fall back to defaults. An empty name or image leaves the layout's own
        // content in place, and a missing cost shows "消费积分：0".
        giftId = bundle.getLong("giftId", 0);
        String giftName = bundle.getString("giftName", "");
        String giftImg = bundle.getString("giftImg", "");
        int giftCost = bundle.getInt("giftCost", 0);
        if (! BaseUtil.isEmpty(giftName)) goods_name.setText(giftName);
        if (! BaseUtil.isEmpty(giftImg)) {
            Glide.with(this)
                    .load(giftImg)
                    .error(R.drawable.icon_errimg).fallback(R.drawable.icon_errimg)
                    .apply(new RequestOptions()
                            .transform(new CenterInside(), new RoundedCorners(SizeUtil.dp2px(2.0F))))
                    .into(goods_img);
        }
        integral_txt.setText("消费积分：" + giftCost);

        // The observer is registered before the fetch starts, so the event posted by the worker
        // has a listener.
        initEvent();
        getUserAddress();
    }

    private void initAddress() {
        try {
            // Only non-empty address fields overwrite the form and the area fields; the rest keep
            // their current values. The area text joins the three parts with spaces and trims the
            // ends, so province "A" with an empty city and region displays as "A".
            if (! BaseUtil.isEmpty(address.getReceiver())) name_edit.setText(address.getReceiver());
            if (! BaseUtil.isEmpty(address.getMobile())) phone_edit.setText(address.getMobile());
            if (! BaseUtil.isEmpty(address.getLocation())) street_edit.setText(address.getLocation());
            if (! BaseUtil.isEmpty(address.getProvince())) province = address.getProvince();
            if (! BaseUtil.isEmpty(address.getCity())) city = address.getCity();
            if (! BaseUtil.isEmpty(address.getRegion())) region = address.getRegion();
            area_edit.setText((province + " " + city + " " + region).trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getUserAddress() {
        Thread mThread = new Thread() {
            @Override
            public void run() {
                try {
                    RespAddress resultResponse = AboutUser.getUserAddress();
                    // A non-success status or an exception leaves the form unfilled, with only a
                    // log entry.
                    if (resultResponse.getStatus() == EnumResultStatus.SUCCESS) {
                        GoodsOrderActivity.this.address = resultResponse;
                        // Message id 1 is the id initEvent acts on.
                        BaseMsgData baseMsgData = new BaseMsgData(1L);
                        LiveEventBus.get("GoodsOrderActivity").post(baseMsgData);
                    }
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        };
        mThread.start();
    }

    private void selectArea() {
        // The asset is parsed on the first tap rather than when the screen opens. If parsing or
        // building the picker throws, the exception is ignored and no picker appears.
        try {
            if (! isLoaded) {
                initJsonData();
            }
            OptionsPickerView pvOptions = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
                // The stored indexes let setSelectOptions reopen the picker at the last choice. On
                // first use it opens at 0, 0, 0.
                opt1 = options1;
                opt2 = options2;
                opt3 = options3;
                String str = "";
                String province = "";
                String city = "";
                String region = "";
                // The size checks skip levels that have no data; for example, a province without
                // cities leaves city and region empty. options2Items and options3Items gain one
                // entry per province together, so testing options2Items' size also covers
                // options3Items.
                if (options1Items.size() > 0) province = options1Items.get(options1).getPickerViewText();
                if (options2Items.size() > 0 && options2Items.get(options1).size() > 0) city = options2Items.get(options1).get(options2);
                if (options2Items.size() > 0 && options3Items.get(options1).size() > 0 && options3Items.get(options1).get(options2).size() > 0) region = options3Items.get(options1).get(options2).get(options3);
                // The chosen names are copied into the fields that submitOrder sends, replacing
                // any values prefilled from the saved address.
                this.province = province;
                this.city = city;
                this.region = region;
                str = province + " " + city + " " + region;
                area_edit.setText(str);
            }).setSelectOptions(opt1, opt2, opt3)
                    .setSubmitColor(Color.parseColor("#FFEF4F31"))
                    .setCancelColor(Color.parseColor("#8C000000"))
                    .build();
            pvOptions.setPicker(options1Items, options2Items, options3Items);
            pvOptions.show();
        } catch (Exception ignored) {

        }
    }

    /**
     * 初始化市区数据
     */
    private void initJsonData() {
        String jsonData = ResourceUtils.readAssets2String("province.json");
        ArrayList<ProvinceBean> jsonBean = parseData(jsonData);//用Gson 转成实体
        options1Items = jsonBean;
        for (int i = 0; i < jsonBean.size(); i++) {
            ArrayList<String> provinceCity = new ArrayList<>();
            ArrayList<ArrayList<String>> cityAreas = new ArrayList<>();
            // Each city adds its name to the province's city list and its areas to the cityAreas
            // list at the same index, which keeps both lists aligned by j.
            for (int j = 0; j < jsonBean.get(i).getCityList().size(); j++) {
                String cityNAme = jsonBean.get(i).getCityList().get(j).getName();
                provinceCity.add(cityNAme);
                ArrayList<String> areas = new ArrayList<>();
                areas.addAll(jsonBean.get(i).getCityList().get(j).getArea());
                cityAreas.add(areas);
            }
            options2Items.add(provinceCity);
            options3Items.add(cityAreas);
            // The flag is set inside the loop, so an empty or unreadable asset leaves it false and
            // the next tap tries again.
            isLoaded = true;
        }
    }

    //把json字符串转换成list集合
    public ArrayList<ProvinceBean> parseData(String result) {
        ArrayList<ProvinceBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            for (int i = 0; i < data.length(); i++) {
                // Each array element is turned back into a JSON string and mapped to a
                // ProvinceBean with Gson. Any exception ends the loop and returns the provinces
                // parsed so far, so malformed input yields a shorter or empty list.
                String json = data.optJSONObject(i).toString();
                ProvinceBean entity = GsonUtils.fromJson(json, ProvinceBean.class);
                detail.add(entity);
            }
        } catch (Exception ignored) {

        }
        return detail;
    }

    /**
     * 提交
     */
    private void submitOrder() {
        final String receiver = name_edit.getText().toString();
        final String mobile = phone_edit.getText().toString();
        final String location = street_edit.getText().toString();
        // Checks run in form order and stop at the first empty field, each with its own toast.
        // Province is the only area field required, so city and region may be sent empty.
        if (BaseUtil.isEmpty(receiver)) {
            ToastUtils.showShort("请输入收货人姓名");
            return;
        }
        if (BaseUtil.isEmpty(mobile)) {
            ToastUtils.showShort("请输入手机号码");
            return;
        }
        if (BaseUtil.isEmpty(province)) {
            ToastUtils.showShort("请选择所在地区");
            return;
        }
        if (BaseUtil.isEmpty(location)) {
            ToastUtils.showShort("请输入详细地址");
            return;
        }
        Thread mThread = new Thread() {
            @Override
            public void run() {
                try {
                    // The form values were captured as finals on the main thread before this
                    // worker started.
                    ResultResponse resultResponse = AboutExchange.exchangeGift(giftId, receiver, mobile, province, city, region, location);
                    if (resultResponse.getStatus() == EnumResultStatus.SUCCESS) {
                        ToastUtils.showShort("订单提交成功");
                        // The half-second pause gives the success toast time to appear before
                        // readyGoThenKill switches to RedeemRecordActivity.
                        sleep(500);
                        GoodsOrderActivity.this.readyGoThenKill(RedeemRecordActivity.class);
                    } else {
                        ToastUtils.showShort(resultResponse.getStatus().getLabel());
                    }
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        };
        mThread.start();
    }

    private void initEvent() {
        LiveEventBus.get("GoodsOrderActivity", BaseMsgData.class).observe(this, msgData -> {
            // Events with any other message id are ignored.
            if (msgData.getMsgId() == 1) initAddress();
        });
    }
}
