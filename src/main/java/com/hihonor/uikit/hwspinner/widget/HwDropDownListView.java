/*
 * ListView for a drop-down list that measures its height from the adapter up to a cap and paints a
 * background behind the checked row before its children. Its press, selection and selector state
 * follow a pointer handed in through handleTouchPointer and also follow hover. To do this it
 * reaches hidden AbsListView and AdapterView members by reflection through WidgetUtils. A
 * focusOverride flag makes it report focus and window focus whatever its real focus is. A
 * hover-exit runnable, while pending, stops drawable-state updates until onTouchEvent removes it.
 */
package com.hihonor.uikit.hwspinner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.media.session.WidgetUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.widget.ListViewAutoScrollHelper;

import java.util.HashMap;

public class HwDropDownListView extends ListView {

    /**
     * This only matters together with focusOverride: isInTouchMode is forced true only when both
     * are set.
     */
    private boolean touchModeEnabled = false;
    /**
     * When true, hasFocus, hasWindowFocus and isFocused all report true regardless of real focus.
     */
    private boolean focusOverride = false;
    /**
     * Local copy of AbsListView's hidden mMotionPosition; it is reread by reflection before each
     * use, and a failed read keeps the old value.
     */
    private int motionPosition = 0;
    /**
     * Scratch rect that dispatchDraw reuses for the checked-row background and empties after each
     * draw.
     */
    private Rect drawBounds = new Rect();
    /**
     * Height cached at the start of each dispatchDraw, used to clamp the background to the view.
     */
    private int viewHeight = 0;
    /**
     * Backgrounds are looked up by Integer key: 0 when only one child is shown, 1 for the top
     * edge, 3 for the bottom edge and 2 otherwise. A missing key draws nothing.
     */
    private HashMap edgeDrawables = new HashMap(4);
    /**
     * Auto-scroll helper, created on the first event that is still tracked.
     */
    private ListViewAutoScrollHelper touchHelper;
    /**
     * Non-null while a HoverExitRunnable is posted; it blocks drawableStateChanged until
     * onTouchEvent clears it.
     */
    HoverExitRunnable pendingRunnable;
    /**
     * Last value read from AdapterView's hidden mDataChanged; it is kept when the reflective read
     * does not give a Boolean.
     */
    private boolean dataChanged;

    /**
     * Uses the platform drop-down list style; a cache colour hint of 0 marks the list background
     * as transparent.
     */
    public HwDropDownListView(Context context, boolean focusOverride) {
        super(context, null, android.R.attr.dropDownListViewStyle);
        this.focusOverride = focusOverride;
        setCacheColorHint(0);
    }

    /**
     * Sums the list padding, each item's measured height and the dividers between items. It
     * returns desiredSize as soon as the total reaches it, so long adapters stop early. Example:
     * padding 8, three 48 px rows and a 1 px divider give 8+48+1+48+1+48 = 154, but with
     * desiredSize 100 it returns 100 after the second row (105). A null adapter returns just the
     * padding.
     */
    protected final int measureContentHeight(int widthMeasureSpec, int desiredSize) {
        int totalHeight = getListPaddingTop() + getListPaddingBottom();
        Adapter adapter = getAdapter();
        if (adapter == null) {
            return totalHeight;
        } else {
            int adapterCount = adapter.getCount();
            View itemView = null;
            int currentTypeId = 0;

            for (int i = 0; i < adapterCount; ++i) {
                int itemViewType = adapter.getItemViewType(i);
                // One view is recycled across rows of the same view type; a type change drops it
                // so getView builds a fresh one.
                if (itemViewType != currentTypeId) {
                    currentTypeId = itemViewType;
                    itemView = null;
                }

                itemView = adapter.getView(i, itemView, this);
                // A null view from getView adds no height and no divider of its own.
                if (itemView != null) {
                    ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                    // Views without layout params get default ones so the height check below has a
                    // value to read.
                    if (layoutParams == null) {
                        layoutParams = this.generateDefaultLayoutParams();
                        itemView.setLayoutParams(layoutParams);
                    }

                    int childHeightSpec;
                    // A fixed positive height is measured exactly; 0 and the negative MATCH_PARENT
                    // or WRAP_CONTENT values are measured unconstrained.
                    if (layoutParams.height > 0) {
                        childHeightSpec = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
                    } else {
                        childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                    }

                    itemView.measure(widthMeasureSpec, childHeightSpec);
                    // The view was measured outside a normal layout pass, so it is marked to be
                    // laid out again.
                    itemView.forceLayout();
                    // Dividers count only when a divider drawable is set and its height is
                    // positive; none is added before the first row.
                    int dividerHeight = getDividerHeight() > 0 && getDivider() != null ? getDividerHeight() : 0;
                    if (i > 0) {
                        totalHeight += dividerHeight;
                    }

                    totalHeight += itemView.getMeasuredHeight();
                    if (totalHeight >= desiredSize) {
                        return desiredSize;
                    }
                }
            }

            return totalHeight;
        }
    }

