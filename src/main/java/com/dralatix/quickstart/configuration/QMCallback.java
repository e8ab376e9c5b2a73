package com.dralatix.quickstart.configuration;

/**
 * Generic completion callback: receives the result, or the exception when the work failed.
 *
 * @param <T> the result type
 */
public interface QMCallback<T> {

    void done(T object, Exception e);

}
