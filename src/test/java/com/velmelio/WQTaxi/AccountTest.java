/*
 * Drives the sign-up, login, sign-out-elsewhere and password-reset screens through Robolectric and
 * checks them against the local test server. Each test types into fields and clicks buttons
 * through the AppTest helpers, then checks the latest toast, the screen state and the cached
 * account. Local form checks answer at once, so toast() reads them right away. Server replies
 * arrive later on the main looper, so those steps use waitFor. Every test makes a fresh phone
 * number, so accounts never clash between tests.
 */
package com.velmelio.WQTaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.velmelio.WQTaxi.tools.CacheUtils;
import com.velmelio.binliandishi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import taxiserver.TaxiServer;

public class AccountTest extends AppTest {

    /**
     * Sends a direct form post to the server, not through the app, and treats only code 200 as
     * success; the device id is left empty.
     */
    private static boolean loginWorks(String phone, String password) {
        return call("users/login", "user_name", phone, "user_pwd", password, "device_id", "")
                .get("code").getAsInt() == 200;
    }

    @Test
    public void registerWithTheSmsCodeAndTheRules() {
        // newPhone gives "139" plus eight digits, eleven in all; dropping the first digit leaves
        // ten, which fails the app's length check before any request is sent.
        RegistActivity a = start(RegistActivity.class);
        String phone = newPhone();
        type(a, R.id.edtTxt_regist_phonenum, phone.substring(1));
        click(a, R.id.txt_regist_getcode);
        toast("手机号长度不为11位数字");

        type(a, R.id.edtTxt_regist_phonenum, phone);
        click(a, R.id.txt_regist_getcode);
        // Waits for both the server to record a code and the button label to start the countdown
        // at "60".
        waitFor(() -> TaxiServer.lastCode(phone) != null && "60".equals(text(a, R.id.txt_regist_getcode)));
        String code = TaxiServer.lastCode(phone);
        // A second click during the countdown must not request another code, so the server's last
        // code stays the same.
        click(a, R.id.txt_regist_getcode);
        settle();
        assertEquals(code, TaxiServer.lastCode(phone));
        // A phone number that is not yet registered keeps the default black text colour.
        assertEquals(a.getResources().getColor(R.color.black),
                ((TextView) a.findViewById(R.id.edtTxt_regist_phonenum)).getCurrentTextColor());
        // The looper clock moves 30 s, so the countdown goes from 60 to 30. The next 31 s bring it
        // to 61 s in total, past the end, and the label is restored.
        later(30000);
        assertEquals("30", text(a, R.id.txt_regist_getcode));
        later(31000);
        assertEquals("获取验证码", text(a, R.id.txt_regist_getcode));

        // Each click below is meant to raise a distinct validation toast. The fields are fixed one
        // at a time, in the order the checks run.
        click(a, R.id.btn_regist_sure);
        toast("验证码不能为空");
        type(a, R.id.edtTxt_regist_code, TaxiServer.lastCode(phone));
        // Five characters is one under the minimum; the next value has seventeen, one over the
        // maximum of sixteen.
        type(a, R.id.edtTxt_regist_pwd, "12345");
        click(a, R.id.btn_regist_sure);
        toast("密码长度不能小于6位数");
        type(a, R.id.edtTxt_regist_pwd, "12345678901234567");
        click(a, R.id.btn_regist_sure);
        toast("密码长度不能大于16位数");
        type(a, R.id.edtTxt_regist_pwd, "1234567890123456");
        // The confirmation is fifteen characters, one short of the sixteen-character password, so
        // the mismatch check fires.
        type(a, R.id.edtTxt_regist_surepwd, "123456789012345");
        click(a, R.id.btn_regist_sure);
        toast("密码与确认密码不相等");
        type(a, R.id.edtTxt_regist_surepwd, "1234567890123456");
        click(a, R.id.btn_regist_sure);
        waitFor(a::isFinishing);
        // Success is proved end to end: the activity finishes, and the server accepts a login with
        // the new password.
        assertTrue(loginWorks(phone, "1234567890123456"));
    }

    @Test
    public void takenPhoneTurnsRedAndRefusedRegistrationClearsTheFields() {
        // Registers the number straight on the server, so the app's code request sees it as taken.
        String taken = newPhone();
        register(taken, "123456");
        RegistActivity a = start(RegistActivity.class);
        type(a, R.id.edtTxt_regist_phonenum, taken);
        click(a, R.id.txt_regist_getcode);
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(a.getResources().getColor(R.color.red),
                ((TextView) a.findViewById(R.id.edtTxt_regist_phonenum)).getCurrentTextColor());
        assertEquals("获取验证码", text(a, R.id.txt_regist_getcode));
        // No SMS is sent for a taken number, so the server holds no code for it.
        assertNull(TaxiServer.lastCode(taken));

        String phone = newPhone();
        type(a, R.id.edtTxt_regist_phonenum, phone);
        // No code was ever requested for this new phone, so any value here mismatches and the
        // server refuses the registration.
        type(a, R.id.edtTxt_regist_code, "000000");
        type(a, R.id.edtTxt_regist_pwd, "123456");
        type(a, R.id.edtTxt_regist_surepwd, "123456");
        click(a, R.id.btn_regist_sure);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // After a refused registration all four fields must be cleared, not just the code.
        for (int id : new int[]{R.id.edtTxt_regist_phonenum, R.id.edtTxt_regist_code, R.id.edtTxt_regist_pwd,
                R.id.edtTxt_regist_surepwd})
            assertEquals("", text(a, id));
        assertFalse(loginWorks(phone, "123456"));
    }

