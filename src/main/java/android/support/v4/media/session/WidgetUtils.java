/*
 * Wraps Java reflection so that every lookup or call answers null, or does nothing, instead of
 * throwing, and builds the hover visuals the widgets use. invokeMethod by class name loads the
 * class and hands it to invokeMethod by Class, which finds the method through getMethod before
 * calling it. Fields are read and written by their exact declaring class. The drawable helpers
 * build state lists and rounded shapes, and createPointerIcon paints the view's own outline into a
 * bitmap.
 */
package android.support.v4.media.session;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.PointerIcon;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Helpers shared by the widgets: reflection (each call answers null on any failure and never throws)
 * and the hover highlight drawables.
 */
public final class WidgetUtils {
    private WidgetUtils() {
    }

    /**
     * Invokes a method of the named class on target (null for a static method).
     */
    public static Object invokeMethod(Object target, String methodName, Class[] paramTypes, Object[] args, String className) {
        try {
            // Class.forName also initialises the class, so a failing static initialiser shows up
            // as a LinkageError and is answered with null like a missing class.
            return invokeMethod(target, methodName, paramTypes, args, Class.forName(className));
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    /**
     * Invokes a (declared, possibly hidden) method of the given class on target (null for static).
     */
    public static Object invokeMethod(Object target, String methodName, Class[] paramTypes, Object[] args, Class cls) {
        // getMethod already answers null for a null class or a method it cannot find, so no
        // exception reaches this point from the lookup.
        Method method = getMethod(methodName, paramTypes, cls);
        if (method == null) {
            return null;
        }
        try {
            // A void method also returns null here, so a null result cannot tell a failure from a
            // successful void call. An exception thrown inside the method arrives wrapped as
            // InvocationTargetException, a ReflectiveOperationException, and also yields null.
            return method.invoke(target, args);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return null;
        }
    }

    /**
     * A layer that shows a rounded rect of color while hovered or pressed, nothing otherwise.
     */
    public static StateListDrawable createHoverDrawable(Context context, float radius, int color) {
        StateListDrawable drawable = new StateListDrawable();
        // Each state gets its own GradientDrawable instance, so the hovered and pressed layers
        // never share mutable drawable state.
        for (int state : new int[]{android.R.attr.state_hovered, android.R.attr.state_pressed}) {
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(radius);
            shape.setColor(color);
            drawable.addState(new int[]{state}, shape);
        }
        // StateListDrawable uses the first state set that matches, and the empty set matches every
        // state, so this transparent fallback has to be added after the hovered and pressed
        // entries.
        drawable.addState(new int[0], new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
        return drawable;
    }

    /**
     * A pointer icon shaped as the view: a rounded rect filled with fillColor, edged with strokeColor.
     */
    public static PointerIcon createPointerIcon(View view, int radiusX, int radiusY, int fillColor, int strokeColor) {
        int width = view.getWidth();
        int height = view.getHeight();
        // A view that has not been laid out yet has a width or height of 0, and
        // Bitmap.createBitmap rejects zero sizes, so the system hand icon is returned instead.
        if (width <= 0 || height <= 0) {
            return PointerIcon.getSystemIcon(view.getContext(), PointerIcon.TYPE_HAND);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF rect = new RectF(0, 0, width, height);
        paint.setColor(fillColor);
        canvas.drawRoundRect(rect, radiusX, radiusY, paint);
        // The same paint is switched to a stroke after the fill, so the border is drawn on top of
        // the filled shape. No stroke width is set, so Paint's default of 0 draws a one-pixel
        // hairline.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        canvas.drawRoundRect(rect, radiusX, radiusY, paint);
        // The hotspot is the bitmap's centre. For a 200 by 80 view it sits at (100, 40).
        return PointerIcon.create(bitmap, width / 2.0f, height / 2.0f);
    }

    /**
     * Sets the (hidden) int field mShadowType that cls declares on target; silent when absent.
     */
    public static void setShadowType(int value, Class cls, Object target) {
        try {
            // getDeclaredField searches only cls itself and not its superclasses, so cls has to be
            // the exact class that declares the field.
            Field field = cls.getDeclaredField("mShadowType");
            field.setAccessible(true);
            field.setInt(target, value);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            // the field exists only on the maker's framework
        }
    }

    /**
     * The background shape of a hoverable view: the colour of its android:background, if that is
     * a colour, in a rounded shape (the caller sets the radius).
     */
    public static shape.HoverShape createHoverShape(android.content.Context context, android.util.AttributeSet attrs,
            int defStyleAttr) {
        shape.HoverShape shape = new shape.HoverShape();
        android.content.res.TypedArray typedArray = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.background}, defStyleAttr, 0);
        android.util.TypedValue value = new android.util.TypedValue();
        // Only an inline colour is used. A reference to a drawable or another non-colour value
        // leaves the shape at its default colour.
        if (typedArray.getValue(0, value)
                && value.type >= android.util.TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= android.util.TypedValue.TYPE_LAST_COLOR_INT) {
            shape.setColor(value.data);
        }
        // The TypedArray is recycled once its single value has been copied into the TypedValue, so
        // it must not be read after this line.
        typedArray.recycle();
        return shape;
    }

    /**
     * The background drawable made of a hover shape.
     */
    public static android.graphics.drawable.Drawable getHoverBackground(android.content.Context context,
            shape.HoverShape shape) {
        // The shape object is itself the background drawable and is returned unchanged; context is
        // not read.
        return shape;
    }

    /**
     * Hover highlight colour.
     */
    public static int getHoverColor(android.content.Context context) {
        return context.getColor(com.hihonor.screenrecorder.R.color.hn_hover_color);
    }

    /**
     * Border colour of the hover pointer.
     */
    public static int getHoverPointerBorderColor(android.content.Context context) {
        return context.getColor(com.hihonor.screenrecorder.R.color.hn_hover_pointer_border_color);
    }

    /**
     * Creates an object of the named class with the constructor that takes paramTypes.
     */
    public static Object newInstance(String className, Class[] paramTypes, Object[] args) {
        try {
            // getDeclaredConstructor also finds non-public constructors, and setAccessible lets
            // them be called. An exception thrown by the constructor arrives wrapped as
            // InvocationTargetException and is answered with null.
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor(paramTypes);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return null;
        }
    }

    /**
     * Writes a declared field of cls on target; silent on any failure.
     */
    public static void setField(Object target, String fieldName, Class cls, Object value) {
        try {
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            // the field is absent on this platform
        }
    }

    /**
     * Finds a declared method of cls (or a public inherited one), made accessible.
     */
    public static Method getMethod(String methodName, Class[] paramTypes, Class cls) {
        if (cls == null) {
            return null;
        }
        try {
            Method method;
            try {
                // A declared method of any access is looked for in cls first. If there is none,
                // getMethod also searches public methods inherited from supertypes.
                method = cls.getDeclaredMethod(methodName, paramTypes);
            } catch (NoSuchMethodException e) {
                method = cls.getMethod(methodName, paramTypes);
            }
            method.setAccessible(true);
            return method;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return null;
        }
    }

    /**
     * Reads a declared field of cls from target (null for a static field).
     */
    public static Object getFieldValue(Object target, String fieldName, Class cls) {
        try {
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            // For a static field the target argument is ignored, so null may be passed.
            return field.get(target);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return null;
        }
    }
}
