package com.drabevan.sdkui.messaging;

public interface MessageAdapterListener {
    /**
     * Called after the adapter's data set has changed, with the new item count.
     */
    public void dataSetChanged(int count);
}
