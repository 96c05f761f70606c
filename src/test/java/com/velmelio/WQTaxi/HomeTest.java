/*
 * Robolectric tests that drive HomeActivity and the screens it opens, checking views, Robolectric
 * shadows, CacheUtils values and JSON read with call from the same endpoints the app uses. Several
 * tests compare against call results instead of fixed text, so the expected banner and user data
 * follow what those endpoints return. Started activities are read in order from the shadow's queue
 * through opened, which throws away intents of other types, so each check uses up the intents
 * before it and later checks see only newer starts. Some tests call signedIn partway through to
 * show the same click acting differently before and after sign-in.
 */
package com.velmelio.WQTaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velmelio.WQTaxi.tools.CacheUtils;
import com.velmelio.binliandishi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

    /**
     * Expects two banners with one dot each, and the enabled dot moving along with the pager's
     * automatic advance. Clicking the shown page must open BannerDetailsActivity with the title
     * and description of the matching banner.
     */
    @Test
    public void bannerDotsFollowTheAutoAdvancingPageAndATapOpensItsDetails() {
        // The same city is passed to users/getBanner below, so the compared details come from the
        // banner list for the city cached here.
        CacheUtils.setUserCity(app, "广州");
        HomeActivity home = start(HomeActivity.class);
        LinearLayout dots = home.findViewById(R.id.ll_point_group);
        ViewPager pager = home.findViewById(R.id.vp_home_pager);
        // The dots are polled for because the test expects them only after the banners have
        // arrived; the enabled dot marks the current page.
        waitFor(() -> dots.getChildCount() == 2);
        assertTrue(dots.getChildAt(0).isEnabled());
        assertFalse(dots.getChildAt(1).isEnabled());
        int first = pager.getCurrentItem();

        // The assertions expect exactly one automatic advance within later(4000), moving the
        // enabled flag from dot 0 to dot 1.
        later(4000);
        assertEquals(first + 1, pager.getCurrentItem());
        assertFalse(dots.getChildAt(0).isEnabled());
        assertTrue(dots.getChildAt(1).isEnabled());

        // later(100) comes before the view for page first + 1, the page now shown, is looked up
        // and clicked.
        later(100);
        page(pager, first + 1).performClick();
        Intent details = opened(home, BannerDetailsActivity.class);
        // The clicked page is first + 1 while dot 1 was enabled, so it matches entry 1 of the
        // banner list.
        JsonObject banner = call("users/getBanner", "city", "广州").getAsJsonArray("data").get(1).getAsJsonObject();
        assertEquals(banner.get("title").getAsString(), details.getStringExtra("title"));
        assertEquals(banner.get("description").getAsString(), details.getStringExtra("description"));

        // With two dots, the enabled index is the number of advances since first, mod 2: first + 2
        // gives 2 mod 2 = 0, so dot 0 is enabled again.
        later(4000);
        assertEquals(first + 2, pager.getCurrentItem());
        assertTrue(dots.getChildAt(0).isEnabled());
        assertFalse(dots.getChildAt(1).isEnabled());
    }

    @Test
    public void bannerDetailsShowTheTitleAndTheDescriptionText() {
        JsonObject banner = call("users/getBanner", "city", "广州市").getAsJsonArray("data").get(0).getAsJsonObject();
        Intent intent = new Intent(app, BannerDetailsActivity.class)
                .putExtra("title", banner.get("title").getAsString())
                .putExtra("description", banner.get("description").getAsString());
        BannerDetailsActivity details = start(BannerDetailsActivity.class, intent);
        assertEquals(banner.get("title").getAsString(), text(details, R.id.tv_title));
        String description = text(details, R.id.tv_description);
        // The description must contain the expected phrase and no '<', so any markup in the banner
        // description must be gone from the shown text.
        assertTrue(description, description.contains("立减5元") && !description.contains("<"));
        details.findViewById(R.id.rl_return).performClick();
        assertTrue(details.isFinishing());
    }

    /**
     * HomeActivity is started three times with GPS off. Accepting the prompt opens location
     * settings and leaves open_gps false. Declining closes the dialog and sets open_gps true.
     * After that no new dialog appears, which the test shows by the latest dialog staying the same
     * instance.
     */
    @Test
    public void gpsOffAsksToOpenTheSettingsUntilDeclined() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        HomeActivity home = start(HomeActivity.class);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals("GPS未开启，是否打开定位设置？", shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        later(0);
        Intent settings;
        // Other activities may be started before the settings intent, so the queue is drained
        // until the action matches. If that action never comes, settings becomes null and the test
        // fails with a NullPointerException.
        do {
            settings = shadowOf(home).getNextStartedActivity();
        } while (!"android.settings.LOCATION_SOURCE_SETTINGS".equals(settings.getAction()));
        assertFalse(CacheUtils.getBoolean(app, "open_gps", false));

        // open_gps is still false here, so a new dialog instance is expected.
        start(HomeActivity.class);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != prompt && again.isShowing());
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        later(0);
        assertFalse(again.isShowing());
        assertTrue(CacheUtils.getBoolean(app, "open_gps", false));

        start(HomeActivity.class);
        assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * A last known GPS location is set before the start. The screen must turn it into district,
     * street and city in CacheUtils, store the latitude, and open MainActivity once. No
     * LoginActivity and no second MainActivity may follow during 10000 ms. Once the same phone
     * logs in with another device_id, a LoginActivity intent with dialog=true must appear.
     */
    @Test
    public void aFixIsUploadedGeocodedAndOpensTheMapUntilSignedInElsewhere() {
        signedIn();
        // The phone saved by signedIn is reused so the second login below is for the same account.
        String phone = CacheUtils.getString(app, "phone_num", "");
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location tower = new Location(LocationManager.GPS_PROVIDER);
        tower.setLatitude(23.1066);
        tower.setLongitude(113.3245);
        tower.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, tower);

        HomeActivity home = start(HomeActivity.class);
        waitFor(() -> "海珠区".equals(CacheUtils.getUserDistrict(app)));
        assertEquals("阅江西路", CacheUtils.getUserStreet(app));
        assertEquals("广州", CacheUtils.getUserCity(app));
        // The latitude is compared as the text 23.1066, the exact value set on the location.
        assertEquals("23.1066", CacheUtils.getUserLat(app));
        assertNotNull(opened(home, MainActivity.class));
        waitFor(() -> ((LinearLayout) home.findViewById(R.id.ll_point_group)).getChildCount() == 2);
        settle();
        // Because opened drains the whole queue when nothing matches, the next check sees only
        // activities started during the following 10000 ms.
        assertNull(opened(home, LoginActivity.class));
        later(10000);
        settle();
        assertNull(opened(home, MainActivity.class));

        // A login with a different device_id is what the screen is expected to notice within the
        // next 10000 ms.
        call("users/login", "user_name", phone, "user_pwd", "123456", "device_id", "another-phone");
        later(10000);
        // A one-element array lets the lambda pass the found intent out, since a lambda may
        // capture only effectively final locals.
        Intent[] login = new Intent[1];
        waitFor(() -> (login[0] = opened(home, LoginActivity.class)) != null);
        assertTrue(login[0].getBooleanExtra("dialog", false));

        start(LoginActivity.class, login[0]);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The uid must already be an empty string when the login screen shows its dialog.
        assertEquals("", CacheUtils.getUid(app));
        dialog.findViewById(R.id.tv_sure).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Before signedIn, the user icon only leads to LoginActivity. After it, the icon opens a
     * PopupWindow with the phone and head image, and each entry opens its own screen.
     */
    @Test
    public void drawerSendsStrangersToLoginAndShowsTheUserAndTheEntries() {
        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.rl_user_icon).performClick();
        assertNotNull(opened(home, LoginActivity.class));

        signedIn();
        home.findViewById(R.id.rl_user_icon).performClick();
        PopupWindow drawer = shadowOf(app).getLatestPopupWindow();
        View panel = drawer.getContentView();
        assertTrue(drawer.isShowing());
        assertEquals(CacheUtils.getString(app, "phone_num", ""), ((TextView) panel.findViewById(R.id.tv_phone)).getText().toString());
        ImageView head = panel.findViewById(R.id.iv_temp_user);
        // The head image loads asynchronously, so the test polls for a BitmapDrawable before
        // checking the cached head path.
        waitFor(() -> head.getDrawable() instanceof BitmapDrawable);
        assertEquals("images/head.png", CacheUtils.getUserHead(app));

        panel.findViewById(R.id.ll_user_info).performClick();
        assertNotNull(opened(home, PersonInfoActivity.class));
        assertFalse(drawer.isShowing());

        // The drawer is reopened because the previous entry closed it. The panel view obtained
        // earlier is clicked again, so the popup must reuse the same content view.
        home.findViewById(R.id.rl_user_icon).performClick();
        panel.findViewById(R.id.ll_address).performClick();
        assertNotNull(opened(home, MyAddressActivity.class));
        panel.findViewById(R.id.ll_my_order).performClick();
        assertNotNull(opened(home, MineOrderActivity.class));
        panel.findViewById(R.id.ll_setting).performClick();
        assertNotNull(opened(home, SetActivity.class));
        assertFalse(drawer.isShowing());
    }

    /**
     * Runs once for each scene. The share row opens a popup, and tapping the friends or circles
     * icon must close it and leave a SendMessageToWX.Req in WXAPIFactory.lastReq with the matching
     * scene and the app title.
     */
    @Test
    public void sharingHandsTheWeChatStandInARequestForTheChosenScene() {
        HomeActivity home = start(HomeActivity.class);
        int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline};
        int[] targets = {R.id.iv_friends, R.id.iv_circles};
        for (int i = 0; i < 2; i++) {
            // lastReq is cleared so a request left over from the previous round cannot pass the
            // checks.
            WXAPIFactory.lastReq = null;
            home.findViewById(R.id.rl_shared_layout).performClick();
            PopupWindow panel = shadowOf(app).getLatestPopupWindow();
            assertTrue(panel.isShowing());
            panel.getContentView().findViewById(targets[i]).performClick();
            assertFalse(panel.isShowing());
            SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
            assertEquals(scenes[i], req.scene);
            assertEquals("斌联的士", req.message.title);
        }
    }

    @Test
    public void entriesComingSoonOrBehindLogin() {
        HomeActivity home = start(HomeActivity.class);
        // The regex only accepts a three-digit count from 300 to 399 between the fixed words.
        assertTrue(text(home, R.id.tv_near_car).matches("附近3\\d\\d辆车"));
        for (int id : new int[] {R.id.ll_book_car, R.id.ll_business_car, R.id.ll_designated_driver}) {
            // The toast shadow is reset for each entry, so every click must raise the toast
            // itself.
            ShadowToast.reset();
            home.findViewById(id).performClick();
            assertEquals("此功能暂未开放，敬请期待", ShadowToast.getTextOfLatestToast());
        }
        // Until signedIn, these three entries lead to LoginActivity. Afterwards, each must open
        // the screen at the same index in screens.
        int[] entries = {R.id.ll_near_car, R.id.ll_msg, R.id.ll_use_car};
        for (int id : entries) {
            home.findViewById(id).performClick();
            assertNotNull(opened(home, LoginActivity.class));
        }
        signedIn();
        Class<?>[] screens = {MainActivity.class, MessageActivity.class, TaxiBookingActivity.class};
        for (int i = 0; i < 3; i++) {
            home.findViewById(entries[i]).performClick();
            assertNotNull(opened(home, screens[i]));
        }
    }

    /** The next activity of that type the given one started, skipping others (null when none). */
    private static Intent opened(Activity activity, Class<?> type) {
        // Each getNextStartedActivity call removes the intent from the queue, so intents that
        // don't match are lost, and a null result means the queue is now empty.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        }
        return null;
    }
}
