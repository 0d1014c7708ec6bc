/*
 * Uses the same dispatch scheme as ViewProperty with its own code table: 1 is horizontal scroll, 4
 * vertical scale, and any other code X-axis rotation. Targets are cast to View.
 */
package animation;

import android.view.View;

final class ViewPropertyVariant extends NamedProperty {
    public final int propertyType;

    public ViewPropertyVariant(int propertyType, String name) {
        super(name);
        this.propertyType = propertyType;
    }

    public final float getValue(Object object) {
        // All branches delegate the same way; getViewValue picks the attribute.
        switch (propertyType) {
            case 1:
                return getViewValue((View) object);
            case 4:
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
            case 4:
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
                // Code 1 means scroll here but alpha in ViewProperty, so the same code selects
                // different attributes in the two classes.
                return view.getScrollX();
            case 4:
                return view.getScaleY();
            default:
                return view.getRotationX();
        }
    }

    public final void setViewValue(View view, float value) {
        switch (propertyType) {
            case 1:
                // The cast truncates toward zero; for example, 7.8 becomes 7.
                view.setScrollX((int) value);
                break;
            case 4:
                view.setScaleY(value);
                break;
            default:
                view.setRotationX(value);
        }
    }
}
