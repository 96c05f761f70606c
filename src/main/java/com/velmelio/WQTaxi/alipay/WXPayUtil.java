/*
 * Asks the server for WeChat prepay data for one order and, when the reply's retCode is "0",
 * copies its seven signed fields into a PayReq and passes it to the registered api. Any other
 * retCode shows the reply's msg as a long toast.
 */
package com.velmelio.WQTaxi.alipay;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.velmelio.WQTaxi.tools.HttpRequest;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付工具类
 * <p>
 * 调用方法WXPayUtil.getPrePay
 */
public class WXPayUtil {

    /**
     * @param orderNumber 订单编号
     * @param price       订单价格
     * @param appToken    appToken
     * @param api         已注册的微信接口
     */
    public static void getPrePay(String orderNumber, String price, String appToken, final IWXAPI api, final Activity context) {

        // Plain AjaxParams is used rather than an HttpRequest subclass, so the three keys are
        // named by hand and the URL is built from basePath here.
        AjaxParams params = new AjaxParams();

        params.put("orderNumber", orderNumber);
        params.put("price", price);
        params.put("appToken", appToken);

        Log.e("TAG", "orderNumber --- " + orderNumber + "   price   " + price);
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(HttpRequest.basePath + "zc_pay_pingan/WXGetPrePayInfo", params, new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                try {
                    JSONObject json = new JSONObject((String) o);
                    // optString yields "" for a missing retCode, so such a reply falls to the
                    // toast branch.
                    if ("0".equals(json.optString("retCode"))) {
                        PayReq req = new PayReq();
                        // getString throws if any of the seven keys is absent; the catch then
                        // skips sendReq, so a partial request is never sent.
                        req.appId = json.getString("appid");
                        req.partnerId = json.getString("partnerid");
                        req.prepayId = json.getString("prepayid");
                        req.nonceStr = json.getString("noncestr");
                        req.timeStamp = json.getString("timestamp");
                        req.packageValue = json.getString("package");
                        req.sign = json.getString("sign");
                        // Only whether the request was handed over is logged; the payment outcome
                        // is not reported here.
                        boolean sent = api.sendReq(req);
                        Log.e("TAG", "微信支付请求发送：" + sent);
                    } else {
                        String msg = json.optString("msg");
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network or server failures are only logged, and the user sees nothing.
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.e("TAG", "失败");
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }
}
