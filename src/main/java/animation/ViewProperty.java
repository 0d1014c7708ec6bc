package animation;

import android.view.View;

/**
 * propertyType selects the View attribute: 1 alpha, 2 scrollY, 4 scaleX, 5 rotation, and any other
 * value, including 3, rotationY.
 */
final class ViewProperty extends NamedProperty {
    public final int propertyType;

    public ViewProperty(int i, String name) {
        super(name);
        this.propertyType = i;
    }

    /**
     * Every branch delegates the same way; a target that is not a View throws ClassCastException.
     */
    public final float getValue(Object object) {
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

    public final float getViewValue(View objectt) {
        switch (propertyType) {
            case 1:
                return ((View) objectt).getAlpha();
            case 2:
                return (float) ((View) objectt).getScrollY();
            case 4:
                return ((View) objectt).getScaleX();
            case 5:
                return ((View) objectt).getRotation();
            default:
                return ((View) objectt).getRotationY();
        }
    }

    public final void setViewValue(View view, float value) {
        switch (propertyType) {
            case 1:
                ((View) view).setAlpha(value);
                break;
            // Scroll offsets are ints, so the value is truncated: 12.9 becomes 12.
            case 2:
                ((View) view).setScrollY((int) value);
                break;
            case 4:
                ((View) view).setScaleX(value);
                break;
            case 5:
                ((View) view).setRotation(value);
                break;
            default:
                ((View) view).setRotationY(value);
        }
    }
}
