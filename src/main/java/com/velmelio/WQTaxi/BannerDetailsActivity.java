/*
 * Displays a banner title and description passed in the "title" and "description" extras,
 * rendering the description as HTML; the back row closes the screen.
 */
package com.velmelio.WQTaxi;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmelio.WQTaxi.base.BaseActivity;
import com.velmelio.WQTaxi.base.HiGoApplication;
import com.velmelio.binliandishi.R;

/**
 * A home banner's title and description (the description may hold HTML).
 */
public class BannerDetailsActivity extends BaseActivity {

    private RelativeLayout rl_return;
    private TextView tv_title;
    private TextView tv_description;

    @Override
    protected void initView() {
        HiGoApplication.getInstance().addActivity2List(this);
        setContentView(R.layout.activity_banner_details);
        rl_return = (RelativeLayout) findViewById(R.id.rl_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_description = (TextView) findViewById(R.id.tv_description);
    }

    @Override
    protected void initListener() {
        rl_return.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String description = intent.getStringExtra("description");
        // A missing or empty title leaves tv_title with whatever text the layout gives it.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        // A null description is replaced by an empty string before Html.fromHtml, so the
        // description view shows empty text when the extra is missing.
        tv_description.setText(Html.fromHtml(description == null ? "" : description));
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
