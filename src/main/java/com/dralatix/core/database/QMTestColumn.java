/*
 * Runtime-visible field annotation that gives a column's Java type and an optional default string
 * value.
 */
package com.dralatix.core.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface QMTestColumn {
    Class type();
    String defaultStringValue() default "";
}
