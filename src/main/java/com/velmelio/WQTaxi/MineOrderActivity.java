/*
 * Shows the signed-in user's orders in a paged list that the user can pull to refresh or extend.
 * searchOrderMethod posts the uid and page number, parses the JSON reply with Gson and either
 * replaces or extends modList, while refreshMethod always fetches the first page again. onRefresh
 * and onLoad are called by the SwipeRefreshLayout; they wait 2000 ms on the shared handler before
 * starting these requests, and each reply stops the refresh spinner. Tapping a row copies that
 * order's fields into a Bundle for OrderdetialsActivity, and a matching result code on return
 * triggers a refresh.
 */
package com.velmelio.WQTaxi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.velmelio.WQTaxi.adapter.MineOrderAdapter;
import com.velmelio.WQTaxi.base.BaseActivity;
import com.velmelio.WQTaxi.base.HiGoApplication;
import com.velmelio.WQTaxi.http.HttpRequestMineOrder;
import com.velmelio.WQTaxi.http.HttpResultMineOrder;
import com.velmelio.WQTaxi.tools.HttpResult;
import com.velmelio.WQTaxi.views.refreshview.SwipeRefreshLayout;
import com.velmelio.binliandishi.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class MineOrderActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
	private ListView mListView;
	/**
	 * Backing list for the adapter. A replacing reply swaps in a new list rather than changing
	 * this one, so the click listener and load-more read whichever list the latest reply
	 * installed. It becomes null when a replacing reply carries no data.
	 */
	private List<HttpResultMineOrder> modList = new ArrayList<HttpResultMineOrder>();
	private MineOrderAdapter mineOrderAdapter;
	/**
	 * Page number sent by searchOrderMethod; it starts at 1, onLoad raises it by one before each
	 * load-more, and onResume and refreshMethod set it back to 1.
	 */
	private int page = 1;
	/**
	 * Runs the delayed refresh and load work posted by onRefresh and onLoad.
	 */
	Handler handler = new Handler();
	private ImageView img_morder_back;
	
	private SwipeRefreshLayout srl_layout;
	
	@Override
	protected void processClick(View view) {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		HiGoApplication.getInstance().addActivity2List(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_order);
		
		viewInit();
		
		// Sends a first-page request; onResume sends another one right after onCreate, so opening
		// the screen issues two.
		searchOrderMethod();
		
		mListView = (ListView) findViewById(R.id.xListView);  
		// This adapter is never attached. The list gets an adapter only when a reply with code 200
		// arrives, and each first-page reply replaces both modList and the adapter.
		mineOrderAdapter = new MineOrderAdapter(MineOrderActivity.this, modList);
		mHandler = new Handler();
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				
				// position comes from the list view, whose adapter wraps this same modList, so
				// each field read here belongs to the tapped row.
				String driver_name = modList.get(position).getDriver_name();//司机名字
				String driver_pic =  modList.get(position).getDriver_pic();	//司机头像
				String grade =  modList.get(position).getGrade();	//订单评级
				String car_code =  modList.get(position).getCar_code();	//车牌号
				String count =  modList.get(position).getCount();
				String order_id =  modList.get(position).getOrder_id();	//订单id
				String did =  modList.get(position).getDid();	//司机id
				String order_sn =  modList.get(position).getOrder_sn();	//订单编号
				String order_amount_total =  modList.get(position).getOrder_amount_total();	//订单金额合计
				String order_amount =  modList.get(position).getOrder_amount();	//订单金额
				String status = modList.get(position).getStatus();
				
				Intent intent = new Intent(MineOrderActivity.this, OrderdetialsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("driver_pic", driver_pic); 
				bundle.putString("driver_name", driver_name);
				bundle.putString("grade", grade);  
				bundle.putString("car_code", car_code);  
				bundle.putString("count", count);
				bundle.putString("order_id", order_id);
				bundle.putString("did", did);
				bundle.putString("status", status);
				bundle.putString("order_sn", order_sn); 
				bundle.putString("order_amount_total", order_amount_total);
				bundle.putString("order_amount", order_amount);
				bundle.putString("content", modList.get(position).getContent());//支付方式，如：现金、刷卡
				bundle.putString("distance", modList.get(position).getDistance());
				bundle.putString("start_addr", modList.get(position).getAddr_start());//开始地址
				bundle.putString("end_addr", modList.get(position).getAddr_end());//结束地址
				bundle.putString("mobile", modList.get(position).getMobile());//司机手机号码
				
				intent.putExtras(bundle);
				// The detail screen is started with request code 1113; onActivityResult refreshes
				// only when the returned result code is also 1113.
				startActivityForResult(intent, 1113);
			}
		});
		
	}

	
	@Override
	public void onResume() {
		super.onResume();
		
		// This runs on every return to the screen, including directly after onCreate, and shows the
		// first page again.
		page = 1;
		searchOrderMethod();
		
	}
	
	public void viewInit(){
		srl_layout = (SwipeRefreshLayout) findViewById(R.id.srl_layout);
		srl_layout.setOnRefreshListener(this);
		
		img_morder_back = (ImageView) findViewById(R.id.img_morder_back); //返回
		img_morder_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	//查询订单
	public void searchOrderMethod(){
		// Sends the current page number. On code 200 the first page's data replaces modList, and a
		// later page's data is added to it.
		HttpRequestMineOrder mineOrder = new HttpRequestMineOrder();
		mineOrder.setUid(getUID());
		mineOrder.setP(page + "");
		System.out.println("查询传入服务端的页码为："+page);
		mineOrder.genParams();
		
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(mineOrder.getFuncName(), mineOrder, new AjaxCallBack<Object>(){
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t.toString());
				
				Gson gson = new Gson();
				// The reply is parsed twice. It is first read into the generic HttpResult to get
				// its code as a string, which Integer.parseInt turns into a number, and only for
				// 200 is it read again into HttpResultMineOrder to get the orders.
				HttpResult baseResult = gson.fromJson((String)t, HttpResult.class);
				int code = Integer.parseInt(baseResult.getCode());
				if (200==code) {
					HttpResultMineOrder mineOrderBean = gson.fromJson((String)t,HttpResultMineOrder.class);
					// Appends only when this is a later page and both lists exist; for example,
					// page 3 with ten orders adds ten rows to those already shown. A page-1 reply,
					// or any reply with no data, takes the else branch and installs the reply's
					// list behind a new adapter.
					if (page > 1 && modList != null && mineOrderBean.data != null) {
						modList.addAll(mineOrderBean.data);
						mineOrderAdapter.notifyDataSetChanged();
					} else {
						modList = mineOrderBean.data;
						mineOrderAdapter = new MineOrderAdapter(MineOrderActivity.this, modList);
						mListView.setAdapter(mineOrderAdapter);
					}
				}
				// Runs for any reply code, not only 200, so the pull-to-refresh spinner stops even
				// when no rows change.
				srl_layout.setRefreshing(false);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				srl_layout.setRefreshing(false);
			}
		});
	}
	
	//查询订单
	public void refreshMethod(){
		// Always sends p = 0, the first page, and sets page back to 1, so a later load-more asks for
		// page 2.
		page = 1;
		HttpRequestMineOrder mineOrder = new HttpRequestMineOrder();
		mineOrder.setUid(getUID());
		mineOrder.setP("0");
		System.out.println("刷新方法传入服务端的页码为："+page);
		mineOrder.genParams();
		
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(mineOrder.getFuncName(), mineOrder, new AjaxCallBack<Object>(){
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("服务端返回查询订单的结果为：" + t);
				
				Gson gson = new Gson();
				HttpResult baseResult = gson.fromJson((String)t, HttpResult.class);
				int code = Integer.parseInt(baseResult.getCode());
				if (200==code) {
					HttpResultMineOrder mineOrderBean = gson.fromJson((String)t,HttpResultMineOrder.class);
					// Unlike searchOrderMethod, this replaces modList with the reply's list
					// whatever page was shown before.
					modList = mineOrderBean.data;
					mineOrderAdapter = new MineOrderAdapter(MineOrderActivity.this, modList);
					mListView.setAdapter(mineOrderAdapter);
				}
				srl_layout.setRefreshing(false);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				srl_layout.setRefreshing(false);
			}
		});
	}

	
	public void saveUID(String str) {
		// 获取share对象
		SharedPreferences mySharedPreferences = getSharedPreferences("HiGoTaxi", MODE_PRIVATE); 
		// 获取editor
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// 像共享参数插入数据
		editor.putString("UID", str);    
		// 提交数据
		editor.commit();
	}
	
	public String getUID(){
		SharedPreferences sharedPreferences = getSharedPreferences("HiGoTaxi", MODE_PRIVATE); 
		// Returns the UID saved by saveUID in the HiGoTaxi preferences, or an empty string when
		// none has been saved.
		return sharedPreferences.getString("UID","");
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	// Branches on resultCode rather than requestCode, so the refresh happens only if the
    	// closing screen returns result code 1113.
    	switch (resultCode) {
			case 1113:
				refreshMethod();
				break;
			
			default:
				break;
		}
    }
	
	private Handler mHandler;
	
	@Override
	public void onRefresh(int index) {
		
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// After the 2000 ms wait the list is emptied and redrawn at once, so the rows
				// vanish until refreshMethod's reply fills them again; when modList is null
				// nothing is sent.
				if (null != modList) {
					modList.clear();
					mineOrderAdapter.notifyDataSetChanged();
					refreshMethod();//刷新数据
				}
			}
		}, 2000);
		
	}
	
	@Override
	public void onLoad(int index) {
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// page is raised before the request so that searchOrderMethod asks for the next
				// page. The notify below runs before that reply arrives, and the reply's append
				// branch notifies again.
				page++;
				searchOrderMethod();
				mineOrderAdapter.notifyDataSetChanged();//通知显示更新数据
			}
		}, 2000);
		
	}
	
	/**
	 * Left empty; this screen sets up its views in onCreate and viewInit.
	 */
	@Override
	protected void initView() {
		
	}

	@Override
	protected void initListener() {
		
	}

	@Override
	protected void initData() {
		
	}
}
