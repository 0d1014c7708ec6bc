package animation;

/**
 * 保存一个浮点值。
 */
public final class FloatValueHolder {
    /**
     * Starts at 0 until setValue is called.
     */
    private float value = 0f;

    public FloatValueHolder() {
    }

    /**
     * 获取此 FloatValueHolder 中持有的值。
     *
     * @return 获取的值
     */
    public final float getValue() {
        return value;
    }

    /**
     * 设置此 FloatValueHolder 中持有的值。
     *
     * @param value 当前值的持有人
     */
    public final void setValue(float value) {
        this.value = value;
    }
}
