package com.lansavik.inject.core;

import java.lang.reflect.Field;

/**
 * Fills the fields marked with {@link Bind}, {@link NamedInject} or {@link InjectModule} with the
 * modules that {@link ServiceLocator} holds under the annotation's key. A field whose module is
 * not registered (or is not of the field's type) keeps its value.
 */
public final class Injector {

    private Injector() {
    }

    /**
     * Injects the annotated fields of the target's class and of its own superclasses; the
     * framework classes above them (android.*, java.*) have none.
     */
    public static void inject(Object target) {
        for (Class<?> c = target.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            injectFields(target, c);
        }
    }

    /**
     * Injects only the annotated fields declared in {@code declaringClass}, so a base class can
     * fill its private fields while subclasses inject their own.
     */
    public static void inject(Object target, Class<?> declaringClass) {
        injectFields(target, declaringClass);
    }

    private static void injectFields(Object target, Class<?> declaringClass) {
        for (Field field : declaringClass.getDeclaredFields()) {
            String key = keyOf(field);
            if (key == null || key.length() == 0) {
                continue;
            }
            Object module = ServiceLocator.getModule(key, field.getType());
            if (module == null) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(target, module);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("cannot inject " + declaringClass.getName() + "." + field.getName(), e);
            }
        }
    }

    private static String keyOf(Field field) {
        Bind bind = field.getAnnotation(Bind.class);
        if (bind != null) {
            return bind.value().length() > 0 ? bind.value() : bind.name();
        }
        NamedInject named = field.getAnnotation(NamedInject.class);
        if (named != null) {
            return named.value().length() > 0 ? named.value() : named.name();
        }
        InjectModule module = field.getAnnotation(InjectModule.class);
        return module != null ? module.name() : null;
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.")
                || name.startsWith("com.android.");
    }
}
