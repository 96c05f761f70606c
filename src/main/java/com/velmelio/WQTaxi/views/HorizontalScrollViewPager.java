/*
 * Decides on each touch event whether the parent may take the gesture, judging by travel measured
 * from the down point.
 */
package com.velmelio.WQTaxi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 首页轮播图：横向拖动时不让父控件拦截事件
 */
public class HorizontalScrollViewPager extends LazyViewPager {

    private float downX;
    private float downY;

    public HorizontalScrollViewPager(Context context) {
        super(context);
    }

    public HorizontalScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Blocking at once keeps the parent from grabbing the first moves before the
                // direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point, not the last move: after 30 px right and 10 px
                // down, dx 30 ≥ dy 10 keeps the pager in charge.
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // 横向为主时自己处理，纵向为主时交给父控件
                getParent().requestDisallowInterceptTouchEvent(dx >= dy);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
