/*
 * Collects a start and a destination with coordinates, plus time, tip and three cargo fields, and
 * hands them to OrderActivity. The six address fields are filled by initData from the launching
 * intent and overwritten by onActivityResult when SelectAddressActivity returns 2223 (start) or
 * 2224 (destination), and the matching text view is updated each time. submit requires both
 * address strings, packs every value as an extra and waits for a 3333 result.
 */
package com.velmelio.WQTaxi;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velmelio.WQTaxi.base.BaseActivity;
import com.velmelio.WQTaxi.base.HiGoApplication;
import com.velmelio.WQTaxi.tools.CacheUtils;
import com.velmelio.binliandishi.R;

/**
 * Booking form. The start comes from the caller (and the destination too when the map sent one);
 * either can be picked again through SelectAddressActivity. Submitting opens OrderActivity, whose
 * 3333 result is handed on unchanged to the caller.
 */
public class TaxiBookingActivity extends BaseActivity {
    private Activity context = this;

    private RelativeLayout rl_return;
    private LinearLayout ll_start_addr;
    private LinearLayout ll_end_addr;
    private TextView tv_start_addr;
    private TextView tv_end_addr;
    private EditText et_time;
    private EditText et_tip;
    private EditText et_huo1;
    private EditText et_huo2;
    private EditText et_huo3;
    private Button btn_submit;

    /**
     * Coordinates default to 0 when an extra is absent. submit checks only the address strings, so
     * a missing coordinate is still sent as 0.
     */
    private double latitude_start;
    private double longitude_start;
    private String addr_start;
    private double latitude_end;
    private double longitude_end;
    private String addr_end;

    @Override
    protected void initView() {
        HiGoApplication.getInstance().addActivity2List(this);
        setContentView(R.layout.activity_taxi_booking);
        rl_return = (RelativeLayout) findViewById(R.id.rl_return);
        ll_start_addr = (LinearLayout) findViewById(R.id.ll_start_addr);
        ll_end_addr = (LinearLayout) findViewById(R.id.ll_end_addr);
        tv_start_addr = (TextView) findViewById(R.id.tv_start_addr);
        tv_end_addr = (TextView) findViewById(R.id.tv_end_addr);
        et_time = (EditText) findViewById(R.id.et_time);
        et_tip = (EditText) findViewById(R.id.et_tip);
        et_huo1 = (EditText) findViewById(R.id.et_huo1);
        et_huo2 = (EditText) findViewById(R.id.et_huo2);
        et_huo3 = (EditText) findViewById(R.id.et_huo3);
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    protected void initListener() {
        rl_return.setOnClickListener(this);
        ll_start_addr.setOnClickListener(this);
        ll_end_addr.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // MainActivity sends start and end; HomeActivity sends the start only.
        Intent intent = getIntent();
        latitude_start = intent.getDoubleExtra("latitude_start", 0);
        longitude_start = intent.getDoubleExtra("longitude_start", 0);
        addr_start = intent.getStringExtra("addr_start");
        latitude_end = intent.getDoubleExtra("latitude_end", 0);
        longitude_end = intent.getDoubleExtra("longitude_end", 0);
        // When the caller sends no destination this is null, so submit refuses the form until a
        // destination is picked.
        addr_end = intent.getStringExtra("addr_end");
        tv_start_addr.setText(addr_start);
        tv_end_addr.setText(addr_end);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.rl_return:
                finish();
                break;
            case R.id.ll_start_addr:
                // onActivityResult switches on resultCode, not requestCode, so
                // SelectAddressActivity must reply with 2223 or 2224 for the pick to land in the
                // right fields.
                Intent startIntent = new Intent(context, SelectAddressActivity.class);
                startIntent.putExtra("book_tag", "set_out");
                startActivityForResult(startIntent, 2223);
                break;
            case R.id.ll_end_addr:
                Intent endIntent = new Intent(context, SelectAddressActivity.class);
                endIntent.putExtra("book_tag", "where");
                startActivityForResult(endIntent, 2224);
                break;
            case R.id.btn_submit:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        // The start is checked first, so when both addresses are missing only the start toast
        // shows.
        if (TextUtils.isEmpty(addr_start)) {
            Toast.makeText(context, "请选择出发地", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(addr_end)) {
            Toast.makeText(context, "请选择目的地", Toast.LENGTH_SHORT).show();
            return;
        }
        String tip = et_tip.getText().toString().trim();
        Intent intent = new Intent(context, OrderActivity.class);
        intent.putExtra("addr_start", addr_start);
        intent.putExtra("addr_end", addr_end);
        // The server reads both points as "lon,lat".
        intent.putExtra("lonlat_start", longitude_start + "," + latitude_start);
        // For example, longitude 116.4 and latitude 39.9 give "116.4,39.9"; a coordinate left at 0
        // is written as "0.0".
        intent.putExtra("lonlat_end", longitude_end + "," + latitude_end);
        // An empty time means now.
        intent.putExtra("time", et_time.getText().toString().trim());
        intent.putExtra("huo1", et_huo1.getText().toString().trim());
        intent.putExtra("huo2", et_huo2.getText().toString().trim());
        intent.putExtra("huo3", et_huo3.getText().toString().trim());
        // A blank tip is sent as "0"; otherwise the trimmed text is sent unchanged.
        intent.putExtra("tip", TextUtils.isEmpty(tip) ? "0" : tip);
        // No voice message is recorded.
        intent.putExtra("voice", "");
        // The city is the cached "city" value, or CacheUtils.getUserCity when that is unset.
        intent.putExtra("city", CacheUtils.getString(context, "city", CacheUtils.getUserCity(context)));
        startActivityForResult(intent, 3333);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            // 2223: a start picked in SelectAddressActivity ("set_out").
            case 2223:
                // A null data intent leaves the previous start unchanged; the 2224 branch below
                // does the same for the destination.
                if (data != null) {
                    latitude_start = data.getDoubleExtra("latitude", 0);
                    longitude_start = data.getDoubleExtra("longitude", 0);
                    addr_start = data.getStringExtra("address");
                    tv_start_addr.setText(addr_start);
                }
                break;
            // 2224: a destination picked in SelectAddressActivity ("where").
            case 2224:
                if (data != null) {
                    latitude_end = data.getDoubleExtra("latitude", 0);
                    longitude_end = data.getDoubleExtra("longitude", 0);
                    addr_end = data.getStringExtra("address");
                    tv_end_addr.setText(addr_end);
                }
                break;
            // 3333: OrderActivity is done; the caller acts on whether data is null.
            case 3333:
                setResult(3333, data);
                finish();
                break;
            default:
                break;
        }
    }
}
