/*
 * Three download states, persisted by name, so renaming a constant changes stored values.
 */
package com.dralatix.snap;

public enum QuickEventDownloadStatus {
    downloadable,
    inProgress,
    ready
}
