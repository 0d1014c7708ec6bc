package com.hihonor.hnanimscene;

/**
 * Each type carries a fixed int code, 0 to 4 in declaration order.
 */
public enum BraroVio$TypeValue {

    TYPE_STRING(0),

    TYPE_INT(1),

    TYPE_FLOAT(2),

    TYPE_BOOLEAN(3),

    TYPE_INTERPOLATOR(4);

    private int value;

    BraroVio$TypeValue(int typeValue) {
        this.value = typeValue;
    }
}
