/*
 * Handles touches on the floating thumbnail of a finished recording by changing the window
 * parameters and views of its ScreenshotThumbnailAnimation directly. ACTION_DOWN records the start
 * point and cancels auto-removal. Each move then locks the gesture to one axis and drags the
 * window by 0.3 of the finger travel. On ACTION_UP the thumbnail either opens the video, leaves
 * sideways, springs back, or plays the share animation after a long enough upward swipe. A long
 * press instead starts a global drag of the video URI and shrinks the window to zero size.
 */
package com.hihonor.screenrecorder;

import static com.hihonor.screenrecorder.ScreenshotThumbnailAnimation.SCALE_TYPE_RECOMMEND_USER;
import static com.hihonor.screenrecorder.ScreenshotThumbnailAnimation.SCREENSHOT_REMOVE;

import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.hihonor.screenrecorder.util.RecorderLog2;
import com.hihonor.screenrecorder.util.ScreenRecordUtil;
import com.hihonor.screenrecorder.util.ScreenRecorderUtil;
import com.hihonor.uikit.hndragshadowbuilder.widget.HnDragShadowBuilder;

final class ThumbnailTouchListener implements View.OnTouchListener, View.OnLongClickListener {
    private static final String TAG = "ThumbnailsAnimation";

    /**
     * gestureMode is -1 until the first qualifying move picks one of these modes, and it keeps
     * that mode until the next ACTION_DOWN.
     */
    private static final int GESTURE_VERTICAL = 1;

    private static final int GESTURE_HORIZONTAL = 2;

    /**
     * Length in milliseconds of the 0-to-1 value animator whose updates go to
     * ShareAnimationUpdateListener.
     */
    private static final long SHARE_ANIM_DURATION = 300L;

    final ScreenshotThumbnailAnimation preview;

    /**
     * Latest raw pointer position. On release it is compared with the down point to tell a click
     * from a drag.
     */
    private float currentY;
    /**
     * Holds -1, GESTURE_VERTICAL or GESTURE_HORIZONTAL; performClick picks its branch from this
     * value.
     */
    private int gestureMode;
    /**
     * Raw position of the previous move; each move shifts the window by 0.3 of the step from here.
     */
    private float lastX;
    private float lastY;
    /**
     * Y of the previous move, used only to set movingUp.
     */
    private float lastDirectionY;
    /**
     * Upward travel in px past which the arc and share tip appear. It stays 0 when the context or
     * its resources are null.
     */
    private int clickDistance;
    /**
     * 35 dp in px. On release, 0.3 of the upward travel must exceed it to share, and it also
     * scales mLerpAlpha.
     */
    private int swipeThreshold;
    /**
     * Direction of the last vertical step larger than 10 px. Sharing needs it to be up at release.
     */
    private boolean movingUp;
    private float downY;
    private float downX;
    private float currentX;

