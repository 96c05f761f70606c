/*
 * Checks the push receiver, TestReciever, both called directly and reached through a real
 * broadcast. push builds an intent whose EXTRA_EXTRA JSON carries an order status, the only field
 * the tests vary. The tests cover what each status broadcasts or plays, an update reaching the
 * open map, and a tapped notification starting the map.
 */
package com.velmelio.WQTaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velmelio.binliandishi.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import cn.jpush.android.api.JPushInterface;

public class PushTest extends AppTest {

    private static Intent push(String action, String status) {
        return new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA,
                "{\"txt\":\"订单状态变更\",\"type\":{\"status\":\"" + status + "\"}}");
    }

    @Test
    public void orderStatusesOneToFourAreBroadcastWithTheirMarkAndThreeAndFourRing() {
        List<ShadowMediaPlayer> tones = new ArrayList<>();
        // A default MediaInfo for every source lets ShadowMediaPlayer accept any data source. The
        // create listener records each player the receiver makes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> tones.add(shadow));
        for (String status : new String[] {"1", "2", "3", "4", "5"}) {
            new TestReciever().onReceive(app, push(JPushInterface.ACTION_MESSAGE_RECEIVED, status));
        }
        List<String> marks = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.dialogshow".equals(sent.getAction())) marks.add(sent.getStringExtra("mark"));
        }
        // Statuses 1 to 4 each send com.dialogshow with the status as mark, and 5 sends none.
        // Exactly two players are created, and all of them end up started.
        assertEquals(Arrays.asList("1", "2", "3", "4"), marks);
        assertEquals(2, tones.size());
        for (ShadowMediaPlayer tone : tones) assertEquals(ShadowMediaPlayer.State.STARTED, tone.getState());
    }

    @Test
    public void aPushReachesTheOpenMapThroughTheReceiver() {
        String uid = signedIn();
        String order = call("users/userSubmitOrder", "uid", uid, "addr_start", "天河区体育西路", "addr_end", "天河区天河路",
                "lonlat_start", "113.3260,23.1375", "lonlat_end", "113.3288,23.1378", "city", "广州市")
                .getAsJsonObject("data").get("order_id").getAsString();
        MainActivity map = start(MainActivity.class);
        TextView title = map.findViewById(R.id.tv_title);
        waitFor(() -> map.findViewById(R.id.ll_main_driver_info).getVisibility() == View.VISIBLE);
        settle();
        // The server moves the order to status 1 before the broadcast, so the map sees the new
        // state when it reacts to the push.
        call("driver/setOrderStatus", "order_id", order, "status", "1");
        app.sendBroadcast(push(JPushInterface.ACTION_MESSAGE_RECEIVED, "1"));
        waitFor(() -> "司机正来接您，请耐心等待".equals(title.getText().toString()));
    }

    @Test
    public void anOpenedNotificationStartsTheMap() {
        new TestReciever().onReceive(app, push(JPushInterface.ACTION_NOTIFICATION_OPENED, "1"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The activity is started from the application context, not an activity, which is why
        // FLAG_ACTIVITY_NEW_TASK must be set.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
