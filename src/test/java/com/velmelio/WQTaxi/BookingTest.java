/*
 * Drives the taxi order flow through Robolectric, from the booking form to the waiting screen,
 * with countdown, cancelling, expiry and a driver's acceptance. Tests submit the form, open
 * OrderActivity with a strict follow, and check its countdown text and dialogs. They read the
 * order's state back from the server with current and status. The looper clock is advanced with
 * later to cross the countdown without real waiting.
 */
package com.velmelio.WQTaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velmelio.binliandishi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

public class BookingTest extends AppTest {

    @Test
    public void bookingFormNeedsADestinationThenTheOrderCountsDown() {
        String uid = signedIn();
        TaxiBookingActivity booking = start(TaxiBookingActivity.class, new Intent().putExtra("latitude_start", 23.1375)
                .putExtra("longitude_start", 113.3260).putExtra("addr_start", "广州市天河区体育西路"));
        // With no destination chosen, submitting only shows a toast and starts no activity.
        booking.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择目的地", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(booking).getNextStartedActivity());

        booking.findViewById(R.id.ll_end_addr).performClick();
        SelectAddressActivity select = follow(booking, SelectAddressActivity.class);
        ListView places = select.findViewById(R.id.lv_address);
        waitFor(() -> places.getAdapter() != null && places.getAdapter().getCount() > 2);
        // The third nearby place's name is taken from the adapter item, so the later checks need
        // no fixed name.
        String picked = ((PoiInfo) places.getAdapter().getItem(2)).name;
        places.performItemClick(null, 2, 2);
        returnTo(booking, select);
        ((EditText) booking.findViewById(R.id.et_tip)).setText("5");
        booking.findViewById(R.id.btn_submit).performClick();
        OrderActivity order = follow(booking, OrderActivity.class);
        assertEquals("广州市天河区体育西路", text(order, R.id.txt_od_minelocation));
        assertEquals(picked, text(order, R.id.txt_gotowhere));
        // The countdown should read 170 to 189 seconds at first. After 60 s of looper time it must
        // read 110 to 129, so it is about 180 s less the time already spent.
        waitFor(() -> text(order, R.id.txt_downtime).matches("1[78]\\d"));
        JsonObject placed = current(uid);
        assertEquals(picked, placed.get("addr_end").getAsString());
        // The tip typed as "5" is stored by the server as "5.00".
        assertEquals("5.00", placed.get("tip").getAsString());
        later(60000);
        assertTrue(text(order, R.id.txt_downtime).matches("1[12]\\d"));

        order.findViewById(R.id.btn_reorder).performClick();
        assertEquals("订单已发送，请耐心等待！", ShadowToast.getTextOfLatestToast());
        // A second order screen with the same intent is refused by the server while the first
        // order is still open, and its countdown stays empty.
        OrderActivity again = start(OrderActivity.class, order.getIntent());
        waitFor(() -> "您有订单未处理，不能继续下单。".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(again, R.id.txt_downtime));

        order.findViewById(R.id.btn_od_cancle).performClick();
        waitFor(order::isFinishing);
        assertEquals("订单已取消", text(order, R.id.txt_downtime));
        // Cancelling finishes the screen and sets the server status to "-1".
        assertEquals("-1", current(uid).get("status").getAsString());
    }

    @Test
    public void noCarNearAFarStartAndChoosingAnotherAddressReturns3333() {
        String uid = signedIn();
        // Far from the server's cars, no order is created, so status returns "" for the empty
        // list.
        TaxiBookingActivity booking = booking(39.9087, 116.3975);
        OrderActivity order = follow(booking, OrderActivity.class);
        waitFor(() -> "您的附近没有车辆。".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(order, R.id.txt_downtime));
        assertEquals("", status(uid));

        order.findViewById(R.id.btn_select_addr).performClick();
        // Confirming "choose another address" in the dialog finishes with 3333, and the booking
        // form then finishes too with a non-null result intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay).performClick();
        assertTrue(order.isFinishing());
        assertEquals(3333, shadowOf(order).getResultCode());
        returnTo(booking, order);
        assertTrue(booking.isFinishing());
        assertNotNull(shadowOf(booking).getResultIntent());
    }

