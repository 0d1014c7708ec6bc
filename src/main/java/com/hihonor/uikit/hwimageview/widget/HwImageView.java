/*
 * Extends the AppCompat image view with three optional behaviours read from the HwImageViewZoom
 * attributes: a layered hover and pressed background, clipping to the original background's
 * outline, and a zoom mode. Any non-zero zoom mode adds a scroll listener while attached that
 * invalidates the view. Mode 1 also creates a shape renderer, which is given the view's window
 * position and the screen size on each draw. Scale events arrive through a TouchScaleListener,
 * which calls handleScaleEvent to step the view's own scale and translation. That listener is set
 * on the gesture handler at attach time only if the handler already has a registered event. The
 * fields scale, boundScale, offsetX, offsetY and anchorSet carry zoom state from one scale event
 * to the next.
 */
package com.hihonor.uikit.hwimageview.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.media.session.WidgetUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.ViewTreeObserver;
import android.widget.RemoteViews;

import androidx.appcompat.widget.AppCompatImageView;

import com.hihonor.screenrecorder.R;
import com.hihonor.uikit.hwimageview.widget.drawable.HwAnimatedGradientDrawable;

import gesture.GestureHandler;
import gesture.ScaleListener;
import shape.ShapeRenderer;

/**
 * ImageView组件,同时支持按压背景和样式设置.
 */
@RemoteViews.RemoteView
public class HwImageView extends AppCompatImageView implements ViewTreeObserver.OnScrollChangedListener {
    /**
     * Hover corner radius and pointer icon size in dp; multiplied by display density to get
     * pixels.
     */
    private static final float HOVER_RADIUS_DP = 4.0F;

    /**
     * Tolerance used by isNearlyEqual for every float comparison in this class.
     */
    private static final float DELTA = 1.0E-6F;

    /**
     * A zoom-in step that would pass this limit is dropped, so from 1.0 the largest reachable
     * scale is 1.1 to the tenth power, about 2.594.
     */
    private static final float MAX_SCALE_VALUE = 2.6F;

    private static final float NORMAL_SCALE = 1.1F;

    /**
     * Zoom-out removes this fraction of the current scale, so 1.21 becomes 1.089; it is not the
     * inverse of the 1.1 zoom-in step.
     */
    private static final float ZOOM_OUT_STEP = 0.1F;

    /**
     * Lowest allowed scale and the starting edge bound; any scale at or below it snaps back to 1
     * with no translation.
     */
    private static final float MAX_OUT_OF_SCALE = 1.0F;

    private static final float UNIT_SCALE = 1.0F;

    private static final int SCREEN_SIZE_ARRAY_LENGTH = 2;

    private static final int SCREEN_SIZE_WIDTH_INDEX = 0;

    private static final int SCREEN_SIZE_HEIGHT_INDEX = 1;

    /**
     * Length of the value array of a 3x3 android.graphics.Matrix.
     */
    private static final int MATRIX_SIZE = 9;

    /**
     * Created once in initFromAttributes and handed to the gesture handler on attach.
     */
    private ScaleListener gestureListener;

    /**
     * Reused buffer that getLocationInWindow fills on each zoom mode 1 draw.
     */
    private int[] locationInWindow = new int[SCREEN_SIZE_ARRAY_LENGTH];

    /**
     * Screen width and height in pixels, captured once during construction.
     */
    private int[] screenSize = new int[SCREEN_SIZE_ARRAY_LENGTH];

    private ShapeRenderer shapeRenderer;

    private GestureHandler gestureHandler;

    /**
     * 0 turns off zoom drawing and scroll tracking; 1 also creates the shape renderer; other
     * non-zero values only register the scroll listener.
     */
    private int zoomMode = 0;

    /**
     * Keeps the scroll listener from being added or removed twice.
     */
    private boolean scrollListenerAttached = false;

    private Context context;

    /**
     * Non-null only when hover is enabled; setBackground and getBackground then go through this
     * wrapper instead of the plain background.
     */
    private LayerDrawable layerDrawable = null;

