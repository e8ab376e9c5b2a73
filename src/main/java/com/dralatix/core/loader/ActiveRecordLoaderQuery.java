package com.dralatix.core.loader;

/**
 * A loader that runs its query and hands back what it loaded.
 */
public interface ActiveRecordLoaderQuery<T> {

    public T query();
}