    // Hidden AbsListView/AdapterView state is reached by reflection; on API 31+ through the vendor Ex helpers.
    public final boolean handleTouchPointer(MotionEvent event, int id) {
        // Returns whether pointer id is still tracked. UP and MOVE hit-test the pointer, CANCEL
        // clears pressed state, and any other action keeps tracking without a hit test.
        boolean isTracking;
        // Set for CANCEL and for a pointer outside every row; it forces the cleanup after the
        // block even when a MOVE keeps isTracking true.
        boolean clearPressedState = false;
        // Breaking out of this block skips the hit test: CANCEL and any action not listed take
        // that exit, while UP and MOVE fall through to it.
        pointerCheck:
        {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                    isTracking = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    isTracking = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    isTracking = false;
                    clearPressedState = true;
                    break pointerCheck;
                default:
                    isTracking = true;
                    break pointerCheck;
            }

            // A pointer id not present in this event gives a negative index, which ends tracking.
            int pointerIndex = event.findPointerIndex(id);
            if (pointerIndex >= 0) {
                int currentX = (int) event.getX(pointerIndex);
                int currentY = (int) event.getY(pointerIndex);
                int position = pointToPosition(currentX, currentY);
                Object adapterDataChanged;
                // Outside any row the press is cleared below, but a MOVE still keeps tracking and
                // auto-scroll going.
                if (position == INVALID_POSITION) {
                    clearPressedState = true;
                } else {
                    // Child index is the adapter position minus the first visible position.
                    View selectedView = this.getChildAt(position - getFirstVisiblePosition());
                    float touchX = (float) currentX;
                    float touchY = (float) currentY;
                    int currentSDK = Build.VERSION.SDK_INT;
                    // The list's own hotspot and pressed state follow the touch point before the
                    // row is pressed.
                    this.drawableHotspotChanged(touchX, touchY);
                    if (!this.isPressed()) {
                        this.setPressed(true);
                    }

                    // The Ex helper is static, so the target is null and the list goes in as its
                    // first argument.
                    if (currentSDK >= Build.VERSION_CODES.S) {
                        adapterDataChanged = WidgetUtils.invokeMethod(null, "getDataChanged", new Class[]{AdapterView.class},
                                new Object[]{this}, "com.hihonor.android.widget.AdapterViewEx");
                    } else {
                        adapterDataChanged = WidgetUtils.getFieldValue(this, "mDataChanged", AdapterView.class);
                    }

                    // If the read does not give a Boolean, the previous dataChanged value stays in
                    // use.
                    if (adapterDataChanged instanceof Boolean) {
                        this.dataChanged = (Boolean) adapterDataChanged;
                    }

                    // Pending adapter changes are laid out first so the child views match the
                    // current positions.
                    if (this.dataChanged) {
                        this.layoutChildren();
                    }

                    Object motionPositionValue = WidgetUtils.getFieldValue(this, "mMotionPosition", AbsListView.class);
                    if (motionPositionValue instanceof Integer) {
                        this.motionPosition = (Integer) motionPositionValue;
                    }

                    // Unpresses the previously pressed row when the pointer has moved onto a
                    // different row.
                    View motionPositionView = this.getChildAt(this.motionPosition - this.getFirstVisiblePosition());
                    boolean positionChanged = (motionPositionView != null) && (motionPositionView != selectedView) && motionPositionView.isPressed();
                    if (positionChanged) {
                        motionPositionView.setPressed(false);
                    }

                    // Both the local copy and AbsListView's hidden field now hold the touched row.
                    this.motionPosition = position;
                    WidgetUtils.setField(this, "mMotionPosition", AbsListView.class, position);
                    // The hotspot is converted to row coordinates; for example, a touch at (120,
                    // 300) on a row at left 0 and top 260 gives (120, 40).
                    selectedView.drawableHotspotChanged(touchX - (float) selectedView.getLeft(), touchY - (float) selectedView.getTop());
                    if (!selectedView.isPressed()) {
                        selectedView.setPressed(true);
                    }

                    // Selection follows the pointer so the selector is positioned on the touched
                    // row.
                    WidgetUtils.invokeMethod(this, "setSelectedPositionInt", new Class[]{Integer.TYPE},
                            new Object[]{position}, AdapterView.class);
                    if (currentSDK >= Build.VERSION_CODES.S) {
                        WidgetUtils.invokeMethod(null, "positionSelectorLikeTouch",
                                new Class[]{AbsListView.class, Integer.TYPE, View.class, Float.TYPE, Float.TYPE},
                                new Object[]{this, position, selectedView, touchX, touchY},
                                "com.hihonor.android.widget.AbsListViewEx");
                    } else {
                        WidgetUtils.invokeMethod(this, "positionSelectorLikeTouch",
                                new Class[]{Integer.TYPE, View.class, Float.TYPE, Float.TYPE},
                                new Object[]{position, selectedView, touchX, touchY}, AbsListView.class);
                    }

                    this.refreshDrawableState();
                    // Only an UP over a row performs the item click, using the adapter's id for
                    // that position.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        this.performItemClick(selectedView, position, this.getItemIdAtPosition(position));
                    }

                    // Any hit on a row reports tracking, even an UP after its click.
                    isTracking = true;
                }
            } else {
                // The pointer id is absent from this event.
                isTracking = false;
            }
        }

        // Cleanup: unpress the list, refresh its selector state, and unpress the row at the
        // reflected motion position.
        if (!isTracking || clearPressedState) {
            this.setPressed(false);
            WidgetUtils.invokeMethod(this, "updateSelectorState", null, null, AbsListView.class);
            // Reread from AbsListView; a failed read keeps the local value.
            Object motionPosition = WidgetUtils.getFieldValue(this, "mMotionPosition", AbsListView.class);
            if (motionPosition instanceof Integer) {
                this.motionPosition = (Integer) motionPosition;
            }

            View motionPositionView = this.getChildAt(this.motionPosition - this.getFirstVisiblePosition());
            if (motionPositionView != null) {
                motionPositionView.setPressed(false);
            }
        }

        // The auto-scroll helper is created lazily and only fed events while tracking. It is
        // enabled before onTouch, and disabled once the pointer is no longer tracked.
        if (isTracking) {
            if (this.touchHelper == null) {
                this.touchHelper = new ListViewAutoScrollHelper(this);
            }

            this.touchHelper.setEnabled(true);
            this.touchHelper.onTouch(this, event);
        } else if (this.touchHelper != null) {
            this.touchHelper.setEnabled(false);
        }

        return isTracking;
    }

    public final void setTouchModeEnabled(boolean touchModeEnabled) {
        this.touchModeEnabled = touchModeEnabled;
    }

    /**
     * Before the children draw, paints a full-width background behind the checked row when it is
     * visible. Key 0 is used when there is one child, and 1 at the first visible position or when
     * a positive scroll puts its top above the view. Key 3 is used at the last visible position or
     * when a negative scroll puts its bottom below the view, and 2 is used otherwise.
     */
    protected final void dispatchDraw(Canvas canvas) {
        int childCount = this.getChildCount();
        int checkedItemPosition = this.getCheckedItemPosition();
        this.viewHeight = this.getHeight();
        Rect realBounds = this.drawBounds;

        for (int i = 0; i < childCount; ++i) {
            // Only the child whose adapter position equals the checked position is painted; with
            // no checked item, INVALID_POSITION matches no child.
            if (this.getFirstVisiblePosition() + i == checkedItemPosition) {
                View checkedView = this.getChildAt(i);
                Drawable drawable;
                if (this.getChildCount() == 1) {
                    drawable = (Drawable) this.edgeDrawables.get(0);
                } else if (checkedItemPosition == this.getFirstVisiblePosition()) {
                    drawable = (Drawable) this.edgeDrawables.get(1);
                } else if (checkedItemPosition == this.getLastVisiblePosition()) {
                    drawable = (Drawable) this.edgeDrawables.get(3);
                } else if (this.getScrollY() > 0 && checkedView.getTop() - this.getScrollY() < 0) {
                    drawable = (Drawable) this.edgeDrawables.get(1);
                } else if (this.getScrollY() < 0 && checkedView.getBottom() - this.getScrollY() > this.viewHeight) {
                    drawable = (Drawable) this.edgeDrawables.get(3);
                } else {
                    drawable = (Drawable) this.edgeDrawables.get(2);
                }

                if (drawable != null) {
                    // Clamps the background to the view; for example, a row from -10 to 38 in a
                    // 200 px view draws from 0 to 38.
                    int finalTop = checkedView.getTop() >= 0 ? checkedView.getTop() : 0;
                    int finalBottom = checkedView.getBottom() <= this.viewHeight ? checkedView.getBottom() : this.viewHeight;
                    // When scrolled, the clamped edge follows the scroll offset instead of 0 or
                    // viewHeight.
                    if (this.getScrollY() > 0 && checkedView.getTop() - this.getScrollY() < 0) {
                        finalTop = this.getScrollY();
                    }

                    if (this.getScrollY() < 0 && checkedView.getBottom() - this.getScrollY() > this.viewHeight) {
                        finalBottom = this.getScrollY() + this.viewHeight;
                    }

                    realBounds.top = finalTop;
                    realBounds.bottom = finalBottom;
                    realBounds.left = 0;
                    realBounds.right = this.getWidth();
                    drawable.setBounds(realBounds);
                    drawable.draw(canvas);
                    // Emptied so no stale bounds carry over to the next draw.
                    realBounds.setEmpty();
                }
            }
        }

        // Children draw afterwards, so the rows appear over the background.
        super.dispatchDraw(canvas);
    }

    /**
     * Skips the platform drawable-state update while pendingRunnable is set, so the current state
     * stays as it is.
     */
    protected final void drawableStateChanged() {
        if (this.pendingRunnable == null) {
            super.drawableStateChanged();
        }

    }

    /**
     * A null map is ignored and the previous drawables remain.
     */
    public final void setEdgeDrawables(HashMap edgeDrawables) {
        if (edgeDrawables != null) {
            this.edgeDrawables = edgeDrawables;
        }

    }

    public final boolean hasFocus() {
        return this.focusOverride || super.hasFocus();
    }

    public final boolean hasWindowFocus() {
        return this.focusOverride || super.hasWindowFocus();
    }

    public final boolean isFocused() {
        return this.focusOverride || super.isFocused();
    }

    /**
     * Touch mode is forced only when focusOverride and touchModeEnabled are both true; otherwise
     * the real value is returned.
     */
    public final boolean isInTouchMode() {
        return this.focusOverride && this.touchModeEnabled || super.isInTouchMode();
    }

    protected final void layoutChildren() {
        super.layoutChildren();
    }

    /**
     * Default hover handling always runs first and its result is returned on every path; the rest
     * syncs the selection with the hovered row.
     */
    public final boolean onHoverEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // HOVER_EXIT posts a single HoverExitRunnable; further exits while it is pending post
        // nothing.
        if (action == MotionEvent.ACTION_HOVER_EXIT && this.pendingRunnable == null) {
            this.post(this.pendingRunnable = new HoverExitRunnable(this));
        }

        boolean result = super.onHoverEvent(event);
        Object showSelectorValue;
        int position;
        View selectedView;
        // HOVER_ENTER and HOVER_MOVE move the selection to the hovered row. Other actions clear the
        // selection when the selector should not show.
        if (action != MotionEvent.ACTION_HOVER_ENTER && action != MotionEvent.ACTION_HOVER_MOVE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                showSelectorValue = WidgetUtils.invokeMethod(null, "shouldShowSelector", new Class[]{AbsListView.class},
                        new Object[]{this}, "com.hihonor.android.widget.AbsListViewEx");
            } else {
                showSelectorValue = WidgetUtils.invokeMethod(this, "shouldShowSelector",
                        null, null, AbsListView.class);
            }

            // If the reflective call gives no Boolean, the selector is assumed shown and the
            // selection is left alone.
            boolean isShowSelector = true;
            if (showSelectorValue instanceof Boolean) {
                isShowSelector = (Boolean) showSelectorValue;
            }

            if (!isShowSelector) {
                WidgetUtils.invokeMethod(this, "setSelectedPositionInt", new Class[]{Integer.TYPE},
                        new Object[]{INVALID_POSITION}, AdapterView.class);
                WidgetUtils.invokeMethod(this, "setNextSelectedPositionInt", new Class[]{Integer.TYPE},
                        new Object[]{INVALID_POSITION}, AdapterView.class);
            }
        } else {
            position = this.pointToPosition((int) event.getX(), (int) event.getY());
            // Off every row, or on the row already selected, nothing changes.
            if (position == INVALID_POSITION || position == this.getSelectedItemPosition()) {
                return result;
            }

            selectedView = this.getChildAt(position - this.getFirstVisiblePosition());
            // A disabled row keeps the current selection, but the selector state is still
            // refreshed below.
            if (selectedView.isEnabled()) {
                this.requestFocus();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    WidgetUtils.invokeMethod(null, "positionSelector",
                            new Class[]{AbsListView.class, Integer.TYPE, View.class},
                            new Object[]{this, position, selectedView},
                            "com.hihonor.android.widget.AbsListViewEx");
                } else {
                    WidgetUtils.invokeMethod(this, "positionSelector",
                            new Class[]{Integer.TYPE, View.class},
                            new Object[]{position, selectedView}, AbsListView.class);
                }

                WidgetUtils.invokeMethod(this, "setSelectedPositionInt", new Class[]{Integer.TYPE},
                        new Object[]{position}, AdapterView.class);
                WidgetUtils.invokeMethod(this, "setNextSelectedPositionInt", new Class[]{Integer.TYPE},
                        new Object[]{position}, AdapterView.class);
            }

            WidgetUtils.invokeMethod(this, "updateSelectorState", null, null, AbsListView.class);
        }

        return result;
    }

    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Any touch removes a pending hover-exit runnable through its listView and clears
     * pendingRunnable, so drawableStateChanged works again before the default handling runs.
     */
    public final boolean onTouchEvent(MotionEvent event) {
        if (this.pendingRunnable != null) {
            HoverExitRunnable runnable = this.pendingRunnable;
            runnable.listView.pendingRunnable = null;
            runnable.listView.removeCallbacks(runnable);
        }

        return super.onTouchEvent(event);
    }
}
