/*
 * Inflates one of three card templates, chosen by the hncard_type attribute, into this
 * FrameLayout. It then fills each area container with a layout named by an XML attribute, looking
 * first in the res-auto namespace and then in a second one. For type 1 it also sets the areas'
 * visibility, start padding, margins and text limits from boolean attributes, and posts a
 * PostLayoutTask. After layout, that task applies hncard_crop_view visibility through
 * resolveViewIds and setViewsVisibility, and adjustMessageWidth sizes the message text against the
 * illustration and rescales the illustration's children with scaleChildren. The static helpers
 * read this instance's fields directly.
 */
package com.hihonor.uikit.hncardpattern.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import app.log.HnLogger;

import com.hihonor.screenrecorder.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@RemoteViews.RemoteView
public final class HnCardLayout extends FrameLayout {
    /**
     * Attribute names read from the view's XML. Only hncard_type is read for every card type; the
     * rest are read only for type 1.
     */
    private static final String ATTR_HEAD_HIDE = "hncard_head_ishide";
    private static final String ATTR_HEAD_OPER_REDUCE = "hncard_head_oper_reduce";
    private static final String ATTR_MESSAGE_HIDE = "hncard_msg_ishide";
    private static final String ATTR_OPERATION_HIDE = "hncard_operation_ishide";
    private static final String ATTR_CARD_TYPE = "hncard_type";
    private static final String ATTR_CARD_CUT_MODE = "hncard_cutmode";
    private static final String ATTR_IS_LAYOUT_AVOAREA_AVO = "hncard_is_avoarea_avo";
    private static final String ATTR_CROP_VIEW = "hncard_crop_view";
    private static final String TAG = "HnCardTemplate";

    private Context mContext;
    /**
     * Maximum ems for the first message text: 4 when the icon area ends up visible, 8 when it does
     * not.
     */
    private int maxEmsWithIcon = 4;
    private int maxEmsNoIcon = 8;
    /**
     * Value of hncard_type, or -1 when it is absent from both namespaces; 0, 1 and 2 select the
     * templates whose names end in 4_2, 4_1 and 2_2.
     */
    private int mLayoutType;

    /**
     * Stays 0 for any other type, which makes the constructor throw IllegalArgumentException
     * before inflating.
     */
    private int mLayoutResId;

    /**
     * Read only for type 1, from the *_ishide attributes, which default to true. In cut mode, true
     * keeps an already visible area and false hides it. Outside cut mode, false forces the area
     * visible and true leaves it as inflated.
     */
    private boolean mIsHeaderArea;
    private boolean mIsOperationArea;
    private boolean mIsMessageArea;
    /**
     * Read from hncard_is_avoarea_avo for type 1 only; it stays false for the other types.
     */
    boolean mIsLayoutAvoAreaAvo = false;
    /**
     * True only when neither namespace sets hncard_is_icon_need_dynamic_corner to false; a false
     * in res-auto skips the second lookup.
     */
    private boolean mIsIconNeedDynamicCorner = true;

    /**
     * Read only for type 1. It selects the visibility branch in the constructor and in
     * adjustMessageWidth, and it makes crop views GONE instead of VISIBLE.
     */
    private boolean mCutMode = false;
    /**
     * Read from the same dimension as mDefaultPaddingPx but kept as a float for the operation
     * parent's top padding; the px copy is truncated by its int cast.
     */
    private float mDefaultPadding = 0;
    private int mTextIndent;
    private int mDefaultPaddingPx;
    private Path mClipPath = new Path();
    private List<AreaBinding> mAreaBindingList;
    /**
     * First message text, found by tag; its max ems are set only when it is a visible TextView.
     */
    private View textView1;
    private ViewGroup mIconArea;
    private ViewGroup mMessageArea;
    private ViewGroup mOperationArea;
    private ViewGroup mIllustrationArea;
    private ViewGroup mOperationBottomArea;
    /**
     * Tagged view inside the message area, set to GONE by adjustMessageWidth once the text width
     * is fixed.
     */
    private View avoView;


    /**
     * Comma-separated view names from hncard_crop_view, read for type 1 only. It is null when
     * absent, so PostLayoutTask skips the crop step.
     */
    String mCropViewIds;

