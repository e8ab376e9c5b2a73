/*
 * Declares no members, so implementing it adds no obligations.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

public interface QMMultiImagesWidgetDataMapperInterface {
}
