/*
 * Decides whether a list item switches to its expanded arrangement, based on the item's width and
 * on either its pattern or text truncation, and applies the matching minimum height and vertical
 * spacing. The bound view is cast to HnMoveSupportLayout throughout. The PatternItemLayout in the
 * package-private pattern field does the per-pattern rearranging. The pattern must be set before
 * bind so that it receives its host. refreshState stores whether text is truncated in summaryFlag,
 * and later updateLayoutState calls read that flag.
 */
package listpattern;

import android.util.TypedValue;

import com.hihonor.screenrecorder.R;
import com.hihonor.uikit.hwlistpattern.widget.HnMoveSupportLayout;

public final class PatternController {
  PatternItemLayout pattern;
  private PatternView view;
  /**
   * Current arrangement. Only updateLayoutState flips it, and getMarginRes and applyPadding read
   * it to pick spacing.
   */
  private boolean expanded = false;
  /**
   * Last truncation result seen by refreshState. It lets a non-title pattern expand when its text
   * did not fit.
   */
  private boolean summaryFlag = false;

  public final boolean isExpanded() {
    return expanded;
  }

  public final void updateLayoutState() {
    if (view == null || pattern == null) {
      return;
    }

    // DIP conversion multiplies by density, so at density 3 the threshold is 780px and a
    // 700px-wide pattern-7 item needs expansion.
    float thresholdWidth = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 260f,
        ((HnMoveSupportLayout) view).getResources().getDisplayMetrics());
    // Check if the width is below the 260dp threshold
    boolean shouldExpand = ((HnMoveSupportLayout) view).getWidth() < thresholdWidth;

    // Combine conditions to decide if expansion is needed
    boolean needExpand = shouldExpand && (pattern.isTitleStyle() || summaryFlag);

    // Nothing is rearranged unless the state actually changes; updateTextMargin still runs every
    // time.
    if (needExpand != this.expanded) {
      this.expanded = !this.expanded;
      // Example: pattern 7 expanding gives code 3, so the minimum height becomes 96dp (288px at
      // density 3). Code 0 leaves the height unchanged.
      int patternCode = pattern.getPatternCode(expanded);
      switch (patternCode) {
        case 1:
          {
            int newHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, ((HnMoveSupportLayout) view).getResources().getDisplayMetrics());
            ((HnMoveSupportLayout) view).setItemMinHeight(newHeight);
            break;
          }
        case 2:
          int newHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64f, ((HnMoveSupportLayout) view).getResources().getDisplayMetrics());
          ((HnMoveSupportLayout) view).setItemMinHeight(newHeight);
          break;
        case 3:
          newHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96f, ((HnMoveSupportLayout) view).getResources().getDisplayMetrics());
          ((HnMoveSupportLayout) view).setItemMinHeight(newHeight);
          break;
        default:
          break;
      }
      pattern.applyState(expanded);
      applyPadding();
    }

    ((HnMoveSupportLayout) view).updateTextMargin(shouldExpand);
  }

  public final void refreshState() {
    if (view == null || pattern == null) {
      return;
    }

    boolean isTruncated = ((HnMoveSupportLayout) view).isTextTruncated();

    // Padding is reapplied only when the flag changes or the screen height crossed 480dp.
    if (!((HnMoveSupportLayout) view).isHeightCrossingThreshold() && this.summaryFlag == isTruncated) {
      return;
    }

    // Only padding is reapplied here; expansion is reconsidered on the next updateLayoutState
    // call.
    this.summaryFlag = isTruncated;
    applyPadding();
  }

  public final void bind(PatternView view, PatternHost itemLayout) {
    this.view = view;
    // Without a pattern the host is not passed on, so if setPattern runs later, the pattern never
    // gets a host and its applyState returns early.
    if (pattern != null) {
      pattern.setHost(itemLayout);
    }
  }

  /**
   * A short screen always gives margin 8; otherwise class 2 gives 11 and any other class gives 12.
   */
  private int getMarginRes() {
    if (((HnMoveSupportLayout) view).isShortScreen()) {
      return R.dimen.hwlistpattern_item_margin_8;
    } else {
      // Uses the current state: pattern 5 collapsed gives code 2 and margin 11, while expanded
      // gives code 3 and margin 12.
      int patternCode = pattern.getPatternCode(expanded);
      return patternCode == 2 ? R.dimen.hwlistpattern_item_margin_11 : R.dimen.hwlistpattern_item_margin_12;
    }
  }

  private void applyPadding() {
    // Pattern 8 adjusts its child margins instead of the layout's own padding
    if (pattern.canCollapse()) {
      applyVerticalPadding(getMarginRes());
    } else {
      pattern.applyMargin(getMarginRes(), expanded);
    }
  }

  /**
   * Keeps horizontal padding and sets top and bottom to the same dimension, in pixels.
   */
  private void applyVerticalPadding(int paddingResId) {
    ((HnMoveSupportLayout) view)
        .setPadding(((HnMoveSupportLayout) view).getPaddingLeft(),
            ((HnMoveSupportLayout) this.view)
                .getResources()
                .getDimensionPixelSize(paddingResId),
            ((HnMoveSupportLayout) view).getPaddingRight(),
            ((HnMoveSupportLayout) this.view)
                .getResources()
                .getDimensionPixelSize(paddingResId));
  }
}
