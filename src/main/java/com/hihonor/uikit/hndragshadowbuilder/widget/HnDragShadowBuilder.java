package com.hihonor.uikit.hndragshadowbuilder.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.provider.Settings;
import android.support.v4.media.session.WidgetUtils;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.hihonor.uikit.hndragshadowbuilder.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Optional;
import java.util.Random;

import app.log.HnLogger;

/**
 * Data drag shadow setting utility class
 *
 */
public class HnDragShadowBuilder extends View.DragShadowBuilder {
    /**
     * Show the magic shadow effect of thumbnails
     */
    public static final int SHADOW_TYPE_THUMBNAIL = 0;
    /**
     * Show the magic shadow effect of picture
     */
    public static final int SHADOW_TYPE_PICTURE = 1;
    /**
     * Show the magic shadow effect of list
     */
    public static final int SHADOW_TYPE_LIST = 2;
    /**
     * Show the magic shadow effect of overheight
     */
    public static final int SHADOW_TYPE_OVERHEIGHT = 3;
    /**
     * Show the magic shadow effect of overwidth
     */
    public static final int SHADOW_TYPE_OVERWIDTH = 4;
    /**
     * Show the magic shadow effect of magictext
     */
    public static final int SHADOW_TYPE_MAGICTEXT = 5;
    /**
     * Show the magic shadow effect with position
     */
    public static final int SHADOW_TYPE_WITH_POSITION = 6;

    private static final float DEFAULT_SCALE = 1.1f;

    private static final float DEFAULT_WIDTH_SCALE = 0.8f;

    private static final float DEFAULT_HEIGHT_SCALE = 0.25f;

    private static final float DEFAULT_SIZE_SCALE = 0.15f;

    private static final float LIST_SCALE = 0.45f;

    private static final int MAX_ALPHA = 255;

    private static final int DEFAULT_ALPHA = 242;

    private static final int SELECT_COUNT_THREE = 3;

    private static final String SINGLE_HAND_MODE = "single_hand_mode";

    private static final float MIDDLE_SCALE = 1.65f;

    private static final float TWO_THIRDS_SHADOW_SCALE = 0.85f;

    private static final float THREE_FORTHS_SCALE = 0.75f;

    private static final int POSITIVE_SIX = 6;

    private static final int NEGATIVE_FOUR = -4;

    private static final int NEGATIVE_SIX = -6;

    private static final int TWO = 2;

    private static final int JITTER_RANGE = 8;

    private static final float ROUND_RADIO_POINT_FIVE = 0.5f;

    private static final float TEN_DIP = 10f;

    private static final float THIRTY_DIP = 30f;

    private static final float SIXTY_DIP = 60f;

    private static final float FIVE_DIP = 5f;

    private static final float TWELVE_DIP = 12f;

    private static final float SEVENTY_DIP = 70f;

    private static final float THREE_DIP = 3f;

    private static final int NO_MATCH_OFFSET = -100;


    private static final String TAG = "HnDragShadowBuilder";

    /**
     * Context variable for reference
     */
    private WeakReference<Context> mContextWeakReference;

    /**
     * The width of the dragged view
     */
    private int mViewWidth;

    /**
     * The height of the dragged view
     */
    private int mViewHeight;

    /**
     * The type of the shadow
     */
    private int mShadowType;

    /**
     * The screen width
     */
    private int mScreenWidth;

    /**
     * The screen height
     */
    private int mScreenHeight;

    /**
     * The bitmap will be drawn
     */
    private Bitmap mMainBitmap;

    /**
     * Array of layer bitmaps
     */
    private final Bitmap[] mLayerBitmaps = new Bitmap[SELECT_COUNT_THREE];
    /**
     * Array of the sizes of the layer bitmaps
     */
    private final int[][] mLayerSizes = new int[SELECT_COUNT_THREE][2];
    /**
     * Array of the positions of the layer bitmaps relative to the first-layer bitmaps
     */
    private final int[][] mLayerOffsets = new int[][]{
        {0, 0}, {-1, -1}, {-1, -1}
    };
    /**
     * Array of the positional rectangles of the layer bitmaps
     */
    private final Rect[] mLayerRects = new Rect[]{
        new Rect(), null, null
    };
    /**
     * The largest rectangle containing all layer rectangles
     */
    private final Rect mUnionRect = new Rect();
    /**
     * Array of rotation parameters, offsets for the layer bitmaps
     */
    private final LayerParams[] mLayerParams = new LayerParams[]{
        new LayerParams(), null, null
    };
    /**
     * The factor used to define the interpolant for scaling
     */
    private final float[] mLayerScales = new float[]{
        1f, 1f, 1f
    };
    /**
     * The factor used to define the interpolant for transparency
     */
    private final float[] mLayerAlphas = new float[]{
        1f, 1f, 1f
    };
    private final Matrix mLayerMatrix = new Matrix();
    private Paint mLayerPaint;
    private final Random mRandom = new Random();
    /**
     * The scale of the shadow
     */
    private float mScale = DEFAULT_SCALE;
    private float mWindowScale = 1f;
    /**
     * The corner radius of the magic shadow
     */
    private float mRadius;
    /**
     * The padding of the X axis
     */
    private int mPaddingX;
    /**
     * The padding of the Y axis
     */
    private int mPaddingY;
    /**
     * The shadow of the inner shadow range
     */
    private int mBlurInner;
    /**
     * The shadow of the medium shadow range
     */
    private int mBlurMiddle;
    /**
     * The shadow of the outline shadow range
     */
    private int mBlurOutline;
    /**
     * The second bitmap will be drawn
     */
    private Bitmap mImageDrawedSecond;
    /**
     * The third bitmap will be drawn
     */
    private Bitmap mImageDrawedThird;
    /**
     * Draw ROUND_RECT
     */
    private Paint mRoundPaint;
    /**
     * The shadow of the shadow range
     */
    private Paint mMaskPaint;
    /**
     * The paint used to draw the shadow
     */
    private Paint mBlurPaint = new Paint();
    /**
     * The shadow of the shadow mask range
     */
    private Paint mBlurMaskPaint = new Paint();
    /**
     * The cached shadow bitmap of a single selection
     */
    private Bitmap mTypeBitmapImage = null;
    /**
     * The type bitmap paint
     */
    private Paint mTypeBitmapPaint;
    /**
     * The matrix paint
     */
    private final Matrix mTypeMatrix = new Matrix();
    /**
     * The flag of whether is multiple select.
     */
    private boolean mIsMultiSelect = false;
    /**
     * The count of the selection
     */
    private int mSelectCount = 0;
    /**
     * The number of layers to draw, at most three
     */
    private int mLayerCount = 0;
    /**
     * The bitmap alpha of the selection
     */
    private int mBitmapAlpha = DEFAULT_ALPHA;
    /**
     * The bitmap alpha of the second view of the selection
     */
    private int mImageSecondAlpha = DEFAULT_ALPHA;
    /**
     * The bitmap alpha of the third view of the selection
     */
    private int mImageThirdAlpha = DEFAULT_ALPHA;
    /**
     * The color of drand drop shadow
     */
    private int mDragDropShadowColor = -1;
    /**
     * The flag of whether shadow recycled
     */
    private boolean mIsRecycled = false;
    /**
     * The size of the last scaled bitmap
     */
    private int mScaledWidth = -1;
    private int mScaledHeight = -1;

