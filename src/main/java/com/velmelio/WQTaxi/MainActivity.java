/*
 * Runs the rider's main map screen: a Baidu map with a location client that delivers a fix about
 * every 8 seconds. Each fix is stored in preferences, reverse-geocoded for the city, posted to the
 * server, used to redraw nearby driver markers, and followed by a poll of the rider's current
 * order. Panning the map reverse-geocodes the new center into either the start or the end address
 * frame, depending on isSelectStartAddr. Picker results arrive in onActivityResult and set
 * isGoToWhere so that the next pan result does not overwrite them. The status of the current order
 * decides which panels show, and the driver panel's buttons confirm or delete that order. initData
 * and initListener use views bound in initView, so initView has to run first.
 */
package com.velmelio.WQTaxi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.velmelio.WQTaxi.base.BaseActivity;
import com.velmelio.WQTaxi.base.HiGoApplication;
import com.velmelio.WQTaxi.bean.CurrentOrderBean;
import com.velmelio.WQTaxi.bean.GetPushMsgBean;
import com.velmelio.WQTaxi.http.HttpGetVersion;
import com.velmelio.WQTaxi.http.HttpRequestDelOrder;
import com.velmelio.WQTaxi.http.HttpRequestDriverPosition;
import com.velmelio.WQTaxi.http.HttpRequestGetUserInfo;
import com.velmelio.WQTaxi.http.HttpRequestMainMap;
import com.velmelio.WQTaxi.http.HttpRequestMineOrder;
import com.velmelio.WQTaxi.http.HttpRequestSubmitOrder;
import com.velmelio.WQTaxi.http.HttpResultDriverPosition;
import com.velmelio.WQTaxi.http.HttpResultGetUserInfo;
import com.velmelio.WQTaxi.tools.CacheUtils;
import com.velmelio.WQTaxi.tools.DistanceUtils;
import com.velmelio.WQTaxi.tools.HttpRequest;
import com.velmelio.WQTaxi.tools.HttpResult;
import com.velmelio.WQTaxi.views.CircularImage;
import com.velmelio.WQTaxi.views.SelectPicPopupWindow;
import com.velmelio.binliandishi.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen built on BaseActivity's hooks (initView, initListener, initData, processClick). Several
 * views get the activity itself as their click listener, and processClick handles their ids.
 */
public class MainActivity extends BaseActivity {
    private PopupWindow popupWindow;
    public MapView mMapView;
    public BaiduMap mBaiduMap;
    /**
     * Replaced by a new client on every locationMethod call after the old one is stopped. Cleared
     * in onDestroy.
     */
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();
    private OverlayOptions option;
    /**
     * Only the first fix moves the map to the rider. Later fixes only update the location dot, so
     * a map the rider has panned is not pulled back every 8 seconds.
     */
    boolean isFirstLoc = true; // 是否首次定位
    private LinearLayout ll_start_layout;
    private RelativeLayout rl_start_layout;
    private LinearLayout ll_start_layout2;
    private RelativeLayout rl_start_layout2;
    private LinearLayout ll_end_layout;
    private RelativeLayout rl_end_layout;
    private LinearLayout ll_end_layout2;
    private RelativeLayout rl_end_layout2;
    private RelativeLayout rl_start_bg;
    private RelativeLayout rl_end_bg;
    private ImageView iv_my_position;
    /**
     * Coordinate under the center of the map view after the last pan that moved the map. It is the
     * point sent to reverse geocoding.
     */
    private LatLng latLng;
    /**
     * Set true after SelectAddressActivity returns an address and the map is animated there. The
     * next pan-finish callback sees it, only swaps the visible frame, and clears it, so the chosen
     * address is not replaced by geocoded text.
     */
    private boolean isGoToWhere = false;
    /**
     * Decides which frame a pan result goes to: true writes the start fields and views, false
     * writes the end ones. The frame taps, processClick and the picker buttons set it.
     */
    private boolean isSelectStartAddr = false;
    private LinearLayout ll_main_driver_info;
    private ImageView iv_head_portrait;
    private TextView tv_order_id;
    public TextView tv_driver_nick;
    private TextView tv_start_addr;
    private TextView tv_end_addr;
    private TextView tv_distance;
    private TextView tv_total;
    private RelativeLayout ll_taxi_layout;
    private TextView tv_driver_name;
    private TextView tv_driver_mobile;
    private Activity context = this;
    private TextView tv_confirm;
    private TextView tv_cancel;
    private TextView tv_start_point;
    private TextView tv_end_point;
    private TextView tv_license_plate;
    private TextView tv_driver_score;
    private LinearLayout ll_amount;
    private TextView tv_unit_price;
    private TextView tv_starting_price;
    /**
     * Rebuilt on every fix in onReceiveLocation. sendLocationMethod posts whatever this holds, so
     * it needs at least one fix first.
     */
    private HttpRequestMainMap mainMap;
    /**
     * JPush registration id read in initView. Each location post sends it to the server together
     * with the uid.
     */
    private String device_id;
    private LinearLayout ll_btn_layout;
    private TextView tv_title;
    private CircularImage iv_temp_user;
    private RelativeLayout rl_user_icon;
    private TextView tv_phone;
    private ImageView iv_center_icon;
    private TextView tv_start_point2;
    private TextView tv_end_point2;
    private ImageView iv;
    private TextView tv_cruise_taxi;
    private TextView tv_net_taxi;
    private RelativeLayout rl_shared_layout;
    private SelectPicPopupWindow sharedWindow;
    /**
     * Used in initData both to create the WeChat API object and to register the app under this id.
     */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private IWXAPI wxApi;
    /**
     * Download link taken from the version response in compareVerson. Both update-dialog buttons
     * open it later.
     */
    private String android_url;

