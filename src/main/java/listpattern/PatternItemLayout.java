/*
 * Rearranges the ConstraintLayout children of a host item between a collapsed and an expanded
 * arrangement, according to an integer pattern kind fixed at construction. applyState does nothing
 * until setHost has given it a host. The other methods look views up by id on that host and read
 * resources through the context taken from it. applyState dispatches to the private update
 * methods, which rewire constraints, sizes, margins, gravity or visibility of the views they find.
 * The controller uses getPatternCode for height and margin choice and applyMargin for pattern 8
 * spacing.
 */
package listpattern;

import static androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID;
import static androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.UNSET;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams;

import com.hihonor.screenrecorder.R;
import com.hihonor.uikit.hwlistpattern.widget.HnMoveSupportLayout;

public final class PatternItemLayout {
  private PatternHost host;
  /**
   * Taken from the host in setHost; stays null until a non-null host is given.
   */
  private Context context;
  private final int pattern;
  /**
   * When true, the icon is hidden while expanded and shown while collapsed.
   */
  private boolean hideIcon;

  public PatternItemLayout(int pattern, boolean hideIcon) {
    this.pattern = pattern;
    this.hideIcon = hideIcon;
  }

  public void setHost(PatternHost host) {
    this.host = host;
    if (host != null) {
      this.context = ((HnMoveSupportLayout) host).getContext();
    }
  }

  /**
   * Pattern 8 is the only kind whose spacing goes on child margins; every other kind gets vertical
   * padding.
   */
  public boolean canCollapse() {
    return pattern != 8;
  }

  public boolean isTitleStyle() {
    return pattern == 7;
  }

  /**
   * Only pattern 8 acts. The top margin always goes on text1. The bottom margin goes on text2 when
   * collapsed and on the right-hand text when expanded, where updateText places that text below
   * text2.
   */
  public void applyMargin(int marginResId, boolean expanded) {
    if (pattern == 8) {
      Resources res = context.getResources();
      View view = ((HnMoveSupportLayout) host).getViewById(R.id.hwlistpattern_text1);
      ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
      margins.topMargin = res.getDimensionPixelSize(marginResId);
      view.setLayoutParams(view.getLayoutParams());

      view = ((HnMoveSupportLayout) host).getViewById(R.id.hwlistpattern_text2);
      margins = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
      margins.bottomMargin = expanded ? 0 : res.getDimensionPixelSize(marginResId);
      view.setLayoutParams(view.getLayoutParams());

      view = ((HnMoveSupportLayout) host).getViewById(R.id.hwlistpattern_text_right);
      margins = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
      margins.bottomMargin = expanded ? res.getDimensionPixelSize(marginResId) : 0;
      view.setLayoutParams(view.getLayoutParams());
    }
  }

  private void updateIcon(boolean expanded) {
    Resources res = context.getResources();
    View icon = ((HnMoveSupportLayout) host).getViewById(R.id.hwlistpattern_icon);
    if (icon != null) {
      LayoutParams lp = (LayoutParams) icon.getLayoutParams();
      // Expanded pattern 5 and 7 icons align their top with text1 or the title. Collapsed, both
      // ends are constrained to the parent, which centers the icon vertically.
      switch (pattern) {
        case 5:
          lp.topToTop = expanded ? R.id.hwlistpattern_text1 : PARENT_ID;
          lp.bottomToBottom = expanded ? UNSET : PARENT_ID;
          break;
        case 7:
          lp.topToTop = expanded ? R.id.hwlistpattern_title : PARENT_ID;
          lp.bottomToBottom = expanded ? UNSET : PARENT_ID;
          break;
        default:
          break;
      }
      // Expanded icons use the fixed 24 dimensions. Collapsed sizes come from the host, with true
      // for width and false for height.
      lp.width =
          expanded ? res.getDimensionPixelSize(R.dimen.hwlistpattern_item_icon_right_width_24)
              : ((HnMoveSupportLayout) host).getIconSize(true);
      lp.height =
          expanded ? res.getDimensionPixelSize(R.dimen.hwlistpattern_item_icon_right_height_24)
              : ((HnMoveSupportLayout) host).getIconSize(false);
      icon.setVisibility(expanded && hideIcon ? View.GONE : View.VISIBLE);
      icon.setLayoutParams(lp);
    }
  }

  private void updateText(boolean expanded) {
    Resources res = context.getResources();
    View text = ((HnMoveSupportLayout) host).getViewById(R.id.hwlistpattern_text_right);
    // The instanceof test also covers a missing view, since null is never an instance.
    if (text instanceof TextView) {
      ((TextView) text).setGravity(expanded ? Gravity.START : Gravity.END);
      LayoutParams lp = (LayoutParams) text.getLayoutParams();
      // Collapsed, the right text is pinned to the parent top and starts at the vertical guide.
      // Expanded, it drops below text2 (patterns 5 and 8) or the title (the others) and starts
      // where that text starts.
      lp.topToTop = expanded ? UNSET : PARENT_ID;
      switch (pattern) {
        case 5:
        case 8:
          lp.startToStart = expanded ? R.id.hwlistpattern_text1 : R.id.hwlistpattern_guide_vertical;
          lp.topToBottom = expanded ? R.id.hwlistpattern_text2 : UNSET;
          break;
        default:
          lp.startToStart = expanded ? R.id.hwlistpattern_title : R.id.hwlistpattern_guide_vertical;
          lp.topToBottom = expanded ? R.id.hwlistpattern_title : UNSET;
          break;
      }
      // The horizontal gap applies only beside the left text, and the vertical gap only when the
      // right text sits below it.
      lp.setMarginStart(
          expanded ? 0 : res.getDimensionPixelSize(R.dimen.magic_dimens_text_horizontal));
      lp.topMargin = expanded ? res.getDimensionPixelSize(R.dimen.magic_dimens_text_vertical) : 0;
      text.setLayoutParams(lp);
    }

    // The second right-hand text only changes alignment, not constraints.
    text = ((HnMoveSupportLayout) host).getViewById(R.id.hwlistpattern_text2_right);
    if (text instanceof TextView) {
      ((TextView) text).setGravity(expanded ? Gravity.START : Gravity.END);
    }
  }

