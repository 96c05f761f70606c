/*
 * Pages through a fixed list of ImageViews, one per page. instantiateItem adds the image at that
 * position to the container and returns the view itself as the page key, which isViewFromObject
 * compares by identity; destroyItem removes it again. The last page's image gets a click listener
 * that opens HomeActivity and finishes the hosting activity.
 */
package com.velmelio.WQTaxi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velmelio.WQTaxi.HomeActivity;

import java.util.List;

/**
 * 新特性页面的适配器：每张图一页，点击最后一页进入首页
 */
public class GuideAdapter extends PagerAdapter {

    private Activity context;
    private List<ImageView> imageViewList;

    public GuideAdapter(Activity context, List<ImageView> imageViewList) {
        this.context = context;
        this.imageViewList = imageViewList;
    }

    @Override
    public int getCount() {
        return imageViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = imageViewList.get(position);
        // The listener is set again each time the last page is created, and each set replaces the
        // previous one.
        if (position == imageViewList.size() - 1) {
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, HomeActivity.class));
                    context.finish();
                }
            });
        }
        container.addView(iv);
        return iv;
    }
}