    ThumbnailTouchListener(ScreenshotThumbnailAnimation preview, Context context) {
        this.gestureMode = -1;
        this.lastX = 0;
        this.lastY = 0;
        this.lastDirectionY = 0;
        this.movingUp = false;
        this.preview = preview;
        // Set before the null checks and read from the preview's own context, so it holds a value
        // even when clickDistance cannot be read.
        this.swipeThreshold = ScreenRecorderUtil.dpToPx(preview.mContext, 35);

        if (context == null) {
            RecorderLog2.error(TAG, "GestureListener context is null! return");
            return;
        }

        Resources res = context.getResources();
        if (res == null) {
            RecorderLog2.error(TAG, "GestureListener resources is null! return");
            return;
        }

        this.clickDistance = res.getDimensionPixelSize(R.dimen.screenshot_preview_move_click_distance);
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View v) {
        // mIsBackgroundNormal turns false once an upward drag passes full share progress, so a
        // long press at that point does nothing.
        if (!preview.mIsBackgroundNormal) {
            RecorderLog2.debug(TAG, "Invalid area of LongClick.");
            return false;
        }

        // Puts the window back at its resting position, undoing any offset from earlier moves
        // before the drag starts.
        preview.mWindowLayoutParams.x = preview.mWindowX;
        preview.mWindowLayoutParams.y = preview.mWindowY;
        preview.mWindowManager.updateViewLayout(preview.mScreenshotLayout,
            preview.mWindowLayoutParams);
        setArcViewInvisible();
        ClipData clipData = new ClipData(null, new String[]{ "video/*" }, new ClipData.Item(preview.mUri));

        View shadowView = preview.mScreenshotLayout.findViewById(R.id.screenshot_with_play);
        HnDragShadowBuilder shadowBuilder = new HnDragShadowBuilder(preview.mContext, shadowView,
            1, 0);
        shadowBuilder.setNeedStateIconInInitialApp(false);
        // DRAG_FLAG_GLOBAL lets other windows receive the drop, and DRAG_FLAG_GLOBAL_URI_READ
        // grants them read access to the video URI.
        if (v.startDragAndDrop(clipData, shadowBuilder, null, View.DRAG_FLAG_GLOBAL | View.DRAG_FLAG_GLOBAL_URI_READ)) {
            ScreenRecorderUtil.collapseStatusBar(preview.mContext);
            // A zero-sized window hides the thumbnail during the drag without removing its view.
            preview.mWindowLayoutParams.width = 0;
            preview.mWindowLayoutParams.height = 0;
            preview.mWindowManager.updateViewLayout(preview.mScreenshotLayout,
                preview.mWindowLayoutParams);
            // While dragging, show the drag listener view.
            preview.mDragListenerView.setVisibility(View.VISIBLE);
        } else {
            // cannot do a drag when unable to do a drag for another ongoing operation or
            // some other reasons
            RecorderLog2.error(TAG, "unable to do a drag for another ongoing operation or "
                + "some other reasons");
        }

        // Returns false whether or not the drag started.
        return false;
    }

