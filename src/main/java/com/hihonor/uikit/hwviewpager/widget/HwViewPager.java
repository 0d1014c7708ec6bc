/*
 * A paging container that lays its children out along one axis, chosen by the orientation
 * attribute. Decor children are pinned by gravity, and each page child is sized to the client area
 * left after the decors. Scrolling runs either on a spring animator, whose parameters come from a
 * named scene configuration, or on a Scroller. Both paths end in completeScroll, which runs or
 * posts the settle runnable. Touch interception follows one active pointer against the paging
 * slop, and setScrollState and dispatchPageScrolled report state changes and page offsets to
 * listeners. Horizontal scroll positions are mirrored in right-to-left locales, and the saved
 * state records the position together with that direction.
 */
package com.hihonor.uikit.hwviewpager.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.media.session.WidgetUtils;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Interpolator;
import android.widget.EdgeEffect;
import android.widget.Scroller;

import androidx.core.view.ViewCompat;

import com.hihonor.hnanimscene.BraroVio;
import com.hihonor.hnanimscene.ParameterInvalidException;
import com.hihonor.screenrecorder.R;

import animation.SpringAnimator;
import animation.SpringForce;
import app.brarovio.BraroVioParameters;
import annotation.ForTests;
import theme.ThemeContextHelper;
import app.log.HnLogger;
import motion.GenericMotionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class HwViewPager extends ViewGroup {
    /**
     * This single attribute is read by the layout params constructor at index 0 to get
     * layout_gravity.
     */
    static final int[] LAYOUT_ATTRS = { android.R.attr.layout_gravity };

    /**
     * Easing curve used by mScroller for every Scroller-driven settle.
     */
    private static final Interpolator SCROLL_INTERPOLATOR = new QuinticEaseOutInterpolator();

    private static final String TAG = "HwViewPager";

    /**
     * Means no pointer is being tracked, and interception ignores MOVE events while the active id
     * holds this value.
     */
    private static final int INVALID_POINTER = -1;

    /**
     * The three scroll states passed to listeners through setScrollState are idle, finger
     * dragging, and settling toward a target after release.
     */
    static final int SCROLL_STATE_IDLE = 0;

    private static final int SCROLL_STATE_DRAGGING = 1;

    private static final int SCROLL_STATE_SETTLING = 2;

    /**
     * dispatchPageScrolled sets this flag. handlePageScrolled clears it before dispatching and
     * throws if it is still false afterwards.
     */
    protected boolean mCalledSuper;

    /**
     * Number of visible decor children found by the last layout. dispatchPageScrolled moves decors
     * only when this is above zero.
     */
    private int mDecorChildCount;

    private int mDefaultGutter;

    private int mDefaultPageLimit;

    /**
     * Size in pixels of the gutter at each edge. onMeasure sets it to the smaller of one tenth of
     * the width and the default gutter. A drag that starts inside a gutter and moves inward is not
     * offered to nested scrollers.
     */
    private int mEdgeSize;

    /**
     * Two density-independent pixels, in pixels. A settling animation must still have more than
     * this distance left for a down touch to catch it rather than finish it.
     */
    private int mFlingDistance;

    /**
     * Exact specs for the space left after the decor views, set in onMeasure. The cross-axis spec
     * is reused when each page is measured.
     */
    private int mChildHeightMeasureSpec;

    private int mChildWidthMeasureSpec;

    /**
     * True only while populate runs from onMeasure. During that time addView and removeView use
     * the in-layout variants and decor views may not be added.
     */
    private boolean mInLayout;

    /**
     * Bounds in page units. They clamp page offsets when scroll positions are computed and they
     * place the edge glows. Both start unbounded.
     */
    private float mFirstOffset = -Float.MAX_VALUE;

    private float mLastOffset = Float.MAX_VALUE;

    private int mTouchSlop;

    /**
     * Id of the pointer whose motion drives the drag. It is reset on up or cancel and handed to
     * the other pointer when this one lifts.
     */
    private int mActivePointerId = INVALID_POINTER;

    /**
     * Changed only through setScrollState, so listeners hear each change once. completeScroll acts
     * only while it is SETTLING.
     */
    int mScrollState = SCROLL_STATE_IDLE;

    /**
     * The current page, read by the accessibility delegate and kept in the saved state.
     */
    int mCurItem;

    /**
     * Turned off by the accessibility delegate for the one page change it makes.
     */
    private boolean mHwCheck = true;

    private int mOrientation;

    /**
     * Set on attach and cleared at the end of every layout, so the first layout after attach snaps
     * the scroll to the current item.
     */
    protected boolean mFirstLayout = true;

    /**
     * True from the moment a gesture becomes a pager drag until up or cancel. While it is set,
     * interception returns true without further checks.
     */
    private boolean mIsBeingDragged;

    private boolean mScrollingCacheEnabled;

    /**
     * Latched once a move is judged to belong to a nested scroller or to the cross axis. The rest
     * of the gesture is then left to the children until the next down.
     */
    private boolean mIsUnableToDrag;

    private boolean mScrollWheelEnabled;

    /**
     * Down-point coordinates. The cross-axis distance for the slop test is measured from them, and
     * the drag start is placed one slop away from them.
     */
    private float mInitialMotionX;

    private float mInitialMotionY;

    private float mLastMotionY;

    private boolean mRtlEnabled;

    /**
     * Spring tuning read from the scene parameters. Any of these stays 0 if reading the parameters
     * throws before it is set.
     */
    private float mMinFlingVelocity;

    private float mStiffness;

    private float mDamping;

    /**
     * When false, touch interception and generic motion are ignored entirely.
     */
    private boolean mEnabled = true;

    /**
     * Holds the padding left over after decor layout as left, top, right and bottom insets, not as
     * the corners of a rectangle.
     */
    private Rect mContentRect;

    /**
     * Null when the scene parameters could not be read, so the code below checks for null before
     * using it.
     */
    private SpringAnimator mSpringAnimator;

    /**
     * Chooses the spring path over the Scroller in completeScroll, in interception's catch test,
     * and in computeScroll's completion step.
     */
    private boolean mUseSpring = true;

    /**
     * These listeners are attached to the spring animator right before each cancel.
     */
    private SpringEndListener mSpringEndListener = new SpringEndListener(this);

    private SpringUpdateListener mSpringUpdateListener = new SpringUpdateListener(this);

    private GenericMotionHelper mGenericMotionHelper;

    private OnPageChangeListener mOnPageChangeListener;

    private ArrayList<OnPageChangeListener> mOnPageChangeListeners;

    /**
     * Glows drawn past the first and last page when over-scroll mode is ALWAYS. Interception
     * releases both glows on up or cancel.
     */
    private EdgeEffect mTopEdge;

    private EdgeEffect mBottomEdge;

    private VelocityTracker mVelocityTracker;

    /**
     * Scratch rect reused by arrowScroll for both the next and the current focus rects. Only the
     * left value is read right after each fill.
     */
    private final Rect mTempRect = new Rect();

    private float mLastMotionX;

    /**
     * Scratch item that stands for a page missing from mItems while the current page is being
     * located.
     */
    private final ItemInfo mTempItem = new ItemInfo();

    /**
     * Known pages, each with a position and an offset in page units. handlePageScrolled expects
     * consecutive positions, and getItemInfo searches the list linearly.
     */
    private final ArrayList<ItemInfo> mItems = new ArrayList<>();

    /**
     * Runs when a settle finishes. completeScroll posts it on the next animation frame or runs it
     * at once, and detach removes any pending run.
     */
    private final Runnable mEndScrollRunnable = new ScrollSettleRunnable(this);

    protected Scroller mScroller;

    public HwViewPager(Context context, AttributeSet attribute) {
        // Uses the pager style attribute as the default style.
        this(context, attribute, R.attr.hwViewPagerStyle);
    }

    public HwViewPager(Context context, AttributeSet attribute, int defStyle) {
        // The context is wrapped with the pager theme before the superclass sees it, so every
        // getContext() call below returns the themed context.
        super(ThemeContextHelper.wrapContext(context, defStyle, R.style.Theme_Magic_HwViewPager), attribute, defStyle);
        // Initialize HwViewPager.
        new HashMap<>();
        mRtlEnabled = true;
        mUseSpring = true;
        mScrollWheelEnabled = true;
        mOrientation = 0;
        mContentRect = new Rect();
        TypedArray typedArray = getContext().obtainStyledAttributes(attribute, R.styleable.HwViewPager, defStyle, 0);
        typedArray.getBoolean(R.styleable.HwViewPager_hwviewpager_c_scroll_wheel, false);
        // The page limit defaults to 1 and is also given to the generic motion helper as its mode.
        mDefaultPageLimit = typedArray.getInt(R.styleable.HwViewPager_hwviewpager_b_page_limit, 1);
        // Orientation defaults to 0, the horizontal value that isHorizontal tests for.
        mOrientation = typedArray.getInt(R.styleable.HwViewPager_hwviewpager_a_orientation, 0);
        typedArray.recycle();
        // Stiffness, damping and minimum fling velocity are looked up one at a time. If any lookup
        // throws ParameterInvalidException, the remaining reads and the animator creation are
        // skipped, so mSpringAnimator stays null.
        try {
            BraroVioParameters sceneParameters = new BraroVioParameters(getContext(), "hwviewpager_scene");
            BraroVio.TypeValue floatType = BraroVio.TypeValue.TYPE_FLOAT;
            mStiffness = (Float) sceneParameters.getParameter("HwViewPager", "HwSpringAnimator", "stiffness",
                    floatType);
            mDamping = (Float) sceneParameters.getParameter("HwViewPager", "HwSpringAnimator", "damping",
                    floatType);
            mMinFlingVelocity = (Float) sceneParameters.getParameter("HwViewPager", "HwSpringAnimator",
                    "minFlingVelocity", floatType);
            ((Float) sceneParameters.getParameter("HwViewPager", "HwSpringAnimator", "pageThreshold",
                    floatType)).floatValue();
            mSpringAnimator = new SpringAnimator(this, new SpringForce(mStiffness, mDamping));
        } catch (ParameterInvalidException e) {
            e.printStackTrace();
        }
        // Drawing is enabled so that draw() runs and can paint the edge glows.
        setWillNotDraw(false);
        // Children get focus first. addFocusables adds the pager itself only when no descendant
        // added anything.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);
        final Context themedContext = getContext();
        this.mScroller = new Scroller(themedContext, SCROLL_INTERPOLATOR);
        final ViewConfiguration configuration = ViewConfiguration.get(themedContext);
        final float density = themedContext.getResources().getDisplayMetrics().density;
        // The paging slop, not the general touch slop, is the threshold for starting a drag.
        mTouchSlop = configuration.getScaledPagingTouchSlop();
        configuration.getScaledMaximumFlingVelocity();
        mTopEdge = new EdgeEffect(themedContext);
        mBottomEdge = new EdgeEffect(themedContext);
        // With density 3.0, the catch distance is 2 * 3 = 6 px and the default gutter is 16 * 3 =
        // 48 px.
        mFlingDistance = (int) (2.0F * density);
        mDefaultGutter = (int) (density * 16.0F);
        ViewCompat.setAccessibilityDelegate(this, new PagerAccessibilityDelegate(this));
        // A view left at the automatic setting is made important, so accessibility services see
        // the pager through its delegate.
        if (getImportantForAccessibility() == IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
        ViewCompat.setOnApplyWindowInsetsListener(this, new PagerApplyInsetsListener(this));

        // The helper takes the page limit as its mode and reports flings from generic motion
        // events through PagerFlingListener.
        mGenericMotionHelper = new GenericMotionHelper(getContext());
        mGenericMotionHelper.setMode(mDefaultPageLimit);
        mGenericMotionHelper.prepare();
        mGenericMotionHelper.setListener(new PagerFlingListener(this));
    }

    /**
     * Takes the spring's final value, truncates it to int, and sets it as the scroll on the
     * pager's axis when it differs. If the pager is not idle, the scroll is then completed without
     * posting.
     */
    public static void finishSpringScroll(HwViewPager pager, float finalValue) {
        HnLogger.info(TAG, "End anim");
        if (pager.isHorizontal()) {
            int currentX = (int) finalValue;
            if (currentX != pager.getScrollX()) {
                pager.setScrollX(currentX);
            }
        } else {
            int currentY = (int) finalValue;
            if (currentY != pager.getScrollY()) {
                pager.setScrollY(currentY);
            }
        }
        if (pager.mScrollState != SCROLL_STATE_IDLE) {
            pager.completeScroll(false);
        }
    }

    /**
     * Builds the child's bounds in the pager's coordinates by adding each ancestor's edges on the
     * way up. A null child gives an empty rect, and a null outRect is replaced by a new one.
     * arrowScroll reads only the left edge.
     */
    private Rect getChildRectInPager(Rect outRect, View child) {
        if (outRect == null) {
            outRect = new Rect();
        }
        if (child == null) {
            outRect.set(0, 0, 0, 0);
            return outRect;
        }
        outRect.left = child.getLeft();
        outRect.right = child.getRight();
        outRect.top = child.getTop();
        outRect.bottom = child.getBottom();
        ViewParent parent = child.getParent();
        // The walk stops at the pager or at the first parent that is not a ViewGroup. A view
        // outside the pager therefore collects offsets from all its ancestors.
        while (parent instanceof ViewGroup && parent != this) {
            ViewGroup group = (ViewGroup) parent;
            outRect.left += group.getLeft();
            outRect.right += group.getRight();
            outRect.top += group.getTop();
            outRect.bottom += group.getBottom();
            parent = group.getParent();
        }
        return outRect;
    }

    static void access$100(HwViewPager pager, boolean enabled) {
    }

    /**
     * Keeps the scroll position in line with a size change on the scroll axis from oldSize to
     * currentSize. With a previous size and known pages, a running spring is rescaled and
     * restarted toward page 0's clamped offset, and a running Scroller is retargeted to the
     * current item. Otherwise the scroll is rescaled in proportion. With no previous size or no
     * pages, the scroll jumps to page 0's clamped offset.
     */
    private void recalculateScrollPosition(int currentSize, int oldSize) {
        float pageOffset = 0;

        if (oldSize > 0 && !mItems.isEmpty()) {
            boolean isInSpring = mUseSpring && mSpringAnimator != null && mSpringAnimator.isRunning();
            if (isInSpring) {
                // The spring's velocity is read before the scroll changes, so the new spring
                // starts with the same speed.
                int velocity = (int) mSpringAnimator.getSpringAnimation().getVelocity(-1.0f);
                if (isHorizontal()) {
                    int newPos = currentSize - getPaddingLeft() - getPaddingRight();
                    int oldPos = oldSize - getPaddingLeft() - getPaddingRight();
                    int scrollX = getScrollX();
                    // Example: width 1080 to 720 with no padding and scrollX 2160 gives 720 *
                    // (2160 / 1080) = 1440, which keeps the pager two pages in.
                    scrollTo((int) (newPos * ((float) scrollX / (float) oldPos)), getScrollY());
                    final ItemInfo info = getItemInfo(0);
                    if (info != null) {
                        pageOffset = Math.min(info.offset, mLastOffset);
                    }
                    // Horizontal RTL scroll positions are negative, so the target offset is
                    // mirrored.
                    if (isRtl()) {
                        pageOffset = -pageOffset;
                    }
                    final int scrollPos = (int) (getClientWidth() * pageOffset);
                    mSpringAnimator.startSpring(this, SpringAnimator.HORIZONTAL, mStiffness, mDamping,
                            scrollPos, velocity);
                    HnLogger.info(TAG, "recInSpring oldPos:" + scrollX
                            + " scrollOffset:" + pageOffset
                            + " scrollPos:" + scrollPos);
                } else {
                    int newPos = currentSize - getPaddingTop() - getPaddingBottom();
                    int oldPos = oldSize - getPaddingTop() - getPaddingBottom();
                    int scrollY = getScrollY();
                    scrollTo(getScrollX(), (int) (newPos * ((float) scrollY / (float) oldPos)));
                    final ItemInfo info = getItemInfo(0);
                    final float scrollOffset = info != null ? Math.min(info.offset, mLastOffset) : pageOffset;
                    mSpringAnimator.startSpring(this, SpringAnimator.VERTICAL, mStiffness, mDamping,
                            (int) (scrollOffset * getClientHeight()), velocity);
                }
            } else if (!mScroller.isFinished()) {
                if (isHorizontal()) {
                    // Example: current item 3 with client width 720 sets the final X to 2160, or
                    // -2160 in RTL.
                    mScroller.setFinalX((isRtl() ? -getCurrentItem() : getCurrentItem()) * getClientWidth());
                } else {
                    mScroller.setFinalY(getCurrentItem() * getClientHeight());
                }
            } else if (isHorizontal()) {
                int newPos = currentSize - getPaddingLeft() - getPaddingRight();
                int oldPos = oldSize - getPaddingLeft() - getPaddingRight();
                int scrollX = getScrollX();
                // An old content size of zero or less leaves the ratio at 0 and avoids division by
                // zero.
                final float pageOffsetX = oldPos > 0 ? (float) scrollX / (float) oldPos : pageOffset;
                final int newOffsetPixels = (int) (newPos * pageOffsetX);
                scrollTo(newOffsetPixels, getScrollY());
                HnLogger.info(TAG, "recInner oldPos:" + scrollX
                        + " pageOffset:" + pageOffsetX
                        + " newOffsetPixels:" + newOffsetPixels);
            } else {
                int newPos = currentSize - getPaddingTop() - getPaddingBottom();
                int oldPos = oldSize - getPaddingTop() - getPaddingBottom();
                int scrollY = getScrollY();
                final float pageOffsetY = oldPos > 0 ? (float) scrollY / (float) oldPos : pageOffset;
                final int newOffsetPixels = (int) (newPos * pageOffsetY);
                scrollTo(getScrollX(), newOffsetPixels);
            }
        } else {
            // This branch is reached when there was no previous size, as on the first size change
            // where the old size is 0, or when there are no pages yet.
            final ItemInfo info = getItemInfo(0);
            if (info != null) {
                pageOffset = Math.min(info.offset, mLastOffset);
            }
            if (isHorizontal() && isRtl()) {
                pageOffset = -pageOffset;
            }
            final int scrolledSize = isHorizontal() ? currentSize - getPaddingLeft() - getPaddingRight()
                    : currentSize - getPaddingTop() - getPaddingBottom();
            int scrollPos = (int) (pageOffset * scrolledSize);
            // A running scroll is completed and the position set only when the target differs from
            // the current scroll.
            if (isHorizontal() ? (scrollPos != getScrollX()) : (scrollPos != getScrollY())) {
                completeScroll(false);
                if (isHorizontal()) {
                    scrollTo(scrollPos, getScrollY());
                } else {
                    scrollTo(getScrollX(), scrollPos);
                }
            }
        }
    }

    /**
     * True when a drag starts inside an edge gutter and moves inward, for example pos 10 with
     * mEdgeSize 48 and dx 5. Such drags are kept by the pager instead of being offered to nested
     * scrollers.
     */
    private boolean isGutterDrag(float pos, float dx) {
        if (isHorizontal()) {
            if ((pos < mEdgeSize && dx > 0) || (pos > getWidth() - mEdgeSize && dx < 0)) {
                return true;
            }
        } else {
            if ((pos < mEdgeSize && dx > 0) || (pos > getHeight() - mEdgeSize && dx < 0)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Once a drag starts, ancestors are asked not to intercept the rest of the gesture.
     */
    private void requestParentDisallowInterceptTouch() {
        final ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * The spring's current position, or 0 when no spring is running or the animator is null.
     */
    private float getSpringOffset() {
        return mSpringAnimator != null && mSpringAnimator.isRunning() ? mSpringAnimator.getSpringAnimation()
                .getPosition(-1.0f) : 0;
    }

    static int access$200(HwViewPager pager) {
        return 0;
    }

    protected final void populate() {
    }

    /**
     * Does nothing if no listener was ever added.
     */
    public final void removeOnPageChangeListener(OnPageChangeListener listener) {
        if (mOnPageChangeListeners != null) {
            mOnPageChangeListeners.remove(listener);
        }
    }

    /**
     * Keeps decor children fixed on screen while pages scroll. It then reports the offset and
     * position to the single listener and to each listener in the list, and sets mCalledSuper so
     * handlePageScrolled can confirm it ran. Decors stack from each edge, so a LEFT decor pushes
     * the next LEFT decor inward by its width.
     */
    protected final void dispatchPageScrolled(float offset, int position, int offsetPixels) {
        if (mDecorChildCount > 0) {
            if (isHorizontal()) {
                final int scrollX = getScrollX();
                int paddingLeft = getPaddingLeft();
                int paddingRight = getPaddingRight();
                final int width = getWidth();
                final int childCount = getChildCount();
                for (int i = 0; i < childCount; i++) {
                    final View child = getChildAt(i);
                    if (child == null || !(child.getLayoutParams() instanceof HwViewPager$LayoutParams)) {
                        continue;
                    }
                    final HwViewPager$LayoutParams lp = (HwViewPager$LayoutParams) child.getLayoutParams();
                    if (!lp.isDecor) {
                        continue;
                    }
                    final int hGrav = lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
                    int xp;
                    switch (hGrav) {
                    case Gravity.LEFT:
                        xp = paddingLeft;
                        paddingLeft += child.getWidth();
                        break;
                    case Gravity.CENTER_HORIZONTAL:
                        xp = Math.max((width - child.getMeasuredWidth()) / 2, paddingLeft);
                        break;
                    case Gravity.RIGHT:
                        xp = width - paddingRight - child.getMeasuredWidth();
                        paddingRight += child.getMeasuredWidth();
                        break;
                    default:
                        xp = paddingLeft;
                        break;
                    }
                    // Adding the scroll offset cancels the content scroll, so the decor stays at
                    // the same place on screen.
                    xp += scrollX;
                    final int childLeft = child.getLeft();
                    final int dx = xp - childLeft;
                    // A child is moved only when it is off target. For example, a target of 100
                    // with a current left of 90 gives an offset of 10.
                    if (dx != 0) {
                        child.offsetLeftAndRight(dx);
                    }
                }
            } else {
                final int scrollY = getScrollY();
                int paddingTop = getPaddingTop();
                int paddingBottom = getPaddingBottom();
                final int height = getHeight();
                final int childCount = getChildCount();
                for (int i = 0; i < childCount; i++) {
                    final View child = getChildAt(i);
                    if (child == null || !(child.getLayoutParams() instanceof HwViewPager$LayoutParams)) {
                        continue;
                    }
                    final HwViewPager$LayoutParams lp = (HwViewPager$LayoutParams) child.getLayoutParams();
                    if (!lp.isDecor) {
                        continue;
                    }
                    final int vGrav = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK;
                    int yp;
                    switch (vGrav) {
                    case Gravity.TOP:
                        yp = paddingTop;
                        paddingTop += child.getHeight();
                        break;
                    case Gravity.CENTER_VERTICAL:
                        yp = Math.max((height - child.getMeasuredHeight()) / 2, paddingTop);
                        break;
                    case Gravity.BOTTOM:
                        yp = height - paddingBottom - child.getMeasuredHeight();
                        paddingBottom += child.getMeasuredHeight();
                        break;
                    default:
                        yp = paddingTop;
                        break;
                    }
                    yp += scrollY;
                    final int childTop = child.getTop();
                    final int dy = yp - childTop;
                    if (dy != 0) {
                        child.offsetTopAndBottom(dy);
                    }
                }
            }
        }
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(offset, position);
        }
        for (int i = 0; mOnPageChangeListeners != null && i < mOnPageChangeListeners.size(); i++) {
            mOnPageChangeListeners.get(i).onPageScrolled(offset, position);
        }
        // If any page child has not been sized yet (0 by 0), a listener is registered to run after
        // the next global layout.
        boolean needPopulate = false;
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            HwViewPager$LayoutParams lp = (HwViewPager$LayoutParams) child.getLayoutParams();
            if (!lp.isDecor && child.getWidth() == 0 && child.getHeight() == 0) {
                needPopulate = true;
                break;
            }
        }
        if (needPopulate) {
            getViewTreeObserver().addOnGlobalLayoutListener(new FirstLayoutListener(this));
        }
        mCalledSuper = true;
    }

    public final void setCurrentItem(int item) {
        // Does nothing when the item is already current. Otherwise the page changes with smooth
        // scrolling.
        if (item != getCurrentItem()) {
            setCurrentItem(item, true);
        }
    }

    public final void setCurrentItem(int item, boolean smoothScroll) {
        setCurrentItemInternal(item, smoothScroll, false);
    }

    protected final void setScrollState(int newState) {
        // Setting the same state twice notifies listeners only once.
        if (mScrollState == newState) {
            return;
        }
        mScrollState = newState;
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(newState);
        }
        for (int i = 0; mOnPageChangeListeners != null && i < mOnPageChangeListeners.size(); i++) {
            mOnPageChangeListeners.get(i).onPageScrollStateChanged(newState);
        }
    }

    protected final void setScrollingCacheEnabled(boolean enabled) {
        if (mScrollingCacheEnabled != enabled) {
            mScrollingCacheEnabled = enabled;
        }
    }

    /**
     * Collects focusables from the visible children. The pager then adds itself only if no
     * descendant added anything under FOCUS_AFTER_DESCENDANTS, it is focusable, and the touch-mode
     * rules allow it.
     */
    @Override
    public final void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        final int focusableCount = views.size();
        final int descendantFocusability = getDescendantFocusability();
        if (descendantFocusability != FOCUS_BLOCK_DESCENDANTS) {
            for (int i = 0; i < getChildCount(); i++) {
                final View child = getChildAt(i);
                if (child.getVisibility() == VISIBLE) {
                    addChildTouchable();
                    child.addFocusables(views, direction, focusableMode);
                }
            }
        }
        if (descendantFocusability == FOCUS_AFTER_DESCENDANTS && focusableCount != views.size()) {
            return;
        }
        if (!isFocusable()) {
            return;
        }
        // In touch mode, a request for touch-mode focusables leaves out the pager unless it is
        // focusable in touch mode.
        if ((focusableMode & FOCUSABLES_TOUCH_MODE) == FOCUSABLES_TOUCH_MODE && isInTouchMode()
                && !isFocusableInTouchMode()) {
            return;
        }
        views.add(this);
    }

    @Override
    public final void addTouchables(ArrayList<View> touchables) {
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                addChildTouchable();
            }
        }
    }

    /**
     * Foreign layout params are replaced by default ones, which drops the incoming size and
     * gravity. A child whose class carries PagerDecor becomes a decor. While populate runs during
     * measure, only non-decor children may be added, and they go through addViewInLayout so no new
     * layout is requested.
     */
    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!checkLayoutParams(params)) {
            params = generateLayoutParams(params);
        }
        if (!(params instanceof HwViewPager$LayoutParams)) {
            HnLogger.error(TAG, "addView: LayoutParams lp is null or not layout params!", null);
            return;
        }
        final HwViewPager$LayoutParams layoutParams = (HwViewPager$LayoutParams) params;
        // The |= keeps isDecor true if it was already set on the params.
        layoutParams.isDecor |= child.getClass().getAnnotation(PagerDecor.class) != null;
        if (mInLayout) {
            if (layoutParams.isDecor) {
                throw new IllegalStateException("Cannot add pager decor view during layout");
            }
            addViewInLayout(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    public final boolean canScrollHorizontally(int direction) {
        return false;
    }

    @Override
    public final boolean canScrollVertically(int direction) {
        return false;
    }

    @Override
    protected final boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this pager's own params type passes, so addView converts anything else.
        return p instanceof HwViewPager$LayoutParams && super.checkLayoutParams(p);
    }

    /**
     * Advances the Scroller each frame by scrolling to its current point and reporting the page
     * offset, and it keeps invalidating until the Scroller finishes. Once the Scroller is idle and
     * the spring path is off, the settle is completed with posted events.
     */
    @Override
    public final void computeScroll() {
        if (!mScroller.isFinished() && mScroller.computeScrollOffset()) {
            final int scrollX = getScrollX();
            final int scrollY = getScrollY();
            final int newX = mScroller.getCurrX();
            final int newY = mScroller.getCurrY();

            if (scrollX != newX || scrollY != newY) {
                scrollTo(newX, newY);
                // When handlePageScrolled returns false (no pages, or no current page found), the
                // animation is dropped and X goes back to 0.
                if (!handlePageScrolled(newX)) {
                    mScroller.abortAnimation();
                    scrollTo(0, newY);
                }
            }
            postInvalidateOnAnimation();
            return;
        }
        if (!mUseSpring) {
            completeScroll(true);
        }
    }

    final void setOnPageChangeListener(OnPageChangeListener listener) {
        this.mOnPageChangeListener = listener;
    }

    /**
     * Descendants see keys first, and only unhandled key-downs become focus moves or paging.
     * Alt+Left pages through pageRight, plain Left and Right move focus, Tab moves forward and
     * Shift+Tab moves backward.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Let the focused view and/or our descendants get the key first
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        boolean handled = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (event.hasModifiers(KeyEvent.META_ALT_ON)) {
                    handled = pageRight();
                } else {
                    handled = arrowScroll(FOCUS_LEFT);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (!event.hasModifiers(KeyEvent.META_ALT_ON)) {
                    handled = arrowScroll(FOCUS_RIGHT);
                }
                break;
            case KeyEvent.KEYCODE_TAB:
                if (event.hasNoModifiers()) {
                    handled = arrowScroll(FOCUS_FORWARD);
                } else if (event.hasModifiers(KeyEvent.META_SHIFT_ON)) {
                    handled = arrowScroll(FOCUS_BACKWARD);
                }
                break;
            default:
                break;
            }
        }
        return handled;
    }

    @Override
    public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        if (event == null) {
            return false;
        }
        final int type = event.getEventType();
        // Scroll events take the normal path. For every other event type the visible children are
        // visited and false is returned.
        if (type == AccessibilityEvent.TYPE_VIEW_SCROLLED) {
            return super.dispatchPopulateAccessibilityEvent(event);
        }
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                addChildTouchable();
            }
        }
        return false;
    }

    /**
     * Paints the edge glows after the normal draw. When over-scroll mode is not ALWAYS, both glows
     * are finished instead. Otherwise each active glow is drawn on a rotated canvas, and another
     * frame is requested while either glow still animates.
     */
    @Override
    public final void draw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        super.draw(canvas);
        boolean needsInvalidate = false;
        final int overScrollMode = getOverScrollMode();
        if (overScrollMode != OVER_SCROLL_ALWAYS) {
            mTopEdge.finish();
            mBottomEdge.finish();
        } else {
            if (!mTopEdge.isFinished()) {
                final int saveCount = canvas.save();
                final int height = getHeight() - getPaddingTop() - getPaddingBottom();
                final int width = getWidth();

                // The rotation turns the glow to lie along a side edge, and the translation places
                // it at mFirstOffset pages across.
                canvas.rotate(270);
                canvas.translate(-height + getPaddingTop(), mFirstOffset * width);
                mTopEdge.setSize(height, width);
                needsInvalidate |= mTopEdge.draw(canvas);
                canvas.restoreToCount(saveCount);
            }
            if (!mBottomEdge.isFinished()) {
                final int saveCount = canvas.save();
                final int width = getWidth();
                final int height = getHeight() - getPaddingTop() - getPaddingBottom();
                canvas.rotate(90);
                // The second glow sits one page past mLastOffset. For example, mLastOffset 2 with
                // width 720 translates by -(2 + 1) * 720 = -2160.
                canvas.translate(-getPaddingTop(), -(mLastOffset + 1) * width);
                mBottomEdge.setSize(height, width);
                needsInvalidate |= mBottomEdge.draw(canvas);
                canvas.restoreToCount(saveCount);
            }
        }
        if (needsInvalidate) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected final void drawableStateChanged() {
        super.drawableStateChanged();
    }

    public final void addOnPageChangeListener(OnPageChangeListener listener) {
        // The list is created on the first add.
        if (mOnPageChangeListeners == null) {
            mOnPageChangeListeners = new ArrayList<>();
        }
        mOnPageChangeListeners.add(listener);
    }

    /**
     * Moves focus in the given direction among the pager's descendants and turns it into a page
     * change where focus cannot move. A focused view that is not inside the pager is logged with
     * its parent chain and treated as no focus. A sound effect plays only when something was
     * handled.
     */
    public final boolean arrowScroll(int direction) {
        View currentFocused = findFocus();
        if (currentFocused == this) {
            currentFocused = null;
        } else if (currentFocused != null) {
            boolean isChild = false;
            for (ViewParent parent = currentFocused.getParent(); parent instanceof ViewGroup; parent = parent.getParent()) {
                if (parent == this) {
                    isChild = true;
                    break;
                }
            }
            if (!isChild) {
                StringBuilder sb = new StringBuilder();
                sb.append(currentFocused.getClass().getSimpleName());
                for (ViewParent parent = currentFocused.getParent(); parent instanceof ViewGroup; parent = parent
                        .getParent()) {
                    sb.append(" => ").append(parent.getClass().getSimpleName());
                }
                HnLogger.error(TAG, new StringBuilder("arrowScroll tried to find focus based on non-child ")
                        .append("current focused view ").append(sb.toString()).toString(), null);
                currentFocused = null;
            }
        }

        boolean handled = false;
        // FocusFinder searches inside the pager, and a null currentFocused makes it search from
        // the pager's own edge.
        View nextFocused = FocusFinder.getInstance().findNextFocus(this, currentFocused, direction);
        if (nextFocused != null && nextFocused != currentFocused) {
            if (direction == FOCUS_LEFT) {
                // If there is nothing to the left, or this is causing us to
                // jump to the right, then what we really want to do is page.
                final int nextLeft = getChildRectInPager(mTempRect, nextFocused).left;
                final int currLeft = getChildRectInPager(mTempRect, currentFocused).left;
                // Leftward focus that lands at or right of the current view pages instead. For
                // example, a next left of 800 is at or past a current left of 100.
                if (currentFocused != null && nextLeft >= currLeft) {
                    handled = pageRight();
                } else {
                    handled = nextFocused.requestFocus();
                }
            } else if (direction == FOCUS_RIGHT) {
                final int nextLeft = getChildRectInPager(mTempRect, nextFocused).left;
                final int currLeft = getChildRectInPager(mTempRect, currentFocused).left;
                // Rightward focus is accepted only when it really moves right. Otherwise nothing
                // is handled.
                if (currentFocused == null || nextLeft > currLeft) {
                    handled = nextFocused.requestFocus();
                }
            }
        } else if (direction == FOCUS_LEFT || direction == FOCUS_BACKWARD) {
            // Trying to move left and nothing there; try to page.
            handled = pageRight();
        }
        if (handled) {
            playSoundEffect(SoundEffectConstants.getContantForFocusDirection(direction));
        }
        return handled;
    }

    @Override
    protected final ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new HwViewPager$LayoutParams();
    }

    @Override
    public final ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new HwViewPager$LayoutParams(getContext(), attrs);
    }

    @Override
    protected final ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Any incoming params are discarded for fresh defaults: MATCH_PARENT both ways and not a
        // decor.
        return generateDefaultLayoutParams();
    }

    @Override
    protected final int getChildDrawingOrder(int childCount, int iteration) {
        throw null;
    }

    final void addChildTouchable() {
        if (mItems.size() > 0) {
            throw null;
        }
    }

    /**
     * Tells whether v or a descendant under the point (positionX, positionY), given in v's
     * coordinates, can scroll against direction along the pager's axis. Children are tested
     * topmost first, and the point is moved into each child's space by adding v's scroll and
     * subtracting the child's left and top. With checkV false, v itself is left out, so the
     * pager's own range never counts.
     */
    protected final boolean canScroll(int direction, int positionX, int positionY, View v,
            boolean checkV) {
        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            final int scrollX = v.getScrollX();
            final int scrollY = v.getScrollY();
            final int count = group.getChildCount();
            // Count backwards - let topmost views consume scroll distance first.
            for (int i = count - 1; i >= 0; i--) {
                final View child = group.getChildAt(i);
                if (positionX + scrollX >= child.getLeft() && positionX + scrollX < child.getRight() && positionY
                        + scrollY >= child.getTop() && positionY + scrollY < child.getBottom() && canScroll(direction,
                                positionX + scrollX - child.getLeft(), positionY + scrollY - child.getTop(), child,
                                true)) {
                    return true;
                }
            }
        }
        // The sign flips because a finger moving by a positive delta asks the view to show content
        // on the negative side.
        return isHorizontal() ? checkV && v.canScrollHorizontally(-direction)
                : checkV && v.canScrollVertically(-direction);
    }

    protected final void cancelSpringAnimation() {
        if (mSpringAnimator != null && mSpringAnimator.isRunning()) {
            // The end and update listeners are attached right before cancel, so they are in place
            // for any callback that cancel produces.
            mSpringAnimator.setEndListener(mSpringEndListener);
            mSpringAnimator.setUpdateListener(mSpringUpdateListener);
            mSpringAnimator.cancel();
        }
    }

    /**
     * Ends a settle in progress and does nothing outside the SETTLING state. A running spring has
     * its remaining distance applied at once and is cancelled, while a running Scroller is aborted
     * at its end point. The new position is reported when it changed. The settle runnable then
     * runs now or is posted to the next animation frame, depending on postEvents.
     */
    protected final void completeScroll(boolean postEvents) {
        final boolean needPopulate = mScrollState == SCROLL_STATE_SETTLING;
        if (needPopulate) {
            setScrollingCacheEnabled(false);
            if (mUseSpring) {
                if (mSpringAnimator != null && mSpringAnimator.isRunning()) {
                    final int currX = getScrollX();
                    final int currY = getScrollY();
                    float targetX = mSpringAnimator != null && mSpringAnimator.isRunning() ? mSpringAnimator
                            .getSpringAnimation().getFinalValue() : 0;
                    // The remaining distance is the final value minus the current spring position,
                    // rounded up and added to the current scroll. Example: final 1440, spring at
                    // 1400 and scrollX 1400 give newX 1440.
                    targetX = targetX - getSpringOffset();
                    int newX;
                    int newY;
                    if (isHorizontal()) {
                        newX = (int) Math.ceil(targetX) + currX;
                        newY = currY;
                    } else {
                        newY = (int) Math.ceil(targetX) + currY;
                        newX = currX;
                    }
                    // If neither coordinate moves, nothing is reported, but the spring is still
                    // cancelled below.
                    if (currX != newX) {
                        scrollTo(newX, newY);
                        handlePageScrolled(newX);
                    } else if (currY != newY) {
                        scrollTo(newX, newY);
                        handlePageScrolled(newY);
                    }
                    mSpringAnimator.setEndListener(mSpringEndListener);
                    mSpringAnimator.setUpdateListener(mSpringUpdateListener);
                    mSpringAnimator.cancel();
                }
            } else if (!mScroller.isFinished()) {
                // Aborting first makes getCurrX and getCurrY return the final position, so the
                // pager jumps to the end of the animation.
                mScroller.abortAnimation();
                final int oldX = getScrollX();
                final int oldY = getScrollY();
                final int x = mScroller.getCurrX();
                final int y = mScroller.getCurrY();
                if (oldX != x || oldY != y) {
                    scrollTo(x, y);
                    if (x != oldX) {
                        handlePageScrolled(x);
                    }
                }
            }
        }
        for (int i = 0; i < mItems.size(); i++) {
            final ItemInfo ii = mItems.get(i);
        }
        if (needPopulate) {
            if (postEvents) {
                postOnAnimation(mEndScrollRunnable);
            } else {
                mEndScrollRunnable.run();
            }
        }
    }

    final ItemInfo getItemInfo(int position) {
        // Linear search by page position. It returns null when no entry has that position.
        ItemInfo retItem = null;
        for (int i = 0; i < this.mItems.size(); i++) {
            ItemInfo ii = this.mItems.get(i);
            if (ii.position == position) {
                retItem = ii;
                break;
            }
        }
        return retItem;
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        mFirstLayout = true;
    }

    @Override
    protected final void onDetachedFromWindow() {
        // Removes any pending settle runnable and stops the Scroller before detaching.
        removeCallbacks(mEndScrollRunnable);
        if (mScroller != null && !mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public final boolean onGenericMotionEvent(MotionEvent event) {
        // When the pager is disabled, generic motion is ignored. With the wheel enabled, the
        // helper gets the event first and the superclass handles only what the helper declines.
        if (!mEnabled) {
            return false;
        }
        if (mScrollWheelEnabled && mGenericMotionHelper != null) {
            if (mGenericMotionHelper.onGenericMotionEvent(event)) {
                return true;
            } else {
                return super.onGenericMotionEvent(event);
            }
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // Decides whether the pager takes the gesture from its children. DOWN records the start
        // point and either catches a running settle or finishes it. MOVE starts a drag once motion
        // along the axis passes the slop and is more than twice the cross-axis motion; it gives up
        // when a nested scroller can take the motion or when cross-axis motion wins first. Events
        // that reach the end are added to the velocity tracker, and the return value says whether
        // a drag is active.
        if (event == null) {
            return false;
        }
        // This method only determines whether we want to intercept the motion.
        if (!mEnabled) {
            return false;
        }
        final int action = event.getAction() & MotionEvent.ACTION_MASK;

        // Up and cancel end the gesture, so the pointer, the drag flags and the velocity tracker
        // are reset and the glows are released.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            // Release the drag.
            HnLogger.debug(TAG, "Intercept done!");
            mActivePointerId = INVALID_POINTER;
            mIsBeingDragged = false;
            mIsUnableToDrag = false;
            if (mVelocityTracker != null) {
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
            mTopEdge.onRelease();
            mBottomEdge.onRelease();
            if (!mTopEdge.isFinished()) {
                mBottomEdge.isFinished();
            }
            return false;
        }
        // Once a decision is made, later events skip the checks: an active drag keeps intercepting
        // and a refused gesture keeps passing through.
        if (action != MotionEvent.ACTION_DOWN) {
            if (mIsBeingDragged) {
                HnLogger.debug(TAG, "Intercept returning true!");
                return true;
            }
            if (mIsUnableToDrag) {
                HnLogger.debug(TAG, "Intercept returning false!");
                return false;
            }
        }
        switch (action) {
        case MotionEvent.ACTION_MOVE: {
            /*
             * mIsBeingDragged == false, otherwise the check above would have caught it. Check whether
             * the user has moved far enough from his original down touch.
             */
            final int activePointerId = mActivePointerId;
            if (activePointerId == INVALID_POINTER) {
                // If we don't have a valid id, the touch down wasn't on
                // content.
                break;
            }
            final int pointerIndex = event.findPointerIndex(activePointerId);

            // A pointer id that no longer maps to a valid index is logged and the move is skipped.
            if (pointerIndex < 0 || pointerIndex >= event.getPointerCount()) {
                HnLogger.error(TAG, "Wrong in intercept, id:" + activePointerId + " idx:" + pointerIndex, null);
                break;
            }
            if (isHorizontal()) {
                final float x = event.getX(pointerIndex);
                final float dx = x - mLastMotionX;
                final float xDiff = Math.abs(dx);
                final float y = event.getY(pointerIndex);
                final float yDiff = Math.abs(y - mInitialMotionY);
                HnLogger.debug(TAG, "Moved x to " + x + "," + y + " diff=" + xDiff + "," + yDiff);
                // If a child under the finger can scroll the same way and the drag did not start
                // in an edge gutter, the pager yields for the rest of the gesture.
                if (dx != 0 && !isGutterDrag(mLastMotionX, dx) && canScroll((int) dx, (int) x, (int) y, this, false)) {
                    // Nested view has scrollable area under this point. Let it be handled there.
                    mLastMotionX = x;
                    mLastMotionY = y;
                    mIsUnableToDrag = true;
                    return false;
                }
                // Example with slop 16: xDiff 20 and yDiff 8 start a drag because 10 > 8. xDiff 20
                // and yDiff 12 do not, and if yDiff later passes 16 the pager gives up.
                if (xDiff > mTouchSlop && xDiff * 0.5f > yDiff) {
                    HnLogger.debug(TAG, "Starting drag!");
                    mIsBeingDragged = true;
                    requestParentDisallowInterceptTouch();
                    setScrollState(SCROLL_STATE_DRAGGING);
                    // The last position is set one slop from the down point toward the motion, so
                    // the page does not jump by the slop already travelled. For example, a down at
                    // 100 moving right gives 116.
                    mLastMotionX = dx > 0 ? mInitialMotionX + mTouchSlop : mInitialMotionX
                            - mTouchSlop;
                    mLastMotionY = y;
                    setScrollingCacheEnabled(true);
                } else if (yDiff > mTouchSlop) {
                    // The finger has moved enough in the vertical
                    // direction to be counted as a drag... abort
                    // any attempt to drag horizontally, to work correctly
                    // with children that have scrolling containers.
                    HnLogger.debug(TAG, "Starting unable to drag!");
                    mIsUnableToDrag = true;
                }
                if (mIsBeingDragged) {
                    // Scroll to follow the motion event
                    performDrag(mLastMotionX - x);
                }
            } else {
                final float y = event.getY(pointerIndex);
                final float dy = y - mLastMotionY;
                final float yDiff = Math.abs(dy);
                final float x = event.getX(pointerIndex);
                final float xDiff = Math.abs(x - mInitialMotionX);
                HnLogger.debug(TAG, "Moved x to " + x + "," + y + " diff=" + xDiff + "," + yDiff);
                // Same nested-scroller check as the horizontal branch, applied to vertical motion
                // and the vertical gutters.
                if (dy != 0 && !isGutterDrag(mLastMotionY, dy) && canScroll((int) dy, (int) x, (int) y, this, false)) {
                    // Nested view has scrollable area under this point. Let it be handled there.
                    mLastMotionX = x;
                    mLastMotionY = y;
                    mIsUnableToDrag = true;
                    return false;
                }
                // Mirror of the horizontal test: vertical motion must pass the slop and be more
                // than twice the horizontal motion.
                if (yDiff > mTouchSlop && yDiff * 0.5f > xDiff) {
                    HnLogger.debug(TAG, "Starting drag!");
                    mIsBeingDragged = true;
                    requestParentDisallowInterceptTouch();
                    setScrollState(SCROLL_STATE_DRAGGING);
                    mLastMotionX = x;
                    mLastMotionY = dy > 0 ? mInitialMotionY + mTouchSlop : mInitialMotionY
                            - mTouchSlop;
                    setScrollingCacheEnabled(true);
                } else if (xDiff > mTouchSlop) {
                    // The finger has moved enough in the horizontal
                    // direction to be counted as a drag... abort
                    // any attempt to drag vertically, to work correctly
                    // with children that have scrolling containers.
                    HnLogger.debug(TAG, "Starting unable to drag!");
                    mIsUnableToDrag = true;
                }
                if (mIsBeingDragged) {
                    // Scroll to follow the motion event
                    performDrag(mLastMotionY - y);
                }
            }
            break;
        }
        case MotionEvent.ACTION_DOWN: {
            /*
             * Remember location of down touch. ACTION_DOWN always refers to pointer index 0.
             */
            mLastMotionX = mInitialMotionX = event.getX();
            mLastMotionY = mInitialMotionY = event.getY();
            mActivePointerId = event.getPointerId(0);
            mIsUnableToDrag = false;

            // Brings the Scroller's current position up to date before its distance to the target
            // is measured below.
            mScroller.computeScrollOffset();
            if (mUseSpring) {
                final float springOffset = Math.abs(getSpringOffset());
                final float springFinalValue = Math.abs(mSpringAnimator != null && mSpringAnimator.isRunning()
                        ? mSpringAnimator.getSpringAnimation().getFinalValue() : 0);
                // A settle with more than mFlingDistance left is caught, so the animations stop
                // and the drag starts at once. A settle that is nearly done is completed instead,
                // so the touch starts from the final page.
                if (mScrollState == SCROLL_STATE_SETTLING
                        && Math.abs(springOffset - springFinalValue) > mFlingDistance) {
                    // Let the user 'catch' the pager as it animates.
                    mScroller.abortAnimation();
                    cancelSpringAnimation();
                    mIsBeingDragged = true;
                    requestParentDisallowInterceptTouch();
                    setScrollState(SCROLL_STATE_DRAGGING);
                } else {
                    completeScroll(false);
                    mIsBeingDragged = false;
                }
            } else {
                // Without the spring, the same catch test uses the Scroller's distance to its
                // final position on the scroll axis.
                final boolean isFarFromFinal = isHorizontal()
                        ? Math.abs(mScroller.getFinalX() - mScroller.getCurrX()) > mFlingDistance
                        : Math.abs(mScroller.getFinalY() - mScroller.getCurrY()) > mFlingDistance;
                if (mScrollState == SCROLL_STATE_SETTLING && isFarFromFinal) {
                    // Let the user 'catch' the pager as it animates.
                    mScroller.abortAnimation();
                    mIsBeingDragged = true;
                    requestParentDisallowInterceptTouch();
                    setScrollState(SCROLL_STATE_DRAGGING);
                } else {
                    completeScroll(false);
                    mIsBeingDragged = false;
                }
            }
            HnLogger.debug(TAG,
                    new StringBuilder("Down at ").append(mLastMotionX).append(",")
                            .append(mLastMotionY).append(" mIsBeingDragged=")
                            .append(mIsBeingDragged)
                            .append("mIsUnableToDrag=").append(mIsUnableToDrag).toString());
            break;
        }
        case MotionEvent.ACTION_POINTER_UP:
            final int index = event.getActionIndex();
            final int id = event.getPointerId(index);
            HnLogger.info(TAG, "pointer up, index:" + index + " id:" + id + " mActId:" + mActivePointerId);
            if (id == mActivePointerId) {
                // This was our active pointer going up. Choose a new active pointer
                // and adjust accordingly.
                final int newPointerIndex = index == 0 ? 1 : 0;
                if (isHorizontal()) {
                    mLastMotionX = event.getX(newPointerIndex);
                } else {
                    mLastMotionY = event.getY(newPointerIndex);
                }
                mActivePointerId = event.getPointerId(newPointerIndex);
                if (mVelocityTracker != null) {
                    mVelocityTracker.clear();
                }
            }
            break;
        default:
            break;
        }
        // The tracker is obtained when first needed and recycled on up or cancel.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        return mIsBeingDragged;
    }

    /**
     * Lays out visible decor views at their gravity inside the padding. Each decor consumes space,
     * so the next decor on that side sits inside it. Decors are shifted by the scroll along the
     * axis so they stay fixed on screen. In RTL, LEFT and RIGHT swap sides.
     */
    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        final int width = r - l;
        final int height = b - t;
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        final int scrollX = getScrollX();
        final int scrollY = getScrollY();
        int decorCount = 0;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            final HwViewPager$LayoutParams lp = (HwViewPager$LayoutParams) child.getLayoutParams();
            if (!lp.isDecor) {
                continue;
            }
            final int hGrav = lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            final int vGrav = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK;
            int childLeft = paddingLeft;
            int childTop = paddingTop;
            switch (hGrav) {
            case Gravity.LEFT:
                // In RTL, a LEFT decor is placed on the right and uses up right padding, and a
                // RIGHT decor does the reverse. Example: width 1080, no padding and a 200-wide
                // LEFT decor in RTL give a left of 880.
                childLeft = isRtl() ? width - paddingRight - child.getMeasuredWidth() : paddingLeft;
                if (isRtl()) {
                    paddingRight += child.getMeasuredWidth();
                }
                if (!isRtl()) {
                    paddingLeft += child.getMeasuredWidth();
                }
                break;
            case Gravity.CENTER_HORIZONTAL:
                // A centered decor uses up no padding but never starts left of space already
                // taken. For example, width 1080, a 400-wide child and left padding 500 give 500
                // instead of 340.
                childLeft = Math.max((width - child.getMeasuredWidth()) / 2, paddingLeft);
                break;
            case Gravity.RIGHT:
                childLeft = isRtl() ? paddingLeft : width - paddingRight - child.getMeasuredWidth();

                if (!isRtl()) {
                    paddingRight += child.getMeasuredWidth();
                }
                if (isRtl()) {
                    paddingLeft += child.getMeasuredWidth();
                }
                break;
            default:
                break;
            }
            switch (vGrav) {
            case Gravity.TOP:
                childTop = paddingTop;
                paddingTop += child.getMeasuredHeight();
                break;
            case Gravity.CENTER_VERTICAL:
                childTop = Math.max((height - child.getMeasuredHeight()) / 2, paddingTop);
                break;
            case Gravity.BOTTOM:
                childTop = height - paddingBottom - child.getMeasuredHeight();
                paddingBottom += child.getMeasuredHeight();
                break;
            default:
                break;
            }
            // Only the scrolled axis gets the scroll offset, which matches what
            // dispatchPageScrolled applies later.
            if (isHorizontal()) {
                childLeft += scrollX;
                child.layout(childLeft, childTop,
                        childLeft + child.getMeasuredWidth(),
                        childTop + child.getMeasuredHeight());
            } else {
                childTop += scrollY;
                child.layout(childLeft, childTop,
                        childLeft + child.getMeasuredWidth(),
                        childTop + child.getMeasuredHeight());
            }
            decorCount++;
        }
        // Records the insets left after the decors.
        mContentRect.set(paddingLeft, paddingTop, paddingRight, paddingBottom);
        for (int i = 0; i < count; i++) {
            if (isHorizontal()) {
                final View child = getChildAt(i);
                if (child == null || child.getVisibility() == GONE
                        || !(child.getLayoutParams() instanceof HwViewPager$LayoutParams)) {
                    continue;
                }
                addChildTouchable();
            } else {
                final View child = getChildAt(i);
                if (child == null || child.getVisibility() == GONE
                        || !(child.getLayoutParams() instanceof HwViewPager$LayoutParams)) {
                    continue;
                }
                addChildTouchable();
            }
        }
        // dispatchPageScrolled reads this count to decide whether decors need moving.
        mDecorChildCount = decorCount;
        // On the first layout after attach, any settle is completed and the scroll snaps to the
        // current item's offset clamped to the first and last bounds, and that offset is reported.
        // Example: offset 2 with client width 720 gives 1440, or -1440 in RTL.
        if (mFirstLayout) {
            int scrollPos = 0;
            final ItemInfo info = getItemInfo(getCurrentItem());
            if (info != null) {
                final float pageSize = isHorizontal() ? getClientWidth() : getClientHeight();
                scrollPos = (int) (Math.max(mFirstOffset, Math.min(info.offset, mLastOffset)) * pageSize);
            }
            completeScroll(false);
            if (isHorizontal()) {
                if (isRtl()) {
                    scrollPos = -scrollPos;
                }
                scrollTo(scrollPos, 0);
            } else {
                scrollTo(0, scrollPos);
            }
            handlePageScrolled(scrollPos);
        }
        // Cleared after every layout, so only the first layout snaps.
        mFirstLayout = false;
    }

    @Override
    protected final void onMeasure(int measureWidth, int measureHeight) {
        // Takes the full size offered. Decors are measured first so that each TOP or BOTTOM decor
        // removes its height, and each LEFT or RIGHT decor its width, from the space left for
        // pages. Every page is then measured to exactly that space. Example: height 2000 with no
        // padding and a 150-tall TOP decor leave 1850 for pages.
        setMeasuredDimension(getDefaultSize(0, measureWidth), getDefaultSize(0, measureHeight));
        final int count = getChildCount();
        final int measuredWidth = getMeasuredWidth();
        // With width 1080 and a 48 px default, the gutter is min(108, 48) = 48. On a 300 px wide
        // pager it drops to 30.
        final int maxGutterSize = measuredWidth / 10;
        mEdgeSize = Math.min(maxGutterSize, mDefaultGutter);
        int childWidthSize = measuredWidth - getPaddingLeft() - getPaddingRight();
        int childHeightSize = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // Decor views first.
        for (int i = 0; i < count; ++i) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            final HwViewPager$LayoutParams lp = (HwViewPager$LayoutParams) child.getLayoutParams();
            if (lp == null || !lp.isDecor) {
                continue;
            }
            final int hGrav = lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            final int vGrav = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK;
            // A decor on the top or bottom edge spans the width exactly and wraps its height. One
            // on the left or right edge spans the height exactly. An explicit width or height
            // forces EXACTLY, and MATCH_PARENT keeps the remaining size.
            boolean consumeVertical = vGrav == Gravity.TOP || vGrav == Gravity.BOTTOM;
            boolean consumeHorizontal = hGrav == Gravity.LEFT || hGrav == Gravity.RIGHT;
            int widthMode = MeasureSpec.AT_MOST;
            int heightMode;
            if (consumeVertical) {
                widthMode = MeasureSpec.EXACTLY;
                heightMode = MeasureSpec.AT_MOST;
            } else {
                heightMode = consumeHorizontal ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST;
            }

            int widthSize = childWidthSize;
            if (lp.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                widthMode = MeasureSpec.EXACTLY;
                if (lp.width != ViewGroup.LayoutParams.MATCH_PARENT) {
                    widthSize = lp.width;
                }
            }
            int heightSize = childHeightSize;
            if (lp.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                heightMode = MeasureSpec.EXACTLY;
                if (lp.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                    heightSize = lp.height;
                }
            }
            final int widthSpec = MeasureSpec.makeMeasureSpec(widthSize, widthMode);
            final int heightSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);
            child.measure(widthSpec, heightSpec);
            // A decor with both vertical and horizontal edge gravity takes space from the height
            // only.
            if (consumeVertical) {
                childHeightSize -= child.getMeasuredHeight();
            } else if (consumeHorizontal) {
                childWidthSize -= child.getMeasuredWidth();
            }
        }
        mChildWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        mChildHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize,
                MeasureSpec.EXACTLY);

        // mInLayout is true only during populate, so views added or removed there use the
        // in-layout calls.
        mInLayout = true;
        populate();
        mInLayout = false;
        // Make sure all children have been properly measured.
        final int size = getChildCount();
        for (int i = 0; i < size; ++i) {
            final View child = getChildAt(i);
            final float childSize = 1;
            if (child.getVisibility() == GONE) {
                continue;
            }
            HnLogger.debug(TAG, "Measuring #" + i + " " + child + ": " + mChildWidthMeasureSpec);
            final HwViewPager$LayoutParams lp = (HwViewPager$LayoutParams) child.getLayoutParams();
            // Pages get the stored cross-axis spec. Along the scroll axis they get an exact size
            // equal to the remaining space scaled by childSize, one page per client size.
            if (lp != null && !lp.isDecor) {
                if (isHorizontal()) {
                    final int childWidthSpec = MeasureSpec.makeMeasureSpec((int) (childWidthSize * childSize),
                            MeasureSpec.EXACTLY);
                    child.measure(childWidthSpec, mChildHeightMeasureSpec);
                } else {
                    final int childHeightSpec = MeasureSpec.makeMeasureSpec((int) (childHeightSize * childSize),
                            MeasureSpec.EXACTLY);
                    child.measure(mChildWidthMeasureSpec, childHeightSpec);
                }
            }
        }
    }

    @Override
    protected final boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Offers focus to the visible children in order and stops at the first that takes it. The
        // bit test treats FOCUS_RIGHT (66) and FOCUS_DOWN (130) as forward because both contain
        // bit 2, so LEFT, UP and BACKWARD run from last to first.
        int index;
        int increment;
        int end;
        int count = getChildCount();
        if ((direction & FOCUS_FORWARD) != 0) {
            index = 0;
            increment = 1;
            end = count;
        } else {
            index = count - 1;
            increment = -1;
            end = -1;
        }
        for (int i = index; i != end; i += increment) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                addChildTouchable();
                if (child.requestFocus(direction, previouslyFocusedRect)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // Acts only on an RtlSavedState. The inner SavedState is unwrapped to the view's own state
        // before being passed up. The stored position is reapplied without animation only when the
        // layout direction differs from the one in effect at save time.
        if (state instanceof HwViewPager$RtlSavedState) {
            HwViewPager$RtlSavedState ss = (HwViewPager$RtlSavedState) state;
            Parcelable superState = ss.mSuperState;
            if (!(superState instanceof HwViewPager$SavedState)) {
                super.onRestoreInstanceState(superState);
                return;
            }
            super.onRestoreInstanceState(((HwViewPager$SavedState) superState).getSuperState());
            if (ss.mIsRtl != isRtl()) {
                setCurrentItem(ss.mPosition, false);
            }
        }
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        // Wraps the view state in a SavedState holding mCurItem, then in an RtlSavedState holding
        // the same position and the current direction.
        Parcelable superState = super.onSaveInstanceState();
        HwViewPager$SavedState ss = new HwViewPager$SavedState(superState);
        ss.mPosition = mCurItem;
        return new HwViewPager$RtlSavedState(ss, ss.mPosition, isRtl());
    }

    @Override
    protected final void onSizeChanged(int componentWidth, int componentHeight, int olderWidth, int olderHeight) {
        super.onSizeChanged(componentWidth, componentHeight, olderWidth, olderHeight);
        // Only a change on the scroll axis triggers recalculation, so a horizontal pager ignores
        // height changes.
        if (isHorizontal()) {
            if (componentWidth != olderWidth) {
                // We've resized.
                recalculateScrollPosition(componentWidth, olderWidth);
            }
        } else {
            if (componentHeight != olderHeight) {
                // We've resized.
                recalculateScrollPosition(componentHeight, olderHeight);
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        if (!mEnabled) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            // Don't handle edge touches immediately -- they may actually
            // belong to one of our descendants.
            return false;
        }
        return false;
    }

    @Override
    protected final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // When the pager or an ancestor stops being visible, any spring is cancelled and the
        // scroll jumps to the current item's clamped offset. The offset is reported only while
        // settling, and then any non-idle scroll is completed synchronously.
        if (visibility != VISIBLE) {
            final boolean isInSpring = mUseSpring && mSpringAnimator != null && mSpringAnimator.isRunning();
            if (isInSpring) {
                cancelSpringAnimation();
            }
            final ItemInfo info = getItemInfo(getCurrentItem());
            final float offset = info != null ? Math.min(info.offset, mLastOffset) : 0;
            int scrollPos;
            if (isHorizontal()) {
                final float offsetWithRtl = isRtl() ? -offset : offset;
                scrollPos = (int) (offsetWithRtl * getClientWidth());
                scrollTo(scrollPos, getScrollY());
            } else {
                scrollPos = (int) (offset * getClientHeight());
                scrollTo(getScrollX(), scrollPos);
            }
            if (mScrollState == SCROLL_STATE_SETTLING) {
                handlePageScrolled(scrollPos);
            }

            if (mScrollState != SCROLL_STATE_IDLE) {
                completeScroll(false);
            }
        }
    }

    protected final int getClientHeight() {
        // Space available to a page on this axis: the measured size minus padding. Page offsets
        // are multiplied by this value to give pixels.
        return getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
    }

    protected final int getClientWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public final void removeView(View view) {
        if (mInLayout) {
            removeViewInLayout(view);
        } else {
            super.removeView(view);
        }
    }

    public final int getCurrentItem() {
        return mCurItem;
    }

    @ForTests
    void setCurrentItemInternal(int item, boolean smoothScroll, boolean always) {
        mCurItem = item;
        setScrollingCacheEnabled(false);
    }

    final void setHwCheck(boolean check) {
        mHwCheck = check;
    }

    public final int getOrientation() {
        return mOrientation;
    }

    final boolean isRtl() {
        // RTL is decided from the default locale's language code, not from the view's layout
        // direction. Codes containing ar, fa, iw, ug or ur count as RTL, and mRtlEnabled false
        // turns the check off.
        if (!mRtlEnabled) {
            return false;
        }
        String currentLanguageCode = Locale.getDefault().getLanguage();
        boolean isArabicPersianHebrew = currentLanguageCode.contains("ar") || currentLanguageCode.contains("fa")
                || currentLanguageCode.contains("iw");
        boolean isUyghurUrdu = currentLanguageCode.contains("ug") || currentLanguageCode.contains("ur");

        return isArabicPersianHebrew || isUyghurUrdu;
    }

    @Override
    protected final boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || who == null;
    }

    protected final boolean isHorizontal() {
        // Orientation 0 is horizontal.
        return mOrientation == 0;
    }

    protected final boolean pageRight() {
        // Advances one item only for a horizontal pager in RTL and returns true. In every other
        // case it returns false and nothing changes.
        final int currentItemIndex = getCurrentItem();
        if (isHorizontal() && isRtl()) {
            setCurrentItem(currentItemIndex + 1, true);
            return true;
        }
        return false;
    }

    /**
     * Turns a scroll position into the current page and the fraction scrolled past it, then
     * dispatches them. The scroll divided by the client size gives page units (negated in RTL),
     * and the items are scanned for the page whose range holds that value, or the last item.
     * Example: scrollX 1080, client width 720 and pages at offsets 0, 1 and 2 give page 1 with
     * offset 0.5 and 360 offset pixels.
     */
    protected final boolean handlePageScrolled(int xpos) {
        // With no pages, listeners still get offset 0 for position 0, except during the first
        // layout.
        if (mItems.size() == 0) {
            if (mFirstLayout) {
                // Nothing to do.
                return false;
            }
            // mCalledSuper is cleared before dispatch and checked after it, so a dispatch that
            // returns without setting it throws.
            mCalledSuper = false;
            dispatchPageScrolled(0, 0, 0);
            if (!mCalledSuper) {
                throw new IllegalStateException("onPageScrolled did not call superclass implementation");
            }
            return false;
        }
        final boolean isRtl = isHorizontal() && isRtl();
        final float overlayOffset = 0;
        final float clientSize = isHorizontal() ? getClientWidth() : getClientHeight();
        float marginOffset;
        float scrollOffset = 0;
        if (clientSize > 0) {
            scrollOffset = (isHorizontal() ? getScrollX() : getScrollY()) / clientSize;
        }
        if (isRtl) {
            scrollOffset = -scrollOffset;
        }
        if (clientSize > 0) {
            marginOffset = overlayOffset / clientSize;
        } else {
            marginOffset = 0;
        }
        boolean first = true;
        int lastPos = -1;
        float lastOffset = 0;
        ItemInfo ii = null; // Current page
        for (int i = 0; i < mItems.size(); i++) {
            final ItemInfo item = mItems.get(i);
            if (!first && item.position != lastPos + 1) {
                // Create a synthetic item for a missing page.
                mTempItem.offset = lastOffset + 0 + marginOffset;
                mTempItem.position = lastPos + 1;
                throw null;
            }
            lastOffset = item.offset;

            final float leftBound = lastOffset;
            final float rightBound = 0 + lastOffset + marginOffset;
            // The scan stops at the first page that starts past the scroll offset, and the
            // previous page stays current.
            if (!first && !(scrollOffset >= leftBound)) {
                break;
            }
            if (scrollOffset < rightBound || i == mItems.size() - 1) {
                ii = item;
                break;
            }
            lastPos = item.position;
            first = false;
            ii = item;
        }
        if (ii == null) {
            HnLogger.error(TAG, "pageScrolled: ItemInfo is null!", null);
            return false;
        }
        final int pageSize = isHorizontal() ? getClientWidth() : getClientHeight();
        final int pageSizeWithMargin = pageSize + 0;
        final float pageMarginOffset = pageSize <= 0 ? 0 : (float) 0 / pageSize;
        final int currentPage = ii.position;
        final boolean hasPageSize = pageSize > 0 && pageMarginOffset + 1 > 0;
        if (isHorizontal() && isRtl()) {
            // The RTL position is mirrored to positive so it is on the same scale as the page
            // offsets.
            xpos = -xpos;
        }
        float pageOffset = 0;
        if (hasPageSize) {
            pageOffset = ((float) xpos / pageSize - ii.offset) / (1 + pageMarginOffset);
        }
        final int offsetPixels = (int) (pageSizeWithMargin * pageOffset);
        mCalledSuper = false;
        dispatchPageScrolled(pageOffset, currentPage, offsetPixels);
        if (!mCalledSuper) {
            throw new IllegalStateException("onPageScrolled did not call superclass implementation");
        }
        return true;
    }

    protected final void performDrag(float x) {
        if (isHorizontal()) {
            // Callers pass the last motion minus the finger position, so this moves the recorded
            // position to the finger. For example, 100 - (100 - 90) = 90.
            mLastMotionX -= x;
            getScrollX();
            getClientWidth();
            isRtl();
            isRtl();
            if (mItems.size() <= 0) {
                return;
            }
            final ItemInfo firstItem = mItems.get(0);
            final ItemInfo lastItem = mItems.get(mItems.size() - 1);
            if (firstItem.position != 0) {
                isRtl();
            }
            final int lastPos = lastItem.position;
            throw null;
        }
        mLastMotionY -= x;
        getScrollY();
        getClientHeight();
        if (mItems.size() <= 0) {
            return;
        }
        final ItemInfo firstItem = mItems.get(0);
        final ItemInfo lastItem = mItems.get(mItems.size() - 1);
        final int firstPos = firstItem.position;
        final int lastPos = lastItem.position;
        throw null;
    }
}