    /**
     * The view is drawn at its measured size; a zero measured size fails and null is returned.
     */
    private Bitmap createBitmapFromView(View shadowView) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(shadowView.getMeasuredWidth(),
                    shadowView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            shadowView.draw(canvas);
        } catch (IllegalArgumentException e) {
            HnLogger.error(TAG, "Create bitmap failed when get bitmap from view", null);
        }
        return bitmap;
    }

    /**
     * Only picture, magic-text, over-height and over-width types are downsized, and they are
     * exactly the types for which computeScale loads the screen size. If a bitmap is bigger in
     * area than the screen, each side is multiplied by screenArea/bitmapArea. For example, a
     * 1080x2400 screen (2,592,000 px) and a 2000x2000 bitmap (4,000,000 px) give a ratio of 0.648,
     * a 1296x1296 copy. The passed bitmap is then recycled, so callers must not reuse it.
     */
    private Optional<Bitmap> scaleAndCropBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            HnLogger.error(TAG, "bitmap is null or recycled", null);
            return Optional.empty();
        }
        Matrix matrix = new Matrix();
        matrix.setScale(1.0f, 1.0f);
        int scaledBitmapWidth = bitmap.getWidth();
        int scaledBitmapHeight = bitmap.getHeight();

        boolean multiWindow = mShadowType == SHADOW_TYPE_OVERHEIGHT
                || mShadowType == SHADOW_TYPE_OVERWIDTH;
        if (multiWindow || mShadowType == SHADOW_TYPE_PICTURE
                || mShadowType == SHADOW_TYPE_MAGICTEXT) {
            int screenSize = mScreenWidth * mScreenHeight;
            int bitmapSize = scaledBitmapWidth * scaledBitmapHeight;
            if (bitmapSize > screenSize) {
                float ratio = screenSize * 1.0f / bitmapSize;
                Matrix downscaleMatrix = new Matrix();
                downscaleMatrix.setScale(ratio, ratio);
                Bitmap tmpBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), downscaleMatrix, true);
                if (tmpBitmap != null) {
                    // If bitmap is initialized successfully.
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    scaledBitmapWidth = tmpBitmap.getWidth();
                    scaledBitmapHeight = tmpBitmap.getHeight();
                    bitmap = tmpBitmap;
                    initBitmapSize(scaledBitmapWidth, scaledBitmapHeight);
                }
            }
        }
        int resultBitmapWidth = scaledBitmapWidth;
        int resultBitmapHeight = scaledBitmapHeight;
        // Over-height content keeps its top rows only, enough that the scaled height fits
        // mMaxHeight. For example, with mMaxHeight 600, mScale 1.2 and an 800px tall bitmap, 960 >
        // 600, so it is cut to 500 rows.
        if (mShadowType == SHADOW_TYPE_OVERHEIGHT) {
            if (scaledBitmapHeight * mScale > mMaxHeight) {
                resultBitmapHeight = (int) (mMaxHeight / mScale);
                resultBitmapHeight = resultBitmapHeight < scaledBitmapHeight ? resultBitmapHeight
                        : scaledBitmapHeight;
            }
        } else if (mShadowType == SHADOW_TYPE_OVERWIDTH) {
            if (scaledBitmapWidth * mScale > mMaxWidth) {
                resultBitmapWidth = (int) (mMaxWidth / mScale);
                resultBitmapWidth = resultBitmapWidth < scaledBitmapWidth ? resultBitmapWidth
                        : scaledBitmapWidth;
            }
        }
        // mScaledWidth and mScaledHeight keep the size of the most recently processed bitmap.
        mScaledWidth = resultBitmapWidth;
        mScaledHeight = resultBitmapHeight;
        Bitmap resultBitmap;
        // A hardware bitmap is copied through a Picture recording into a software ARGB_8888
        // bitmap. The crop comes from the recording bounds.
        if (bitmap.getConfig() == Bitmap.Config.HARDWARE) {
            Picture picture = new Picture();
            Canvas pictureCanvas = picture.beginRecording(
                    resultBitmapWidth, resultBitmapHeight);
            pictureCanvas.drawBitmap(bitmap, 0, 0, null);
            picture.endRecording();
            resultBitmap = Bitmap.createBitmap(picture, resultBitmapWidth,
                    resultBitmapHeight, Bitmap.Config.ARGB_8888);
        } else {
            resultBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    resultBitmapWidth, resultBitmapHeight, matrix, false);
        }
        return Optional.ofNullable(resultBitmap);
    }

    /**
     * The paint used to draw the cached shadow bitmap.
     */
    private Paint mBitmapPaint = new Paint();

    /**
     * The private constructor to build a view drag shadow
     *
     * @param context The context of the activity
     * @param shadowView The draw of the view
     * @param selectCount The count of the selection
     * @param shadowType The type of the shadow
     */
    public HnDragShadowBuilder(Context context, View shadowView,
                               int selectCount, int shadowType) {
        // A null context or view, or a view with zero width or height, leaves the builder without
        // a bitmap. The metrics are then 0x0, and mLayerRects[0] stays an empty Rect so the
        // position getters still work.
        if (context == null || shadowView == null ||
                shadowView.getWidth() == 0 || shadowView.getHeight() == 0) {
            return;
        }
        mContextWeakReference = new WeakReference<>(context);
        mViewWidth = shadowView.getWidth();
        mViewHeight = shadowView.getHeight();
        mSelectCount = selectCount;
        mShadowType = shadowType;
        // setShadowType depends on mShadowType, which is set on the line above.
        setShadowType();
        // mDisplayMetrics must be set before any dpToPx call below.
        mDisplayMetrics = context.getResources().getDisplayMetrics();
        mIsMultiSelect = mSelectCount > 1;
        clampSelectCount();
        computeScale();
        mRadius = dpToPx(TWELVE_DIP);
        mBlurOutline = dpToPx(TEN_DIP) / TWO;
        mBlurMiddle = dpToPx(THIRTY_DIP) / TWO;
        // At density 3 the outline, middle and inner radii are 15, 45 and 90 px. They must be
        // computed before initPaddingForType, which doubles the inner radius.
        mBlurInner = dpToPx(SIXTY_DIP) / TWO;
        initPaddingForType(shadowType);
        mMainBitmap = scaleAndCropBitmap(createBitmapFromView(shadowView)).orElse(null);
        if (mMainBitmap != null) {
            // Initialize the first-layer bitmap.
            mLayerSizes[0][0] = mMainBitmap.getWidth();
            mLayerSizes[0][1] = mMainBitmap.getHeight();
            mLayerRects[0] = new Rect(0, 0, mMainBitmap.getWidth(), mMainBitmap.getHeight());
            mLayerRects[0].offset(mPaddingX, mPaddingY);
            mUnionRect.set(0, 0, mMainBitmap.getWidth() + TWO * mPaddingX,
                    mMainBitmap.getHeight() + TWO * mPaddingY);
        }
    }

    /**
     * @return The width of {@link HnDragShadowBuilder#mMainBitmap}
     */
    public int getImageWidth() {
        int result = -1;
        if (mMainBitmap != null) {
            result = mMainBitmap.getWidth();
        }
        return result;
    }

    /**
     * @return The scale of the shadow
     */
    public float getScale() {
        return mScale;
    }

    /**
     * @return The count of the selection
     */
    public int getSelectCount() {
        return mSelectCount;
    }

    private Point mSuperscriptPoint;

    /**
     * To get the point where superscript should be placed
     *
     * @return The point where superscript should be placed
     */
    public Point getSuperscriptPosition() {
        float superscriptX = mLayerRects[0].centerX() + mLayerRects[0].width() / 2 *
                mLayerScales[0];
        float superscriptY = mLayerRects[0].centerY() - mLayerRects[0].height() / 2 *
                mLayerScales[0];
        if (mSuperscriptPoint == null) {
            mSuperscriptPoint = new Point((int) superscriptX, (int) superscriptY);
        } else {
            mSuperscriptPoint.set((int) superscriptX, (int) superscriptY);
        }
        return mSuperscriptPoint;
    }


    private Point mTopViewOffsetPoint;

    /**
     * To get the offset of the top view relative to the shadow top-left corner
     *
     * @return The top view offset point
     */
    public Point getTopViewOffset() {
        if (mTopViewOffsetPoint == null) {
            mTopViewOffsetPoint = new Point(
                    (int) (mLayerRects[0].left * mWindowScale),
                    (int) (mLayerRects[0].top * mWindowScale));
        } else {
            mTopViewOffsetPoint.set((int) (mLayerRects[0].left * mWindowScale),
                    (int) (mLayerRects[0].top * mWindowScale));
        }
        return mTopViewOffsetPoint;
    }

    /**
     * Called to inited the alpha of the shadow bitmap
     *
     * @param alpha  Alpha value can only be set when it is between 0 and 255.
     */
    public void setBitmapAlpha(int alpha) {
        // Values outside 0..255 are ignored, keeping the default of 242.
        if (alpha >= 0 && alpha <= MAX_ALPHA) {
            mBitmapAlpha = alpha;
        }
    }

    /**
     * @param bitmapSecondAlpha The alpha of the second bitmap.
     */
    public void setSecondBitmapAlpha(int bitmapSecondAlpha) {
        if (bitmapSecondAlpha >= 0 && bitmapSecondAlpha <= MAX_ALPHA) {
            mImageSecondAlpha = bitmapSecondAlpha;
        }
    }

    /**
     * @param imageThirdAlpha The alpha of the third bitmap.
     */
    public void setThirdBitmapAlpha(int imageThirdAlpha) {
        if (imageThirdAlpha >= 0 && imageThirdAlpha <= MAX_ALPHA) {
            mImageThirdAlpha = imageThirdAlpha;
        }
    }

    /**
     * Set the color of magic shadow
     */
    private void setDragDropShadowColor() {
        // The system configuration is used, not the context's. Outside night mode the current
        // value is kept.
        if (Resources.getSystem().getConfiguration().isNightModeActive()) {
            mDragDropShadowColor = 0xFF262626;
        }
    }

    /**
     * Set the offset of the two bitmaps when hover on the first bitmap.
     *
     * @param firstView view on drag shadow
     * @param secondView view on drag shadow
     * @param thirdView view on drag shadow
     */
    public void setBitmapsDeviations(View firstView, View secondView, View thirdView) {
        if (firstView == null) {
            HnLogger.error(TAG, "top view is null, cannot get deviations", null);
            return;
        }
        // Each offset is the distance between view centres on screen, relative to the first view's
        // centre.
        int[] xy1 = new int[2];
        firstView.getLocationOnScreen(xy1);
        if (secondView != null) {
            int[] xy2 = new int[2];
            secondView.getLocationOnScreen(xy2);
            mLayerOffsets[1][0] = xy2[0] + secondView.getWidth() / 2 -
                    (xy1[0] + firstView.getWidth() / 2);
            mLayerOffsets[1][1] = xy2[1] + secondView.getHeight() / 2 -
                    (xy1[1] + firstView.getHeight() / 2);
        }
        if (thirdView != null) {
            int[] xy3 = new int[2];
            thirdView.getLocationOnScreen(xy3);
            mLayerOffsets[2][0] = xy3[0] + thirdView.getWidth() / 2 -
                    (xy1[0] + firstView.getWidth() / 2);
            mLayerOffsets[2][1] = xy3[1] + thirdView.getHeight() / 2 -
                    (xy1[1] + firstView.getHeight() / 2);
        }
        computeUnionRect();
    }

    /**
     * Set the offset of the two bitmaps when hover on the first bitmap.
     *
     * @param deviations the offsets of each layer relative to the first-layer bitmap.
     */
    public void setBitmapsDeviations(int[][] deviations) {
        if (deviations == null) {
            return;
        }
        for (int i = 1; i < SELECT_COUNT_THREE && i - 1 < deviations.length; i++) {
            mLayerOffsets[i][0] = deviations[i - 1][0];
            mLayerOffsets[i][1] = deviations[i - 1][1];
        }
        computeUnionRect();
    }

    /**
     * To initialize the size of the shadow drawing area
     *
     * @param width The width of the shadow.
     * @param height The height of the shadow.
     */
    public void initBitmapSize(final int width, final int height) {
        WidgetUtils.invokeMethod(this, "updateBitmapSize",
                new Class[]{int.class, int.class}, new Object[]{width, height},
                View.DragShadowBuilder.class);
    }

    /**
     * Draw the bitmap with magic shadow.
     *
     * @param canvas The canvas with image drawed
     */
    @Override
    public void onDrawShadow(Canvas canvas) {
        if (mIsRecycled) {
            HnLogger.warn(TAG, "already recycled, call onDrawShadow failed");
            return;
        }

        // Calculate the correct layer bitmap position.
        int dragShadowOffsetX = mLayerRects[0].left - mPaddingX - mUnionRect.left;
        int dragShadowOffsetY = mLayerRects[0].top - mPaddingY - mUnionRect.top;
        canvas.scale(mWindowScale, mWindowScale);
        canvas.translate(dragShadowOffsetX, dragShadowOffsetY);

        // For a single selection the whole shadow is drawn once into mTypeBitmapImage and reused
        // on every later call. For a multi-selection that field stays null, so this block runs on
        // every call and draws straight onto the given canvas.
        if (mTypeBitmapImage == null) {
            try {
                if (!mIsMultiSelect) {
                    mTypeBitmapImage = Bitmap.createBitmap(mMainBitmap.getWidth() + TWO * mPaddingX,
                            mMainBitmap.getHeight() + TWO * mPaddingY,
                            Bitmap.Config.ARGB_8888);
                }
            } catch (IllegalArgumentException e) {
                HnLogger.error(TAG, "Create bitmap failed when calling onDrawShadow()", null);
                return;
            }
            Canvas drawCanvas;
            if (mIsMultiSelect) {
                drawCanvas = canvas;
            } else {
                drawCanvas = new Canvas(mTypeBitmapImage);
            }
            drawCanvas.drawARGB(0, 0, 0, 0);
            switch (mShadowType) {
                case SHADOW_TYPE_THUMBNAIL:
                case SHADOW_TYPE_MAGICTEXT:
                case SHADOW_TYPE_WITH_POSITION:
                case SHADOW_TYPE_OVERWIDTH:
                case SHADOW_TYPE_OVERHEIGHT:
                case SHADOW_TYPE_PICTURE:
                    drawSimpleShadow(drawCanvas);
                    break;
                case SHADOW_TYPE_LIST:
                    drawMagicLayers(drawCanvas);
                    break;
                default:
                    HnLogger.error(TAG, "invalid shadow type", null);
                    break;
            }
        }

        // Once the single-selection cache exists the source bitmaps are dropped. From then on only
        // the cache is drawn, scaled by mLayerScales[0] about its centre.
        if (!mIsMultiSelect && mTypeBitmapImage != null) {
            // The shadow bitmap is cached, the source bitmaps are no longer needed
            mMainBitmap = null;
            mImageDrawedSecond = null;
            mImageDrawedThird = null;
            // To initialize mTypeBitmapPaint if shadow require to be draw.
            if (mTypeBitmapPaint == null) {
                mTypeBitmapPaint = new Paint();
            }
            mTypeMatrix.reset();
            mTypeMatrix.postScale(mLayerScales[0], mLayerScales[0], mTypeBitmapImage.getWidth() / 2,
                    mTypeBitmapImage.getHeight() / 2);
            canvas.drawBitmap(mTypeBitmapImage, mTypeMatrix, mTypeBitmapPaint);
        }
        canvas.translate(-dragShadowOffsetX, -dragShadowOffsetY);
    }

    private void drawSimpleShadow(Canvas drawCanvas) {
        if (mIsMultiSelect) {
            mMaxJitter = dpToPx(POSITIVE_SIX);
            mMinJitter = dpToPx(NEGATIVE_SIX);
            drawLayersBlurred(drawCanvas);
        }
        mBitmapPaint.setAlpha(mBitmapAlpha);
        if (mIsMultiSelect) {
            int index = 0;
            if (mLayerBitmaps[index] == null && mMainBitmap != null && !mMainBitmap.isRecycled()) {
                mLayerBitmaps[index] = Bitmap.createBitmap(
                        mMainBitmap.getWidth() + TWO * mPaddingX,
                        mMainBitmap.getHeight() + TWO * mPaddingY,
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(mLayerBitmaps[index]);
                drawBlurRings(canvas, mMainBitmap, 0, 0);
                canvas.drawBitmap(mMainBitmap, mPaddingX, mPaddingY, null);
            }
            mLayerMatrix.reset();
            mLayerMatrix.postScale(mLayerScales[index], mLayerScales[index],
                    mLayerBitmaps[index].getWidth() / 2,
                    mLayerBitmaps[index].getHeight() / 2);
            mBitmapPaint.setAlpha((int) (mBitmapAlpha * mLayerAlphas[index]));
            drawCanvas.drawBitmap(mLayerBitmaps[index], mLayerMatrix, mBitmapPaint);
        } else if (mMainBitmap != null && !mMainBitmap.isRecycled()) {
            drawBlurRings(drawCanvas, mMainBitmap, 0, 0);
            drawCanvas.drawBitmap(mMainBitmap, mPaddingX, mPaddingY, mBitmapPaint);
        }
    }

    private void drawBitmapAt(Canvas canvas, Bitmap bitmap, int left, int top) {
        mLayerPaint.setAntiAlias(true);
        mLayerPaint.setAlpha(DEFAULT_ALPHA);
        canvas.drawBitmap(bitmap, left, top, mLayerPaint);
    }

    private void drawRoundRectFill(Canvas canvas, RectF layerRect, int color) {
        mRoundPaint.setColor(color);
        canvas.drawRoundRect(layerRect, mRadius, mRadius, mRoundPaint);
    }

    /**
     * extractAlpha with an outer blur returns a mask larger than the source. Because the offset
     * out-parameter is null, the mask is shifted back by blurSize x 1.65 instead. For example,
     * blur 15 with padding 180 puts it at 180 - 24.75, giving 155.
     */
    private void drawBlurredShadow(Canvas canvas, Bitmap bitmap,
                                   int blurSize, int dx, int dy) {
        mBlurMaskPaint.setMaskFilter(new BlurMaskFilter(blurSize,
                BlurMaskFilter.Blur.OUTER));
        Bitmap shadowMask = bitmap.extractAlpha(mBlurMaskPaint, null);

        float blurOffset = blurSize * MIDDLE_SCALE;
        int offsetLeft = (int) (mPaddingX - blurOffset + dx);
        int offsetTop = (int) (mPaddingY - blurOffset + dy);

        canvas.drawBitmap(shadowMask, offsetLeft, offsetTop, mBlurPaint);
    }

    private void drawShadowRings(Canvas canvas, RectF layerRect) {
        drawBlurRing(canvas, layerRect, 0x51000000, mBlurOutline);
        drawBlurRing(canvas, layerRect, 0x13000000, mBlurMiddle);
        drawBlurRing(canvas, layerRect, 0x26000000, mBlurInner);
    }

    private void drawRotatedLayers(Canvas canvas, int drawWidth, int drawHeight) {
        mLayerPaint.setAntiAlias(true);
        mLayerPaint.setAlpha(DEFAULT_ALPHA);

        // draw the third layer
        if (mLayerCount == SELECT_COUNT_THREE && mImageDrawedThird != null &&
                !mImageDrawedThird.isRecycled()) {
            int index = 2;
            if (mLayerBitmaps[index] == null) {
                mLayerBitmaps[index] = Bitmap.createBitmap(
                        mImageDrawedThird.getWidth() + TWO * mPaddingX,
                        mImageDrawedThird.getHeight() + TWO * mPaddingY,
                        Bitmap.Config.ARGB_8888);
                Canvas thirdCanvas = new Canvas(mLayerBitmaps[index]);

                RectF thirdLayerRect = getLayerRectF(drawWidth, drawHeight, 0, 0);

                drawShadowRings(thirdCanvas, thirdLayerRect);
                drawRoundRectFill(thirdCanvas, thirdLayerRect, mDragDropShadowColor);
                drawBitmapAt(thirdCanvas, mImageDrawedThird, mPaddingX, mPaddingY);

                float rotationDegree = randomFloatJitter();
                int layerOffsetX = randomIntJitter();
                int layerOffsetY = randomIntJitter();
                mLayerParams[index] = new LayerParams(rotationDegree,
                    layerOffsetX, layerOffsetY);
            }

            applyLayerMatrix(mLayerMatrix, index);

            mLayerPaint.setAlpha((int) (mImageThirdAlpha * mLayerAlphas[index]));
            canvas.drawBitmap(mLayerBitmaps[index], mLayerMatrix, mLayerPaint);
        }

        // draw the second layer
        if (mLayerCount > 1 && mImageDrawedSecond != null && !mImageDrawedSecond.isRecycled()) {
            int index = 1;
            if (mLayerBitmaps[index] == null) {
                mLayerBitmaps[index] = Bitmap.createBitmap(
                        mImageDrawedSecond.getWidth() + TWO * mPaddingX,
                        mImageDrawedSecond.getHeight() + TWO * mPaddingY,
                        Bitmap.Config.ARGB_8888);
                Canvas secondCanvas = new Canvas(mLayerBitmaps[index]);

                RectF secondLayerRect = getLayerRectF(drawWidth, drawHeight, 0, 0);

                drawShadowRings(secondCanvas, secondLayerRect);
                drawRoundRectFill(secondCanvas, secondLayerRect, mDragDropShadowColor);
                drawBitmapAt(secondCanvas, mImageDrawedSecond, mPaddingX, mPaddingY);

                float rotationDegree = randomFloatJitter();
                int layerOffsetX = randomIntJitter();
                int layerOffsetY = randomIntJitter();
                mLayerParams[index] = new LayerParams(rotationDegree,
                    layerOffsetX, layerOffsetY);
            }
            applyLayerMatrix(mLayerMatrix, index);
            mLayerPaint.setAlpha((int) (mImageSecondAlpha * mLayerAlphas[index]));
            canvas.drawBitmap(mLayerBitmaps[index], mLayerMatrix, mLayerPaint);
        }
    }

    /**
     * The value is rounded half up for positive values; at density 3, 12dp is 36.5, giving 36.
     */
    private int dpToPx(float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mDisplayMetrics)
                + ROUND_RADIO_POINT_FIVE);
    }

    private RectF getLayerRectF(int drawWidth, int drawHeight, int offsetX, int offsetY) {
        return new RectF(mPaddingX + offsetX,
                mPaddingY + offsetY,
                drawWidth + offsetX,
                drawHeight + offsetY);
    }

    /**
     * Padding is 70dp for a thumbnail with three or more selected, otherwise twice the inner blur,
     * for example 210 or 180 px at density 3. It leaves room for the rings drawn around each
     * layer.
     */
    private void initPaddingForType(int shadowType) {
        if (shadowType == SHADOW_TYPE_THUMBNAIL && mSelectCount >= SELECT_COUNT_THREE) {
            mPaddingX = dpToPx(SEVENTY_DIP);
            mPaddingY = dpToPx(SEVENTY_DIP);
        } else {
            mPaddingX = mBlurInner * TWO;
            mPaddingY = mBlurInner * TWO;
        }
    }

    private void drawMagicLayers(Canvas canvas) {
        setDragDropShadowColor();
        mRoundPaint = new Paint();
        mMaskPaint = new Paint();
        mLayerPaint = new Paint();

        // This is the right/bottom edge coordinate, padding plus size, not a width. With padding
        // 180 and width 300 the rect spans 180..480.
        int drawWidth = mLayerSizes[0][0] + mPaddingX;
        int drawHeight = mLayerSizes[0][1] + mPaddingY;

        mRoundPaint.setAlpha(DEFAULT_ALPHA);
        mRoundPaint.setAntiAlias(true);

        // The jitter bounds are set before drawRotatedLayers, which needs them for
        // randomIntJitter.
        if (mIsMultiSelect && mImageDrawedSecond != null) {
            mMaxJitter = dpToPx(POSITIVE_SIX);
            mMinJitter = dpToPx(NEGATIVE_SIX);

            drawRotatedLayers(canvas, drawWidth, drawHeight);
        }

        RectF rect = new RectF(mPaddingX, mPaddingY, drawWidth, drawHeight);
        if (mIsMultiSelect) {
            if (mLayerBitmaps[0] == null && mMainBitmap != null && !mMainBitmap.isRecycled()) {
                mLayerBitmaps[0] = Bitmap.createBitmap(mMainBitmap.getWidth() + TWO * mPaddingX,
                        mMainBitmap.getHeight() + TWO * mPaddingY,
                        Bitmap.Config.ARGB_8888);
                Canvas firstCanvas = new Canvas(mLayerBitmaps[0]);

                drawShadowRings(firstCanvas, rect);
                drawRoundRectFill(firstCanvas, rect, mDragDropShadowColor);
                drawBitmapAt(firstCanvas, mMainBitmap, mPaddingX, mPaddingY);
            }

            mLayerMatrix.reset();
            mLayerMatrix.postScale(mLayerScales[0], mLayerScales[0],
                    mLayerBitmaps[0].getWidth() / 2,
                    mLayerBitmaps[0].getHeight() / 2);
            mLayerPaint.setAlpha((int) (mBitmapAlpha * mLayerAlphas[0]));
            canvas.drawBitmap(mLayerBitmaps[0], mLayerMatrix, mLayerPaint);
        } else if (mMainBitmap != null && !mMainBitmap.isRecycled()) {
            drawShadowRings(canvas, rect);
            drawRoundRectFill(canvas, rect, mDragDropShadowColor);
            drawBitmapAt(canvas, mMainBitmap, mPaddingX, mPaddingY);
        }
    }

    private void drawBlurRing(Canvas canvas, RectF layerRect, int shadowColor, int blurSize) {
        mMaskPaint.setColor(shadowColor);
        mMaskPaint.setMaskFilter(new BlurMaskFilter(blurSize, BlurMaskFilter.Blur.OUTER));
        canvas.drawRoundRect(layerRect, mRadius, mRadius, mMaskPaint);
    }

    /**
     * The steps run in this order: scale about the bitmap centre, rotate about the centre, then
     * add the jitter scaled by mOffsetFraction plus half the size difference to layer 0. Last, add
     * the on-screen offset scaled by (1 - mOffsetFraction). At fraction 0 the layer sits at its
     * recorded offset with no rotation or jitter. At 1 it lies centred on the top layer with full
     * jitter. For example, a 200px wide layer under a 300px top layer gets +50 for centring, and
     * an offset of 200 at fraction 0.25 contributes 150.
     */
    private void applyLayerMatrix(Matrix matrix, int index) {
        matrix.reset();
        matrix.postScale(mLayerScales[index], mLayerScales[index],
                mLayerBitmaps[index].getWidth() / 2f,
                mLayerBitmaps[index].getHeight() / 2f);
        matrix.postRotate(mLayerParams[index].mRotation * mOffsetFraction,
                mLayerBitmaps[index].getWidth() / 2f,
                mLayerBitmaps[index].getHeight() / 2f);
        matrix.postTranslate(mLayerParams[index].mOffsetX * mOffsetFraction +
                        (mLayerSizes[0][0] - mLayerSizes[index][0]) / 2f,
                mLayerParams[index].mOffsetY * mOffsetFraction +
                        (mLayerSizes[0][1] - mLayerSizes[index][1]) / 2f);
        matrix.postTranslate(
                mLayerOffsets[index][0] * (1 - mOffsetFraction),
                mLayerOffsets[index][1] * (1 - mOffsetFraction));
    }

    /**
     * The result is a rotation in degrees in [-4, 4).
     */
    private float randomFloatJitter() {
        return mRandom.nextFloat() * JITTER_RANGE + NEGATIVE_FOUR;
    }

    /**
     * The result is in [mMinJitter, mMaxJitter], so both bounds must be set first; the draw
     * methods set them just before use. At density 3, dpToPx(6) is 18 and dpToPx(-6) is
     * (int)(-17.5), which is -17 because the cast truncates toward zero. The result therefore lies
     * in -17..18.
     */
    private int randomIntJitter() {
        return mRandom.nextInt(mMaxJitter - mMinJitter + 1) + mMinJitter;
    }

    /**
     * For example, 5 selected items draw 3 layers. Counts of 1 or less are kept as they are.
     */
    private void clampSelectCount() {
        mLayerCount = mSelectCount;
        if (mLayerCount > SELECT_COUNT_THREE) {
            mLayerCount = SELECT_COUNT_THREE;
        }
    }

    private void drawLayersBlurred(Canvas canvas) {
        // draw the third layer
        if (mLayerCount == SELECT_COUNT_THREE && mImageDrawedThird != null &&
                !mImageDrawedThird.isRecycled()) {
            int index = 2;
            if (mLayerBitmaps[index] == null) {
                Bitmap layerBitmap =
                        Bitmap.createBitmap(mImageDrawedThird.getWidth() + TWO * mPaddingX,
                                mImageDrawedThird.getHeight() + TWO * mPaddingY,
                                Bitmap.Config.ARGB_8888);
                Canvas imageCanvas = new Canvas(layerBitmap);
                // Outer-blur rings only add outside the image shape, so drawing them after the
                // image does not cover it.
                imageCanvas.drawBitmap(mImageDrawedThird, mPaddingX, mPaddingY, null);
                drawThemeRings(imageCanvas, mImageDrawedThird, 0, 0);

                mLayerBitmaps[index] = layerBitmap;
                float rotationDegree = randomFloatJitter();
                int layerOffsetX = randomIntJitter();
                int layerOffsetY = randomIntJitter();
                mLayerParams[index] = new LayerParams(rotationDegree,
                    layerOffsetX, layerOffsetY);
            }

            applyLayerMatrix(mLayerMatrix, index);

            mBitmapPaint.setAlpha((int) (mImageThirdAlpha * mLayerAlphas[index]));
            canvas.drawBitmap(mLayerBitmaps[index], mLayerMatrix, mBitmapPaint);
        }
        // draw the second layer
        if (mLayerCount > 1 && mImageDrawedSecond != null && !mImageDrawedSecond.isRecycled()) {
            int index = 1;
            if (mLayerBitmaps[index] == null) {
                Bitmap layerBitmap =
                        Bitmap.createBitmap(mImageDrawedSecond.getWidth() + TWO * mPaddingX,
                                mImageDrawedSecond.getHeight() + TWO * mPaddingY,
                                Bitmap.Config.ARGB_8888);
                Canvas imageCanvas = new Canvas(layerBitmap);
                imageCanvas.drawBitmap(mImageDrawedSecond, mPaddingX, mPaddingY, null);
                drawSmallBlurRings(imageCanvas, mImageDrawedSecond, 0, 0);

                mLayerBitmaps[index] = layerBitmap;
                float rotationDegree = randomFloatJitter();
                int layerOffsetX = randomIntJitter();
                int layerOffsetY = randomIntJitter();
                mLayerParams[index] = new LayerParams(rotationDegree,
                    layerOffsetX, layerOffsetY);
            }

            applyLayerMatrix(mLayerMatrix, index);

            mBitmapPaint.setAlpha((int) (mImageSecondAlpha * mLayerAlphas[index]));
            canvas.drawBitmap(mLayerBitmaps[index], mLayerMatrix, mBitmapPaint);
        }
    }


    private void drawBlurRings(Canvas canvas, Bitmap img, int dx, int dy) {
        mBlurPaint.setColor(0x51000000);
        int blurRadiusOutCircle = mBlurOutline;
        drawBlurredShadow(canvas, img, blurRadiusOutCircle, dx, dy);

        mBlurPaint.setColor(0x13000000);
        int blurRadiusMiddleCircle = mBlurMiddle;
        drawBlurredShadow(canvas, img, blurRadiusMiddleCircle, dx, dy);

        mBlurPaint.setColor(0x26000000);
        int blurRadiusInnerCircle = mBlurInner;
        drawBlurredShadow(canvas, img, blurRadiusInnerCircle, dx, dy);
    }

    private void drawSmallBlurRings(Canvas canvas, Bitmap img, int dx, int dy) {
        // If the context has been collected, the layer is left without rings.
        Context context = mContextWeakReference.get();
        if (context == null) {
            HnLogger.error(TAG, "context is null", null);
            return;
        }
        mBlurPaint.setColor(
                context.getResources().getColor(R.color.hnshadow_drag_drop_alpha20));
        int blurRadiusMiddleCircle = dpToPx(FIVE_DIP) / TWO;
        drawBlurredShadow(canvas, img, blurRadiusMiddleCircle, dx, dy);

        mBlurPaint.setColor(
                context.getResources().getColor(R.color.hnshadow_drag_drop_alpha5));
        int blurRadiusLargeCircle = dpToPx(TWELVE_DIP) / TWO;
        drawBlurredShadow(canvas, img, blurRadiusLargeCircle, dx, dy);
    }

    private void drawThemeRings(Canvas canvas, Bitmap img, int dx, int dy) {
        Context context = mContextWeakReference.get();
        if (context == null) {
            HnLogger.error(TAG, "context is null", null);
            return;
        }
        mBlurPaint.setColor(
                context.getResources().getColor(R.color.hnshadow_drag_drop_alpha10));
        int outerRadius = dpToPx(SEVENTY_DIP) / TWO;
        drawBlurredShadow(canvas, img, outerRadius, dx, dy);

        mBlurPaint.setColor(
                context.getResources().getColor(R.color.hnshadow_drag_drop_alpha10));
        int middleRadius = dpToPx(THIRTY_DIP) / TWO;
        drawBlurredShadow(canvas, img, middleRadius, dx, dy);

        mBlurPaint.setColor(
                context.getResources().getColor(R.color.hnshadow_drag_drop_alpha15));
        int innerRadius = dpToPx(THREE_DIP) / TWO;
        drawBlurredShadow(canvas, img, innerRadius, dx, dy);

    }

    /**
     * Enable or disable the state icon in the initial app.
     *
     * @param needStateIconInInitialApp Whether to display the state icon.
     */
    public void setNeedStateIconInInitialApp(boolean needStateIconInInitialApp) {
        WidgetUtils.invokeMethod(this, "setNeedStateIcon",
                new Class[]{boolean.class}, new Object[]{needStateIconInInitialApp},
                View.DragShadowBuilder.class);
    }

    /**
     * Determine whether the shadow window needs to make the drag-and-drop
     * transparent when it is at the position where the drag-and-drop cannot be processed.
     *
     * @param needChangeTransparentWhenUnacceptable Indicates whether to change
     *     the transparency when the drag-and-drop is unacceptable.
     */
    public void setNeedChangeTransparentWhenUnacceptable(boolean
                                                             needChangeTransparentWhenUnacceptable) {
        WidgetUtils.invokeMethod(this, "setChangeTransparentWhenUnacceptable",
                new Class[]{boolean.class}, new Object[]{needChangeTransparentWhenUnacceptable},
                View.DragShadowBuilder.class);
    }

    /**
     * To call the encapsulated reflection method, and set the magic shadow type
     */
    public void setShadowType() {
        int type = 1;
        int shadowTypeOld;
        try {
            Field field = View.DragShadowBuilder.class.getDeclaredField("mShadowType");
            field.setAccessible(true);
            shadowTypeOld = field.getInt(this);
        } catch (NoSuchFieldException e) {
            Log.e("HwReflectUtil", "In get int, No field in reflect " + "mShadowType");
            shadowTypeOld = -1;
        } catch (IllegalAccessException e) {
            Log.e("HwReflectUtil", "In get int, IllegalAccessException in reflect " + "mShadowType");
            shadowTypeOld = -1;
        }
        if (shadowTypeOld != -1) {
            if (mShadowType == 0) {
                type = 2;
            } else if (mShadowType == 2) {
                type = 3;
            } else if (mShadowType == 3) {
                type = 4;
            } else if (mShadowType == 4) {
                type = 5;
            } else if (mShadowType == 5) {
                type = 0;
            } else if (mShadowType == 6) {
                type = 7;
            }
            WidgetUtils.setShadowType(type, View.DragShadowBuilder.class, this);
        }
    }


    /**
     * To call the encapsulated reflection method, and set the magic shadow type
     *
     * @param shadowType The struct of the drag-drop image
     */
    public void setSystemShadowType(int shadowType) {
        // Unlike setShadowType, the value is passed unchanged and only 0..5 are accepted.
        if (shadowType < 0 || shadowType > 5) {
            return;
        }
        WidgetUtils.setShadowType(shadowType, View.DragShadowBuilder.class, this);
    }

    /**
     * This interface is used to check whether the application supports cross-window animation
     * when draged across a windows.
     *
     * @return true means support multi-layer.
     */
    public boolean isSupportLayerAnimatedParams() {
        return true;
    }

    /**
     * Set animated params of a certain layer when drag shadow is animated.
     *
     * @param layer layer of the params to be set.
     * @param alpha alpha of the params to be set.
     * @param scale scale of the params to be set.
     */
    public void setLayerAnimatedParams(int layer, float alpha, float scale) {
        if (layer < 0 || layer >= SELECT_COUNT_THREE) {
            return;
        }
        // Out-of-range values are ignored and the previous ones kept. Alpha must be in [0, 1] and
        // scale must not be negative.
        if (alpha < 0 || alpha > 1 || scale < 0) {
            return;
        }
        mLayerAlphas[layer] = alpha;
        mLayerScales[layer] = scale;
    }

    /**
     * Provide drag-shadow related metrics information.
     *
     * @param outSize          Indicates the size of the drag-shadow canvas.
     * @param outTouchPoint    Indicates the touch point coordinates in the drag-shadow canvas.
     */
    @Override
    public void onProvideShadowMetrics(Point outSize, Point outTouchPoint) {
        // Both the size and the touch point are scaled by the window scale, with the touch point
        // at the top layer's centre. For example, a 1240x740 union at 0.75 gives 930x555.
        outSize.set((int) (mUnionRect.width() * mWindowScale),
                (int) (mUnionRect.height() * mWindowScale));
        outTouchPoint.set((int) (mLayerRects[0].centerX() * mWindowScale),
                (int) (mLayerRects[0].centerY() * mWindowScale));
    }

    /**
     * Release the picture resource.
     */
    public void recycleBitmap() {
        HnLogger.info(TAG, "bitmaps recycled");
        // Once recycled, onDrawShadow returns without drawing.
        mIsRecycled = true;
        if (mTypeBitmapImage != null && !mTypeBitmapImage.isRecycled()) {
            mTypeBitmapImage.recycle();
            mTypeBitmapImage = null;
        }
        for (int i = 0; i < SELECT_COUNT_THREE; i++) {
            Bitmap bitmap = mLayerBitmaps[i];
            if (bitmap != null && !bitmap.isRecycled()) {
                mLayerBitmaps[i].recycle();
                mLayerBitmaps[i] = null;
            }
        }
    }

    /**
     * Lower bound of the random offset of the lower layers
     */
    private int mMinJitter;

    /**
     * Upper bound of the random offset of the lower layers
     */
    private int mMaxJitter;

    private int mMaxWidth;

    private int mMaxHeight;

    /**
     * Set the position of the shadow.
     *
     * @param xTopLeft The x-coordinate of the shadow's top-left corner.
     * @param yTopLeft The y-coordinate of the shadow's top-left corner.
     */
    public void initShadowPosition(int xTopLeft, int yTopLeft) {
        WidgetUtils.invokeMethod(this, "setShadowPosition",
                new Class[]{int.class, int.class}, new Object[]{xTopLeft, yTopLeft},
                View.DragShadowBuilder.class);
    }

    /**
     * loadWindowScale must run first because most scales multiply mWindowScale. On a 1080x2400
     * screen, picture types get max 864x600. A 1000x400 view gets 0.85 x window scale, and a
     * 500x1200 view gets 600/1200 = 0.5 x window scale, the height rule winning because it runs
     * last. The constructor rejects zero sizes, so the divisions are safe.
     */
    private void computeScale() {
        loadWindowScale();
        switch (mShadowType) {
            case SHADOW_TYPE_THUMBNAIL:
                mScale = mWindowScale * DEFAULT_SCALE;
                break;
            case SHADOW_TYPE_PICTURE:
            case SHADOW_TYPE_MAGICTEXT:
                mScale = 1.0f;
                loadScreenSize();
                mMaxWidth = (int) (mScreenWidth * DEFAULT_WIDTH_SCALE);
                mMaxHeight = (int) (mScreenHeight * DEFAULT_HEIGHT_SCALE);
                if (mViewWidth > mMaxWidth && mViewHeight < mMaxHeight) {
                    mScale = mWindowScale * TWO_THIRDS_SHADOW_SCALE;
                }
                if (mViewHeight != 0 && mViewHeight > mMaxHeight) {
                    mScale = (float) mMaxHeight / mViewHeight * mWindowScale;
                }
                break;
            case SHADOW_TYPE_LIST:
                mScale = mWindowScale * LIST_SCALE;
                break;
            // For example, on a 1080 wide screen mMaxWidth is 162, so a 540 wide view gets 0.3 x
            // window scale.
            case SHADOW_TYPE_OVERHEIGHT:
                mScale = 1.0f;
                loadScreenSize();
                mMaxWidth = (int) (mScreenWidth * DEFAULT_SIZE_SCALE);
                mMaxHeight = (int) (mScreenHeight * DEFAULT_HEIGHT_SCALE);
                mScale = (float) mMaxWidth / mViewWidth;
                mScale = mScale * mWindowScale;
                break;
            // Over-width swaps the axes: the height cap comes from 15% of the screen width and the
            // width cap from 25% of the screen height.
            case SHADOW_TYPE_OVERWIDTH:
                mScale = 1.0f;
                loadScreenSize();
                mMaxWidth = (int) (mScreenHeight * DEFAULT_HEIGHT_SCALE);
                mMaxHeight = (int) (mScreenWidth * DEFAULT_SIZE_SCALE);
                mScale = (float) mMaxHeight / mViewHeight;
                mScale = mScale * mWindowScale;
                break;
            default:
                mScale = 1.0f;
                break;
        }
    }

    private void loadScreenSize() {
        Context context = mContextWeakReference.get();
        if (context == null) {
            HnLogger.error(TAG, "context is null", null);
            return;
        }
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        mScreenWidth = displaymetrics.widthPixels;
        mScreenHeight = displaymetrics.heightPixels;
    }

    /**
     * If the reflected call fails, the scale falls back to 1. Any non-empty single_hand_mode value
     * then overrides it with 0.75. If the context is gone, the setting is not read.
     */
    private void loadWindowScale() {
        try {
            Class<?> clz = Class.forName(
                    "com.hihonor.android.app.HwActivityTaskManager");
            Method method = clz.getMethod("getStackScale", int.class);
            method.setAccessible(true);
            mWindowScale = (Float) method.invoke(null,
                NO_MATCH_OFFSET);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException
                | SecurityException | ClassNotFoundException |
                NoSuchMethodException e) {
            HnLogger.error(TAG, "initWindowScale Exception: " + e.getMessage(), null);
            mWindowScale = 1.0f;
        }
        Context context = mContextWeakReference.get();
        if (context == null) {
            HnLogger.error(TAG, "context is null", null);
            return;
        }
        String singleHandValue = Settings.Global.getString(context.getContentResolver(),
                SINGLE_HAND_MODE);
        if (!TextUtils.isEmpty(singleHandValue)) {
            mWindowScale = THREE_FORTHS_SCALE;
        }
    }

    /**
     * Set the bitmaps of the layers, from the top layer to the bottom layer.
     *
     * @param value the bitmaps of the three layers.
     */
    public void setMultiBitmap(Bitmap[] value) {
        // The array must hold at least three entries. A null or recycled entry leaves that layer
        // null, and it is then skipped when drawing. Each bitmap may be recycled by
        // scaleAndCropBitmap.
        mMainBitmap = scaleAndCropBitmap(value[0]).orElse(null);
        mImageDrawedSecond = scaleAndCropBitmap(value[1]).orElse(null);
        mImageDrawedThird = scaleAndCropBitmap(value[TWO]).orElse(null);
        if (mImageDrawedSecond != null) {
            mLayerSizes[1][0] = mImageDrawedSecond.getWidth();
            mLayerSizes[1][1] = mImageDrawedSecond.getHeight();
        }
        if (mImageDrawedThird != null) {
            mLayerSizes[2][0] = mImageDrawedThird.getWidth();
            mLayerSizes[2][1] = mImageDrawedThird.getHeight();
        }
        if (mMainBitmap != null) {
            initBitmapSize(mMainBitmap.getWidth(), mMainBitmap.getHeight());
            mLayerSizes[0][0] = mMainBitmap.getWidth();
            mLayerSizes[0][1] = mMainBitmap.getHeight();
            mLayerRects[0] = new Rect(0, 0, mMainBitmap.getWidth(), mMainBitmap.getHeight());
            mLayerRects[0].offset(mPaddingX, mPaddingY);
            mUnionRect.set(0, 0, mMainBitmap.getWidth() + TWO * mPaddingX,
                mMainBitmap.getHeight() + TWO * mPaddingY);
        }
    }

    /**
     * Interface used for setting offset fraction of layer with different index
     *
     * @param offsetFraction The offset fraction range from 0 to 1
     */
    public void setOffsetFraction(float offsetFraction) {
        // The value is stored without clamping. 0 keeps the lower layers at their on-screen
        // offsets and 1 moves them onto the top layer.
        mOffsetFraction = offsetFraction;
    }

    private float mOffsetFraction = 0f;

    private DisplayMetrics mDisplayMetrics;

    /**
     * Layer 0 becomes the rect (0, 0, width, height), and layers 1 and 2 are centred on layer 0's
     * centre plus their offsets. All three are then shifted together so the union's top-left is
     * (0, 0). For example, with a 300x200 top layer, padding 180, and layer 1 the same size at
     * offset (-400, 0): layer 1 is (-400, 0, -100, 200), the padded rect is (-580, -180, 480,
     * 380), the union with the constructor's (0, 0, 660, 560) is (-580, -180, 660, 560), and after
     * the shift layer 0 sits at (580, 180, 880, 380).
     */
    private void computeUnionRect() {
        Rect[] rects = new Rect[SELECT_COUNT_THREE];
        rects[0] = new Rect(0, 0, mLayerSizes[0][0], mLayerSizes[0][1]);
        mLayerRects[0] = rects[0];

        // Empty rects so that absent layers do not enlarge the union
        rects[1] = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
        rects[TWO] = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
        if (mLayerCount > 1) {
            rects[1] =
                    new Rect(mLayerSizes[0][0] / 2 + mLayerOffsets[1][0] -
                            mLayerSizes[1][0] / 2,
                            mLayerSizes[0][1] / 2 + mLayerOffsets[1][1] -
                                    mLayerSizes[1][1] / 2,
                            mLayerSizes[0][0] / 2 + mLayerOffsets[1][0] + mLayerSizes[1][0] / 2,
                            mLayerSizes[0][1] / 2 + mLayerOffsets[1][1] + mLayerSizes[1][1] / 2);
            mLayerRects[1] = rects[1];
        }
        if (mLayerCount > TWO) {
            rects[TWO] =
                    new Rect(mLayerSizes[0][0] / 2 + mLayerOffsets[TWO][0] -
                            mLayerSizes[TWO][0] / 2,
                            mLayerSizes[0][1] / 2 + mLayerOffsets[TWO][1] -
                                    mLayerSizes[TWO][1] / 2,
                            mLayerSizes[0][0] / 2 + mLayerOffsets[TWO][0] + mLayerSizes[TWO][0] / 2,
                            mLayerSizes[0][1] / 2 + mLayerOffsets[TWO][1] + mLayerSizes[TWO][1] / 2);
            mLayerRects[TWO] = rects[TWO];
        }
        Rect rect = new Rect();
        rect.left =
                Math.min(Math.min(rects[0].left, rects[1].left), rects[TWO].left) -
                        mPaddingX;
        rect.top =
                Math.min(Math.min(rects[0].top, rects[1].top), rects[TWO].top) -
                        mPaddingY;
        rect.right =
                Math.max(Math.max(rects[0].right, rects[1].right),
                        rects[TWO].right) + mPaddingX;
        rect.bottom = Math.max(Math.max(rects[0].bottom, rects[1].bottom),
                rects[TWO].bottom) + mPaddingY;
        // union() keeps any extent mUnionRect already had, so the result never shrinks below the
        // constructor's padded top-layer area.
        mUnionRect.union(rect);

        // offset all rects
        int dx = -mUnionRect.left;
        int dy = -mUnionRect.top;
        mUnionRect.offset(dx, dy);
        for (Rect r : mLayerRects) {
            if (r != null) {
                r.offset(dx, dy);
            }
        }

        HnLogger.info(TAG, "The largest rect containing all views is: " + mUnionRect
                + "\nInitial position of the views is: " + Arrays.toString(mLayerRects));
    }

    /**
     * These are the rotation in degrees and the pixel jitter of one lower layer. The top layer
     * uses zeros.
     */
    static class LayerParams {
        final float mRotation;
        final int mOffsetX;
        final int mOffsetY;

        public LayerParams() {
            this(0, 0, 0);
        }

        public LayerParams(float rotation, int offsetX, int offsetY) {
            this.mRotation = rotation;
            this.mOffsetX = offsetX;
            this.mOffsetY = offsetY;
        }
    }
}
