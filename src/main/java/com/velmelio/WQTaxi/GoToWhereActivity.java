/*
 * Lets the user pick a destination and returns its coordinates to the calling screen. Each edit of
 * the search box sends a Baidu suggestion query, with the cached city name placed before the typed
 * text; the results replace the contents of gtList, the list that MyAdapter also reads. At start
 * the user's saved addresses are fetched from the server and appended to the same list, and the
 * region's fare data is fetched into bean when a city is cached. Tapping a row geocodes its city
 * and address. On success the latitude, longitude and label go back through setResult, with a
 * result code chosen by the "book_tag" extra, and the screen finishes.
 */
package com.velmelio.WQTaxi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.google.gson.Gson;
import com.velmelio.WQTaxi.base.BaseActivity;
import com.velmelio.WQTaxi.base.HiGoApplication;
import com.velmelio.WQTaxi.bean.GetCollectAddr;
import com.velmelio.WQTaxi.bean.GetTaxiAmount;
import com.velmelio.WQTaxi.bean.GoToWhereBean;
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

import org.json.JSONException;
import org.json.JSONObject;

public class GoToWhereActivity extends BaseActivity {
    private Activity context = this;
    private RelativeLayout rl_return;
    private ListView liv_goto_address;
    /**
     * The adapter holds this same list object, so listeners change it in place and then call
     * notifyDataSetChanged rather than building a new adapter.
     */
    private List<GoToWhereBean> gtList = new ArrayList<GoToWhereBean>();
    private MyAdapter myAdapter;
    private EditText edtTxt_goto_search;
    private SuggestionSearch mSuggestionSearch;
    private OnGetSuggestionResultListener listener;
    //查询的地址
    private String queryAddress;
    private GeoCoder mSearch; // 检索搜索
    private String taxi_booking_tag;
    private String driverId;

    /**
     * 地址搜索类容
     */

