/*
 * Turns horizontal flings on a view into swipe callbacks. The listener is attached to a view as
 * its touch listener, feeds each MotionEvent to its own GestureDetector, and the detector calls
 * onFling back on this same object. onFling then calls onSwipeLeft or onSwipeRight, which do
 * nothing here and are meant to be overridden.
 */
package com.quaretec.gtjewel.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    public int minSwipeDistance = 100;
    public int minSwipeVelocity = 200;
    public GestureDetector gestureDetector;

    public GestureListener(Context context) {
        gestureDetector = new GestureDetector(context, this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs; if the view does not consume ACTION_DOWN either, the later events of that gesture
        // are not delivered and no fling is seen.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        //左滑
        if (e1.getX() - e2.getX() > minSwipeDistance
                && Math.abs(velocityX) > minSwipeVelocity) {
            // Both tests use x alone and ignore vertical movement. For example, a press at x=400
            // and a release at x=250 give a distance of 150 > 100, and with velocityX of -300
            // (|300| > 200) this branch fires. The two distances have opposite signs, so at most
            // one callback runs per fling.
            onSwipeLeft();
        }
        //右滑
        if (e2.getX() - e1.getX() > minSwipeDistance
                && Math.abs(velocityX) > minSwipeVelocity) {
            onSwipeRight();
        }
        return false;
    }

    public boolean onSwipeLeft() {
        return false;
    }

    public boolean onSwipeRight() {
        return false;
    }
}
