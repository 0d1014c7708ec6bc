/*
 * Holds the animation scene's parameter type codes.
 */
package com.hihonor.hnanimscene;

/**
 * The maker's animation scene; its callers use only the parameter types.
 */
public final class BraroVio {

/**
 * Each type carries a fixed int code, 0 to 4 in declaration order.
 */
public enum TypeValue {

    TYPE_STRING(0),

    TYPE_INT(1),

    TYPE_FLOAT(2),

    TYPE_BOOLEAN(3),

    TYPE_INTERPOLATOR(4);

    /**
     * Fixed code: TYPE_STRING is 0, TYPE_FLOAT is 2.
     */
    private int value;

    TypeValue(int typeValue) {
        this.value = typeValue;
    }
}
}
