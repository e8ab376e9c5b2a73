/*
 * Shows markup in a WebView that is held to a fixed height until the user expands it. setupView
 * wires a layout listener and the expander's click listener. When rendering first makes the
 * WebView taller than maxHeightPixels, the listener detaches itself and posts refreshLayout,
 * which, while collapsed, fixes the height at that value and labels the expander. Each tap flips
 * mShowMore and posts refreshLayout again, switching between the fixed height and WRAP_CONTENT.
 * bindView only loads content and accessibility text; refreshLayout is the only place the expander
 * label is set.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.QMWebViewClient;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMExpandableWebViewWidget extends QMPresentationWidget {

	private TextView mShowMoreTextView;
	private WebView mWebView;
	private boolean mShowMore = false;
    /**
     * Height cap in pixels. It is both the trigger checked in the layout listener and the
     * collapsed height.
     */
    private int maxHeightPixels = 250;
	private String mShowMoreContentDescription;


	public QMExpandableWebViewWidget(Context ctx, QMContext qmContext, QMStyleSheet styleSheet, String data, QPicQMContext mQPic, Localer localer, String contentDescriptor, String showMoreContentDescription) {
		super(ctx, qmContext, styleSheet, mQPic, contentDescriptor);
		QMPresentationWidgetDataMapper mapper = new QMPresentationWidgetDataMapper(styleSheet);
		mapper.setTextView1Data(data);
		mapper.setTextView1ContentDescription(contentDescriptor);
		this.setDataMapper(mapper);
		mLocaler = localer;
		mShowMoreContentDescription = showMoreContentDescription;
	}

	@Override
	protected int getLayout() {
		return R.layout.qm_expandable_webview_block;
	}

	@Override
	public ViewHolder createWidgetViewHolder() {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.putViewFromParent(getView(), R.id.textBlock);
		viewHolder.putViewFromParent(getView(), R.id.textBlockExpander);
		return viewHolder;
	}

	@Override
	public void setupView(View view) {
		super.setupView(view);
		View thisView = getView();
		ViewHolder viewHolder = (ViewHolder) thisView.getTag();
		if(viewHolder!=null){
			mWebView = (WebView) viewHolder.get(R.id.textBlock);
			// The client and the layout listener are attached once here, not on each bind.
			mWebView.setWebViewClient(new QMWebViewClient());
			mWebView.addOnLayoutChangeListener(webViewLayoutListener);
			mShowMoreTextView = (TextView) viewHolder.get(R.id.textBlockExpander);
			mShowMoreTextView.setOnClickListener(getShowMoreOnClickListener());
		}else{
			QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
		}
	}
	private View.OnLayoutChangeListener webViewLayoutListener = new View.OnLayoutChangeListener() {
		@Override
		public void onLayoutChange(View v,
								   int left, int top, int right, int bottom,
								   int oldLeft, int oldTop, int oldRight, int oldBottom) {
			/*
			Whenever the layout changes check if the height the webview has grown beyond the maxHeight we set
			 */
			int height = v.getHeight();
			// Example: content laid out at 600 pixels exceeds 250, so the view is clamped to 250.
			// Content that stays at or under 250 never triggers the clamp, and the listener stays
			// attached.
			if(height > maxHeightPixels) {
				// The listener is detached first, so neither the layout change caused by
				// refreshLayout nor any later growth schedules another clamp.
				mWebView.removeOnLayoutChangeListener(webViewLayoutListener);
				// Posting defers the change of layout parameters until after the current layout
				// pass.
				mWebView.post(new Runnable() {
					@Override
					public void run() {
						refreshLayout();
					}
				});
			}
		}
	};
	@Override
	public void styleView() {
		getView().setBackgroundColor(mStyleSheet.getBackgroundColor());
		mShowMoreTextView.setBackgroundResource(getActionBackgroundDrawableResource());
		TextUtility.setTextColor(mShowMoreTextView, mStyleSheet.getTitleColor());
		TextUtility.setTextSize(mShowMoreTextView, mStyleSheet.getDefaultTextSize());
	}

	@Override
	public void bindView(View v) {
		String field = dataMapper.getTextView1Data();
		TextUtility.setTextInWebView(mWebView, field, mStyleSheet.toHexString(mStyleSheet.getBodyTextColor()));
		WebSettings ws = mWebView.getSettings();
		ws.setMinimumFontSize(mContext.getResources().getInteger(R.integer.normal_text_size));
		bindContentDescriptor();
	}

	@Override
	public void bindContentDescriptor() {
		mWebView.setContentDescription(getContentDescriptor());
		mShowMoreTextView.setContentDescription(mShowMoreContentDescription);
	}

	private View.OnClickListener getShowMoreOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QMExpandableWebViewWidget.this.mShowMore = !QMExpandableWebViewWidget.this.mShowMore;
				// Runs after the click has been handled, through the same posted path the layout
				// listener uses.
				mWebView.post(new Runnable() {
					@Override
					public void run() {
						refreshLayout();
					}
				});
			}
		};
	}
	/*
	 this resizes the actual webview based on if the show more button has been clicked
	 if show more button has not been clicked we resize the layout to be the height we had
	 previously set. If show more is clicked we simply set WRAP_CONTENT which should resize
	 to fit the content within the webview
	 */
	private void refreshLayout() {
		// Width always matches the parent, and only the height switches. These LinearLayout params
		// replace whatever the WebView had, so its parent needs to be a LinearLayout.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mShowMore ? LinearLayout.LayoutParams.WRAP_CONTENT : maxHeightPixels);
		TextUtility.setText(mShowMoreTextView, mLocaler.getString(mShowMore ? L.BUTTON_SHOW_LESS : L.BUTTON_SHOW_MORE));
		mWebView.setLayoutParams(params);
	}

	/**
	 * Set in the constructor and read only by refreshLayout to pick the expander label.
	 */
	private Localer mLocaler;

}
