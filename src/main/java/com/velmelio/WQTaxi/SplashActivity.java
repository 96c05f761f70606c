/*
 * Splash screen that animates its root layout and, when the animation ends, opens either the guide
 * or the open-screen ads screen, then finishes. The root fades in over 2 s while it scales up from
 * nothing around its centre over 1 s. At the same time, initData asks the server for boot pictures
 * and caches the first picture's path under screean_image_path. Nothing orders the request against
 * the animation, so the path may not yet be cached when the next screen starts.
 */
package com.velmelio.WQTaxi;

import android.content.Intent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.velmelio.WQTaxi.base.BaseActivity;
import com.velmelio.WQTaxi.bean.ScreenAdsData;
import com.velmelio.WQTaxi.tools.CacheUtils;
import com.velmelio.WQTaxi.tools.HttpRequest;
import com.velmelio.binliandishi.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SplashActivity extends BaseActivity {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_splash);
        RelativeLayout rlRoot = (RelativeLayout) findViewById(R.id.rl_splash_root);
        // false lets each child keep its own interpolator. The set's end callback fires once the
        // longer 2000 ms alpha animation has finished.
        AnimationSet set = new AnimationSet(false);

        // Scales from 0 to 1 on both axes, with the pivot at 0.5 of the view's own width and
        // height, which is its centre.
        ScaleAnimation scaleAnim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(1000);
        // fillAfter keeps the final scale and alpha, so the view does not snap back before the
        // next screen opens.
        scaleAnim.setFillAfter(true);

        AlphaAnimation alphaAnim=new AlphaAnimation(0,1);
        alphaAnim.setDuration(2000);
        alphaAnim.setFillAfter(true);
        set.addAnimation(alphaAnim);
        set.addAnimation(scaleAnim);
        set.setAnimationListener(new MyAnimationListener());
        rlRoot.startAnimation(set);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        getOpenScreenAdsImage();
    }

    @Override
    protected void processClick(View view) {

    }

    /**
     * 请求开屏广告页的图片
     */
    private void getOpenScreenAdsImage() {
        String path=HttpRequest.basePath+"Api/getBootPic";
        AjaxParams params=new AjaxParams();
        params.put("type","2");
        FinalHttp http=new FinalHttp();
        http.post(path, params, new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                // Gson returns null for an empty body, which is why bean is checked. Only code 200
                // with at least one entry updates the cache, and entries after the first are
                // ignored.
                ScreenAdsData bean = new Gson().fromJson(t.toString(), ScreenAdsData.class);
                if(bean!=null&&bean.code==200){
                    if(bean.data!=null&&bean.data.size()>0){
                        String path = bean.data.get(0).path;
                        CacheUtils.putString(SplashActivity.this,"screean_image_path",path);
                    }
                }
            }
        });

    }

    class MyAnimationListener  implements  Animation.AnimationListener{

        @Override public void onAnimationStart(Animation animation) {}

        @Override public void onAnimationRepeat(Animation animation) {}

        @Override
        public void onAnimationEnd(Animation animation) {
            // The guide is shown once: the first-launch flag is cleared right after the guide
            // starts, so later launches go to OpenScreenAdsActivity.
            if(CacheUtils.isFirst(SplashActivity.this)){
                startActivity(new Intent(SplashActivity.this, GuideActivity.class));
                CacheUtils.setFirst(SplashActivity.this, false);
            }else{
                startActivity(new Intent(SplashActivity.this, OpenScreenAdsActivity.class));
            }
            // finish takes the splash off the back stack, so pressing back on the next screen does
            // not return here.
            finish();
        }
    }
}
