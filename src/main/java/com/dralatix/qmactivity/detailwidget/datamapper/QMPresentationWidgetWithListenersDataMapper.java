/*
 * Adds one optional click listener per image slot to the presentation data mapper, stored through
 * setters and returned through the listener interface. Listeners not set read back as null.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

import android.view.View;

import com.dralatix.qmstylesheet.QMStyleSheet;

/**
 * The type parameters pass straight through to the parent's image setters.
 */
public class QMPresentationWidgetWithListenersDataMapper<T,S,R> extends QMPresentationWidgetDataMapper<T,S,R> implements QMPresentationWidgetWithListenersDataMapperInterface {

    private View.OnClickListener mImageView1ClickListener;
    private View.OnClickListener mImageView2ClickListener;
    private View.OnClickListener mImageView3ClickListener;

    public QMPresentationWidgetWithListenersDataMapper(QMStyleSheet styleSheet) {
        super(styleSheet);
    }

    @Override
    public View.OnClickListener getImageView1ClickListener() {
        return mImageView1ClickListener;
    }

    /**
     * The parameter shadows the field, so this. is needed for the assignment to reach the field.
     */
    public void setImageView1ClickListener(View.OnClickListener mImageView1ClickListener) {
        this.mImageView1ClickListener = mImageView1ClickListener;
    }

    @Override
    public View.OnClickListener getImageView2ClickListener() {
        return mImageView2ClickListener;
    }

    public void setImageView2ClickListener(View.OnClickListener listener) {
        this.mImageView2ClickListener = listener;
    }

    @Override
    public View.OnClickListener getImageView3ClickListener() {
        return mImageView3ClickListener;
    }

    public void setImageView3ClickListener(View.OnClickListener listener) {
        this.mImageView3ClickListener = listener;
    }
}
