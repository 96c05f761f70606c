/*
 * End-to-end checks of the orders list, order details and pay screens against the server. Each
 * test first sets server state through call (submit creates orders, move advances them), then
 * builds the screens, acts on them, and checks both the views and the server copy (serverOrder). A
 * list row is tapped to capture the intent it starts, and that intent is started explicitly, so a
 * test can reopen a stale intent later. Result codes are passed back by hand with receiveResult.
 */
package com.velmelio.WQTaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velmelio.binliandishi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class OrdersTest extends AppTest {

    /**
     * Creates an order with a fixed start, coordinates, city and cargo (文件, 2kg, 小件); only the
     * destination varies, so rows can be told apart. Returns data.order_id.
     */
    private static String submit(String uid, String end) {
        return call("users/userSubmitOrder", "uid", uid, "addr_start", "体育西路", "addr_end", end,
                "lonlat_start", "113.3260,23.1375", "lonlat_end", "113.3400,23.1500", "city", "广州市",
                "subscribe_time", "", "tip", "0", "voice", "", "pro_type", "1", "member_id", "",
                "huo_type", "文件", "huo_weight", "2kg", "huo_size", "小件")
                .getAsJsonObject("data").get("order_id").getAsString();
    }

    /**
     * Applies each status in the given order and asserts code 200 for every step, so a refused
     * transition fails at that step. The sequence "1", "3", "4" brings an order to the state whose
     * row reads 待支付.
     */
    private static void move(String orderId, String... statuses) {
        for (String s : statuses) assertEquals(200, call("driver/setOrderStatus", "order_id", orderId, "status", s).get("code").getAsInt());
    }

    private static JsonObject serverOrder(String uid, int index) {
        return call("users/getMineOrder", "uid", uid, "p", "1").getAsJsonArray("data").get(index).getAsJsonObject();
    }

    /**
     * Gives -1 while the list has no adapter, so a waitFor on a row count cannot match before the
     * first load.
     */
    private static int count(Activity a, int listId) {
        ListView list = a.findViewById(listId);
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /**
     * Builds a fresh row view from the adapter instead of reading on-screen children, so rows
     * outside the visible area, such as row 10, can be read.
     */
    private static String text(Activity a, int listId, int row, int viewId) {
        ListView list = a.findViewById(listId);
        View v = list.getAdapter().getView(row, null, list);
        return ((TextView) v.findViewById(viewId)).getText().toString();
    }

    /** A finger drag on the refresh layout: down, past the slop, on by dy, up. */
    static void drag(View layout, float dy) {
        long t = SystemClock.uptimeMillis();
        // The start point depends on the direction so the finger stays in the same band: dy = -300
        // runs from 350 to 50, and dy = 300 runs from 50 to 350.
        float x = 100, y = dy > 0 ? 50 : 350;
        float step = Math.signum(dy) * 20;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + step, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /**
     * Clicks the row with row as both position and id, then returns and consumes the activity the
     * click started, or null if it started none.
     */
    private static Intent tap(MineOrderActivity list, int row) {
        ListView lv = list.findViewById(R.id.xListView);
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        return shadowOf(list).getNextStartedActivity();
    }

    /**
     * Create alone installs one adapter and resuming installs another. The second wait makes the
     * asserts read the adapter set after resume, not the one from create.
     */
    private MineOrderActivity orders() {
        ActivityController<MineOrderActivity> c = Robolectric.buildActivity(MineOrderActivity.class).create();
        ListView lv = c.get().findViewById(R.id.xListView);
        waitFor(() -> lv.getAdapter() != null);
        Adapter first = lv.getAdapter();
        c.start().postCreate(null).resume().visible();
        waitFor(() -> lv.getAdapter() != first);
        return c.get();
    }

    @Test
    public void myOrdersShowStatusAndCargoRefreshAndLoadMore() {
        String uid = signedIn();
        // Ten cancelled orders plus an eleventh at status 4 make eleven: one more than the ten
        // rows of the first page, so load-more has exactly one row to add.
        for (int i = 1; i <= 10; i++) {
            String id = submit(uid, "终点" + i);
            assertEquals(200, call("users/cancelOrder", "order_id", id).get("code").getAsInt());
        }
        move(submit(uid, "终点11"), "1", "3", "4");

        MineOrderActivity list = orders();
        assertEquals(10, count(list, R.id.xListView));
        // The list is newest first: the eleventh order is row 0 and reads 待支付, while cancelled
        // rows read 被删除或无效.
        assertEquals("待支付", text(list, R.id.xListView, 0, R.id.txt_itemmod_whetherfinish));
        assertEquals("终点11", text(list, R.id.xListView, 0, R.id.txt_itemmod_address));
        assertEquals("带货类型：文件", text(list, R.id.xListView, 0, R.id.huo1));
        assertEquals("带货重量：2kg", text(list, R.id.xListView, 0, R.id.huo2));
        assertEquals("带货尺寸：小件", text(list, R.id.xListView, 0, R.id.huo3));
        assertEquals("被删除或无效", text(list, R.id.xListView, 1, R.id.txt_itemmod_whetherfinish));

        View srl = list.findViewById(R.id.srl_layout);
        ListView lv = list.findViewById(R.id.xListView);
        // At the last row, dragging up (dy = -300) loads the next page, which appends the oldest
        // order, 终点1, as row 10. The later call lets the scroll apply before the gesture.
        lv.setSelection(9);
        later(100);
        drag(srl, -300);
        later(2000);
        waitFor(() -> count(list, R.id.xListView) == 11);
        assertEquals("终点11", text(list, R.id.xListView, 0, R.id.txt_itemmod_address));
        assertEquals("终点1", text(list, R.id.xListView, 10, R.id.txt_itemmod_address));

        lv.setSelection(0);
        later(100);
        // At the top, dragging down refreshes the list, which drops it back to the ten rows of
        // page 1.
        drag(srl, 300);
        later(2000);
        waitFor(() -> count(list, R.id.xListView) == 10);
        assertEquals("终点11", text(list, R.id.xListView, 0, R.id.txt_itemmod_address));
        // A second load-more after the refresh must reach eleven rows again, which checks that
        // paging restarts after a refresh.
        lv.setSelection(9);
        later(100);
        drag(srl, -300);
        later(2000);
        waitFor(() -> count(list, R.id.xListView) == 11);
    }

    @Test
    public void orderDetailsCommentCollectRefundCancelAndPay() {
        String uid = signedIn();
        // An order brought to status 4 and then paid in cash through the server, so its details
        // show the paid state: refund offered, pay button gone.
        String paid = submit(uid, "天河城");
        move(paid, "1", "3", "4");
        call("users/payCash", "order_id", paid);

        MineOrderActivity list = orders();
        Intent paidIntent = tap(list, 0);
        OrderdetialsActivity details = start(OrderdetialsActivity.class, paidIntent);
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_send).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.btn_odd_topay).getVisibility());
        ((RatingBar) details.findViewById(R.id.rb_grade)).setRating(4);
        ((EditText) details.findViewById(R.id.et_conment)).setText("司机很好");
        // Success shows as the button text turning to 已评价. After that the button is unclickable,
        // the comment field has no key listener, rb_grade2 shows the rating, and the server holds
        // the text.
        details.findViewById(R.id.tv_submit_comment).performClick();
        TextView submitted = details.findViewById(R.id.tv_submit_comment);
        waitFor(() -> "已评价".equals(submitted.getText().toString()));
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertFalse(submitted.isClickable());
        assertNull(((EditText) details.findViewById(R.id.et_conment)).getKeyListener());
        assertEquals(4f, ((RatingBar) details.findViewById(R.id.rb_grade2)).getRating(), 0.01);
        assertEquals("司机很好", serverOrder(uid, 0).get("content").getAsString());

        details.findViewById(R.id.lLay_odd_collect).performClick();
        waitFor(() -> shadowOf(((ImageView) details.findViewById(R.id.iv_collect)).getDrawable())
                .getCreatedFromResId() == R.drawable.collect);
        // A direct addCollectCar for the same driver then returns 300, not 200. The test takes
        // this as proof that the tap stored the collect.
        assertEquals(300, call("users/addCollectCar", "uid", uid, "did",
                serverOrder(uid, 0).get("did").getAsString()).get("code").getAsInt());

        details.findViewById(R.id.tv_send).performClick();
        waitFor(details::isFinishing);
        assertEquals("申请退款成功", ShadowToast.getTextOfLatestToast());
        assertEquals("-2", serverOrder(uid, 0).get("status").getAsString());
        // Reopening the same, now stale, intent and refunding again is refused because the status
        // is -2, so a different toast appears and the screen stays open.
        OrderdetialsActivity stale = start(OrderdetialsActivity.class, paidIntent);
        stale.findViewById(R.id.tv_send).performClick();
        waitFor(() -> "该订单当前不能退款".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(stale.isFinishing());

        submit(uid, "珠江新城");
        MineOrderActivity shown = orders();
        // The new order is now row 0, which moves the commented order to row 1. Reopened, that
        // order shows the stored comment with the rating bar hidden.
        OrderdetialsActivity reopened = start(OrderdetialsActivity.class, tap(shown, 1));
        assertEquals("已评价", ((TextView) reopened.findViewById(R.id.tv_submit_comment)).getText().toString());
        assertEquals(View.GONE, reopened.findViewById(R.id.rb_grade).getVisibility());
        assertEquals("司机很好", ((EditText) reopened.findViewById(R.id.et_conment)).getText().toString());

        // Row 0 is the fresh order that no driver has moved, so its button offers 取消订单 instead of
        // payment.
        Intent toCancel = tap(shown, 0);
        OrderdetialsActivity cancel = start(OrderdetialsActivity.class, toCancel);
        TextView button = cancel.findViewById(R.id.btn_odd_topay);
        assertEquals("取消订单", button.getText().toString());
        button.performClick();
        waitFor(cancel::isFinishing);
        // Cancelling finishes with result 1113. Handing that result to the list must reload it,
        // which shows as row 0 turning to 被删除或无效.
        assertEquals(1113, shadowOf(cancel).getResultCode());
        shadowOf(shown).receiveResult(toCancel, 1113, null);
        waitFor(() -> "被删除或无效".equals(text(shown, R.id.xListView, 0, R.id.txt_itemmod_whetherfinish)));
        assertEquals("-1", serverOrder(uid, 0).get("status").getAsString());

        // A third order at status 4: its button reads 去支付 and opens ToPayActivity with the
        // server's order_sn as an extra.
        move(submit(uid, "客村"), "1", "3", "4");
        OrderdetialsActivity toPay = start(OrderdetialsActivity.class, tap(orders(), 0));
        assertEquals("去支付", ((TextView) toPay.findViewById(R.id.btn_odd_topay)).getText().toString());
        toPay.findViewById(R.id.btn_odd_topay).performClick();
        Intent pay = shadowOf(toPay).getNextStartedActivity();
        assertEquals(ToPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(serverOrder(uid, 0).get("order_sn").getAsString(), pay.getStringExtra("order_sn"));
    }

    @Test
    public void payByBalanceWhileAlipayAndWechatStayUnpaid() {
        String uid = signedIn();
        // The server copy is read before any screen acts; it supplies the amount and the order_sn
        // the pay screen is checked against.
        move(submit(uid, "天河城"), "1", "3", "4");
        JsonObject order = serverOrder(uid, 0);
        MineOrderActivity list = orders();
        OrderdetialsActivity details = start(OrderdetialsActivity.class, tap(list, 0));
        details.findViewById(R.id.btn_odd_topay).performClick();
        Intent payIntent = shadowOf(details).getNextStartedActivity();
        ToPayActivity pay = start(ToPayActivity.class, payIntent);
        assertEquals("付款金额:" + order.get("order_amount_total").getAsString(),
                ((TextView) pay.findViewById(R.id.tv_order_amount)).getText().toString());

        pay.findViewById(R.id.raDio_topay_alipay).performClick();
        pay.findViewById(R.id.btn_topay_pay).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());

        // Cleared first so the wait only matches the request sent by this click.
        WXAPIFactory.lastReq = null;
        pay.findViewById(R.id.raDio_topay_wx).performClick();
        pay.findViewById(R.id.btn_topay_pay).performClick();
        waitFor(() -> WXAPIFactory.lastReq != null);
        PayReq req = (PayReq) WXAPIFactory.lastReq;
        // prepayId is "wx" plus the order_sn, and the sign is 32 characters. Sending the request
        // leaves the server status at 4.
        assertEquals("wx" + order.get("order_sn").getAsString(), req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals(32, req.sign.length());
        assertFalse(pay.isFinishing());
        assertEquals("4", serverOrder(uid, 0).get("status").getAsString());

        // Paying from balance finishes with 1113 and sets status 5. Passing 1113 to the details
        // screen makes it finish with the same code, so the result travels back along the chain.
        pay.findViewById(R.id.raDio_topay_balance).performClick();
        pay.findViewById(R.id.btn_topay_pay).performClick();
        waitFor(pay::isFinishing);
        assertEquals(1113, shadowOf(pay).getResultCode());
        assertEquals("5", serverOrder(uid, 0).get("status").getAsString());
        shadowOf(details).receiveResult(payIntent, 1113, null);
        assertTrue(details.isFinishing());
        assertEquals(1113, shadowOf(details).getResultCode());

        // The old pay intent is reopened after payment. Alipay and WeChat answer 该订单当前无需支付,
        // balance answers 该订单当前不能支付, and nothing closes. Toasts are reset each round so the second
        // radio's wait cannot match the first round's toast.
        ToPayActivity stale = start(ToPayActivity.class, payIntent);
        for (int radio : new int[]{R.id.raDio_topay_alipay, R.id.raDio_topay_wx}) {
            ShadowToast.reset();
            stale.findViewById(radio).performClick();
            stale.findViewById(R.id.btn_topay_pay).performClick();
            waitFor(() -> "该订单当前无需支付".equals(ShadowToast.getTextOfLatestToast()));
        }
        stale.findViewById(R.id.raDio_topay_balance).performClick();
        stale.findViewById(R.id.btn_topay_pay).performClick();
        waitFor(() -> "该订单当前不能支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(stale.isFinishing());
    }
}
