/*
 * Contract for a row widget that accepts one data item.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

public interface QMRowWidgetInterface <Data> {
    void attachData(Data data);
}
