/*
 * Lets the user pick a start or destination point and returns it to the calling screen as
 * latitude, longitude and address extras. The point can come from the POI list under the map, from
 * the user's saved home or company address, or from a search screen whose result is passed
 * straight back. The book_tag extra picks both the title and the result code, using the mapping
 * "2222"→2222, "2225"→2225, "set_out"→2223, "where"→2224. The map opens on the cached user
 * location and reverse-geocodes its centre whenever a drag or zoom moves it, and each answer that
 * has a POI list replaces the list.
 */
package com.velmelio.WQTaxi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.velmelio.WQTaxi.adapter.PoiListAdapter;
import com.velmelio.WQTaxi.base.BaseActivity;
import com.velmelio.WQTaxi.base.HiGoApplication;
import com.velmelio.WQTaxi.bean.GetMyAddrBean;
import com.velmelio.WQTaxi.tools.CacheUtils;
import com.velmelio.WQTaxi.tools.HttpRequest;
import com.velmelio.binliandishi.R;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 去哪儿和从哪里出发页面
 */
public class SelectAddressActivity extends BaseActivity {

	private TextView tv_address_title;
	private LinearLayout ll_search;
	private LinearLayout ll_home_address;
	private LinearLayout ll_company_address;
	private RelativeLayout rl_back;
	/**
	 * The activity itself, kept as a context for adapters, intents and toasts.
	 */
	private Activity context = this;
	private ListView lv_address;
	private GeoCoder geoCoder;
	/**
	 * Holds the POIs shown in lv_address, so a list row's position indexes straight into it.
	 */
	private List<PoiInfo> poiList;
	private MapView mapView;
	private BaiduMap baiduMap;
	/**
	 * Read in initData and never changed afterwards; it picks the title, the search request code
	 * and the result code.
	 */
	private String book_tag;

	@Override
	protected void initView() {
		// 加入到集合
		HiGoApplication.getInstance().addActivity2List(this);
		// The view lookups below must finish before initListener and initData use them.
		setContentView(R.layout.activity_select_address);
		tv_address_title = (TextView) findViewById(R.id.tv_address_title);
		lv_address = (ListView) findViewById(R.id.lv_address);
		ll_home_address = (LinearLayout) findViewById(R.id.ll_home_address);
		ll_company_address = (LinearLayout) findViewById(R.id.ll_company_address);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		mapView = (MapView) findViewById(R.id.baidu_map);
		// Hides the scale bar and zoom buttons, so the map is moved only by gestures.
		mapView.showScaleControl(false);// 隐藏比例尺
		mapView.showZoomControls(false);// 隐藏缩放控件
	}

