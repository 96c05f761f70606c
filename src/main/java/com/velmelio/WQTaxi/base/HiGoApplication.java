package com.velmelio.WQTaxi.base;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Finishes every activity in the list and skips null entries. It then empties the list so that
 * finished activities are not finished again or kept referenced.
 */
public class HiGoApplication extends Application{//多个Activity公用唯一的实例咯?
	
	private static HiGoApplication app;
	
	
	List<Activity> activities = new ArrayList<>();
	//获得应用程序
	public  static HiGoApplication getInstance(){
		if(app == null){
			app = new HiGoApplication();
		}
		return app;
	}
	
	//删除集合里面所有的Activity的方法
	public  void delAllActivityFromList(){
		for (Activity activity : activities) {
			if (activity != null) {
				activity.finish();
			}
		}
		activities.clear();//结束完Activity也要清空集合
	}
	
	/**
	 * Duplicates are not checked, so an activity added twice gets finish called twice. An activity
	 * leaves the list when it is destroyed (BaseActivity.onDestroy).
	 */
	public void addActivity2List(Activity activity) {
		activities.add(activity);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();	
		app = this;
	}
	
}
