/*
 * Corner-rounding choice that selects which stylesheet background a widget uses.
 */
package com.dralatix.qmactivity.detailwidget.widget;

public enum WidgetBackgroundRoundedType {
	top, bottom, all, none;
}
