/*
 * Places a booking order from the starting intent's extras, then counts down three minutes while
 * it waits for a driver. A broadcast with action "com.dialogshow" and mark "1" makes it fetch the
 * rider's pending messages and show the first one in a dialog with driver and fare details.
 * Confirming submits the order and returns result 3333; cancelling, back navigation, the cancel
 * button or timer expiry delete it. The fields order_id, mc, isTiming, sign and mDialog are shared
 * by all these paths. order_id stays null until the booking response returns code 200, so submit
 * and delete only have an id to send after that.
 */
package com.velmelio.WQTaxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.geocode.GeoCoder;
import com.google.gson.Gson;
import com.velmelio.WQTaxi.base.BaseActivity;
import com.velmelio.WQTaxi.base.HiGoApplication;
import com.velmelio.WQTaxi.bean.GetPushMsgBean;
import com.velmelio.WQTaxi.http.HttpRequestDelOrder;
import com.velmelio.WQTaxi.http.HttpRequestDownOrder;
import com.velmelio.WQTaxi.http.HttpRequestGetOrder;
import com.velmelio.WQTaxi.http.HttpRequestSubmitOrder;
import com.velmelio.WQTaxi.http.HttpResultDownOrder;
import com.velmelio.WQTaxi.tools.CacheUtils;
import com.velmelio.WQTaxi.tools.DistanceUtils;
import com.velmelio.WQTaxi.tools.HttpRequest;
import com.velmelio.WQTaxi.tools.HttpResult;
import com.velmelio.binliandishi.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class OrderActivity extends BaseActivity {

    /**
     * Kept as the Context for inflating the push dialog and for creating FinalBitmap.
     */
    private Activity activity = OrderActivity.this;
    private String TAG = "OrderActivity";

    private Button btn_reorder;// 重下一单
    private Button btn_select_addr;

    private GeoCoder mSearch;
    private ImageView img_od_back;


    private TextView txt_downtime;
    private TextView txt_gotowhere;
    private TextView txt_od_minelocation;
    private Button btn_od_cancle;

    /**
     * Becomes "1" only when a delete returns 200; the back image and back key delete first only
     * while it is still "0".
     */
    private String sign = "0";// 0:未取消，1:已取消

    // 计时器
    private MyCount mc;

    /**
     * Filled from a 200 booking response, set to "" after a successful delete, and sent by both
     * the submit and the delete requests.
     */
    private String order_id;
    private String driverId;

    /**
     * Shared by the push-message dialog and the address dialog; whichever was created last is the
     * one that gets dismissed.
     */
    private Dialog mDialog;

    private boolean isBeReceived = false;

    private boolean isTiming = false;// 判断是否正在计时，是则为 true,否则为false

    /**
     * The BaseActivity hooks are left empty; all setup happens in onCreate through viewInit.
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

    @Override
    protected void processClick(View view) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HiGoApplication.getInstance().addActivity2List(this);
        // Must be called before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order);
        // Views are bound before booking, because booking writes the addresses into txt_gotowhere
        // and txt_od_minelocation at once.
        viewInit();
        driverId = getIntent().getStringExtra("driverId");
        bookingOrderMethod();// 预约下单
        registerReceiverMethod();/* 注册广播 */
    }


    /* 预约下单 */
    private void bookingOrderMethod() {
        // Every order field is copied from the starting intent's extras; a key that is absent
        // comes through as null.
        Bundle bundle = getIntent().getExtras();
        txt_gotowhere.setText(bundle.getString("addr_end"));
        txt_od_minelocation.setText(bundle.getString("addr_start"));

        HttpRequestDownOrder order = new HttpRequestDownOrder();

        order.setPro_type("0");// 预约订单为0

        // member_id is fixed at "0"; the rider is identified by the uid from CacheUtils.
        order.setMember_id("0");
        order.setAddr_start(bundle.getString("addr_start"));
        order.setAddr_end(bundle.getString("addr_end"));
        order.setLonlat_start(bundle.getString("lonlat_start"));
        order.setLonlat_end(bundle.getString("lonlat_end"));

        order.setSubscribe_time(bundle.getString("time"));
        order.setHuo_type(bundle.getString("huo1"));
        order.setHuo_weight(bundle.getString("huo2"));
        order.setHuo_size(bundle.getString("huo3"));
        System.out.println(bundle.getString("tip"));
        order.setTip(bundle.getString("tip"));

        order.setVoice(bundle.getString("voice"));
        order.setCity(bundle.getString("city"));
        order.setUid(CacheUtils.getUid(this));

        // genParams runs after all setters and before the post, the same order used for every
        // request in this class.
        order.genParams();

        System.out.println(order.getFuncName() + order.toString());

        new FinalHttp().post(order.getFuncName(), order,
                new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        System.out.println("预约下单---"+t.toString());
                        // 判断返回码！=200订单提交失败！
                        Gson gson = new Gson();

                        // The response is parsed twice: first as a plain HttpResult to read the
                        // code, then, only on 200, as HttpResultDownOrder to get the order id.
                        // Integer.parseInt throws on a code that is not numeric.
                        HttpResult baseResult = gson.fromJson((String) t,
                                HttpResult.class);
                        int code = Integer.parseInt(baseResult.getCode());
                        if (200 == code) {
                            // 信息提交成功后三分钟计时
                            timeMyThread();
                            HttpResultDownOrder downOrderResult = gson
                                    .fromJson((String) t,
                                            HttpResultDownOrder.class);
                            order_id = downOrderResult.getData().getOrder_id();

                            System.out.println("00服务端返回的订单id为：" + order_id);
                        } else if (code == 400) {
                            Toast.makeText(OrderActivity.this, "您的附近没有车辆。",
                                    Toast.LENGTH_SHORT).show();
                        } else if (code == 409) {
                            Toast.makeText(OrderActivity.this,
                                    "您有订单未处理，不能继续下单。", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        System.out.println("失败");
                    }
                });
    }

    /**
     * Reacts only to mark "1"; an empty mark returns and any other value is ignored.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("arg1" + intent);
            String mark = intent.getExtras().getString("mark");
            System.out.println("接收到的标志为：" + mark);
            if (!mark.equals("")) {
                if (mark.equals("1")) {
                    Log.e(TAG, "收到推送");
                    getPushMsgFromNet();

                }
            } else {
                return;
            }
        }
    };

    /* 注册广播接收器 */
    public void registerReceiverMethod() {
        // Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as
        // long as the activity.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dialogshow");
        registerReceiver(receiver, filter);
    }

    /* 确认订单 */
    public void commitOrderMethod() {

        // Sends the current order_id and only logs the reply. The confirm button in the push
        // dialog builds the same request inline.
        HttpRequestSubmitOrder submitRequest = new HttpRequestSubmitOrder();
        submitRequest.setOrder_id(order_id);

        System.out.println("向服务端发送的订单id为：" + order_id);
        submitRequest.genParams();
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(submitRequest.getFuncName(), submitRequest,
                new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object t) {
                        System.out.println(t);
                        super.onSuccess(t);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                    }
                });
    }

    public void getOffMethod() {

        // Both buttons only close the alert, which dismisses itself when either one is pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final Dialog dialog = new Dialog(this);
        builder.setTitle("提示：");
        builder.setMessage("您已下车！");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * 显示确认订单对话框
     */
    public void showDialog() {

        // The confirm button does nothing beyond the alert closing itself.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final Dialog dialog = new Dialog(this);
        builder.setTitle("请确认订单！");
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();

    }

    /**
     * 重新获取服务端推送的消息
     */
    private void getPushMsgFromNet() {


        // Asks for page "1" of this rider's messages and passes the raw reply text to processData.
        HttpRequestGetOrder getOrder = new HttpRequestGetOrder();
        getOrder.setP("1");
        getOrder.setUid(CacheUtils.getUid(this));
        getOrder.genParams();
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(getOrder.getFuncName(), getOrder, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.e(TAG, "我的消息返回数据： " + t.toString());
                processData(t.toString());
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * 弹出推送消息对话框
     *
     * @param json
     */
    private void processData(String json) {
        // A dialog is shown only for code "200" with a non-empty list. For example, three entries
        // show only data.get(0). The comparison is written as "200".equals(code), so it is false
        // when code is null.
        Gson gson = new Gson();
        GetPushMsgBean bean = gson.fromJson(json, GetPushMsgBean.class);
        String code = bean.code;
        List<GetPushMsgBean.DataBean> data = bean.data;
        if ("200".equals(code)) {
            if (data.size() == 0) {
                return;
            }
            GetPushMsgBean.DataBean dataBean = data.get(0);
            showPushMsgDialog(dataBean, json);
        }
    }

    /**
     * 弹出消息界面
     */
    private void showPushMsgDialog(final GetPushMsgBean.DataBean dataBean, String json) {
        // Reassigning mDialog lets the confirm and delete callbacks dismiss this dialog.
        mDialog = new Dialog(this, R.style.dialog);

        View viewDialog = View.inflate(activity, R.layout.dialog_show_push_msg,
                null);

        TextView tv_order_id = (TextView) viewDialog.findViewById(R.id.tv_order_id);//订单编号
        TextView tv_start_addr = (TextView) viewDialog.findViewById(R.id.tv_start_addr);//起始地址
        TextView tv_end_addr = (TextView) viewDialog.findViewById(R.id.tv_end_addr);//结束地址
        TextView tv_distance = (TextView) viewDialog.findViewById(R.id.tv_distance);//总里程
        TextView tv_total = (TextView) viewDialog.findViewById(R.id.tv_total);//总金额
        ImageView iv_head_portrait = (ImageView) viewDialog.findViewById(R.id.iv_head_portrait);//头像
        TextView tv_driver_name = (TextView) viewDialog.findViewById(R.id.tv_driver_name);//司机姓名
        TextView tv_license_plate = (TextView) viewDialog.findViewById(R.id.tv_license_plate);//车牌号码
        TextView tv_cancel = (TextView) viewDialog.findViewById(R.id.tv_cancel);//取消
        TextView tv_confirm = (TextView) viewDialog.findViewById(R.id.tv_confirm);//确认


        TextView tv_driver_score = (TextView) viewDialog.findViewById(R.id.tv_driver_score);//司机评分
        TextView tv_driver_mobile = (TextView) viewDialog.findViewById(R.id.tv_driver_mobile);//司机电话

        TextView tv_nick = (TextView) viewDialog.findViewById(R.id.tv_nick);//昵称


        FinalBitmap finalBitmap = FinalBitmap.create(activity);
        // The avatar URL is HttpRequest.picPath with the driver_pic value appended.
        finalBitmap.display(iv_head_portrait, HttpRequest.picPath + dataBean.driver_pic);
        tv_driver_mobile.setText(dataBean.mobile);
        tv_order_id.setText("订单编号：" + dataBean.order_sn);
        tv_start_addr.setText("起始位置：" + dataBean.addr_start);
        tv_end_addr.setText("结束位置：" + dataBean.addr_end);
        tv_distance.setText("总距离：" + DistanceUtils.calculationDistance(dataBean.distance));
        tv_total.setText("总金额：" + dataBean.order_amount_total);
        tv_driver_name.setText(dataBean.driver_name);
        tv_license_plate.setText("车牌号码：" + dataBean.car_code);
        tv_driver_score.setText("司机评分：" + dataBean.grade);
        tv_nick.setText("昵称：" + dataBean.nickname);

        // 取消
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delOrder();
            }
        });
        // 确认
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits the activity's own order_id, not an id taken from dataBean.
                HttpRequestSubmitOrder submitRequest = new HttpRequestSubmitOrder();
                submitRequest.setOrder_id(order_id);
                System.out.println("向服务端发送的订单id为：" + order_id);
                submitRequest.genParams();
                FinalHttp finalHttp = new FinalHttp();
                finalHttp.post(submitRequest.getFuncName(), submitRequest,
                        new AjaxCallBack<Object>() {
                            @Override
                            public void onSuccess(Object t) {
                                System.out.println(t);
                                super.onSuccess(t);
                                // On success the timer is stopped so it cannot fire delOrder
                                // later. Then result 3333 tells the caller that the order went
                                // through. A failure only shows a toast, so the dialog stays open
                                // for another try.
                                mDialog.dismiss();
                                if (mc != null) {
                                    mc.cancel();
                                }
                                setResult(3333);
                                finish();
                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo,
                                                  String strMsg) {
                                Toast.makeText(OrderActivity.this, "连接服务器失败，请检查网络",
                                        Toast.LENGTH_LONG).show();
                            }
                        });
            }
        });

        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(viewDialog);
        // Touching outside does not close the dialog; the user has to choose cancel or confirm.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /* 取消订单 */
    public void delOrder() {

        // Sends a delete for order_id; only a 200 reply changes any state. A non-200 reply or a
        // network failure leaves the order, timer and flags as they were.
        HttpRequestDelOrder delOrder = new HttpRequestDelOrder();
        delOrder.setOrder_id(order_id);
        delOrder.genParams();

        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(delOrder.getFuncName(), delOrder,
                new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        System.out.println("resorder：" + t);
                        // 重置界面数据或关闭界面

                        Gson gson = new Gson();
                        HttpResult baseResult = gson.fromJson((String) t,
                                HttpResult.class);
                        int code = Integer.parseInt(baseResult.getCode());
                        if (200 == code) {
                            if (mc != null) {
                                mc.cancel();
                            }

                            // Clearing the id makes TextUtils.isEmpty true, so the cancel button
                            // stops sending deletes; sign "1" does the same for the back paths.
                            order_id = "";
                            isTiming = false;
                            txt_downtime.setText("订单已取消");
                            btn_od_cancle.setText("订单已取消");
                            sign = "1";
                            if (mDialog != null)
                                mDialog.dismiss();
                            // Finishes even when the delete was started by the timer, so the
                            // expiry text only shows until the reply arrives.
                            finish();
                        }


                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);

                    }
                });
    }

    public void timeMyThread() {
        // Blocks the re-order button until the timer finishes or the order is deleted.
        isTiming = true;
        // 180000 ms is three minutes, with one tick every 1000 ms.
        mc = new MyCount(180000, 1000);
        mc.start();

    }

    /**
     * Drives the on-screen countdown and deletes the order when time runs out.
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Cleared before delOrder, so re-ordering becomes possible again if the delete fails.
            isTiming = false;
            delOrder();
            txt_downtime.setText("订单已失效，请重新下单");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds left; for example, 179500 ms shows "179".
            txt_downtime.setText(millisUntilFinished / 1000 + "");
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer keeps onTick and onFinish from touching views or deleting after the
        // activity is gone.
        if (mc != null) {
            mc.cancel();
        }

        if (mSearch != null) {
            mSearch.destroy();
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }

        super.onDestroy();
    }

    public void dialogHint() {
        // Shows a notice only; its single button closes the alert.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final Dialog dialog = new Dialog(this);
        builder.setTitle("提示");
        builder.setMessage("你的订单已确认，不可离开页面取消订单。");
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    public void viewInit() {

        btn_reorder = (Button) findViewById(R.id.btn_reorder);
        btn_reorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-ordering is allowed only while no countdown is running. It cancels any old
                // timer and re-sends the same extras; a 200 reply replaces order_id and restarts
                // the timer.
                if (!isTiming) {
                    if (mc != null) {
                        mc.cancel();
                    }

                    bookingOrderMethod();
                    btn_od_cancle.setText("取消订单");
                } else {
                    Toast.makeText(OrderActivity.this, "订单已发送，请耐心等待！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_select_addr = (Button) findViewById(R.id.btn_select_addr);
        btn_select_addr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backHomePageDialog();
            }
        });
        img_od_back = (ImageView) findViewById(R.id.img_od_back);
        img_od_back.setOnClickListener(new View.OnClickListener() {// 返回按钮

            @Override
            public void onClick(View v) {
                // finish runs right away, without waiting for the delete reply.
                if (sign.equals("0")) {// 没有取消订单则点击返回按钮取消订单
                    delOrder();
                }
                finish();

            }
        });

        txt_downtime = (TextView) findViewById(R.id.txt_downtime);

        txt_gotowhere = (TextView) findViewById(R.id.txt_gotowhere);

        txt_od_minelocation = (TextView) findViewById(R.id.txt_od_minelocation);

        btn_od_cancle = (Button) findViewById(R.id.btn_od_cancle);
        btn_od_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                System.out.println("temporder:" + order_id);
                // Does nothing before booking succeeds (id null) or after a successful delete (id
                // "").
                if (!TextUtils.isEmpty(order_id)) {
                    delOrder();
                    if (mc != null) {
                        mc.cancel();
                    }
                }// 没有订单id则不处理

            }
        });
    }

    /* 存储经度 */
    public void saveLon(String lon) {
        // These helpers all share the private preferences file "HiGoTaxi", each value under its
        // own key; commit writes synchronously.
        SharedPreferences mySharedPreferences;
        mySharedPreferences = getSharedPreferences("HiGoTaxi",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("LON", lon);
        editor.commit();
    }

    /* 读取经度 */
    public String getLon() {
        SharedPreferences myPreference = getSharedPreferences("HiGoTaxi",
                Activity.MODE_PRIVATE);
        // Returns "" if no longitude was ever saved.
        return myPreference.getString("LON", "");
    }

    /* 存储纬度 */
    public void saveLat(String lat) {
        SharedPreferences mySharedPreferences;
        mySharedPreferences = getSharedPreferences("HiGoTaxi",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("LAT", lat);
        editor.commit();
    }

    /* 读取纬度 */
    public String getLat() {
        SharedPreferences myPreference = getSharedPreferences("HiGoTaxi",
                Activity.MODE_PRIVATE);
        // Returns "" if no latitude was ever saved.
        return myPreference.getString("LAT", "");
    }

    /* 存储当前位置 */
    public void saveADDRESS(String ads) {
        SharedPreferences mySharedPreferences;
        mySharedPreferences = getSharedPreferences("HiGoTaxi",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("ADS", ads);
        editor.commit();
    }

    /* 读取当前位置 */
    public String getADDRESS() {

        SharedPreferences myPreference = getSharedPreferences("HiGoTaxi",
                Activity.MODE_PRIVATE);
        // Returns "" if no address was ever saved.
        return myPreference.getString("ADS", "");
    }

    /* 存储用户id */
    public void saveUID(String uid) {
        SharedPreferences mySharedPreferences;
        mySharedPreferences = getSharedPreferences("HiGoTaxi",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("UID", uid);
        editor.commit();
    }

    /* 存储用户号码member_id */
    public void saveMember_Id(String member_id) {
        SharedPreferences mySharedPreferences;
        mySharedPreferences = getSharedPreferences("HiGoTaxi",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("Member_Id", member_id);
        editor.commit();
    }

    /* 读取用户号码member_id */
    public String getMember_Id() {
        SharedPreferences myPreference = getSharedPreferences("HiGoTaxi",
                Activity.MODE_PRIVATE);
        // Returns "" if no member id was ever saved.
        return myPreference.getString("Member_Id", "");
    }

    // onkeyDown 监听点击回退按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While sign is "0", Back first sends a delete. Then only the first press (repeat count 0)
        // finishes and is consumed; repeats from a held key go to the default handling. After a
        // successful delete sign is "1", so Back just closes.
        if (keyCode == KeyEvent.KEYCODE_BACK && sign.equals("0")) {

            delOrder();


        }

        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set when the user chooses to leave from the address dialog, and reset when there was no
     * order to cancel.
     */
    private boolean isBackHomePage = false;

    /* 选址弹出对话框 */
    private void backHomePageDialog() {
        // Reuses mDialog, so this dialog replaces any push dialog as the one later dismissed by
        // delOrder.
        mDialog = new Dialog(this, R.style.dialog);

        View viewDialog = View.inflate(this, R.layout.dialog_delete_order,
                null);

        TextView btn_iknow = (TextView) viewDialog
                .findViewById(R.id.btn_iknow);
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
                isBackHomePage = true;
                // With no order id there is nothing to cancel, so it returns at once. The result
                // is 3333, the same code the confirm path uses. Otherwise delOrder finishes the
                // activity once the server returns 200.
                if (TextUtils.isEmpty(order_id)) {
                    isBackHomePage = false;
                    Intent intent = new Intent();
                    setResult(3333, intent);
                    finish();
                } else {
                    System.out.println("已经取消来");
                    delOrder();
                }

            }
        });

        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(viewDialog);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

    }

}
