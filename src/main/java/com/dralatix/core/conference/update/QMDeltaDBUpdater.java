/*
 * Applies a delta update for one locale and returns whether it succeeded.
 */
package com.dralatix.core.conference.update;

public interface QMDeltaDBUpdater {

    boolean update(String locale);

}