	@Override
	protected void initListener() {
		// The activity is the click listener for these four views, so taps on them go to the
		// view-ID switch in processClick.
		ll_search.setOnClickListener(this);
		ll_home_address.setOnClickListener(this);
		ll_company_address.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		// initData calls reverseGeoCode on this instance, so initListener must run before
		// initData.
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// Each reverse-geocode result with a POI list replaces poiList. A null POI list
				// leaves the previous list and its adapter on screen.
				if (result.getPoiList() != null) {
					poiList = result.getPoiList();
					lv_address.setAdapter(new PoiListAdapter(context, poiList));

				}
			}
		});
		lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Only a tag from the four known values sets a result; with any other tag the
				// screen closes and returns no data.
				PoiInfo poiInfo = poiList.get(position);
				double latitude = poiInfo.location.latitude;
				double longitude = poiInfo.location.longitude;
				String address = poiInfo.name;
				Intent data = new Intent();
				data.putExtra("latitude", latitude);
				data.putExtra("longitude", longitude);
				data.putExtra("address", address);
				//返回页面
				if ("2222".equals(book_tag)) {
					setResult(2222, data);
				} else if ("2225".equals(book_tag)) {
					setResult(2225, data);
				} else if ("set_out".equals(book_tag)) {
					setResult(2223, data);
				} else if ("where".equals(book_tag)) {
					setResult(2224, data);
				}
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		// A missing extra leaves the title unchanged and makes every later tag test false.
		book_tag = getIntent().getStringExtra("book_tag");
		if ("2222".equals(book_tag) || "set_out".equals(book_tag)) {
			tv_address_title.setText("从哪里出发");

		} else if ("2225".equals(book_tag) || "where".equals(book_tag)) {
			tv_address_title.setText("要去哪儿呢");

		}
		// The cached latitude and longitude must be numeric strings, or parseDouble throws before
		// the map is set up.
		LatLng userLatLng = new LatLng(Double.parseDouble(CacheUtils.getUserLat(context)),
				Double.parseDouble(CacheUtils.getUserLon(context)));
		baiduMap = mapView.getMap();
		baiduMap.setOnMapStatusChangeListener(onMapStatusChangeListener);
		// The map is centred first and then zoomed to level 15, and the POI list for the start
		// point is filled by the reverse geocode below.
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(userLatLng));
		baiduMap.setMapStatus(MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().zoom(15).build()));
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(userLatLng));
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
			case R.id.rl_back:
				finish();
				break;

			case R.id.ll_search:
				// The search screen gets the same tag, and the request code follows the same
				// mapping as the result codes.
				if ("2222".equals(book_tag)) {
					Intent intent = new Intent(context, GoToWhereActivity.class);
					intent.putExtra("book_tag", "2222");
					startActivityForResult(intent, 2222);
				} else if ("2225".equals(book_tag)) {
					Intent intent = new Intent(context, GoToWhereActivity.class);
					intent.putExtra("book_tag", "2225");
					startActivityForResult(intent, 2225);
				} else if ("set_out".equals(book_tag)) {
					Intent intent = new Intent(context, GoToWhereActivity.class);
					intent.putExtra("book_tag", "set_out");
					startActivityForResult(intent, 2223);
				} else if ("where".equals(book_tag)) {
					Intent intent = new Intent(context, GoToWhereActivity.class);
					intent.putExtra("book_tag", "where");
					startActivityForResult(intent, 2224);
				}

				break;

			// Type 1 means home and type 2 means company, matched against each saved address's
			// type in processData.
			case R.id.ll_home_address:
				//家
				getAddrbyUid(1);
				break;

			case R.id.ll_company_address:
				//公司
				getAddrbyUid(2);
				break;
			default:
				break;
		}
	}

	/**
	 * 获取乘客添加的地址根据 uid
	 */
	private void getAddrbyUid(final int tag) {
		// 乘客常用地址中查找
		AjaxParams params = new AjaxParams();
		params.put("uid", CacheUtils.getUID(context));
		FinalHttp finalHttp = new FinalHttp();
		// The server answers with every saved address for this uid, and processData picks out the
		// one wanted.
		finalHttp.post(HttpRequest.basePath + "users/getAddrbyUid", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t.toString());
				processData(t.toString(), tag);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Failures are ignored, so tapping home or company without a network does nothing
				// visible.
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	protected void processData(String json, int tag) {
		Gson gson = new Gson();
		GetMyAddrBean addrBean = gson.fromJson(json, GetMyAddrBean.class);
		// Success here is code 2000, not 200, and any other code is taken to mean neither address
		// is set.
		if (addrBean.code == 2000) {
			List<GetMyAddrBean.AddrBean> addrList = addrBean.data;
			// An empty or missing list returns without any message.
			if (addrList == null || addrList.size() <= 0)//没有家/公司
				return;
			Intent intent = null;
			for (GetMyAddrBean.AddrBean addr : addrList) {
				// Only the first address of the wanted type is used, and the loop stops after it.
				if (addr.type == tag) {
					//家（公司）地址返回给调用页面
					intent = new Intent();
					intent.putExtra("latitude", Double.parseDouble(addr.lat));
					intent.putExtra("longitude", Double.parseDouble(addr.lon));
					// The address text is the city and the address joined with no separator.
					intent.putExtra("address", addr.city + addr.addr);

					if ("2222".equals(book_tag)) {
						setResult(2222, intent);
					} else if ("2225".equals(book_tag)) {
						setResult(2225, intent);
					} else if ("set_out".equals(book_tag)) {
						setResult(2223, intent);
					} else if ("where".equals(book_tag)) {
						setResult(2224, intent);
					}
					finish();
					break;
				}
			}
			// intent stays null only when no saved address had the wanted type.
			if (intent == null) {
				if (tag == 1) {
					Toast.makeText(context, "您未设置家！", Toast.LENGTH_SHORT).show();
				} else if (tag == 2) {
					Toast.makeText(context, "您未设置公司！", Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(context, "您未设置家和公司！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 把搜索页返回的结果原样传回
		switch (resultCode) {
			// Any of the four codes is passed on as the result and closes this screen, whatever
			// the request code was. Other codes, such as the search being cancelled, keep this
			// screen open.
			case 2222:
				setResult(2222, data);
				finish();
				break;
			case 2223:
				setResult(2223, data);
				finish();
				break;
			case 2224:
				setResult(2224, data);
				finish();
				break;
			case 2225:
				setResult(2225, data);
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView is sent each lifecycle call here, in onPause and in onDestroy.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// The geocoder is released before the map view and the activity are torn down.
		geoCoder.destroy();
		mapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * 百度地图 地图状态改变相关监听器
	 */
	BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
		// The target at the start of a map move, compared with the end target to tell whether the
		// map actually moved.
		LatLng startLng; //起始位置
		LatLng finishLng;//结束位置
		@Override
		public void onMapStatusChangeStart(MapStatus mapStatus) {
			startLng = mapStatus.target;
		}

		@Override
		public void onMapStatusChangeFinish(MapStatus mapStatus) {
			finishLng = mapStatus.target;
			// The targets are compared exactly, so even a tiny move counts and goes on to the
			// screen-distance test.
			if ((startLng.latitude != finishLng.latitude) || (startLng.longitude != finishLng.longitude)) {
				Projection projection = baiduMap.getProjection();
				Point oldPoint = projection.toScreenLocation(startLng);
				Point newPoint = projection.toScreenLocation(finishLng);
				double mapMoveDistX = Math.abs(newPoint.x - oldPoint.x); //移动的屏幕距离
				double mapMoveDistY = Math.abs(newPoint.y - oldPoint.y); //移动的屏幕距离
				// A move under one pixel on screen gives no distance and triggers no lookup.
				if (mapMoveDistX > 0 || mapMoveDistY > 0) {
					int width = mapView.getWidth(); //地图的 宽
					int height = mapView.getHeight(); // height;高

					int left = mapView.getLeft();//距离屏幕 左边
					int top = mapView.getTop();// 距离屏幕 上边

					Point pCenter = new Point();
					// The centre is half the map's size plus its offset, e.g. width 1080, height
					// 1200, left 0, top 200 gives (540, 800).
					pCenter.x = width / 2 + left;
					pCenter.y = height / 2 + top;
					LatLng latLng = projection.fromScreenLocation(pCenter);
					System.out.println("latLng -----------" + latLng.toString());
					// The answer arrives in onGetReverseGeoCodeResult and replaces the POI list
					// for the new centre.
					geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));

				}
			}
		}

		@Override
		public void onMapStatusChange(MapStatus mapStatus) {
		}
	};
}
