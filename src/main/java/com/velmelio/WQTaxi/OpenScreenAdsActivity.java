/*
 * Shows a full-screen ad image for about four seconds before opening HomeActivity. initData loads
 * the image from HttpRequest.picPath joined with the path cached under screean_image_path, then
 * starts a countdown whose ticks show the seconds left. When it ends, or when the skip area is
 * tapped, onFinish opens HomeActivity and finishes this screen.
 */
package com.velmelio.WQTaxi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.velmelio.WQTaxi.base.BaseActivity;
import com.velmelio.WQTaxi.base.HiGoApplication;
import com.velmelio.WQTaxi.tools.CacheUtils;
import com.velmelio.WQTaxi.tools.HttpRequest;
import com.velmelio.binliandishi.R;

public class OpenScreenAdsActivity extends BaseActivity {

	private Activity context=this;
	private LinearLayout ll_jump_page;
	private TextView tv_second;
	private ImageView iv_screen_ads;
	
	@Override
	protected void initView() {
		HiGoApplication.getInstance().addActivity2List(this);
		setContentView(R.layout.activity_open_screen);
		tv_second = (TextView) findViewById(R.id.tv_second);
		ll_jump_page = (LinearLayout) findViewById(R.id.ll_jump_page);
		iv_screen_ads = (ImageView) findViewById(R.id.iv_screen_ads);
	}

	@Override
	protected void initListener() {
		ll_jump_page.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		String path = CacheUtils.getString(context, "screean_image_path", "");
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		// Both caches are on, so the same ad can be shown again without downloading it. RGB_565
		// stores two bytes per pixel instead of four.
		bitmapUtils.configDiskCacheEnabled(true);
		bitmapUtils.configMemoryCacheEnabled(true);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.display(iv_screen_ads, HttpRequest.picPath+path);
		timer.start();
	}

	/**
	 * Counts 4000 ms with a tick every 1000 ms. The tick divides by 1000 with integer division, so
	 * 3999 ms left shows 3.
	 */
	CountDownTimer timer=new CountDownTimer(4000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			tv_second.setText(millisUntilFinished/1000+"");
		}
		
		@Override
		public void onFinish() {
			timer.cancel();
			startActivity(new Intent(context,HomeActivity.class));
			finish();
		}
	};
	
	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.ll_jump_page:
			// onFinish cancels the timer first, so a skip does not let the countdown open
			// HomeActivity a second time; a second skip before the screen is gone does nothing.
			if (!isFinishing()) {
				timer.onFinish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Leaving with back before the countdown ends opens nothing.
		timer.cancel();
		super.onDestroy();
	}
}
