/*
 * Base for widgets that hold an ordered list of child widgets inside a LinearLayout. addWidget
 * appends a child and counts it in weightSum, which subclasses pass to setWeightSum. styleView and
 * bindView forward to each child in list order, and getView returns whichever container is
 * currently held.
 */
package com.dralatix.qmactivity.detailwidget.widget.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;

import java.util.ArrayList;

public abstract class QMLayoutWidget extends QMWidget {
    protected ArrayList<QMWidget> widgets;
    protected int weightSum = 0;
    protected LinearLayout mLayout;
    protected LayoutInflater mLayoutInflater;
    protected Context mContext;

    public QMLayoutWidget(Context ctx, QMContext qmContext, QMStyleSheet qmStyleSheet, String contentDescription){
        super(ctx, qmContext, qmStyleSheet, contentDescription);
        mContext = ctx;
        widgets = new ArrayList<QMWidget>();
        mLayoutInflater = LayoutInflater.from(ctx);
    }

    public void addWidget(QMWidget widget){
        widgets.add(widget);
        weightSum++;
    }

    @Override
    public View getView() {
        return mLayout;
    }

    @Override
    protected void updateView(View view){
        super.updateView(view);
        if (view!=null){
            // A null view keeps the container already held.
            mLayout =(LinearLayout) view;
        }
    }

    @Override
    public void styleView() {
        for(int i = 0; i < widgets.size(); i++){
            widgets.get(i).styleView();
        }

    }

    @Override
    public void bindView(View v) {
        for(int i = 0; i < widgets.size(); i++){
            // Children are bound with null rather than with the view passed in here.
            widgets.get(i).bindView(null);
        }
    }
}
