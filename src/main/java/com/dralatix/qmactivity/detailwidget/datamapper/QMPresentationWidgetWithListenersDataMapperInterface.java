/*
 * Extends the presentation contract with one click listener getter for each of the three image
 * slots.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

import android.view.View;

public interface QMPresentationWidgetWithListenersDataMapperInterface extends QMPresentationWidgetDataMapperInterface {

    View.OnClickListener getImageView1ClickListener();
    View.OnClickListener getImageView2ClickListener();
    View.OnClickListener getImageView3ClickListener();

}
