/*
 * Runs an Alipay payment in two steps: getPrePay posts the order number, price and token to the
 * server to obtain a signed order string, and pay hands that string to the Alipay SDK on a new
 * thread. The payment result does not come back as a return value; it reaches the caller's Handler
 * as a message whose what is SDK_PAY_FLAG and whose obj is the result string. Server-side errors
 * are shown as a toast with the server's message.
 */
package com.velmelio.WQTaxi.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.velmelio.WQTaxi.tools.HttpRequest;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 支付宝支付工具类
 * <p>
 * 调用方法ZFBPayUtil.getPrePay
 */
public class ZFBPayUtil {
    /**
     * Set as msg.what on the result message so the caller's Handler can tell it apart from its
     * other messages.
     */
    public static final int SDK_PAY_FLAG = 19999;

    /**
     * @param orderNumber 订单编号
     * @param price       订单价格
     * @param appToken    当前登录司机的appToken
     */
    public static void getPrePay(String orderNumber, String price, String appToken, final Activity context, final Handler handler) {

        AjaxParams params = new AjaxParams();

        params.put("orderNumber", orderNumber);
        params.put("price", price);
        params.put("appToken", appToken);

        Log.e("TAG", "orderNumber --- " + orderNumber + "   price   " + price);
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(HttpRequest.basePath + "zc_pay_pingan/ZFBGetPrePayInfo", params, new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                Gson gson = new Gson();
                // The response body is cast to a String and mapped onto ZFBPayResult.
                ZFBPayResult zfbPayResult = gson.fromJson((String) o, ZFBPayResult.class);

                // retCode arrives as text; "0" means the sign is ready and is passed straight to
                // pay, any other value shows the server's msg in a toast.
                int retCode = Integer.parseInt(zfbPayResult.getRetCode());
                if (retCode == 0) {
                    System.out.println("sign:" + zfbPayResult.getSign());
                    pay(zfbPayResult.getSign(), context, handler);
                } else {
                    String msg = zfbPayResult.getMsg();
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.e("TAG", "失败");
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * 去支付
     *
     * @param order 获取到的sign
     */
    public static void pay(final String order, final Activity context, final Handler handler) {
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay flow ends, which is why it runs on its own
                // thread.
                PayTask alipay = new PayTask(context);
                String result = alipay.pay(order);
                // Sending through the Handler moves the result onto the Handler's thread instead
                // of this worker thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
