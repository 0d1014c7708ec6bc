/*
 * Draws a rounded bubble whose arrow points at an anchor view or a fixed point, and works out
 * where on screen the bubble should sit. updateAnchorLayout reads the window size, rotation,
 * cutout mode and insets, and picks the arrow direction. It then measures the view against the
 * room left beside the anchor and calls layoutBubble. layoutBubble sets targetX/targetY, the scale
 * pivot and bubblePath, mostly through setArrowOffset. onDraw paints bubblePath with an optional
 * shadow. show and dismiss run paired scale and alpha ValueAnimators. The anchor, fixed-anchor
 * point and padding options must be set before updateAnchorLayout runs, because it reads them all.
 */
package com.hihonor.uikit.hnbubble.widget;

import static android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
import static android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
import static android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
import static android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.media.session.WidgetUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.hihonor.hnanimscene.BraroVio.TypeValue;
import com.hihonor.hnanimscene.ParameterInvalidException;
import com.hihonor.screenrecorder.R;

import app.brarovio.BraroVioParameters;
import app.log.HnLogger;
import theme.ThemeContextHelper;
import screen.ScreenUtils;
import screen.MaxWidthHelper;
import shape.BubblePathBuilder;
import spring.SpringInterpolator;

/**
 * HnBubbleFrameLayout is a container for a bubble window.
 * Supports setting the position of the arrow and setting the direction of the arrow.
 */
public class HnBubbleFrameLayout extends FrameLayout implements ShadowStyles {
    private static final String TAG = "HnBubbleFrameLayout";

    private static final String BUNDLE_ARROW_POSITION = "arrow_position";

    private static final String BUNDLE_INSTANCE_STATE = "instanceState";

    /**
     * Measured width, copied in layoutBubble and including the arrow padding; arrow placement,
     * offset limits and pivots are computed from it.
     */
    protected int bubbleWidth;

    protected int bubbleHeight;

    /**
     * Top of the bubble in the anchor's window coordinates (or relative to the fixed anchor
     * point), written by layoutBubble.
     */
    protected int targetY;

    /**
     * Left edge of the bubble in the same coordinates as targetY, written by layoutBubble.
     */
    protected int targetX;

    protected FrameLayout contentView;

    protected View anchorView;

    protected boolean animationEnabled = true;

    /**
     * Anchor bounds from getLocationInWindow, rebuilt on every updateAnchorLayout; it is an empty
     * rect when no anchor view is set.
     */
    protected RectF anchorRect;

    /**
     * Anchor bounds from getLocationOnScreen; the room beside the anchor for side and vertical
     * arrows is measured from these edges.
     */
    protected RectF anchorScreenRect = new RectF();

    protected boolean autoMirror;

    protected boolean drawShadow;

    protected int shadowRadius;

    protected int shadowDx;

    protected int shadowDy;

    protected int dismissDuration;

    protected int showDuration;

    /**
     * The shape onDraw paints: the rounded body from BubblePathBuilder with arrowPath appended. It
     * is replaced by a new path each time the arrow is rebuilt.
     */
    Path bubblePath;

    /**
     * Horizontal shift, in pixels, that keeps the bubble inside the screen edge space; it is added
     * to targetX and reset to 0 at the end of every layoutBubble.
     */
    private int arrowOffsetX;

    /**
     * Vertical counterpart of arrowOffsetX, used for LEFT and RIGHT arrows.
     */
    private int arrowOffsetY;

    private boolean isPortrait;

    private int screenWidth;

    private int screenHeight;

    /**
     * Display rotation index 0 to 3 as returned by Display.getRotation, refreshed in
     * updateAnchorLayout.
     */
    private int rotation;

    /**
     * Anchor center used by every placement rule; it is the fixed anchor point when fixedAnchor is
     * set.
     */
    private int anchorCenterX;

    private int anchorCenterY;

    /**
     * Signed distance of the arrow from the middle of its edge. It is also written to and read
     * from the saved instance state.
     */
    private int arrowOffset;

    /**
     * True only for TOP and BOTTOM, whose arrow sits on a horizontal edge so offsets run along x;
     * every other direction counts as horizontal.
     */
    private boolean isVerticalArrow;

    /**
     * When set, fixedAnchorX/fixedAnchorY replace the anchor view's center and all of its edges in
     * the layout math.
     */
    private boolean fixedAnchor;

    private boolean isRtl;

    /**
     * Body rectangle inside the view; the side that carries the arrow is inset by
     * defaultArrowHeight, matching the padding from setArrowDirection.
     */
    private int rectLeft;

    private int rectTop;

    private int rectRight;

    private int rectBottom;

    /**
     * Width of the arrow base along its edge: verticalArrowWidth for TOP/BOTTOM,
     * horizontalArrowWidth otherwise.
     */
    private int arrowThickness;

    private HnBubbleStyle.ArrowDirection arrowDirection;

    private int layoutInDisplayCutoutMode;

    /**
     * -1 means no override; onMeasure otherwise uses it instead of the direction's minimum width.
     */
    private int minWidthOverride;

    private int minHeightOverride;

    /**
     * When either fixedX or fixedY is not -1, updateAnchorLayout uses fixedX by fixedY as the
     * screen size and zeroes all insets.
     */
    private int fixedX;

    private int fixedY;

    /**
     * Caps the bubble width in calcMaxWidth only when positive; -1 from the style means no cap.
     */
    private int maxWidth;

    /**
     * Used as an exact width only when strictly greater than the minimum width and strictly less
     * than the width calcMaxWidth allows.
     */
    private int fixedWidth;

    private int fixedAnchorX;

    private int fixedAnchorY;

    /**
     * Width left between the anchor and the far screen edge for LEFT or RIGHT arrows. It is -1 for
     * other directions so that calcMaxWidth ignores it.
     */
    private int arrowSpace;

    /**
     * Height the bubble may use; it is bounded by the anchor edge for TOP/BOTTOM arrows and by the
     * whole usable screen height otherwise.
     */
    private int availableHeight;

    /**
     * Set when the anchor lies in a band near a screen side; the arrow is then drawn at a body
     * corner instead of along the edge. Cleared after each layoutBubble.
     */
    private boolean arrowVisible;

    /**
     * With arrowVisible, chooses the left body corner (true) or the right one (false) for the
     * arrow.
     */
    private boolean arrowAtStart;

    /**
     * When false, decoInsets stay at zero, so only bubbleEdgeSpace keeps the bubble off the screen
     * edges.
     */
    private boolean useAutoPadding;

    private Paint shadowPaint;

    /**
     * Sticky flags set by layoutBubble when a half-folded bubble near a side band reaches the deco
     * band; while set, the deco height is taken from the room on that side.
     */
    private boolean overflowTop;

    private boolean overflowBottom;

    /**
     * Set from the reflective device query in the constructor; it stays false when that query is
     * unavailable or returns a non-Boolean.
     */
    private boolean isFoldVertical;

    private float displayDensity;

    private Paint fillPaint;

    private Path arrowPath;

    private Path shadowPath;

    private MaxWidthHelper maxWidthHelper;

    private int shadowStartColor;

    private HnBubbleStyle.ArrowDirection defaultDirection;

    /**
     * Requested arrow offset from the style. Integer.MAX_VALUE when unset, which exceeds any max
     * offset, so layoutBubble falls back to automatic placement.
     */
    private int arrowPosition;

    /**
     * Fraction of the largest arrow offset; when it is non-zero, layoutBubble recomputes
     * arrowPosition from it on every layout.
     */
    private float arrowPositionRatio;

    private int fillColor;

    private boolean arrowAtCenter;

    /**
     * Gap between the anchor edge and the bubble on the arrow side, added into targetX/targetY and
     * subtracted from the available room.
     */
    private int arrowPointSpace;

    /**
     * 1 selects lightShadowLevels in setShadowLevel; any other value selects defaultShadowLevels.
     */
    private int shadowStyle;

    private int shadowColor;

    /**
     * Alpha byte of shadowColor (color >>> 24), used by applyAlpha to fade the shadow.
     */
    private int shadowAlpha;

    private int bubbleRadius;

    /**
     * Extra gap the arrow keeps from the corner radius when it is offset along an edge.
     */
    private int arrowOffsetLimit;

    /**
     * Distances from a side edge that bound the corner-arrow band: an anchor center between the
     * skew limit and this limit from an edge gets a corner arrow, and one closer than the skew
     * limit gets a side arrow.
     */
    private int bubbleOffsetLimit;

    private int skewBubbleOffsetLimit;

    private int verticalArrowWidth;

    private int horizontalArrowWidth;

    private int defaultArrowHeight;

    private int bubbleEdgeSpace;

    private int verticalMinWidth;

    private int minHeight;

    /**
     * Control-point and end-point offsets for the three quadratic curves of a TOP or BOTTOM arrow,
     * measured from the arrow's start position on the edge.
     */
    private int vCtrlX1;

    private int vCtrlX2;

    private int vCtrlY2;

    private int vCtrlX3;

    private int vTgtX1;

    private int vTgtY1;

    private int vTgtX2;

    private int vTgtY2;

    private int vTgtX3;

    private int vTgtY3;

    private int vTgtX4;

    private int vTgtY4;

    private int vTgtX5;

    /**
     * Control-point and end-point offsets for a LEFT or RIGHT arrow, measured from the arrow's
     * start position on the edge.
     */
    private int hCtrlY1;

    private int hCtrlX2;

    private int hCtrlY2;

    private int hCtrlX3;

    private int hCtrlY3;

    private int hTgtX1;

    private int hTgtY1;

    private int hTgtX2;

    private int hTgtY2;

    private int hTgtX3;

    private int hTgtY3;

    private int hTgtX4;

    private int hTgtY4;

    private int hTgtY5;

    /**
     * Offsets for the corner arrow drawn when arrowVisible is set; they are mirrored by
     * subtraction for the right-hand corner.
     */
    private int sVCtrlX1;

    private int sVCtrlX2;

    private int sVCtrlY2;

    private int sVCtrlX3;

    private int sVTgtX1;

    private int sVTgtY1;

    private int sVTgtX2;

    private int sVTgtY2;

    private int sVTgtX3;

    private int sVTgtY3;

    private int sVTgtX4;

    private int sVTgtY4;

    private int sVTgtX5;

    /**
     * Left, top, right and bottom values in the natural orientation. They are first copied from
     * ScreenUtils.getDisplayRect(); on a half-folded deco, the top and bottom are replaced from
     * window insets.
     */
    private int[] screenInsets;

    /**
     * screenInsets rotated into the current rotation, or all zeros when auto padding is off or a
     * fixed screen size is set.
     */
    private int[] decoInsets;

    /**
     * Width and height used for layout, forced into the current orientation or taken from
     * fixedX/fixedY.
     */
    private int[] screenSize;

    /**
     * The caller's own context, kept apart from the theme-wrapped context given to the view;
     * system services, animation parameters and layout params come from it.
     */
    private Context hostContext;

    /**
     * Source of the show and dismiss animation parameters; when the lookup fails, the fields it
     * would fill keep their Java defaults.
     */
    private BraroVioParameters sceneParams;

    private float fromAlpha;

    private float toAlpha;

    private float fromScale;

    private float toScale;

    private int longDuration;

    private Interpolator scaleExitInterpolator;

    private Interpolator alphaExitInterpolator;

    private SpringInterpolator springInterpolator;

    private ValueAnimator showScaleAnimator;

    private ValueAnimator showAlphaAnimator;

