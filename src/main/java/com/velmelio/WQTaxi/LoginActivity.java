/*
 * Signs a user in. onCreate gets a JPush registration id, builds the form in viewInit and calls
 * showLoginDialog when started with the "dialog" extra set. LoginMethod posts the phone number,
 * password and registration id through FinalHttp. A reply with code 200 stores the uid, phone
 * number and member id, sets result 1111 and finishes; any other code toasts the server message.
 * Values go to the "HiGoTaxi" preferences file, and the uid also goes to CacheUtils;
 * showLoginDialog blanks both copies of the uid.
 */
package com.velmelio.WQTaxi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.velmelio.WQTaxi.base.BaseActivity;
import com.velmelio.WQTaxi.base.HiGoApplication;
import com.velmelio.WQTaxi.http.HttpRequestLogin;
import com.velmelio.WQTaxi.http.HttpResultLogin;
import com.velmelio.WQTaxi.tools.CacheUtils;
import com.velmelio.WQTaxi.tools.HttpResult;
import com.velmelio.binliandishi.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class LoginActivity extends BaseActivity {
    private TextView tv_regist;
    private EditText edtTxt_lg_phonenum, edtTxt_lg_userpws;
    private String device_id;
    private Button btn_lg_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // JPush is initialised and its id read before anything else runs; LoginMethod reads the id
        // again on each button press, so the value sent is the one current at login.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        JPushInterface.getRegistrationID(getApplicationContext());
        device_id = JPushInterface.getRegistrationID(getApplicationContext());
        super.onCreate(savedInstanceState);
        System.out.println("客户端设备号:" + device_id);
        // requestWindowFeature must precede setContentView, because Android rejects window
        // features requested after content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        viewInit();

        //判断是否在别处登录
        Intent intent = getIntent();
        // A missing "dialog" extra defaults to false, so the form is shown without the dialog.
        if (intent != null) {
            boolean isLoginInOtherPlace = intent.getBooleanExtra("dialog", false);
            if (isLoginInOtherPlace) {
                showLoginDialog(this);
            }
        }
    }

    /**
     * The uid is blanked in preferences and in CacheUtils, and HiGoApplication drops its tracked
     * activities, all before the dialog appears, so the logout holds whether or not the dialog is
     * dismissed.
     */
    public void showLoginDialog(Activity context) {
        saveUID("");
        CacheUtils.setUid(context, "");
        HiGoApplication.getInstance().delAllActivityFromList();
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_show_login, null);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Outside touches do not close the dialog; the sure label dismisses it, and the back key
        // can still cancel it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void viewInit() {
        TextView img_login_forget = (TextView) findViewById(R.id.img_login_forget);
        // setFlags replaces the paint's whole flag set, so this text keeps only the underline
        // flag.
        img_login_forget.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        img_login_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgetPasswordActitivy.class);
                startActivity(intent);
            }
        });

        tv_regist = (TextView) findViewById(R.id.tv_regist);
        // Going to registration finishes this screen, while forgot-password above leaves it on the
        // back stack.
        tv_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(LoginActivity.this, RegistActivity.class);
                startActivity(intent);
                finish();
            }
        });
        edtTxt_lg_phonenum = (EditText) findViewById(R.id.edtTxt_lg_phonenum);
        edtTxt_lg_userpws = (EditText) findViewById(R.id.edtTxt_lg_userpws);
        btn_lg_login = (Button) findViewById(R.id.btn_lg_login);
        btn_lg_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                LoginMethod();
            }
        });
    }

    /**
     * getFuncName supplies the URL and the bean itself is passed as the POST parameters; genParams
     * is called after the three setters and before the post. Both fields are sent as typed, and
     * only the phone number saved on success is trimmed.
     */
    public void LoginMethod() {
        JPushInterface.getRegistrationID(getApplicationContext());
        device_id = JPushInterface.getRegistrationID(getApplicationContext());
        System.out.println("客户端设备号:" + device_id);
        HttpRequestLogin loginBean = new HttpRequestLogin();
        loginBean.setUser_name(edtTxt_lg_phonenum.getText().toString());
        loginBean.setUser_pwd(edtTxt_lg_userpws.getText().toString());
        loginBean.setDevice_id(device_id);
        System.out.println(loginBean.getFuncName());
        loginBean.genParams();
        System.out.println(loginBean.toString());
        FinalHttp fHttp = new FinalHttp();
        fHttp.post(loginBean.getFuncName(), loginBean, new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object t) {
                System.out.println("客户端登录---" + t.toString());
                super.onSuccess(t);
                Gson gson = new Gson();
                System.out.println(t);
                // The body is parsed twice: first as HttpResult to read its string code, then,
                // only for "200", as HttpResultLogin. A code of "500" toasts getMessage, and a
                // non-numeric code makes Integer.parseInt throw NumberFormatException.
                HttpResult baseResult = gson.fromJson((String) t, HttpResult.class);
                int code = Integer.parseInt(baseResult.getCode());
                if (200 == code) {

                    HttpResultLogin result = gson.fromJson((String) t, HttpResultLogin.class);
                    saveUID(result.getData().getUid());
                    CacheUtils.setUid(LoginActivity.this, result.getData().getUid());//抬头uid
                    CacheUtils.putString(LoginActivity.this, "phone_num", edtTxt_lg_phonenum.getText().toString().trim());
                    saveMember_Id(result.getData().getMember_id());
                    // The same member id is written under both "Member_Id" and "Member_Id_Index".
                    saveMember_id_Index(result.getData().getMember_id());
                    // The result code is set before finish so the starting activity receives 1111
                    // in onActivityResult.
                    setResult(1111);
                    finish();

                    Toast.makeText(LoginActivity.this, "登陆成功", Toast.LENGTH_SHORT).show();
                } else {
                    String msg = baseResult.getMessage();
                    Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Every failure shows the same network prompt, whatever errorNo or strMsg hold.
                Toast.makeText(LoginActivity.this, "请链接网络", Toast.LENGTH_SHORT).show();
                super.onFailure(t, errorNo, strMsg);
            }

        });
    }

    /**
     * commit writes synchronously and its boolean outcome is ignored; an empty uid, as passed by
     * showLoginDialog, overwrites the key instead of removing it.
     */
    public void saveUID(String uid) {
        SharedPreferences mySharedPreferences = getSharedPreferences("HiGoTaxi", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("UID", uid);
        editor.commit();
    }

    public void saveMember_Id(String member_id) {
        SharedPreferences mySharedPreferences = getSharedPreferences("HiGoTaxi", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("Member_Id", member_id);
        editor.commit();
    }

    public String getMember_Id() {
        SharedPreferences sharedPreferences = getSharedPreferences("HiGoTaxi", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("Member_Id", "");
    }

    public void saveMember_id_Index(String member_id_Index) {
        SharedPreferences mySharedPreferences = getSharedPreferences("HiGoTaxi", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("Member_Id_Index", member_id_Index);
        editor.commit();
    }

    public String getMember_Id_Index() {
        SharedPreferences sharedPreferences = getSharedPreferences("HiGoTaxi", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("Member_Id_Index", "");
    }

    /**
     * These BaseActivity hooks are left empty; setup happens in onCreate and viewInit instead.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View view) {

    }

}
