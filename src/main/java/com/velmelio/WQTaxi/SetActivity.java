/*
 * Settings screen whose rows lead to password change, feedback, a version check and logout.
 * initListener uses the views found in initView, so it has to run after initView. The version
 * check posts to the server and compares the returned android version string with the installed
 * versionName. If they match it shows a toast; otherwise it opens a dialog whose buttons open a
 * download page in the browser. Logout clears the stored order values and the cached uid, returns
 * result 1112 to the caller and finishes.
 */
package com.velmelio.WQTaxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velmelio.WQTaxi.base.BaseActivity;
import com.velmelio.WQTaxi.base.HiGoApplication;
import com.velmelio.WQTaxi.http.HttpGetVersion;
import com.velmelio.WQTaxi.tools.CacheUtils;
import com.velmelio.binliandishi.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class SetActivity extends BaseActivity implements View.OnClickListener {
    private Button logout;
    private ImageView img_set_back;
    private LinearLayout lLay_set_carttype;
    private LinearLayout ll_version;
    private LinearLayout ll_feed_back;
    private LinearLayout ll_feed_back1;

    @Override
    protected void initView() {
        // Adds this screen to the activity list kept by HiGoApplication before the layout is set.
        HiGoApplication.getInstance().addActivity2List(this);
        setContentView(R.layout.activity_set);
        // The layout must contain all six ids, because initListener calls setOnClickListener on
        // each of these fields.
        logout = (Button) findViewById(R.id.logout);
        img_set_back = (ImageView) findViewById(R.id.img_set_back);
        lLay_set_carttype= (LinearLayout) findViewById(R.id.lLay_set_carttype);
        ll_version = (LinearLayout) findViewById(R.id.ll_version);
        ll_feed_back = (LinearLayout) findViewById(R.id.ll_feed_back);
        ll_feed_back1 = (LinearLayout) findViewById(R.id.ll_feed_back1);

    }

    @Override
    protected void initListener() {
        // These five views share the activity as their listener; processClick tells them apart by
        // view id.
        logout.setOnClickListener(this);
        img_set_back.setOnClickListener(this);
        lLay_set_carttype.setOnClickListener(this);
        ll_version.setOnClickListener(this);
        ll_feed_back.setOnClickListener(this);
        // This row opens the same feedback screen as ll_feed_back, but through its own inline
        // listener, so it does not pass through processClick.
        ll_feed_back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent=new Intent(SetActivity.this,FeelBackActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.img_set_back:
                finish();
                break;
            case R.id.lLay_set_carttype:
                Intent it = new Intent(SetActivity.this, ChangePswActivity.class);
                // onActivityResult below checks only the returned result code, so this screen
                // closes when ChangePswActivity returns 3336.
                startActivityForResult(it, 3336);
                break;
            case R.id.ll_version:// 版本更新
                getVersion();
                break;
            case R.id.ll_feed_back:
                Intent intent = new Intent(SetActivity.this, FeelBackActivity.class);
                startActivity(intent);
                break;
            case R.id.logout:
                // The confirm button clears the stored state before finishing, so the caller gets
                // 1112 only after the saved order values and uid are already reset.
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final Dialog dialog=new Dialog(this);
                builder.setTitle("温馨提示！");
                builder.setMessage("您确定退出程序吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // The file and the boolean key are both named firm_order; both values are
                        // reset, to false and to an empty string.
                        SharedPreferences mySharedPreferences = getSharedPreferences(
                                "firm_order", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = mySharedPreferences
                                .edit();
                        editor.putBoolean("firm_order", false);
                        editor.putString("firm_order_info", "");
                        // commit writes synchronously, so the reset values are stored before the
                        // activity finishes.
                        editor.commit();
                        CacheUtils.setUid(SetActivity.this, "");
                        // setResult has to come before finish for the caller to receive 1112.
                        setResult(1112);
                        finish();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
        }
    }

    /**
     * 获取版本信息
     */
    private void getVersion() {
        // genParams is called before the post, and only the address from getFuncName is passed; no
        // params object is sent with this request.
        HttpGetVersion getVersion = new HttpGetVersion();
        getVersion.genParams();
        FinalHttp http = new FinalHttp();
        http.post(getVersion.getFuncName(),
                new AjaxCallBack<Object>() {

                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        Log.e("tag", t.toString());
                        try {
                            // The body must be JSON with string fields code and message. If either
                            // field is missing, a JSONException is thrown, only its stack trace is
                            // printed, and the user sees nothing.
                            JSONObject jsonObject = new JSONObject(t.toString());
                            String code = jsonObject.getString("code");
                            String message = jsonObject.getString("message");
                            // Only code "200" leads to the version comparison; any other code
                            // shows the server's message as a short toast.
                            if ("200".equals(code)) {
                                //解析版本信息
                                try {
                                    compareVerson(jsonObject);
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else {//说明失败了
                                Toast.makeText(SetActivity.this, message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // A network failure goes only to the superclass handler, so no message is
                    // shown on this screen.
                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                    }
                });
    }

    /**
     * 比较服务器版本与本地版本
     *
     * @param jsonObject
     * @throws PackageManager.NameNotFoundException
     * @throws JSONException
     */
    private void compareVerson(JSONObject jsonObject) throws JSONException, PackageManager.NameNotFoundException {
        // The test below is plain string equality, not an ordering. For example, server "1.3"
        // against local "1.2" opens the update dialog, and "1.2" against "1.2" shows the
        // up-to-date toast. A server value lower than the local one also opens the dialog.
        String serverVersion = jsonObject.getJSONObject("data").getString("android");

        // A NameNotFoundException from this lookup propagates back to onSuccess, where only its
        // stack trace is printed.
        String localVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        if (serverVersion.equals(localVersion)) {
            Toast.makeText(this, "当前已是最新版本:" + serverVersion, Toast.LENGTH_LONG).show();
        } else {
            goToUpdateVersion(serverVersion);
        }
    }

    /**
     * 弹出服务器上的版本的网址
     *
     * @param serverVersion
     */
    private void goToUpdateVersion(String serverVersion) {
        // The dialog is final so both button listeners can dismiss it. btn_iknow and btn_pay do
        // the same thing: dismiss the dialog and open one fixed address with ACTION_VIEW.
        final Dialog dialog = new Dialog(this, R.style.dialog);
        View view = View.inflate(this, R.layout.dialog_find_version, null);
        TextView btn_iknow = (TextView) view.findViewById(R.id.btn_iknow);

        btn_iknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Uri uri = Uri.parse("http://app-download.example/taxi");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        });
        TextView tv_version = (TextView) view.findViewById(R.id.tv_version);
        tv_version.setText("版本号：" + serverVersion);
        TextView btn_pay = (TextView) view.findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Uri uri = Uri.parse("http://app-download.example/taxi");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        });
        // requestWindowFeature must be called before setContentView; Android throws if a window
        // feature is requested after content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Touching outside does not close the dialog, so the two buttons or the back key are the
        // ways out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any child result code of 3336 also closes this screen; all other codes, including the
        // request code, are ignored here.
        if (resultCode == 3336) {
            finish();
        }
    }
}
