package com.hihonor.uikit.phone.hwcheckbox.widget;

/**
 * Values are looked up by ordinal, so the declaration order must match the attribute values.
 */
public enum HwCheckBox$StyleMode {
    /**
     * 灵点响应样式
     */
    Light(0),
    /**
     * 暗黑样式
     */
    Dark(1),
    /**
     * 透明样式
     */
    Translucent(2);

    /**
     * 灵点模式
     */
    private final int value;

    HwCheckBox$StyleMode(int value) {
        this.value = value;
    }
}
