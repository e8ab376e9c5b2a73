/*
 * Common base type for the data mapper classes, declaring no members.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

public class QMWidgetDataMapper {
}
