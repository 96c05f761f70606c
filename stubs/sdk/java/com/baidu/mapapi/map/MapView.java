// Stand-in for the Baidu map SDK's MapView (no renderer here): a plain background with dots for markers and my location.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * A view over a BaiduMap: draws no tiles, only a light background, an orange dot per marker and
 * a blue dot for my location; a drag moves the camera, a tap goes to a marker or the map; the info
 * window's view is a child placed above its point.
 */
public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dot;
    private final int touchSlop;
    private View infoView;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xEE, 0xEC, 0xE4));
        dot = 8 * getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public BaiduMap getMap() {
        return map;
    }

    // Lifecycle and controls: nothing to do without a renderer (no scale bar or zoom buttons drawn).
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void showScaleControl(boolean show) {
    }

    public void showZoomControls(boolean show) {
    }

    void showInfoView(View view) {
        if (infoView != null) removeView(infoView);
        infoView = view;
        if (view != null) addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoView != null && map.infoWindow != null) {
            Point p = map.getProjection().toScreenLocation(map.infoWindow.position);
            int w = infoView.getMeasuredWidth();
            int h = infoView.getMeasuredHeight();
            int x = p.x - w / 2;
            int y = p.y - h - map.infoWindow.yOffset;
            infoView.layout(x, y, x + w, y + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = map.getProjection();
        paint.setColor(Color.rgb(0xF5, 0x7C, 0x00));
        for (Marker marker : map.markers) {
            Point p = projection.toScreenLocation(marker.getPosition());
            canvas.drawCircle(p.x, p.y, dot, paint);
        }
        MyLocationData me = map.myLocationData;
        if (map.myLocationEnabled && me != null) {
            Point p = projection.toScreenLocation(new LatLng(me.latitude, me.longitude));
            paint.setColor(Color.rgb(0x1E, 0x6F, 0xD9));
            canvas.drawCircle(p.x, p.y, dot, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) {
                    dragging = true;
                    map.startMove();
                }
                if (dragging) {
                    map.moveBy(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.moveBy(x - lastX, y - lastY);
                    map.finishMove();
                } else {
                    map.tap(x, y, 3 * dot);
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) map.finishMove();
                dragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
