/*
 * Shows one message in a WebView. initData sets the title from the "type" extra. When the "url"
 * extra is null or empty, it renders the "content" extra as inline HTML; otherwise it loads the
 * URL. The back area finishes the activity.
 */
package com.velmelio.WQTaxi;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmelio.WQTaxi.base.BaseActivity;
import com.velmelio.WQTaxi.base.HiGoApplication;
import com.velmelio.binliandishi.R;

public class MessageDetailsActivity extends BaseActivity {

    private WebView wv_msg_details;
    private RelativeLayout rl_return;
    private TextView tv_title;

    @Override
    protected void initView() {
        HiGoApplication.getInstance().addActivity2List(this);
        setContentView(R.layout.activity_message_details);
        rl_return = (RelativeLayout) findViewById(R.id.rl_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        wv_msg_details = (WebView) findViewById(R.id.wv_msg_details);
    }

    @Override
    protected void initListener() {
        rl_return.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        // Only "0" and "1" set a title; any other value, or none, keeps the layout's text.
        if ("0".equals(type)) {
            tv_title.setText("消息详情");
        } else if ("1".equals(type)) {
            tv_title.setText("通知详情");
        }
        //判断显示内容还是加载url网站
        String url = intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            String content = intent.getStringExtra("content");
            setWebViewData(content, 1);
        } else {
            setWebViewData(url, 2);
        }
    }

    /**
     * 判断显示内容还是加载url网站
     */
    private void setWebViewData(String data, int tag) {
        // Links followed inside the page load in this same WebView instead of being handed to
        // another app.
        wv_msg_details.setWebViewClient(new WebViewClient() {
            // 通过WebViewClient对象的回调方法来intercept(拦截)url
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                wv_msg_details.loadUrl(url);
                return false;
            }
        });
        WebSettings webSettings = wv_msg_details.getSettings();
        // 使用H5
        webSettings.setJavaScriptEnabled(true);
        // 为了使自适应屏幕，两者合用
        webSettings.setUseWideViewPort(false);
        // 缩放至屏幕的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 将图片调整到适合webView的大小
        webSettings.supportMultipleWindows();
        // LOAD_CACHE_ELSE_NETWORK uses a cached copy even after it has expired, so a changed page
        // can appear in its older form.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 优先使用缓存
        webSettings.setAllowFileAccess(false);// 不允许访问本地文件
        webSettings.setBuiltInZoomControls(true);// 设置支持缩放
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片

        if (tag == 1) {
            // With a null base URL, relative links and images in the content resolve against
            // about:blank and so do not load.
            wv_msg_details.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        } else if (tag == 2) {
            wv_msg_details.loadUrl(data);
        }

    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.rl_return:
                finish();
                break;
        }
    }

}
