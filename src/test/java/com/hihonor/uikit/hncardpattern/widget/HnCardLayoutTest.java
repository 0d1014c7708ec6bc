/*
 * Robolectric tests that build HnCardLayout from attribute sets and check which of its areas end
 * up visible, hidden or sized. Each test creates an activity and supplies a card type and area
 * layouts. The first test inspects the card right after construction. The others go through
 * showCard, which attaches the card and drains the main looper so that layout-time changes are
 * applied before the assertions run. Expected text widths are derived from the padding and indent
 * dimensions and from where the laid-out illustration column sits. Types 0 and 1 are accepted,
 * while 9 makes the constructor throw.
 */
package com.hihonor.uikit.hncardpattern.widget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.screenrecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HnCardLayoutTest {
    @Test
    public void typePicksTheTemplateAndAreasAreFilledFromTheirLayouts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hncard_type, "0")
                .addAttribute(R.attr.hncard_layout_message, "@android:layout/simple_list_item_1")
                .build();
        // The card is never attached here, so only the work done in the constructor is being
        // checked.
        HnCardLayout card = new HnCardLayout(activity, attrs);
        // The card holds a single direct child, the template chosen by the type. The area views
        // are found inside that child.
        assertEquals(1, card.getChildCount());
        ViewGroup message = card.findViewById(R.id.hncard_layout_area_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        // The layout named by hncard_layout_message ends up as the message area's last child, and
        // the root of simple_list_item_1 is a TextView.
        assertTrue(message.getChildAt(message.getChildCount() - 1) instanceof TextView);
        // No icon layout was supplied, and the icon area is expected to stay GONE.
        assertEquals(View.GONE, card.findViewById(R.id.hncard_layout_area_icon).getVisibility());
    }

    /**
     * The varargs are name/value pairs, so an odd count fails on attrs[i + 1]. Names are resolved
     * through getIdentifier in the app package. Type 1 and a message layout are always set first,
     * and the caller's pairs are added after them.
     */
    private static HnCardLayout showCard(Activity activity, String... attrs) {
        org.robolectric.android.AttributeSetBuilder builder = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hncard_type, "1")
                .addAttribute(R.attr.hncard_layout_message, "@android:layout/simple_list_item_1");
        for (int i = 0; i < attrs.length; i += 2) {
            builder.addAttribute(activity.getResources().getIdentifier(attrs[i], "attr",
                    activity.getPackageName()), attrs[i + 1]);
        }
        HnCardLayout card = new HnCardLayout(activity, builder.build());
        // Attaching the card and then idling the main looper lets measure, layout and any posted
        // work finish before the caller reads sizes or visibility.
        activity.setContentView(card);
        shadowOf(getMainLooper()).idle();
        return card;
    }

    @Test
    public void cutModeHidesTheCropViewsAfterLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The crop view names the icon area, so the icon area is expected to be GONE after layout
        // even though an icon layout was given. The message area stays visible.
        HnCardLayout card = showCard(activity, "hncard_cutmode", "true",
                "hncard_crop_view", "hncard_layout_area_icon",
                "hncard_layout_icon", "@android:layout/simple_list_item_1");
        assertEquals(View.GONE, card.findViewById(R.id.hncard_layout_area_icon).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.hncard_layout_area_message).getVisibility());
    }

    @Test
    public void fourByOneWithoutIconNarrowsTheFirstTextToTheIllustrationColumn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Operation is not hidden, an illustration is supplied and no icon is set, which is the
        // no-icon case named by the test.
        HnCardLayout card = showCard(activity, "hncard_operation_ishide", "false",
                "hncard_layout_illustration", "@android:layout/simple_list_item_1");
        View message = card.findViewById(R.id.hncard_layout_area_message);
        View column = card.findViewById(R.id.hncard_layout_area_illustration_column);
        TextView text1 = message.findViewWithTag("hncard_view_message_text_1");
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.hn_card_default_padding);
        // The first message text is capped at 8 ems in this arrangement.
        assertEquals(8, text1.getMaxEms());
        assertEquals(View.VISIBLE, card.findViewById(R.id.hncard_layout_area_operation).getVisibility());
        assertEquals(padding, message.getPaddingStart());
        // The text ends one padding short of the column; it starts at the indent plus padding.
        int indent = activity.getResources().getDimensionPixelSize(R.dimen.hn_card_text_indent);
        // For example, with the column's left edge at 300, padding 16 and indent 24, the width is
        // 300 − 16 − (24 + 16) = 244.
        assertEquals(column.getLeft() - padding - (indent + padding), text1.getLayoutParams().width);
        // The view tagged hncard_avoview inside the message area is hidden in this case.
        assertEquals(View.GONE, message.findViewWithTag("hncard_avoview").getVisibility());
    }

    @Test
    @Config(qualifiers = "ar")
    public void rightToLeftCutModeTextEndsOnePaddingShortOfTheIllustrationColumn() {
        // The flag is set before the activity is built, because without FLAG_SUPPORTS_RTL views
        // keep a left-to-right direction even under the "ar" qualifier.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_SUPPORTS_RTL;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HnCardLayout card = showCard(activity, "hncard_cutmode", "true",
                "hncard_layout_illustration", "@android:layout/simple_list_item_1");
        View column = card.findViewById(R.id.hncard_layout_area_illustration_column);
        TextView text1 = card.findViewWithTag("hncard_view_message_text_1");
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.hn_card_default_padding);
        // With cut mode on and no hncard_operation_ishide given, the operation area is GONE.
        assertEquals(View.GONE, card.findViewById(R.id.hncard_layout_area_operation).getVisibility());
        // Mirrored: the text runs from the indent and padding at the right edge to one padding
        // short of the illustration column.
        int indent = activity.getResources().getDimensionPixelSize(R.dimen.hn_card_text_indent);
        // For example, with a card width of 360, indent 24, padding 16 and the column's right edge
        // at 100, the width is 360 − 24 − 16 − (100 + 16) = 204.
        assertEquals(card.getWidth() - indent - padding - (column.getRight() + padding),
                text1.getLayoutParams().width);
    }

    /**
     * The expected exception marks an unknown hncard_type value; the test uses 9.
     */
    @Test(expected = IllegalArgumentException.class)
    public void unknownTypeIsRejected() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new HnCardLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hncard_type, "9").build());
    }
}
