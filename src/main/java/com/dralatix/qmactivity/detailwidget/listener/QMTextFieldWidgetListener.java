/*
 * Callback for reporting a field's edited text value by its key.
 */
package com.dralatix.qmactivity.detailwidget.listener;

public interface QMTextFieldWidgetListener {
    public void updateText(String fieldKey, String value);
}
