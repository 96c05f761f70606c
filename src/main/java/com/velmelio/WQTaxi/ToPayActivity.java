/*
 * Payment screen for one order, passed in through the intent extras order_id, order_sn and
 * order_amount_total. Tapping a radio button only sets pay_type; the pay button then acts on it.
 * "0" posts a balance payment, "1" calls ZFBPayUtil with the handler, and "2" calls WXPayUtil with
 * the WeChat API object made in initView. The handler treats message 19999 as the ZFB result. A
 * successful ZFB payment or balance payment ends the screen with result 1113, while failures only
 * show a toast. payOrderMethod posts pay_type and order_id, then moves to MineOrderActivity
 * whatever the outcome.
 */
package com.velmelio.WQTaxi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velmelio.WQTaxi.alipay.WXPayUtil;
import com.velmelio.WQTaxi.alipay.ZFBPayResult;
import com.velmelio.WQTaxi.alipay.ZFBPayUtil;
import com.velmelio.WQTaxi.base.BaseActivity;
import com.velmelio.WQTaxi.base.HiGoApplication;
import com.velmelio.WQTaxi.http.HttpRequestPayCash;
import com.velmelio.WQTaxi.http.HttpRequestPayOrder;
import com.velmelio.WQTaxi.tools.CacheUtils;
import com.velmelio.WQTaxi.tools.HttpResult;
import com.velmelio.binliandishi.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 支付界面
 *
 */
public class ToPayActivity extends BaseActivity {
    private ImageView img_topay_back;
    private RadioButton raDio_topay_wx;
    private RadioButton raDio_topay_alipay;
    private RadioButton raDio_topay_balance;
    private Button btn_topay_pay;
    private IWXAPI msgApi;
    /**
     * Stored in a field so the anonymous Handler and the pay utilities receive the activity as
     * their context.
     */
    private Activity activity = this;
    private TextView tv_order_amount;
    private String order_id;
    private String order_sn;
    private String order_amount_total;
    private String pay_type="0";//0余额支付，1支付宝，2微信
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 19999://支付回调
				// msg.obj must be the raw result String; ZFBPayResult reads the result text and
				// the status from it.
				ZFBPayResult payResult = new ZFBPayResult((String) msg.obj);
				// 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				System.out.println("resultInfo"+resultInfo);
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (resultStatus.equals("9000")) {
					// setResult comes before finish so the caller sees 1113; the toast still shows
					// after finish because it only uses the activity as context.
					setResult(1113);
					finish();
					Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (resultStatus.equals("8000")) {
						Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		};
    };

    /**
     * 余额支付
     */
    protected void payCash() {
        // Only order_id is set on this request. The request object is passed as the params
        // argument, so it is what gets posted.
        HttpRequestPayCash payCash=new HttpRequestPayCash();
        payCash.setOrder_id(order_id);
        payCash.genParams();
        FinalHttp http=new FinalHttp();
        http.post(payCash.getFuncName(), payCash, new AjaxCallBack<Object>(){

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                // The body is cast to String. Code "200" closes the screen with result 1113; any
                // other code shows the server message.
                HttpResult result = new Gson().fromJson((String) t, HttpResult.class);
                if ("200".equals(result.getCode())) {
                    setResult(1113);
                    finish();
                } else {
                    Toast.makeText(ToPayActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Toast.makeText(ToPayActivity.this, "连接服务器失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 支付订单
     */
    public void payOrderMethod(){
        // Sends pay_type, order_id and the cached uid in one request; genParams is called after
        // all three setters.
        HttpRequestPayOrder payOrder=new HttpRequestPayOrder();
        payOrder.setPay_type(pay_type);
        payOrder.setOrder_id(order_id);
        payOrder.setUid(CacheUtils.getUID(this));
        payOrder.genParams();
        FinalHttp finalHttp=new FinalHttp();
        finalHttp.post(payOrder.getFuncName(), payOrder, new AjaxCallBack<Object>(){

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.e("测试支付返回结果为：",(String)t);
                Gson gson=new Gson();
                HttpResult result = gson.fromJson((String)t, HttpResult.class);
                // parseInt throws NumberFormatException if code is not numeric. Otherwise both
                // branches show the message, open MineOrderActivity and finish.
                int code=Integer.parseInt(result.getCode());
                String msg=result.getMessage();
                if(code==200){
                    Toast.makeText(ToPayActivity.this, msg, Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent(ToPayActivity.this,MineOrderActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    Toast.makeText(ToPayActivity.this, msg, Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent(ToPayActivity.this,MineOrderActivity.class);
                    startActivity(intent);
                    finish();
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });

    }

    @Override
    protected void initView() {
        // The same app id string goes to createWXAPI and registerApp; the resulting msgApi is used
        // only in the WeChat branch of processClick.
        msgApi=WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        HiGoApplication.getInstance().addActivity2List(this);
        setContentView(R.layout.activity_to_pay);
        tv_order_amount = ((TextView) findViewById(R.id.tv_order_amount));
        img_topay_back = ((ImageView) findViewById(R.id.img_topay_back));
        btn_topay_pay = ((Button) findViewById(R.id.btn_topay_pay));
        raDio_topay_wx = ((RadioButton) findViewById(R.id.raDio_topay_wx));
        raDio_topay_alipay = ((RadioButton) findViewById(R.id.raDio_topay_alipay));
        raDio_topay_balance = ((RadioButton) findViewById(R.id.raDio_topay_balance));
    }

    @Override
    protected void initListener() {
        img_topay_back.setOnClickListener(this);
        btn_topay_pay.setOnClickListener(this);
        raDio_topay_balance.setOnClickListener(this);
        raDio_topay_alipay.setOnClickListener(this);
        raDio_topay_wx.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Extras missing from the intent leave these fields null. For example, an
        // order_amount_total of "25.00" displays as 付款金额:25.00.
        order_id = intent.getStringExtra("order_id");
        order_sn = intent.getStringExtra("order_sn");
        order_amount_total = intent.getStringExtra("order_amount_total");
        tv_order_amount.setText("付款金额:"+order_amount_total);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.img_topay_back:
                finish();
                break;
            case R.id.raDio_topay_balance:
                // Radio clicks only record the choice; nothing is sent until btn_topay_pay is
                // pressed.
                pay_type="0";
                break;
            case R.id.raDio_topay_wx:
                pay_type="2";
                break;
            case R.id.raDio_topay_alipay:
                pay_type = "1";
                break;
            case R.id.btn_topay_pay:
                // pay_type holds one value, so exactly one of the three branches runs. It starts
                // as "0", so pressing pay without choosing pays from the balance.
                if(pay_type.equals("1")){
                    ZFBPayUtil.getPrePay(order_sn, order_amount_total,"WQRentCarPay",activity,handler);
                }
                if(pay_type.equals("2")){
                    Toast.makeText(this, "wx", Toast.LENGTH_SHORT).show();
                    WXPayUtil.getPrePay(order_sn, order_amount_total,"WQRentCarPay",msgApi,activity);
                }
                if(pay_type.equals("0")){
                    payCash();
                }
                break;
        }
    }
}
