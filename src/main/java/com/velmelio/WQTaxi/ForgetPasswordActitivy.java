/*
 * Resets a forgotten password: the user enters a phone number, a new password twice and an SMS
 * code, then the form is checked and posted to the server. Tapping the code label with an
 * 11-character phone number starts a 60-second countdown shown on that label and asks the server
 * to send a code. The field mc is the shared lock between these paths: while it is non-null no new
 * code can be requested, and codeFailed and MyCount.onFinish set it back to null. A reply with
 * code 200 to the reset request closes the screen; any other reply shows the server's message.
 */
package com.velmelio.WQTaxi;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velmelio.WQTaxi.base.BaseActivity;
import com.velmelio.WQTaxi.base.HiGoApplication;
import com.velmelio.WQTaxi.http.HttpRequestForgotPassword;
import com.velmelio.WQTaxi.http.HttpRequestCode;
import com.velmelio.WQTaxi.tools.HttpResult;
import com.velmelio.binliandishi.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码页面
 *
 */
public class ForgetPasswordActitivy extends BaseActivity {

    private TextView tv_captchas;
    private EditText et_phone_num, et_new_psw, et_confirm_psw, et_captchas;
    private Button btn_confirm;
    private MyCount mc;

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        //将每一个创建的Activity放入到集合中
        HiGoApplication.getInstance().addActivity2List(ForgetPasswordActitivy.this);
        setContentView(R.layout.activity_forget_password);

        tv_captchas = (TextView) findViewById(R.id.tv_captchas);
        et_phone_num = (EditText) findViewById(R.id.et_phone_num);
        et_new_psw = (EditText) findViewById(R.id.et_new_psw);
        et_confirm_psw = (EditText) findViewById(R.id.et_confirm_psw);
        et_captchas = (EditText) findViewById(R.id.et_captchas);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //数据校验
                checkData();
            }
        });
        tv_captchas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断手机号位数是不是11位
                if (et_phone_num.getText().toString().length() != 11) {
                    // The check counts characters, not digits, on the untrimmed text, so
                    // "1380000000 " (ten digits plus a space) passes while a trimmed 11-digit
                    // number with a trailing space fails.
                    Toast.makeText(ForgetPasswordActitivy.this, "手机号长度不为11位数字", Toast.LENGTH_SHORT).show();
                } else if (mc == null) {
                    //获取验证码要显示倒计时，倒计时中不再重复获取
                    mc = new MyCount(60 * 1000, 1000);
                    // The countdown runs for 60000 ms and ticks every 1000 ms; it is started
                    // before the request so a second tap during the network call is already
                    // blocked.
                    mc.start();
                    //获取验证码
                    GetCode();
                }
            }
        });


    }

    //对用户名和密码进行校验
    private void checkData() {

        // Checks run in order and only the first empty field is reported; trim() means a field
        // holding only spaces counts as empty.
        if (TextUtils.isEmpty(et_phone_num.getText().toString().trim())) {
            Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_new_psw.getText().toString().trim())) {
            Toast.makeText(this, "新密码不能为空！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_confirm_psw.getText().toString().trim())) {
            Toast.makeText(this, "确认密码不能为空！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_captchas.getText().toString().trim())) {
            Toast.makeText(this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            // Both values are compared after trimming, so "abc " and "abc" match, and the trimmed
            // value is the one sent.
            if (!et_new_psw.getText().toString().trim().equals(et_confirm_psw.getText().toString().trim())) {
                Toast.makeText(this, "新密码与确认密码不一致！", Toast.LENGTH_SHORT).show();
            } else {
                // Reached only when all four fields are non-empty and the two passwords match.
                getBackPsw();
            }
        }

    }


    //忘记密码的接口
    private void getBackPsw() {
        // The code, phone and password are all sent trimmed, and the setters run before
        // genParams() is called.
        HttpRequestForgotPassword forgotPasswordRequest = new HttpRequestForgotPassword();
        forgotPasswordRequest.setCode(et_captchas.getText().toString().trim());
        forgotPasswordRequest.setPhone(et_phone_num.getText().toString().trim());
        forgotPasswordRequest.setUser_pwd(et_new_psw.getText().toString().trim());
        forgotPasswordRequest.genParams();
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(forgotPasswordRequest.getFuncName(), forgotPasswordRequest,
                new AjaxCallBack<Object>() {

                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        Log.e("TAG", "找回密码：" + t.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(t.toString());
                            // getInt and getString throw JSONException if "code" or "message" is
                            // missing or "code" is not numeric; the catch only prints the trace,
                            // so no toast appears and the screen stays open, even when the reset
                            // itself succeeded.
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            if (code == 200) {
                                Toast.makeText(ForgetPasswordActitivy.this, "密码修改成功！", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(ForgetPasswordActitivy.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        // Transport failures show one fixed message; strMsg is not shown here.
                        Toast.makeText(ForgetPasswordActitivy.this, "密码修改失败！", Toast.LENGTH_SHORT).show();

                    }
                });
    }


    public void GetCode() {
        HttpRequestCode getCodeBean = new HttpRequestCode();
        // The phone text is sent untrimmed, exactly as the length check above measured it.
        getCodeBean.setMobile(et_phone_num.getText().toString());
        getCodeBean.genParams();
        FinalHttp fp = new FinalHttp();

        fp.post(getCodeBean.getFuncName(), getCodeBean, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);

                System.out.println(t);
                Gson gson = new Gson();
                HttpResult information = gson.fromJson((String) t, HttpResult.class);
                // The code is compared as a string here, while the reset reply reads it as an int;
                // a "200" reply leaves the countdown running to its end.
                if (!"200".equals(information.getCode())) {
                    // A refused request shows the server's message and lets the user ask again.
                    codeFailed(information.getMessage());
                }
                System.out.println(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                System.out.println(t);
                // strMsg is a JSON body in HttpResult form, or a network error's plain text.
                codeFailed(HttpResult.messageOf(strMsg, "连接服务器失败，请检查网络"));
            }
        });


    }

    /**
     * Cancelling first stops further ticks, then onFinish is called directly to clear mc and
     * restore the label, so the user can tap for a new code at once.
     */
    private void codeFailed(String msg) {
        Toast.makeText(ForgetPasswordActitivy.this, msg, Toast.LENGTH_SHORT).show();
        if (mc != null) {
            mc.cancel();
            mc.onFinish();
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled so that it does not update the label after the screen is gone.
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void processClick(View view) {
    }

    /**
     * An inner, non-static class, so its callbacks write the activity's mc and tv_captchas
     * directly.
     */
    class MyCount extends CountDownTimer {

        /**
         * @param millisInFuture    CountDownTimer会一直进行倒计时的总时间(总共多少秒)大小，如果要60s，就是60*1000
         * @param countDownInterval 是回调onTick(long)的间隔时间
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }


        /**
         * 倒计时完成时回调的方法,这里恢复获取验证码的提示文字
         */
        @Override
        public void onFinish() {
            // Clearing mc is what lets the label's click handler request a code again.
            mc = null;
            tv_captchas.setText("获取验证码");
        }


        /**
         * @param millisUntilFinished 表示倒计时的剩余时间(每隔countDownInterval回调一次)
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 59999 ms left shows "59".
            tv_captchas.setText(millisUntilFinished / 1000 + "");
        }
    }
}
