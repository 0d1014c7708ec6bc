/*
 * Animates one View attribute chosen by an integer code: 1 is alpha, 2 vertical scroll, 4
 * horizontal scale, 5 rotation, and any other code Y-axis rotation. getValue and setValue cast the
 * target to View and pass it to getViewValue and setViewValue, which select the attribute. A
 * target that is not a View throws ClassCastException.
 */
package animation;

import android.view.View;

final class ViewProperty extends NamedProperty {
    /**
     * Fixed at construction, so an instance always reads and writes the same attribute.
     */
    public final int propertyType;

    public ViewProperty(int propertyType, String name) {
        super(name);
        this.propertyType = propertyType;
    }

    public final float getValue(Object object) {
        // Every branch delegates the same way; the attribute is chosen only in getViewValue.
        switch (propertyType) {
            case 1:
                return getViewValue((View) object);
            case 2:
                return getViewValue((View) object);
            case 4:
                return getViewValue((View) object);
            case 5:
                return getViewValue((View) object);
            default:
                return getViewValue((View) object);
        }
    }

    public final void setValue(Object object, float value) {
        switch (propertyType) {
            case 1:
                setViewValue((View) object, value);
                return;
            case 2:
                setViewValue((View) object, value);
                return;
            case 4:
                setViewValue((View) object, value);
                return;
            case 5:
                setViewValue((View) object, value);
                return;
            default:
                setViewValue((View) object, value);
                return;
        }
    }

    public final float getViewValue(View view) {
        switch (propertyType) {
            case 1:
                return view.getAlpha();
            case 2:
                // Scroll offsets are ints in View, so reads for code 2 return whole numbers.
                return view.getScrollY();
            case 4:
                return view.getScaleX();
            case 5:
                return view.getRotation();
            default:
                return view.getRotationY();
        }
    }

    public final void setViewValue(View view, float value) {
        switch (propertyType) {
            case 1:
                view.setAlpha(value);
                break;
            case 2:
                // The cast truncates toward zero: 12.9 scrolls to 12 and -3.7 to -3, so fractional
                // animation steps are dropped.
                view.setScrollY((int) value);
                break;
            case 4:
                view.setScaleX(value);
                break;
            case 5:
                view.setRotation(value);
                break;
            default:
                view.setRotationY(value);
        }
    }
}
