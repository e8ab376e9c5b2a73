/*
 * Contract shared by widget sections for adding widgets, building or attaching their view,
 * binding, refreshing, enabling collapse and counting widgets.
 */
package com.dralatix.qmactivity.detailwidget.section;

import android.view.View;

import com.dralatix.qmactivity.detailwidget.widget.QMWidget;

public interface QMWidgetSectionInterface {

    public void bindView();

    public View getView();

    public void addWidget(QMWidget widget);

    public void createView();

    public void setupView(View view);

    public void refresh();

    public void setCollapsible(boolean flag);

    public int getSize();
}
