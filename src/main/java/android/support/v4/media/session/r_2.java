package android.support.v4.media.session;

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
