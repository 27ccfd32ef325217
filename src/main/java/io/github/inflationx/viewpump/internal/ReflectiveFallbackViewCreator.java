/*
 * Builds a View from a fully qualified class name by reflection. It tries the public (Context,
 * AttributeSet) constructor and falls back to the public (Context) one. When the class or both
 * constructors are missing, or construction throws, the stack trace is printed and null is
 * returned.
 */
package io.github.inflationx.viewpump.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import io.github.inflationx.viewpump.FallbackViewCreator;

/**
 * Creates a view by reflection from its class name, trying the (Context, AttributeSet)
 * constructor first and then the (Context) one.
 */
public final class ReflectiveFallbackViewCreator implements FallbackViewCreator {
    /**
     * The one-argument signature, used only when the class has no public (Context, AttributeSet)
     * constructor.
     */
    private static final Class<? extends Object>[] CONSTRUCTOR_SIGNATURE_1 = new Class<?>[] {Context.class};
    private static final Class<? extends Object>[] CONSTRUCTOR_SIGNATURE_2 = new Class<?>[] {Context.class, AttributeSet.class};

    public ReflectiveFallbackViewCreator() {
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        try {
            // The name must be fully qualified: a bare "TextView" is not found and gives null. A
            // class that is not a View throws ClassCastException here, which this method does not
            // catch.
            Class<?> clazz = Class.forName(name).asSubclass(View.class);
            Constructor<? extends Object> constructor;
            Object[] args;
            try {
                constructor = clazz.getConstructor(CONSTRUCTOR_SIGNATURE_2);
                args = new Object[] {context, attrs};
            } catch (NoSuchMethodException e) {
                constructor = clazz.getConstructor(CONSTRUCTOR_SIGNATURE_1);
                args = new Object[] {context};
            }
            constructor.setAccessible(true);

            // If the view's own constructor throws, the exception arrives wrapped as
            // InvocationTargetException and the method returns null.
            return (View) constructor.newInstance(args);
        }
        catch (ClassNotFoundException|NoSuchMethodException|IllegalAccessException|
                       InstantiationException   |InvocationTargetException e) {
            e.printStackTrace();

            return null;
        }
    }
}
