/*
 * Shows one taxi order's details, all taken from string extras on the launching Intent, and lets
 * the user rate the driver, collect the driver's car, pay, cancel or request a refund. initView
 * binds the views and installs the click handlers, and initData then fills them, so initData must
 * run after initView. initData also sets flag from the order status, and the pay/cancel button
 * reads flag to choose its action. Cancelling, or a pay screen that returns 1113, sets result 1113
 * and closes this screen so the caller learns the order changed. The user id for collecting a car
 * is read from the "HiGoTaxi" shared preferences.
 */
package com.velmelio.WQTaxi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velmelio.WQTaxi.base.BaseActivity;
import com.velmelio.WQTaxi.base.HiGoApplication;
import com.velmelio.WQTaxi.http.HttpRequestAddCollectCar;
import com.velmelio.WQTaxi.http.HttpRequestCommOrder;
import com.velmelio.WQTaxi.http.HttpRequestDelOrder;
import com.velmelio.WQTaxi.tools.HttpRequest;
import com.velmelio.WQTaxi.tools.HttpResult;
import com.velmelio.binliandishi.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderdetialsActivity extends BaseActivity {

	private TextView tv_end_addr;
	private TextView tv_start_addr;
	private TextView tv_distance;
	private TextView tv_driver_phone;
	private TextView tv_submit_comment;
	/**
	 * Latest rating picked on rb_grade, kept up to date by its change listener and sent with the
	 * comment; it stays 0.0 if the user never touches the stars.
	 */
	private float gradevalue = 0.0f;
	private String count;
	private String car_code;
	private String grade;
	private String driver_name;
	private ImageView iv_collect;
	private TextView tv_order_amount;
	private RatingBar rb_grade;
	private ImageView img_odetial_back;
	
	private TextView tv_driver_name;
	private TextView tv_plate_number;
	private RatingBar rtBar_odd_smallstar;
	private TextView tv_order_count;
	private ImageView img_odd_head;//司机头像
	private RatingBar rb_grade2;
	private LinearLayout lLay_odd_collect;
	private Button btn_odd_topay;
	
	private String driver_pic;
	private String did;
	private String order_id;
	private String order_sn;
	private String order_amount_total;
	private String status;
	private String pay_status;
	private String order_amount;

	public TextView tv_send;
	private EditText et_conment;

	/**
	 * 当前按钮状态（0：取消；1:去支付；-1：没有）
	 */
	private int flag = -1;

	/**
	 * 取消订单
	 * 
	 * @param order_id
	 */
	public void cancleOrder(String order_id) {
		// The id is set before genParams is called, and the request object itself is then posted
		// as the parameters to the address returned by getFuncName.
		HttpRequestDelOrder cancleOrder = new HttpRequestDelOrder();
		cancleOrder.setOrder_id(order_id);
		cancleOrder.genParams();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(cancleOrder.getFuncName(), cancleOrder,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						System.out.println("服务端返回删除订单结果为："
								+ t);
						Gson gson = new Gson();
						HttpResult httpResult = gson.fromJson((String) t,
								HttpResult.class);
						// Code 200 means the order was cancelled: result 1113 tells the launching
						// screen the order changed before this screen closes; any other code only
						// shows the server's message.
						if (Integer.parseInt(httpResult.getCode()) == 200) {
							setResult(1113);
							finish();
						} else {
							Toast.makeText(OrderdetialsActivity.this,
									httpResult.message, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// A network failure leaves the screen open and the order unchanged.
						Toast.makeText(OrderdetialsActivity.this, "连接服务器失败，请检查网络", Toast.LENGTH_SHORT).show();
					}

				});

	}

	/**
	 * 提交评价
	 */
	protected void submitOrderComment() {
		HttpRequestCommOrder commOrder = new HttpRequestCommOrder();
		// The text is trimmed, the grade is the float as a string (a 3.5 star pick is sent as
		// "3.5"), and status is always "true".
		commOrder.setContent(et_conment.getText().toString().trim());
		commOrder.setGrade(gradevalue + "");
		commOrder.setStatus("true");
		commOrder.setOrder_id(order_id);
		commOrder.genParams();
		System.out.println("test:" + commOrder.getContent() + ","
				+ commOrder.getGrade() + "," + commOrder.getStatus() + ","
				+ commOrder.getStatus() + "," + commOrder.getOrder_id());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(commOrder.getFuncName(), commOrder,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						try {
							JSONObject jsonObject = new JSONObject(t
									.toString());
							// On code 200 the form is locked: removing the key listener stops
							// edits, the static bar rb_grade2 shows the submitted rating in place
							// of the editable rb_grade, and the submit link is relabelled and made
							// unclickable, the same state initData sets for an order that already
							// has a comment.
							if (jsonObject.getInt("code") == 200) {
								et_conment.setKeyListener(null);
								rb_grade2.setRating(gradevalue);
								rb_grade.setVisibility(View.GONE);
								rb_grade2.setVisibility(View.VISIBLE);
								tv_submit_comment.setText("已评价");
								tv_submit_comment.setClickable(false);
							}
							// The server's message is shown for every code, success or not; a
							// reply that is not valid JSON is only printed.
							Toast.makeText(OrderdetialsActivity.this,
									jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// A failed comment request gives the user no message.
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}

	/**
	 * Stores the id under key "UID" in the private "HiGoTaxi" preferences; commit writes it before
	 * returning.
	 */
	public void saveUID(String uid){
		SharedPreferences mySharedPreferences = this.getSharedPreferences("HiGoTaxi", Activity.MODE_PRIVATE); 
        SharedPreferences.Editor editor = mySharedPreferences.edit(); 
        editor.putString("UID", uid); 
        editor.commit();
	}
	
	/**
	 * Returns an empty string when no id has been saved.
	 */
	public String getUID(){
		SharedPreferences sp = this.getSharedPreferences("HiGoTaxi", Activity.MODE_PRIVATE);  
		return sp.getString("UID", "");
	}
	
	/**
	 * 响应回退处理函数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, not the request code: when ToPayActivity, started with
		// request 1113, returns 1113, the same code is passed up and this screen closes too.
		switch (resultCode) {
		case 1113:
			setResult(1113);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void initView() {
		HiGoApplication.getInstance().addActivity2List(this);
		setContentView(R.layout.activity_orderdetials);
		tv_end_addr = (TextView) findViewById(R.id.tv_end_addr);
		tv_start_addr = (TextView) findViewById(R.id.tv_start_addr);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_driver_phone = (TextView) findViewById(R.id.tv_driver_phone);
		tv_submit_comment = (TextView) findViewById(R.id.tv_submit_comment);
		// The activity itself is the listener; the tv_submit_comment id is matched in
		// processClick, which calls submitOrderComment.
		tv_submit_comment.setOnClickListener(this);
		et_conment = (EditText) findViewById(R.id.et_conment);
		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		tv_order_amount = (TextView) findViewById(R.id.tv_order_amount);
		img_odetial_back = (ImageView)findViewById(R.id.img_odetial_back);
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The refund request posts only order_id to users/userRefundOrder under basePath,
				// with no request class; initData shows this link only for status "5".
				AjaxParams params = new AjaxParams();
				params.put("order_id", order_id);
				FinalHttp finalHttp = new FinalHttp();
				finalHttp.post(HttpRequest.basePath+"users/userRefundOrder", params, new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						// Only code 200 counts as success and closes the page; any other code
						// shows the server's message.
						HttpResult result = new Gson().fromJson((String) t, HttpResult.class);
						if ("200".equals(result.getCode())) {
							Toast.makeText(OrderdetialsActivity.this, "申请退款成功", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(OrderdetialsActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Toast.makeText(OrderdetialsActivity.this, "连接服务器失败，请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		
		img_odetial_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		rb_grade2 = (RatingBar)findViewById(R.id.rb_grade2);
		rb_grade = (RatingBar)findViewById(R.id.rb_grade);
		//评价界面的星星
		rb_grade.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean arg2) {
				gradevalue = rating;
			}
		});
		System.out.println("6666测试在viewinit方法取出的rating为：" + rb_grade.getRating());
		tv_driver_name = (TextView)findViewById(R.id.tv_driver_name);
		tv_plate_number = (TextView)findViewById(R.id.tv_plate_number);
		rtBar_odd_smallstar = (RatingBar)findViewById(R.id.rtBar_odd_smallstar);
		tv_order_count = (TextView)findViewById(R.id.tv_order_count);
		img_odd_head = (ImageView)findViewById(R.id.img_odd_head);
		lLay_odd_collect = (LinearLayout)findViewById(R.id.lLay_odd_collect);
		lLay_odd_collect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Collecting the car sends the id saved by saveUID (empty if none) and the driver
				// id did from the Intent; a failed request is silently ignored.
				HttpRequestAddCollectCar addCollectCar = new HttpRequestAddCollectCar();
				addCollectCar.setUid(getUID());
				System.out.println("uid:" + getUID());
				addCollectCar.setDid(did);
				System.out.println("我的订单传入的did为：" + did);
				addCollectCar.genParams();
				FinalHttp finalHttp = new FinalHttp();
				finalHttp.post(addCollectCar.getFuncName(), addCollectCar, new AjaxCallBack<Object>() {
					
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						System.out.println("服务端返回添加搜藏车辆内容为：" + t);
						// The icon switches to collected only on code 200; any other code shows
						// the server's message.
						HttpResult result = new Gson().fromJson((String) t, HttpResult.class);
						if ("200".equals(result.getCode())) {
							iv_collect.setImageResource(R.drawable.collect);
						} else {
							Toast.makeText(OrderdetialsActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
			}
		});
		btn_odd_topay = (Button)findViewById(R.id.btn_odd_topay);
		btn_odd_topay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// flag is set by initData: 1 opens the pay screen with the order id, number and
				// both amounts, started for result so onActivityResult can forward a 1113; 0
				// cancels the order; -1 does nothing.
				if (flag == 1) {
					Intent intent = new Intent(OrderdetialsActivity.this,
							ToPayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("order_id", order_id);
					bundle.putString("order_sn", order_sn);
					bundle.putString("order_amount_total", order_amount_total);
					bundle.putString("order_amount", order_amount);
					intent.putExtras(bundle);
					OrderdetialsActivity.this.startActivityForResult(intent,
							1113);
				} else if (flag == 0) {
					cancleOrder(order_id);
				}
			}
		});
	}

	@Override
	protected void initListener() {
		
	}

	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.tv_submit_comment:
			submitOrderComment();
			break;

		default:
			break;
		}
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// Every order field arrives as a string extra from the screen that opened this one.
		count = intent.getStringExtra("count");
		car_code = intent.getStringExtra("car_code");
		grade = intent.getStringExtra("grade");
		driver_name = intent.getStringExtra("driver_name");
		driver_pic =  intent.getStringExtra("driver_pic");
		order_id = intent.getStringExtra("order_id");
		did = intent.getStringExtra("did");
		pay_status = intent.getStringExtra("pay_status");
		status = intent.getStringExtra("status");
		String mobile = intent.getStringExtra("mobile");
		// The refund link is shown only for status "5" and hidden for every other status.
		if (status.equals("5")) {
			tv_send.setVisibility(View.VISIBLE);
		}else {
			tv_send.setVisibility(View.GONE);
		}
		order_sn = intent.getStringExtra("order_sn");
		order_amount_total = intent.getStringExtra("order_amount_total");
		order_amount = intent.getStringExtra("order_amount");
		System.out.println("我的订单出入的订单id为" + order_id);
		String content = intent.getStringExtra("content");
		// 如果其中的字段为空，则表明没有评论
		if (!TextUtils.isEmpty(content)) {
			// An existing comment puts the form into the same locked state as a successful
			// submission, so the user cannot rate the order again.
			rb_grade.setVisibility(View.GONE);
			rb_grade2.setVisibility(View.VISIBLE);
			et_conment.setText(content);
			et_conment.setKeyListener(null);
			tv_submit_comment.setText("已评价");
			tv_submit_comment.setClickable(false);
		}
		tv_order_amount.setText("价格:" + order_amount_total + "元");
		tv_driver_name.setText("司机:" + driver_name);
		tv_driver_phone.setText("电话:" + mobile);
		tv_plate_number.setText("车牌:" + car_code);
		// The driver's grade string is parsed as a float for the small star bar, so "4.5" fills
		// four and a half stars.
		rtBar_odd_smallstar.setRating(Float.valueOf(grade));
		tv_order_count.setText(count + "单");
		tv_distance.setText("距离:" + intent.getStringExtra("distance") + "公里");
		tv_start_addr.setText("起点:" + intent.getStringExtra("start_addr"));
		System.out.println(tv_end_addr + "终点:"
				+ intent.getStringExtra("end_addr"));
		tv_end_addr.setText("终点:" + intent.getStringExtra("end_addr"));
		
		System.out.println(" ============ " + status);
		// Status picks the button: "4" shows "去支付" with flag 1; "0", "1" and "2" show "取消订单" with
		// flag 0; "-2" sets flag 0 but hides the button; any other status leaves flag at -1 and
		// the button as the layout defines it, so a click does nothing.
		if (status.equals("4")) {
			flag = 1;
			btn_odd_topay.setText("去支付");
			btn_odd_topay.setVisibility(View.VISIBLE);
		} else if (status.equals("0")) {
			flag = 0;
			btn_odd_topay.setText("取消订单");
			btn_odd_topay.setVisibility(View.VISIBLE);
		} else if (status.equals("1")) {
			flag = 0;
			btn_odd_topay.setText("取消订单");
			btn_odd_topay.setVisibility(View.VISIBLE);
		} else if (status.equals("2")) {
			flag = 0;
			btn_odd_topay.setText("取消订单");
			btn_odd_topay.setVisibility(View.VISIBLE);
		}else if(status.equals("-2")){
			flag = 0;
			btn_odd_topay.setText("申请退款");
			btn_odd_topay.setVisibility(View.GONE);
		}
	}

}
