/*
 * Checks the old, new and confirmation fields locally, then posts uid, old_pwd and new_pwd to
 * users/changePassword. processClick runs the checks in order and stops at the first one that
 * fails, showing a toast; only when every check passes does changePassword send the request. Any
 * code other than "200", or a network failure, shows a toast and keeps the screen open with the
 * fields filled.
 */
package com.velmelio.WQTaxi;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velmelio.WQTaxi.base.BaseActivity;
import com.velmelio.WQTaxi.base.HiGoApplication;
import com.velmelio.WQTaxi.tools.CacheUtils;
import com.velmelio.WQTaxi.tools.HttpRequest;
import com.velmelio.WQTaxi.tools.HttpResult;
import com.velmelio.binliandishi.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Changes the password. The new one follows the registration rules (6 to 16 characters, equal to
 * the confirmation). Success returns 3336 to SetActivity.
 */
public class ChangePswActivity extends BaseActivity {
    private Activity context = this;

    private RelativeLayout rl_return;
    private EditText et_old_psw;
    private EditText et_new_psw;
    private EditText et_confirm_psw;
    private Button btn_confirm;

    @Override
    protected void initView() {
        HiGoApplication.getInstance().addActivity2List(this);
        setContentView(R.layout.activity_change_psw);
        rl_return = (RelativeLayout) findViewById(R.id.rl_return);
        et_old_psw = (EditText) findViewById(R.id.et_old_psw);
        et_new_psw = (EditText) findViewById(R.id.et_new_psw);
        et_confirm_psw = (EditText) findViewById(R.id.et_confirm_psw);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
    }

    @Override
    protected void initListener() {
        rl_return.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.rl_return:
                finish();
                break;
            case R.id.btn_confirm:
                // Neither password is trimmed, so spaces count toward the length and must match
                // exactly in the confirmation field.
                String oldPsw = et_old_psw.getText().toString();
                String newPsw = et_new_psw.getText().toString();
                // The old password is only checked for being empty; no length rule applies to it
                // here.
                if (oldPsw.equals("")) {
                    Toast.makeText(context, "原密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (newPsw.equals("")) {
                    Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (newPsw.length() < 6) {
                    Toast.makeText(context, "密码长度不能小于6位数", Toast.LENGTH_SHORT).show();
                } else if (newPsw.length() > 16) {
                    Toast.makeText(context, "密码长度不能大于16位数", Toast.LENGTH_SHORT).show();
                } else if (!newPsw.equals(et_confirm_psw.getText().toString())) {
                    Toast.makeText(context, "密码与确认密码不相等", Toast.LENGTH_SHORT).show();
                } else {
                    changePassword(oldPsw, newPsw);
                }
                break;
            default:
                break;
        }
    }

    private void changePassword(String oldPsw, String newPsw) {
        AjaxParams params = new AjaxParams();
        params.put("uid", CacheUtils.getUid(context));
        params.put("old_pwd", oldPsw);
        params.put("new_pwd", newPsw);
        new FinalHttp().post(HttpRequest.basePath + "users/changePassword", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                System.out.println(t);
                HttpResult result = new Gson().fromJson((String) t, HttpResult.class);
                if ("200".equals(result.getCode())) {
                    Toast.makeText(context, "密码修改成功", Toast.LENGTH_SHORT).show();
                    // setResult comes before finish so the caller receives 3336; no data intent is
                    // attached.
                    setResult(3336);
                    finish();
                } else {
                    // On this path the fields keep their text, so the user can correct them and
                    // submit again.
                    Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Toast.makeText(context, "连接服务器失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
