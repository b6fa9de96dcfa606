/*
 * Covers the points mall: the gift list with paging, the rules link, the gift detail, placing an
 * order, and the redemption records. Tests write seed data into the server's store while holding
 * its lock. After the app acts, they assert on both the screens and the store. Shared helpers from
 * FavoritesTest open screens, tap views and read texts in rows. openMall waits for the six seeded
 * gifts. orderGift1 goes from gift 1's detail to the order form. submit checks that a refused
 * order stays in front with the expected toast.
 */
package com.example.parentfriends;

import static com.example.parentfriends.FavoritesTest.adapter;
import static com.example.parentfriends.FavoritesTest.device;
import static com.example.parentfriends.FavoritesTest.find;
import static com.example.parentfriends.FavoritesTest.fromMe;
import static com.example.parentfriends.FavoritesTest.loggedIn;
import static com.example.parentfriends.FavoritesTest.row;
import static com.example.parentfriends.FavoritesTest.tap;
import static com.example.parentfriends.FavoritesTest.textIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.example.parentfriends.activity.h5.H5Activity;
import com.example.parentfriends.activity.integral.GoodsDetailActivity;
import com.example.parentfriends.activity.integral.GoodsOrderActivity;
import com.example.parentfriends.activity.integral.RedeemActivity;
import com.example.parentfriends.activity.integral.RedeemRecordActivity;
import com.example.parentfriends.activity.user.MeLoginActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.Store;

