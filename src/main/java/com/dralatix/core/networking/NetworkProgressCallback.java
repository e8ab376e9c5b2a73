package com.dralatix.core.networking;

/**
 * Informs of the progress of a transfer.
 */
public interface NetworkProgressCallback {

    void processing(int percentComplete);

    void finishedProcessing();

}
