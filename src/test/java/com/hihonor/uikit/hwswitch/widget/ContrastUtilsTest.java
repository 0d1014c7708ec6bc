/*
 * Tests that the phone HwSwitch toggles and reports its class name, and how
 * ContrastUtils.matchesContrastColor compares a colour with one read from a style. The comparison
 * is read through the application context, so the night qualifier on the last test changes which
 * colour the same style and attribute give.
 */
package com.hihonor.uikit.hwswitch.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;

import com.hihonor.screenrecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ContrastUtilsTest {
    @Test
    public void phoneSwitchTogglesAndTellsItsListener() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // getHonorWidgetName must return the fully qualified name of the phone subclass.
        HwSwitch hwSwitch = new com.hihonor.uikit.phone.hwswitch.widget.HwSwitch(activity, null);
        boolean[] told = {false};
        hwSwitch.setOnCheckedChangeListener((CompoundButton button, boolean checked) -> told[0] = checked);
        hwSwitch.setChecked(true);
        assertTrue(told[0]);
        assertEquals("com.hihonor.uikit.phone.hwswitch.widget.HwSwitch", hwSwitch.getHonorWidgetName());
    }

    @Test
    public void dayStyleMatchesItsOwnTrackColour() {
        // The colour matches only when both the attribute and the style give it: the off-track
        // attribute and the check box style both give no match.
        assertTrue(ContrastUtils.matchesContrastColor(0xFF256FFF, R.attr.hnSwitchTrackColor,
                R.style.Widget_Magic_HwSwitch, RuntimeEnvironment.getApplication()));
        assertFalse(ContrastUtils.matchesContrastColor(0xFF256FFF, R.attr.hnSwitchTrackOffColor,
                R.style.Widget_Magic_HwSwitch, RuntimeEnvironment.getApplication()));
        assertFalse(ContrastUtils.matchesContrastColor(0xFF256FFF, R.attr.hnSwitchTrackColor,
                R.style.Widget_Magic_HwCheckBox, RuntimeEnvironment.getApplication()));
    }

    @Test
    @Config(qualifiers = "night")
    public void nightReadsTheDefaultStyleAsDark() {
        assertFalse(ContrastUtils.matchesContrastColor(0xFF256FFF, R.attr.hnSwitchTrackColor,
                R.style.Widget_Magic_HwSwitch, RuntimeEnvironment.getApplication()));
        assertTrue(ContrastUtils.matchesContrastColor(0xFF3D7FFF, R.attr.hnSwitchTrackColor,
                R.style.Widget_Magic_HwSwitch, RuntimeEnvironment.getApplication()));
    }
}
