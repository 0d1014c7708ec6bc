/*
 * Stand-in for the device maker's com.hihonor.android.app.HiLogConstString parameter annotation.
 */
package com.hihonor.android.app;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
public @interface HiLogConstString {
}
