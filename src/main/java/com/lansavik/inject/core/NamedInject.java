package com.lansavik.inject.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that {@link Injector} fills with the module registered under the given key.
 * The key is given either as {@code value} or as {@code name}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NamedInject {
    String value() default "";

    String name() default "";
}
