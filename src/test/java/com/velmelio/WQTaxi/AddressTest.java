/*
 * Drives address picking through Robolectric: nearby places around the map centre, search
 * suggestions, saved addresses, and the home and company shortcuts. Each test opens screens from
 * one another with follow, reads list rows through the adapter, and hands finished screens'
 * results back with returnTo. Server-backed lists and toasts are awaited with waitFor. The tests
 * then check the result code and the extras each screen returns to its caller.
 */
package com.velmelio.WQTaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velmelio.WQTaxi.tools.CacheUtils;
import com.velmelio.binliandishi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AddressTest extends AppTest {

    @Test
    public void placesAroundTheCentreFollowTheMapAndReachTheBookingForm() {
        signedIn();
        // The booking form opens with the same start extras the home map would pass.
        Intent fromHome = new Intent(app, TaxiBookingActivity.class).putExtra("latitude_start", 23.1375)
                .putExtra("longitude_start", 113.3260).putExtra("addr_start", "广州市天河区体育西路");
        TaxiBookingActivity booking = start(TaxiBookingActivity.class, fromHome);
        booking.findViewById(R.id.ll_end_addr).performClick();
        SelectAddressActivity select = follow(booking, SelectAddressActivity.class);
        assertEquals("要去哪儿呢", text(select, R.id.tv_address_title));
        ListView list = select.findViewById(R.id.lv_address);
        // The nearby list fills asynchronously around the start point; the first row is expected
        // to be the start's own place.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals("体育西路", rowText(list, 0, R.id.tv_poi_name));

        // Drags the map from its centre by 405 pixels upward. The test then expects the list to
        // refresh for the new centre.
        drag(select.findViewById(R.id.baidu_map), 0, -405);
        waitFor(() -> "珠江新城".equals(rowText(list, 0, R.id.tv_poi_name)));
        assertEquals("天河区珠江东路6号", rowText(list, 0, R.id.tv_poi_address));

        // Picking a row finishes the screen with code 2224, carrying the place's latitude;
        // returnTo then lets the booking form show the place's name.
        clickRow(list, 0);
        assertEquals(2224, shadowOf(select).getResultCode());
        assertEquals(23.1215, shadowOf(select).getResultIntent().getDoubleExtra("latitude", 0), 1e-9);
        returnTo(booking, select);
        assertEquals("珠江新城", text(booking, R.id.tv_end_addr));
    }

    @Test
    public void searchSuggestsAsTypedAndGeocodesTheRowForTheMap() {
        signedIn();
        MainActivity map = start(MainActivity.class);
        map.findViewById(R.id.rl_end_layout).performClick();
        SelectAddressActivity select = follow(map, SelectAddressActivity.class);
        select.findViewById(R.id.ll_search).performClick();
        GoToWhereActivity search = follow(select, GoToWhereActivity.class);
        ListView list = search.findViewById(R.id.liv_goto_address);

        ((EditText) search.findViewById(R.id.edtTxt_goto_search)).setText("无此地");
        // The expected toast text ends with a space, and the comparison is exact.
        waitFor(() -> "未找到相关结果 ".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) search.findViewById(R.id.edtTxt_goto_search)).setText("天河");
        // "天河" yields three suggestions; row 0 carries the name, district and city in separate
        // views.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("天河城", rowText(list, 0, R.id.txt_itemgoto_key));
        assertEquals("天河区", rowText(list, 0, R.id.txt_itemgoto_reinfo));
        assertEquals("广州市", rowText(list, 0, R.id.txt_itemgoto_city));

        // Clicking a suggestion geocodes it before finishing. The returned address joins district
        // and name, so "天河区" plus "天河城" gives "天河区天河城".
        clickRow(list, 0);
        waitFor(search::isFinishing);
        assertEquals(2225, shadowOf(search).getResultCode());
        Intent data = shadowOf(search).getResultIntent();
        assertEquals("天河区天河城", data.getStringExtra("address"));
        assertEquals(23.1378, data.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(113.3288, data.getDoubleExtra("longitude", 0), 1e-9);
        // The select screen passes its child's code 2225 on and finishes itself. That result then
        // reaches the map, and settle runs what it posted.
        returnTo(select, search);
        assertTrue(select.isFinishing());
        assertEquals(2225, shadowOf(select).getResultCode());
        returnTo(map, select);
        settle();
        assertEquals("天河区天河城", text(map, R.id.tv_end_point));
    }

    @Test
    public void savedAddressesAreListedAndGeocodedByName() {
        String uid = signedIn();
        // Two saved addresses are added straight on the server. With book_tag "set_out" the search
        // screen lists saved addresses, in the order added, before anything is typed.
        call("users/addAddr", "uid", uid, "city", "广州市", "addr", "广州塔", "lat", "23.1066", "lon", "113.3245");
        call("users/addAddr", "uid", uid, "city", "广州市", "addr", "无名小区", "lat", "23.1", "lon", "113.3");
        GoToWhereActivity search = start(GoToWhereActivity.class, new Intent().putExtra("book_tag", "set_out"));
        ListView list = search.findViewById(R.id.liv_goto_address);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("广州塔", rowText(list, 0, R.id.txt_itemgoto_key));

        // Row 1's name is not found, so a toast appears and the screen stays open. Row 0 finishes
        // with code 2223 and the saved latitude.
        clickRow(list, 1);
        waitFor(() -> "没有检索到结果".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(search.isFinishing());
        clickRow(list, 0);
        waitFor(search::isFinishing);
        assertEquals(2223, shadowOf(search).getResultCode());
        assertEquals("广州塔", shadowOf(search).getResultIntent().getStringExtra("address"));
        assertEquals(23.1066, shadowOf(search).getResultIntent().getDoubleExtra("latitude", 0), 1e-9);
    }

    @Test
    public void myAddressesSetHomeThroughAddressListAndTheShortcutsFindIt() {
        String uid = signedIn();
        // The cached city is the prefix that the shortcut results below carry.
        CacheUtils.setCity(app, "广州市");
        String work = call("users/addAddr", "uid", uid, "city", "广州市", "addr", "天河城", "lat", "23.1378",
                "lon", "113.3288").getAsJsonObject("data").get("id").getAsString();
        // The test expects status "2" on this address to show it in the company slot of My
        // Address, with the home slot left empty.
        call("users/setAddrStatus", "uid", uid, "st", "2", "id", work);

        MyAddressActivity mine = start(MyAddressActivity.class);
        waitFor(() -> "天河城".equals(text(mine, R.id.tv_company_addr)));
        assertEquals("广州市", text(mine, R.id.tv_company_city));
        assertEquals("", text(mine, R.id.tv_home_addr));
        // This shortcut screen stays open for the rest of the test. Its home button therefore
        // looks up the home address at click time, not at start.
        SelectAddressActivity shortcut = start(SelectAddressActivity.class, new Intent().putExtra("book_tag", "where"));
        shortcut.findViewById(R.id.ll_home_address).performClick();
        waitFor(() -> "您未设置家！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shortcut.isFinishing());

        mine.findViewById(R.id.ll_home).performClick();
        AddressActivity addresses = follow(mine, AddressActivity.class);
        ListView list = addresses.findViewById(R.id.lv_address);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // With no text typed, the search screen lists the one saved address; typing "珠江" replaces
        // that with suggestions.
        addresses.findViewById(R.id.tv_add_address).performClick();
        GoToWhereActivity search = follow(addresses, GoToWhereActivity.class);
        ListView found = search.findViewById(R.id.liv_goto_address);
        waitFor(() -> found.getAdapter().getCount() == 1);
        ((EditText) search.findViewById(R.id.edtTxt_goto_search)).setText("珠江");
        waitFor(() -> "珠江新城".equals(rowText(found, 0, R.id.txt_itemgoto_key)));
        clickRow(found, 0);
        waitFor(search::isFinishing);
        returnTo(addresses, search);
        // The new address is added when the search result comes back, so the list grows from one
        // to two rows.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("天河区珠江新城", rowText(list, 1, R.id.tv_item_addr));

        // Picking a row returns code 101, which makes My Address show it as home.
        clickRow(list, 1);
        assertEquals(101, shadowOf(addresses).getResultCode());
        returnTo(mine, addresses);
        assertEquals("天河区珠江新城", text(mine, R.id.tv_home_addr));
        waitFor(() -> "已设为家的地址".equals(ShadowToast.getTextOfLatestToast()));

        // The home shortcut now finishes with 2224. Its address is city, district and name joined:
        // "广州市" + "天河区" + "珠江新城".
        shortcut.findViewById(R.id.ll_home_address).performClick();
        waitFor(shortcut::isFinishing);
        assertEquals(2224, shadowOf(shortcut).getResultCode());
        Intent home = shadowOf(shortcut).getResultIntent();
        assertEquals("广州市天河区珠江新城", home.getStringExtra("address"));
        assertEquals(23.1215, home.getDoubleExtra("latitude", 0), 1e-9);
        // A book_tag of "2222" makes the company shortcut finish with code 2222 and return the
        // city plus the saved name.
        SelectAddressActivity toWork = start(SelectAddressActivity.class, new Intent().putExtra("book_tag", "2222"));
        toWork.findViewById(R.id.ll_company_address).performClick();
        waitFor(toWork::isFinishing);
        assertEquals(2222, shadowOf(toWork).getResultCode());
        assertEquals("广州市天河城", shadowOf(toWork).getResultIntent().getStringExtra("address"));
    }

    /**
     * Builds a fresh row view from the adapter, with no view to reuse. It reads what that position
     * would display, whether or not the row is laid out on screen.
     */
    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Passes the position as both position and id; the row view is built the same way as in
     * rowText.
     */
    private static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Starts the next activity of that type that the caller started, as the system would. */
    private static <T extends Activity> T follow(Activity caller, Class<T> type) {
        // Skips and discards other activities the caller started earlier. The caller must have
        // started one of the given type, or the queue runs out before a match.
        Intent intent;
        do {
            intent = shadowOf(caller).getNextStartedActivity();
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        return start(type, intent);
    }

    /**
     * Sends down, move and up events from the view's centre, 50 ms apart. The move goes halfway
     * and the up event ends at the full offset, so for (0, -405) the finger moves 202.5 and then
     * 405 pixels up.
     */
    private static void drag(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }
}