    private ValueAnimator dismissScaleAnimator;

    private ValueAnimator dismissAlphaAnimator;

    private WindowManager.LayoutParams windowLayoutParams;

    /**
     * Helper objects created and called only through WidgetUtils reflection; foldScreenManager is
     * null-checked before use.
     */
    private Object layoutParamsEx;

    private Object foldScreenManager;

    /**
     * Results of the reflective deco queries in updateAnchorLayout; decoRegion is used only when
     * it is a Rect and decoMode only when it is an Integer.
     */
    private Object displayDecoRegion;

    private Object decoSafeInset;

    private Object decoRegion;

    private Object decoMode;

    private float densityScale;

    /**
     * When true, onMeasure narrows the incoming specs through calcMaxWidth and availableHeight
     * before measuring children.
     */
    private boolean autoMeasure;

    private int horizontalMinWidth;

    /**
     * HnBubbleFrameLayout constructor with context and attrs parameter
     *
     * @param context Context to init HnBubbleFrameLayout
     * @param attrs attributes from the layout
     */
    public HnBubbleFrameLayout(Context context, AttributeSet attrs) {
        // Uses the bubble style attribute as the default style.
        this(context, attrs, R.attr.hnBubbleStyle);
    }

    /**
     * HnBubbleFrameLayout constructor with context, attrs and defStyleAttr parameter
     *
     * @param context Context to init HnBubbleFrameLayout
     * @param attrs attributes from the layout
     * @param defStyleAttr default style attribute
     */
    public HnBubbleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // The view is built on a context wrapped with the bubble theme, while hostContext keeps
        // the unwrapped caller context.
        super(ThemeContextHelper.wrapContext(context, defStyleAttr, R.style.Theme_Magic_HnBubble), attrs,
            defStyleAttr);
        // These defaults mark options as unset with -1; later code checks for exactly -1 or for
        // positive values.
        arrowDirection = HnBubbleStyle.ArrowDirection.BOTTOM;
        layoutInDisplayCutoutMode = LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
        minWidthOverride = -1;
        minHeightOverride = -1;
        fixedX = -1;
        fixedY = -1;
        maxWidth = -1;
        fixedWidth = -1;
        fixedAnchorX = -1;
        fixedAnchorY = -1;
        arrowSpace = -1;
        availableHeight = -1;
        arrowVisible = false;
        arrowAtStart = false;
        useAutoPadding = true;
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overflowTop = false;
        overflowBottom = false;
        isFoldVertical = false;
        hostContext = context;
        // Density is used by calcMaxWidth through maxWidthHelper.
        displayDensity = getResources().getDisplayMetrics().density;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        arrowPath = new Path();
        bubblePath = new Path();
        shadowPath = new Path();
        maxWidthHelper = new MaxWidthHelper(context);
        maxWidthHelper.setSideMargin(16);
        maxWidthHelper.init(context);
        // FrameLayout skips onDraw by default, so this is needed for bubblePath to be painted at
        // all.
        setWillNotDraw(false);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HnBubbleFrameLayout, defStyleAttr,
            R.style.Widget_Magic_HnBubble);
        Resources resources = getResources();
        shadowStartColor = resources.getColor(R.color.shadow_paint_start_color);
        densityScale = resources.getDisplayMetrics().density;
        // Style integers 0 to 6 map to AUTO, LEFT, TOP, RIGHT, BOTTOM, START and END; any other
        // value gives NONE.
        int arrowStyle = typedArray.getInt(R.styleable.HnBubbleFrameLayout_hnbubble_a_arrow_direction,
            HnBubbleStyle.ArrowDirection.AUTO.value);
        HnBubbleStyle.ArrowDirection defaultDirection;
        switch (arrowStyle) {
            case 0:
                defaultDirection = HnBubbleStyle.ArrowDirection.AUTO;
                break;
            case 1:
                defaultDirection = HnBubbleStyle.ArrowDirection.LEFT;
                break;
            case 2:
                defaultDirection = HnBubbleStyle.ArrowDirection.TOP;
                break;
            case 3:
                defaultDirection = HnBubbleStyle.ArrowDirection.RIGHT;
                break;
            case 4:
                defaultDirection = HnBubbleStyle.ArrowDirection.BOTTOM;
                break;
            case 5:
                defaultDirection = HnBubbleStyle.ArrowDirection.START;
                break;
            case 6:
                defaultDirection = HnBubbleStyle.ArrowDirection.END;
                break;
            default:
                defaultDirection = HnBubbleStyle.ArrowDirection.NONE;
                break;
        }
        this.defaultDirection = defaultDirection;
        // The Integer.MAX_VALUE default keeps arrowPosition out of range, so layoutBubble uses
        // automatic arrow placement unless a position or ratio is given.
        arrowPosition = typedArray.getDimensionPixelOffset(R.styleable.HnBubbleFrameLayout_hnbubble_c_arrow_position,
            Integer.MAX_VALUE);
        arrowPositionRatio = typedArray.getFloat(R.styleable.HnBubbleFrameLayout_hnbubble_d_arrow_position_ratio, 0.0f);
        fillColor = typedArray.getColor(R.styleable.HnBubbleFrameLayout_hnbubble_f_color,
            resources.getColor(R.color.magic_color_tooltips_bg));
        maxWidth = typedArray.getDimensionPixelOffset(R.styleable.HnBubbleFrameLayout_hnbubble_h_max_width, -1);
        fixedWidth = typedArray.getDimensionPixelOffset(R.styleable.HnBubbleFrameLayout_hnbubble_g_width, -1);
        this.arrowAtCenter = typedArray.getBoolean(R.styleable.HnBubbleFrameLayout_hnbubble_b_arrow_at_center, false);
        arrowPointSpace = typedArray.getDimensionPixelSize(R.styleable.HnBubbleFrameLayout_hnbubble_e_arrow_point_space,
            resources.getDimensionPixelSize(R.dimen.hnbubble_arrow_point_space));
        // Centering pins the requested position to 0, which layoutBubble treats as a centered
        // request corrected for the bubble shift.
        if (this.arrowAtCenter) {
            this.arrowPosition = 0;
            setArrowOffset(0);
        }
        autoMeasure = typedArray.getBoolean(R.styleable.HnBubbleFrameLayout_hnbubble_i_auto_measure, true);
        autoMirror = typedArray.getBoolean(R.styleable.HnBubbleFrameLayout_hnbubble_r_auto_mirror, true);
        drawShadow = typedArray.getBoolean(R.styleable.HnBubbleFrameLayout_hnbubble_n_draw_shadow, true);
        typedArray.getInt(R.styleable.HnBubbleFrameLayout_hnbubble_o_shadow_level, 2);
        shadowStyle = typedArray.getInt(R.styleable.HnBubbleFrameLayout_hnbubble_k_shadow_style, 0);
        // Shadow defaults come from row 2 of defaultShadowLevels, whose columns the code reads as
        // dy, radius and color resource; dy and radius are multiplied by density.
        shadowRadius = typedArray.getDimensionPixelOffset(R.styleable.HnBubbleFrameLayout_hnbubble_m_shadow_radius,
            (int) (defaultShadowLevels[2][1] * densityScale));
        shadowDx = typedArray.getDimensionPixelOffset(R.styleable.HnBubbleFrameLayout_hnbubble_p_shadow_dx, 0);
        shadowDy = typedArray.getDimensionPixelOffset(R.styleable.HnBubbleFrameLayout_hnbubble_q_shadow_dy,
            (int) (defaultShadowLevels[2][0] * densityScale));
        shadowColor = typedArray.getColor(R.styleable.HnBubbleFrameLayout_hnbubble_l_shadow_color,
            resources.getColor(defaultShadowLevels[2][2]));
        // Unsigned shift keeps only the alpha byte, giving 0 to 255.
        shadowAlpha = shadowColor >>> 24;
        typedArray.recycle();
        // Fixed geometry for the body, the arrow limits and the minimum sizes, all in pixels from
        // dimension resources.
        bubbleRadius = resources.getDimensionPixelOffset(R.dimen.hnbubble_bubble_radius);
        arrowOffsetLimit = resources.getDimensionPixelSize(R.dimen.hnbubble_arrow_offset_limit_value);
        bubbleOffsetLimit = resources.getDimensionPixelSize(R.dimen.hnbubble_bubble_offset_limit_value);
        skewBubbleOffsetLimit = resources.getDimensionPixelSize(R.dimen.hnbubble_skew_bubble_offset_limit_value);
        verticalArrowWidth = resources.getDimensionPixelSize(R.dimen.hnbubble_vertical_arrow_width);
        horizontalArrowWidth = resources.getDimensionPixelSize(R.dimen.hnbubble_horizontal_arrow_width);
        defaultArrowHeight = resources.getDimensionPixelSize(R.dimen.hnbubble_default_arrow_height);
        bubbleEdgeSpace = resources.getDimensionPixelSize(R.dimen.hnbubble_bubble_edge_space);
        verticalMinWidth = resources.getDimensionPixelSize(R.dimen.hnbubble_vertical_min_width);
        horizontalMinWidth = resources.getDimensionPixelSize(R.dimen.hnbubble_horizontal_min_width);
        minHeight = resources.getDimensionPixelSize(R.dimen.hnbubble_min_height);
        resources.getDimensionPixelSize(R.dimen.hnbubble_threshold_height);
        resources.getDimensionPixelSize(R.dimen.hnbubble_hot_rect_plus);
        resources.getColor(R.color.magic_clickeffic_default_color);
        // Bezier offsets for the arrow outlines, read once here and reused on every rebuild of
        // arrowPath.
        vCtrlX1 = resources.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_control_offset_x1);
        resources.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_control_offset_y1);
        vCtrlX2 = resources.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_control_offset_x2);
        vCtrlY2 = resources.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_control_offset_y2);
        vCtrlX3 = resources.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_control_offset_x3);
        resources.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_control_offset_y3);
        vTgtX1 = resources.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_target_offset_x1);
        vTgtY1 = resources.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_target_offset_y1);
        vTgtX2 = resources.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_target_offset_x2);
        vTgtY2 = resources.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_target_offset_y2);
        vTgtX3 = resources.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_target_offset_x3);
        vTgtY3 = resources.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_target_offset_y3);
        vTgtX4 = resources.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_target_offset_x4);
        vTgtY4 = resources.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_target_offset_y4);
        vTgtX5 = resources.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_target_offset_x5);
        resources.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_target_offset_y5);
        resources.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_control_offset_x1);
        hCtrlY1 = resources.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_control_offset_y1);
        hCtrlX2 = resources.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_control_offset_x2);
        hCtrlY2 = resources.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_control_offset_y2);
        hCtrlX3 = resources.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_control_offset_x3);
        hCtrlY3 = resources.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_control_offset_y3);
        hTgtX1 = resources.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_target_offset_x1);
        hTgtY1 = resources.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_target_offset_y1);
        hTgtX2 = resources.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_target_offset_x2);
        hTgtY2 = resources.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_target_offset_y2);
        hTgtX3 = resources.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_target_offset_x3);
        hTgtY3 = resources.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_target_offset_y3);
        hTgtX4 = resources.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_target_offset_x4);
        hTgtY4 = resources.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_target_offset_y4);
        resources.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_target_offset_x5);
        hTgtY5 = resources.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_target_offset_y5);
        sVCtrlX1 = resources
            .getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_control_offset_x1);
        resources
            .getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_control_offset_y1);
        sVCtrlX2 = resources
            .getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_control_offset_x2);
        sVCtrlY2 = resources
            .getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_control_offset_y2);
        sVCtrlX3 = resources
            .getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_control_offset_x3);
        resources
            .getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_control_offset_y3);
        sVTgtX1 = resources
            .getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_target_offset_x1);
        sVTgtY1 = resources
            .getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_target_offset_y1);
        sVTgtX2 = resources
            .getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_target_offset_x2);
        sVTgtY2 = resources
            .getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_target_offset_y2);
        sVTgtX3 = resources
            .getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_target_offset_x3);
        sVTgtY3 = resources
            .getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_target_offset_y3);
        sVTgtX4 = resources
            .getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_target_offset_x4);
        sVTgtY4 = resources
            .getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_target_offset_y4);
        sVTgtX5 = resources
            .getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_target_offset_x5);
        resources
            .getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_target_offset_y5);
        // A fixed direction from the style is applied here, with its padding; AUTO, START and END
        // are resolved against the anchor in updateAnchorLayout.
        setArrowDirection(this.defaultDirection);
        // FILL is the starting style; onDraw switches the paint to FILL_AND_STROKE.
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
        // Color 0 is fully transparent; the visible body color comes from fillPaint, which onDraw
        // paints after this one.
        shadowPaint.setColor(0);
        shadowPaint.setShadowLayer(shadowRadius, this.shadowDx, shadowDy, shadowStartColor);
        // Seed values for screenInsets, later rotated into decoInsets by updateAnchorLayout.
        Rect rect = ScreenUtils.getDisplayRect();
        screenInsets = new int[4];
        decoInsets = new int[4];
        screenSize = new int[2];
        screenInsets[0] = rect.left;
        screenInsets[1] = rect.top;
        screenInsets[2] = rect.right;
        screenInsets[3] = rect.bottom;
        // Alpha and scale ranges, the dismiss duration and both exit interpolators come from the
        // named animation scene. On a ParameterInvalidException they stay 0 or null, and the
        // animators below are built from those values.
        try {
            sceneParams = new BraroVioParameters(hostContext,
                "anim_bubble_show_and_dismiss");
            fromAlpha = (Float) sceneParams.getParameter("bubble", "bubbleAnim", "fromAlpha",
                TypeValue.TYPE_FLOAT);
            toAlpha = (Float) sceneParams.getParameter("bubble", "bubbleAnim", "toAlpha",
                TypeValue.TYPE_FLOAT);
            fromScale = (Float) sceneParams.getParameter("bubble", "bubbleAnim", "fromScale",
                TypeValue.TYPE_FLOAT);
            toScale = (Float) sceneParams.getParameter("bubble", "bubbleAnim", "toScale",
                TypeValue.TYPE_FLOAT);
            longDuration = (Integer) sceneParams.getParameter("bubble", "bubbleAnim",
                "longDuration", TypeValue.TYPE_INT);
            scaleExitInterpolator = (Interpolator) sceneParams.getParameter("bubble",
                "bubbleAnim", "scaleExitInterpolator", TypeValue.TYPE_INTERPOLATOR);
            alphaExitInterpolator = (Interpolator) sceneParams.getParameter("bubble",
                "bubbleAnim", "alphaExitInterpolator", TypeValue.TYPE_INTERPOLATOR);
            dismissDuration = longDuration;
        } catch (ParameterInvalidException e) {
            HnLogger.error(TAG, e.getMessage(), null);
        }
        // The show duration is read from the spring interpolator itself, so both show animators
        // finish together.
        springInterpolator = new SpringInterpolator(600.0F, 36.0F);
        showDuration = (int) springInterpolator.getDuration();
        // Show animators run from the start values to the end values, and dismiss animators run
        // the same ranges in reverse. Their listeners receive this view plus a flag: 0 for show, 1
        // for dismiss.
        showScaleAnimator = ValueAnimator.ofFloat(fromScale, toScale);
        showScaleAnimator.setDuration(showDuration);
        showScaleAnimator.setInterpolator(springInterpolator);
        showScaleAnimator.addUpdateListener(new ScaleAnimatorListener(this, 0));
        showAlphaAnimator = ValueAnimator.ofFloat(fromAlpha, toAlpha);
        showAlphaAnimator.setDuration(showDuration);
        showAlphaAnimator.setInterpolator(springInterpolator);
        showAlphaAnimator.addUpdateListener(new AlphaAnimatorListener(this, 0));
        dismissScaleAnimator = ValueAnimator.ofFloat(toScale, fromScale);
        dismissScaleAnimator.setDuration(dismissDuration);
        dismissScaleAnimator.setInterpolator(scaleExitInterpolator);
        dismissScaleAnimator.addUpdateListener(new ScaleAnimatorListener(this, 1));
        dismissAlphaAnimator = ValueAnimator.ofFloat(toAlpha, fromAlpha);
        dismissAlphaAnimator.setDuration(dismissDuration);
        dismissAlphaAnimator.setInterpolator(alphaExitInterpolator);
        dismissAlphaAnimator.addUpdateListener(new AlphaAnimatorListener(this, 1));
        // Window attributes exist only for an Activity host; otherwise windowLayoutParams stays
        // null and is passed as is to the reflective constructor.
        if (hostContext instanceof Activity) {
            windowLayoutParams = ((Activity) hostContext).getWindow().getAttributes();
        }
        layoutParamsEx = WidgetUtils.newInstance("com.hihonor.android.view.WindowManagerEx$LayoutParamsEx",
            new Class[] {WindowManager.LayoutParams.class}, new Object[] {windowLayoutParams});
        // isFoldVertical becomes true only when the reflective query returns Boolean true; any
        // other result is logged and treated as false.
        foldScreenManager = WidgetUtils.newInstance("com.hihonor.android.fsm.HwFoldScreenManagerEx", null, null);
        if (foldScreenManager != null) {
            Object result = WidgetUtils.invokeMethod(foldScreenManager, "isVerticalInwardFoldDevice", null,
                null, "com.hihonor.android.fsm.HwFoldScreenManagerEx");
            if (result instanceof Boolean) {
                isFoldVertical = (Boolean) result;
            } else {
                isFoldVertical = false;
                HnLogger.error(TAG, " No reflection successful.", null);
            }
        }
    }

    /**
     * Computes how far the bubble must shift to stay bubbleEdgeSpace inside the insets, for the
     * current arrowOffset. moveOffset is the distance from the bubble's leading edge to the arrow.
     * Example: anchorCenterX 100, bubbleWidth 400, arrowOffset 50, inset 0, edge space 24 gives
     * moveOffset 250 and offsetLeft -174. arrowOffsetX becomes -50 + 174 = 124, so layoutBubble
     * puts the left edge at 100 - 200 + 124 = 24.
     */
    private void updateArrowOffset() {
        if (isVerticalArrow) {
            int moveOffset = bubbleWidth / 2 + arrowOffset;
            int offsetLeft = anchorCenterX - moveOffset - decoInsets[0] - bubbleEdgeSpace;
            int offsetRight = screenSize[0] - anchorCenterX - (bubbleWidth - moveOffset) - decoInsets[2]
                - bubbleEdgeSpace;
            arrowOffsetX = -arrowOffset;
            if (offsetLeft < 0) {
                arrowOffsetX -= offsetLeft;
            } else if (offsetRight < 0) {
                arrowOffsetX += offsetRight;
            }
        } else {
            int moveOffset = bubbleHeight / 2 + arrowOffset;
            int offsetTop = anchorCenterY - moveOffset - decoInsets[1] - bubbleEdgeSpace;
            int offsetBottom = screenSize[1] - anchorCenterY - (bubbleHeight - moveOffset) - decoInsets[3]
                - bubbleEdgeSpace;
            arrowOffsetY = -arrowOffset;
            if (offsetTop < 0) {
                arrowOffsetY -= offsetTop;
            } else if (offsetBottom < 0) {
                arrowOffsetY += offsetBottom;
            }
        }
    }

    /**
     * Returns the widest bubble allowed, never more than measuredSize. The max width helper result is
     * used only when it lies in 0..measuredSize. After that, maxWidth and arrowSpace each cap the
     * width only when they are positive.
     */
    private int calcMaxWidth(int measuredSize) {
        int width = measuredSize;
        // The helper is reset and recalculated on every call, so its result always matches the
        // current screenSize.
        maxWidthHelper.reset();
        // Leave out the deco region when the bubble would overlap it.
        if (isDecoOverflow()) {
            maxWidthHelper.calculate(getContext(), screenSize[0] - getDecoWidth(),
                screenSize[1], displayDensity);
        } else {
            maxWidthHelper.calculate(getContext(), screenSize[0], screenSize[1],
                displayDensity);
        }
        int helperWidth = maxWidthHelper.getResult();
        // A helper result outside 0..measuredSize is ignored, leaving the measured size.
        if (helperWidth >= 0 && helperWidth <= measuredSize) {
            width = helperWidth;
        }
        // Example: measuredSize 1080, helper 720, maxWidth 600 and arrowSpace 500 return 500; with
        // maxWidth -1 and arrowSpace -1 they return 720.
        if (maxWidth > 0 && width > maxWidth) {
            width = maxWidth;
        }
        if (this.arrowSpace > 0 && width > this.arrowSpace) {
            width = this.arrowSpace;
        }
        return width;
    }

    /**
     * Largest arrow shift from the edge center that keeps the arrow clear of the corner radius
     * plus arrowOffsetLimit. Example: width 400, arrow width 40, radius 16, limit 8 gives (400 -
     * 40) / 2 - 16 - 8 = 156. For small bubbles the result can be negative, and then
     * setArrowOffset centers every offset.
     */
    private int getArrowMaxOffset() {
        int arrowMaxOffset;
        if (isVerticalArrow) {
            arrowMaxOffset = (bubbleWidth - this.verticalArrowWidth) / 2 - bubbleRadius - arrowOffsetLimit;
        } else {
            arrowMaxOffset = (bubbleHeight - this.horizontalArrowWidth) / 2 - bubbleRadius
                - arrowOffsetLimit;
        }
        return arrowMaxOffset;
    }

    private int getDecoHeight() {
        return getDecoRect().bottom - getDecoRect().top;
    }

    /**
     * Any non-Rect decoRegion, including null, is logged and replaced by an empty Rect, so the
     * deco width and height read as 0.
     */
    private Rect getDecoRect() {
        Rect decoRect;
        if (decoRegion instanceof Rect) {
            decoRect = (Rect) decoRegion;
        } else {
            HnLogger.error(TAG, "DecoMode is illegal.", null);
            decoRect = new Rect();
        }

        return decoRect;
    }

    private int getDecoWidth() {
        return getDecoRect().right - getDecoRect().left;
    }

    /**
     * Returns the reflective display mode, or -1 when the manager is missing or the call does not
     * return an Integer.
     */
    private int getDisplayMode() {
        int res = -1;
        if (foldScreenManager == null) {
            HnLogger.error(TAG, "mHwFoldScreenManagerEx is null.", null);
        } else {
            Object displayMode = WidgetUtils.invokeMethod(foldScreenManager, "getDisplayMode", null, null,
                "com.hihonor.android.fsm.HwFoldScreenManagerEx");
            if (displayMode instanceof Integer) {
                return (Integer) displayMode;
            }
            HnLogger.error(TAG, "DisplayMode can not instanceof Integer.", null);
            res = -1;
        }

        return res;
    }

    /**
     * True only on a vertically folding device in display mode 2 whose decoMode is the Integer 1;
     * almost every deco adjustment below is gated on this.
     */
    private boolean isHalfFoldedDeco() {
        if (isFoldVertical && getDisplayMode() == 2) {
            if (decoMode instanceof Integer) {
                return 1 == (Integer) decoMode;
            }
            HnLogger.error(TAG, "DecoMode is illegal.", null);
        }

        return false;
    }

    /**
     * Besides recording the direction, sets isVerticalArrow and arrowThickness, and reserves
     * defaultArrowHeight of padding on the arrow side so content is laid out clear of the arrow
     * area. AUTO, START, END and NONE get no padding and count as horizontal.
     */
    private void setArrowDirection(HnBubbleStyle.ArrowDirection arrowDirection) {
        this.arrowDirection = arrowDirection;
        if (arrowDirection == HnBubbleStyle.ArrowDirection.BOTTOM || arrowDirection == HnBubbleStyle.ArrowDirection.TOP) {
            isVerticalArrow = true;
            arrowThickness = verticalArrowWidth;
        } else {
            isVerticalArrow = false;
            arrowThickness = horizontalArrowWidth;
        }
        switch (arrowDirection) {
            case LEFT:
                setPadding(defaultArrowHeight, 0, 0, 0);
                break;
            case TOP:
                setPadding(0, defaultArrowHeight, 0, 0);
                break;
            case RIGHT:
                setPadding(0, 0, defaultArrowHeight, 0);
                break;
            case BOTTOM:
                setPadding(0, 0, 0, defaultArrowHeight);
                break;
            default:
                setPadding(0, 0, 0, 0);
                break;
        }
    }

    /**
     * Rebuilds bubblePath with the arrow moved offset pixels from the bubble center along the
     * arrow's edge, then redraws. Call it only after rectLeft..rectBottom and
     * bubbleWidth/bubbleHeight are set by layoutBubble, because the path is built from them.
     */
    private void setArrowOffset(int offset) {
        arrowOffset = offset;
        fillPaint.setColor(fillColor);
        arrowPath.reset();
        int arrowMaxOffset = getArrowMaxOffset();
        int position;
        // Offsets beyond arrowMaxOffset, and zero, fall back to the centered position. position is
        // where the arrow base starts along the edge. Example: bubbleWidth 400, arrowThickness 40,
        // rectLeft 0, offset 30 gives 200 - 20 + 30 = 210.
        if (Math.abs(arrowOffset) > arrowMaxOffset || arrowOffset == 0) {
            if (isVerticalArrow) {
                position = bubbleWidth / 2 - arrowThickness / 2 + rectLeft;
            } else {
                position = bubbleHeight / 2 - arrowThickness / 2 + rectTop;
            }
        } else if (isVerticalArrow) {
            position = bubbleWidth / 2 - arrowThickness / 2 + arrowOffset
                + rectLeft;
        } else {
            position = bubbleHeight / 2 - arrowThickness / 2 + arrowOffset
                + rectTop;
        }

        // Each arrow is three quadratic curves joined by two lines, starting and ending on the
        // body edge. Offsets are subtracted for LEFT and TOP and added for RIGHT and BOTTOM, so
        // the tip always points outward.
        switch (arrowDirection) {
            case LEFT:
                arrowPath.moveTo(rectLeft, position);
                arrowPath.quadTo(rectLeft, hCtrlY1 + position, rectLeft - hTgtX1, hTgtY1 + position);
                arrowPath.lineTo(rectLeft - hTgtX2, hTgtY2 + position);
                arrowPath.quadTo(rectLeft - hCtrlX2, hCtrlY2 + position, rectLeft - hTgtX3, hTgtY3 + position);
                arrowPath.lineTo(rectLeft - hTgtX4, hTgtY4 + position);
                arrowPath.quadTo(rectLeft - hCtrlX3, hCtrlY3 + position, rectLeft, position + hTgtY5);
                break;
            case TOP:
                arrowPath.moveTo(position, rectTop);
                arrowPath.quadTo(vCtrlX1 + position, rectTop, vTgtX1 + position, rectTop - vTgtY1);
                arrowPath.lineTo(vTgtX2 + position, rectTop - vTgtY2);
                arrowPath.quadTo(vCtrlX2 + position, rectTop - vCtrlY2, vTgtX3 + position, rectTop - vTgtY3);
                arrowPath.lineTo(vTgtX4 + position, rectTop - vTgtY4);
                arrowPath.quadTo(vCtrlX3 + position, rectTop, position + vTgtX5, rectTop);
                break;
            case RIGHT:
                arrowPath.moveTo(rectRight, position);
                arrowPath.quadTo(rectRight, hCtrlY1 + position, rectRight + hTgtX1, hTgtY1 + position);
                arrowPath.lineTo(rectRight + hTgtX2, hTgtY2 + position);
                arrowPath.quadTo(hCtrlX2 + rectRight, hCtrlY2 + position, rectRight + hTgtX3, hTgtY3 + position);
                arrowPath.lineTo(rectRight + hTgtX4, hTgtY4 + position);
                arrowPath.quadTo(hCtrlX3 + rectRight, hCtrlY3 + position, rectRight, position + hTgtY5);
                break;
            case BOTTOM:
                arrowPath.moveTo(position, rectBottom);
                arrowPath.quadTo(vCtrlX1 + position, rectBottom, vTgtX1 + position, rectBottom + vTgtY1);
                arrowPath.lineTo(vTgtX2 + position, rectBottom + vTgtY2);
                arrowPath.quadTo(vCtrlX2 + position, vCtrlY2 + rectBottom, vTgtX3 + position, rectBottom + vTgtY3);
                arrowPath.lineTo(vTgtX4 + position, rectBottom + vTgtY4);
                arrowPath.quadTo(vCtrlX3 + position, rectBottom, position + vTgtX5, rectBottom);
                break;
            // Directions without an edge leave arrowPath empty, so only the body gets drawn.
            default:
                break;
        }

        arrowPath.close();
        RectF rect = new RectF(rectLeft, rectTop, rectRight, rectBottom);
        // The body is rebuilt from the current rect and radius, and the arrow is appended to it,
        // so one fill and one shadow cover both.
        bubblePath = BubblePathBuilder.build(hostContext, null,
            BubblePathBuilder.getShapeParams(this), rect, bubbleRadius);
        bubblePath.addPath(arrowPath);
        invalidate();
    }

    /**
     * Can be true only under a half-folded deco. Rotations 0 or 1 return true when the anchor
     * center is below the deco band. Rotations 2 or 3 return true for BOTTOM, TOP or RIGHT arrows
     * whose needed room falls inside the deco height.
     */
    private boolean isDecoOverflow() {
        if (!isHalfFoldedDeco()) {
            return false;
        }
        if (anchorCenterY > screenHeight - getDecoHeight() && (rotation == 0 || rotation == 1)) {
            return true;
        }
        if (arrowDirection == HnBubbleStyle.ArrowDirection.BOTTOM
            && anchorRect.top - arrowPointSpace - bubbleEdgeSpace - minHeight < getDecoHeight()
            && (rotation == 3 || rotation == 2)) {
            return true;
        }
        if (arrowDirection == HnBubbleStyle.ArrowDirection.TOP && anchorRect.bottom < getDecoHeight()
            && (rotation == 3 || rotation == 2)) {
            return true;
        }
        if (arrowDirection == HnBubbleStyle.ArrowDirection.RIGHT && (rotation == 3 || rotation == 2)) {
            if (getMeasuredHeight() > getDecoHeight()) {
                return true;
            }
            if (anchorRect.top - bubbleEdgeSpace < getDecoHeight()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Recomputes everything placement depends on, in order: deco data, window size, cutout mode,
     * rotation, anchor rects, RTL, screenSize, decoInsets, arrow direction, room beside the
     * anchor, measurement, then layoutBubble. Call it after the anchor or fixed point is set;
     * calling it before anchorView or fixedAnchor is set leaves the anchor at 0,0.
     */
    @SuppressWarnings({"checkstyle:HiddenField", "checkstyle:MethodLength", "checkstyle:CyclomaticComplexity"})
    protected final void updateAnchorLayout() {
        HnBubbleStyle.ArrowDirection bottomDirection = HnBubbleStyle.ArrowDirection.BOTTOM;
        HnBubbleStyle.ArrowDirection topDirection = HnBubbleStyle.ArrowDirection.TOP;
        HnBubbleStyle.ArrowDirection leftDirection = HnBubbleStyle.ArrowDirection.LEFT;
        HnBubbleStyle.ArrowDirection rightDirection = HnBubbleStyle.ArrowDirection.RIGHT;
        // Current window metrics supply the insets handed to the reflective deco lookup.
        WindowManager windowManager = (WindowManager) hostContext.getSystemService(Context.WINDOW_SERVICE);
        WindowInsets windowInsets = windowManager.getCurrentWindowMetrics().getWindowInsets();
        // Deco data is refreshed only when the reflective lookup returns a region; otherwise the
        // previous decoRegion, decoSafeInset and decoMode stay.
        displayDecoRegion = WidgetUtils.invokeMethod(layoutParamsEx,
            "getDisplayDecoRegion", new Class[] {WindowInsets.class}, new Object[] {windowInsets},
            "com.hihonor.android.view.WindowManagerEx$LayoutParamsEx");
        if (displayDecoRegion != null) {
            decoRegion = WidgetUtils.invokeMethod(displayDecoRegion,
                "getDecoRegion", null, null, "com.hihonor.android.view.DisplayDecoRegionEx");
            decoSafeInset = WidgetUtils.invokeMethod(displayDecoRegion,
                "getDecoSafeInset", null, null, "com.hihonor.android.view.DisplayDecoRegionEx");
            decoMode = WidgetUtils.invokeMethod(null, "getDisplayDecoMode",
                new Class[] {View.class}, new Object[] {anchorView},
                "com.hihonor.android.view.WindowManagerEx$LayoutParamsEx");
            // On a half-folded deco, the top inset becomes the largest of the system-window,
            // status-bar and (at rotation 0 or 2) cutout tops, and the bottom becomes the
            // navigation-bar inset; left and right keep their earlier values.
            if (isHalfFoldedDeco() && windowInsets != null) {
                Insets statusBarsInsets = windowInsets.getInsets(WindowInsets.Type.statusBars());
                Insets navigationBarsInsets = windowInsets.getInsets(WindowInsets.Type.navigationBars());
                Insets displayCutoutInsets = windowInsets.getInsets(WindowInsets.Type.displayCutout());
                Insets systemWindowInsets = windowInsets.getSystemWindowInsets();
                int displayRotation = 0;
                if (hostContext != null) {
                    WindowManager wm =
                        (WindowManager) hostContext.getSystemService(Context.WINDOW_SERVICE);
                    if (wm != null) {
                        displayRotation = wm.getDefaultDisplay().getRotation();
                    }
                }
                switch (displayRotation) {
                    case 0:
                    case 2:
                        screenInsets[1] = Math.max(systemWindowInsets.top, Math.max(statusBarsInsets.top,
                            displayCutoutInsets.top));
                        screenInsets[3] = navigationBarsInsets.bottom;
                        break;
                    case 1:
                    case 3:
                        screenInsets[1] = Math.max(systemWindowInsets.top, statusBarsInsets.top);
                        screenInsets[3] = navigationBarsInsets.bottom;
                        break;
                    default:
                        break;
                }
            }
        }
        // Width comes from the current window bounds, falls back to display metrics without a
        // WindowManager, and is 0 without a context.
        if (hostContext == null) {
            screenWidth = 0;
        } else {
            WindowManager wm = (WindowManager) hostContext.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                screenWidth = wm.getCurrentWindowMetrics().getBounds().width();
            } else {
                screenWidth = hostContext.getResources().getDisplayMetrics().widthPixels;
            }
        }
        if (hostContext == null) {
            screenHeight = 0;
        } else {
            // Only an Activity host updates the cutout mode; other hosts keep the constructor
            // default.
            if (hostContext instanceof Activity) {
                layoutInDisplayCutoutMode = ((Activity) hostContext).getWindow()
                    .getAttributes().layoutInDisplayCutoutMode;
            }
            WindowManager wm = (WindowManager) hostContext.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                screenHeight = wm.getCurrentWindowMetrics().getBounds().height();
            } else {
                screenHeight = hostContext.getResources().getDisplayMetrics().heightPixels;
            }
        }

        // Rotation falls back to 0, which counts as portrait below.
        if (hostContext == null) {
            rotation = 0;
        } else {
            WindowManager wm = (WindowManager) hostContext.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                rotation = wm.getDefaultDisplay().getRotation();
            } else {
                rotation = 0;
            }
        }
        // Both rects take the anchor's current size; without an anchor they are empty and an error
        // is logged.
        if (anchorView == null) {
            HnLogger.error(TAG, "you need set an anchor view", null);
            anchorRect = new RectF();
        } else {
            int[] point = new int[2];
            anchorView.getLocationInWindow(point);
            anchorRect = new RectF(point[0], point[1], anchorView.getWidth() + point[0],
                anchorView.getHeight() + point[1]);
        }
        if (anchorView == null) {
            HnLogger.error(TAG, "you need set an anchor view", null);
            anchorScreenRect = new RectF();
        } else {
            int[] point = new int[2];
            anchorView.getLocationOnScreen(point);
            anchorScreenRect = new RectF(point[0], point[1], anchorView.getWidth() + point[0],
                anchorView.getHeight() + point[1]);
        }
        // The content view's direction wins when one is set; this decides START/END mirroring and
        // the sign of arrowPosition.
        if (contentView != null) {
            isRtl = contentView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        } else {
            isRtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        }
        // Display.getRotation values 0 and 2 are the portrait rotations here.
        isPortrait = rotation == 0 || rotation == 2;
        // The center uses integer division after the float sum, e.g. left 100 and right 301 give
        // 200.
        if (fixedAnchor) {
            anchorCenterX = fixedAnchorX;
        } else {
            anchorCenterX = (int) (anchorRect.right + anchorRect.left) / 2;
        }

        if (fixedAnchor) {
            anchorCenterY = fixedAnchorY;
        } else {
            anchorCenterY = (int) (anchorRect.bottom + anchorRect.top) / 2;
        }

        // The shorter window side becomes the width in portrait and the height otherwise; e.g.
        // bounds of 1080 by 2400 at rotation 1 give screenSize 2400 by 1080.
        if (fixedX == -1 && fixedY == -1) {
            if (isPortrait) {
                screenSize[0] = Math.min(screenWidth, screenHeight);
                screenSize[1] = Math.max(screenWidth, screenHeight);
            } else {
                screenSize[0] = Math.max(screenWidth, screenHeight);
                screenSize[1] = Math.min(screenWidth, screenHeight);
            }
            // In the never-extend-into-cutout mode the top inset is removed
            // from the usable length. These lines read decoInsets before they are refreshed below.
            if (layoutInDisplayCutoutMode == LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER) {
                if (isPortrait) {
                    screenSize[1] = screenSize[1] - decoInsets[1];
                } else if (!isFoldVertical || getDisplayMode() != 2) {
                    screenSize[0] = screenSize[0] - decoInsets[1];
                }
            } else if (layoutInDisplayCutoutMode == LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT) {
                if (!isPortrait) {
                    if (!isFoldVertical || getDisplayMode() != 2) {
                        screenSize[0] = screenSize[0] - decoInsets[1];
                    }
                }
            }
        } else {
            screenSize[0] = fixedX;
            screenSize[1] = fixedY;
        }

        // Rotate the cached screen insets into the current orientation.
        if (useAutoPadding && fixedX == -1 && fixedY == -1) {
            switch (rotation) {
                case 0:
                    // Rotation 0 copies the insets as they are.
                    for (int i = 0; i < decoInsets.length; i++) {
                        decoInsets[i] = screenInsets[i];
                    }
                    if (layoutInDisplayCutoutMode == LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER) {
                        // In this mode screenSize above was already reduced by the top inset.
                        decoInsets[1] = 0;
                    }
                    break;
                case 1:
                    // Each step of rotation shifts the array by one. Example: screenInsets {0, 80,
                    // 0, 40} at rotation 1 gives {80, 0, 40, 0}, and the restricted cutout modes
                    // then clear index 0, leaving {0, 0, 40, 0}.
                    for (int i = 0; i < decoInsets.length; i++) {
                        decoInsets[i] = screenInsets[(i + 1) % 4];
                    }
                    // Unless the window may extend into the cutout (short edges or always), the side that
                    // holds the cutout after rotation gets no inset.
                    if (layoutInDisplayCutoutMode != LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
                        && layoutInDisplayCutoutMode != LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
                        decoInsets[0] = 0;
                    }
                    break;
                case 2:
                    for (int i = 0; i < decoInsets.length; i++) {
                        // Rotation 2 swaps opposite sides; NEVER mode then drops the bottom value.
                        decoInsets[i] = screenInsets[(i + 2) % 4];
                    }
                    if (layoutInDisplayCutoutMode == LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER) {
                        decoInsets[3] = 0;
                    }
                    break;
                case 3:
                    for (int i = 0; i < decoInsets.length; i++) {
                        // Rotation 3 shifts by three, and the right side is cleared in the
                        // restricted cutout modes.
                        decoInsets[i] = screenInsets[(i + 3) % 4];
                    }
                    if (layoutInDisplayCutoutMode != LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
                        && layoutInDisplayCutoutMode != LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
                        decoInsets[2] = 0;
                    }
                    break;
                default:
                    break;
            }
        } else {
            for (int i = 0; i < decoInsets.length; i++) {
                decoInsets[i] = 0;
            }
        }

        // AUTO decides from the anchor center's x first. Example: screenSize[0] 1080, insets 0,
        // skew limit 20, offset limit 60 give a left band of 20..60 and a right band of
        // 1020..1060. A center at 40 gets a start-corner arrow, 10 gets a LEFT arrow, 1070 gets
        // RIGHT, and 500 goes on to the vertical choice.
        if (defaultDirection == HnBubbleStyle.ArrowDirection.AUTO) {
            int leftPaddingValue = bubbleOffsetLimit + decoInsets[0];
            int leftSkewPadding = decoInsets[0] + skewBubbleOffsetLimit;
            int rightPaddingValue = screenSize[0] - bubbleOffsetLimit - decoInsets[2];
            int rightSkewPadding = screenSize[0] - skewBubbleOffsetLimit - decoInsets[2];
            boolean isSideDirection = false;
            // The extra clauses repeat the band test with the deco width removed when, in the
            // current rotation, the fold's deco band lies on that side of a half-folded screen.
            boolean isCenterX = anchorCenterX >= leftSkewPadding && anchorCenterX <= leftPaddingValue
                || isHalfFoldedDeco() && rotation == 0 && anchorCenterY > screenHeight
                - getDecoHeight() && anchorCenterX - getDecoWidth() >= leftSkewPadding
                && anchorCenterX - getDecoWidth() <= leftPaddingValue
                || (isHalfFoldedDeco() && rotation == 3 && isDecoOverflow()
                && anchorCenterX - getDecoWidth() >= leftSkewPadding
                && anchorCenterX - getDecoWidth() <= leftPaddingValue);
            if (isCenterX) {
                arrowVisible = true;
                arrowAtStart = true;
            } else {
                isCenterX = anchorCenterX >= rightPaddingValue && anchorCenterX <= rightSkewPadding
                    || isHalfFoldedDeco() && rotation == 1 && anchorCenterY > screenHeight
                    - getDecoHeight() && anchorCenterX >= rightPaddingValue - getDecoWidth()
                    && anchorCenterX <= rightSkewPadding - getDecoWidth()
                    || (isHalfFoldedDeco() && rotation == 2 && isDecoOverflow()
                    && anchorCenterX >= rightPaddingValue - getDecoWidth()
                    && anchorCenterX <= rightSkewPadding - getDecoWidth());
                if (isCenterX) {
                    arrowVisible = true;
                    arrowAtStart = false;
                } else if (anchorCenterX < leftSkewPadding
                    || (isHalfFoldedDeco() && rotation == 0 && anchorCenterY > screenHeight
                    - getDecoHeight() && anchorCenterX - getDecoWidth() < leftSkewPadding)
                    || (isHalfFoldedDeco() && rotation == 3 && anchorCenterY
                    < getDecoHeight() && anchorCenterX - getDecoWidth() <= leftSkewPadding)) {
                    setArrowDirection(leftDirection);
                    isSideDirection = true;
                } else if (anchorCenterX > rightSkewPadding
                    || (isHalfFoldedDeco() && rotation == 1 && anchorCenterY
                    > screenHeight - getDecoHeight() && anchorCenterX
                    >= rightSkewPadding - getDecoWidth())
                    || (isHalfFoldedDeco() && rotation == 2 && anchorCenterY
                    < getDecoHeight() && anchorCenterX >= rightSkewPadding - getDecoWidth())) {
                    setArrowDirection(rightDirection);
                    isSideDirection = true;
                }
            }
            // Screens at least 480 density-scaled pixels tall (rounded) choose by thirds. Example:
            // height 2400 gives 800, so an anchor center at 900 gets BOTTOM (bubble above) and one
            // at 500 gets TOP.
            if (!isSideDirection) {
                if (screenSize[1] >= (int) (480 * hostContext.getResources()
                    .getDisplayMetrics().density + 0.5F)) {
                    if (anchorCenterY >= screenSize[1] / 3) {
                        setArrowDirection(bottomDirection);
                    } else {
                        setArrowDirection(topDirection);
                    }
                } else {
                    // On short screens the current vertical direction is kept, or BOTTOM is used,
                    // and the side with more room then wins.
                    if (isVerticalArrow) {
                        setArrowDirection(arrowDirection);
                    } else {
                        setArrowDirection(bottomDirection);
                    }

                    // Room above and below the anchor, each less the edge space; only the top also
                    // loses its inset.
                    float spaceTop = anchorRect.top - decoInsets[1] - bubbleEdgeSpace;
                    float spaceBottom = screenSize[1] - anchorRect.bottom
                        - bubbleEdgeSpace;
                    // When the bubble does not overflow into the deco band, the band's height is
                    // taken from the room on the side where it lies for this rotation.
                    if (!isDecoOverflow() && isHalfFoldedDeco()) {
                        if (rotation != 3 && rotation != 2) {
                            if (rotation == 0 || rotation == 1) {
                                spaceBottom = screenSize[1] - anchorRect.bottom
                                    - getDecoHeight() - bubbleEdgeSpace;
                            }
                        } else {
                            spaceTop = anchorRect.top - getDecoHeight() - bubbleEdgeSpace;
                        }
                    }
                    // The switch happens only when the current side has positive room. Example:
                    // top 300 and bottom 500 give TOP; equal room keeps BOTTOM.
                    if (spaceTop > 0 && arrowDirection == bottomDirection) {
                        if (spaceTop < spaceBottom) {
                            setArrowDirection(topDirection);
                        } else {
                            setArrowDirection(bottomDirection);
                        }
                    } else if (spaceBottom > 0 && arrowDirection == topDirection) {
                        if (spaceTop < spaceBottom) {
                            setArrowDirection(topDirection);
                        } else {
                            setArrowDirection(bottomDirection);
                        }
                    }
                }
            }
        } else if (isVerticalArrow) {
            int leftPaddingValue = bubbleOffsetLimit + decoInsets[0];
            int leftSkewPadding = decoInsets[0] + skewBubbleOffsetLimit;
            int rightPaddingValue = screenSize[0] - bubbleOffsetLimit - decoInsets[2];
            int rightSkewPadding = screenSize[0] - skewBubbleOffsetLimit - decoInsets[2];
            if (anchorCenterX >= leftSkewPadding && anchorCenterX <= leftPaddingValue) {
                arrowVisible = true;
                arrowAtStart = true;
            } else if (anchorCenterX >= rightPaddingValue && anchorCenterX <= rightSkewPadding) {
                arrowVisible = true;
                arrowAtStart = false;
            }
        } else {
            // START and END become LEFT and RIGHT, swapped when the layout is RTL and autoMirror
            // is on; other fixed directions keep the current arrowDirection.
            HnBubbleStyle.ArrowDirection endDirection = HnBubbleStyle.ArrowDirection.END;
            HnBubbleStyle.ArrowDirection startDirection = HnBubbleStyle.ArrowDirection.START;
            if (isRtl && autoMirror) {
                if (defaultDirection == startDirection) {
                    setArrowDirection(rightDirection);
                } else if (defaultDirection == endDirection) {
                    setArrowDirection(leftDirection);
                }
            } else if (defaultDirection != startDirection) {
                if (defaultDirection == endDirection) {
                    setArrowDirection(rightDirection);
                }
            } else {
                setArrowDirection(leftDirection);
            }
        }

        int minWidth = isVerticalArrow ? verticalMinWidth : horizontalMinWidth;
        // Reset so that calcMaxWidth ignores arrowSpace unless a side arrow sets it below.
        arrowSpace = -1;
        // Default room is the full usable height: the screen height less the top and bottom insets
        // and twice the edge space.
        availableHeight = screenSize[1] - decoInsets[1] - decoInsets[3] - bubbleEdgeSpace * 2;
        if (arrowDirection == leftDirection) {
            int anchorX;
            if (fixedAnchor) {
                anchorX = fixedAnchorX;
            } else {
                anchorX = (int) anchorScreenRect.right;
            }
            // A LEFT arrow puts the bubble right of the anchor, so width is what remains past its
            // right edge. Example: 1080 - 700 - 8 - 0 - 24 = 348.
            arrowSpace = screenSize[0] - anchorX - arrowPointSpace - decoInsets[2] - bubbleEdgeSpace;
            if (isHalfFoldedDeco() && rotation == 1 && anchorCenterY > screenHeight - getDecoHeight()) {
                arrowSpace = screenSize[0] - anchorX - arrowPointSpace - decoInsets[2]
                    - bubbleEdgeSpace - getDecoWidth();
            }
        } else if (arrowDirection == rightDirection) {
            int anchorX;
            if (fixedAnchor) {
                anchorX = fixedAnchorX;
            } else {
                anchorX = (int) anchorScreenRect.left;
            }
            // A RIGHT arrow puts the bubble left of the anchor, so width is the anchor's left edge
            // less the gap, inset and edge space.
            arrowSpace = anchorX - arrowPointSpace - decoInsets[0] - bubbleEdgeSpace;
            if (isHalfFoldedDeco() && (rotation == 0 && anchorCenterY > screenHeight - getDecoHeight()
                || rotation == 3 && isDecoOverflow())) {
                arrowSpace = anchorX - arrowPointSpace - decoInsets[0] - bubbleEdgeSpace
                    - getDecoWidth();
            }
        }

        if (arrowDirection == topDirection) {
            int anchorY;
            if (fixedAnchor) {
                anchorY = fixedAnchorY;
            } else {
                anchorY = (int) anchorScreenRect.bottom;
            }
            // A TOP arrow puts the bubble below the anchor. Example: 2400 - 1800 - 8 - 40 - 24 =
            // 528 pixels of height.
            availableHeight = screenSize[1] - anchorY - arrowPointSpace - decoInsets[3] - bubbleEdgeSpace;
            if (isHalfFoldedDeco() && (rotation == 0 || rotation == 1)) {
                availableHeight = screenSize[1] - anchorY - arrowPointSpace - decoInsets[3]
                    - bubbleEdgeSpace - getDecoHeight();
            }
        } else if (arrowDirection == bottomDirection) {
            int anchorY;
            if (fixedAnchor) {
                anchorY = fixedAnchorY;
            } else {
                anchorY = (int) anchorScreenRect.top;
            }
            // A BOTTOM arrow puts the bubble above the anchor, so height is the anchor's top less
            // the gap, inset and edge space.
            availableHeight = anchorY - arrowPointSpace - decoInsets[1] - bubbleEdgeSpace;
            if (isHalfFoldedDeco() && (rotation == 3 || rotation == 2) && !isDecoOverflow()) {
                availableHeight = anchorY - arrowPointSpace - decoInsets[1] - bubbleEdgeSpace
                    - getDecoHeight();
            }
        }

        int specWidth = calcMaxWidth(screenSize[0]);
        int heightLimit = screenSize[1];
        if (this.availableHeight > 0 && heightLimit > this.availableHeight) {
            heightLimit = this.availableHeight;
        }
        // The height bound never drops below minHeight, even when the available room is smaller.
        int minHeightValue = Math.max(heightLimit, this.minHeight);
        int widthSpec;
        // Otherwise the width is measured AT_MOST the calcMaxWidth result.
        if (this.fixedWidth > minWidth && this.fixedWidth < specWidth) {
            widthSpec = MeasureSpec.makeMeasureSpec(this.fixedWidth, MeasureSpec.EXACTLY);
        } else {
            widthSpec = MeasureSpec.makeMeasureSpec(specWidth, MeasureSpec.AT_MOST);
        }

        measure(widthSpec, MeasureSpec.makeMeasureSpec(minHeightValue, MeasureSpec.AT_MOST));
        // Clamp to the available height when the content is too tall.
        if (this.availableHeight > 0 && getMeasuredHeight() >= this.availableHeight) {
            measure(widthSpec, MeasureSpec.makeMeasureSpec(this.availableHeight, MeasureSpec.EXACTLY));
        }
        // layoutBubble reads the measured size just produced, so it must follow measure.
        layoutBubble();
    }

    /**
     * Turns the measured size and chosen direction into targetX/targetY, the scale pivot and
     * bubblePath. It then clears the one-shot corner-arrow and shift state and ends the show
     * animators. bubbleWidth and the rect fields are set first because every arrow builder reads
     * them.
     */
    @SuppressWarnings({"checkstyle:LocalVariableName", "checkstyle:CyclomaticComplexity"})
    protected final void layoutBubble() {
        bubbleWidth = getMeasuredWidth();
        bubbleHeight = getMeasuredHeight();
        // Only the side that carries the arrow gives up defaultArrowHeight; the other three body
        // edges sit on the view bounds.
        rectLeft = arrowDirection == HnBubbleStyle.ArrowDirection.LEFT ? defaultArrowHeight : 0;
        rectTop = arrowDirection == HnBubbleStyle.ArrowDirection.TOP ? defaultArrowHeight : 0;
        rectRight = bubbleWidth
            - (arrowDirection == HnBubbleStyle.ArrowDirection.RIGHT ? defaultArrowHeight : 0);
        rectBottom = bubbleHeight
            - (arrowDirection == HnBubbleStyle.ArrowDirection.BOTTOM ? defaultArrowHeight : 0);
        float pivotY = 0.0f;
        // Corner arrow: the corner, bubbleRadius in from the body's side, lines up with the
        // anchor, and the bubble keeps at least the edge space plus inset from the screen side.
        // Example: anchorCenterX 40, radius 16, edge space 24 gives targetX = max(24, 24) = 24.
        if (arrowVisible) {
            int pivotX;
            if (arrowAtStart) {
                targetX = Math.max(anchorCenterX - bubbleRadius, bubbleEdgeSpace + decoInsets[0]);
                pivotX = bubbleRadius;
            } else {
                // Mirror of the start case. Example: screen 1080, anchor 1040, radius 16, width
                // 300, edge space 24 gives 1080 - max(24, 24) - 300 = 756, so the right edge lands
                // at 1056.
                targetX = screenSize[0]
                    - Math.max(screenSize[0] - anchorCenterX - bubbleRadius,
                    bubbleEdgeSpace + decoInsets[2]) - bubbleWidth;
                pivotX = bubbleWidth - bubbleRadius;
            }
            setPivotX(pivotX);
            // TOP places the bubble below the anchor with the pivot on its top edge; any other
            // direction places it above, with the pivot on its bottom edge.
            if (arrowDirection == HnBubbleStyle.ArrowDirection.TOP) {
                targetY = (!fixedAnchor ? (int) anchorRect.bottom : fixedAnchorY)
                    + arrowPointSpace;
            } else {
                targetY = (!fixedAnchor ? (int) anchorRect.top : fixedAnchorY)
                    - bubbleHeight - arrowPointSpace;
                pivotY = bubbleHeight;
            }
            setPivotY(pivotY);
            fillPaint.setColor(fillColor);
            arrowPath.reset();
            // The corner arrow starts bubbleRadius in from the body's side; the right-hand variant
            // subtracts the same offsets to mirror it.
            if (arrowDirection == HnBubbleStyle.ArrowDirection.TOP) {
                if (arrowAtStart) {
                    int leftSkewP = rectLeft + bubbleRadius;
                    arrowPath.moveTo(leftSkewP, rectTop);
                    arrowPath.quadTo(sVCtrlX1 + leftSkewP, rectTop, sVTgtX1 + leftSkewP, rectTop - sVTgtY1);
                    arrowPath.lineTo(sVTgtX2 + leftSkewP, rectTop - sVTgtY2);
                    arrowPath.quadTo(sVCtrlX2 + leftSkewP, rectTop - sVCtrlY2, sVTgtX3 + leftSkewP,
                        rectTop - sVTgtY3);
                    arrowPath.lineTo(sVTgtX4 + leftSkewP, rectTop - sVTgtY4);
                    arrowPath.quadTo(sVCtrlX3 + leftSkewP, rectTop, leftSkewP + sVTgtX5, rectTop);
                } else {
                    int rightSkewP = rectRight - bubbleRadius;
                    arrowPath.moveTo(rightSkewP, rectTop);
                    arrowPath.quadTo(rightSkewP - sVCtrlX1, rectTop, rightSkewP - sVTgtX1, rectTop - sVTgtY1);
                    arrowPath.lineTo(rightSkewP - sVTgtX2, rectTop - sVTgtY2);
                    arrowPath.quadTo(rightSkewP - sVCtrlX2, rectTop - sVCtrlY2, rightSkewP - sVTgtX3,
                        rectTop - sVTgtY3);
                    arrowPath.lineTo(rightSkewP - sVTgtX4, rectTop - sVTgtY4);
                    arrowPath.quadTo(rightSkewP - sVCtrlX3, rectTop, rightSkewP - sVTgtX5, rectTop);
                }
            } else {
                if (arrowAtStart) {
                    int leftSkew = rectLeft + bubbleRadius;
                    arrowPath.moveTo(leftSkew, rectBottom);
                    arrowPath.quadTo(sVCtrlX1 + leftSkew, rectBottom, sVTgtX1 + leftSkew, rectBottom + sVTgtY1);
                    arrowPath.lineTo(sVTgtX2 + leftSkew, rectBottom + sVTgtY2);
                    arrowPath.quadTo(sVCtrlX2 + leftSkew, sVCtrlY2 + rectBottom, sVTgtX3 + leftSkew,
                        rectBottom + sVTgtY3);
                    arrowPath.lineTo(sVTgtX4 + leftSkew, rectBottom + sVTgtY4);
                    arrowPath.quadTo(sVCtrlX3 + leftSkew, rectBottom, leftSkew + sVTgtX5, rectBottom);
                } else {
                    int rightSkew = rectRight - bubbleRadius;
                    arrowPath.moveTo(rightSkew, rectBottom);
                    arrowPath.quadTo(rightSkew - sVCtrlX1, rectBottom, rightSkew - sVTgtX1, rectBottom + sVTgtY1);
                    arrowPath.lineTo(rightSkew - sVTgtX2, rectBottom + sVTgtY2);
                    arrowPath.quadTo(rightSkew - sVCtrlX2, sVCtrlY2 + rectBottom, rightSkew - sVTgtX3,
                        rectBottom + sVTgtY3);
                    arrowPath.lineTo(rightSkew - sVTgtX4, rectBottom + sVTgtY4);
                    arrowPath.quadTo(rightSkew - sVCtrlX3, rectBottom, rightSkew - sVTgtX5, rectBottom);
                }
            }
            arrowPath.close();
            RectF rect = new RectF(rectLeft, rectTop, rectRight, rectBottom);
            bubblePath = BubblePathBuilder.build(hostContext, null,
                BubblePathBuilder.getShapeParams(this), rect, bubbleRadius);
            bubblePath.addPath(arrowPath);
        } else {
            int arrowMaxOffset = getArrowMaxOffset();
            // Example: ratio 0.5 with a max offset of 156 gives position 78; a ratio of exactly 0
            // leaves arrowPosition as it is.
            if (Float.compare(arrowPositionRatio, 0.0f) != 0) {
                arrowPosition = (int) (arrowPositionRatio * arrowMaxOffset);
            }
            // An explicit position is honored only within the max offset; RTL mirroring flips its
            // sign for TOP and BOTTOM arrows only.
            if (Math.abs(arrowPosition) <= arrowMaxOffset) {
                int requestedOffset;
                if (isRtl && autoMirror && isVerticalArrow) {
                    requestedOffset = -arrowPosition;
                } else {
                    requestedOffset = arrowPosition;
                }
                // A non-zero request draws the arrow there first, so updateArrowOffset then shifts
                // the bubble with that offset in place.
                if (requestedOffset != 0) {
                    setArrowOffset(requestedOffset);
                    updateArrowOffset();
                } else {
                    updateArrowOffset();
                    setArrowOffset(requestedOffset - (this.isVerticalArrow ? arrowOffsetX : arrowOffsetY));
                    arrowOffset = requestedOffset;
                }
            } else {
                if (isVerticalArrow) {
                    // Room on each side of a centered bubble beyond the edge space; a negative
                    // value is the overflow on that side.
                    int offsetLeft = anchorCenterX - bubbleWidth / 2 - decoInsets[0] - bubbleEdgeSpace;
                    int offsetRight = screenSize[0] - anchorCenterX - bubbleWidth / 2 - decoInsets[2]
                        - bubbleEdgeSpace;
                    // On a half-folded screen, the deco width comes off the side where, in this
                    // rotation, the deco band lies.
                    if (isHalfFoldedDeco() && anchorCenterY > screenHeight - getDecoHeight() && rotation == 0
                        || isHalfFoldedDeco() && rotation == 3 && isDecoOverflow()) {
                        offsetLeft = anchorCenterX - getDecoWidth() - bubbleWidth
                            / 2 - decoInsets[0] - bubbleEdgeSpace;
                    } else if (isHalfFoldedDeco() && rotation == 1 && anchorCenterY
                        > screenHeight - getDecoHeight() || isHalfFoldedDeco() && rotation == 2
                        && isDecoOverflow()) {
                        offsetRight = screenSize[0] - anchorCenterX - bubbleWidth / 2 - decoInsets[2]
                            - bubbleEdgeSpace - getDecoWidth();
                    }
                    // The arrow moves toward the anchor by the overflow, capped at arrowMaxOffset,
                    // while the bubble shifts the other way by the full overflow. Example:
                    // offsetLeft -60 gives arrow offset -60 and arrowOffsetX 60, which keeps the
                    // arrow over the anchor.
                    if (offsetLeft < 0) {
                        if (offsetLeft + arrowMaxOffset < 0) {
                            setArrowOffset(-arrowMaxOffset);
                        } else {
                            setArrowOffset(offsetLeft);
                        }
                        arrowOffsetX = -offsetLeft;
                    } else if (offsetRight < 0) {
                        if (offsetRight + arrowMaxOffset < 0) {
                            setArrowOffset(arrowMaxOffset);
                        } else {
                            setArrowOffset(-offsetRight);
                        }
                        arrowOffsetX = offsetRight;
                    } else {
                        setArrowOffset(0);
                        arrowOffsetX = 0;
                    }
                } else {
                    // Same scheme along y for LEFT and RIGHT arrows; the start and end paddings
                    // below are the horizontal skew-band edges.
                    int offsetTop = anchorCenterY - bubbleHeight / 2 - decoInsets[1] - bubbleEdgeSpace;
                    int offsetBottom = screenSize[1] - anchorCenterY - bubbleHeight / 2
                        - decoInsets[3] - bubbleEdgeSpace;
                    int offsetStartPadding = decoInsets[0] + skewBubbleOffsetLimit;
                    int offsetEndPadding = screenSize[0] - skewBubbleOffsetLimit
                        - decoInsets[2];
                    boolean isNearBand = false;
                    // At rotation 0 or 1 on a half-folded screen, a bubble whose bottom reaches
                    // the deco band, while the anchor sits above the band and outside the skew
                    // bands, sets overflowBottom.
                    if (isHalfFoldedDeco() && getBottom() >= screenHeight - getDecoHeight()
                        && rotation == 0 && anchorCenterY <= screenHeight - getDecoHeight()
                        && (anchorCenterX < offsetStartPadding || anchorCenterX > offsetEndPadding)) {
                        isNearBand = true;
                        overflowBottom = true;
                    } else if (isHalfFoldedDeco() && getBottom() >= screenHeight - getDecoHeight()
                        && rotation == 1 && anchorCenterY <= screenHeight - getDecoHeight()
                        && (anchorCenterX < offsetStartPadding || anchorCenterX > offsetEndPadding)) {
                        isNearBand = true;
                        overflowBottom = true;
                    }
                    // While overflowBottom is set, the bottom room also loses the deco height; the
                    // flag is cleared again once the anchor center lies in the deco band and its x
                    // passes either skew-limit test.
                    if (isNearBand || overflowBottom) {
                        offsetBottom = screenSize[1] - anchorCenterY - bubbleHeight / 2 - decoInsets[3]
                            - bubbleEdgeSpace - getDecoHeight();
                        if (anchorCenterY > screenHeight - getDecoHeight()
                            && anchorCenterX >= skewBubbleOffsetLimit + decoInsets[0]) {
                            overflowBottom = false;
                        }
                        if (anchorCenterY > screenHeight - getDecoHeight()
                            && anchorCenterX <= screenSize[0] - skewBubbleOffsetLimit - decoInsets[2]) {
                            overflowBottom = false;
                        }
                    }

                    // The same test for the top edge at rotations 2 and 3, which drives
                    // overflowTop.
                    isNearBand = false;
                    if (isHalfFoldedDeco() && getTop() >= getDecoHeight() && rotation == 3
                        && anchorRect.top - arrowPointSpace >= getDecoHeight()
                        && (anchorCenterX < offsetStartPadding || anchorCenterX > offsetEndPadding)) {
                        isNearBand = true;
                        overflowTop = true;
                    } else if (isHalfFoldedDeco() && getTop() >= getDecoHeight() && rotation == 2
                        && anchorCenterY >= getDecoHeight()
                        && (anchorCenterX < offsetStartPadding || anchorCenterX > offsetEndPadding)) {
                        isNearBand = true;
                        overflowTop = true;
                    }
                    if (isNearBand || overflowTop) {
                        offsetTop = anchorCenterY - bubbleHeight / 2 - decoInsets[1] - bubbleEdgeSpace - getDecoHeight();
                        if (anchorRect.top - arrowPointSpace < getDecoHeight()
                            && anchorCenterX >= skewBubbleOffsetLimit + decoInsets[0]) {
                            overflowTop = false;
                        }
                        if (anchorRect.top - arrowPointSpace < getDecoHeight()
                            && anchorCenterX <= screenSize[0] - skewBubbleOffsetLimit - decoInsets[2]) {
                            overflowTop = false;
                        }
                    }
                    // Same clamp as the horizontal case: the arrow offset is capped at
                    // arrowMaxOffset, while arrowOffsetY carries the full shift.
                    if (offsetTop < 0) {
                        if (offsetTop + arrowMaxOffset < 0) {
                            setArrowOffset(-arrowMaxOffset);
                        } else {
                            setArrowOffset(offsetTop);
                        }
                        arrowOffsetY = -offsetTop;
                    } else if (offsetBottom < 0) {
                        if (offsetBottom + arrowMaxOffset < 0) {
                            setArrowOffset(arrowMaxOffset);
                        } else {
                            setArrowOffset(-offsetBottom);
                        }
                        arrowOffsetY = offsetBottom;
                    } else {
                        setArrowOffset(0);
                        arrowOffsetY = 0;
                    }
                }
            }
            // Places the bubble arrowPointSpace away from the anchor edge the arrow faces, adds
            // the clamp shift, and sets the pivot at the arrow's point on that edge. Example,
            // BOTTOM: anchor top 1000, height 300, gap 8 gives targetY 692.
            switch (this.arrowDirection) {
                case LEFT:
                    targetX = (fixedAnchor ? fixedAnchorX : (int) anchorRect.right) + arrowOffsetX
                        + arrowPointSpace;
                    targetY = anchorCenterY - bubbleHeight / 2 + arrowOffsetY;
                    setPivotX(0.0f);
                    setPivotY(bubbleHeight / 2 + arrowOffset);
                    break;

                case TOP:
                    targetX = anchorCenterX - bubbleWidth / 2 + arrowOffsetX;
                    targetY = (fixedAnchor ? fixedAnchorY : (int) anchorRect.bottom) + arrowOffsetY
                        + arrowPointSpace;
                    setPivotX(bubbleWidth / 2 + arrowOffset);
                    setPivotY(0.0f);
                    break;

                case RIGHT:
                    targetX = (fixedAnchor ? fixedAnchorX : (int) anchorRect.left) - bubbleWidth
                        + arrowOffsetX - arrowPointSpace;
                    targetY = anchorCenterY - bubbleHeight / 2 + arrowOffsetY;
                    setPivotX(bubbleWidth);
                    setPivotY(bubbleHeight / 2 + arrowOffset);
                    break;

                case BOTTOM:
                    targetX = anchorCenterX - bubbleWidth / 2 + arrowOffsetX;
                    targetY = (fixedAnchor ? fixedAnchorY : (int) anchorRect.top) - bubbleHeight + arrowOffsetY
                        - arrowPointSpace;
                    setPivotX(bubbleWidth / 2 + arrowOffset);
                    setPivotY(bubbleHeight);
                    break;

                default:
                    break;
            }
        }
        // The corner-arrow and shift state lasts one layout only, so the next updateAnchorLayout
        // starts clean.
        arrowVisible = false;
        arrowAtStart = false;
        arrowOffsetX = 0;
        arrowOffsetY = 0;
        // end() applies the final scale and alpha through the listeners right away, even when the
        // animators were not running.
        showScaleAnimator.end();
        showAlphaAnimator.end();
    }

    /**
     * Plays the dismiss animation of this bubble.
     */
    public void dismiss() {
        // Show animators are finished first, so the view is at its shown values before the dismiss
        // animators start.
        if (showAlphaAnimator != null && showAlphaAnimator.isRunning()) {
            showAlphaAnimator.end();
        }
        if (showScaleAnimator != null && showScaleAnimator.isRunning()) {
            showScaleAnimator.end();
        }
        // When enabled, a dismiss that is already running is not restarted; when disabled, end()
        // jumps straight to the dismissed values.
        if (animationEnabled && !isDismissing()) {
            dismissScaleAnimator.setDuration(dismissDuration);
            dismissAlphaAnimator.setDuration(dismissDuration);
            dismissScaleAnimator.start();
            dismissAlphaAnimator.start();
        } else if (!animationEnabled) {
            dismissScaleAnimator.end();
            dismissAlphaAnimator.end();
        }
    }

    /**
     * Ends the running dismiss animators.
     */
    public final void cancelDismissAnimators() {
        // end() rather than cancel() is used, so the listeners still receive the final dismiss
        // values.
        if (dismissAlphaAnimator != null && dismissAlphaAnimator.isRunning()) {
            dismissAlphaAnimator.end();
        }
        if (dismissScaleAnimator != null && dismissScaleAnimator.isRunning()) {
            dismissScaleAnimator.end();
        }
    }

    /**
     * Check the status in anchorView
     *
     * @return boolean Return the status in anchorView
     */
    public final boolean canShow() {
        boolean canShowView = false;
        // A fixed anchor point can always show; an anchor view must be non-null, VISIBLE and
        // attached.
        if (fixedAnchor) {
            canShowView = true;
        } else if (anchorView == null || anchorView.getVisibility() != View.VISIBLE
            || !anchorView.isAttachedToWindow()) {
            HnLogger.error(TAG, "anchor view is null or view is gone,do not show bubble", null);
        } else {
            canShowView = true;
        }

        return canShowView;
    }

    /**
     * True while either dismiss animator runs; dismiss uses it so as not to restart a running
     * dismiss.
     */
    protected final boolean isDismissing() {
        return dismissAlphaAnimator.isRunning() || dismissScaleAnimator.isRunning();
    }

    /**
     * True while either show animator runs; show uses it so as not to restart a running show.
     */
    protected final boolean isShowing() {
        return showAlphaAnimator.isRunning() || showScaleAnimator.isRunning();
    }

    /**
     * Anchors the bubble at a fixed point instead of an anchor view.
     *
     * @param x x coordinate of the anchor point
     * @param y y coordinate of the anchor point
     */
    public final void setFixedAnchor(int x, int y) {
        // The point becomes both the anchor center and all of its edges; setAnchorView switches
        // back to view anchoring.
        fixedAnchor = true;
        fixedAnchorX = x;
        fixedAnchorY = y;
    }

    /**
     * Re-initializes the shadow helper for the new configuration.
     *
     * @param config Current configuration of the device
     */
    @Override
    protected final void onConfigurationChanged(Configuration config) {
        // Re-initializes maxWidthHelper with the host context, so later calcMaxWidth calls see the
        // new configuration.
        super.onConfigurationChanged(config);
        maxWidthHelper.setSideMargin(16);
        maxWidthHelper.init(hostContext);
    }

    @Override
    protected final void onDraw(final Canvas canvas) {
        if (canvas == null) {
            return;
        }
        // A new BubbleOutlineProvider is set on every draw, before the children and the bubble are
        // painted.
        setOutlineProvider(new BubbleOutlineProvider(this));
        super.onDraw(canvas);
        // The shadow path is drawn before the fill, so the fill covers its inside.
        if (drawShadow) {
            canvas.drawPath(bubblePath, shadowPaint);
        }
        // FILL_AND_STROKE with a 0.1 pixel stroke covers the path edge as well as its interior; it
        // replaces the FILL style set in the constructor.
        fillPaint.setStrokeWidth(0.1f);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawPath(bubblePath, fillPaint);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Clipping is turned off in the parent, so drawing outside this view's bounds, such as the
        // shadow, is not cut off.
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).setClipChildren(false);
            ((ViewGroup) parent).setClipToPadding(false);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpec = widthMeasureSpec;
        int heightSpec = heightMeasureSpec;
        // autoMeasure narrows the width with calcMaxWidth and caps the height at availableHeight,
        // but never below minHeight; both spec modes are kept.
        if (autoMeasure) {
            maxWidthHelper.setSideMargin(16);
            maxWidthHelper.init(hostContext);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            widthSpec = MeasureSpec.makeMeasureSpec(calcMaxWidth(widthSize), widthMode);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            if (availableHeight > 0 && heightSize > availableHeight) {
                heightSize = availableHeight;
            }
            heightSpec = MeasureSpec.makeMeasureSpec(Math.max(heightSize, minHeight), heightMode);
        }

        super.onMeasure(widthSpec, heightSpec);
        int specWidth = getMeasuredWidth();
        int specHeight = getMeasuredHeight();
        int needWidth = isVerticalArrow ? verticalMinWidth : horizontalMinWidth;
        if (minWidthOverride != -1) {
            needWidth = minWidthOverride;
        }
        // minHeight is overwritten with the override, so the override also applies to later
        // measures and to updateAnchorLayout.
        int needHeight = minHeightOverride == -1 ? minHeight : minHeightOverride;
        minHeight = needHeight;
        // Sizes below the minimum are raised to it; the arrow is recentered only when the raised
        // axis is the one the arrow runs along.
        if (specWidth < needWidth || specHeight < needHeight) {
            // Decided on the measured size, before it is raised to the minimum.
            boolean recenterArrow = isVerticalArrow && specWidth < needWidth
                || !isVerticalArrow && specHeight < minHeight;
            if (specWidth < needWidth) {
                specWidth = needWidth;
            }
            if (specHeight < needHeight) {
                specHeight = needHeight;
            }
            setMeasuredDimension(specWidth, specHeight);
            if (recenterArrow) {
                setArrowOffset(0);
            }
        }
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // Expects the Bundle from onSaveInstanceState. arrowOffset is restored only when its key
        // is present, and the parent state only when found; a BadParcelableException is logged and
        // the rest is skipped. Non-Bundle states go straight to the parent.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            try {
                if (bundle.containsKey(BUNDLE_ARROW_POSITION)) {
                    arrowOffset = bundle.getInt(BUNDLE_ARROW_POSITION, -1);
                }
                Parcelable parcelable = bundle.getParcelable(BUNDLE_INSTANCE_STATE);
                if (parcelable != null) {
                    super.onRestoreInstanceState(parcelable);
                }
            } catch (BadParcelableException e) {
                HnLogger.error(TAG, "Parcelable, onRestoreInstanceState error", null);
            }
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        // Wraps the parent state together with arrowOffset in one Bundle; a BadParcelableException
        // is logged and the partly filled Bundle is still returned.
        Bundle bundle = new Bundle();
        try {
            bundle.putParcelable(BUNDLE_INSTANCE_STATE, super.onSaveInstanceState());
            bundle.putInt(BUNDLE_ARROW_POSITION, arrowOffset);
        } catch (BadParcelableException e) {
            HnLogger.error(TAG, "Parcelable, onSaveInstanceState error", null);
        }

        return bundle;
    }

    /**
     * Set AnchorView
     *
     * @param anchorView contains a anchor view
     */
    public final void setAnchorView(View anchorView) {
        // Clears any fixed anchor point, so the next updateAnchorLayout measures from this view.
        this.anchorView = anchorView;
        fixedAnchor = false;
    }

    /**
     * disable AutoPadding
     */
    public final void disableAutoPadding() {
        // Takes effect at the next updateAnchorLayout, where decoInsets are all zeroed.
        useAutoPadding = false;
    }

    /**
     * Reset arrow direction
     */
    public final void resetArrowDirection() {
        // Replaces AUTO or any style direction with a fixed BOTTOM, so updateAnchorLayout no
        // longer chooses a direction.
        defaultDirection = HnBubbleStyle.ArrowDirection.BOTTOM;
        setArrowDirection(defaultDirection);
    }

    /**
     * Reset arrow point space
     */
    public final void resetArrowPointSpace() {
        // With 0 the bubble's arrow side sits directly on the anchor edge.
        arrowPointSpace = 0;
    }

    /**
     * Fades fill, shadow and children together. Example: 0.5 gives a fill alpha of 127 and a
     * shadow alpha of half of shadowAlpha. The fill alpha is capped at 255. The shadow color is
     * rebuilt with only an alpha byte, so its RGB becomes 0.
     */
    protected void applyAlpha(float newAlphaValue) {

        int alphaValue = (int) (255 * newAlphaValue);
        if (alphaValue < 255) {
            fillPaint.setAlpha(alphaValue);
        } else {
            fillPaint.setAlpha(255);
        }

        shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy,
            (int) (shadowAlpha * newAlphaValue) << 24);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(newAlphaValue);
        }
    }

    /**
     * Set animation enable
     * When the animation is disabled, the bubble shows without animation
     *
     * @param enabled contains an animation enable status
     */
    public final void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    /**
     * Set shadow level
     * Valid levels are 0 to 3
     *
     * @param level contains a shadow level
     */
    public void setShadowLevel(int level) {
        // Style 1 reads lightShadowLevels and any other style reads defaultShadowLevels; shadowDx
        // is left unchanged. Levels outside 0..3 throw IllegalArgumentException.
        if (level >= 0 && level < 4) {
            if (shadowStyle != 1) {
                shadowDy = (int) (defaultShadowLevels[level][0] * densityScale);
                shadowRadius = (int) (defaultShadowLevels[level][1] * densityScale);
                shadowColor = getResources()
                    .getColor(defaultShadowLevels[level][2]);
            } else {
                shadowDy = (int) (lightShadowLevels[level][0] * densityScale);
                shadowRadius = (int) (lightShadowLevels[level][1] * densityScale);
                shadowColor = getResources()
                    .getColor(lightShadowLevels[level][2]);
            }
            shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            shadowAlpha = shadowColor >>> 24;
        } else {
            throw new IllegalArgumentException("Level not valid");
        }
    }

    /**
     * show HnBubbleFrameLayout
     * This method will display the initial animation of the window
     */
    public void show() {
        // Any running dismiss is finished first. When enabled, a show that is already running is
        // not restarted; when disabled, end() jumps to the shown values and the full shadow color
        // is restored.
        cancelDismissAnimators();
        if (animationEnabled && !isShowing()) {
            showScaleAnimator.setDuration(showDuration);
            showAlphaAnimator.setDuration(showDuration);
            showScaleAnimator.start();
            showAlphaAnimator.start();
        } else if (!animationEnabled) {
            showScaleAnimator.end();
            showAlphaAnimator.end();
            shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        }
    }
}
