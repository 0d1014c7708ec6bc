package animation;

/**
 * 动画属性的包装类，用作动画值的getter和setter。
 */
public abstract class Property {
    /**
     * Holds the identifying tag; FloatValueHolderProperty passes the string "FloatValueHolder"
     * here.
     */
    final Object name;

    /**
     * 创建一个动画属性。
     *
     * @param name 属性的标识
     */
    public Property(Object name) {
        this.name = name;
    }

    /**
     * 获取指定对象的目标属性的当前值。
     *
     * @param object 动画目标
     * @return 返回一个浮点值。
     */
    public abstract float getValue(Object object);

    /**
     * 将指定对象的目标属性的当前值设置为给定值。
     *
     * @param object Animation target
     * @param value  Animation value
     */
    public abstract void setValue(Object object, float value);

}
