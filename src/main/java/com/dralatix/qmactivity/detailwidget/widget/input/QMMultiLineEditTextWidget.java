/*
 * A multi-line edit text that reuses all of the parent's binding but inflates a multiline layout
 * and colours an extra outer container. The constructor forwards only the typeface and descriptor,
 * so the text and hint shown come from the data mapper set through setDataMapper, not from the
 * text and hint arguments.
 */
package com.dralatix.qmactivity.detailwidget.widget.input;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMMultiLineEditTextWidget extends QMEditTextWidget {
    
    public QMMultiLineEditTextWidget(Context ctx, QMContext qmContext, QMStyleSheet styleSheet, String text, String hint, int typeface, String contentDescriptor) {
        super(ctx, qmContext, styleSheet, typeface, contentDescriptor);
    }

    @Override
    protected int getLayout() {
        return  R.layout.qm_edittext_multiline_widget;
    }

    /**
     * Provide implementation for low level object initialization
     */
    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = super.createWidgetViewHolder();
        // Adds the outer container's id to the parent's holder entries so setupView can fetch it.
        viewHolder.putViewFromParent(getView(), R.id.multiTextLayout);
        return viewHolder;
    }

    @Override
    public void setupView(View item) {
       super.setupView(item);
       View view = getView();
       ViewHolder holder = (ViewHolder) view.getTag();
       // Replaces the background view set by the parent; unlike the parent, this step has no null
       // check on the holder.
       mLayoutBackground = (ViewGroup)holder.get(R.id.multiTextLayout);
    }

    @Override
    public void styleView() {
        super.styleView();
        // Repaints the container now held in mLayoutBackground with the stylesheet background
        // colour.
        TextUtility.setTextBackgroundColor(mLayoutBackground, mStyleSheet.getBackgroundColor());
    }
}
