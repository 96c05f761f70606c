/*
 * Shows the user's saved home and company addresses and lets the user change either one. initData
 * fetches both from users/getAddrbyUid, and processData fills the two pairs of text views. Tapping
 * a row opens AddressActivity with an is_home flag. The picked address comes back in
 * onActivityResult, where the result code chooses home or company, the coordinates are cached
 * through CacheUtils, and setAddrStatus reports the choice to users/setAddrStatus.
 */
package com.velmelio.WQTaxi;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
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

import org.json.JSONException;
import org.json.JSONObject;

public class MyAddressActivity extends BaseActivity{
	private Activity context=this;

	private TextView tv_home_addr;
	private TextView tv_home_city;
	private TextView tv_company_addr;
	private TextView tv_company_city;
	private RelativeLayout rl_return;

	@Override
	protected void initView() {
		HiGoApplication.getInstance().addActivity2List(this);
		setContentView(R.layout.activity_my_address);
		
		tv_home_addr=(TextView) findViewById(R.id.tv_home_addr);
		tv_home_city=(TextView) findViewById(R.id.tv_home_city);
		tv_company_addr=(TextView) findViewById(R.id.tv_company_addr);
		tv_company_city=(TextView) findViewById(R.id.tv_company_city);
		
		rl_return=(RelativeLayout) findViewById(R.id.rl_return);
		
	}

	@Override
	protected void initListener() {
		rl_return.setOnClickListener(this);
		findViewById(R.id.ll_home).setOnClickListener(this);
		findViewById(R.id.ll_company).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		getAddrbyUid();
	}
	
	private void getAddrbyUid() {
		AjaxParams params=new AjaxParams();
		params.put("uid", CacheUtils.getUID(context));
		new FinalHttp().post(HttpRequest.basePath+"users/getAddrbyUid", params,new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t.toString());
				processData(t.toString());
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(context, "连接服务器失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
	protected void processData(String json) {
		Gson gson=new Gson();
		GetMyAddrBean bean = gson.fromJson(json, GetMyAddrBean.class);
		// For this endpoint 2000, not 200, marks success; any other code shows the server's
		// message instead.
		if(bean.code == 2000){
			List<GetMyAddrBean.AddrBean> data = bean.data;
			if(data!=null&&data.size()>0){
				for (GetMyAddrBean.AddrBean addrBean : data) {
					// Type 1 fills the home views and every other type fills the company views; if
					// several entries fall on the same side, the last one in the list stays shown.
					if(addrBean.type==1){
						tv_home_addr.setText(addrBean.addr);
						tv_home_city.setText(addrBean.city);
					}else{
						tv_company_addr.setText(addrBean.addr);
						tv_company_city.setText(addrBean.city);
					}
				}
			}
		}else{
			Toast.makeText(context, bean.message, Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.rl_return:
			finish();
			break;
		case R.id.ll_home:
			Intent homeIntent=new Intent(context,AddressActivity.class);
			homeIntent.putExtra("is_home", true);
			// Request codes 101 and 102 match the values onActivityResult checks, but that method
			// reads only resultCode, so AddressActivity must return 101 or 102 as its result code.
			startActivityForResult(homeIntent, 101);
			break;
		case R.id.ll_company:
			Intent companyIntent=new Intent(context,AddressActivity.class);
			companyIntent.putExtra("is_home", false);
			startActivityForResult(companyIntent, 102);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A missing data Intent changes nothing, neither the views nor the cache.
		if(data!=null){
			String addr = data.getStringExtra("addr");
			String city = data.getStringExtra("city");
			String lat = data.getStringExtra("lat");
			String lon = data.getStringExtra("lon");
			String id = data.getStringExtra("id");
			if(resultCode==101){
				tv_home_addr.setText(addr);
				tv_home_city.setText(city);
				CacheUtils.setHomeLat(context, lat);
				CacheUtils.setHomeLon(context, lon);
				// st 1 marks the home address and st 2 the company address, matching the two
				// branches here.
				setAddrStatus(1,id);
			}else if(resultCode==102){
				tv_company_addr.setText(addr);
				tv_company_city.setText(city);
				CacheUtils.setCompanyLat(context, lat);
				CacheUtils.setCompanyLon(context, lon);
				setAddrStatus(2,id);
			}
		}
	}
	
	private void setAddrStatus(int st,String id) {
		AjaxParams params=new AjaxParams();
		params.put("uid", CacheUtils.getUID(context));
		params.put("st", st+"");
		params.put("id", id);
		// Only onSuccess is overridden, so a failed request shows no message.
		new FinalHttp().post(HttpRequest.basePath+"users/setAddrStatus", params,new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					JSONObject object=new JSONObject(t.toString());
					// The reply's message is shown whatever its code. A reply without a message
					// key throws JSONException, which is caught and only printed.
					String message = object.getString("message");
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
