/*
 * Shows a splash screen that moves on to HomeActivity after five seconds and, meanwhile, fetches
 * boot advertisement pictures from the server into its image view. onCreate sets up the image
 * loader, the timer and the request. The timer task and the network callback run independently, so
 * the home screen opens on schedule whether or not the pictures have arrived. When the activity
 * was only brought back to the front, it closes at once instead of starting another countdown.
 */
package com.velmelio.WQTaxi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.velmelio.WQTaxi.bean.KPBean;
import com.velmelio.WQTaxi.tools.HttpRequest;
import com.velmelio.binliandishi.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎页面
 */
public class WelComeActivity extends Activity {
    public ImageView adimage;
    private Intent intent;
    private BitmapUtils bitmapUtils;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wel_come);
		/* 关闭程序返回的时候 */
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Finishing here skips creating the timer, so timer stays null and onDestroy has
            // nothing to cancel.
            finish();
        } else {
            adimage = (ImageView) findViewById(R.id.adimage);

            bitmapUtils = new BitmapUtils(this);
            // RGB_565 stores two bytes per pixel without alpha, half the memory of ARGB_8888 for
            // the full-screen picture.
            bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
            //开启内存缓存
            bitmapUtils.configMemoryCacheEnabled(true);
            //开启磁盘缓存
            bitmapUtils.configDiskCacheEnabled(true);
            intent = new Intent(WelComeActivity.this, HomeActivity.class);
            timer = new Timer();
            // run executes on the Timer's own background thread; it only starts HomeActivity and
            // closes the splash.
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    startActivity(intent);
                    finish();
                }
            };
            // Runs once after 5000 ms; nothing reschedules it.
            timer.schedule(timerTask, 5000);
            // Started after the countdown is scheduled, so a slow or failed request never delays
            // the switch to HomeActivity.
            getAds();
        }
    }
    /**
     *获取启动页广告
     */
    public void getAds(){
        AjaxParams params = new AjaxParams();
        params.put("type", "1");
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.get(HttpRequest.basePath+"driver/getBootPic",params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);

                try {
                    JSONObject json = new JSONObject(o.toString());
                    // Only a code of 200 leads to parsing; other codes are ignored, and a body
                    // that is not JSON ends in the catch below.
                    if (json.getInt("code") == 200){
                        Gson gson = new Gson();
                        KPBean kpBean = gson.fromJson(o.toString(), KPBean.class);
                        List<KPBean> datas = kpBean.getData();
                        // Every entry is displayed into the same adimage, so only one picture
                        // stays visible; an empty list leaves the view as the layout set it.
                        for (int i = 0 ; i < datas.size() ; i ++ ){
                            String path = HttpRequest.picPath + datas.get(i).getPath();
                            bitmapUtils.display(adimage, path);

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                System.out.println("完成1" + strMsg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Leaving before the five seconds end opens nothing.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
