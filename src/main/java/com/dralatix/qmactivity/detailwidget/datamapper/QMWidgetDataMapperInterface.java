/*
 * Empty marker interface that no type here implements.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

public interface QMWidgetDataMapperInterface {
}
