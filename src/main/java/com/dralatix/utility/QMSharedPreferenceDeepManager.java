/*
 * Adds whole-store operations: clearing all entries, clearing one app id's entries, and reading
 * every entry.
 */
package com.dralatix.utility;

import com.dralatix.core.QMContext;

import java.util.Map;

public interface QMSharedPreferenceDeepManager extends QMSharedPreferenceManager {

    void clear();

    void clear(QMContext qmContext);

    Map<String, ?> getAll();

}
