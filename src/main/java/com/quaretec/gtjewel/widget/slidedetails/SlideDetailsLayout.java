/*
 * Switches between its two children by scrolling itself instead of moving them: scrollY 0 shows
 * the front view and scrollY equal to the height shows the behind view. onInterceptTouchEvent
 * takes a gesture only when shouldStartDrag says the pull belongs to the layout. onTouchEvent then
 * follows the finger until release, when settle picks the target state. smoothScrollTo animates
 * there with mScroller, and computeScroll advances it frame by frame. Both touch methods share
 * mStatus, the drag fields and the scroller.
 */
package com.quaretec.gtjewel.widget.slidedetails;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two pages on top of each other. Child 0 (the front view) fills the layout; child 1 (the behind
 * view) lies just below it. Pulling up at the end of the front view scrolls the layout up to
 * the behind view (OPEN); pulling down at the top of the behind view scrolls back (CLOSE).
 * A pull shorter than a fifth of the height springs back.
 */
public class SlideDetailsLayout extends ViewGroup {

    private static final String TAG = "slide";

    /**
     * Fraction of the height a pull must pass to switch pages.
     */
    private static final float SWITCH_PERCENT = 0.2f;
    /**
     * Animation length in milliseconds.
     */
    private static final int DURATION = 300;

    public enum Status {
        OPEN, CLOSE
    }

    public interface OnSlideDetailsListener {
        void onStatusChanged(Status status);
    }

    /**
     * Changed only by smoothScrollTo; onLayout and shouldStartDrag read it.
     */
    private Status mStatus = Status.CLOSE;
    private OnSlideDetailsListener mListener;

    private final Scroller mScroller;
    private final int mTouchSlop;

    private float mDownX;
    private float mDownY;
    /**
     * Scroll position at ACTION_DOWN; a drag moves the layout relative to it.
     */
    private int mDownScrollY;
    private boolean mDragging;

    public SlideDetailsLayout(Context context) {
        this(context, null);
    }

    public SlideDetailsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideDetailsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlideDetailsListener(OnSlideDetailsListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is measured to the layout's full size, so each page fills one screen of
            // it.
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // Children beyond the second are measured but never laid out.
        for (int i = 0; i < getChildCount() && i < 2; i++) {
            getChildAt(i).layout(0, i * height, width, (i + 1) * height);
        }
        // Keeps the open page in view when the height changes.
        if (mScroller.isFinished() && !mDragging) {
            // Skipped during an animation or a drag, which this would otherwise cut short.
            scrollTo(0, mStatus == Status.OPEN ? height : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownScrollY = getScrollY();
                mDragging = false;
                if (!mScroller.isFinished()) {
                    // A touch during the slide catches the page where it is.
                    mScroller.abortAnimation();
                    mDownScrollY = getScrollY();
                    mDragging = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    mDragging = shouldStartDrag(ev.getX() - mDownX, ev.getY() - mDownY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        // Once this returns true, the children receive ACTION_CANCEL and the later events of the
        // gesture go to onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownScrollY = getScrollY();
                // Claiming ACTION_DOWN keeps the gesture here when no child takes it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    mDragging = shouldStartDrag(ev.getX() - mDownX, ev.getY() - mDownY);
                }
                if (mDragging) {
                    // Example: closed, with mDownScrollY 0, a finger moving from y 900 to 600
                    // gives y = 300; the clamp keeps scrollY between 0 and the height.
                    int y = mDownScrollY + (int) (mDownY - ev.getY());
                    scrollTo(0, Math.max(0, Math.min(getHeight(), y)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    settle();
                }
                return true;
        }
        return true;
    }

    /**
     * A pull up at the end of the closed front view, or a pull down at the top of the open behind
     * view, moves the layout. dx, dy are the finger's move since ACTION_DOWN (dy positive
     * downwards); a mostly sideways move is left to the children.
     */
    private boolean shouldStartDrag(float dx, float dy) {
        // A move that is no more vertical than horizontal never starts a drag; dx 30 and dy -30,
        // for example, do not.
        if (Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        if (mStatus == Status.CLOSE) {
            // canScrollVertically(1) false means the front view shows its last content; dy below
            // -mTouchSlop means the finger moved up past the slop.
            return dy < -mTouchSlop && !getChildAt(0).canScrollVertically(1);
        } else {
            // The behind view must be at its top, and the finger must move down past the slop.
            return dy > mTouchSlop && !getChildAt(1).canScrollVertically(-1);
        }
    }

    private void settle() {
        int height = getHeight();
        int y = getScrollY();
        if (mStatus == Status.CLOSE) {
            // Example with a height of 1000: the threshold is 200, so a closed layout at scrollY
            // 250 opens, while an open one at scrollY 850 (150 pulled) springs back to open.
            smoothScrollTo(y > height * SWITCH_PERCENT ? Status.OPEN : Status.CLOSE);
        } else {
            smoothScrollTo(height - y > height * SWITCH_PERCENT ? Status.CLOSE : Status.OPEN);
        }
    }

    private void smoothScrollTo(Status target) {
        int targetY = target == Status.OPEN ? getHeight() : 0;
        int y = getScrollY();
        // Animates from the current scroll position, so a release halfway covers the remaining
        // distance in the full DURATION.
        mScroller.startScroll(0, y, 0, targetY - y, DURATION);
        invalidate();
        // The status and the listener change when the animation starts, not when it ends; a spring
        // back to the same state notifies nobody.
        if (target != mStatus) {
            mStatus = target;
            if (SlideDebug.isLoggable) {
                Log.v(TAG, "status: " + mStatus);
            }
            if (mListener != null) {
                mListener.onStatusChanged(mStatus);
            }
        }
    }

    @Override
    public void computeScroll() {
        // Each frame scrolls to the scroller's position and schedules the next frame until the
        // scroller finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }
}
