/*
 * Registers a new account by phone number, SMS verification code and password, and tags the
 * account with the JPush registration ID. Tapping the get-code label first asks the server whether
 * the number may register. Only a 200 answer starts the 60-second MyCount timer and requests the
 * code through GetCode. The shared field mc is non-null only while that timer runs, and codeFailed
 * or the timer's own onFinish set it back to null to allow another request. The confirm button
 * checks the fields locally before RegistMethod posts them.
 */
package com.velmelio.WQTaxi;

import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.velmelio.WQTaxi.base.BaseActivity;
import com.velmelio.WQTaxi.http.HttpRequestCode;
import com.velmelio.WQTaxi.http.HttpRequestRegist;
import com.velmelio.WQTaxi.http.HttpRequstGetUserRegStatus;
import com.velmelio.WQTaxi.tools.HttpResult;
import com.velmelio.binliandishi.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class RegistActivity extends BaseActivity {


    private TextView img_rg_hadaccount;
    private TextView txt_regist_getcode;
    private EditText edtTxt_regist_phonenum;
    private EditText edtTxt_regist_code;
    private EditText edtTxt_regist_pwd;
    private EditText edtTxt_regist_surepwd;
    private Button btn_regist_sure;
    /**
     * Non-null only while a countdown runs, so the get-code listener tests it to block repeat
     * requests.
     */
    private MyCount mc;
    /**
     * Sent as the registration's device ID, and registration refuses to proceed while it is empty.
     */
    private String device_id;

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    protected void initView() {
        JPushInterface.setDebugMode(true);    // 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);            // 初始化 JPush
        // The registration ID can still be empty right after init, which is why the confirm button
        // fetches it again before registering.
        device_id = JPushInterface.getRegistrationID(getApplicationContext());
        setContentView(R.layout.activity_regist);


        //已有账号
        img_rg_hadaccount = (TextView) findViewById(R.id.img_rg_hadaccount);
        // Sets the underline flag so the label reads as a link.
        img_rg_hadaccount.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        img_rg_hadaccount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegistActivity.this,LoginActivity.class);
                startActivity(intent);
                // Closes this screen so going back from the login page does not return here.
                finish();
            }
        });

        //获取验证码
        txt_regist_getcode = (TextView) findViewById(R.id.txt_regist_getcode);
        txt_regist_getcode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //获取验证码
                if(edtTxt_regist_phonenum.getText().toString().length()!=11){
                    // Only the length is checked here, so any 11 characters pass this test.
                    Toast.makeText(RegistActivity.this, "手机号长度不为11位数字", Toast.LENGTH_SHORT).show();
                }else if(mc==null){
                    // While the countdown runs, taps ask for no further code.
                    checkPhoneNumber();
                }
            }
        });
        // These views are looked up after the get-code listener is attached, which works because
        // that listener reads them only when tapped.
        edtTxt_regist_phonenum = (EditText) findViewById(R.id.edtTxt_regist_phonenum);
        edtTxt_regist_code = (EditText) findViewById(R.id.edtTxt_regist_code);
        edtTxt_regist_pwd = (EditText) findViewById(R.id.edtTxt_regist_pwd);
        edtTxt_regist_surepwd = (EditText) findViewById(R.id.edtTxt_regist_surepwd);
        btn_regist_sure = (Button) findViewById(R.id.btn_regist_sure);
        // The checks run in a fixed order and only the first one that fails shows its message:
        // code not empty, password 6 to 16 characters, password equal to the confirmation, then a
        // non-empty device ID.
        btn_regist_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //验证码
                if(edtTxt_regist_code.getText().toString().equals("")){
                    Toast.makeText(RegistActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                }else{
                    if(edtTxt_regist_pwd.getText().toString()==null){
                        Toast.makeText(RegistActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    }else{
                        if(edtTxt_regist_pwd.getText().toString().length()<6){
                            Toast.makeText(RegistActivity.this, "密码长度不能小于6位数", Toast.LENGTH_SHORT).show();
                        }else{
                            if(edtTxt_regist_pwd.getText().toString().length()>16){
                                Toast.makeText(RegistActivity.this, "密码长度不能大于16位数", Toast.LENGTH_SHORT).show();
                            }else{
                                if(!(edtTxt_regist_pwd.getText().toString().equals(edtTxt_regist_surepwd.getText().toString()))){
                                    Toast.makeText(RegistActivity.this, "密码与确认密码不相等", Toast.LENGTH_SHORT).show();
                                }else{
                                    // With no device ID the tap only re-initialises JPush and
                                    // fetches the ID again, so the user must tap once more to
                                    // register.
                                    if (TextUtils.isEmpty(device_id)) {
                                        Toast.makeText(RegistActivity.this, "当前网络不可用,请稍后再试", Toast.LENGTH_SHORT).show();
                                        JPushInterface.setDebugMode(true);    // 设置开启日志,发布时请关闭日志
                                        JPushInterface.init(RegistActivity.this);            // 初始化 JPush
                                        device_id = JPushInterface.getRegistrationID(getApplicationContext());
                                    }else {
                                        RegistMethod();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching the label after the screen is gone.
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }
    private void checkPhoneNumber() {
        HttpRequstGetUserRegStatus httpr = new HttpRequstGetUserRegStatus();
        httpr.setPhone(edtTxt_regist_phonenum.getText().toString().trim());
        // genParams is called after the setters, so the posted parameters carry the phone already
        // set.
        httpr.genParams();
        FinalHttp fn = new FinalHttp();
        Log.e("TAG",httpr.getFuncName());
        fn.post(httpr.getFuncName(), httpr, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                try {
                    Log.e("TAG",t.toString());
                    JSONObject object = new JSONObject(t.toString());
                    int code = object.getInt("code");
                    String message = object.getString("message");
                    // The 60000 ms timer with 1000 ms ticks starts before GetCode is sent, so the
                    // get-code label is blocked at once, even while the code request is still
                    // pending.
                    if(code==200){
                        edtTxt_regist_phonenum.setTextColor(getResources().getColor(R.color.black));
                        mc = new MyCount(60000, 1000);
                        mc.start();
                        GetCode();
                    }else{
                        // Red text marks a number the server refused, and the next 200 answer
                        // turns it black again.
                        edtTxt_regist_phonenum.setTextColor(getResources().getColor(R.color.red));
                        Toast.makeText(RegistActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only logged, and since mc stays null the
                    // user can tap again.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A network failure here shows nothing and leaves mc null, so the request can
                // simply be repeated.
                super.onFailure(t, errorNo, strMsg);
            }
        });

    }

    /**
     * 获取验证码
     *
     */
    public void GetCode() {
        // Requests a verification code for the number. A refusal or a failure shows its message and
        // ends the countdown, so the user can ask again.
        HttpRequestCode httpRequestGetCode = new HttpRequestCode();
        httpRequestGetCode.setMobile(edtTxt_regist_phonenum.getText().toString());
        httpRequestGetCode.genParams();
        FinalHttp fp = new FinalHttp();
        fp.post(httpRequestGetCode.getFuncName(), httpRequestGetCode, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                System.out.println(t);
                Gson gson = new Gson();
                HttpResult result = gson.fromJson((String) t, HttpResult.class);
                // The code is compared as a string, so a missing code also counts as a refusal and
                // ends the countdown.
                if (!"200".equals(result.getCode())) {
                    codeFailed(result.getMessage());
                }
                System.out.println(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                System.out.println(t);
                // Shows the text HttpResult.messageOf gives for strMsg and the fixed
                // connection-error text.
                codeFailed(HttpResult.messageOf(strMsg, "连接服务器失败，请检查网络"));
            }
        });


    }

    private void codeFailed(String msg) {
        Toast.makeText(RegistActivity.this, msg, Toast.LENGTH_SHORT).show();
        // Calling onFinish by hand after cancel resets mc to null and restores the label, which
        // cancel alone does not do.
        if (mc != null) {
            mc.cancel();
            mc.onFinish();
        }
    }

    /**
     * 注册的方法
     *
     */
    public void RegistMethod() {
        HttpRequestRegist httpRequestRegist = new HttpRequestRegist();
        httpRequestRegist.setPhone(edtTxt_regist_phonenum.getText().toString());
        httpRequestRegist.setUser_pwd(edtTxt_regist_pwd.getText().toString());
        httpRequestRegist.setCode(edtTxt_regist_code.getText().toString());
        // device_id was checked as non-empty by the confirm button before this method is reached.
        httpRequestRegist.setDevice_id(device_id);
        httpRequestRegist.genParams();
        FinalHttp fp = new FinalHttp();
        fp.post(httpRequestRegist.getFuncName(), httpRequestRegist, new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Gson gson = new Gson();
                HttpResult result = gson.fromJson((String) t, HttpResult.class);
                String msg = result.getMessage() +"";
                String code = result.getCode();
                // On success the screen just closes; on any other code the user sees the server
                // message and every input is cleared.
                if("200".equals(code)) {
                    finish();
                }else{
                    Toast.makeText(RegistActivity.this, msg, Toast.LENGTH_SHORT).show();

                    // Clearing the phone as well means a retry needs the number typed again and a
                    // new code requested.
                    edtTxt_regist_phonenum.setText("");
                    edtTxt_regist_code.setText("");
                    edtTxt_regist_pwd.setText("");
                    edtTxt_regist_surepwd.setText("");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                System.out.println(strMsg);
                // Failures keep the typed fields, unlike a server refusal.
                Toast.makeText(RegistActivity.this, HttpResult.messageOf(strMsg, "连接服务器失败，请检查网络"),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 在 CountDownTimer 是一个抽象类，它自身的两个方法必须要在子类中实现,它有两个方法一个拥过期的方法，另一个就是整个定时过程中触发的方法，这里有两个参数：millisInFuture - 从开始调用start()方法到计时完成的时间（单位是毫秒）。
     * countDownInterval - 接收onTick(long)回调的间隔时间
     *
     **/
    class MyCount extends CountDownTimer {

        /**
         * The only caller passes 60000 ms and 1000 ms, giving about sixty one-second ticks.
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onFinish() {
            // Setting mc back to null is what lets the get-code label request again.
            mc = null;
            txt_regist_getcode.setText("获取验证码");
        }

        @Override
        public void onTick(long m) {
            // Shows whole seconds left by integer division, e.g. 45800 ms remaining shows "45".
            txt_regist_getcode.setText(m / 1000 + "");
        }
    }
}
