/*
 * Horizontal layout widget that inflates its own container layout and gives the row a background
 * rounded at the bottom once its children are styled. setupView and the ViewHolder lookup are
 * inherited from QMHorizontalLayoutWidget, so this layout must contain the horizontalListLayout id
 * that the inherited holder looks up.
 */
package com.dralatix.qmactivity.detailwidget.widget.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.widget.WidgetBackgroundRoundedType;
import com.dralatix.qmstylesheet.QMStyleSheet;

public class TwitterHorizontalLayoutWidget extends QMHorizontalLayoutWidget {

    public TwitterHorizontalLayoutWidget(Context ctx, QMContext qmContext, QMStyleSheet qpStyleSheet,  String contentDescriptor) {
        super(ctx, qmContext, qpStyleSheet, contentDescriptor);
    }

    @Override
    public View createView(ViewGroup parentView, LayoutInflater layoutInflater) {
        // Builds the children the same way as the parent's createView; only the inflated layout
        // differs.
        mLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.twitter_horizontal_widget, null);
        mLayout.setWeightSum(weightSum);
        for(int i = 0; i < widgets.size(); i++){
            View rowView = widgets.get(i).createView(mLayout, mLayoutInflater);
            rowView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1));
            mLayout.addView(rowView);
        }
        ViewHolder widgetViewHolder = createWidgetViewHolder();
        if (widgetViewHolder != null){
            mLayout.setTag(widgetViewHolder);
        }
        return mLayout;
    }

    @Override
    protected int getLayout() {
        return R.layout.twitter_horizontal_widget;
    }

    @Override
    public void styleView() {
        super.styleView();
        // Runs after super.styleView(), so the children are styled before this widget's rounded
        // bottom background is applied.
        setBackgroundByType(WidgetBackgroundRoundedType.bottom, false);
    }

}
