/*
 * Robolectric tests for the launch path: splash, first-run guide, boot ad countdown and the
 * welcome screen. Each step is checked through the next started activity's class name and through
 * isFinishing. A first launch is the default state, and CacheUtils.setFirst(app, false) sends
 * splash to the ad path instead of the guide. Both splash tests wait for the boot picture path to
 * be cached before advancing 3000 ms.
 */
package com.velmelio.WQTaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmelio.WQTaxi.base.HiGoApplication;
import com.velmelio.WQTaxi.tools.CacheUtils;
import com.velmelio.binliandishi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LaunchTest extends AppTest {

    @Test
    public void firstLaunchFromTheLauncherShowsTheGuideAndCachesTheBootPicture() {
        assertSame(app, HiGoApplication.getInstance());
        // The launcher intent from the package manager must point at SplashActivity, so the
        // launcher entry is checked along with the flow.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = start(SplashActivity.class, launch);
        waitFor(() -> !CacheUtils.getString(app, "screean_image_path", "").isEmpty());
        later(3000);
        assertEquals(GuideActivity.class.getName(), next(splash));
    }

    @Test
    public void laterLaunchShowsTheBootAdCountsDownAndSkips() {
        CacheUtils.setFirst(app, false);
        SplashActivity splash = start(SplashActivity.class);
        waitFor(() -> !CacheUtils.getString(app, "screean_image_path", "").isEmpty());
        later(3000);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(OpenScreenAdsActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        OpenScreenAdsActivity ads = start(OpenScreenAdsActivity.class, intent);
        TextView second = ads.findViewById(R.id.tv_second);
        ImageView picture = ads.findViewById(R.id.iv_screen_ads);
        waitFor(() -> picture.getDrawable() != null);
        assertEquals("3", second.getText().toString());
        later(1000);
        assertEquals("2", second.getText().toString());
        // The count starts at 3 and drops by one each second. At 3000 ms in nothing has started,
        // and by 4000 ms HomeActivity must have been started.
        later(2000);
        assertNull(next(ads));
        later(1000);
        assertEquals(HomeActivity.class.getName(), next(ads));
        assertTrue(ads.isFinishing());

        OpenScreenAdsActivity skipped = start(OpenScreenAdsActivity.class, intent);
        skipped.findViewById(R.id.ll_jump_page).performClick();
        assertEquals(HomeActivity.class.getName(), next(skipped));
        assertTrue(skipped.isFinishing());
        // Skipping must also stop the countdown, so no second HomeActivity start may follow 5000
        // ms later.
        later(5000);
        assertNull(next(skipped));

        // A back press followed by pause, stop and destroy must cancel the countdown as well, so
        // no start may follow.
        ActivityController<OpenScreenAdsActivity> left = Robolectric.buildActivity(OpenScreenAdsActivity.class, intent).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        later(5000);
        assertNull(next(left.get()));
    }

    @Test
    public void onlyATapOnTheLastGuidePageEntersHome() {
        GuideActivity guide = start(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.vp_guide_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Taps on the first two of the three pages must start nothing and keep the guide open.
        page(pager, 0).performClick();
        page(pager, 1).performClick();
        assertNull(next(guide));
        assertFalse(guide.isFinishing());

        pager.setCurrentItem(2);
        later(100);
        page(pager, 2).performClick();
        assertEquals(HomeActivity.class.getName(), next(guide));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void welcomeLoadsTheAdAndOpensHomeAfterFiveSeconds() {
        // begin is taken before the start so the five-second check covers the whole life of the
        // screen.
        long begin = System.currentTimeMillis();
        WelComeActivity welcome = start(WelComeActivity.class);
        waitFor(() -> welcome.adimage.getDrawable() != null);
        String[] opened = new String[1];
        waitFor(() -> (opened[0] = next(welcome)) != null);
        assertTrue(System.currentTimeMillis() - begin >= 5000);
        assertEquals(HomeActivity.class.getName(), opened[0]);
        waitFor(welcome::isFinishing); // finished on the timer's thread, just after the start
    }
}
