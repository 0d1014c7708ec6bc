package com.hihonor.uikit.hndragshadowbuilder.widget;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Defined the magic shadow type
 *
 */
@Retention(RetentionPolicy.SOURCE)
public @interface HnDragShadowBuilder$ShadowType {
}
