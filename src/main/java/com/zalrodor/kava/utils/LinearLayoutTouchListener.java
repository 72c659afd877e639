/*
 * Turns touches on a view into swipe callbacks. ACTION_DOWN records the start point, and ACTION_UP
 * compares it with the end point against a 100-pixel threshold. Vertical swipes in either
 * direction and button presses post "swipeLayout" on KavaBus, while the horizontal callbacks are
 * empty hooks a subclass can override.
 */
package com.zalrodor.kava.utils;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.eventbus.KavaBus;

public class LinearLayoutTouchListener implements View.OnTouchListener {
    private Activity activity;
    static final String logTag = "ActivitySwipeDetector";
    /**
     * Coordinates kept from the ACTION_DOWN to the ACTION_UP of one gesture.
     */
    private float downX, downY, upX, upY;
    static final int MIN_DISTANCE = 100;

    public LinearLayoutTouchListener(HomeActivity mainActivity) {
        activity = mainActivity;
    }

    public void onRightToLeftSwipe(){
    }

    public void onLeftToRightSwipe(){
    }

    public void onTopToBottomSwipe(){
        KavaBus.getInstance().post("swipeLayout");
    }

    public void onBottomToTopSwipe(){
        KavaBus.getInstance().post("swipeLayout");
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                // Returning true here is needed; otherwise the view does not deliver the later
                // ACTION_UP to this listener.
                return true;
            }
            case MotionEvent.ACTION_UP: {
                upX = event.getX();
                upY = event.getY();

                // Each delta is start minus end. Down at x 300 and up at x 150 gives deltaX 150,
                // which is above MIN_DISTANCE and positive, so it is a right-to-left swipe. A move
                // of exactly 100 does not count.
                float deltaX = downX - upX;
                float deltaY = downY - upY;

                // horizontal swipe detection
                if (Math.abs(deltaX) > MIN_DISTANCE) {
                    // left or right
                    if (deltaX < 0) { this.onLeftToRightSwipe(); return true; }
                    if (deltaX > 0) { this.onRightToLeftSwipe(); return true; }
                }
                else {
                    Log.i(logTag, "Swipe was only " + Math.abs(deltaX) + " long horizontally, need at least " + MIN_DISTANCE);
                }

                // vertical swipe detection
                if (Math.abs(deltaY) > MIN_DISTANCE) {
                    // top or down
                    if (deltaY < 0) { this.onTopToBottomSwipe(); return true; }
                    // Reached only when no horizontal swipe fired, so a diagonal past the
                    // threshold on both axes counts as horizontal.
                    if (deltaY > 0) { this.onBottomToTopSwipe(); return true; }
                }
                else {
                    Log.i(logTag, "Swipe was only " + Math.abs(deltaY) + " long vertically, need at least " + MIN_DISTANCE);
                }

                return false; // no swipe horizontally and no swipe vertically
            }
            // A button press is handled like a top-to-bottom swipe and posts the same event.
            case MotionEvent.ACTION_BUTTON_PRESS:
                onTopToBottomSwipe();
                return true;
        }
        // Any other action, such as ACTION_MOVE, is not consumed.
        return false;
    }
}
