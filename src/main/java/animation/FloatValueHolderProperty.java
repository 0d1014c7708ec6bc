package animation;

/**
 * The {@link Property} wrapper that uses {@link FloatValueHolder} for animation.
 * <p>
 * The String tag of this property is "FloatValueHolder".
 * </p>
 *
 * @see FloatValueHolder
 */
final class FloatValueHolderProperty extends Property {
    final FloatValueHolder holder;

    FloatValueHolderProperty(FloatValueHolder holder) {
        super("FloatValueHolder");
        this.holder = holder;
    }

    /**
     * The object argument is ignored; reads and writes always go to the wrapped holder.
     */
    public final float getValue(Object object) {
        return holder.getValue();
    }

    public final void setValue(Object object, float value) {
        holder.setValue(value);
    }
}
