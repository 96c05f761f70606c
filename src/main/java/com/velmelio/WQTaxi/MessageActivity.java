/*
 * Lists the signed-in user's messages with two tabs, private messages (type 0) and notices (type
 * 1), plus pull-to-refresh and load-more. Each fetch posts page, type and the CacheUtils uid to
 * users/getMsg. processData then appends the reply to msgList or replaces the list and its
 * adapter, depending on loadMore. Tab clicks and refresh reset page to 1, and load-more increments
 * it. Tapping an unread notice opens MessageDetailsActivity and posts users/SetMessageStatus to
 * mark it read.
 */
package com.velmelio.WQTaxi;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velmelio.WQTaxi.adapter.MsgAdapter;
import com.velmelio.WQTaxi.base.BaseActivity;
import com.velmelio.WQTaxi.base.HiGoApplication;
import com.velmelio.WQTaxi.bean.GetMsgBean;
import com.velmelio.WQTaxi.tools.CacheUtils;
import com.velmelio.WQTaxi.tools.HttpRequest;
import com.velmelio.WQTaxi.views.refreshview.SwipeRefreshLayout;
import com.velmelio.binliandishi.R;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/*
消息通知
 */
public class MessageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private TextView tv_notice, tv_msg;
    private ListView lv_order;
    /**
     * Field initialisers run on the new instance, so this holds the activity itself for the
     * anonymous callbacks.
     */
    private Activity context = this;
    private RelativeLayout rl_return;
    private MsgAdapter adapter;
    private int page = 1;
    private int type = 1;// 0:私信 1:通知
    private List<GetMsgBean.MsgBean> msgList;
    /**
     * True makes the next reply append to msgList; false makes it replace the list.
     */
    private boolean loadMore = false;//是否促发加载更多事件
    private SwipeRefreshLayout srl_layout;
    /**
     * Built along with the activity, so the delayed refresh and load runnables run on that
     * thread's looper.
     */
    Handler handler = new Handler();
    @Override
    protected void initView() {
        HiGoApplication.getInstance().addActivity2List(this);
        setContentView(R.layout.activity_message);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        lv_order = (ListView) findViewById(R.id.lv_order);
        rl_return = (RelativeLayout) findViewById(R.id.rl_return);

        srl_layout = (SwipeRefreshLayout) findViewById(R.id.srl_layout);
    }

    @Override
    protected void initListener() {
        srl_layout.setOnRefreshListener(this);
        // The activity itself listens for clicks on both tabs and the back area; processClick
        // switches on their ids.
        tv_notice.setOnClickListener(this);
        tv_msg.setOnClickListener(this);
        rl_return.setOnClickListener(this);
        lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 通知
                if (type == 1) {
                    String type = msgList.get(position).type;
                    String content = msgList.get(position).content;
                    String url = msgList.get(position).url;
                    Intent intent = new Intent(context, MessageDetailsActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("content", content);
                    intent.putExtra("url", url);
                    startActivity(intent);

                    //调用接口设置为已读
                    if ("0".equals(msgList.get(position).read)) {
                        setMessageStatus(msgList.get(position).id, position);
                    }
                }
            }
        });
    }

    /**
     * position is captured so the success callback can set that entry's read flag to "1" and
     * redraw. This endpoint signals success with 2000, not the 200 from users/getMsg. A parse
     * error is only printed, and a failed request leaves the item unread.
     */
    protected void setMessageStatus(String id, final int position) {
        AjaxParams params = new AjaxParams();
        params.put("id", id);
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(HttpRequest.basePath + "users/SetMessageStatus", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                System.out.println(t.toString());
                try {
                    JSONObject jsonObject = new JSONObject(t.toString());
                    int code = jsonObject.getInt("code");
                    if (code == 2000) {
                        msgList.get(position).read = "1";//标示为已读
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });

    }

    @Override
    protected void initData() {
        getMsgFromNet();
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.rl_return:
                finish();
                break;
            case R.id.tv_msg:
                // 私信
                loadMore = false;
                page = 1;
                type = 0;
                getMsgFromNet();
                tv_notice.setBackgroundResource(R.drawable.button_bg_sms_left_white);
                tv_notice.setTextColor(getResources().getColor(R.color.light_green));
                tv_msg.setBackgroundResource(R.drawable.button_bg_sms_right_green);
                tv_msg.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.tv_notice:
                // 通知
                loadMore = false;
                page = 1;
                type = 1;
                getMsgFromNet();
                tv_notice.setBackgroundResource(R.drawable.button_bg_sms_left_green);
                tv_notice.setTextColor(getResources().getColor(R.color.white));
                tv_msg.setBackgroundResource(R.drawable.button_bg_sms_right_white);
                tv_msg.setTextColor(getResources().getColor(R.color.light_green));
                break;

            default:
                break;
        }
    }

    private void getMsgFromNet() {
        // 从服务器拉取数据
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("page", String.valueOf(page));
        ajaxParams.put("type", String.valueOf(type));
        // LoginActivity stores this uid in CacheUtils on a successful login.
        ajaxParams.put("uid", CacheUtils.getUid(context));
        FinalHttp fHttp = new FinalHttp();
        fHttp.post(HttpRequest.basePath + "users/getMsg", ajaxParams,
                new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        System.out.println(t.toString());
                        processData(t.toString());
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        System.out.println("失败");
                        // A failure leaves the list as it was and only stops the refresh
                        // indicator, which processData does on success.
                        srl_layout.setRefreshing(false);
                    }
                });
    }


    /**
     * Cases: a refresh with code 200 and data builds a new MsgAdapter for the current type; a
     * load-more of page 2 with data appends to the list; code 200 with null data toasts that there
     * is no more data and keeps the list; any other code toasts bean.message.
     */
    protected void processData(String json) {
        Gson gson = new Gson();
        GetMsgBean bean = gson.fromJson(json, GetMsgBean.class);
        int code = bean.code;
        if (code == 200) {
            //加载更多
            if (null != bean.data) {
                // With nothing shown yet, the data loaded more is shown as a new list.
                if (loadMore && msgList != null) {
                    msgList.addAll(bean.data);
                    adapter.notifyDataSetChanged();
                }
                //刷新
                else {
                    msgList = bean.data;
                    adapter = new MsgAdapter(context, msgList, type);
                    lv_order.setAdapter(adapter);
                }
            }
            //最后一页
            else {
                Toast.makeText(context, "没有更多数据了", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, bean.message, Toast.LENGTH_SHORT).show();
        }

        // Runs for every reply Gson parsed, so the indicator stops after both refresh and
        // load-more.
        srl_layout.setRefreshing(false);

    }

    @Override
    public void onRefresh(int index) {
        // The index argument is unused; after a fixed 2000 ms delay, page 1 is fetched again with
        // loadMore off.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMore = false;
                page = 1;
                getMsgFromNet();
            }
        }, 2000); //延时2s
    }

    @Override
    public void onLoad(int index) {
        // After the same delay, page is advanced before fetching and stays advanced even if that
        // page returns no data.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMore = true;
                page++;
                getMsgFromNet();
            }
        }, 2000); //延时2s
    }
}
