/*
 * Shows a block of markup in a WebView. The constructor stores the text and content description in
 * a presentation data mapper, and setupView takes the WebView from the ViewHolder kept as the root
 * view's tag. styleView paints its background, and bindView loads the text with the stylesheet's
 * body text color and sets a minimum font size. styleView, bindView and bindContentDescriptor all
 * dereference mWebView, which only setupView assigns, so they depend on it having run first.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.QMWebViewClient;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMDisclaimerWebviewWidget extends QMWidget {

	protected WebView mWebView;
	/**
	 * The mapper is held here because this class extends QMWidget directly, not the presentation
	 * base that carries one.
	 */
	protected QMPresentationWidgetDataMapper dataMapper;
	
	public QMDisclaimerWebviewWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String data, String contentDescriptor) {
		super(context, qmContext, styleSheet, contentDescriptor);
		QMPresentationWidgetDataMapper mapper = new QMPresentationWidgetDataMapper(styleSheet);
		mapper.setTextView1Data(data);
		mapper.setTextView1ContentDescription(contentDescriptor);
		this.dataMapper = mapper;
		
	}
	@Override
	protected int getLayout() {
		return R.layout.disclaimer_webview_widget;
	}
	@Override
	public ViewHolder createWidgetViewHolder() {
		ViewHolder viewHolder = new ViewHolder();
		// This single entry is the one setupView later casts to WebView.
		viewHolder.putViewFromParent(getView(), R.id.textBlock);
		return viewHolder;
	}
	@Override
	public void setupView(View view) {
		super.setupView(view);
		View thisView = getView();
		ViewHolder viewHolder = (ViewHolder) thisView.getTag();
		if(viewHolder!=null){
			mWebView = (WebView) viewHolder.get(R.id.textBlock);
		}else{
			QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
		}
	}
	@Override
	public void styleView() {
		mWebView.setBackgroundColor(mStyleSheet.getBackgroundColor());
	}
	@Override
	public void bindView(View v) {
		String field = dataMapper.getTextView1Data();
		// A new client is installed on every bind and replaces the previous one.
		mWebView.setWebViewClient(new QMWebViewClient());
		TextUtility.setTextInWebView(mWebView, field, mStyleSheet.toHexString(mStyleSheet.getBodyTextColor()));
		WebSettings ws = mWebView.getSettings();
		// The integer resource is applied as the WebView's minimum font size, so rendered text is
		// not drawn smaller than that value.
		ws.setMinimumFontSize(mContext.getResources().getInteger(R.integer.normal_text_size));
		bindContentDescriptor();
	}
	@Override
	public void bindContentDescriptor() {
		mWebView.setContentDescription(getContentDescriptor());
	}
	}
