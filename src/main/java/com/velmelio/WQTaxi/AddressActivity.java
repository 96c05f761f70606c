/*
 * Shows the saved addresses of the cached uid and lets the user pick one or add one. initData
 * reads is_home and loads the list. getAddressList refills addrList, which AddrAdapter holds by
 * reference, and then calls notifyDataSetChanged so the ListView redraws. The add entry opens
 * GoToWhereActivity, and a returned place is posted by addAddress, which reloads the list on
 * success. Tapping a row copies that address into a result intent and finishes with the result
 * code chosen from is_home.
 */
package com.velmelio.WQTaxi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velmelio.WQTaxi.base.BaseActivity;
import com.velmelio.WQTaxi.base.HiGoApplication;
import com.velmelio.WQTaxi.bean.GetCollectAddr;
import com.velmelio.WQTaxi.http.HttpRequestSearchAllAds;
import com.velmelio.WQTaxi.tools.CacheUtils;
import com.velmelio.WQTaxi.tools.HttpRequest;
import com.velmelio.WQTaxi.tools.HttpResult;
import com.velmelio.binliandishi.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Lists the user's saved addresses. The add entry searches a place in GoToWhereActivity and saves
 * it; tapping a row returns it to MyAddressActivity with 101 (home) or 102 (company).
 */
public class AddressActivity extends BaseActivity {
    /**
     * The same object as this, kept so the anonymous callbacks can pass the activity to Toast and
     * CacheUtils.
     */
    private Activity context = this;

    private RelativeLayout rl_return;
    private TextView tv_add_address;
    private ListView lv_address;
    /**
     * Handed to AddrAdapter without copying, so the adapter reads this exact list. It must stay
     * the same object, which is why getAddressList clears and refills it instead of assigning a
     * new list.
     */
    private List<GetCollectAddr> addrList = new ArrayList<GetCollectAddr>();
    private AddrAdapter adapter;
    /**
     * Picks the result code on a row tap: true gives 101, false gives 102. It is read from the
     * "is_home" extra, which defaults to true when the caller leaves it out.
     */
    private boolean is_home;

    @Override
    protected void initView() {
        HiGoApplication.getInstance().addActivity2List(this);
        setContentView(R.layout.activity_address);
        rl_return = (RelativeLayout) findViewById(R.id.rl_return);
        tv_add_address = (TextView) findViewById(R.id.tv_add_address);
        lv_address = (ListView) findViewById(R.id.lv_address);
        // The adapter starts over an empty list and shows rows only after getAddressList succeeds.
        adapter = new AddrAdapter(this, addrList);
        lv_address.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        rl_return.setOnClickListener(this);
        tv_add_address.setOnClickListener(this);
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes addrList directly, which matches the rows because the adapter
                // draws from the same list in the same order.
                GetCollectAddr addr = addrList.get(position);
                Intent data = new Intent();
                data.putExtra("addr", addr.getAddr());
                data.putExtra("city", addr.getCity());
                // Coordinates and id are turned into strings by concatenation, so the receiver
                // must read them with getStringExtra. For example, latitude 31.2 is sent as
                // "31.2".
                data.putExtra("lat", addr.getLat() + "");
                data.putExtra("lon", addr.getLon() + "");
                data.putExtra("id", addr.getId() + "");
                setResult(is_home ? 101 : 102, data);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        is_home = getIntent().getBooleanExtra("is_home", true);
        getAddressList();
    }

    /**
     * 加载收藏的地址列表
     */
    private void getAddressList() {
        HttpRequestSearchAllAds searchAllAds = new HttpRequestSearchAllAds();
        searchAllAds.setUid(CacheUtils.getUid(context));
        // Only page "1" is requested, and nothing in this activity asks for later pages.
        searchAllAds.setP("1");
        searchAllAds.genParams();
        new FinalHttp().post(searchAllAds.getFuncName(), searchAllAds, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                System.out.println(t);
                Gson gson = new Gson();
                // The body is parsed twice: first as HttpResult for the code and message, then,
                // only on code "200", as GetCollectAddr, whose getData holds the rows.
                HttpResult baseResult = gson.fromJson((String) t, HttpResult.class);
                if ("200".equals(baseResult.getCode())) {
                    GetCollectAddr getAddr = gson.fromJson((String) t, GetCollectAddr.class);
                    // Clearing before adding makes a reload replace the rows rather than duplicate
                    // them. When data is null the list stays empty, and the notify still runs so
                    // stale rows disappear.
                    addrList.clear();
                    if (getAddr.getData() != null) {
                        addrList.addAll(getAddr.getData());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // A non-200 reply shows the server's message and leaves the current rows
                    // unchanged.
                    Toast.makeText(context, baseResult.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A network failure also leaves the current rows unchanged.
                Toast.makeText(context, "连接服务器失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 保存新地址，成功后重新加载列表
     */
    private void addAddress(String city, String addr, double lat, double lon) {
        // Posts plain form fields instead of a request bean. On code "200" the whole list is
        // fetched again, so the new entry appears as the server stored it.
        AjaxParams params = new AjaxParams();
        params.put("uid", CacheUtils.getUid(context));
        params.put("city", city);
        params.put("addr", addr);
        params.put("lat", lat + "");
        params.put("lon", lon + "");
        new FinalHttp().post(HttpRequest.basePath + "users/addAddr", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                System.out.println(t);
                HttpResult result = new Gson().fromJson((String) t, HttpResult.class);
                if ("200".equals(result.getCode())) {
                    Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
                    getAddressList();
                } else {
                    Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Toast.makeText(context, "连接服务器失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.rl_return:
                finish();
                break;
            case R.id.tv_add_address:
                // onActivityResult tests resultCode 2224, not the request code, so
                // GoToWhereActivity must reply with result code 2224 for the pick to be saved.
                Intent intent = new Intent(context, GoToWhereActivity.class);
                intent.putExtra("book_tag", "where");
                startActivityForResult(intent, 2224);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2224: the place GoToWhereActivity geocoded; it carries no city, so the cached one is used.
        if (resultCode == 2224 && data != null) {
            // The city is the cached "city" string, or CacheUtils.getUserCity when that is unset.
            // Missing latitude or longitude extras become 0.
            addAddress(CacheUtils.getString(context, "city", CacheUtils.getUserCity(context)),
                    data.getStringExtra("address"),
                    data.getDoubleExtra("latitude", 0),
                    data.getDoubleExtra("longitude", 0));
        }
    }

    /**
     * Draws one row per saved address, with the address and city texts, and uses the row position
     * as the item id.
     */
    class AddrAdapter extends BaseAdapter {
        private List<GetCollectAddr> list;
        private LayoutInflater inflater;

        public AddrAdapter(Context context, List<GetCollectAddr> list) {
            this.list = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflating against the parent with attachToRoot false keeps item_address's layout
                // params without adding the row to the ListView here. Recycled rows skip
                // inflation, but their TextViews are looked up again on each call.
                convertView = inflater.inflate(R.layout.item_address, parent, false);
            }
            TextView tv_item_addr = (TextView) convertView.findViewById(R.id.tv_item_addr);
            TextView tv_item_city = (TextView) convertView.findViewById(R.id.tv_item_city);
            tv_item_addr.setText(list.get(position).getAddr());
            tv_item_city.setText(list.get(position).getCity());
            return convertView;
        }
    }
}
