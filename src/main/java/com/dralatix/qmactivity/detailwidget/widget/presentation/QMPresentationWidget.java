/*
 * Abstract base that holds the view references subclasses fill during setupView, the picture
 * loader, and a data mapper. The mapper is set either by a subclass constructor or through
 * setDataMapper. The class also supplies two helpers for styling and filling text views.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapperInterface;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public abstract class QMPresentationWidget extends QMWidget {

	protected TextView textView1;
	protected TextView textView2;
	protected TextView textView3;
	protected TextView textView4;
	protected TextView textView5;
	protected TextView rightTextView;
	protected ImageView rightMenuView;
	protected ImageView rightTopCornerIndicator;
	
	protected ImageView imageView1;
	protected QPicQMContext mQPicContext;

	protected QMPresentationWidgetDataMapperInterface dataMapper;
	
	public QMPresentationWidget(Context ctx, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mQPic, String contentDescriptor) {
		super(ctx, qmContext, styleSheet, contentDescriptor);
		mQPicContext = mQPic;
	}
	/**
	 * Leaves every field null.
	 */
	protected QMPresentationWidget(){
		
	}
	

	public void setDataMapper(QMPresentationWidgetDataMapperInterface mapperInterface){
		this.dataMapper = mapperInterface;
	}
	
	protected void setTextStyle(TextView tv, QMWidgetStyle style){
		// A null style leaves the view untouched. The underline flag is only ever added here and
		// never cleared.
		if(style!=null){
			TextUtility.setTextColor(tv, style.textColor);
			TextUtility.setTextGravity(tv, style.textAlignment);
			TextUtility.setTextTypeFace(tv, style.textTypeface);
			TextUtility.setTextSize(tv, style.textSize);
			TextUtility.setLineSpacing(tv, 0F, style.lineSpacingMultiplier);
			if(style.textUnderline){
				tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			}
		}
	}
	
	protected void setTextData(TextView tv, String data) {
		// Text containing something that looks like an HTML tag is rendered as HTML
		if (!TextUtils.isEmpty(data) && data.matches("(?s:.*<[^>]*>.*)")) {
			TextUtility.setHtmlTextInTextViewClickable(tv, data);
		}
		else {
			TextUtility.setText(tv, data);
		}
	}

}
