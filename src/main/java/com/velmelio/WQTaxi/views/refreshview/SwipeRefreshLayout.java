/*
 * Wraps one scrollable child with a header and a footer text bar. Once a drag passes the touch
 * slop and is more vertical than horizontal, the layout decides whether it pulls down at the
 * child's top or up at its bottom. onInterceptTouchEvent takes such a gesture from the child,
 * onTouchEvent updates the bar text as it moves, and finishPull fires the listener when the drag
 * reaches threshold. The refreshing flag then keeps drag text from changing until the caller calls
 * setRefreshing(false).
 */
package com.velmelio.WQTaxi.views.refreshview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 包住列表的刷新控件：列表顶部下拉调用 onRefresh，列表底部上拉调用 onLoad。
 * index 为该边缘的列表位置（顶部为第一个可见项，底部为最后一个可见项）。
 */
public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(int index);

        void onLoad(int index);
    }

    /**
     * Records which edge the current gesture pulls; it is reset to none on each down and after
     * each up.
     */
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private OnRefreshListener listener;
    private TextView tv_header;
    private TextView tv_footer;
    private final int touchSlop;
    private final int threshold;
    private float downX, downY;
    private float pullStartY;
    private int pullMode = PULL_NONE;
    /**
     * True from a pull that passes threshold until setRefreshing(false).
     */
    private boolean refreshing = false;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp in pixels: on a density-3 screen a drag must travel 180 px past its start to
        // refresh or load.
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);

        tv_header = newIndicator(context);
        tv_footer = newIndicator(context);
        // The bars are added in the constructor, before the list inflated from XML, which would
        // then cover them; onFinishInflate raises them back on top.
        addView(tv_header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        addView(tv_footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private TextView newIndicator(Context context) {
        TextView tv = new TextView(context);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.BLACK);
        tv.setBackgroundColor(0xFFE8E8E8);
        tv.setVisibility(View.GONE);
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 提示条放在列表之上
        tv_header.bringToFront();
        tv_footer.bringToFront();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * This is how the caller ends a refresh or load: false hides both bars, and true shows only
     * the header.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing) {
            tv_header.setText("正在刷新…");
            tv_header.setVisibility(View.VISIBLE);
        } else {
            tv_header.setVisibility(View.GONE);
            tv_footer.setVisibility(View.GONE);
        }
    }

    /** 被包住的列表（第一个不是提示条的子控件） */
    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != tv_header && child != tv_footer) {
                return child;
            }
        }
        return null;
    }

    /**
     * An empty adapter, or no adapter, blocks pull-up so an empty list cannot load more; a child
     * that is not a list counts as having items.
     */
    private boolean hasItems(View target) {
        if (target instanceof AbsListView) {
            Adapter adapter = ((AbsListView) target).getAdapter();
            return adapter != null && adapter.getCount() > 0;
        }
        return target != null;
    }

    /** 根据拖动方向判断能否开始下拉/上拉 */
    private int pullModeFor(float dx, float dy) {
        // A drag of 5 px down and 20 px across fails here, so horizontal swipes never start a
        // pull.
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return PULL_NONE;
        }
        View target = getTarget();
        if (target == null) {
            return PULL_NONE;
        }
        if (dy > 0 && !target.canScrollVertically(-1)) {
            return PULL_DOWN;
        }
        if (dy < 0 && !target.canScrollVertically(1) && hasItems(target)) {
            return PULL_UP;
        }
        return PULL_NONE;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // 列表开始滚动时会请求父控件不拦截；到达边缘后仍需拦截拖动
        if (getTarget() instanceof AbsListView) {
            // Ignoring the request for any list child means nothing inside the list can stop this
            // layout from intercepting.
            return;
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pullMode = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                // Recomputed from the down point on each move until a mode is found; pullStartY
                // then marks where the pull begins, so the threshold counts from there, not from
                // the down point.
                pullMode = pullModeFor(ev.getX() - downX, ev.getY() - downY);
                if (pullMode != PULL_NONE) {
                    pullStartY = ev.getY();
                    // Returning true sends this and later events of the gesture to onTouchEvent,
                    // and the child gets a cancel.
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // 子控件没有消费按下事件时由这里接着处理
                downX = ev.getX();
                downY = ev.getY();
                pullMode = PULL_NONE;
                // Claiming the down makes the later moves and the up arrive here even when no
                // child took the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pullMode == PULL_NONE) {
                    // While no mode is found, pullStartY follows each move, so the distance is
                    // measured from where the pull first qualified.
                    pullMode = pullModeFor(ev.getX() - downX, ev.getY() - downY);
                    pullStartY = ev.getY();
                }
                showPullText(ev.getY() - pullStartY);
                return true;
            case MotionEvent.ACTION_UP:
                finishPull(ev.getY() - pullStartY);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled pull hides the bars unless a refresh is already running.
                if (pullMode != PULL_NONE && !refreshing) {
                    setRefreshing(false);
                }
                pullMode = PULL_NONE;
                return true;
            default:
                return true;
        }
    }

    private void showPullText(float distance) {
        if (refreshing) {
            return;
        }
        if (pullMode == PULL_DOWN) {
            // Distance is positive for a downward pull: with a threshold of 180 px, 120 px shows
            // 下拉刷新 and 200 px shows 松开刷新.
            tv_header.setText(distance >= threshold ? "松开刷新" : "下拉刷新");
            tv_header.setVisibility(View.VISIBLE);
        } else if (pullMode == PULL_UP) {
            // Upward pulls give a negative distance, hence the sign flip before comparing.
            tv_footer.setText(-distance >= threshold ? "松开加载更多" : "上拉加载更多");
            tv_footer.setVisibility(View.VISIBLE);
        }
    }

    private void finishPull(float distance) {
        // The mode is copied and cleared first, so the next gesture starts from none whichever
        // branch runs.
        int mode = pullMode;
        pullMode = PULL_NONE;
        View target = getTarget();
        if (mode == PULL_DOWN && distance >= threshold) {
            refreshing = true;
            tv_header.setText("正在刷新…");
            tv_header.setVisibility(View.VISIBLE);
            if (listener != null) {
                int index = target instanceof AbsListView ? ((AbsListView) target).getFirstVisiblePosition() : 0;
                listener.onRefresh(index);
            }
        } else if (mode == PULL_UP && -distance >= threshold) {
            refreshing = true;
            tv_footer.setText("正在加载…");
            tv_footer.setVisibility(View.VISIBLE);
            if (listener != null) {
                int index = target instanceof AbsListView ? ((AbsListView) target).getLastVisiblePosition() : 0;
                listener.onLoad(index);
            }
        } else if (mode != PULL_NONE && !refreshing) {
            setRefreshing(false);
        }
    }
}
