/*
 * Shows the onboarding pages: three drawable images are decoded into full-size ImageViews and
 * handed to a ViewPager through GuideAdapter.
 */
package com.velmelio.WQTaxi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.velmelio.WQTaxi.adapter.GuideAdapter;
import com.velmelio.WQTaxi.base.BaseActivity;
import com.velmelio.binliandishi.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 新特性页面
 *
 */
public class GuideActivity extends BaseActivity {
    private Activity context = this;
    private ViewPager vp_guide_pager;
    /**
     * The order of this array is the order of the pages.
     */
    int imageResIDs[] = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};

    @Override
    protected void initView() {
        setContentView(R.layout.activity_guide);
        vp_guide_pager = (ViewPager) findViewById(R.id.vp_guide_pager);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        //初始化数据
        List<ImageView> imageViewList = new ArrayList<>();
        for (int i = 0; i < imageResIDs.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageBitmap(readBitMap(this, imageResIDs[i]));
            imageViewList.add(imageView);
        }
        vp_guide_pager.setAdapter(new GuideAdapter(context, imageViewList));
    }

    @Override
    protected void processClick(View view) {

    }

    /**
     * RGB_565 stores 2 bytes per pixel instead of 4, so a 1080x1920 image takes about 4 MB rather
     * than 8 MB; it has no alpha channel. The stream is closed after decoding, and a close error
     * is only printed.
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        //获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
