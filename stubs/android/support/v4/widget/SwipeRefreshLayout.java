// Stand-in for the support library's android.support.v4.widget.SwipeRefreshLayout, which support-v4 r7 lacks:
// a layout around one scrolling child that starts a refresh when the child, scrolled to its top, is pulled down far enough.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeRefreshLayout extends ViewGroup {
    private static final float DRAG_RATE = .5f;
    private static final int DEFAULT_TRIGGER_DP = 64;

    private OnRefreshListener mListener;
    private boolean mRefreshing = false;
    private final int mTouchSlop;
    private final float mTotalDragDistance;
    private float mInitialMotionY;
    private boolean mIsBeingDragged;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTotalDragDistance = DEFAULT_TRIGGER_DP * getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** Shows or hides the refreshing state; a listener is told only of refreshes the user starts. */
    public void setRefreshing(boolean refreshing) {
        // Here true only sets the flag; the support library's also shows its spinner.
        mRefreshing = refreshing;
        if (!refreshing) {
            moveTarget(0);
        }
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * The colours are ignored here; the support library's tints its progress spinner with them.
     */
    public void setColorSchemeResources(int... colorResIds) {
    }

    /** True while the child can still scroll up, so a pull scrolls it instead of refreshing. */
    public boolean canChildScrollUp() {
        View target = getChildAt(0);
        return target != null && target.canScrollVertically(-1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View target = getChildAt(0);
        if (target != null) {
            target.measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View target = getChildAt(0);
        if (target != null) {
            target.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + target.getMeasuredWidth(),
                    getPaddingTop() + target.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mInitialMotionY > mTouchSlop) {
                    mIsBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || canChildScrollUp()) {
            return false;
        }
        float overscroll = (ev.getY() - mInitialMotionY) * DRAG_RATE;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mInitialMotionY > mTouchSlop) {
                    mIsBeingDragged = true;
                }
                if (mIsBeingDragged) {
                    moveTarget(Math.max(0, overscroll));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean trigger = mIsBeingDragged && ev.getActionMasked() == MotionEvent.ACTION_UP
                        && overscroll > mTotalDragDistance;
                mIsBeingDragged = false;
                moveTarget(0);
                if (trigger) {
                    mRefreshing = true;
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                }
                return false;
        }
        return true;
    }

    private void moveTarget(float offset) {
        View target = getChildAt(0);
        if (target != null) {
            target.setTranslationY(offset);
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