    @Test
    public void loginCachesTheAccountOrShowsTheServersMessage() {
        String phone = newPhone();
        register(phone, "123456");
        // Clears the cached uid so the test can show that it gets set only by a successful login.
        CacheUtils.setUid(app, "");
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.edtTxt_lg_phonenum, phone);
        // The wrong password differs from the registered "123456"; the server's own message must
        // be shown as a toast.
        type(a, R.id.edtTxt_lg_userpws, "654321");
        click(a, R.id.btn_lg_login);
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertEquals("", CacheUtils.getUid(app));

        type(a, R.id.edtTxt_lg_userpws, "123456");
        click(a, R.id.btn_lg_login);
        waitFor(a::isFinishing);
        assertEquals(1111, shadowOf(a).getResultCode());
        // Logs in a second time on the server to learn the member id, so the cached values can be
        // compared with it.
        String memberId = call("users/login", "user_name", phone, "user_pwd", "123456", "device_id", "")
                .getAsJsonObject("data").get("member_id").getAsString();
        assertFalse(CacheUtils.getUid(app).isEmpty());
        assertEquals(phone, CacheUtils.getString(app, "phone_num", ""));
        assertEquals(memberId, CacheUtils.getString(app, "Member_Id", ""));
        assertEquals(memberId, CacheUtils.getString(app, "Member_Id_Index", ""));
    }

    @Test
    public void signedInElsewhereDialogSignsOutAndClosesTheOtherScreens() {
        // The cached uid from signedIn is what the dialog path must clear.
        signedIn();
        SetActivity other = start(SetActivity.class);
        Intent intent = new Intent(app, LoginActivity.class).putExtra("dialog", true);
        // The "dialog" extra makes LoginActivity show the signed-in-elsewhere dialog. It also
        // clears the uid and finishes other open screens, all during setup, so no waiting is
        // needed.
        start(LoginActivity.class, intent);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("", CacheUtils.getUid(app));
        assertTrue(other.isFinishing());
        dialog.findViewById(R.id.tv_sure).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forgotPasswordChecksTheFieldsThenResets() {
        String phone = newPhone();
        register(phone, "123456");
        ForgetPasswordActitivy a = start(ForgetPasswordActitivy.class);
        // The empty checks run in the order phone, new password, confirmation, code. The mismatch
        // check, with "abcdef" against "abcdeg", runs only after all four are filled.
        click(a, R.id.btn_confirm);
        toast("手机号码不能为空！");
        type(a, R.id.et_phone_num, phone);
        click(a, R.id.btn_confirm);
        toast("新密码不能为空！");
        type(a, R.id.et_new_psw, "abcdef");
        click(a, R.id.btn_confirm);
        toast("确认密码不能为空！");
        type(a, R.id.et_confirm_psw, "abcdeg");
        click(a, R.id.btn_confirm);
        toast("验证码不能为空！");
        type(a, R.id.et_captchas, "1");
        click(a, R.id.btn_confirm);
        toast("新密码与确认密码不一致！");

        // Twelve digits fail the local length check. The next value has eleven digits, passes that
        // check, and is rejected by the server reply, hence waitFor.
        type(a, R.id.et_phone_num, phone + "0");
        click(a, R.id.tv_captchas);
        toast("手机号长度不为11位数字");
        type(a, R.id.et_phone_num, "00000000000");
        click(a, R.id.tv_captchas);
        waitFor(() -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("获取验证码", text(a, R.id.tv_captchas));
        type(a, R.id.et_phone_num, phone);
        // offline points the app at a port with no server and restores the base path afterwards,
        // even if a step fails; the button label must stay unchanged.
        offline(() -> {
            click(a, R.id.tv_captchas);
            waitFor(() -> "连接服务器失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertEquals("获取验证码", text(a, R.id.tv_captchas));
        type(a, R.id.et_phone_num, phone);
        click(a, R.id.tv_captchas);
        waitFor(() -> TaxiServer.lastCode(phone) != null && "60".equals(text(a, R.id.tv_captchas)));
        // 61 s of looper time passes the 60-second countdown, so the label is restored.
        later(61000);
        assertEquals("获取验证码", text(a, R.id.tv_captchas));

        type(a, R.id.et_confirm_psw, "abcdef");
        type(a, R.id.et_captchas, TaxiServer.lastCode(phone));
        click(a, R.id.btn_confirm);
        waitFor(a::isFinishing);
        // The toast is checked only after the activity is finishing, because it comes from the
        // server's success reply.
        toast("密码修改成功！");
        assertTrue(loginWorks(phone, "abcdef"));
        assertFalse(loginWorks(phone, "123456"));
    }
}
