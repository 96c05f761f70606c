/*
 * Home screen of a taxi-booking app. It initialises the push and map libraries and starts periodic
 * location fixes; each fix is posted to the server and reverse-geocoded into cached city, district
 * and street values, and the first geocode result opens the map screen. Once a city is known it
 * fetches that city's banners and advances a ViewPager every four seconds through a
 * Handler/Runnable loop, with dot indicators kept in step by onPageSelected. Clicks on the tiles,
 * the left side popup and the share popup go through processClick or sharedOnClick, and several
 * destinations route to login when no uid is cached. onResume starts the carousel and location
 * client and onPause tears both down, so they run only while the screen is visible.
 */
package com.velmelio.WQTaxi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.velmelio.WQTaxi.adapter.HomeViewPagerAdapter;
import com.velmelio.WQTaxi.base.BaseActivity;
import com.velmelio.WQTaxi.bean.BannerBean;
import com.velmelio.WQTaxi.http.HttpRequestGetUserInfo;
import com.velmelio.WQTaxi.http.HttpResultGetUserInfo;
import com.velmelio.WQTaxi.tools.CacheUtils;
import com.velmelio.WQTaxi.tools.HttpRequest;
import com.velmelio.WQTaxi.tools.HttpResult;
import com.velmelio.WQTaxi.views.CircularImage;
import com.velmelio.WQTaxi.views.HorizontalScrollViewPager;
import com.velmelio.WQTaxi.views.LazyViewPager;
import com.velmelio.WQTaxi.views.SelectPicPopupWindow;
import com.velmelio.binliandishi.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements LazyViewPager.OnPageChangeListener {

	/**
	 * App id passed to createWXAPI and registerApp in initData; wechatShare sends its requests
	 * through the api registered with it.
	 */
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";
	/**
	 * Drives the carousel; it is null whenever the carousel is stopped (onPause, or onPageSelected
	 * finding a missing dot) and is recreated by processBannerData or onResume.
	 */
	public InternalHandler handler;
	private LinearLayout ll_point_group;
	/**
	 * Index of the dot currently enabled in ll_point_group, in the range 0 to banner.size()-1;
	 * onPageSelected disables it and enables the new one.
	 */
	private int previousEnabledPointPosition;
	private LinearLayout ll_msg;// 消息中心列表

	private LinearLayout ll_user_car;// 使用车辆
	private LinearLayout ll_book_car;// 预约租车
	private LinearLayout ll_business_car;// 打车商圈
	private LinearLayout ll_designated_driver;// 代驾
	private LinearLayout ll_near_car;// 附近的车
	private TextView tv_home_title;
	private TextView tv_phone;
	private RelativeLayout rl_shared_layout;// 分享
	private RelativeLayout rl_user_icon;// 头像
	/**
	 * Double-back-to-exit flag: the first back press sets it, and a task on tExit clears it one
	 * second later; being static, it is shared by every instance of this activity.
	 */
	private static Boolean isExit = false;
	private String device_id;// 极光推送的设备唯一标志，服务端推送时需要更具此字段

	private HorizontalScrollViewPager viewPager;
	private TextView tv_near_car;
	private GeoCoder mSearch;// 反向地理编码
	
	private IWXAPI wxApi;
	private List<BannerBean.DataBean> banner;

	/**
	 * Its background thread runs the reset tasks scheduled by onKeyDown; onDestroy cancels it.
	 */
	Timer tExit = new Timer();
	private Dialog dialog;
	private PopupWindow popupWindow;
	private CircularImage iv_temp_user;
	/**
	 * Used as the Context for CacheUtils, intents, toasts and dialogs throughout the class.
	 */
	private Activity context = this;
	private boolean isCheck = false;
	/**
	 * Never reset, so MainActivity is opened automatically at most once per instance of this
	 * activity.
	 */
	private boolean mapOpened = false;
	/**
	 * Null means no client is running; onPause stops it and sets it to null, so onResume builds a
	 * fresh one.
	 */
	private LocationClient mLocClient;// 开启定位时获取一次经纬度
	private SelectPicPopupWindow sharedWindow;

	/**
	 * Fires once per fix, every 10 s as set in getUserLocation. It posts the coordinates to the
	 * server, caches them as strings, then starts a reverse geocode whose result arrives in
	 * geoCoderListener.
	 */
	BDLocationListener myLocation = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.e("TAG", "定位监听");
			if (location != null) {
				// 经纬度
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();
				String city = location.getCity();
				Log.e("TAG", "city=" + city + "  latitude  " + latitude + "   " + location.getAddrStr());
				// 传到服务端的经纬度
				Log.e("----传入服务端经纬度", String.valueOf(latitude) + longitude);
				// The cached strings are read back later by the ll_use_car branch of processClick
				// as the trip start point.
				sendLocationMethod(String.valueOf(latitude), String.valueOf(longitude));
				CacheUtils.setUserLat(context, String.valueOf(latitude));
				CacheUtils.setUserLon(context, String.valueOf(longitude));
				// A new GeoCoder is made per fix, and the previous one is destroyed. Its result is
				// handled by geoCoderListener.
				if (mSearch != null) {
					mSearch.destroy();
				}
				mSearch = GeoCoder.newInstance();
				// 设置反地理经纬度坐标,请求位置时,需要一个经纬度
				mSearch.setOnGetGeoCodeResultListener(geoCoderListener);
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latitude, longitude)));
			}
		}
	};

	// 反向地理编码查询监听
	OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {
		// Only reverseGeoCode is requested in this class, so this callback has nothing to handle.
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			// 获取地理编码结果
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// 获取反向地理编码结果
			if (result != null) {
				// District, street and street number are cached on every result; the city is
				// written only when it differs from the cached one, and it is stored with the 市
				// suffix removed.
				String city = result.getAddressDetail().city;
				String district = result.getAddressDetail().district;
				String street = result.getAddressDetail().street;
				String streetNumber = result.getAddressDetail().streetNumber;
				System.out.println("district=" + district + "  street=" + street + "  streetNumber=" + streetNumber);
				CacheUtils.setUserDistrict(context, district);
				CacheUtils.setUserStreet(context, street);
				CacheUtils.setUserStreetNumber(context, streetNumber);
				// 定位成功后可重新获取城市广告
				if (!TextUtils.isEmpty(city) && !city.equals(CacheUtils.getUserCity(context) + "市")) {
					CacheUtils.setUserCity(context, city.replace("市", ""));
					tv_home_title.setText("斌联的士");
					// getBanner reads the city that was cached two lines above.
					getBanner();
				}

				// The first reverse geocode result opens MainActivity, whether or not the city
				// changed; later fixes leave the user where they are.
				if (!mapOpened) {
					mapOpened = true;
					Intent intent = new Intent(context, MainActivity.class);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}

			}
		}
	};

	@Override
	protected void initView() {
		// 设置极光推送服务开启debug模式 上线时 关闭
		JPushInterface.setDebugMode(true);
		// device_id is read once here and sent with every location post in sendLocationMethod.
		JPushInterface.init(this);
		device_id = JPushInterface.getRegistrationID(getApplicationContext());
		
		// 百度地图使用
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_home);
		rl_user_icon = (RelativeLayout) findViewById(R.id.rl_user_icon);

		ll_user_car = (LinearLayout) findViewById(R.id.ll_use_car);
		ll_book_car = (LinearLayout) findViewById(R.id.ll_book_car);
		ll_business_car = (LinearLayout) findViewById(R.id.ll_business_car);
		ll_designated_driver = (LinearLayout) findViewById(R.id.ll_designated_driver);
		ll_msg = (LinearLayout) findViewById(R.id.ll_msg);
		viewPager = (HorizontalScrollViewPager) findViewById(R.id.vp_home_pager);

		tv_near_car = (TextView) findViewById(R.id.tv_near_car);
		ll_near_car = (LinearLayout) findViewById(R.id.ll_near_car);
		rl_shared_layout = (RelativeLayout) findViewById(R.id.rl_shared_layout);

		tv_home_title = (TextView) findViewById(R.id.tv_home_title);
		ll_point_group = (LinearLayout) findViewById(R.id.ll_point_group);
		// Sets tv_phone and iv_temp_user, which openPopupWindow and onResume use, so it has to run
		// here in initView.
		initPopupWindow();
	}

	@Override
	protected void initListener() {
		// These ids, plus the four popup rows registered in initPopupWindow, are the ones matched
		// in processClick.
		rl_user_icon.setOnClickListener(this);
		ll_user_car.setOnClickListener(this);
		ll_book_car.setOnClickListener(this);
		ll_business_car.setOnClickListener(this);
		ll_designated_driver.setOnClickListener(this);
		ll_msg.setOnClickListener(this);
		ll_near_car.setOnClickListener(this);
		rl_shared_layout.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	protected void initData() {
		wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
		wxApi.registerApp(WX_APP_ID);
		// 打开GPS
		if (!isGpsEnable() && !CacheUtils.getBoolean(context, "open_gps", false)) {
			showOpenGpsDialog();
		}
		// When a city is cached from an earlier run, banners load at once instead of waiting for
		// the first geocode.
		if (!TextUtils.isEmpty(CacheUtils.getUserCity(context))) {
			tv_home_title.setText("斌联的士");
			getBanner();
		}
	}

	/**
	 * Called only from onResume, and only when mLocClient is null.
	 */
	private void getUserLocation() {
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myLocation);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 10000 ms, so myLocation runs repeatedly, and each run posts to the
		// server and starts a geocode.
		option.setScanSpan(10000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	// 向服务端发送用户位置
	public void sendLocationMethod(String latitude, String longitude) {
		AjaxParams params = new AjaxParams();
		params.put("uid", CacheUtils.getUid(context));
		params.put("lat", latitude);
		params.put("lon", longitude);
		params.put("device_id", device_id);
		FinalHttp finalHttp = new FinalHttp();
		String url = HttpRequest.basePath + "users/setUserPosition";

		finalHttp.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("向服务端发送定位方法：" + t);
				try {
					JSONObject json = new JSONObject(t.toString());
					int code = json.getInt("code");
					if (code == 401) {
						Intent intent = new Intent(context, LoginActivity.class);
						intent.putExtra("dialog", true);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.rl_user_icon:
			// 打开侧边栏
			openPopupWindow();
			break;
		case R.id.rl_shared_layout:
			 // A new share popup is built on each click and kept in sharedWindow so that
			 // sharedOnClick can dismiss it.
			 sharedWindow = new SelectPicPopupWindow(context, sharedOnClick);
			 sharedWindow.showAtLocation((View) context.findViewById(R.id.home_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
			 0, 0);
			break;
		case R.id.ll_near_car://邻车
			 // An empty cached uid means the user is not logged in.
			 if (TextUtils.isEmpty(CacheUtils.getUid(context))) {  //判断用户是否登录
				startActivity(new Intent(context, LoginActivity.class));
			 } else {
				
				 startActivity(new Intent(context, MainActivity.class));		// 跳转到附近的车界面
			 }
			break;
		
		case R.id.ll_msg:
			if (TextUtils.isEmpty(CacheUtils.getUid(context))) {
				startActivity(new Intent(context, LoginActivity.class));
			} else {
				// 消息中心
				startActivity(new Intent(context, MessageActivity.class));
			}
			break;

		case R.id.ll_use_car:
			if (TextUtils.isEmpty(CacheUtils.getUid(context))) {
				startActivity(new Intent(context, LoginActivity.class));
			} else {
				// 使用车辆
				Intent intent = new Intent(context, TaxiBookingActivity.class);
				// Lat/lon come from the strings cached by myLocation, and the start address joins
				// the cached city, district and street.
				intent.putExtra("latitude_start", Double.parseDouble(CacheUtils.getUserLat(context)));
				intent.putExtra("longitude_start", Double.parseDouble(CacheUtils.getUserLon(context)));
				intent.putExtra("addr_start", CacheUtils.getUserCity(context) + CacheUtils.getUserDistrict(context)
						+ CacheUtils.getUserStreet(context));
				startActivityForResult(intent, 3333);
			}
			break;
		case R.id.ll_book_car:
			// 预约租车
			Toast.makeText(context, "此功能暂未开放，敬请期待", Toast.LENGTH_SHORT).show();
			break;

		case R.id.ll_business_car:
			// 打车商圈
			Toast.makeText(context, "此功能暂未开放，敬请期待", Toast.LENGTH_SHORT).show();
			break;
		case R.id.ll_designated_driver:
			// 代驾
			Toast.makeText(context, "此功能暂未开放，敬请期待", Toast.LENGTH_SHORT).show();

			break;

		// This row and the three below belong to the side popup; closing the popup resets the
		// window alpha that openPopupWindow lowered to 0.7.
		case R.id.ll_user_info:
			// 个人信息
			startActivity(new Intent(context, PersonInfoActivity.class));

			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				setBackgroundAlpha(1f);
			}
			break;
		case R.id.ll_address:
			// 我的地址
			startActivity(new Intent(context, MyAddressActivity.class));
			break;
		case R.id.ll_my_order:
			// 我的订单
			startActivity(new Intent(context, MineOrderActivity.class));
			break;
		case R.id.ll_setting:
			// 设置
			startActivityForResult(new Intent(context, SetActivity.class), 1112);
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				setBackgroundAlpha(1f);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 分享到微信好友或朋友圈 flag=0:微信好友；flag=1:朋友圈；
	 */
	private void wechatShare(int flag) {
		// 第三步：创建对象：WXWebpageObject
		// 用来包含实际要分享的文本
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.pgyer.com/ningxia1";
		// 第三步：创建对象: WXMediaMessage
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "斌联的士";
		msg.description = "一款打车App应用";
		// The thumbnail is decoded from a drawable resource on every share.
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.share_image);
		msg.setThumbImage(thumb);

		// 第四步：构造req对象
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in ms gives each request its own transaction string.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// 发送到朋友圈的scene为WXSceneTimeline
		// 发送到微信好友，am为WXSceneSession
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		// 第五步：向微信发送请求
		wxApi.sendReq(req);
	}

	/**
	 * Posts the cached city. Bodies longer than 1000 characters are dropped without parsing, other
	 * bodies go to processBannerData, and failures are only logged.
	 */
	protected void getBanner() {
		AjaxParams params = new AjaxParams();
		params.put("city", CacheUtils.getUserCity(context));
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(HttpRequest.basePath + "/users/getBanner", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						System.out.println("广告-------------" + t.toString());
						if(t.toString().length()>1000){
							return;
						}
						processBannerData(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Log.e("tag", "获取广告数据失败");
					}

				});

	}

	/**
	 * Parses the body with Gson. For code "200" and a non-empty list it sets the adapter and
	 * builds one dot per banner, with only the first enabled; any other code shows bean.message as
	 * a toast.
	 */
	protected void processBannerData(Object t) {
		Gson gson = new Gson();
		BannerBean bean = gson.fromJson(t.toString(), BannerBean.class);
		if ("200".equals(bean.code)) {
			banner = bean.data;
			if (banner == null || banner.size() <= 0) {
				return;
			}
			HomeViewPagerAdapter adapter = new HomeViewPagerAdapter(context,banner);
			viewPager.setAdapter(adapter);
			ll_point_group.removeAllViews();
			for (int i = 0; i < banner.size(); i++) {
				ImageView iv_point = new ImageView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				params.rightMargin = 15;
				iv_point.setLayoutParams(params);
				iv_point.setBackgroundResource(R.drawable.point_selsetor); // 展位要一致
				if (i == 0) {
					iv_point.setEnabled(true);
				} else {
					iv_point.setEnabled(false);
				}
				ll_point_group.addView(iv_point);
			}

			// 底层代码轮播，无限循环
			int item = Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % banner.size();
			viewPager.setCurrentItem(item);
			// 开启轮询
			if (banner.size() > 1) {
				previousEnabledPointPosition = 0;
				ll_point_group.getChildAt(previousEnabledPointPosition).setEnabled(true);
				// handler的作用：向消息队列中以一定的时间间隔发送消息
				if (handler == null) {
					handler = new InternalHandler();
				} else {
					handler.removeCallbacksAndMessages(null);
				}
				handler.postDelayed(new InternalRunnable(), 4000);
			}

		} else {
			Toast.makeText(context, bean.message, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Together with InternalHandler it forms a loop: the runnable sends message 0, and
	 * handleMessage turns one page and posts a new runnable 4 s later.
	 * removeCallbacksAndMessages(null) breaks the loop.
	 */
	class InternalRunnable implements Runnable {
		public void run() {
			handler.sendEmptyMessage(0);
		}
	}

	class InternalHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			 // Turning the page calls onPageSelected, which moves the enabled dot.
			 viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			// 延时4秒再次触发翻页
			handler.postDelayed(new InternalRunnable(), 4000);
		}
	}

	// 打开登陆的侧边栏
	protected void openPopupWindow() {
		System.out.println("openPopWindow");
		Log.e("dache", "openpopwindow");
		// Without a uid it opens login; otherwise it fills in the phone and avatar, dims the
		// window to 0.7 and shows the popup at the left edge.
		if (TextUtils.isEmpty(CacheUtils.getUid(context))) {
			startActivity(new Intent(context, LoginActivity.class));

		} else {
			
			tv_phone.setText(CacheUtils.getString(context,"phone_num",""));
			
			System.out.println("openPopWindow1");
			// 链接到服务器，本地缓存头像，网络加载，第一次进入时可以从服务器端获取头像地址
			String pic = CacheUtils.getUserHead(context);
			System.out.println("openPopWindow2" + pic);
			// A cached avatar path is displayed directly; when none is cached, getPeopleInfo
			// fetches it and caches it for later opens.
			if (pic != null && pic.length() > 0) {
				BitmapUtils bitmapUtils = new BitmapUtils(context);
				bitmapUtils.display(iv_temp_user, HttpRequest.picPath + "/" + pic);
			} else {
				// 第一次进入的时候，如果缓存中不存在头像地址，查询一次服务器，拿到头像地址，防止遗漏
				getPeopleInfo();
			}

			setBackgroundAlpha(0.7f);
			popupWindow.showAtLocation(rl_user_icon, Gravity.LEFT, 0, 0);
		}
	}

	/**
	 * Reads "UID" from the "HiGoTaxi" preferences, not through CacheUtils.getUid, and returns an
	 * empty string when the key is missing.
	 */
	public String getUID() {
		SharedPreferences sf = getSharedPreferences("HiGoTaxi", MODE_PRIVATE);
		return sf.getString("UID", "");
	}

	public void getPeopleInfo() {
		// The guard uses CacheUtils.getUid, while the request itself carries getUID().
		if (!TextUtils.isEmpty(CacheUtils.getUid(context))) {
			HttpRequestGetUserInfo request = new HttpRequestGetUserInfo();
			request.setUid(getUID());
			request.genParams();
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.post(request.getFuncName(), request, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					System.out.println(t);
					Gson gson = new Gson();
					HttpResult baseResult = gson.fromJson((String) t, HttpResult.class);
					// HttpResult is parsed first only for its code; the full HttpResultGetUserInfo
					// is parsed only when the code is 200.
					int code = Integer.parseInt(baseResult.getCode());
					if (200 == code) {
						HttpResultGetUserInfo info = gson.fromJson((String) t, HttpResultGetUserInfo.class);
						String pic = info.getData().getHead_pic();
						System.out.println("HttpRequest.picPath + pic  ===  " + HttpRequest.picPath + pic);
						BitmapUtils bitmapUtils = new BitmapUtils(context);
						bitmapUtils.display(iv_temp_user, HttpRequest.picPath + "/" + pic);
						// Caching head_pic lets openPopupWindow and onResume show the avatar
						// without another request.
						CacheUtils.setUserHead(context, pic);
						System.out.println("TestPic" + pic);
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);

				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch is on resultCode: a result of 3333 that carries no data opens MainActivity.
		switch (resultCode) {
		case 3333:
			if (data == null) {
				startActivity(new Intent(context, MainActivity.class));
			}
			break;
		}

	}

	// 设置添加屏幕的背景透明度
	private void setBackgroundAlpha(float bgAlpha) {
		// Window alpha fades the whole activity behind the popup; 1f restores it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Two back presses within one second exit, and the menu key opens the side popup.
		// Returning false leaves the event unconsumed.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (!isExit) {
				Toast.makeText(context, "再次按下退出应用", Toast.LENGTH_SHORT).show();
				isExit = true;
				System.out.println("再次按下退出应用");
				// A TimerTask can be scheduled only once, so each first press schedules a new one.
				tExit.schedule(new TimerTask() {
					@Override
					public void run() {
						isExit = false;
					}
				}, 1000);
			} else {
				finish();
				// finish() closes the activity, and System.exit then ends the whole process.
				System.exit(0);
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			openPopupWindow();
			break;
		}
		return false;
	}

	// 初始化相关控件方法
	private void initPopupWindow() {
		View popView = View.inflate(this, R.layout.activity_popupwindow_left, null);
		iv_temp_user = (CircularImage) popView.findViewById(R.id.iv_temp_user);
		popView.findViewById(R.id.ll_user_info).setOnClickListener(this);
		popView.findViewById(R.id.ll_address).setOnClickListener(this);
		popView.findViewById(R.id.ll_my_order).setOnClickListener(this);
		popView.findViewById(R.id.ll_setting).setOnClickListener(this);
		tv_phone = (TextView) popView.findViewById(R.id.tv_phone);
		// 创建一个PopupWindow
		// 参数1：contentView 指定PopupWindow的内容
		// 参数2：width 指定PopupWindow的宽度
		// 参数3：height 指定PopupWindow的高度
		DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
		// The width is 5/6 of the screen, so a 1080 px display gives 900 px; the popup is full
		// height and focusable so that it receives key events.
		popupWindow = new PopupWindow(popView, metric.widthPixels*5/6, LinearLayout.LayoutParams.MATCH_PARENT, true);
		popupWindow.setAnimationStyle(R.style.AnimationFade);// 设置动画
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		// 为popView添加点击事件
		popView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
					setBackgroundAlpha(1f);
				}
				return false;
			}
		});
		// 创建popWindow的时候截获返回键
		popView.setFocusableInTouchMode(true);
		popView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean falg = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
						setBackgroundAlpha(1f);
					}
					falg = true;
				}
				return falg;
			}
		});
	}

	protected void showOpenGpsDialog() {
		// "去设置" opens the system location settings; "不再提示" stores open_gps=true, which initData
		// checks so the dialog is not shown again.
		new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("GPS未开启，是否打开定位设置？")
				.setPositiveButton("去设置", (d, w) -> openGPS(context))
				.setNegativeButton("不再提示", (d, w) -> CacheUtils.putBoolean(context, "open_gps", true)).show();
	}

	// 打开系统的位置设置界面
	public final void openGPS(Context context) {
		// Opens the system location-source settings screen with request code 0.
		Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
		startActivityForResult(intent, 0); // 此为设置完成后返回到获取界面
	}

	/**
	 * 判断GPS是否打开
	 */
	private boolean isGpsEnable() {
		boolean gpsEnable = false;
		LocationManager locationManager = ((LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE));
		// Only the GPS provider is checked; network-based location is not considered.
		gpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		return gpsEnable;
	}

	protected View.OnClickListener sharedOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 隐藏弹出窗口
			if (sharedWindow != null && sharedWindow.isShowing()) {
				sharedWindow.dismiss();
			}
			switch (v.getId()) {
			case R.id.iv_friends:// 好友
				wechatShare(0);
				break;
			case R.id.iv_circles:// 朋友圈
				wechatShare(1);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		System.out.println("banner.size()  == " + banner.size());
		int myIndex = position % banner.size();
		System.out.println("ll_point_group=" + ll_point_group + "     myIndex=" + myIndex + "          ll_point_group.getChildAt(myIndex) == " + ll_point_group.getChildAt(myIndex));
		if (ll_point_group.getChildAt(myIndex) == null || ll_point_group.getChildAt(previousEnabledPointPosition) == null) {
			if (handler != null) {
				handler.removeCallbacksAndMessages(null);
				handler = null;
			}
			getBanner();
		} else {
			ll_point_group.getChildAt(myIndex).setEnabled(true);
			ll_point_group.getChildAt(previousEnabledPointPosition).setEnabled(false);
			previousEnabledPointPosition = myIndex;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}


	@Override
	public void onResume() {
		super.onResume();
		// nextInt(100) gives 0 to 99, so the label shows a count from 300 to 399, chosen again on
		// every resume.
		tv_near_car.setText("附近"+(300+new Random().nextInt(100))+"辆车");
		// Restarts the carousel stopped in onPause, clearing any pending ticks first so only one
		// loop runs.
		if (banner != null && banner.size()>0) {
			if (handler == null) {
				handler = new InternalHandler();
			} else {
				handler.removeCallbacksAndMessages(null);
			}
			handler.postDelayed(new InternalRunnable(), 4000);
		}
		
		// Always true after a pause, because onPause sets mLocClient to null.
		if (mLocClient == null) {
			getUserLocation();
		}
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		// Reloads the avatar from the cached path, which getPeopleInfo may have updated.
		bitmapUtils.display(iv_temp_user, HttpRequest.picPath + "/" + CacheUtils.getUserHead(context));
	}

	@Override
	protected void onDestroy() {
		// Stops the exit timer's thread and releases the last GeoCoder built in myLocation.
		tExit.cancel();
		if (mSearch != null) {
			mSearch.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Both loops stop here and are rebuilt in onResume, so no page turns or location fixes
		// happen while the screen is hidden.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if(mLocClient!=null){
			mLocClient.stop();
			mLocClient=null;
		}
	}

}