    private void setArcViewInvisible() {
        preview.mArcView.setVisibility(View.GONE);
        preview.mTipsUp.setVisibility(View.INVISIBLE);
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View v, MotionEvent event) {
        if (event == null) {
            RecorderLog2.error(TAG, "onTouch event is null");
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture clears the axis lock and takes every position field from the
                // down point, so the first move measures from there.
                this.gestureMode = -1;
                downX = event.getRawX();
                downY = event.getRawY();
                currentX = downX;
                lastX = currentX;
                lastY = downY;
                currentY = downY;
                lastDirectionY = downY;
                // The auto-removal stays cancelled while the finger is down; ACTION_CANCEL posts it
                // again after 3000 ms.
                preview.mHandler.removeMessages(SCREENSHOT_REMOVE);
                preview.mIsBackgroundNormal = true;
                break;
            case MotionEvent.ACTION_MOVE:
                updateActionMove(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Re-arms the auto-removal that ACTION_DOWN cancelled, to fire 3000 ms later.
                preview.mHandler.sendEmptyMessageDelayed(SCREENSHOT_REMOVE, 3000L);
                RecorderLog2.info(TAG, "updateViewLayout ACTION_CANCEL");
                break;
            case MotionEvent.ACTION_UP:
                // onTouch returns true only here, when performClick reports the release as
                // handled.
                if (performClick()) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Decides the outcome of a release. A layout that is not attached does nothing and returns
     * true. False comes only from a side exit that finds no window manager.
     */
    private boolean performClick() {
        boolean isHandEvent = true;
        if (preview.mScreenshotLayout.isAttachedToWindow()) {
            // Travel above 3 px on either axis counts as a drag. For example, down at (500, 900)
            // and up at (502, 901) is a click and opens the video.
            if (Math.abs(downY - currentY) > 3
                || Math.abs(downX - currentX) > 3) {
                if (this.gestureMode == GESTURE_HORIZONTAL) {
                    // Leftward release. On the right side, the window gets the left exit style and
                    // its y is reset before removal. On the left side, it is removed at once and
                    // reported as a left slide.
                    if (currentX < downX) {
                        if (preview.mIsOnRightSide) {
                            preview.mWindowLayoutParams.y = preview.mWindowY;
                            preview.mWindowLayoutParams.windowAnimations = R.style.Animation_ScreenShotLongLeft;
                            if (preview.mWindowManager == null) {
                                RecorderLog2.info(TAG, "horizontalAnimation mWindowManager is null");
                                isHandEvent = false;
                            } else {
                                preview.mWindowManager.updateViewLayout(preview.mScreenshotLayout,
                                    preview.mWindowLayoutParams);
                                RecorderLog2.info(TAG, "right removeView");
                                preview.removeScreenView(preview.mScreenshotLayout, SCALE_TYPE_RECOMMEND_USER);
                            }
                        } else {
                            RecorderLog2.info(TAG, "left removeView");
                            ScreenRecordUtil.reportSlideLeft(preview.mContext);
                            preview.removeScreenView(preview.mScreenshotLayout, SCALE_TYPE_RECOMMEND_USER);
                        }
                    } else {
                        // Rightward release mirrors the leftward case. On the left side, the right
                        // exit style is set before removal. On the right side, the thumbnail is
                        // removed and reported with reportSlideLeft.
                        if (!preview.mIsOnRightSide) {
                            preview.mWindowLayoutParams.y = preview.mWindowY;
                            preview.mWindowLayoutParams.windowAnimations = R.style.Animation_ScreenShotLongRight;
                            if (preview.mWindowManager != null) {
                                preview.mWindowManager.updateViewLayout(preview.mScreenshotLayout,
                                    preview.mWindowLayoutParams);
                                RecorderLog2.info(TAG, "right removeView");
                                preview.removeScreenView(preview.mScreenshotLayout, SCALE_TYPE_RECOMMEND_USER);
                            } else {
                                RecorderLog2.info(TAG, "horizontalAnimation mWindowManager is null");
                                isHandEvent = false;
                            }
                        } else {
                            RecorderLog2.info(TAG, "left removeView");
                            ScreenRecordUtil.reportSlideLeft(preview.mContext);
                            preview.removeScreenView(preview.mScreenshotLayout, SCALE_TYPE_RECOMMEND_USER);
                        }
                    }
                } else if (this.gestureMode == GESTURE_VERTICAL) {
                    // For example, with swipeThreshold 105 px, a 400 px upward drag gives -120 <
                    // -105 and shares, while a 300 px drag gives -90 and springs back.
                    if (this.movingUp
                        && 0.3f * (currentY - downY) < -this.swipeThreshold) {
                        ValueAnimator shareAnim = createShareAnimation();

                        if (shareAnim != null) {
                            shareAnim.start();
                        }
                    } else {
                        // Without a share, the window animates from its dragged y back to
                        // mWindowY.
                        preview.mTranslationAnimator = ScreenshotThumbnailAnimation.createTranslationAnimation(preview,
                            preview.mWindowLayoutParams.y, preview.mWindowY);
                        preview.mTranslationAnimator.start();
                    }
                } else {
                    // Reached when the finger moved more than 3 px but no move ever locked an
                    // axis.
                    RecorderLog2.info(TAG, "other situtation");
                }
            } else {
                RecorderLog2.info(TAG, " no move click");
                ScreenshotThumbnailAnimation.openTheVideo(preview);
            }
        }
        return isHandEvent;
    }

    /**
     * Returns null only when the context is null. When the layout animation loads, it already
     * starts on the preview layout here, before the caller starts the value animator.
     */
    private ValueAnimator createShareAnimation() {
        ValueAnimator shareAnim = ValueAnimator.ofFloat(0f, 1.0f);
        shareAnim.setDuration(SHARE_ANIM_DURATION);
        if (preview.mContext == null) {
            RecorderLog2.error(TAG, "createShareAnimation mContext is null");
            return null;
        }
        final int arcColor = preview.mContext.getColor(R.color.arc_view_color);
        shareAnim.addUpdateListener(new ShareAnimationUpdateListener(this, arcColor));
        Animation shareAnimationLayout = AnimationUtils.loadAnimation(preview.mContext,
            R.anim.animator_scale_screenshot_share);
        if (shareAnimationLayout == null) {
            RecorderLog2.error(TAG, "addShareAnimListener shareAnim is null");
            return shareAnim;
        }
        // Keeps the layout in its final scaled state after the animation ends.
        shareAnimationLayout.setFillAfter(true);
        shareAnimationLayout.setAnimationListener(new LayoutAnimationListener(this));
        preview.mPreviewLayout.startAnimation(shareAnimationLayout);
        return shareAnim;
    }

    /**
     * Runs for every move. It updates movingUp, locks the axis if it is still unset, moves the
     * window, and for vertical drags updates the arc and tip.
     */
    private void updateActionMove(MotionEvent event) {
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        float dy = rawY - lastDirectionY;

        // Steps within ±10 px leave movingUp unchanged, so small jitter near release does not undo
        // an upward swipe.
        if (dy > 10) {
            movingUp = false;
        } else if (dy < -10) {
            movingUp = true;
        } else {
            RecorderLog2.debug(TAG, "distance is too short, ignore");
        }

        lastDirectionY = rawY;

        // canFlingVertically is tested first, so vertical wins when both axes qualify. After a
        // mode is set, the other axis is never tried; a locked vertical drag whose fling check
        // fails simply does nothing.
        if (gestureMode == GESTURE_HORIZONTAL
            || !ScreenshotThumbnailAnimation.canFlingVertically(preview, rawX, rawY, lastX, lastY)) {
            if (gestureMode == GESTURE_VERTICAL
                || !ScreenshotThumbnailAnimation.canFlingHorizontally(preview, rawX, rawY, lastX, lastY)) {
                RecorderLog2.info(TAG, "updateActionMove do nothing");
            } else {
                gestureMode = GESTURE_HORIZONTAL;
                // For example, a 50 px step moves the window 15 px; the compound assignment
                // truncates the result to an int.
                preview.mWindowLayoutParams.x += 0.3f * (rawX - lastX);
                preview.mWindowManager.updateViewLayout(preview.mScreenshotLayout,
                    preview.mWindowLayoutParams);
            }
        } else {
            gestureMode = GESTURE_VERTICAL;

            // Apply a drag force by limiting the offset the window can move vertically.
            preview.mWindowLayoutParams.y += (int) (0.3f * (rawY - lastY));
            // currentY still holds the position of the previous move event here.
            if (currentY - downY < -clickDistance) {
                // mLerpAlpha is 0.3 of the upward travel divided by swipeThreshold. With
                // swipeThreshold 105 px, it reaches 1 at 350 px.
                preview.mArcView.setArcHeight(preview.mBitmapHeight);
                preview.mArcView.setVisibility(View.VISIBLE);
                preview.mLerpAlpha = Math.abs(currentY - downY) * 0.3f
                    / swipeThreshold;
                // At full progress, the background changes to the arc colour only while it is
                // still normal, and the tip switches to the share colour at full alpha.
                if (preview.mLerpAlpha >= 1.0f) {
                    ScreenshotThumbnailAnimation.setArcColorShown(preview);
                    if (preview.mIsBackgroundNormal) {
                        ScreenshotThumbnailAnimation.animateScreenshotBackgroundColor(preview, preview.mDefaultBackgroundColor,
                            preview.mArcViewColor);
                    }
                    preview.mIsBackgroundNormal = false;
                    preview.mTipsUp.setTextColor(preview.mContext
                        .getColor(R.color.text_up_color));
                    preview.mTipsUp.setText(
                        preview.mContext.getResources().getString(R.string.global_videorecord_share));
                    preview.mArcView.animateArc(preview.mLerpAlpha);
                    preview.mTipsUp.setAlpha(1.0f);
                } else {
                    // Below full progress, the background changes back if the arc colour was
                    // shown. The tip alpha is mLerpAlpha plus 0.8; for example, 0.1 gives 0.9.
                    preview.mIsBackgroundNormal = true;
                    if (preview.mIsArcColorShown) {
                        ScreenshotThumbnailAnimation.animateScreenshotBackgroundColor(preview, preview.mArcViewColor,
                            preview.mDefaultBackgroundColor);
                    }

                    preview.mTipsUp.setText(
                        preview.mContext.getResources().getString(R.string.global_videorecord_share));
                    preview.mTipsUp.setVisibility(View.VISIBLE);
                    preview.mTipsUp.setTextColor(
                        preview.mContext.getColor(R.color.arc_view_color_normal));
                    preview.mArcView.animateArc(preview.mLerpAlpha);
                    preview.mTipsUp.setAlpha(preview.mLerpAlpha + 0.8f);
                }
            } else {
                // Within clickDistance of the start, the arc is hidden and the tip text is
                // cleared.
                preview.mArcView.setVisibility(View.GONE);
                preview.mTipsUp.setText("");
            }

            preview.mWindowManager.updateViewLayout(preview.mScreenshotLayout,
                preview.mWindowLayoutParams);
        }

        // Updated even for ignored moves, so the next step is measured from this event.
        lastX = rawX;
        lastY = rawY;
        currentX = rawX;
        currentY = rawY;
    }
}
