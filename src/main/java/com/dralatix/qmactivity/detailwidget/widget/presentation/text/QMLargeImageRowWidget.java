/*
 * Base for large-image rows that hold one data object of a generic type and describe it through a
 * data mapper built by the subclass. The constructor stores the localer and placeholder, then
 * attaches the data, which stores it and immediately calls the subclass's setDataMapper. That call
 * happens during construction, before mUseListLayout is assigned and before any subclass
 * constructor body runs. styleView applies the parent styling, then sets alignment, one shared
 * text color and resource-based sizes on the three text lines and a white background on the action
 * view.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMLargeImageWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public abstract class QMLargeImageRowWidget<Data> extends QMLargeImageWidget implements QMRowWidgetInterface<Data> {

	//data fields
	protected Data mQMObject;

	protected Drawable mPlaceholderDrawable;

	protected Localer mLocaler;

	protected boolean mUseListLayout;

	public QMLargeImageRowWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mPic, Localer localer, Data data, Drawable placeholderDrawable, boolean useListLayout, String contentDescription) {
		super(context, qmContext, styleSheet, mPic, contentDescription);
		mLocaler = localer;
		mPlaceholderDrawable = placeholderDrawable;
		// attachData runs before mUseListLayout is assigned, so a setDataMapper override that
		// reads mUseListLayout during construction sees Java's default false.
		this.attachData(data);
		mUseListLayout = useListLayout;
	}

	@Override
	public void attachData(Data qmObject) {
		// Each call replaces the bound object and rebuilds the mapper at once, so the mapper
		// always describes the most recently attached object.
		mQMObject = qmObject;
		this.setDataMapper();
	}

	/**
	 * sets up view with appropriate resources
	 */
	@Override
	public void setupView(View view){
		super.setupView(view);
	}

	/**
	 * Subclasses fill the data mapper from mQMObject here; because attachData calls it from the
	 * constructor, fields a subclass assigns in its own constructor are still unset on that first
	 * call.
	 */
	protected abstract void setDataMapper();

	@Override
	public void styleView() {
		super.styleView();
			TextUtility.setTextGravity(textView1, Gravity.CENTER_HORIZONTAL);
			
			// Parsed by Color.parseColor in #AARRGGBB form and reused for all three text lines.
			String textColor = "#FF4B4B4B";			
			TextUtility.setTextColor(textView1, Color.parseColor(textColor));	
			
			// Sizes come from integer resources: the normal size for the first line and the
			// subtitle size for the second and third.
			TextUtility.setTextSize(textView1, mContext.getResources().getInteger(R.integer.normal_text_size));
			TextUtility.setTextSize(textView2, mContext.getResources().getInteger(R.integer.subtitle_text_size));
			TextUtility.setTextColor(textView2, Color.parseColor(textColor));
			TextUtility.setTextTypeFace(textView2, Typeface.BOLD);
			TextUtility.setTextColor(textView3, Color.parseColor(textColor));
			TextUtility.setTextSize(textView3, mContext.getResources().getInteger(R.integer.subtitle_text_size));
			actionView.setBackgroundResource(R.drawable.bg_opaque_selector);
			actionView.setBackgroundColor(Color.WHITE);
	}

}