    private List<SuggestionInfo> suggestionList = new ArrayList<SuggestionInfo>();
    /**
     * Set only when the price request answers with retCode 2000; otherwise it stays null.
     */
    private GetTaxiAmount bean = null;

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
        HiGoApplication.getInstance().addActivity2List(GoToWhereActivity.this);
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_go_to_where);
        edtTxt_goto_search = (EditText) findViewById(R.id.edtTxt_goto_search);

        //地址搜索对象
        mSuggestionSearch = SuggestionSearch.newInstance();
        /**
         * 如果用户输入的关键字发生更新
         */
        listener = new OnGetSuggestionResultListener() {
            // 当输入关键字变化时，动态更新建议列表 输入提示监听
            @Override
            public void onGetSuggestionResult(SuggestionResult result) {
                //当前用户输入的时候，用户搜索的结果为空
                if (result == null || result.getAllSuggestions() == null) {
                    // On an empty result the current list is left unchanged.
                    Toast.makeText(GoToWhereActivity.this, "未找到相关结果 ", Toast.LENGTH_SHORT).show();
                } else {
                    System.out.println("result:" + result.getAllSuggestions());
                    // Both lists are cleared, so new suggestions also replace any saved addresses
                    // loaded earlier.
                    suggestionList.clear();
                    gtList.clear();

                    // Suggestions are copied first and then turned into rows: district becomes
                    // reinfo, key stays key, and city stays city.
                    for (int i = 0; i < result.getAllSuggestions().size(); i++) {
                        SuggestionInfo info = result.getAllSuggestions().get(i);
                        suggestionList.add(info);
                    }
                    //	将数据提交给集合
                    for (int i = 0; i < suggestionList.size(); i++) {
                        SuggestionInfo info = suggestionList.get(i);
                        GoToWhereBean gtBean = new GoToWhereBean();
                        gtBean.setReinfo(info.district);
                        gtBean.setKey(info.key);
                        gtBean.setCity(info.city);
                        gtList.add(gtBean);
                    }
                    myAdapter.notifyDataSetChanged();


                }

            }
        };
        // 注册建议搜索的结果监听函数
        mSuggestionSearch.setOnGetSuggestionResultListener(listener);
        /**
         *  编辑框改变监听
         */
        edtTxt_goto_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                String str = edtTxt_goto_search.getText().toString();
                if (str == null) {
                    liv_goto_address.clearTextFilter();
                    myAdapter.notifyDataSetChanged();
                }
                // This only redraws the current rows; new rows arrive later through the suggestion
                // listener.
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                //在该方法内部获取搜索的自命名
                mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
                        .keyword(CacheUtils.getString(context, "city", "") +
                                edtTxt_goto_search.getText().toString())
                        .city(CacheUtils.getString(context, "city", "")));

            }
        });
        driverId = getIntent().getStringExtra("driverId");
        viewInit();
        // Fares are requested only when a city name has been cached.
        if (!TextUtils.isEmpty(CacheUtils.getString(context, "city", ""))) {
            getTaxiPrice(CacheUtils.getString(context, "city", ""));
        }
        // Runs after viewInit, because its callback uses liv_goto_address and myAdapter, which
        // viewInit creates.
        this.searchAdsMethod();
    }

    /**
     * Posts the region name to the getRegionPrice endpoint; on retCode 2000 the whole reply is
     * parsed into GetTaxiAmount and kept in bean, while other codes, parse errors and network
     * failures only log and leave bean unchanged.
     */
    private void getTaxiPrice(String regionName) {
        Log.e("TAG", "地区" + regionName);
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("regionName", regionName);
        String url = HttpRequest.basePath + "getRegionPrice";
        fh.post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.e("TAG", t.toString());
                try {
                    JSONObject obj = new JSONObject(t.toString());
                    int retCode = obj.getInt("retCode");
                    if (retCode == 2000) {
                        Gson gson = new Gson();
                        bean = gson.fromJson(t.toString(), GetTaxiAmount.class);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Log.e("TAG", "访问失败！");
            }
        });
    }

    /**
     * 加载收藏的地址列表
     */
    public void searchAdsMethod() {
        HttpRequestSearchAllAds searchAllAds = new HttpRequestSearchAllAds();
        searchAllAds.setUid(getUID());
        System.out.println("UID:" + getUID());
        // Only page "1" of the saved addresses is requested.
        searchAllAds.setP("1");
        searchAllAds.genParams();
        FinalHttp finaHttp = new FinalHttp();
        finaHttp.post(searchAllAds.getFuncName(), searchAllAds,
                new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        Gson gson = new Gson();
                        HttpResult baseResult = gson.fromJson((String) t,
                                HttpResult.class);
                        int code = Integer.parseInt(baseResult.getCode());
                        if (200 == code) {
                            GetCollectAddr getAddr = gson.fromJson((String) t,
                                    GetCollectAddr.class);
                            System.out.println("测试解析出点数组为：" + getAddr);
                            // Each saved address becomes a row whose city is its city and whose
                            // key is its address; reinfo is left unset.
                            for (int i = 0; i < getAddr.getData().size(); i++) {
                                GetCollectAddr getAddrBean = getAddr.getData()
                                        .get(i);
                                String city = getAddrBean.getCity();
                                System.out.println("测试解析出的城市为：" + city);
                                String addr = getAddrBean.getAddr();
                                System.out.println("测试解析出的地址为：" + addr);
                                getAddrBean.getId();
                                GoToWhereBean gtBean = new GoToWhereBean();
                                gtBean.setCity(city);
                                gtBean.setKey(addr);
                                // Rows are appended without clearing, so suggestions that arrived
                                // first stay above the saved addresses.
                                gtList.add(gtBean);
                                // Setting the same adapter again makes the list redraw with the
                                // appended rows.
                                liv_goto_address.setAdapter(myAdapter);
                            }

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
     * Returns an empty string when no "UID" is stored in the "HiGoTaxi" preferences.
     */
    public String getUID() {
        return getSharedPreferences("HiGoTaxi",
                Context.MODE_PRIVATE).getString("UID", "");
    }

    public void viewInit() {
        taxi_booking_tag = getIntent().getStringExtra("taxi_booking_tag");
        mSearch = GeoCoder.newInstance();
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            //地址编码获取到经纬度
            @Override
            @SuppressLint("DefaultLocale")
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // A failed or empty geocode shows a toast and the screen stays open for another
                // choice.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    // 没有检索到结果
                    Toast.makeText(GoToWhereActivity.this, "没有检索到结果", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("latitude", result.getLocation().latitude);
                    intent.putExtra("longitude", result.getLocation().longitude);
                    intent.putExtra("address", queryAddress);
                    // "set_out" gives 2223, "where" gives 2224, "2222" and "2225" give themselves;
                    // with no tag or any other value setResult is never called, so the caller
                    // receives RESULT_CANCELED with no data even though the screen still finishes.
                    String book_tag = getIntent().getStringExtra("book_tag");
                    if (!TextUtils.isEmpty(book_tag)) {
                        if ("set_out".equals(book_tag)) {
                            setResult(2223, intent);
                        } else if ("where".equals(book_tag)) {
                            setResult(2224, intent);
                        } else if ("2222".equals(book_tag)) {
                            setResult(2222, intent);
                        } else if ("2225".equals(book_tag)) {
                            setResult(2225, intent);
                        }
                    }
                    finish();
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // Reverse geocode results are accepted but nothing is done with them.
                if (result == null
                        || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    // 没有检索到结果
                } else {
                }
            }
        };
        mSearch.setOnGetGeoCodeResultListener(listener);

        liv_goto_address = (ListView) findViewById(R.id.liv_goto_address);
        /**
         * 通过地名地理编码找到经纬度
         */
        liv_goto_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The geocode address is reinfo followed by key, so a row with district "D" and
                // key "K" is looked up as "DK" within its city.
                mSearch.geocode(new GeoCodeOption().city(gtList.get(position).getCity()).address(gtList.get(position).getReinfo() + gtList.get(position).getKey()));
                // queryAddress is the label returned as "address": key alone when reinfo is empty,
                // as it is for saved addresses, otherwise reinfo plus key.
                queryAddress = TextUtils.isEmpty(gtList.get(position).getReinfo()) ? gtList.get(position).getKey() : gtList.get(position).getReinfo() + gtList.get(position).getKey();
                System.out.println("地址-----" + gtList.get(position).getCity() + gtList.get(position).getReinfo() + gtList.get(position).getKey());

            }
        });


        liv_goto_address = (ListView) findViewById(R.id.liv_goto_address);
        // The adapter receives the activity's gtList, so it shows whatever the listeners put into
        // that list.
        myAdapter = new MyAdapter(this, gtList);
        liv_goto_address.setAdapter(myAdapter);
        rl_return = (RelativeLayout) findViewById(R.id.rl_return);
        //退出当前页面
        rl_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Back starts MainActivity with FROM set to "gotowhere" instead of returning a
                // result, then closes this screen.
                Intent intent = new Intent(GoToWhereActivity.this, MainActivity.class);
                Bundle bundle = new Bundle();
                //  where from goto  ： 用于区分from to
                bundle.putString("FROM", "gotowhere");
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Rows are shown in list order and each row's id is its position.
     */
    public class MyAdapter extends BaseAdapter {
        private List<GoToWhereBean> gtList;
        LayoutInflater inflater;

        public MyAdapter(Context context, List<GoToWhereBean> gtList) {
            this.gtList = gtList;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return gtList.size();
        }

        @Override
        public Object getItem(int position) {
            return gtList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on each call, filled from the row's reinfo, key and city.
            View view = inflater.inflate(R.layout.item_gotowhere, null);
            TextView txt_itemgoto_reinfo = (TextView) view.findViewById(R.id.txt_itemgoto_reinfo);
            TextView txt_itemgoto_key = (TextView) view.findViewById(R.id.txt_itemgoto_key);
            TextView txt_itemgoto_city = (TextView) view.findViewById(R.id.txt_itemgoto_city);
            txt_itemgoto_reinfo.setText(gtList.get(position).getReinfo());
            txt_itemgoto_key.setText(gtList.get(position).getKey());
            txt_itemgoto_city.setText(gtList.get(position).getCity());
            return view;
        }

    }

    // 释放该Context 所有资源
    @Override
    protected void onDestroy() {
        // Both search objects are released here; mSuggestionSearch is always created in onCreate,
        // while mSearch is checked for null first.
        mSuggestionSearch.destroy();
        //销毁
        if (mSearch != null) {
            mSearch.destroy();
        }
        super.onDestroy();
    }

}
