/*
 * Robolectric tests for MessageActivity's two lists and for CouPonAdapter's row binding. The
 * message test sends eleven private messages through the endpoint. It then checks the notice list
 * for read marking and the detail screen, and the private list for pages of 10, loading more by
 * dragging up, the no-more toast, and refresh by dragging down. Rows are built straight from the
 * adapter with getView, so checks don't depend on what is laid out on screen.
 */
package com.velmelio.WQTaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.velmelio.WQTaxi.adapter.CouPonAdapter;
import com.velmelio.WQTaxi.http.HttpResultCoupon;
import com.velmelio.binliandishi.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MessagesTest extends AppTest {

    private static int count(ListView lv) {
        // -1 means no adapter is set yet, so a waitFor on a count keeps polling until the list is
        // bound.
        return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount();
    }

    private static View row(ListView lv, int position) {
        return lv.getAdapter().getView(position, null, lv);
    }

    private static String text(ListView lv, int position, int id) {
        return ((TextView) row(lv, position).findViewById(id)).getText().toString();
    }

    private static JsonObject firstNotice(String uid) {
        return call("users/getMsg", "uid", uid, "type", "1", "page", "1").getAsJsonArray("data").get(0).getAsJsonObject();
    }

    @Test
    public void noticesOpenAndAreMarkedReadPrivateMessagesPage() {
        String uid = signedIn();
        for (int i = 1; i <= 11; i++) call("driver/sendMsg", "uid", uid, "title", "私信" + i, "content", "内容" + i, "url", "");

        MessageActivity screen = start(MessageActivity.class);
        ListView lv = screen.findViewById(R.id.lv_order);
        waitFor(() -> count(lv) == 1);
        JsonObject notice = firstNotice(uid);
        assertEquals(notice.get("title").getAsString(), text(lv, 0, R.id.tv_msg_title));
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.tv_msg_unread).getVisibility());
        // add_time is in seconds, so it is multiplied by 1000 before being formatted as yyyy-MM-dd
        // HH:mm in the CHINA locale.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(
                new Date(notice.get("add_time").getAsLong() * 1000L)), text(lv, 0, R.id.tv_msg_time));

        lv.performItemClick(row(lv, 0), 0, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(MessageDetailsActivity.class.getName(), open.getComponent().getClassName());
        // Opening the notice must mark it read both in the row and on the endpoint.
        waitFor(() -> row(lv, 0).findViewById(R.id.tv_msg_unread).getVisibility() == View.GONE);
        assertEquals("1", firstNotice(uid).get("read").getAsString());

        MessageDetailsActivity details = start(MessageDetailsActivity.class, open);
        assertEquals("通知详情", ((TextView) details.findViewById(R.id.tv_title)).getText().toString());
        WebView web = details.findViewById(R.id.wv_msg_details);
        assertEquals(notice.get("content").getAsString(), shadowOf(web).getLastLoadDataWithBaseURL().data);

        screen.findViewById(R.id.tv_msg).performClick();
        // Eleven messages with pages of 10 give 10 rows at first, newest first.
        waitFor(() -> count(lv) == 10);
        assertEquals("私信11", text(lv, 0, R.id.tv_msg_title));
        assertEquals(View.GONE, row(lv, 0).findViewById(R.id.tv_msg_unread).getVisibility());
        lv.performItemClick(row(lv, 0), 0, 0);
        // Private messages must open nothing when tapped.
        assertNull(shadowOf(screen).getNextStartedActivity());

        View srl = screen.findViewById(R.id.srl_layout);
        // The list is scrolled to its last row so that dragging srl_layout up loads the next page,
        // which adds the 11th message.
        lv.setSelection(9);
        later(100);
        OrdersTest.drag(srl, -300);
        later(2000);
        waitFor(() -> count(lv) == 11);
        assertEquals("私信1", text(lv, 10, R.id.tv_msg_title));

        // A third load must find nothing: the toast appears and the count stays 11.
        lv.setSelection(10);
        later(100);
        OrdersTest.drag(srl, -300);
        later(2000);
        waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, count(lv));

        // After a 12th message, a pull-down refresh must reset the list to one page of 10 headed
        // by the new message.
        call("driver/sendMsg", "uid", uid, "title", "私信12", "content", "内容12", "url", "");
        lv.setSelection(0);
        later(100);
        OrdersTest.drag(srl, 300);
        later(2000);
        waitFor(() -> count(lv) == 10 && "私信12".equals(text(lv, 0, R.id.tv_msg_title)));
    }

    @Test
    public void couponRowShowsEndTimeAndAmount() {
        // Two coupons are parsed from JSON with Gson. Row 1 must show its end_time and amount
        // strings unchanged, e.g. 5.5 and not 5.50.
        List<HttpResultCoupon> coupons = new Gson().fromJson("[{\"end_time\":\"2026-12-31\",\"amount\":\"10\"},"
                + "{\"end_time\":\"2027-01-15\",\"amount\":\"5.5\"}]", new TypeToken<List<HttpResultCoupon>>() {}.getType());
        CouPonAdapter adapter = new CouPonAdapter(app, coupons);
        ListView parent = new ListView(app);
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(1, null, parent);
        assertEquals("2027-01-15", ((TextView) row.findViewById(R.id.txt_itemcp_validtime)).getText().toString());
        assertEquals("5.5", ((TextView) row.findViewById(R.id.txt_itemcp_price)).getText().toString());
    }
}
