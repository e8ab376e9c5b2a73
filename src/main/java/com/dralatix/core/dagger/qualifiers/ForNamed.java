/*
 * Qualifier annotation with a string value, kept at runtime so injection can tell apart bindings
 * of one type.
 */
package com.dralatix.core.dagger.qualifiers;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface ForNamed {

    String value() default "";
}
