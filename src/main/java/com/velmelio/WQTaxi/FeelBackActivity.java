/*
 * Collects feedback text, rejects blank input and posts uid and content to users/feedback.
 * processClick trims the text before both the empty check and the send, so input of only spaces
 * counts as empty and surrounding spaces never reach the server. A "200" reply thanks the user and
 * closes the screen. Any other code shows the server's message, and a network failure shows a
 * connection toast; both keep the text in place.
 */
package com.velmelio.WQTaxi;

import android.app.Activity;
import android.text.TextUtils;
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
 * 意见反馈: sends the typed text to users/feedback.
 */
public class FeelBackActivity extends BaseActivity {
    private Activity context = this;

    private RelativeLayout rl_return;
    private EditText et_feed_back;
    private Button btn_send;

    @Override
    protected void initView() {
        HiGoApplication.getInstance().addActivity2List(this);
        setContentView(R.layout.activity_feel_back);
        rl_return = (RelativeLayout) findViewById(R.id.rl_return);
        et_feed_back = (EditText) findViewById(R.id.et_feed_back);
        btn_send = (Button) findViewById(R.id.btn_send);
    }

    @Override
    protected void initListener() {
        rl_return.setOnClickListener(this);
        btn_send.setOnClickListener(this);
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
            case R.id.btn_send:
                // For example, "  ok " is sent as "ok", and "   " triggers the empty-content
                // toast.
                String content = et_feed_back.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(context, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    sendFeedBack(content);
                }
                break;
            default:
                break;
        }
    }

    private void sendFeedBack(String content) {
        AjaxParams params = new AjaxParams();
        params.put("uid", CacheUtils.getUid(context));
        params.put("content", content);
        new FinalHttp().post(HttpRequest.basePath + "users/feedback", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                System.out.println(t);
                HttpResult result = new Gson().fromJson((String) t, HttpResult.class);
                if ("200".equals(result.getCode())) {
                    Toast.makeText(context, "提交成功，感谢您的反馈", Toast.LENGTH_SHORT).show();
                    // No result is set, so the caller sees RESULT_CANCELED when this screen
                    // closes.
                    finish();
                } else {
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
