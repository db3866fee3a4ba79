/*
 * Pages through tutorial views held in a ViewFlipper. Every touch the activity receives goes to a
 * GestureDetector, which calls back here: a horizontal fling moves one page forward or back, and a
 * single tap moves forward. Before each move, fresh slide-in and slide-out animations are set on
 * the flipper so the slide matches the direction of travel. A finish button closes the activity.
 */
package com.fenletix.payAndNonRenew;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.fenletix.hiv.R;

/**
 * Shows the tutorial pages; swipe or tap to move between them.
 */
public class TutorialActivity extends Activity implements
        GestureDetector.OnGestureListener {
    ViewFlipper viewFlipper;
    GestureDetector gd;

    /** Called when the activity is first created.
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        // The activity is both the context and the gesture listener, so onFling and onSingleTapUp
        // below receive the detected gestures.
        gd = new GestureDetector(this,this);

        viewFlipper = (ViewFlipper)
                findViewById(R.id.flipper);

        // Set up the FINISH BUTTON
        findViewById(R.id.btnFinish).
                setOnClickListener(this::onFinishClick);
    }

    final void onFinishClick(View view) {
        finish();
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Distance is in pixels along x, measured from the down point to the point where the fling
        // ends.
        int SWIPE_MIN_DISTANCE = 15;

        Log.d("TutorialActivity", "e1.X->" + e1.getX() + " e2.X->" + e2.getX() + "\n");

        // Example: down at x=200 and up at x=150 gives 50, which is more than 15, so this is a
        // leftward fling and the next page shows. Up at x=210 gives -10, which passes neither
        // test, and false is returned.
        if ((e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE) {
            // The in and out animations must be set before showNext, because the flipper applies
            // whichever animations it holds when the child changes.
            viewFlipper.setInAnimation(createEnterFromRight());
            viewFlipper.setOutAnimation(createExitToLeft());
            // ViewFlipper wraps around, so a forward move from the last page returns to the first,
            // and a backward move from the first page goes to the last.
            viewFlipper.showNext();
            return true;
        } else if ((e1.getX() - e2.getX()) < -SWIPE_MIN_DISTANCE) {
            viewFlipper.setInAnimation(createEnterFromLeft());
            viewFlipper.setOutAnimation(createExitToRight());
            viewFlipper.showPrevious();
            return true;
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // The detector's handled flag is returned as this activity's result for the touch.
        return gd.onTouchEvent(me);
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {

        // A tap reuses the forward-fling animations, so it looks the same as a swipe to the left.
        viewFlipper.setInAnimation(createEnterFromRight());
        viewFlipper.setOutAnimation(createExitToLeft());

        viewFlipper.showNext();
        return true;    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    /**
     * The x start of 1.0 of parent width puts the incoming page just off the right edge. y stays
     * at 0, and the accelerate interpolator starts the 500 ms slide slowly and speeds it up.
     */
    private Animation createEnterFromRight() {
        // Slide in from the right edge
        Animation translateInAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        translateInAnim.setDuration(500);
        translateInAnim.setInterpolator(new AccelerateInterpolator());
        return translateInAnim;
    }

    /**
     * Moves from 0 to -1.0 of parent width, in step with createEnterFromRight, so both pages
     * travel left together.
     */
    private Animation createExitToLeft() {
        // Slide out to the left edge
        Animation translateOutAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        translateOutAnim.setDuration(500);
        translateOutAnim.setInterpolator(new AccelerateInterpolator());
        return translateOutAnim;
    }

    private Animation createEnterFromLeft() {
        // Slide in from the left edge
        Animation translateInAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        translateInAnim.setDuration(500);
        translateInAnim.setInterpolator(new AccelerateInterpolator());
        return translateInAnim;
    }

    private Animation createExitToRight() {
        // Slide out to the right edge
        Animation translateOutAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        translateOutAnim.setDuration(500);
        translateOutAnim.setInterpolator(new AccelerateInterpolator());
        return translateOutAnim;
    }
}