    /**
     * Read from hwImageHoverEnabled; it controls both the layered background and the custom
     * pointer icon.
     */
    private boolean pointerIconEnabled;

    /**
     * Current zoom factor; the clamp and the dropped steps in handleScaleEvent keep it between 1
     * and 2.6.
     */
    private float scale = 1.0f;

    /**
     * Scale at which a view edge first meets its original place during the current zoom, or 1 when
     * no edge is reached.
     */
    private float boundScale = 1.0f;

    /**
     * The anchor is in view coordinates; while anchorSet is true the view is scaled about it using
     * translation (1 - scale) * offset.
     */
    private float offsetX;

    private float offsetY;

    /**
     * Set once an edge anchor has been computed and kept across calls until a zoom step finds no
     * edge bound.
     */
    private boolean anchorSet = false;

    /**
     * HwImageView构造方法
     *
     * @param context 上下文
     * @param attrs   自定义属性集
     */
    public HwImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        this.gestureHandler = null;
        // Field initializers have run by now, so screenSize already exists, and the inflated
        // background can be read.
        initFromAttributes(context, attrs);
    }

    /**
     * Same setup as the two-argument constructor, with the default style attribute passed on to
     * super.
     */
    public HwImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        this.gestureHandler = null;
        initFromAttributes(context, attrs);
    }

    /**
     * Stacks the caller's drawable at the bottom, then the fade layer, then the pressed-state
     * layer on top. HOVER_RADIUS_DP times density turns 4dp into pixels, e.g. 12px at density 3.
     */
    private LayerDrawable wrapBackground(Drawable root) {
        HwAnimatedGradientDrawable fadeDrawable = new HwAnimatedGradientDrawable(getContext());
        StateListDrawable statePressedDrawable = WidgetUtils.createHoverDrawable(super.getContext(),
                HOVER_RADIUS_DP * getContext().getResources().getDisplayMetrics().density, 0x07000000);
        LayerDrawable newLayerDrawable;
        // Without a caller drawable the wrapper has only two layers; getBackground relies on this
        // count to report null.
        if (root == null) {
            newLayerDrawable = new LayerDrawable(new Drawable[]{fadeDrawable, statePressedDrawable});
        } else {
            newLayerDrawable = new LayerDrawable(new Drawable[]{
                    root,
                    fadeDrawable,
                    statePressedDrawable
            });
        }
        return newLayerDrawable;
    }

    /**
     * Translations passed here assume a pivot of (0, 0), which handleScaleEvent sets before
     * calling.
     */
    private void applyTransform(float scale, float translateX, float translateY) {
        setScaleX(scale);
        setScaleY(scale);
        setTranslationX(translateX);
        setTranslationY(translateY);
    }

    /**
     * Steps the zoom for one event. It reads the current view matrix, then computes the
     * translation that keeps the content point under the event in place. It then tests whether
     * that translation would pull the left, top, right or bottom edge inward past its original
     * place. The edge with the largest meeting scale wins and the zoom is pinned at that edge; if
     * no edge is hit, the free translation is applied.
     */
    static void handleScaleEvent(HwImageView imageView, boolean needIn, MotionEvent event) {
        float maxBoundScale = MAX_OUT_OF_SCALE;
        int scaleFlag = 0;
        float newScale;
        if (needIn) {
            // Example: scale 2.5 gives 2.75, above 2.6, so the event is ignored and no state
            // changes.
            newScale = imageView.scale * NORMAL_SCALE;
            if (newScale > MAX_SCALE_VALUE) {
                return;
            }
        } else {
            newScale = imageView.scale - ZOOM_OUT_STEP * imageView.scale;
        }
        imageView.scale = newScale;
        // The matrix is read before the pivot reset and still holds the old scale and translation;
        // every formula below compares against these old values.
        Matrix matrix = imageView.getMatrix();
        float[] matrixValues = new float[MATRIX_SIZE];
        matrix.getValues(matrixValues);
        // With pivot 0 the transform is simply x' = translation + scale * x, which all translation
        // formulas below assume.
        imageView.setPivotX(0.0f);
        imageView.setPivotY(0.0f);
        // Example: zooming out from 1.1 gives 0.99, which snaps to 1 and clears the translation.
        if (imageView.scale < MAX_OUT_OF_SCALE || isNearlyEqual(imageView.scale, MAX_OUT_OF_SCALE)) {
            imageView.scale = MAX_OUT_OF_SCALE;
            imageView.applyTransform(MAX_OUT_OF_SCALE, 0.0f, 0.0f);
            imageView.offsetX = 0.0f;
            imageView.offsetY = 0.0f;
            return;
        }
        // Solves old tx + old sx * x = new tx + scale * x for new tx; for example old scale 1, tx
        // 0, new scale 1.1 and touch x 100 give -10.
        float translateX = matrixValues[Matrix.MTRANS_X]
                - (imageView.scale - matrixValues[Matrix.MSCALE_X]) * event.getX();
        float translateY = matrixValues[Matrix.MTRANS_Y]
                - (imageView.scale - matrixValues[Matrix.MSCALE_Y]) * event.getY();
        int imageViewWidth = imageView.getWidth();
        int imageViewHeight = imageView.getHeight();
        // 找出缩放时最先触及的边界(左、上、右、下)及其对应的缩放比例
        if ((translateX > 0.0f || isNearlyEqual(translateX, 0.0f)) && event.getX() > 0.0f
                && matrixValues[Matrix.MTRANS_X] / event.getX()
                + matrixValues[Matrix.MSCALE_X] > maxBoundScale) {
            // Left edge: translateX >= 0 would open a gap at the left, and tx / x + sx is the
            // scale at which the new translation is exactly 0.
            maxBoundScale = matrixValues[Matrix.MTRANS_X] / event.getX()
                    + matrixValues[Matrix.MSCALE_X];
            scaleFlag = 1;
        }
        // Top edge gets the same test on y; it replaces the left result only if its meeting scale
        // is strictly larger.
        if ((translateY > 0.0f || isNearlyEqual(translateY, 0.0f)) && event.getY() > 0.0f
                && matrixValues[Matrix.MTRANS_Y] / event.getY()
                + matrixValues[Matrix.MSCALE_Y] > maxBoundScale) {
            maxBoundScale = matrixValues[Matrix.MTRANS_Y] / event.getY()
                    + matrixValues[Matrix.MSCALE_Y];
            scaleFlag = 2;
        }
        // The scaled right edge sits at translateX + scale * width, so offsetWidth <= 0 means it
        // would fall inside the original right edge.
        float offsetWidth = translateX
                + (imageView.scale - MAX_OUT_OF_SCALE) * imageView.getWidth();
        if ((offsetWidth < 0.0f || isNearlyEqual(offsetWidth, 0.0f)) && event.getX() < imageViewWidth) {
            // Scale at which the right edge lands exactly on width, solved from tx + sx * x - s *
            // x + s * w = w; the x < width test keeps the divisor non-zero.
            float rightBoundScale = (event.getX() * matrixValues[Matrix.MSCALE_X]
                    + (matrixValues[Matrix.MTRANS_X] - imageViewWidth))
                    / (event.getX() - imageViewWidth);
            if (rightBoundScale > maxBoundScale) {
                maxBoundScale = rightBoundScale;
                scaleFlag = 3;
            }
        }
        // Bottom edge uses the right-edge logic on y and height.
        float offsetHeight = translateY
                + (imageView.scale - MAX_OUT_OF_SCALE) * imageView.getHeight();
        if ((offsetHeight < 0.0f || isNearlyEqual(offsetHeight, 0.0f)) && event.getY() < imageViewHeight) {
            float bottomBoundScale = (event.getY() * matrixValues[Matrix.MSCALE_Y]
                    + (matrixValues[Matrix.MTRANS_Y] - imageViewHeight))
                    / (event.getY() - imageViewHeight);
            if (bottomBoundScale > maxBoundScale) {
                maxBoundScale = bottomBoundScale;
                scaleFlag = 4;
            }
        }
        imageView.boundScale = maxBoundScale;
        // Flags 1 to 4 mean the left, top, right or bottom edge won.
        if (scaleFlag == 1) {
            imageView.applyEdgeTranslate(matrixValues, event, true);
        } else if (scaleFlag == 2) {
            imageView.applyEdgeTranslate(matrixValues, event, false);
        } else if (scaleFlag == 3) {
            imageView.applyBoundedPivot(matrixValues, event, imageViewWidth, true);
        } else if (scaleFlag == 4) {
            imageView.applyBoundedPivot(matrixValues, event, imageViewHeight, false);
        } else {
            // No edge is reached, so the bound and anchor are reset and the next edge hit computes
            // a fresh anchor.
            imageView.boundScale = MAX_OUT_OF_SCALE;
            imageView.anchorSet = false;
            imageView.applyTransform(imageView.scale, translateX, translateY);
        }
    }

    /**
     * Pins the right edge when isHorizontal, else the bottom edge. On the first call the anchor on
     * that axis becomes the view size, and the other axis anchor is derived from the translation
     * at boundScale. Every call then scales about the anchor; for example width 200 and scale 1.2
     * give translateX -40, which keeps the right edge at 200.
     */
    private void applyBoundedPivot(
            float[] matrixValues, MotionEvent event, int imageViewSize, boolean isHorizontal) {
        if (isHorizontal) {
            if (!anchorSet) {
                float translateY = matrixValues[Matrix.MTRANS_Y]
                        - (boundScale - matrixValues[Matrix.MSCALE_Y]) * event.getY();
                offsetX = imageViewSize;
                if (boundScale > UNIT_SCALE) {
                    // From translate = (1 - s) * offset the anchor is translate / (1 - s); for
                    // example translateY -20 at boundScale 1.2 gives offsetY 100.
                    offsetY = translateY / (UNIT_SCALE - boundScale);
                } else if (matrixValues[Matrix.MSCALE_Y] > UNIT_SCALE) {
                    // Falls back to the old matrix scale when boundScale is not above 1, which
                    // still keeps the divisor non-zero.
                    offsetY = matrixValues[Matrix.MTRANS_Y] / (UNIT_SCALE - matrixValues[Matrix.MSCALE_Y]);
                } else {
                    // With no scale above 1 to divide by, the anchor sits at the far edge.
                    offsetY = getHeight();
                }
                float translateX = matrixValues[Matrix.MTRANS_X]
                        - (boundScale - matrixValues[Matrix.MSCALE_X]) * event.getX();
                // Sets the boundScale transform; the applyTransform at the end of this call
                // overrides it.
                applyTransform(boundScale, translateX, translateY);
                anchorSet = true;
            }
        } else {
            if (!anchorSet) {
                float translateX = matrixValues[Matrix.MTRANS_X]
                        - (boundScale - matrixValues[Matrix.MSCALE_X]) * event.getX();
                if (boundScale > UNIT_SCALE) {
                    offsetX = translateX / (UNIT_SCALE - boundScale);
                } else if (matrixValues[Matrix.MSCALE_X] > UNIT_SCALE) {
                    offsetX = matrixValues[Matrix.MTRANS_X] / (UNIT_SCALE - matrixValues[Matrix.MSCALE_X]);
                } else {
                    offsetX = getWidth();
                }
                offsetY = imageViewSize;
                float translateY = matrixValues[Matrix.MTRANS_Y]
                        - (boundScale - matrixValues[Matrix.MSCALE_Y]) * event.getY();
                applyTransform(boundScale, translateX, translateY);
                anchorSet = true;
            }
        }
        // Runs on every call, whether the anchor is new or not, so later steps scale about the
        // same anchor.
        applyTransform(scale, offsetX * (MAX_OUT_OF_SCALE - scale)
                , offsetY * (MAX_OUT_OF_SCALE - scale));
    }

    /**
     * Pins the left edge when isHorizontal, else the top edge, at 0. The anchor logic matches
     * applyBoundedPivot, but the pinned axis anchor is 0, so that axis gets no translation at any
     * scale.
     */
    private void applyEdgeTranslate(
            float[] matrixValues, MotionEvent event, boolean isHorizontal) {
        if (isHorizontal) {
            if (!anchorSet) {
                float translateY = matrixValues[Matrix.MTRANS_Y]
                        - (boundScale - matrixValues[Matrix.MSCALE_Y]) * event.getY();
                offsetX = 0.0f;
                if (boundScale > UNIT_SCALE) {
                    offsetY = translateY / (UNIT_SCALE - boundScale);
                } else if (matrixValues[Matrix.MSCALE_Y] > UNIT_SCALE) {
                    offsetY = matrixValues[Matrix.MTRANS_Y] / (UNIT_SCALE - matrixValues[Matrix.MSCALE_Y]);
                } else {
                    offsetY = 0.0f;
                }
                applyTransform(boundScale, 0.0f, translateY);
                anchorSet = true;
            }
            // Only y moves; x translation stays 0, so the left edge holds its place.
            applyTransform(scale, 0.0f, (MAX_OUT_OF_SCALE - scale) * offsetY);
        } else {
            if (!anchorSet) {
                float translateX = matrixValues[Matrix.MTRANS_X]
                        - (boundScale - matrixValues[Matrix.MSCALE_X]) * event.getX();
                if (boundScale > UNIT_SCALE) {
                    offsetX = translateX / (UNIT_SCALE - boundScale);
                } else if (matrixValues[Matrix.MSCALE_X] > UNIT_SCALE) {
                    offsetX = matrixValues[Matrix.MTRANS_X] / (UNIT_SCALE - matrixValues[Matrix.MSCALE_X]);
                } else {
                    offsetX = 0.0f;
                }
                offsetY = 0.0f;
                applyTransform(boundScale, translateX, 0.0f);
                anchorSet = true;
            }
            // Only x moves; y translation stays 0, so the top edge holds its place.
            applyTransform(scale, (MAX_OUT_OF_SCALE - scale) * offsetX, 0.0f);
        }
    }

    /**
     * Absolute difference below 1e-6; used for the scale clamp, the edge tests and to ignore zero
     * scale factors.
     */
    static boolean isNearlyEqual(float a, float b) {
        return Math.abs(a - b) < DELTA;
    }

    @Override
    public final void setBackground(Drawable background) {
        // Until initFromAttributes has wrapped a background, layerDrawable is null and the plain
        // path is used; after that each new background gets fresh fade and pressed layers, with
        // the caller's drawable at layer 0.
        if (this.layerDrawable == null) {
            super.setBackground(background);
        } else {
            this.layerDrawable = wrapBackground(background);
            super.setBackground(this.layerDrawable);
        }
    }

    @Override
    public final Drawable getBackground() {
        // Hides the wrapper: a two-layer wrapper had no caller drawable, so null is returned;
        // otherwise layer 0 is the caller's drawable.
        LayerDrawable layer = this.layerDrawable;
        if (layer == null) {
            return super.getBackground();
        } else if (layer.getNumberOfLayers() == 2) {
            return null;
        } else {
            return layer.getDrawable(0);
        }
    }

    /**
     * Order matters here: the original background is read before it is wrapped, and both the
     * wrapper and the outline provider use that unwrapped drawable.
     */
    private void initFromAttributes(Context context, AttributeSet attrs) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // An Activity context gives real display metrics from its window manager; other contexts
        // fall back to the resource metrics.
        if (context instanceof Activity) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        } else {
            displayMetrics = getResources().getDisplayMetrics();
        }
        // 索引0是屏幕宽索引
        screenSize[SCREEN_SIZE_WIDTH_INDEX] = displayMetrics.widthPixels;

        // 索引1是屏幕高索引
        screenSize[SCREEN_SIZE_HEIGHT_INDEX] = displayMetrics.heightPixels;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HwImageViewZoom);
        boolean withClip = typedArray.getBoolean(R.styleable.HwImageViewZoom_hwImageOutlineClip, false);
        setClipToOutline(withClip);
        Drawable originalBackground = getBackground();
        pointerIconEnabled = typedArray.getBoolean(R.styleable.HwImageViewZoom_hwImageHoverEnabled, false);
        if (pointerIconEnabled) {
            this.layerDrawable = wrapBackground(originalBackground);
            super.setBackground(this.layerDrawable);
        }
        if (withClip && originalBackground != null) {
            // The outline comes from the unwrapped background, so clipping follows its shape
            // rather than the layered wrapper.
            setOutlineProvider(new DrawableOutlineProvider(originalBackground));
        }
        zoomMode = typedArray.getInteger(R.styleable.HwImageViewZoom_hwImageZoomMode, 0);
        if (shapeRenderer != null) {
            shapeRenderer = null;
        }
        // Only mode 1 gets a renderer; any other non-zero mode leaves it null, so onDraw draws
        // just the image.
        if (zoomMode != 0) {
            if (zoomMode == 1) {
                shapeRenderer = new ShapeRenderer();
            }
        }
        typedArray.recycle();
        this.context = context;
        // createGestureHandler runs during construction, so an override runs before subclass
        // fields are initialised.
        gestureHandler = createGestureHandler();
        gestureListener = new TouchScaleListener(this);
    }

    /**
     * Hook for subclasses to supply their own handler; it is called once from initFromAttributes.
     */
    protected GestureHandler createGestureHandler() {
        return new GestureHandler();
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The scroll listener is registered only for non-zero zoom modes; the flag keeps it from
        // being added twice across repeated attaches.
        if (zoomMode == 0) {
            if (scrollListenerAttached) {
                getViewTreeObserver().removeOnScrollChangedListener(this);
                scrollListenerAttached = false;
            }
        } else {
            if (!scrollListenerAttached) {
                getViewTreeObserver().addOnScrollChangedListener(this);
                scrollListenerAttached = true;
            }
        }

        boolean isGestureEventRegistered = gestureHandler != null && gestureHandler.getRegisteredEvent() != null;
        if (gestureHandler != null) {
            // 仅在手势处理器已有事件时设置缩放监听,否则清除监听
            gestureHandler.setScaleListener(isGestureEventRegistered ? gestureListener : null);
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        // Removes the listener before super.onDetachedFromWindow runs, while the view is still
        // attached.
        if (scrollListenerAttached) {
            getViewTreeObserver().removeOnScrollChangedListener(this);
            scrollListenerAttached = false;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        // Zoom mode 0, or a view with no image, falls straight to normal drawing.
        if (zoomMode == 0 || getDrawable() == null) {
            super.onDraw(canvas);
            return;
        }
        if (zoomMode == 1) {
            if (shapeRenderer != null) {
                // The window position is refreshed on every draw; onScrollChanged invalidates the
                // view, so the position stays current while scrolling.
                getLocationInWindow(locationInWindow);
                // The renderer runs before super.onDraw, so the image is drawn after it.
                shapeRenderer.draw(this, canvas, locationInWindow, screenSize);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public final boolean onGenericMotionEvent(MotionEvent event) {
        // The gesture handler gets the event first; unhandled events go to the default handling.
        if (gestureHandler != null && gestureHandler.handleMotionEvent(event)) {
            return true;
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final PointerIcon onResolvePointerIcon(MotionEvent event, int pointerIndex) {
        // A custom hover pointer is built only when no pointer icon was set, the view is clickable
        // and enabled, and hover is on; its size is 4dp cast to int, e.g. 11 at density 2.75.
        boolean enabled = getPointerIcon() == null && isClickable() && isEnabled()
                && pointerIconEnabled;
        if (enabled) {
            return WidgetUtils.createPointerIcon(
                    this,
                    (int) (HOVER_RADIUS_DP * getContext().getResources().getDisplayMetrics().density),
                    (int) (HOVER_RADIUS_DP * getContext().getResources().getDisplayMetrics().density),
                    WidgetUtils.getHoverColor(context),
                    WidgetUtils.getHoverPointerBorderColor(context));
        } else {
            return super.onResolvePointerIcon(event, pointerIndex);
        }
    }

    @Override
    public final void onScrollChanged() {
        // Zoom mode 0 ignores scrolling; otherwise a redraw lets the renderer use the new window
        // position.
        if (zoomMode == 0) {
            return;
        }
        invalidate();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
