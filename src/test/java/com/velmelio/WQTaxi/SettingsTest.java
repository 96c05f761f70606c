/*
 * Settings screen flows, each tested up to the result it returns: version check, password change,
 * feedback, logout and personal info. Local input checks are walked through before the server
 * call. Result codes are handed back with receiveResult so that the parent screen's reaction is
 * checked as well.
 */
package com.velmelio.WQTaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velmelio.WQTaxi.tools.CacheUtils;
import com.velmelio.binliandishi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {

    @Test
    public void versionCheckTellsUpToDateOrOffersTheUpdate() {
        SetActivity set = start(SetActivity.class);
        click(set, R.id.ll_version);
        waitFor(() -> "当前已是最新版本:1.0".equals(ShadowToast.getTextOfLatestToast()));
        // The test relies on this property making the server report a newer version. It is cleared
        // in finally so later tests see 1.0 again even if the wait fails.
        System.setProperty("taxiserver.version", "2.0");
        try {
            click(set, R.id.ll_version);
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        } finally {
            System.clearProperty("taxiserver.version");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("版本号：2.0", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
        // Confirming closes the dialog and opens an ACTION_VIEW intent.
        dialog.findViewById(R.id.btn_iknow).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Intent.ACTION_VIEW, shadowOf(set).getNextStartedActivity().getAction());
    }

    @Test
    public void changePasswordFollowsTheRulesAndClosesSettings() {
        signedIn();
        String phone = CacheUtils.getString(app, "phone_num", "");
        SetActivity set = start(SetActivity.class);
        click(set, R.id.lLay_set_carttype);
        Intent intent = shadowOf(set).getNextStartedActivityForResult().intent;
        ChangePswActivity a = start(ChangePswActivity.class, intent);
        // The checks run in this order: old password empty, new empty, shorter than 6, longer than
        // 16 (17 characters fails, 16 passes), confirm mismatch. Each check fires before any
        // request.
        click(a, R.id.btn_confirm);
        toast("原密码不能为空");
        type(a, R.id.et_old_psw, "654321");
        click(a, R.id.btn_confirm);
        toast("密码不能为空");
        type(a, R.id.et_new_psw, "abcde");
        click(a, R.id.btn_confirm);
        toast("密码长度不能小于6位数");
        type(a, R.id.et_new_psw, "abcdefghijklmnopq");
        click(a, R.id.btn_confirm);
        toast("密码长度不能大于16位数");
        type(a, R.id.et_new_psw, "abcdefghijklmnop");
        type(a, R.id.et_confirm_psw, "abcdefghijklmno");
        click(a, R.id.btn_confirm);
        toast("密码与确认密码不相等");
        type(a, R.id.et_confirm_psw, "abcdefghijklmnop");
        click(a, R.id.btn_confirm);
        // Only once every local check passes does the server judge the old password.
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());

        // The test relies on the signed-in account having 123456 as its password.
        type(a, R.id.et_old_psw, "123456");
        click(a, R.id.btn_confirm);
        waitFor(a::isFinishing);
        assertEquals(3336, shadowOf(a).getResultCode());
        assertEquals(200, call("users/login", "user_name", phone, "user_pwd", "abcdefghijklmnop",
                "device_id", "").get("code").getAsInt());
        // Result 3336 closes settings as well, after the new password already logs in.
        shadowOf(set).receiveResult(intent, 3336, null);
        assertTrue(set.isFinishing());
    }

    @Test
    public void feedbackFromBothEntriesRefusesEmptyTextAndSends() {
        signedIn();
        SetActivity set = start(SetActivity.class);
        click(set, R.id.ll_feed_back1);
        assertEquals(FeelBackActivity.class.getName(), next(set));
        click(set, R.id.ll_feed_back);
        Intent intent = shadowOf(set).getNextStartedActivity();
        assertEquals(FeelBackActivity.class.getName(), intent.getComponent().getClassName());
        FeelBackActivity a = start(FeelBackActivity.class, intent);
        // Text of spaces only counts as empty.
        type(a, R.id.et_feed_back, "   ");
        click(a, R.id.btn_send);
        toast("反馈内容不能为空");
        type(a, R.id.et_feed_back, "司机很准时");
        click(a, R.id.btn_send);
        waitFor(a::isFinishing);
        toast("提交成功，感谢您的反馈");
    }

    @Test
    public void logoutAfterConfirmSendsTheMapToLogin() {
        String uid = signedIn();
        MainActivity main = start(MainActivity.class);
        settle();
        shadowOf(main).clearNextStartedActivities();
        // Settings opens from a popup drawer, and its result is expected by the map.
        click(main, R.id.rl_user_icon);
        View drawer = shadowOf(app).getLatestPopupWindow().getContentView();
        drawer.findViewById(R.id.ll_setting).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        SetActivity set = start(SetActivity.class, intent);

        click(set, R.id.logout);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling keeps both the uid and the screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        later(0);
        assertFalse(dialog.isShowing());
        assertEquals(uid, CacheUtils.getUid(app));
        assertFalse(set.isFinishing());

        click(set, R.id.logout);
        // Confirming clears the uid and finishes with 1112. The map answers that result by opening
        // LoginActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        later(0);
        assertEquals("", CacheUtils.getUid(app));
        assertTrue(set.isFinishing());
        assertEquals(1112, shadowOf(set).getResultCode());
        shadowOf(main).receiveResult(intent, 1112, null);
        assertEquals(LoginActivity.class.getName(), next(main));
    }

    @Test
    public void personInfoShowsNicknameAndPhone() {
        signedIn();
        String phone = CacheUtils.getString(app, "phone_num", "");
        String nickname = call("users/getUserInfo", "uid", CacheUtils.getUid(app))
                .getAsJsonObject("data").get("nickname").getAsString();
        PersonInfoActivity a = start(PersonInfoActivity.class, new Intent(app, PersonInfoActivity.class));
        // Waits for the phone from the cache, then compares the nickname with the server's.
        waitFor(() -> phone.equals(text(a, R.id.tv_mobile)));
        assertEquals(nickname, text(a, R.id.tv_nickname));
    }
}
