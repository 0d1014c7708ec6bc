/*
 * Splits touches between its children and the timer's drag handling. onInterceptTouchEvent lets
 * the down and any small move pass through to the children, and takes over once the finger moves
 * 16 px or more on either axis. onTouchEvent then reports the raw current and down positions to
 * RecorderTimer, with code 2 on each move and code 1 plus a true flag on release. The
 * RecorderTimer is fetched on the first down, and only when the context is ScreenRecordService.
 */
package com.hihonor.screenrecorder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.hihonor.screenrecorder.util.RecorderLog2;

import screenrecorder.service.ScreenRecorderModel;

/**
 * Timer view that lets taps reach its children but takes over drags and reports them to
 * RecorderTimer.
 */
public class RecorderTimerView extends LinearLayout {
    /**
     * The raw position of the last down, recorded during interception and copied into downPoints
     * on every touch event.
     */
    private float downRawX;
    private float downRawY;
    Context context;
    /**
     * This flag gates the reports for moves and releases; when it is false, a release sends
     * nothing and sets it back to true.
     */
    boolean touchActive; 
    private float rawX;
    private float rawY;
    private RecorderTimer touchHandler;

    public RecorderTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touchActive = true;
        // The same two arrays are passed to the handler on every report and are overwritten on
        // each event.
        this.currentPoints = new float[2];
        this.currentPoints[0] = 0.0f;
        this.currentPoints[1] = 0.0f;
        this.downPoints = new float[2];
        this.downPoints[0] = 0.0f;
        this.downPoints[1] = 0.0f;
        RecorderLog2.debug("RecorderTimerView", "RecorderTimerView");
        this.context = context;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        this.rawX = event.getRawX();
        this.rawY = event.getRawY();
        boolean intercept = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Without a ScreenRecordService context the handler stays null, and moves and
                // releases are then not reported.
                if (this.touchHandler == null && (this.context instanceof ScreenRecordService)) {
                    this.touchHandler = RecorderTimer.getInstance((ScreenRecordService) this.context);
                }
                this.downRawX = this.rawX;
                this.downRawY = this.rawY;
                intercept = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Intercept only once the finger has moved beyond the touch slop
                if (Math.abs(this.rawX - this.downRawX) < 16.0f && Math.abs(this.rawY - this.downRawY) < 16.0f) {
                    // From a down at (100, 100), a move to (110, 105) is under 16 px on both axes,
                    // so the event still goes to the children.
                    intercept = false;
                }
                break;
            // Up, cancel and every other action are never intercepted.
            default:
                intercept = false;
                break;
        }
        return intercept;
    }

    @Override
    public final void onScreenStateChanged(int screenState) {
        // The recorder state is stopped only when the screen turns off while no capture is
        // running, and only if this view runs inside the service.
        if (this.context instanceof ScreenRecordService && screenState == SCREEN_STATE_OFF && !ScreenRecorderModel.getInstance().isCapturing()) {
            ScreenRecordService.stopCurrentState();
        }
    }

    private float[] currentPoints;
    private float[] downPoints;
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = 0;
        this.rawX = event.getRawX();
        this.rawY = event.getRawY();
        // Each event refreshes both arrays before dispatch, so the handler always gets the current
        // and down positions of this gesture.
        float[] points = this.currentPoints;
        if (points != null && points.length > 0) {
            points[0] = this.rawX;
        }
        if (points != null && 1 < points.length) {
            points[1] = this.rawY;
        }
        points = this.downPoints;
        if (points != null && points.length > 0) {
            points[0] = this.downRawX;
        }
        if (points != null && 1 < points.length) {
            points[1] = this.downRawY;
        }
        action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The down gets the layout's default handling, but the method still returns true
                // so the rest of the gesture arrives here.
                super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (this.touchActive) {
                    if (this.touchHandler != null) {
                        // On release the final position is reported with code 1 and a true flag,
                        // then the view is redrawn.
                        this.touchHandler.updatePosition(1, this.currentPoints, this.downPoints, true);
                    }
                    invalidate();
                    break;
                }
                this.touchActive = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Without a handler, a move falls through to the default case and is ignored.
                if (this.touchActive && this.touchHandler != null) {
                    this.touchHandler.updatePosition(2, this.currentPoints, this.downPoints, false);
                    break;
                }
            default:
                break;
        }
        return true;
    }
}