    public HnCardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HnCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        // Built before inflation; the loop after inflate walks its seven entries in order.
        mAreaBindingList = new AreaBindingList(this);
        mContext = context;

        Resources res = context.getResources();
        String pkg = context.getPackageName();
        HnLogger.info(TAG, "initResource resources = " + res + " pkg = " + pkg);
        // getAttributeIntValue returns the -1 default when the attribute is missing, which
        // triggers the second-namespace lookup below.
        mLayoutType = attrs
                .getAttributeIntValue(
                        "http://schemas.android.com/apk/res-auto",
                        ATTR_CARD_TYPE, -1);
        if (mLayoutType == -1) {
            mLayoutType = attrs
                    .getAttributeIntValue(
                            "http://schemas.android.com/apk/res/androidhnext",
                            ATTR_CARD_TYPE, -1);
        }
        mIsIconNeedDynamicCorner = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto",
                "hncard_is_icon_need_dynamic_corner", true);
        // The second lookup runs only while the first gave true, so the result is the AND of both
        // namespaces, each defaulting to true.
        if (mIsIconNeedDynamicCorner) {
            mIsIconNeedDynamicCorner = attrs
                    .getAttributeBooleanValue(
                            "http://schemas.android.com/apk/res/androidhnext",
                            "hncard_is_icon_need_dynamic_corner", true);
        }
        HnLogger.info(TAG, "initResource mLayoutType = " + mLayoutType + " mIsIconNeedDynamicCorner: " + mIsIconNeedDynamicCorner);
        // There is no default branch: other values, including -1, leave mLayoutResId at 0 and
        // reach the exception below.
        switch (mLayoutType) {
            case 0:
                mLayoutResId = R.layout.hncard_template_notification_layout_4_2;
                break;
            case 1:
                mLayoutResId = R.layout.hncard_template_notification_layout_4_1;
                break;
            case 2:
                mLayoutResId = R.layout.hncard_template_notification_layout_2_2;
                break;
        }

        res.getDimension(R.dimen.hn_card_baseline_radius);
        mDefaultPadding = res.getDimension(R.dimen.hn_card_default_padding);
        res.getDimension(R.dimen.hn_card_hole_extra_height);
        // getDimension returns pixels as a float; this cast and the next one truncate toward zero,
        // so 16.5 becomes 16.
        mTextIndent = (int) res.getDimension(R.dimen.hn_card_text_indent);
        mDefaultPaddingPx = (int) res.getDimension(R.dimen.hn_card_default_padding);
        // Other card types keep the field defaults: area flags and cut mode false, crop ids null.
        if (mLayoutType == 1) {
            mIsHeaderArea = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto",
                    ATTR_HEAD_HIDE, true);
            mIsOperationArea = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto",
                    ATTR_OPERATION_HIDE, true);
            mIsMessageArea = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto",
                    ATTR_MESSAGE_HIDE, true);
            attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto",
                    ATTR_HEAD_OPER_REDUCE, false);
            mCutMode = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto",
                    ATTR_CARD_CUT_MODE, false);
            mIsLayoutAvoAreaAvo = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto",
                    ATTR_IS_LAYOUT_AVOAREA_AVO, false);
            mCropViewIds = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto",
                    ATTR_CROP_VIEW);
        }

        LayoutInflater inflater = LayoutInflater.from(context)
                .cloneInContext(context);
        if (mLayoutResId == 0) {
            throw new IllegalArgumentException(
                    "HnCardTemplate must have a valid layoutResource");
        }
        // With a non-null root and attach set to true, inflate adds the template as child 0 of
        // this view and returns this view, so root searches the whole card.
        View root = inflater.inflate(mLayoutResId, this);

        // For each area container present in the template, inflate the layout its attribute
        // references (res-auto first, then the second namespace) into it and show the container.
        // Areas with no reference or no container keep the template's visibility.
        for (AreaBinding areaBinding : mAreaBindingList) {
            ViewGroup parent = root.findViewById(areaBinding.viewId);
            if (parent == null) {
                continue;
            }
            int attrValue = attrs.getAttributeResourceValue(
                    "http://schemas.android.com/apk/res-auto",
                    areaBinding.attrName, 0);
            if (attrValue == 0) {
                attrValue = attrs.getAttributeResourceValue(
                        "http://schemas.android.com/apk/res/androidhnext",
                        areaBinding.attrName, 0);
            }
            if (attrValue == 0) {
                continue;
            }
            // Passing attachToRoot false lets the container generate LayoutParams for the new
            // child before addView attaches it.
            parent.addView(inflater.inflate(attrValue, parent, false));
            parent.setVisibility(View.VISIBLE);
        }
        // Nothing was inflated, so there are no areas to adjust and no post-layout task is
        // scheduled.
        if (getChildAt(0) == null) {
            return;
        }
        // The message area must exist in every template, and the icon, illustration and operation
        // areas in the type-1 template, since later lines use them directly.
        mIconArea = getChildAt(0).findViewById(R.id.hncard_layout_area_icon);
        mMessageArea = getChildAt(0).findViewById(R.id.hncard_layout_area_message);
        mIllustrationArea = getChildAt(0).findViewById(R.id.hncard_layout_area_illustration);
        mOperationArea = getChildAt(0).findViewById(R.id.hncard_layout_area_operation);
        mOperationBottomArea = getChildAt(0).findViewById(R.id.hncard_layout_area_operation_bottom);
        ViewGroup operationBottom2Area = getChildAt(0).findViewById(R.id.hncard_layout_area_operation_bottom_2);
        textView1 = mMessageArea.findViewWithTag("hncard_view_message_text_1");
        TextView textView2 = mMessageArea.findViewWithTag("hncard_view_message_text_2");
        View textView3 = mMessageArea.findViewWithTag("hncard_view_message_text_3");
        avoView = mMessageArea.findViewWithTag("hncard_avoview");

        if (mLayoutType == 1) {
            // When the illustration is hidden, the operation column takes its place: its parent
            // gets a top padding and the operation area fills the full height. Otherwise, when
            // hncard_operation_ishide is true and the operation area is hidden, the illustration's
            // LinearLayout weight drops to 0.
            if (mIllustrationArea != null && mOperationArea != null) {
                ViewGroup.LayoutParams param = null;
                if (mIllustrationArea.getVisibility() != View.VISIBLE) {
                    View operationParent = (View) mOperationArea.getParent();
                    operationParent.setPadding(0, (int) mDefaultPadding, 0, 0);
                    param = mOperationArea.getLayoutParams();
                    param.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    mOperationArea.setLayoutParams(param);
                } else if (mIsOperationArea && mOperationArea.getVisibility() != View.VISIBLE) {
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mIllustrationArea.getLayoutParams();
                    p.weight = 0;
                    mIllustrationArea.setLayoutParams(p);
                }
            }

            // Cut mode can only hide areas that are already visible. The other branch can only
            // reveal areas, and it also anchors the message area before the illustration's parent.
            if (mCutMode) {
                if (mIconArea.getVisibility() == View.VISIBLE) {
                    mIconArea.setVisibility(mIsHeaderArea ? View.VISIBLE : View.GONE);
                }
                if (mOperationArea.getVisibility() == View.VISIBLE) {
                    mOperationArea.setVisibility(mIsOperationArea ? View.VISIBLE : View.GONE);
                }
                if (mMessageArea.getVisibility() == View.VISIBLE) {
                    mMessageArea.setVisibility(mIsMessageArea ? View.VISIBLE : View.GONE);
                }
            } else {
                layoutMessageStartOf(((ViewGroup) mIllustrationArea.getParent()).getId());
                if (!mIsHeaderArea) {
                    mIconArea.setVisibility(View.VISIBLE);
                }
                if (!mIsOperationArea) {
                    mOperationArea.setVisibility(View.VISIBLE);
                }
                if (!mIsMessageArea) {
                    mMessageArea.setVisibility(View.VISIBLE);
                }

            }

            HnLogger.info(TAG, mIconArea.getVisibility() + "mIconArea.getVisibility()");
            // Icon visibility is read after the branches above, so it reflects cut mode or forced
            // visibility. Without an icon, the message area gets start padding mDefaultPaddingPx
            // and margin mTextIndent, the bottom operation row gets start margin
            // mDefaultPaddingPx, and the text allows 8 ems. With an icon, these become 0 and 4
            // ems.
            if (mIconArea.getVisibility() != View.VISIBLE) {
                setGroupPaddingStart(mMessageArea, mDefaultPaddingPx);
                // The params are edited in place without setLayoutParams; the view has not been
                // laid out yet inside the constructor, so the first layout pass uses them.
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mMessageArea.getLayoutParams();
                param.setMarginStart(mTextIndent);
                HnLogger.info(TAG, "4x1 card without icon area, set indent for message area");
                int bottomMargin = mDefaultPaddingPx;
                if (mOperationBottomArea != null && mOperationBottomArea.getVisibility() == View.VISIBLE) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mOperationBottomArea.getLayoutParams();
                    params.setMarginStart(bottomMargin);
                    mOperationBottomArea.setLayoutParams(params);
                }
                if ((textView1 instanceof TextView) && textView1.getVisibility() == View.VISIBLE) {
                    ((TextView) textView1).setMaxEms(maxEmsNoIcon);
                    HnLogger.info(TAG, "textView1 character limit : 9");
                }
            } else {
                HnLogger.info(TAG, "4x1 card with icon area");
                if ((textView1 instanceof TextView) && textView1.getVisibility() == View.VISIBLE) {
                    HnLogger.info(TAG, "textView1 character limit : 4");
                    ((TextView) textView1).setMaxEms(maxEmsWithIcon);
                }
                HnLogger.info(TAG, "mIsHeaderArea ：" + mIsHeaderArea);
                setGroupPaddingStart(mMessageArea, 0);
                if (mOperationBottomArea != null && mOperationBottomArea.getVisibility() == View.VISIBLE) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mOperationBottomArea.getLayoutParams();
                    params.setMarginStart(0);
                    mOperationBottomArea.setLayoutParams(params);
                }
            }
            // Deferred so that PostLayoutTask reads positions and measured sizes after a layout
            // pass; only type-1 cards schedule it.
            mMessageArea.post(new PostLayoutTask(this));

        }
    }

    /**
     * Returns one id per name, in order. Each name is first tried as a public static int field of
     * ViewIds. Any exception, or a value of 0, falls back to getIdentifier in the app's id
     * resources, which returns 0 for an unknown name. Names are used exactly as split, so "a, b"
     * looks up " b" with its space.
     */
    static ArrayList<Integer> resolveViewIds(HnCardLayout layout, String[] ids) {
        ArrayList<Integer> viewIds = new ArrayList<>();
        for (String id : ids) {
            int viewId = 0;
            try {
                viewId = ViewIds.class.getField(id).getInt(null);
            } catch (Exception e) {
                HnLogger.info(TAG, "NoSuchFieldException");
            }
            if (viewId == 0) {
                viewId = layout.mContext.getResources()
                        .getIdentifier(id, "id", layout.mContext.getPackageName());
            }
            viewIds.add(viewId);
        }
        return viewIds;
    }

    /**
     * Recursively resizes every descendant to scaleX times its measured width, truncated, and pins
     * its height to the measured height; scaleX 0.9 and a 125 px child give 112. Leaf views also
     * get their start/end padding and margins scaled, so their params must be MarginLayoutParams.
     * Nested groups keep their own padding and margins.
     */
    private static void scaleChildren(double scaleX, ViewGroup parent) {
        if (parent.getChildCount() > 0) {
            for (int j = 0; j < parent.getChildCount(); ++j) {
                if (parent.getChildAt(j) instanceof ViewGroup) {
                    ViewGroup childAt = (ViewGroup) parent.getChildAt(j);
                    ViewGroup.LayoutParams param = childAt.getLayoutParams();
                    param.width = (int) (childAt.getMeasuredWidth() * scaleX);
                    param.height = childAt.getMeasuredHeight();
                    childAt.setLayoutParams(param);
                    scaleChildren(scaleX, childAt);
                } else {
                    View childAt = parent.getChildAt(j);
                    ViewGroup.LayoutParams params = childAt.getLayoutParams();
                    params.width = (int) (childAt.getMeasuredWidth() * scaleX);
                    params.height = childAt.getMeasuredHeight();
                    childAt.setLayoutParams(params);
                    childAt.setPadding((int) (childAt.getPaddingStart() * scaleX),
                            childAt.getPaddingTop(),
                            (int) (childAt.getPaddingEnd() * scaleX),
                            childAt.getPaddingBottom());
                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) childAt.getLayoutParams();
                    marginParams.setMarginStart((int) (marginParams.getMarginStart() * scaleX));
                    marginParams.setMarginEnd((int) (marginParams.getMarginEnd() * scaleX));
                    childAt.setLayoutParams(marginParams);
                }
            }
        }
    }

    @Override
    protected final int getSuggestedMinimumHeight() {
        return getMinimumHeight();
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    /**
     * Applies only to a visible group. It uses the app configuration's direction, not the view's:
     * in LTR the value goes on the left padding, and in RTL it goes on the right with the left
     * zeroed.
     */
    private void setGroupPaddingStart(ViewGroup group, int paddingStart) {
        if (group != null && group.getVisibility() == View.VISIBLE) {
            if (mContext.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
                group.setPadding(paddingStart, group.getPaddingTop(), group.getPaddingEnd(), group.getPaddingBottom());
            } else {
                group.setPadding(0, group.getPaddingTop(), paddingStart, group.getPaddingBottom());
            }
        }
    }

    /**
     * Walks from the message area to its first child, then to that child's first child, and treats
     * the second child of that inner group as the text to size; this is a local view, not the
     * textView1 field. Without a visible message area and at least two children in that inner
     * group, it returns unchanged.
     */
    static void adjustMessageWidth(HnCardLayout layout) {
        if (layout.mMessageArea == null || layout.mMessageArea.getVisibility() != View.VISIBLE) {
            return;
        }
        ViewGroup messageLayout = (ViewGroup) layout.mMessageArea.getChildAt(0);
        if (messageLayout == null || messageLayout.getChildCount() == 0) {
            return;
        }
        if (messageLayout.getChildAt(0) instanceof ViewGroup) {
            ViewGroup linearLayout = (ViewGroup) messageLayout.getChildAt(0);
            if (linearLayout.getChildCount() > 1) {
                View textView1 = linearLayout.getChildAt(1);
                if (layout.mCutMode) {
                    if (textView1 == null || !(textView1 instanceof TextView) || textView1.getVisibility() != View.VISIBLE) {
                        return;
                    }
                    // Runs when the illustration is visible and the operation area is not. The
                    // text width fills the gap from the message area's start to the illustration's
                    // parent, minus mDefaultPaddingPx. LTR example: parent left 600 and padding 24
                    // give 576; message left 40 with start padding 16 gives a width of 520. Left
                    // and right are relative to each view's own parent.
                    if (layout.mIllustrationArea.getVisibility() == View.VISIBLE && layout.mOperationArea.getVisibility() != View.VISIBLE) {
                        ViewGroup.LayoutParams textViewLayoutParam;
                        if (layout.mContext.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                            int allPadding = ((ViewGroup) layout.mIllustrationArea
                                    .getParent())
                                    .getRight()
                                    + layout.mDefaultPaddingPx;
                            textViewLayoutParam = textView1.getLayoutParams();
                            textViewLayoutParam.width = layout.mMessageArea.getRight()
                                    - layout.mMessageArea.getPaddingStart() - allPadding;
                        } else {
                            int allPadding = ((ViewGroup) layout.mIllustrationArea
                                    .getParent())
                                    .getLeft()
                                    - layout.mDefaultPaddingPx;
                            textViewLayoutParam = textView1.getLayoutParams();
                            textViewLayoutParam.width = allPadding - (layout.mMessageArea.getLeft()
                                    + layout.mMessageArea.getPaddingStart());
                        }
                        textView1.setLayoutParams(textViewLayoutParam);
                        textView1.invalidate();
                        int layoutMessageStartOfId;
                        // With exactly two message children and hncard_operation_ishide false,
                        // anchor 0 clears the START_OF rule. With any other count, the
                        // illustration loses its weight and the message is anchored before the
                        // illustration's parent.
                        if (messageLayout.getChildCount() == 2) {
                            if (!layout.mIsOperationArea) {
                                layoutMessageStartOfId = 0;
                                layout.layoutMessageStartOf(layoutMessageStartOfId);
                            }
                        } else {
                            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) layout.mIllustrationArea
                                    .getLayoutParams();
                            param.weight = 0;
                            layout.mIllustrationArea.setLayoutParams(param);
                            layoutMessageStartOfId = ((ViewGroup) layout.mIllustrationArea.getParent()).getId();
                            layout.layoutMessageStartOf(layoutMessageStartOfId);
                        }
                        // Fixes the illustration at its current laid-out width, then scales its
                        // children by that width over its measured width, rounded half up to two
                        // places: 180 over 200 gives 0.90.
                        ViewGroup.LayoutParams imageParams = layout.mIllustrationArea.getLayoutParams();
                        imageParams.width = layout.mIllustrationArea.getWidth();
                        layout.mIllustrationArea.setLayoutParams(imageParams);
                        HnLogger.info(TAG, imageParams.width + "............." + imageParams.height);
                        layout.avoView.setVisibility(View.GONE);
                        // A zero measured width would give an infinite or NaN quotient, which new
                        // BigDecimal rejects with NumberFormatException.
                        if (layout.mIllustrationArea.getMeasuredWidth() == 0) {
                            return;
                        }
                        double scaleX = new BigDecimal(
                                (float) imageParams.width / layout.mIllustrationArea.getMeasuredWidth()).setScale(2,
                                BigDecimal.ROUND_HALF_UP).doubleValue();
                        scaleChildren(scaleX, layout.mIllustrationArea);
                        layout.mIllustrationArea.invalidate();
                        return;
                    }
                    // Cut mode continues to the shared block below only when the illustration and
                    // the operation area are both visible.
                    if (layout.mIllustrationArea.getVisibility() != View.VISIBLE) {
                        return;
                    }
                } else if (layout.mIllustrationArea.getVisibility() != View.VISIBLE) {
                    return;
                }
                // Shared block: when hncard_operation_ishide is false, it anchors the message
                // before the illustration, sizes the text with the left-edge formula, fixes the
                // illustration width and rescales its children unless the measured width is 0.
                if (!layout.mIsOperationArea) {
                    layout.layoutMessageStartOf(((ViewGroup) layout.mIllustrationArea.getParent()).getId());
                    int allPadding = ((ViewGroup) layout.mIllustrationArea
                            .getParent())
                            .getLeft()
                            - layout.mDefaultPaddingPx;
                    ViewGroup.LayoutParams textViewLayoutParam = textView1.getLayoutParams();
                    textViewLayoutParam.width = allPadding - (layout.mMessageArea.getLeft()
                            + layout.mMessageArea.getPaddingStart());
                    textView1.setLayoutParams(textViewLayoutParam);
                    ViewGroup.LayoutParams imageParams = layout.mIllustrationArea.getLayoutParams();
                    imageParams.width = layout.mIllustrationArea.getWidth();
                    layout.mIllustrationArea.setLayoutParams(imageParams);
                    layout.avoView.setVisibility(View.GONE);
                    if (layout.mIllustrationArea.getMeasuredWidth() != 0) {
                        double scaleX = new BigDecimal(
                                (float) imageParams.width / layout.mIllustrationArea.getMeasuredWidth()).setScale(2,
                                BigDecimal.ROUND_HALF_UP).doubleValue();
                        scaleChildren(scaleX, layout.mIllustrationArea);
                    }
                }
            }
        }
    }

    /**
     * Ids with no matching view are skipped; every match becomes GONE in cut mode and VISIBLE
     * otherwise.
     */
    static void setViewsVisibility(HnCardLayout layout, ArrayList<Integer> viewIds) {
        for (Integer id : viewIds) {
            if (layout.findViewById(id) == null) {
                continue;
            }
            layout.findViewById(id)
                    .setVisibility((layout.mCutMode) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Places the message area before the given anchor view.
     */
    private void layoutMessageStartOf(int anchor) {
        // The message area's parent must be a RelativeLayout for this cast. addRule replaces only
        // the START_OF rule, and an anchor of 0 clears it, as adjustMessageWidth relies on.
        View messageArea =  findViewById(R.id.hncard_layout_area_message);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) messageArea.getLayoutParams();
        layoutParams.addRule(RelativeLayout.START_OF, anchor);
        messageArea.setLayoutParams(layoutParams);
    }
}
