/*
 * Declares no methods; QMBaseListWidget implements it as a type.
 */
package com.dralatix.qmactivity.detailwidget.widget.list;

public interface QMBaseListWidgetInterface {
}
