/*
 * A plain ViewPager with the two usual constructors. Its nested OnPageChangeListener adds nothing
 * to ViewPager's, so an object implementing it works wherever a ViewPager listener is taken.
 */
package com.velmelio.WQTaxi.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 页面切换控件；监听器沿用 ViewPager 的三个回调
 */
public class LazyViewPager extends ViewPager {

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
