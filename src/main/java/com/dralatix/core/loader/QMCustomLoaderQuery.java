package com.dralatix.core.loader;

/**
 * What a loader loads: called on the loader's background thread.
 */
public interface QMCustomLoaderQuery<T> {

    public T getLoaderContents();
}
