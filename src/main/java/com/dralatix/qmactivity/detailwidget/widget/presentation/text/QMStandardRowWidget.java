/*
 * Base class for list rows that show up to three text lines for one attached data object.
 * attachData stores the object and is called from the constructor. bindView first has the subclass
 * rebuild its data mapper and only then runs the text block binding, so each bind reflects the
 * current object. styleView sets fonts, sizes and colours, then picks the row background from the
 * style sheet's transparency flag and the device manufacturer.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * Provides a standardized row widget showing up to three lines of text for an attached data object.
 * Subclasses fill the data mapper in {@link #setDataMapper()}.
 */

public abstract class QMStandardRowWidget<Data> extends QMSmartTextBlockWidget implements QMRowWidgetInterface<Data> {
	protected Data mQMObject;

	/**
	 * No-argument constructor for subclasses. It leaves mQMObject null and sets up no context or
	 * style sheet.
	 */
	protected QMStandardRowWidget(){}

    public QMStandardRowWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mPic, Data qmObject, String contentDescriptor){
        super(context, qmContext, styleSheet, mPic, contentDescriptor);
        attachData(qmObject);
    }

    @Override
    public void attachData(Data qmObject){
        // A replaced object shows up only at the next bindView, since that is when setDataMapper
        // runs again.
        this.mQMObject = qmObject;
    }

    public abstract void setDataMapper();

    public void bindView(View itemView){
        // Must come before super.bindView, so the base binding reads the freshly filled mapper.
        setDataMapper();
        super.bindView(itemView);
    }

    public void styleView(){
        super.styleView();
        TextUtility.setTextGravity(textView1,Gravity.LEFT);
        if(mStyleSheet != null) {
            TextUtility.setTextColor(textView1,mStyleSheet.getTitleColor());
        }
        TextUtility.setTextSize(textView1, mContext.getResources().getInteger(R.integer.normal_text_size));
        TextUtility.setTextSize(textView2, mContext.getResources().getInteger(R.integer.subtitle_text_size));
        TextUtility.setTextSize(textView3, mContext.getResources().getInteger(R.integer.subtitle_text_size));
        // Line two is bold by default. Subclasses such as the speaker row change its typeface
        // again after calling this method.
        TextUtility.setTextTypeFace(textView2, Typeface.BOLD);

        // Specific styling based on device and stylesheet
        if(mStyleSheet != null && mStyleSheet.isThemeTransparent())
        {
            // A transparent theme clears the background view's colour and gives the layout a
            // transparent selector.
            widgetBackground.setBackgroundColor(Color.TRANSPARENT);
            widgetLayout.setBackgroundResource(R.drawable.bg_transparent_selector);
        }
        //Handle background coloring of row widget
        else {
            // The check compares Build.MANUFACTURER exactly with "HTC". Every other device gets
            // the opaque selector drawable on the layout. HTC devices instead get the style
            // sheet's solid background colour on the background view, and nothing is set there
            // when there is no style sheet.
            if (!TextUtils.equals(Build.MANUFACTURER, "HTC")) {

                widgetLayout.setBackgroundResource(R.drawable.bg_opaque_selector);
            } else {
                //HTC
                if(mStyleSheet != null) {
                    widgetBackground.setBackgroundColor(mStyleSheet.getBackgroundColor());
                }
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_row_widget;
    }
}
