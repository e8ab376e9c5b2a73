package com.dralatix.core.dagger.qualifiers;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/**
 * Qualifies bindings that belong to a quick event.
 */
@Qualifier
@Retention(RUNTIME)
public @interface ForQuickEvent {
}
