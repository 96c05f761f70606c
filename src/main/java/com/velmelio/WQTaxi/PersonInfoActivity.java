/*
 * Loads the signed-in user's profile once, from initData, and fills three views with it.
 * getUserInfo posts a HttpRequestGetUserInfo carrying the cached uid to the URL from its
 * getFuncName. The reply is parsed first as HttpResult and, on code "200", again as
 * HttpResultGetUserInfo. Any other code or a network failure only shows a toast, so the views keep
 * their layout defaults.
 */
package com.velmelio.WQTaxi;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velmelio.WQTaxi.base.BaseActivity;
import com.velmelio.WQTaxi.base.HiGoApplication;
import com.velmelio.WQTaxi.http.HttpRequestGetUserInfo;
import com.velmelio.WQTaxi.http.HttpResultGetUserInfo;
import com.velmelio.WQTaxi.tools.CacheUtils;
import com.velmelio.WQTaxi.tools.HttpRequest;
import com.velmelio.WQTaxi.tools.HttpResult;
import com.velmelio.binliandishi.R;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * Shows the signed-in user's head picture, nickname and phone from users/getUserInfo.
 */
public class PersonInfoActivity extends BaseActivity {
    private Activity context = this;

    private RelativeLayout rl_return;
    private ImageView iv_head;
    private TextView tv_nickname;
    private TextView tv_mobile;

    @Override
    protected void initView() {
        HiGoApplication.getInstance().addActivity2List(this);
        setContentView(R.layout.activity_person_info);
        rl_return = (RelativeLayout) findViewById(R.id.rl_return);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
    }

    @Override
    protected void initListener() {
        rl_return.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        getUserInfo();
    }

    private void getUserInfo() {
        HttpRequestGetUserInfo request = new HttpRequestGetUserInfo();
        request.setUid(CacheUtils.getUid(context));
        request.genParams();
        new FinalHttp().post(request.getFuncName(), request, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                System.out.println(t);
                Gson gson = new Gson();
                HttpResult baseResult = gson.fromJson((String) t, HttpResult.class);
                if ("200".equals(baseResult.getCode())) {
                    // getData is used without a null check, so a "200" reply is expected to carry
                    // a data object.
                    HttpResultGetUserInfo info = gson.fromJson((String) t, HttpResultGetUserInfo.class);
                    tv_nickname.setText(info.getData().getNickname());
                    tv_mobile.setText(info.getData().getMobile());
                    // head_pic is appended to picPath as it stands, so it must be a path relative
                    // to that base; FinalBitmap fetches the image and puts it into iv_head.
                    FinalBitmap.create(context).display(iv_head, HttpRequest.picPath + info.getData().getHead_pic());
                } else {
                    Toast.makeText(context, baseResult.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Toast.makeText(context, "连接服务器失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.rl_return:
                finish();
                break;
            default:
                break;
        }
    }
}
