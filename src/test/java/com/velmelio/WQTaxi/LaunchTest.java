package com.velmelio.WQTaxi;

import static org.junit.Assert.assertEquals;

import com.velmelio.WQTaxi.tools.CacheUtils;

import org.junit.Test;

public class LaunchTest extends AppTest {

    @Test
    public void firstLaunchShowsTheGuideAndCachesTheBootPicture() {
        SplashActivity splash = start(SplashActivity.class);
        waitFor(() -> !CacheUtils.getString(app, "screean_image_path", "").isEmpty());
        later(3000);
        assertEquals(GuideActivity.class.getName(), next(splash));
    }
}
