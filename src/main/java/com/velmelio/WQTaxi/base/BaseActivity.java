package com.velmelio.WQTaxi.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Base of the screens: onCreate calls initView, initListener and initData in that order, and every
 * click the activity listens to is handed on to processClick.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initListener();
		initData();
	}

	@Override
	protected void onDestroy() {
		HiGoApplication.getInstance().activities.remove(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		processClick(v);
	}

	protected abstract void initView();

	protected abstract void initListener();

	protected abstract void initData();

	protected abstract void processClick(View view);
}