    /**
     * Called from initData and paired with unregisterReceiver in onDestroy. Only broadcasts with
     * the action "com.dialogshow" reach the receiver.
     */
    public void registerReceiverMethod() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dialogshow");
        if (receiver != null) {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Any broadcast whose "mark" extra is a non-empty string triggers a fresh current-order
     * request. The value of the mark itself is only printed.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent data) {
            System.out.println("接收到的标志为："
                    + data.getExtras().getString("mark"));
            if (!TextUtils.isEmpty(data.getExtras().getString("mark"))) {
                // 显示对话框
                getCurretnOrder();
            }
        }
    };

    /**
     * Binds the map, attaches the pan listener, sets zoom 15 and starts location updates. It runs
     * from initData and again each time iv is tapped.
     */
    public void locationMethod() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mMapView = (MapView) findViewById(R.id.bmapsView);
        mBaiduMap = mMapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap
                .setOnMapStatusChangeListener(onMapStatusChangeListener);

        // Called again when iv is tapped, which stops the running LocationClient and starts a new one.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(myListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory
                .newMapStatus(new MapStatus.Builder().zoom(15).build()));
        option.setOpenGps(true);
        // bd09ll gives fixes in the coordinate system the Baidu map draws in, so a fix's latitude
        // and longitude can be used directly as map LatLng values.
        option.setCoorType("bd09ll");
        // Each fix runs the whole chain in onReceiveLocation, including three network requests.
        // This 8000 ms period therefore also sets how often the server is contacted.
        option.setScanSpan(8000);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * 百度地图滑动监听
     */
    BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        // Captured when a gesture or animation starts, so the finish callback can tell whether the
        // center actually moved.
        LatLng startLng;
        LatLng finishLng;

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
            startLng = mapStatus.target;
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            finishLng = mapStatus.target;
            // Equal start and finish targets mean a zoom or rotation without a pan. In that case
            // no address lookup is made.
            if (startLng.latitude == finishLng.latitude
                    && startLng.longitude == finishLng.longitude) {

            } else {
                Projection projection = mBaiduMap.getProjection();
                Point startPoint = projection.toScreenLocation(startLng);
                Point finishPoint = projection.toScreenLocation(finishLng);
                // Both targets are projected to screen pixels, and any nonzero pixel distance
                // counts as a move. For example, points at (540,900) and (540,897) differ by y=3,
                // so the center is geocoded.
                double x = Math.abs(finishPoint.x - startPoint.x);
                double y = Math.abs(finishPoint.y - startPoint.y);
                if (x > 0 || y > 0) {

                    int width = mMapView.getWidth();
                    int height = mMapView.getHeight();
                    int left = mMapView.getLeft();
                    int top = mMapView.getTop();
                    Point pCenter = new Point();
                    // Center of the map view in its parent's coordinates. For example, width 1080,
                    // height 1600, left 0 and top 100 give the point (540,900), which
                    // fromScreenLocation turns back into a LatLng.
                    pCenter.x = width / 2 + left;
                    pCenter.y = height / 2 + top;
                    latLng = projection.fromScreenLocation(pCenter);
                    System.out.println("latLng -----------"
                            + latLng.toString());
                    // 将经度和精度转成中文地址
                    GeoCoder geoCoder = GeoCoder.newInstance();
                    // 回调
                    OnGetGeoCoderResultListener centerListner = new OnGetGeoCoderResultListener() {
                        @Override
                        public void onGetGeoCodeResult(GeoCodeResult result) {

                        }
                        @Override
                        public void onGetReverseGeoCodeResult(
                                ReverseGeoCodeResult result) {
                            geoCoder.destroy();
                            // A failed lookup leaves both frames as they are.
                            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                                return;
                            }
                            // 获取经纬度所对应的所有地址相关信息
                            ReverseGeoCodeResult.AddressComponent addressDetail = result
                                    .getAddressDetail();
                            // 获取区县
                            String district = addressDetail.district;
                            // 获取街道
                            String street = addressDetail.street;
                            // There are four outcomes. If the start is selected and isGoToWhere is
                            // set, the second start frame is shown and the picked address is kept.
                            // If the start is selected without the flag, the first frame shows the
                            // geocoded center. The end frame follows the same two cases.
                            if (isSelectStartAddr) {
                                if (isGoToWhere) {
                                    isGoToWhere = false;
                                    ll_start_layout.setVisibility(View.INVISIBLE);
                                    ll_start_layout2.setVisibility(View.VISIBLE);
                                } else {
                                    ll_start_layout.setVisibility(View.VISIBLE);
                                    ll_start_layout2.setVisibility(View.INVISIBLE);
                                    // The stored coordinate is the location reported by the
                                    // geocoder, not latLng. The address is district followed by
                                    // street with no separator, for example "A区" and "B路" become
                                    // "A区B路".
                                    latitude_start = result.getLocation().latitude;
                                    longitude_start = result.getLocation().longitude;
                                    addr_start = district + street;
                                    tv_start_point.setText(district + street);
                                }

                            } else {
                                if (isGoToWhere) {
                                    isGoToWhere = false;
                                    ll_end_layout.setVisibility(View.INVISIBLE);
                                    ll_end_layout2.setVisibility(View.VISIBLE);
                                } else {
                                    ll_end_layout.setVisibility(View.VISIBLE);
                                    ll_end_layout2.setVisibility(View.INVISIBLE);
                                    latitude_end = result.getLocation().latitude;
                                    longitude_end = result.getLocation().longitude;
                                    addr_end = district + street;
                                    tv_end_point.setText(district + street);
                                }
                            }
                        }
                    };
                    // 设置回调
                    geoCoder.setOnGetGeoCodeResultListener(centerListner);
                    // 保存搜索的索引对象
                    ReverseGeoCodeOption location = new ReverseGeoCodeOption()
                            .location(latLng);
                    // 开始搜索逆地理编码对象
                    geoCoder.reverseGeoCode(location);
                }
            }
        }
    };

    private InfoWindow mCurrentLocationInfoWindow;

    /**
     * 定位
     */
    public class MyLocationListener implements BDLocationListener {

        /**
         * Per fix, in this order: the dot is updated, the map is centered on the first fix only,
         * the coordinates go to fields and preferences, the city lookup runs, mainMap is rebuilt,
         * and then the location post, the driver refresh and the order poll are sent. mainMap must
         * be built before sendLocationMethod reads it.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            // The heading is fixed at 100 rather than taken from the fix. The accuracy circle uses
            // the fix radius.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
            }
            // 定位获取的经纬度
            myLatitude = location.getLatitude();
            System.out.println("定位获取的纬度：" + myLatitude);
            // Saved as strings under "LAT" and "LON" in the "HiGoTaxi" preferences, where getLat
            // and getLon read them back.
            saveLat(String.valueOf(myLatitude));
            myLongitude = location.getLongitude();
            System.out.println("定位获取的精度：" + myLongitude);
            saveLon(String.valueOf(myLongitude));

            getUserAddress();
            mainMap = new HttpRequestMainMap();
            mainMap.setLat(String.valueOf(myLatitude));
            mainMap.setLon(String.valueOf(myLongitude));
            mainMap.setUid(getUID());
            // 极光推送获取
            mainMap.setDevice_id(device_id);
            mainMap.genParams();
            sendLocationMethod();
            getNearlyCartMethod();
            getCurretnOrder();

        }

        public void onReceivePoi(BDLocation poiLocation) {
        }

        private void onGetAddrResult() {
        }
    }

    // 百度地图创建Marker点击的监听
    @SuppressLint("InflateParams")
    BaiduMap.OnMarkerClickListener listener = new BaiduMap.OnMarkerClickListener() {

        @Override
        public boolean onMarkerClick(Marker marker) {

            View view = View
                    .inflate(MainActivity.this, R.layout.dialog_driverinfo, null);

            final LinearLayout lLay_dif_intent = (LinearLayout) view
                    .findViewById(R.id.lLay_dif_intent); // 点击布局

            final ImageView img_dif_head = (ImageView) view
                    .findViewById(R.id.img_dif_head);  // 头像

            final TextView txt_dif_difname = (TextView) view
                    .findViewById(R.id.txt_dif_difname);  // 司机姓名

            final TextView txt_dif_phonenum = (TextView) view
                    .findViewById(R.id.txt_dif_phonenum);  // 手机号

            final TextView txt_dif_cartcode = (TextView) view
                    .findViewById(R.id.txt_dif_cartcode);  // 车牌号
            final TextView txt_dif_distance = (TextView) view
                    .findViewById(R.id.txt_dif_distance);  // 距离
             final RatingBar room_ratingbar = (RatingBar) view.findViewById(R.id.room_ratingbar);

            // 获取当前Marker的经纬度
            LatLng ll = marker.getPosition();

            // Markers carry no driver id, so the driver record is found by matching the marker's
            // coordinates against the last nearby-driver response, both truncated to six decimals.
            HttpResultDriverPosition bean = genDriverInfo(
                    String.valueOf(ll.longitude), String.valueOf(ll.latitude));
            System.out.println("传入的纬度为：=" + ll.latitude);
            System.out.println("传入的经度为：=" + ll.longitude);

            System.out.println("附近车辆返回的Bean为:" + bean);

            if (!TextUtils.isEmpty(bean.getDriver_name()))
                txt_dif_difname.setText(bean.getDriver_name()); // 司机姓名
            txt_dif_phonenum.setText(bean.getMobile());// 手机号
            txt_dif_cartcode.setText(bean.getCart_code());// 车牌号
            txt_dif_distance.setText(bean.getDistance());// 距离
             // The avatar URL is picPath joined directly to driver_pic. openPopupWindow inserts a
             // "/" between them for the user's own avatar.
             String path = HttpRequest.picPath + bean.getDriver_pic();
            System.out.println("输出组合成的url路径为：" + path);
            // 第一步  头像
            FinalBitmap bitmap = FinalBitmap.create(MainActivity.this);
            bitmap.display(img_dif_head, path);

          // These values are copied into final locals so the click handler can still put them into
          // the detail intent after this method has returned.
          final String count =  bean.getCount();
          final String Driver_name =bean.getDriver_name();
          final String Mobile		= bean.getMobile();
          final String Cart_code = bean.getCart_code();
          final String head = bean.getDriver_pic();
              System.out.println("服务端返回司机头像路径为："+ bean.getDriver_pic());
          final String grade = bean.getGrade();

                lLay_dif_intent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(MainActivity.this, PeopleInfoDetaileActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("count",count);
                        bundle.putString("Driver_name", Driver_name);
                        bundle.putString("Mobile", Mobile);
                        bundle.putString("Cart_code", Cart_code);
                        bundle.putString("head", head);
                        bundle.putString("grade", grade);
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }
                });


            // The grade string is parsed as a float for the rating bar, so the server must send it
            // as numeric text.
            room_ratingbar.setRating(Float.valueOf(bean.getGrade()) );

            System.out.println("输出的ll为===============：" + ll);
            // The marker is projected to screen pixels, moved 47 px up, and projected back. For
            // example, a marker at (500,800) gets its window anchored at (500,753), above the car
            // icon.
            Point p = mBaiduMap.getProjection().toScreenLocation(ll);

            p.y -= 47;  // 信息窗口上移
            LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);

            // The y offset is 0 because the upward shift is already in llInfo.
            InfoWindow mInfoWindow = new InfoWindow(view, llInfo, 0);
            MapStatusUpdate m = MapStatusUpdateFactory.newLatLng(ll);
            // Each marker tap installs this map-click listener again. Any later tap on the map
            // hides the info window.
            mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

                @Override
                public void onMapClick(LatLng clickLatLng) {
                    mBaiduMap.hideInfoWindow();

                }

                @Override
                public boolean onMapPoiClick(MapPoi poi) {
                    return false;
                }
            });
            mBaiduMap.setMapStatus(m);
            // 显示InfoWindow
            mBaiduMap.showInfoWindow(mInfoWindow);

            return true;
        }

    };

    /**
     * 给服务器发送用户的经纬度
     */
    public void sendLocationMethod() {
        // 定位
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(mainMap.getFuncName(), mainMap, new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        System.out.println("向服务端发送定位方法：" + t);
                        try {
                            JSONObject jsonObject = new JSONObject(t.toString());
                            int code = jsonObject.getInt("code");
                            if (code == 401) {
                                Intent intent = new Intent(context,
                                        LoginActivity.class);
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

    /**
     * Both are 0.0 until the first fix. Until then the my-position button and the nearby-driver
     * request use the point (0,0).
     */
    private double myLatitude;
    private double myLongitude;

    private void navigateTo(BDLocation location) {
        LatLng cenpt = new LatLng(location.getLatitude(), location.getLongitude());
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(cenpt).zoom(18).build();
        // 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mMapStatus);
        // 改变地图状态
        mBaiduMap.setMapStatus(mMapStatusUpdate);
    }

    /**
     * Reads the order JSON a second time as GetPushMsgBean and shows its first entry. Empty data
     * returns early and leaves the panel texts as they were. Cancel and confirm listeners are
     * replaced on every call, so they act on the latest order_id.
     */
    private void setMainDriverInfo(String json) {
        Log.e("TAG", "setMainDriverInfo   ----  " + json);
        Gson gson = new Gson();
        GetPushMsgBean bean = gson.fromJson(json, GetPushMsgBean.class);
        final List<GetPushMsgBean.DataBean> data = bean.data;
        if (data.size() == 0) return;
        final GetPushMsgBean.DataBean dataBean = data.get(0);

        FinalBitmap finalBitmap = FinalBitmap.create(this);
        finalBitmap.display(iv_head_portrait, HttpRequest.picPath + dataBean.driver_pic);
        tv_order_id.setText("订单编号：" + dataBean.order_sn);
        tv_start_addr.setText("起始位置：" + dataBean.addr_start);
        tv_end_addr.setText("结束位置：" + dataBean.addr_end);
        tv_distance.setText("总距离：" + DistanceUtils.calculationDistance(dataBean.distance));
        tv_total.setText("总金额：" + dataBean.order_amount_total);
        tv_driver_name.setText("司机：" + dataBean.driver_name);
        tv_driver_mobile.setText("电话：" + dataBean.mobile);
        tv_license_plate.setText("车牌号码：" + dataBean.car_code);
        tv_driver_score.setText("司机评分：" + dataBean.grade);
        tv_driver_nick.setText("昵称：" + dataBean.nickname);

        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                delOrder(dataBean.order_id);
            }
        });

        // The confirm reply's code is compared as the string "200". Success hides the driver panel
        // and shows iv. Any other code shows the server message in a toast.
        tv_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 提交确定订单
                HttpRequestSubmitOrder submitRequest = new HttpRequestSubmitOrder();
                submitRequest.setOrder_id(dataBean.order_id);
                System.out.println("向服务端发送的订单id为：" + dataBean.order_id);
                submitRequest.genParams();
                FinalHttp finalHttp = new FinalHttp();
                finalHttp.post(submitRequest.getFuncName(), submitRequest, new AjaxCallBack<Object>() {
                            @Override
                            public void onSuccess(Object t) {
                                System.out.println(t);
                                super.onSuccess(t);
                                try {
                                    JSONObject json = new JSONObject(t.toString());
                                    String code = json.getString("code");
                                    String message = json.getString("message");
                                    if ("200".equals(code)) {
                                        ll_main_driver_info.setVisibility(View.GONE);
                                        iv.setVisibility(View.VISIBLE);
                                    } else {
                                        Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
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
        });
    }

    /**
     * 删除订单
     */
    public void delOrder(String order_id) {
        HttpRequestDelOrder delOrder = new HttpRequestDelOrder();
        delOrder.setOrder_id(order_id);
        delOrder.genParams();

        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(delOrder.getFuncName(), delOrder, new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        System.out.println("服务端返回删除订单结果为："
                                + t);
                        Gson gson = new Gson();
                        HttpResult baseResult = gson.fromJson((String) t,
                                HttpResult.class);
                        int code = Integer.parseInt(baseResult.getCode());
                        String message = baseResult.getMessage();
                        if (code == 200) {
                            ll_main_driver_info.setVisibility(View.GONE);
                            iv.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                    }
                });
    }


    /**
     * Last successful nearby-driver response. It is replaced on each fix, and genDriverInfo
     * searches it when a marker is tapped.
     */
    private HttpResultDriverPosition resBean;

    /**
     * 获取附近车辆的位置
     */
    public void getNearlyCartMethod() {
        HttpRequestDriverPosition dvPosition = new HttpRequestDriverPosition();
        dvPosition.setLat(myLatitude);
        dvPosition.setLon(myLongitude);
        dvPosition.setPro_type("");
        dvPosition.genParams();
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(dvPosition.getFuncName(), dvPosition, new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        System.out.println("获取司机位置服务端返回结果为："
                                + t);
                        Gson gson = new Gson();
                        HttpResult result = gson.fromJson((String) t,
                                HttpResult.class);
                        int code = Integer.parseInt(result.getCode());
                        if (code == 200) {
                            resBean = gson.fromJson((String) t,
                                    HttpResultDriverPosition.class);
                            System.out.println("输出获取司机位置中resBean的值："
                                    + String.valueOf(resBean));
                            mBaiduMap.clear();
                            for (int i = 0; i < resBean.getData().size(); i++) {
                                HttpResultDriverPosition resPosition = resBean
                                        .getData().get(i);

                                System.out.println("测试得到服务端某一条的bean为："
                                        + resPosition);
                                // Driver coordinates arrive as strings and are parsed with
                                // Double.valueOf. These are the same values genDriverInfo
                                // truncates when a marker is tapped.
                                LatLng point = new LatLng(
                                        Double.valueOf(resPosition.getLat()),
                                        Double.valueOf(resPosition.getLon()));

                                // 构建Marker图标
                                option = new MarkerOptions()
                                        .position(point)
                                        .icon(BitmapDescriptorFactory
                                                .fromResource(R.drawable.cartbig));
                                // The map holds one marker-click listener. Setting it inside the
                                // loop sets the same listener object again for every driver.
                                if (option != null) {
                                    // 在地图上添加Marker，并显示
                                    mBaiduMap.addOverlay(option);

                                    // 为当前Marker做监听
                                    mBaiduMap.setOnMarkerClickListener(listener);

                                }

                            }


                        } else if (code == 400) {
                            mBaiduMap.clear();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                    }
                });
    }

    /**
     * The start and end values are boxed so that null can mean "not chosen". processClick refuses
     * to book while any checked one is null. initData fills the start fields from the cache, so
     * usually only the end can still be null.
     */
    private Double latitude_start;
    private Double longitude_start;
    private String addr_start;
    private Double latitude_end;
    private Double longitude_end;
    private String addr_end;
    /**
     * One GeoCoder for the city lookup. It is destroyed before each replacement and in onDestroy,
     * so only the latest fix's lookup stays alive.
     */
    private GeoCoder mSearch;

    /**
     * Reverse-geocodes the current fix only to store its city with CacheUtils.setCity. Pan lookups
     * use their own GeoCoder instances.
     */
    public void getUserAddress() {
        System.out.println("getUserAddress:");

        if (mSearch != null) {
            mSearch.destroy();
        }
        mSearch = GeoCoder.newInstance();
        // 回调
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {

            @SuppressLint("DefaultLocale")
            public void onGetGeoCodeResult(GeoCodeResult result) {

                if (result == null
                        || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    // 没有找到检索结果
                    Toast.makeText(MainActivity.this, "没有检索到结果", Toast.LENGTH_SHORT).show();

                }
            }

            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

                if (result != null) {
                    if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                    }
                }
                // The city is written only when the result, its address detail and the city are
                // all present. Otherwise the last cached city stays.
                if (result != null && result.getAddressDetail() != null
                        && result.getAddressDetail().city != null) {
                    System.out.println("getUserAddress1:"
                            + result.getAddressDetail().city);
                    CacheUtils.setCity(MainActivity.this, result.getAddressDetail().city);
                }

            }

        };
        mSearch.setOnGetGeoCodeResultListener(listener);
        LatLng latLng = new LatLng(myLatitude, myLongitude);
        System.out.println("获取纬度：" + myLatitude + "获取精度:" + myLongitude);
        // 保存搜索的索引对象
        ReverseGeoCodeOption location = new ReverseGeoCodeOption()
                .location(latLng);
        // 开始搜索逆地理编码对象
        mSearch.reverseGeoCode(location);

    }

    // 保存UID到Preference
    public void saveUID(String uid) {
        // All helpers below use the private "HiGoTaxi" preferences with the keys UID, ADS, LAT and
        // LON. commit writes synchronously.
        SharedPreferences mySharedPreferences = getSharedPreferences(
                "HiGoTaxi", MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("UID", uid);
        editor.commit();
    }

    // 获得保存的UID
    public String getUID() {
        SharedPreferences mySharedPreferences = getSharedPreferences(
                "HiGoTaxi", MODE_PRIVATE);
        // Returns "" when no UID is stored. processClick treats an empty value as logged out and
        // opens LoginActivity.
        return mySharedPreferences.getString("UID", "");

    }

    // 获得保存的地址
    public String getADDRESS() {
        SharedPreferences mySharedPreferences = getSharedPreferences(
                "HiGoTaxi", MODE_PRIVATE);
        return mySharedPreferences.getString("ADS", "");

    }

    // 保存LAT
    public void saveLat(String lat) {
        SharedPreferences mySharedPreferences = getSharedPreferences(
                "HiGoTaxi", MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("LAT", lat);
        editor.commit();
    }

    // 获得保存LAT
    public String getLat() {
        SharedPreferences mySharedPreferences = getSharedPreferences(
                "HiGoTaxi", MODE_PRIVATE);
        return mySharedPreferences.getString("LAT", "");

    }

    // 保存LON
    public void saveLon(String lon) {
        SharedPreferences mySharedPreferences = getSharedPreferences(
                "HiGoTaxi", MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("LON", lon);
        editor.commit();
    }

    // 获得保存LON
    public String getLon() {
        SharedPreferences mySharedPreferences = getSharedPreferences(
                "HiGoTaxi", MODE_PRIVATE);
        return mySharedPreferences.getString("LON", "");
    }

    /**
     * Returns the driver whose truncated coordinates equal the marker's, or null when none match.
     * Example: 30.12345678 × 1000000 = 30123456.78, the int cast gives 30123456, and dividing
     * gives "30.123456". Real latitudes and longitudes × 10^6 stay within the int range.
     */
    public HttpResultDriverPosition genDriverInfo(String lon, String lat) {

        HttpResultDriverPosition bean = null;
        // The marker's position is cut to six decimals as each driver's is below, so a driver
        // whose coordinates have more decimals still matches its marker.
        lat = ((int) (Double.valueOf(lat) * 1000000)) / 1000000.0 + "";
        lon = ((int) (Double.valueOf(lon) * 1000000)) / 1000000.0 + "";

        System.out.println("测试resBean" + resBean);
        for (int i = 0; i < resBean.getData().size(); i++) {
            HttpResultDriverPosition tempBean = resBean.getData().get(i);
            Double Lat = Double.valueOf(tempBean.getLat());
            Double llat = ((int) (Lat * 1000000)) / 1000000.0;

            String lLat = llat + "";
            Double Lon = Double.valueOf(tempBean.getLon());
            Double llon = ((int) (Lon * 1000000)) / 1000000.0;

            String lLon = llon + "";

            // Both sides are compared as strings of the truncated doubles. The first match wins
            // and stops the loop.
            if (lLat.equals(lat) && lLon.equals(lon)) {
                bean = tempBean;
                break;
            }

        }

        return bean;
    }

    /**
     * Kept in a field so onActivityResult can dismiss the pay dialog when the order-details screen
     * returns result code 1113.
     */
    private Dialog mDialog;

    /**
     * Shows a pay prompt that cannot be dismissed by touching outside it. "btn_iknow" just closes
     * it. "btn_pay" opens OrderdetialsActivity with the order's fields and leaves the dialog open
     * until a result arrives.
     */
    private void goToPayDialog(final CurrentOrderBean.DataBean dataBean) {
        mDialog = new Dialog(this, R.style.dialog);
        View viewDialog = View.inflate(this, R.layout.dialog_goto_pay, null);

        TextView btn_iknow = (TextView) viewDialog.findViewById(R.id.btn_iknow);
        btn_iknow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        TextView btn_pay = (TextView) viewDialog.findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, OrderdetialsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("driver_pic", dataBean.driver_pic);
                bundle.putString("driver_name", dataBean.driver_name);
                bundle.putString("grade", dataBean.grade);
                bundle.putString("car_code", dataBean.car_code);
                bundle.putString("count", dataBean.count);
                bundle.putString("order_id", dataBean.order_id);
                bundle.putString("did", dataBean.did);
                bundle.putString("status", dataBean.status);
                bundle.putString("order_sn", dataBean.order_sn);
                bundle.putString("order_amount_total", dataBean.order_amount_total);
                bundle.putString("order_amount", dataBean.order_amount);
                bundle.putString("content", dataBean.content);
                bundle.putString("distance", dataBean.distance);
                bundle.putString("mobile", dataBean.mobile);
                bundle.putString("start_addr", dataBean.addr_start);
                bundle.putString("end_addr", dataBean.addr_end);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1113);
            }
        });

        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(viewDialog);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * Posts the stored uid and hands the reply to processDataCurrentOrder. It is called from
     * initData, onResume, every fix, the broadcast receiver and result code 1111. Failures are
     * ignored.
     */
    private void getCurretnOrder() {
        HttpRequestMineOrder getCurrentOrder = new HttpRequestMineOrder();
        getCurrentOrder.setUid(getUID());
        getCurrentOrder.genParams();

        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(getCurrentOrder.getFuncName(), getCurrentOrder, new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        processDataCurrentOrder(t.toString());
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                    }
                });
    }

    /**
     * Replies whose code is not "200", or whose data is empty, change nothing on screen. Otherwise
     * the first order's status string picks the panels.
     */
    protected void processDataCurrentOrder(String json) {
        System.out.println("当前订单----------" + json);
        Gson gson = new Gson();
        CurrentOrderBean bean = gson.fromJson(json, CurrentOrderBean.class);
        if ("200".equals(bean.code)) {

            if (bean.data != null && bean.data.size() > 0) {
                final CurrentOrderBean.DataBean dataBean = bean.data.get(0);
                String status = dataBean.status;

                // Status "-1" and any unknown status get the same reset: sign icon, driver panel
                // and iv hidden, and the booking layout shown.
                if ("-1".equals(status)) {
                    iv_my_position.setImageResource(R.drawable.sign);
                    ll_main_driver_info.setVisibility(View.GONE);
                    iv.setVisibility(View.GONE);
                    ll_taxi_layout.setVisibility(View.VISIBLE);
                } else if ("0".equals(status)) {
                    // The same raw JSON is passed on and parsed again as GetPushMsgBean. The two
                    // bean classes must therefore both fit this payload.
                    setMainDriverInfo(json);
                    tv_title.setText("您的订单已被接受，请确认订单");
                    ll_main_driver_info.setVisibility(View.VISIBLE);
                    ll_btn_layout.setVisibility(View.VISIBLE);
                } else if ("1".equals(status)) {
                    tv_title.setText("司机正来接您，请耐心等待");
                    setMainDriverInfo(json);
                    ll_btn_layout.setVisibility(View.VISIBLE);
                    ll_main_driver_info.setVisibility(View.VISIBLE);
                } else if ("2".equals(status)) {
                    setMainDriverInfo(json);
                    ll_main_driver_info.setVisibility(View.VISIBLE);
                    ll_btn_layout.setVisibility(View.GONE);
                    iv.setVisibility(View.VISIBLE);
                } else if ("3".equals(status)) {
                    iv_my_position.setImageResource(R.drawable.follow);
                    iv.setVisibility(View.GONE);
                    ll_taxi_layout.setVisibility(View.GONE);
                    ll_main_driver_info.setVisibility(View.GONE);
                    setMainDriverInfo(json);
                } else if ("4".equals(status)) {
                    iv_my_position.setImageResource(R.drawable.sign);
                    iv.setVisibility(View.GONE);
                    ll_main_driver_info.setVisibility(View.GONE);
                    ll_taxi_layout.setVisibility(View.VISIBLE);
                    // The pay dialog shows at most once per order number. With a cached pay_sn of
                    // "B" and an order "A", the dialog opens and "A" is cached, so later polls of
                    // order "A" skip it.
                    String pay_sn = CacheUtils.getString(this, "pay_sn", "");
                    if (!pay_sn.equals(dataBean.order_sn)) {
                        goToPayDialog(dataBean);
                        CacheUtils.putString(this, "pay_sn", dataBean.order_sn);
                    }
                } else {
                    iv_my_position.setImageResource(R.drawable.sign);
                    ll_main_driver_info.setVisibility(View.GONE);
                    iv.setVisibility(View.GONE);
                    ll_taxi_layout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Switches on resultCode, not requestCode, so each launched screen must set one of these
     * values as its result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {

            case 1111:
                getCurretnOrder();
                break;
            // Result 1112 opens login with request 1111, so a login that returns 1111 leads to a
            // fresh order poll.
            case 1112:
                startActivityForResult(new Intent(this, LoginActivity.class), 1111);
                ll_main_driver_info.setVisibility(View.GONE);
                iv.setVisibility(View.GONE);
                break;
            case 1113:
                if (mDialog != null) mDialog.dismiss();
                break;
            case 2222:
                // getDoubleExtra defaults to 0 when an extra is missing. selectStartOrEndFrame
                // skips panning to such zero coordinates.
                latitude_start = data.getDoubleExtra("latitude", 0);
                longitude_start = data.getDoubleExtra("longitude", 0);
                addr_start = data.getStringExtra("address");
                tv_start_point.setText(addr_start);
                tv_start_point2.setText(addr_start);
                // Both start views are updated, then the map moves to the point. isGoToWhere makes
                // the pan callback that follows only swap the visible frame.
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(latitude_start, longitude_start)));
                isGoToWhere = true;

                break;
            case 2225:
                latitude_end = data.getDoubleExtra("latitude", 0);
                longitude_end = data.getDoubleExtra("longitude", 0);
                addr_end = data.getStringExtra("address");
                tv_end_point.setText(addr_end);
                tv_end_point2.setText(addr_end);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(latitude_end, longitude_end)));
                isGoToWhere = true;
                break;
            // The booking screen closes this screen only when it returns data with result code
            // 3333.
            case 3333:
                System.out.println("地图页面， 3333   " + data);
                if (data != null) finish();
                break;

        }
    }

    @Override
    protected void initView() {
        // The map SDK has to be initialized before setContentView inflates a layout containing
        // MapView.
        SDKInitializer.initialize(getApplicationContext());
        HiGoApplication.getInstance().addActivity2List(this);
        // 极光推送设置
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // 获取极光的id
        device_id = JPushInterface.getRegistrationID(getApplicationContext());


        // 1.加载布局
        setContentView(R.layout.activity_main);

        ll_taxi_layout = (RelativeLayout) findViewById(R.id.ll_taxi_layout);
        tv_cruise_taxi = (TextView) findViewById(R.id.tv_cruise_taxi);
        tv_net_taxi = (TextView) findViewById(R.id.tv_net_taxi);
        tv_cruise_taxi.setOnClickListener(this);
        tv_net_taxi.setOnClickListener(this);

        iv_center_icon = (ImageView) findViewById(R.id.iv_center_icon);

        rl_start_bg = (RelativeLayout) findViewById(R.id.rl_start_bg);

        rl_start_layout2 = (RelativeLayout) findViewById(R.id.rl_start_layout2);
        tv_start_point2 = (TextView) findViewById(R.id.tv_start_point2);

        ll_start_layout2 = (LinearLayout) findViewById(R.id.ll_start_layout2);
        // Tapping the first-layer frames only switches the selected frame and pans to its saved
        // point. Taps on the rl_ frames, wired in initListener, open the address picker.
        ll_start_layout2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isSelectStartAddr = true;
                selectStartOrEndFrame(isSelectStartAddr);
            }
        });

        rl_start_layout = (RelativeLayout) findViewById(R.id.rl_start_layout);
        tv_start_point = (TextView) findViewById(R.id.tv_start_point);
        ll_start_layout = (LinearLayout) findViewById(R.id.ll_start_layout);
        ll_start_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isSelectStartAddr = true;
                selectStartOrEndFrame(isSelectStartAddr);
            }
        });
        rl_end_bg = (RelativeLayout) findViewById(R.id.rl_end_bg);


        rl_end_layout2 = (RelativeLayout) findViewById(R.id.rl_end_layout2);
        tv_end_point2 = (TextView) findViewById(R.id.tv_end_point2);
        ll_end_layout2 = (LinearLayout) findViewById(R.id.ll_end_layout2);
        ll_end_layout2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isSelectStartAddr = false;
                selectStartOrEndFrame(isSelectStartAddr);
            }
        });
        rl_end_layout = (RelativeLayout) findViewById(R.id.rl_end_layout);
        tv_end_point = (TextView) findViewById(R.id.tv_end_point);
        ll_end_layout = (LinearLayout) findViewById(R.id.ll_end_layout);
        ll_end_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isSelectStartAddr = false;
                selectStartOrEndFrame(isSelectStartAddr);
            }
        });

        iv_my_position = (ImageView) findViewById(R.id.iv_my_position);

        iv_my_position.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Re-centers on the last fix without changing the zoom.
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(myLatitude, myLongitude)));
            }
        });

        ll_main_driver_info = (LinearLayout) findViewById(R.id.ll_main_driver_info);
        tv_order_id = (TextView) findViewById(R.id.tv_order_id);
        tv_driver_nick = (TextView) findViewById(R.id.tv_driver_nick);
        tv_start_addr = (TextView) findViewById(R.id.tv_start_addr);
        tv_end_addr = (TextView) findViewById(R.id.tv_end_addr);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_total = (TextView) findViewById(R.id.tv_total);
        iv_head_portrait = (ImageView) findViewById(R.id.iv_head_portrait);
        tv_driver_name = (TextView) findViewById(R.id.tv_driver_name);
        tv_driver_mobile = (TextView) findViewById(R.id.tv_driver_mobile);
        tv_license_plate = (TextView) findViewById(R.id.tv_license_plate);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_driver_score = (TextView) findViewById(R.id.tv_driver_score);

        ll_amount = (LinearLayout) findViewById(R.id.ll_amount);
        tv_unit_price = (TextView) findViewById(R.id.tv_unit_price);
        tv_starting_price = (TextView) findViewById(R.id.tv_starting_price);

        ll_btn_layout = (LinearLayout) findViewById(R.id.ll_btn_layout);

        tv_title = (TextView) findViewById(R.id.tv_title);

        rl_user_icon = (RelativeLayout) findViewById(R.id.rl_user_icon);
        rl_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPopupWindow();
            }
        });

        iv = (ImageView) findViewById(R.id.iv);
        // Re-initializes the SDK and restarts location. isFirstLoc stays false, so the new client
        // does not re-center the map by itself.
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 重新初始化地图并开启定位
                SDKInitializer.initialize(getApplicationContext());
                locationMethod();
            }
        });

        rl_shared_layout = (RelativeLayout) findViewById(R.id.rl_shared_layout);
        rl_shared_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new share popup is built on every tap and anchored to the bottom center of
                // home_layout.
                sharedWindow = new SelectPicPopupWindow(context,
                        sharedOnClick);
                sharedWindow.showAtLocation((View) context.findViewById(R.id.home_layout),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        // initPopupWindow binds tv_phone and iv_temp_user, which openPopupWindow and getPeopleInfo
        // need.
        initPopupWindow();
        getVersion();
    }

    /**
     * On a "200" reply the server's version data goes to compareVerson. Other codes show the
     * server message. Malformed JSON only prints a stack trace.
     */
    private void getVersion() {
        HttpGetVersion getVersion = new HttpGetVersion();
        getVersion.genParams();
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(getVersion.getFuncName(), new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.e("tag", t.toString());
                try {
                    JSONObject jsonObject = new JSONObject(t.toString());
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    if ("200".equals(code)) {
                        try {
                            compareVerson(jsonObject);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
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

    /**
     * Versions are compared as exact strings, not in order. Any difference, for example server
     * "1.0.2" against installed "1.0.3", opens the update dialog.
     */
    private void compareVerson(JSONObject jsonObject) throws JSONException, PackageManager.NameNotFoundException {
        String androidVersion = jsonObject.getJSONObject("data").getString("android");
        android_url = jsonObject.getJSONObject("data").getString("androidurl");
        String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        if (!(androidVersion.equals(versionName))) {
            goToUpdateVersion(androidVersion);
        }

    }

    /**
     * Both buttons dismiss the dialog and open android_url with ACTION_VIEW. Touching outside the
     * dialog does not close it.
     */
    private void goToUpdateVersion(String androidVersion) {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        View view = View.inflate(this, R.layout.dialog_update_version, null);
        TextView btn_iknow = (TextView) view.findViewById(R.id.btn_iknow);
        btn_iknow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Uri uri = Uri.parse(android_url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        TextView tv_version = (TextView) view.findViewById(R.id.tv_version);
        tv_version.setText("版本号：" + androidVersion);

        TextView btn_pay = (TextView) view.findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Uri uri = Uri.parse(android_url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 微信分享
     * <p/>
     * flag =0 好友，1 朋友圈
     */
    private void wechatShare(int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://share.example/app";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "示例的士";
        msg.description = "一款打车App应用";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.share_image);
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    /**
     * Closes the share popup if it is showing. Both share targets then only show the "暂未开放" toast.
     */
    protected View.OnClickListener sharedOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            if (sharedWindow != null && sharedWindow.isShowing()) {
                sharedWindow.dismiss();
            }
            switch (v.getId()) {
                case R.id.iv_friends:
                    Toast.makeText(MainActivity.this, "暂未开放", 3000).show();
                    break;
                case R.id.iv_circles:
                    Toast.makeText(MainActivity.this, "暂未开放", 3000).show();
                    break;
            }

        }
    };

    /**
     * The four rl_ frames are routed to processClick, which checks login and opens the address
     * picker.
     */
    @Override
    protected void initListener() {
        rl_start_layout2.setOnClickListener(this);
        rl_start_layout.setOnClickListener(this);
        rl_end_layout2.setOnClickListener(this);
        rl_end_layout.setOnClickListener(this);

    }

    /**
     * Without a uid the rider is sent to login and no menu is shown. Otherwise the window is
     * dimmed to 0.7 and the cached avatar is used, or fetched when none is cached, before the side
     * menu opens at the left.
     */
    protected void openPopupWindow() {
        if (TextUtils.isEmpty(CacheUtils.getUid(context))) {
            startActivity(new Intent(context, LoginActivity.class));
            return;
        }

        tv_phone.setText(CacheUtils.getString(context, "phone_num", ""));
        setBackgroundAlpha(0.7f);
        System.out.println("openPopWindow1");
        String pic = CacheUtils.getUserHead(context);
        System.out.println("openPopWindow2" + pic);
        if (pic != null && pic.length() > 0) {
            BitmapUtils bitmapUtils = new BitmapUtils(context);
            bitmapUtils.display(iv_temp_user, HttpRequest.picPath + "/" + pic);
        } else {
            getPeopleInfo();
        }
        popupWindow.showAtLocation(rl_user_icon,
                Gravity.LEFT, 0, 0);
    }

    /**
     * On code 200 the avatar is shown and its path is cached with setUserHead, so the next menu
     * opening uses the cache instead of the network.
     */
    public void getPeopleInfo() {
        //获取个人信息
        if (TextUtils.isEmpty(CacheUtils.getUid(context))) return;
        HttpRequestGetUserInfo userInfo = new HttpRequestGetUserInfo();
        userInfo.setUid(getUID());
        userInfo.genParams();
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(userInfo.getFuncName(), userInfo, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                System.out.println(t);
                Gson gson = new Gson();
                HttpResult baseResult = gson.fromJson((String) t,
                        HttpResult.class);
                int code = Integer.parseInt(baseResult.getCode());
                if (200 == code) {
                    HttpResultGetUserInfo userInfo = gson.fromJson((String) t, HttpResultGetUserInfo.class);
                    String pic = userInfo.getData().getHead_pic();
                    System.out.println("HttpRequest.picPath + pic  ===  " + HttpRequest.picPath + pic);
                    BitmapUtils bitmapUtils = new BitmapUtils(context);
                    bitmapUtils.display(iv_temp_user, HttpRequest.picPath + "/" + pic);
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

    /**
     * Builds the side menu once. Its width is 5/6 of the screen, for example 1080 px gives 900 px.
     * Its rows are routed to processClick.
     */
    private void initPopupWindow() {
        View popView = View.inflate(this,
                R.layout.activity_popupwindow_left, null);
        iv_temp_user = (CircularImage) popView.findViewById(R.id.iv_temp_user);
        popView.findViewById(R.id.ll_user_info).setOnClickListener(this);
        popView.findViewById(R.id.ll_address).setOnClickListener(this);
        popView.findViewById(R.id.ll_my_order).setOnClickListener(this);
        popView.findViewById(R.id.ll_setting).setOnClickListener(this);
        tv_phone = (TextView) popView.findViewById(R.id.tv_phone);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        popupWindow = new PopupWindow(popView, metric.widthPixels * 5 / 6,
                LayoutParams.MATCH_PARENT, true);

        popupWindow.setAnimationStyle(R.style.AnimationFade);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        // A touch that reaches the menu view closes the menu and restores full window alpha.
        popView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    setBackgroundAlpha(1f);
                }
                return false;
            }
        });
        popView.setFocusableInTouchMode(true);
        // Back always closes the menu and restores the alpha. Returning true consumes the key so
        // it does not also reach the activity.
        popView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        setBackgroundAlpha(1f);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        // 实例化微信分享对象
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);


        // The start point is seeded from the cached user location and address, so a trip can be
        // booked before the rider touches the map. The cached coordinates must parse as doubles.
        latitude_start = Double.parseDouble(CacheUtils.getUserLat(context));
        longitude_start = Double.parseDouble(CacheUtils.getUserLon(context));
        addr_start = CacheUtils.getUserDistrict(context) + CacheUtils.getUserStreet(context) + CacheUtils.getUserStreetNumber(context);
        tv_start_point.setText(addr_start);
        tv_start_point2.setText(addr_start);
        locationMethod();


        // Registered after the map starts and undone in onDestroy. The order poll that follows
        // sets the initial panels.
        registerReceiverMethod();
        // 获取当前订单
        getCurretnOrder();
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            // Each address frame requires a stored UID. Without one it opens login with request
            // 1111 and stops. Otherwise it highlights the frame and opens the picker with the tag
            // that matches the result code the picker is expected to return.
            case R.id.rl_start_layout2:
                if (TextUtils.isEmpty(getUID())) {
                    startActivityForResult(new Intent(this, LoginActivity.class), 1111);
                    break;
                }
                rl_start_bg.setBackgroundResource(R.color.light_green);
                rl_end_bg.setBackgroundResource(R.color.white);
                isSelectStartAddr = true;
                iv_center_icon.setImageResource(R.drawable.start_icon2);
                Intent intent = new Intent(this, SelectAddressActivity.class);
                intent.putExtra("book_tag", "2222");
                startActivityForResult(intent, 2222);
                break;
            case R.id.rl_start_layout:
                if (TextUtils.isEmpty(getUID())) {
                    startActivityForResult(new Intent(this, LoginActivity.class), 1111);
                    break;
                }
                rl_start_bg.setBackgroundResource(R.color.light_green);
                rl_end_bg.setBackgroundResource(R.color.white);
                isSelectStartAddr = true;
                iv_center_icon.setImageResource(R.drawable.start_icon2);
                Intent intent1 = new Intent(this, SelectAddressActivity.class);
                intent1.putExtra("book_tag", "2222");
                startActivityForResult(intent1, 2222);
                break;

            case R.id.rl_end_layout2:
                if (TextUtils.isEmpty(getUID())) {
                    startActivityForResult(new Intent(this, LoginActivity.class), 1111);
                    break;
                }
                rl_start_bg.setBackgroundResource(R.color.white);
                rl_end_bg.setBackgroundResource(R.color.light_green);
                isSelectStartAddr = false;
                iv_center_icon.setImageResource(R.drawable.end_icon3);
                Intent intent2 = new Intent(this, SelectAddressActivity.class);
                intent2.putExtra("book_tag", "2225");
                startActivityForResult(intent2, 2225);
                break;
            case R.id.rl_end_layout:
                if (TextUtils.isEmpty(getUID())) {
                    startActivityForResult(new Intent(this, LoginActivity.class), 1111);
                    break;
                }
                rl_start_bg.setBackgroundResource(R.color.white);
                rl_end_bg.setBackgroundResource(R.color.light_green);
                isSelectStartAddr = false;
                iv_center_icon.setImageResource(R.drawable.end_icon3);
                Intent intent3 = new Intent(this, SelectAddressActivity.class);
                intent3.putExtra("book_tag", "2225");
                startActivityForResult(intent3, 2225);
                break;
            // Booking needs a cached uid and both endpoints. Each missing value stops the tap with
            // a toast naming the field. On success TaxiBookingActivity opens with request 3333.
            case R.id.tv_cruise_taxi:

                if (TextUtils.isEmpty(CacheUtils.getUid(context))) {
                    startActivity(new Intent(context, LoginActivity.class));
                    break;
                }


                Intent intent4 = new Intent(this, TaxiBookingActivity.class);

                if (latitude_end == null) {
                    Toast.makeText(this, "latitude_end 为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (longitude_end == null) {
                    Toast.makeText(this, "longitude_end 为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (addr_end == null) {
                    Toast.makeText(this, "addr_end 为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (latitude_start == null) {
                    Toast.makeText(this, "latitude_start 为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (latitude_start == null) {
                    Toast.makeText(this, "latitude_start 为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (addr_start == null) {
                    Toast.makeText(this, "addr_start 为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                intent4.putExtra("latitude_end", latitude_end);
                intent4.putExtra("longitude_end", longitude_end);
                intent4.putExtra("addr_end", addr_end);
                intent4.putExtra("latitude_start", latitude_start);
                intent4.putExtra("longitude_start", longitude_start);
                intent4.putExtra("addr_start", addr_start);
                startActivityForResult(intent4, 3333);
                break;
            // The profile and settings rows also close the menu and restore the alpha. The address
            // and order rows leave the menu open.
            case R.id.ll_user_info:
                startActivity(new Intent(context, PersonInfoActivity.class));
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    setBackgroundAlpha(1f);
                }
                break;

            case R.id.ll_address:
                startActivity(new Intent(context, MyAddressActivity.class));
                break;

            case R.id.ll_my_order:
                startActivity(new Intent(context, MineOrderActivity.class));
                break;

            case R.id.ll_setting:
                startActivityForResult(new Intent(context,
                        SetActivity.class), 1112);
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
     * Highlights the chosen frame, switches the center icon, and pans to that frame's saved point.
     * Points that are null or have a zero coordinate are not panned to.
     */
    private void selectStartOrEndFrame(boolean isStart) {
        if (isStart) {
            iv_center_icon.setImageResource(R.drawable.start_icon2);
            rl_start_bg.setBackgroundResource(R.color.light_green);
            rl_end_bg.setBackgroundResource(R.color.white);
            if (latitude_start != null && latitude_start != 0
                    && longitude_start != null
                    && longitude_start != 0) {
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newLatLng(new LatLng(latitude_start,
                                longitude_start)));
            }
        } else {
            iv_center_icon.setImageResource(R.drawable.end_icon3);
            rl_start_bg.setBackgroundResource(R.color.white);
            rl_end_bg.setBackgroundResource(R.color.light_green);
            if (latitude_end != null && latitude_end != 0
                    && longitude_end != null
                    && longitude_end != 0) {
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newLatLng(new LatLng(latitude_end,
                                longitude_end)));
            }
        }
    }

    /**
     * Clears all overlays when the screen comes back. The markers return with the next fix's
     * driver request.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        mBaiduMap.clear();
    }

    /**
     * Forwards the lifecycle to the map view and polls the order, so status changes made on other
     * screens show up on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        getCurretnOrder();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }


    /**
     * Stops the client if it is running, destroys the city GeoCoder, and unregisters the receiver.
     * The map view is destroyed after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
            mLocationClient = null;
        }
        if (mSearch != null) {
            mSearch.destroy();
        }
        unregisterReceiver(receiver);
        super.onDestroy();
        mMapView.onDestroy();
    }

    /**
     * Sets the window's alpha: 0.7 dims the screen while the side menu is open, and 1 restores it.
     */
    private void setBackgroundAlpha(float f) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = f;
        getWindow().setAttributes(lp);
    }


}