    @Test
    public void backChoosingAnotherAddressAndExpiryCancelTheOrder() {
        String uid = signedIn();
        OrderActivity byBack = follow(booking(23.1375, 113.3260), OrderActivity.class);
        waitFor(() -> !text(byBack, R.id.txt_downtime).isEmpty());
        // Going back from a live order cancels it on the server, which the test awaits.
        byBack.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(byBack.isFinishing());
        waitFor(() -> "-1".equals(status(uid)));

        OrderActivity byDialog = follow(booking(23.1375, 113.3260), OrderActivity.class);
        waitFor(() -> !text(byDialog, R.id.txt_downtime).isEmpty());
        byDialog.findViewById(R.id.btn_select_addr).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first dialog button only closes the dialog; the order goes on until the dialog is
        // reopened and the other button is used.
        dialog.findViewById(R.id.btn_iknow).performClick();
        assertFalse(dialog.isShowing());
        byDialog.findViewById(R.id.btn_select_addr).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay).performClick();
        waitFor(byDialog::isFinishing);
        assertEquals("-1", status(uid));

        OrderActivity expired = follow(booking(23.1375, 113.3260), OrderActivity.class);
        waitFor(() -> !text(expired, R.id.txt_downtime).isEmpty());
        // 179 s is just short of the countdown's end, so the order is still "0". Two more seconds
        // make 181 s, which expires and cancels it.
        later(179000);
        assertEquals("0", status(uid));
        later(2000);
        waitFor(expired::isFinishing);
        assertEquals("-1", status(uid));
    }

    @Test
    public void acceptedOrderPushShowsTheDriverAndConfirmReturns3333() {
        String uid = signedIn();
        TaxiBookingActivity booking = booking(23.1375, 113.3260);
        OrderActivity order = follow(booking, OrderActivity.class);
        waitFor(() -> !text(order, R.id.txt_downtime).isEmpty());
        JsonObject placed = current(uid);
        // Marks the order accepted on the server first, so the app's reload after the push finds
        // the driver details.
        call("driver/setOrderStatus", "order_id", placed.get("order_id").getAsString(), "status", "1");

        // Feeds a fake push to the receiver. The "type" field is itself a JSON string holding
        // status "1".
        new TestReciever().onReceive(app, new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"txt\":\"司机已接单\",\"type\":\"{\\\"status\\\":\\\"1\\\"}\"}"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(placed.get("driver_name").getAsString(), text(dialog, R.id.tv_driver_name));
        assertEquals("订单编号：" + placed.get("order_sn").getAsString(), text(dialog, R.id.tv_order_id));
        assertEquals("车牌号码：" + placed.get("car_code").getAsString(), text(dialog, R.id.tv_license_plate));

        dialog.findViewById(R.id.tv_confirm).performClick();
        waitFor(order::isFinishing);
        assertFalse(dialog.isShowing());
        assertEquals("2", status(uid));
        assertEquals(3333, shadowOf(order).getResultCode());
        returnTo(booking, order);
        assertTrue(booking.isFinishing());
        assertEquals(3333, shadowOf(booking).getResultCode());
        // Unlike choosing another address, a confirmed order ends the booking form with 3333 and
        // no result intent.
        assertNull(shadowOf(booking).getResultIntent());
        // An accepted order is not expired by the countdown; its status stays "2".
        later(180000);
        assertEquals("2", status(uid));
    }

    /** The booking form as the map opens it (start and end), submitted. */
    private static TaxiBookingActivity booking(double lat, double lon) {
        // Presets both start and end, so submitting goes straight to the order screen.
        TaxiBookingActivity booking = start(TaxiBookingActivity.class, new Intent()
                .putExtra("latitude_start", lat).putExtra("longitude_start", lon).putExtra("addr_start", "起点")
                .putExtra("latitude_end", 23.1215).putExtra("longitude_end", 113.3268).putExtra("addr_end", "珠江新城"));
        booking.findViewById(R.id.btn_submit).performClick();
        return booking;
    }

    private static JsonObject current(String uid) {
        // Reads the first order on page 1. Callers need at least one order to exist, and the tests
        // rely on the first entry being the newest.
        return call("users/getOrder", "uid", uid, "p", "1").getAsJsonArray("data").get(0).getAsJsonObject();
    }

    private static String status(String uid) {
        JsonArray data = call("users/getOrder", "uid", uid, "p", "1").getAsJsonArray("data");
        return data.size() == 0 ? "" : data.get(0).getAsJsonObject().get("status").getAsString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Unlike AddressTest's version, this requires the very next started activity to be of the
     * given type.
     */
    private static <T extends Activity> T follow(Activity caller, Class<T> type) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }
}
