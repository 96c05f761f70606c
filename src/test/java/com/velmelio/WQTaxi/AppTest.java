package com.velmelio.WQTaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velmelio.WQTaxi.tools.CacheUtils;
import com.velmelio.WQTaxi.tools.HttpRequest;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import taxiserver.TaxiServer;

/** Starts the server replacement once and gives the tests a few ways to drive the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 100000));
    protected Application app;

    @Before
    public void startServer() {
        TaxiServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (replies arrive there) until the condition holds, at most ~10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            if (condition.getAsBoolean()) return;
            pause();
        }
        fail("condition not reached");
    }

    /** Lets pending replies arrive and runs what they posted. */
    protected static void settle() {
        for (int i = 0; i < 20; i++) pause();
    }

    protected static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void pause() {
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The class name of the next activity that the given one started (null when none). */
    protected static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static void toast(String expected) {
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    /** Hands a finished child's result back to the activity that started it, as the system would. */
    protected static void returnTo(Activity caller, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    /** The page the pager laid out at that position. */
    protected static View page(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getWidth() > 0 && page.getLeft() == position * pager.getWidth()) return page;
        }
        throw new AssertionError("no page at " + position);
    }

    /** Posts a form to the server replacement, as the driver's app or a setup step would. */
    protected static JsonObject call(String path, String... keyValues) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < keyValues.length; i += 2) {
                if (body.length() > 0) body.append('&');
                body.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(TaxiServer.ensureStarted() + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the steps with the app pointed at a port where no server listens: a network failure. */
    protected static void offline(Runnable steps) {
        String base = HttpRequest.basePath;
        HttpRequest.basePath = "http://127.0.0.1:1/";
        try {
            steps.run();
        } finally {
            HttpRequest.basePath = base;
        }
    }

    /** A phone number no other test uses. */
    protected static String newPhone() {
        return String.format("139%08d", SEQ.incrementAndGet());
    }

    /** Registers a user on the server (SMS code and all) and returns its uid. */
    protected static String register(String phone, String password) {
        call("users/sendSMS", "mobile", phone);
        return call("users/regist", "phone", phone, "user_pwd", password, "code", TaxiServer.lastCode(phone),
                "device_id", "").getAsJsonObject("data").get("uid").getAsString();
    }

    /** A new user signed in on this device, as LoginActivity leaves it: returns the uid. */
    protected String signedIn() {
        String phone = newPhone();
        register(phone, "123456");
        JPushInterface.init(app);
        JsonObject data = call("users/login", "user_name", phone, "user_pwd", "123456",
                "device_id", JPushInterface.getRegistrationID(app)).getAsJsonObject("data");
        String uid = data.get("uid").getAsString();
        CacheUtils.setUid(app, uid);
        CacheUtils.putString(app, "phone_num", phone);
        CacheUtils.putString(app, "Member_Id", data.get("member_id").getAsString());
        CacheUtils.putString(app, "Member_Id_Index", data.get("member_id").getAsString());
        return uid;
    }
}
