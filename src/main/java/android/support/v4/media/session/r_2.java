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

import com.hihonor.screenrecorder.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helpers shared by the widgets. Each answers null on any failure and never throws.
 */
public final class r_2 {
    private r_2() {
    }

    /**
     * Invokes a method of the named class on target (null for a static method).
     */
    public static Object g(Object target, String methodName, Class[] paramTypes, Object[] args, String className) {
        try {
            return f(target, methodName, paramTypes, args, Class.forName(className));
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    public static final int[] P = com.hihonor.screenrecorder.R.styleable.HwViewPager;

    public static final int[] O = com.hihonor.screenrecorder.R.styleable.HnBubbleFrameLayout;

    public static final int[] H = com.hihonor.screenrecorder.R.styleable.HwSeekBar;

    /**
     * Invokes a (declared, possibly hidden) method of the given class on target (null for static).
     */
    public static Object f(Object target, String methodName, Class[] paramTypes, Object[] args, Class cls) {
        Method method = r(methodName, paramTypes, cls);
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(target, args);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return null;
        }
    }

    /**
     * A layer that shows a rounded rect of color while hovered or pressed, nothing otherwise.
     */
    public static StateListDrawable x(Context context, float radius, int color) {
        StateListDrawable drawable = new StateListDrawable();
        for (int state : new int[]{android.R.attr.state_hovered, android.R.attr.state_pressed}) {
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(radius);
            shape.setColor(color);
            drawable.addState(new int[]{state}, shape);
        }
        drawable.addState(new int[0], new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
        return drawable;
    }

    /**
     * A pointer icon shaped as the view: a rounded rect filled with fillColor, edged with strokeColor.
     */
    public static PointerIcon k(View view, int radiusX, int radiusY, int fillColor, int strokeColor) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            return PointerIcon.getSystemIcon(view.getContext(), PointerIcon.TYPE_HAND);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF rect = new RectF(0, 0, width, height);
        paint.setColor(fillColor);
        canvas.drawRoundRect(rect, radiusX, radiusY, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        canvas.drawRoundRect(rect, radiusX, radiusY, paint);
        return PointerIcon.create(bitmap, width / 2.0f, height / 2.0f);
    }

    /**
     * Sets the (hidden) int field mShadowType that cls declares on target; silent when absent.
     */
    public static void D(int value, Class cls, Object target) {
        try {
            Field field = cls.getDeclaredField("mShadowType");
            field.setAccessible(true);
            field.setInt(target, value);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            // the field exists only on the maker's framework
        }
    }

    /**
     * Attributes of HnPickerDialogLayout: 0 button, 1 card, 2 title view ids.
     */
    public static final int[] X = com.hihonor.screenrecorder.R.styleable.HnPickerDialogLayout;

    /**
     * The background shape of a hoverable view: the colour of its android:background, if that is
     * a colour, in a rounded shape (the caller sets the radius).
     */
    public static shape.HoverShape l(android.content.Context context, android.util.AttributeSet attrs,
            int defStyleAttr) {
        shape.HoverShape shape = new shape.HoverShape();
        android.content.res.TypedArray typedArray = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.background}, defStyleAttr, 0);
        android.util.TypedValue value = new android.util.TypedValue();
        if (typedArray.getValue(0, value)
                && value.type >= android.util.TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= android.util.TypedValue.TYPE_LAST_COLOR_INT) {
            shape.setColor(value.data);
        }
        typedArray.recycle();
        return shape;
    }

    /**
     * The background drawable made of a hover shape.
     */
    public static android.graphics.drawable.Drawable q(android.content.Context context,
            shape.HoverShape shape) {
        return shape;
    }

    /**
     * Hover highlight colour.
     */
    public static int o(android.content.Context context) {
        return context.getColor(com.hihonor.screenrecorder.R.color.hn_hover_color);
    }

    /**
     * Border colour of the hover pointer.
     */
    public static int p(android.content.Context context) {
        return context.getColor(com.hihonor.screenrecorder.R.color.hn_hover_pointer_border_color);
    }

    /**
     * Creates an object of the named class with the constructor that takes paramTypes.
     */
    public static Object n(String className, Class[] paramTypes, Object[] args) {
        try {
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

    /** HwImageView: 0 hover layers and pointer icon, 1 clip to outline, 2 zoom mode. */
    public static final int[] e0 = R.styleable.HwImageViewZoom;

    /** HwCheckBox: 2 style mode, 3 disabled-checked alpha, 4 disabled alpha. */
    public static final int[] S = R.styleable.HwCheckBoxAnim;

    /** HwRadioButton: font families, auto-size limits, auto-fit, paddings. */
    public static final int[] G = R.styleable.HwRadioButtonText;

    /** HnRadioGroup: 0 indicator drawable, 1 slide duration, 2 indicator enabled. */
    public static final int[] F = R.styleable.HnRadioGroupIndicator;

    /** HnMoveSupportLayout: 0 hide the icon when expanded, 1 list pattern. */
    public static final int[] a = R.styleable.HnMoveSupportLayoutPattern;

    /**
     * Finds a declared method of cls (or a public inherited one), made accessible.
     */
    public static Method r(String methodName, Class[] paramTypes, Class cls) {
        if (cls == null) {
            return null;
        }
        try {
            Method method;
            try {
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
    public static Object t(Object target, String fieldName, Class cls) {
        try {
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return null;
        }
    }
}
