/*
 * Shows one redeemable gift, fetched by the id in the "pointGiftId" extra, and routes the redeem
 * button to the order screen or the login screen. getInfo runs the request on a worker thread,
 * stores the result in giftInfo and posts an event on the "GoodsDetailActivity" key. The observer
 * set up in initEvent receives that event and fills the views through initGiftDetail. initEvent
 * runs before getInfo, so the observer is registered before the fetch starts.
 */
package com.example.parentfriends.activity.integral;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.parentfriends.R;
import com.example.parentfriends.activity.BaseActivity;
import com.example.parentfriends.activity.user.MeLoginActivity;
import com.example.parentfriends.apiClient.AboutExchange;
import com.example.parentfriends.base.Constant;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.example.parentfriends.bean.result.RespGiftDetail;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.SizeUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 * 商品详情
 */
public class GoodsDetailActivity extends BaseActivity {

    private ImageView goods_img;
    private TextView goods_title;
    private TextView goods_integral;
    private TextView goods_brand;
    private TextView goods_price;
    private TextView detail_desc;
    private TextView submit_btn;

    // 数据
    private RespGiftDetail giftInfo = new RespGiftDetail();
    // 当前的Id
    private long pointGiftId;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_goods_detail);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());

        goods_img = findViewById(R.id.goods_img);
        goods_title = findViewById(R.id.goods_title);
        goods_integral = findViewById(R.id.goods_integral);
        goods_brand = findViewById(R.id.goods_brand);
        goods_price = findViewById(R.id.goods_price);
        detail_desc = findViewById(R.id.detail_desc);
        submit_btn = findViewById(R.id.submit_btn);
    }

    @Override
    protected void initData() {
        Bundle bundle = this.getIntent().getExtras();
        // A missing id defaults to 0 and is still sent to the server.
        pointGiftId = bundle.getLong("pointGiftId", 0);
        initEvent();
        getInfo();
    }

    private void initGiftDetail() {
        try {
            Glide.with(this)
                    .load(giftInfo.getImgUrl())
                    .error(R.drawable.icon_errimg).fallback(R.drawable.icon_errimg)
                    .apply(new RequestOptions()
                            .transform(new CenterInside(), new RoundedCorners(SizeUtil.dp2px(2.0F))))
                    .into(goods_img);
            goods_title.setText(giftInfo.getGiftName());
            // For example, a cost of 200 displays as "200 积分" and an original price of 59.9 as
            // "市场价：59.9元".
            goods_integral.setText(giftInfo.getPointCost() + " 积分");
            goods_brand.setText("品牌：" + giftInfo.getGiftBrand());
            goods_price.setText("市场价：" + giftInfo.getOriginalPrice() + "元");
            detail_desc.setText(giftInfo.getGiftDesc());
            // The listener is attached only once data has arrived, so the button does nothing
            // before the load completes.
            submit_btn.setOnClickListener(v -> {
                // A tap within 500 ms of the previous one does nothing. Otherwise a logged-in user
                // gets the order page, anyone else the login page with entrance 1.
                if (!isFastClick()) return;
                if (Constant.userConfig.isLogin()) {
                    // These keys are the ones GoodsOrderActivity.initData reads. The gift id comes
                    // from this screen's extra, not from the response.
                    Bundle bundle = new Bundle();
                    bundle.putLong("giftId", pointGiftId);
                    bundle.putString("giftName", giftInfo.getGiftName());
                    bundle.putString("giftImg", giftInfo.getImgUrl());
                    bundle.putInt("giftCost", giftInfo.getPointCost());
                    readyGo(GoodsOrderActivity.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("entrance", 1);
                    readyGo(MeLoginActivity.class, bundle);
                }
            });
        } catch (Exception e) {
            BaseUtil.loge("异常了--->" + e.toString());
        }
    }

    private void getInfo() {
        Thread mThread = new Thread() {
            @Override
            public void run() {
                try {
                    RespGiftDetail resultResponse = AboutExchange.getGiftsDetail(pointGiftId);
                    // On any other status, the status label is shown as a toast and the views keep
                    // their layout defaults.
                    if (resultResponse.getStatus() == EnumResultStatus.SUCCESS) {
                        GoodsDetailActivity.this.giftInfo = resultResponse;
                        // The event carries no payload of its own. The key string must match the
                        // one observed in initEvent, and the shared giftInfo is assigned before
                        // posting so the observer reads the new data.
                        BaseMsgData baseMsgData = new BaseMsgData();
                        LiveEventBus.get("GoodsDetailActivity").post(baseMsgData);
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
        // The observer is bound to this activity's lifecycle and runs on the main thread, which is
        // why the views are filled here and not in the worker thread.
        LiveEventBus.get("GoodsDetailActivity", BaseMsgData.class).observe(this, msgData -> {
            initGiftDetail();
        });
    }

}
