/*
 * Robolectric tests for MainActivity's Baidu map and the order panel over it. They send synthetic
 * touches placed through the map projection, set the location through the LocationManager shadow,
 * and call the app's endpoints to create orders and change their status. After changing an order
 * on the endpoint, a test triggers a refresh with either a com.dialogshow broadcast carrying a
 * mark extra or a pause-resume cycle, then polls the views until they show the change. FIX is the
 * position the screen is expected to use when at has set none.
 */
package com.velmelio.WQTaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.velmelio.binliandishi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MapTest extends AppTest {
    /**
     * Expected position when no device location was set: my-location is drawn here, the address
     * fields resolve near it, and HiGoTaxi LAT keeps its latitude.
     */
    private static final LatLng FIX = new LatLng(23.1375, 113.3260);

    @Test
    public void nearbyDriversAreMarkersATapOpensTheDriverAndNoneNearbyClearsThem() {
        signedIn();
        // The nearest driver is read from the endpoint first, so the expected name, plate, phone
        // and grade come from the same data the markers use.
        JsonObject driver = nearestDriver("23.1375", "113.3260");
        LatLng at = new LatLng(driver.get("lat").getAsDouble(), driver.get("lon").getAsDouble());
        MainActivity a = start(MainActivity.class);
        openInfo(a, at);
        // The info window is searched inside the map view, where it must appear once the marker is
        // tapped.
        assertEquals(driver.get("driver_name").getAsString(), text(a.mMapView, R.id.txt_dif_difname));
        assertEquals(driver.get("car_code").getAsString(), text(a.mMapView, R.id.txt_dif_cartcode));
        assertEquals(driver.get("mobile").getAsString(), text(a.mMapView, R.id.txt_dif_phonenum));
        a.mMapView.findViewById(R.id.lLay_dif_intent).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(PeopleInfoDetaileActivity.class.getName(), detail.getComponent().getClassName());
        PeopleInfoDetaileActivity d = start(PeopleInfoDetaileActivity.class, detail);
        View page = d.getWindow().getDecorView();
        assertEquals(driver.get("driver_name").getAsString(), text(page, R.id.txt_pid_name));
        assertEquals(driver.get("car_code").getAsString(), text(page, R.id.txt_pid_cartcode));
        // The grade is read as a float and compared with the rating bar within 0.01.
        assertEquals(driver.get("grade").getAsFloat(), ((RatingBar) d.findViewById(R.id.room_ratingbar)).getRating(), 0.01);

        tap(a, new LatLng(at.latitude - 0.003, at.longitude)); // empty map closes the info window
        assertNull(a.mMapView.findViewById(R.id.txt_dif_difname));
        // The device is moved far from every driver. After 8000 ms the marker must disappear: the
        // poll keeps tapping the old point and closes the window whenever it still opens, until a
        // tap shows nothing.
        at(39.9087, 116.3975);
        later(8000);
        waitFor(() -> {
            tap(a, at);
            boolean shown = a.mMapView.findViewById(R.id.txt_dif_difname) != null;
            if (shown) tap(a, new LatLng(at.latitude - 0.003, at.longitude));
            return !shown;
        });
    }

    @Test
    public void aDriverWhoseCoordinatesHaveMoreDecimalsOpensFromItsMarker() {
        signedIn();
        at(23.3921, 113.2990);
        JsonObject driver = nearestDriver("23.3921", "113.2990");
        MainActivity a = start(MainActivity.class);
        openInfo(a, new LatLng(driver.get("lat").getAsDouble(), driver.get("lon").getAsDouble()));
        assertEquals("赵师傅", text(a.mMapView, R.id.txt_dif_difname));
    }

    /**
     * Queries users/getDriverPosition with an empty pro_type and returns entry 0, which the tests
     * treat as the nearest driver.
     */
    private static JsonObject nearestDriver(String lat, String lon) {
        return call("users/getDriverPosition", "lat", lat, "lon", lon, "pro_type", "")
                .getAsJsonArray("data").get(0).getAsJsonObject();
    }

    /** Taps the marker at that point until its info window shows. */
    private static void openInfo(MainActivity a, LatLng at) {
        // The tap is repeated inside waitFor instead of sent once, so a tap that lands before the
        // marker is placed only costs a retry.
        waitFor(() -> {
            tap(a, at);
            return a.mMapView.findViewById(R.id.txt_dif_difname) != null;
        });
    }

    /**
     * After the iv button is clicked, the activity is fully destroyed, the device moves and 8000
     * ms pass. The stored LAT must still equal FIX's latitude, so no location may be saved after
     * destroy.
     */
    @Test
    public void theFixesStopWhenTheMapCloses() {
        signedIn();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.iv).performClick();
        settle();
        c.pause().stop().destroy();
        at(39.9087, 116.3975);
        later(8000);
        settle();
        // String.valueOf(23.1375) gives "23.1375", the exact text expected under LAT in HiGoTaxi.
        assertEquals(String.valueOf(FIX.latitude), app.getSharedPreferences("HiGoTaxi", 0).getString("LAT", ""));
    }

    /** The device's position from now on. */
    private void at(double latitude, double longitude) {
        // The permission is granted on the application shadow so any later check for it in the app
        // succeeds.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /**
     * The end field is selected first and follows the map centre. Tapping the start row fills
     * start from the current centre, and drags after that change only start. iv_my_position must
     * recentre on FIX within 1e-4 degrees and bring start back to the first address.
     */
    @Test
    public void movingTheMapFillsTheSelectedFrameAndMyPositionReturns() {
        signedIn();
        MainActivity a = start(MainActivity.class);
        View root = a.getWindow().getDecorView();
        waitFor(() -> "天河区体育西路".equals(text(root, R.id.tv_end_point)));
        assertTrue(myLocationDrawnAt(a, FIX));
        dragTo(a, new LatLng(23.1378, 113.3288));
        waitFor(() -> "天河区天河路".equals(text(root, R.id.tv_end_point)));
        a.findViewById(R.id.ll_start_layout).performClick();
        waitFor(() -> "天河区体育西路".equals(text(root, R.id.tv_start_point)));
        dragTo(a, new LatLng(23.1215, 113.3268));
        waitFor(() -> "天河区珠江东路".equals(text(root, R.id.tv_start_point)));
        // End keeps its last value while start is the selected field.
        assertEquals("天河区天河路", text(root, R.id.tv_end_point));

        a.findViewById(R.id.iv_my_position).performClick();
        LatLng c = centre(a);
        assertEquals(FIX.latitude, c.latitude, 1e-4);
        assertEquals(FIX.longitude, c.longitude, 1e-4);
        waitFor(() -> "天河区体育西路".equals(text(root, R.id.tv_start_point)));
    }

    /**
     * With taxiserver.version set before the start, an update dialog must show version 9.9. Its
     * btn_pay button must close the dialog and start a VIEW intent for a local http URL.
     */
    @Test
    public void anotherServerVersionOffersTheUpdate() {
        signedIn();
        System.setProperty("taxiserver.version", "9.9");
        try {
            MainActivity a = start(MainActivity.class);
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("版本号：9.9", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
            dialog.findViewById(R.id.btn_pay).performClick();
            assertTrue(!dialog.isShowing());
            Intent view = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertTrue(view.getDataString().startsWith("http://127.0.0.1:"));
        } finally {
            // The property is cleared in finally so a failed check cannot leave it set for later
            // tests.
            System.clearProperty("taxiserver.version");
        }
    }

    /**
     * Walks one order through its statuses. A new order shows the confirm buttons. Status 1 shows
     * the coming title, and confirming hides the panel until a resume. Status 3 hides the panel
     * and the booking row. Status 4 shows the pay dialog, and a repeated mark 4 broadcast must
     * refresh without opening it again.
     */
    @Test
    public void theCurrentOrderFollowsItsStatusesAndAsksToPayOnce() {
        String uid = signedIn();
        String order = order(uid);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        View panel = a.findViewById(R.id.ll_main_driver_info);
        View buttons = a.findViewById(R.id.ll_btn_layout);
        View booking = a.findViewById(R.id.ll_taxi_layout);
        View root = a.getWindow().getDecorView();
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        settle();
        assertEquals("您的订单已被接受，请确认订单", text(root, R.id.tv_title));
        assertEquals(View.VISIBLE, buttons.getVisibility());
        assertEquals("司机：李师傅", text(root, R.id.tv_driver_name));
        assertEquals("起始位置：天河区体育西路", text(root, R.id.tv_start_addr));
        // Confirming before the driver accepts must only raise the toast and keep the panel shown.
        a.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "司机尚未接单，请稍候".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, panel.getVisibility());

        call("driver/setOrderStatus", "order_id", order, "status", "1");
        // The status is changed on the endpoint first, and the mark 1 broadcast then asks the
        // screen to refresh.
        app.sendBroadcast(new Intent("com.dialogshow").putExtra("mark", "1"));
        waitFor(() -> "司机正来接您，请耐心等待".equals(text(root, R.id.tv_title)));
        a.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> panel.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv).getVisibility());
        // A pause and resume is the other refresh path: afterwards the panel is back for the
        // accepted order, but without the confirm buttons.
        c.pause().resume();
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, buttons.getVisibility());

        call("driver/setOrderStatus", "order_id", order, "status", "3");
        c.pause().resume();
        waitFor(() -> panel.getVisibility() == View.GONE && booking.getVisibility() == View.GONE);

        call("driver/setOrderStatus", "order_id", order, "status", "4");
        app.sendBroadcast(new Intent("com.dialogshow").putExtra("mark", "4"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, booking.getVisibility());
        pay.findViewById(R.id.btn_pay).performClick();
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderdetialsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(order, details.getStringExtra("order_id"));
        assertEquals("天河区体育西路", details.getStringExtra("start_addr"));
        pay.findViewById(R.id.btn_iknow).performClick();
        assertTrue(!pay.isShowing());
        booking.setVisibility(View.GONE); // shows when the next refresh has run
        // The repeated mark 4 broadcast must refresh the screen, yet the latest dialog must stay
        // the dismissed pay dialog.
        app.sendBroadcast(new Intent("com.dialogshow").putExtra("mark", "4"));
        waitFor(() -> booking.getVisibility() == View.VISIBLE);
        assertEquals(pay, ShadowDialog.getLatestDialog());
        assertTrue(!pay.isShowing());
    }

    /**
     * Uses three orders. The first is cancelled from the panel and must read -1. The second is
     * cancelled through users/cancelOrder, and the panel must go away on resume. The third is
     * moved to status 3, and its cancel must be refused with a toast, leaving status 3.
     */
    @Test
    public void theDriverPanelCancelsAndACancelledOrderLeavesIt() {
        String uid = signedIn();
        order(uid);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        View panel = a.findViewById(R.id.ll_main_driver_info);
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        settle();
        a.findViewById(R.id.tv_cancel).performClick();
        waitFor(() -> panel.getVisibility() == View.GONE);
        assertEquals("-1", status(uid));

        String second = order(uid);
        // The mark 1 broadcast makes the screen show the new order without a resume.
        app.sendBroadcast(new Intent("com.dialogshow").putExtra("mark", "1"));
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        call("users/cancelOrder", "order_id", second); // cancelled from the orders screen
        c.pause().resume();
        waitFor(() -> panel.getVisibility() == View.GONE);

        String third = order(uid);
        app.sendBroadcast(new Intent("com.dialogshow").putExtra("mark", "1"));
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        call("driver/setOrderStatus", "order_id", third, "status", "1");
        call("driver/setOrderStatus", "order_id", third, "status", "3");
        a.findViewById(R.id.tv_cancel).performClick();
        waitFor(() -> "订单已在进行中，不能取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", status(uid));
    }

    /**
     * Submits an order between two fixed addresses in the same city and returns its order_id. The
     * lonlat values put longitude first, e.g. 113.3260,23.1375.
     */
    private static String order(String uid) {
        return call("users/userSubmitOrder", "uid", uid, "addr_start", "天河区体育西路", "addr_end", "天河区天河路",
                "lonlat_start", "113.3260,23.1375", "lonlat_end", "113.3288,23.1378", "city", "广州市")
                .getAsJsonObject("data").get("order_id").getAsString();
    }

    /**
     * Returns the status of entry 0 on page 1 of the user's orders, which the tests treat as the
     * latest order.
     */
    private static String status(String uid) {
        return call("users/getMineOrder", "uid", uid, "p", "1").getAsJsonArray("data").get(0).getAsJsonObject()
                .get("status").getAsString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Projects the pixel at the map view's centre back to coordinates.
     */
    private static LatLng centre(MainActivity a) {
        return a.mBaiduMap.getProjection().fromScreenLocation(
                new Point(a.mMapView.getWidth() / 2, a.mMapView.getHeight() / 2));
    }

    /**
     * Draws the map into an offscreen bitmap the size of the view and looks through the circles
     * recorded by the canvas shadow for one centred within 2 px of the point's projection. For
     * example, a circle at (541, 960) matches a point projected to (540, 961).
     */
    private static boolean myLocationDrawnAt(MainActivity a, LatLng at) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(a.mMapView.getWidth(), a.mMapView.getHeight(),
                Bitmap.Config.ARGB_8888));
        a.mMapView.draw(canvas);
        Point p = a.mBaiduMap.getProjection().toScreenLocation(at);
        ShadowCanvas shadow = shadowOf(canvas);
        for (int i = 0; i < shadow.getCirclePaintHistoryCount(); i++) {
            ShadowCanvas.CirclePaintHistoryEvent c = shadow.getDrawnCircle(i);
            if (Math.abs(c.centerX - p.x) < 2 && Math.abs(c.centerY - p.y) < 2) return true;
        }
        return false;
    }

    /**
     * A DOWN followed by an UP at the same projected pixel makes a tap with no movement.
     */
    private static void tap(MainActivity a, LatLng at) {
        Point p = a.mBaiduMap.getProjection().toScreenLocation(at);
        touch(a.mMapView, MotionEvent.ACTION_DOWN, p.x, p.y);
        touch(a.mMapView, MotionEvent.ACTION_UP, p.x, p.y);
    }

    /** Drags the map in steps of at most 100 px until the point is near the centre. */
    private static void dragTo(MainActivity a, LatLng to) {
        MapView v = a.mMapView;
        int cx = v.getWidth() / 2, cy = v.getHeight() / 2;
        for (int i = 0; i < 30; i++) {
            Point p = a.mBaiduMap.getProjection().toScreenLocation(to);
            // The offset from the centre is clamped to ±100 px per axis. For example, a target at
            // (cx+250, cy-40) gives dx=100 and dy=-40. Pressing at centre plus offset and moving
            // to the centre pulls that spot toward the middle.
            int dx = Math.max(-100, Math.min(100, p.x - cx)), dy = Math.max(-100, Math.min(100, p.y - cy));
            // A target within 20 px counts as centred. After 30 rounds the method returns even if
            // the target was not reached.
            if (Math.hypot(dx, dy) < 20) return;
            touch(v, MotionEvent.ACTION_DOWN, cx + dx, cy + dy);
            touch(v, MotionEvent.ACTION_MOVE, cx, cy);
            touch(v, MotionEvent.ACTION_UP, cx, cy);
        }
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and metaState is 0. The event is recycled after
        // dispatch because obtain takes it from Android's shared pool.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
