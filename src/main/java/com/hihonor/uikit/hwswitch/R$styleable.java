/*
 * Holds the attribute-index constants and attribute-ID arrays for four styleable groups used when
 * reading styled attributes. Each int array lists attribute resource IDs, and each Group_attr
 * constant is the position of one attribute in the array of the same group. A TypedArray obtained
 * with that array is therefore read at that index. All members are compile-time constants, and the
 * private constructor keeps the class from being instantiated.
 */
package com.hihonor.uikit.hwswitch;

public final class R$styleable {
    /**
     * HwClickEffect indices run 0 to 6, one for each of the seven entries in the HwClickEffect
     * array; for example, index 2 selects its third ID.
     */
    public static final int HwClickEffect_hwBlurEffectEnable = 0;
    public static final int HwClickEffect_hwClickEffectAlpha = 1;
    public static final int HwClickEffect_hwClickEffectColor = 2;
    public static final int HwClickEffect_hwClickEffectCornerRadius = 3;
    public static final int HwClickEffect_hwClickEffectForceDoScaleAnim = 4;
    public static final int HwClickEffect_hwClickEffectMaxRecScale = 5;
    public static final int HwClickEffect_hwClickEffectMinRecScale = 6;
    /**
     * Indices 0 to 2 address the three IDs in the HnPickerDialogLayout array.
     */
    public static final int HnPickerDialogLayout_hnPickerButton = 0;
    public static final int HnPickerDialogLayout_hnPickerCardLayout = 1;
    public static final int HnPickerDialogLayout_hnPickerTitle = 2;
    /**
     * HwSwitch indices run 0 to 20, matching the 21-entry HwSwitch array, so hwLayoutPadding at 20
     * addresses its last element.
     */
    public static final int HwSwitch_hnRoundLayoutPadding = 0;
    public static final int HwSwitch_hnSwitchOffPaintColor = 1;
    public static final int HwSwitch_hnSwitchOffPaintColorContrast = 2;
    public static final int HwSwitch_hnSwitchOffPaintDisableColor = 3;
    public static final int HwSwitch_hnSwitchOffPaintDisableColorContrast = 4;
    public static final int HwSwitch_hnSwitchPaintColor = 5;
    public static final int HwSwitch_hnSwitchPaintColorContrast = 6;
    public static final int HwSwitch_hnSwitchPaintDisableFirstColor = 7;
    public static final int HwSwitch_hnSwitchPaintDisableSecondColor = 8;
    public static final int HwSwitch_hnSwitchTrackColor = 9;
    public static final int HwSwitch_hnSwitchTrackColorContrast = 10;
    public static final int HwSwitch_hnSwitchTrackDisableColor = 11;
    public static final int HwSwitch_hnSwitchTrackDisableColorAlpha = 12;
    public static final int HwSwitch_hnSwitchTrackDisableColorContrast = 13;
    public static final int HwSwitch_hnSwitchTrackOffColor = 14;
    public static final int HwSwitch_hnSwitchTrackOffColorContrast = 15;
    public static final int HwSwitch_hnSwitchTrackOffDisableColor = 16;
    public static final int HwSwitch_hnSwitchTrackOffDisableColorAlpha = 17;
    public static final int HwSwitch_hnSwitchTrackOffDisableColorContrast = 18;
    public static final int HwSwitch_hnThumbHeight = 19;
    public static final int HwSwitch_hwLayoutPadding = 20;
    /**
     * Indices 0 to 3 address the four IDs in the HwTranslateAnimation array.
     */
    public static final int HwTranslateAnimation_hwFromXDelta = 0;
    public static final int HwTranslateAnimation_hwFromYDelta = 1;
    public static final int HwTranslateAnimation_hwToXDelta = 2;
    public static final int HwTranslateAnimation_hwToYDelta = 3;
    /**
     * Entries are stored in ascending order and must stay aligned with the index constants above,
     * since moving an entry changes which attribute each index reads.
     */
    public static final int[] HnPickerDialogLayout = {2130903245, 2130903246, 2130903247};
    public static final int[] HwClickEffect = {2130903325, 2130903333, 2130903334, 2130903335, 2130903336, 2130903337, 2130903338};
    public static final int[] HwSwitch = {2130903252, 2130903268, 2130903269, 2130903270, 2130903271, 2130903272, 2130903273, 2130903274, 2130903275, 2130903276, 2130903277, 2130903278, 2130903279, 2130903280, 2130903281, 2130903282, 2130903283, 2130903284, 2130903285, 2130903286, 2130903359};
    public static final int[] HwTranslateAnimation = {2130903356, 2130903357, 2130903388, 2130903389};

    /**
     * Prevents instantiation, because the class only carries static constants.
     */
    private R$styleable() {
    }
}