  private void updateTitle(boolean expanded) {
    View title = ((HnMoveSupportLayout) host).getViewById(R.id.hwlistpattern_title);
    if (title != null) {
      LayoutParams lp = (LayoutParams) title.getLayoutParams();
      // For pattern 7 the title ends at the button while collapsed and at the parent end when
      // expanded, because the button then moves below.
      if (pattern == 7) {
        lp.endToStart = expanded ? UNSET : R.id.hwlistpattern_button;
        lp.endToEnd = expanded ? PARENT_ID : UNSET;
      } else {
        // Other patterns: collapsed, the title ends at the guide and reaches the parent bottom;
        // expanded, it spans to the right text's end and sits above it.
        lp.endToStart = UNSET;
        lp.endToEnd = expanded ? R.id.hwlistpattern_text_right : R.id.hwlistpattern_guide_vertical;
        lp.bottomToBottom = expanded ? UNSET : PARENT_ID;
        lp.bottomToTop = expanded ? R.id.hwlistpattern_text_right : UNSET;
      }

      title.setLayoutParams(lp);
    }
  }

  private void updateSecondaryText(boolean expanded) {
    View text1 = ((HnMoveSupportLayout) host).getViewById(R.id.hwlistpattern_text1);
    if (text1 != null) {
      LayoutParams lp = (LayoutParams) text1.getLayoutParams();
      // text1 widens to the right text's end when expanded and otherwise stops at the guide.
      lp.endToEnd = expanded ? R.id.hwlistpattern_text_right : R.id.hwlistpattern_guide_vertical;
      text1.setLayoutParams(lp);
    }

    View text2 = ((HnMoveSupportLayout) host).getViewById(R.id.hwlistpattern_text2);
    if (text2 != null) {
      LayoutParams lp = (LayoutParams) text2.getLayoutParams();
      // Expanded, text2 sits above the right text instead of reaching the parent bottom.
      lp.bottomToTop = expanded ? R.id.hwlistpattern_text_right : UNSET;
      lp.bottomToBottom = expanded ? UNSET : PARENT_ID;
      text2.setLayoutParams(lp);
    }
  }

  /**
   * Rearranges the child views for the given state; every pattern except 7 and unknown ones
   * finishes by updating the right-hand text.
   */
  public void applyState(boolean expanded) {
    if (host == null) {
      return;
    }

    // Cases fall through: 3 and 4 update the icon and then the title, and 5 updates the icon and
    // then the secondary texts. Patterns 1 to 6 and 8 then reach updateText after the switch.
    switch (pattern) {
      case 3:
      case 4:
        updateIcon(expanded);
      case 1:
      case 2:
      case 6:
        updateTitle(expanded);
        break;
      case 5:
        updateIcon(expanded);
      case 8:
        updateSecondaryText(expanded);
        break;
      case 7:
        updateIcon(expanded);
        updateTitle(expanded);
        // Expanded, the summary ends above the button instead of at the parent bottom.
        View view = ((HnMoveSupportLayout) host).getViewById(R.id.hwlistpattern_summary);
        if (view != null) {
          LayoutParams lp = (LayoutParams) view.getLayoutParams();
          lp.bottomToTop = expanded ? R.id.hwlistpattern_button : UNSET;
          lp.bottomToBottom = expanded ? UNSET : PARENT_ID;
          view.setLayoutParams(lp);
        }

        view = ((HnMoveSupportLayout) host).getViewById(R.id.hwlistpattern_button);
        if (view != null) {
          LayoutParams lp = (LayoutParams) view.getLayoutParams();
          // Collapsed, the button sits right of the title at the parent's top and end. Expanded,
          // it moves below the summary, start-aligned with the title, with a top margin instead of
          // a start margin.
          lp.topToTop = expanded ? UNSET : PARENT_ID;
          lp.startToEnd = expanded ? UNSET : R.id.hwlistpattern_title;
          lp.startToStart = expanded ? R.id.hwlistpattern_title : UNSET;
          lp.topToBottom = expanded ? R.id.hwlistpattern_summary : UNSET;

          Resources res = context.getResources();
          lp.setMarginStart(
              expanded ? 0 : res.getDimensionPixelSize(R.dimen.magic_dimens_text_horizontal));
          lp.topMargin = expanded ? res.getDimensionPixelSize(R.dimen.hwlistpattern_padding_m) : 0;
          lp.endToEnd = expanded ? UNSET : PARENT_ID;
          view.setLayoutParams(lp);
        }
        return;
      default:
        return;
    }
    updateText(expanded);
  }

  /**
   * Returns the height class of the item (1, 2 or 3) for the given state, or 0 for an unknown
   * pattern.
   */
  public int getPatternCode(boolean expanded) {
    // The controller maps codes 1, 2 and 3 to minimum heights of 48, 64 and 96dp. Pattern 6 jumps
    // from 1 to 3 when expanded.
    switch (pattern) {
      case 1:
      case 2:
      case 3:
      case 4:
        return expanded ? 2 : 1;
      case 6:
        return expanded ? 3 : 1;
      case 5:
      case 7:
      case 8:
        return expanded ? 3 : 2;
      default:
        return 0;
    }
  }
}