/** Jobs #102–#106, the points mall. The seed has six gifts; user 1 has 500 points. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {

    /** #102: from "我的", gifts 20 a page, the next page on load-more, then no more. */
    @Test
    public void browseGifts() throws Exception {
        AppHost.start();
        device();
        synchronized (AppHost.server.store) {
            // Adds 20 gifts, ids 101 to 120, to the six seeded ones, making 26. The first page
            // holds 20, the second the remaining 6, and the third is empty.
            for (long id = 101; id <= 120; id++) {
                Store.Gift g = new Store.Gift();
                g.id = id;
                g.name = "礼品" + id;
                g.brand = "品牌" + id;
                g.cost = 100;
                AppHost.server.store.gifts.put(id, g);
            }
        }
        RedeemActivity mall = fromMe(R.id.item_integral, RedeemActivity.class);
        // Until the first load-more, exactly one page of 20 rows is shown.
        AppHost.until(() -> adapter(mall).getData().size() == 20, 10000);
        View first = row(mall, 0);
        assertEquals("儿童绘本套装", textIn(first, R.id.item_title));
        assertEquals("品牌：小书房", textIn(first, R.id.item_brand));
        assertEquals("300 积分", textIn(first, R.id.item_integral));
        // The price text starts with a space, and the assertion keeps it.
        assertEquals(" 市场价：98元", textIn(first, R.id.item_price));
        SmartRefreshLayout refresh = mall.findViewById(R.id.refreshLayout);
        // autoLoadMore returns true when it starts a load.
        assertTrue(refresh.autoLoadMore());
        // The second page adds the last 6 gifts: 20 + 6 = 26.
        AppHost.until(() -> adapter(mall).getData().size() == 26, 10000);
        AppHost.run(1000);
        assertTrue(refresh.autoLoadMore());
        // Gives the empty third page time to load; the count must still be 26 afterwards.
        AppHost.run(3000);
        // the empty third page ended the paging: a further pull loads nothing
        assertEquals(26, adapter(mall).getData().size());
        // Once paging has ended, autoLoadMore starts nothing and returns false.
        assertFalse(refresh.autoLoadMore());
    }

    /** #103: the footer's rules link opens the rules page. */
    @Test
    public void readRules() throws Exception {
        RedeemActivity mall = openMall();
        // The rules link sits in the adapter's footer, not in a row.
        tap(adapter(mall).getFooterLayout().findViewById(R.id.tv_redeem_rule));
        H5Activity page = AppHost.waitFor(H5Activity.class);
        assertEquals("https://res.appsite.example/h5_page/integralMechanism.html", ((WebView) page.findViewById(R.id.mainWeb)).getUrl());
    }

    /** #104: a gift opens its detail from the stand-in; redeeming it asks a logged-out user to log in. */
    @Test
    public void viewGift() throws Exception {
        RedeemActivity mall = openMall();
        // Row 1 is the second seeded gift.
        tap(row(mall, 1));
        GoodsDetailActivity detail = AppHost.waitFor(GoodsDetailActivity.class);
        AppHost.until(() -> "护眼台灯".equals(textIn(detail.getWindow().getDecorView(), R.id.goods_title)), 10000);
        View v = detail.getWindow().getDecorView();
        assertEquals("800 积分", textIn(v, R.id.goods_integral));
        assertEquals("品牌：亮眼", textIn(v, R.id.goods_brand));
        assertEquals("市场价：199元", textIn(v, R.id.goods_price));
        assertEquals("无频闪，三档调光。", textIn(v, R.id.detail_desc));
        tap(detail.findViewById(R.id.submit_btn));
        // Logged out, the redeem button opens the login screen with entrance 1 instead of the
        // order form.
        assertEquals(1, AppHost.waitFor(MeLoginActivity.class).getIntent().getIntExtra("entrance", 0));
    }

    /**
     * #105: each empty field refused in turn, the area from the picker, the order placed and paid
     * at the stand-in; a second order comes prefilled with that address and is refused for points.
     */
    @Test
    public void redeemGift() throws Exception {
        AppHost.start();
        loggedIn(1);
        GoodsOrderActivity order = orderGift1();
        // Gift 1 costs 300 points, and the form shows that cost.
        assertEquals("消费积分：300", textIn(order.getWindow().getDecorView(), R.id.integral_txt));
        // Fields are filled one at a time in this order: name, phone, area, street. Each submit
        // before the last must refuse with the toast for the first empty field.
        submit(order, "请输入收货人姓名");
        edit(order, R.id.name_edit).setText("王小雨");
        submit(order, "请输入手机号码");
        edit(order, R.id.phone_edit).setText("13800138000");
        submit(order, "请选择所在地区");
        tap(order.findViewById(R.id.area_edit));
        ViewGroup content = order.findViewById(android.R.id.content);
        ((NumberPicker) first(content, NumberPicker.class)).setValue(1);
        tap(find(content, "确定"));
        assertEquals("广东省 广州市 天河区", edit(order, R.id.area_edit).getText().toString());
        submit(order, "请输入详细地址");
        edit(order, R.id.street_edit).setText("天河路1号");
        tap(order.findViewById(R.id.submit_btn));
        // A placed order leads to the records screen with a success toast.
        AppHost.waitFor(RedeemRecordActivity.class);
        assertEquals("订单提交成功", AppHost.toast());
        Store store = AppHost.server.store;
        List<Store.Order> orders = store.ordersOf(1);
        assertEquals(1, orders.size());
        assertEquals("天河路1号", orders.get(0).address.location);
        assertEquals("广州市", orders.get(0).address.city);
        // 500 points minus the 300 the gift costs leaves 200.
        assertEquals(200, store.users.get(1L).points);

        // A second order for gift 1: 200 points are fewer than 300, so it must be refused.
        GoodsOrderActivity again = orderGift1();
        // The form fills itself later with the last order's address, so the test polls for the
        // name.
        AppHost.until(() -> "王小雨".equals(edit(again, R.id.name_edit).getText().toString()), 10000);
        assertEquals("广东省 广州市 天河区", edit(again, R.id.area_edit).getText().toString());
        tap(again.findViewById(R.id.submit_btn));
        AppHost.until(() -> "您的积分余额不足".equals(AppHost.toast()), 10000);
        // The refused order leaves both the order count and the balance unchanged.
        assertEquals(1, store.ordersOf(1).size());
        assertEquals(200, store.users.get(1L).points);
    }

    /** #106: the records list each order with its serial and status. */
    @Test
    public void redemptionRecords() throws Exception {
        AppHost.start();
        loggedIn(1);
        synchronized (AppHost.server.store) {
            for (String status : new String[]{"COMPLETE", "SENDING"}) {
                Store.Order o = new Store.Order();
                // The id is the status length, 8 for COMPLETE and 7 for SENDING, so the two orders
                // get distinct ids.
                o.id = status.length();
                o.user = 1;
                o.gift = 1;
                o.cost = 300;
                o.serial = "EX" + status;
                o.status = status;
                // Inserting at index 0 puts the order added last, SENDING, first in the list. The
                // top row is therefore expected to show it.
                AppHost.server.store.orders.add(0, o);
            }
        }
        // Opens the mall directly with no intent, since the records button is on that screen.
        RedeemActivity mall = AppHost.open(RedeemActivity.class, null);
        tap(mall.findViewById(R.id.btn_annal));
        RedeemRecordActivity records = AppHost.waitFor(RedeemRecordActivity.class);
        AppHost.until(() -> adapter(records).getData().size() == 2, 10000);
        View top = row(records, 0);
        // The serial appears after a fixed prefix, and the status code is shown as a readable
        // label.
        assertEquals("订阅编号：EXSENDING", textIn(top, R.id.item_code));
        assertEquals("订单状态：配送中", textIn(top, R.id.item_state));
        assertEquals("儿童绘本套装", textIn(top, R.id.item_title));
        assertEquals("300 积分", textIn(top, R.id.item_integral));
        assertEquals("订单状态：已完成", textIn(row(records, 1), R.id.item_state));
    }

    private static RedeemActivity openMall() {
        AppHost.start();
        RedeemActivity mall = AppHost.open(RedeemActivity.class, null);
        // Returns only once the six seeded gifts are listed, so callers can tap rows right away.
        AppHost.until(() -> adapter(mall).getData().size() == 6, 10000);
        return mall;
    }

    /** The gift detail as the mall opens it, then its redeem button, tapped twice (the second too soon). */
    private static GoodsOrderActivity orderGift1() throws InterruptedException {
        Bundle extras = new Bundle();
        extras.putLong("pointGiftId", 1);
        GoodsDetailActivity detail = AppHost.open(GoodsDetailActivity.class, new Intent().putExtras(extras));
        AppHost.until(() -> "儿童绘本套装".equals(textIn(detail.getWindow().getDecorView(), R.id.goods_title)), 10000);
        View submit = detail.findViewById(R.id.submit_btn);
        // The 600 ms sleep lets the first click clear the fast-click guard. The tap right after it
        // falls inside the guard.
        Thread.sleep(600);
        submit.performClick();
        tap(submit);
        GoodsOrderActivity order = AppHost.waitFor(GoodsOrderActivity.class);
        // AppHost.stack holds references to the started activities. The user is logged in here, so
        // none of them may be the login screen.
        assertFalse("no login page", AppHost.stack.stream().anyMatch(c -> c.get() instanceof MeLoginActivity));
        assertEquals("儿童绘本套装", textIn(order.getWindow().getDecorView(), R.id.goods_name));
        return order;
    }

    private static void submit(Activity order, String refusal) throws InterruptedException {
        tap(order.findViewById(R.id.submit_btn));
        // The toast must carry the expected refusal, and the order form must stay in front.
        assertEquals(refusal, AppHost.toast());
        assertSame(order, AppHost.front());
    }

    private static EditText edit(Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * Depth-first search that returns root itself when it matches, otherwise the first match among
     * its children in order, or null if there is none.
     */
    private static View first(View root, Class<?> cls) {
        if (cls.isInstance(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = first(((ViewGroup) root).getChildAt(i), cls);
                if (v != null) return v;
            }
        }
        return null;
    }
}
