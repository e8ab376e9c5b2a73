/*
 * Shows a long text block cut to a character limit, with a tappable expander that switches between
 * the cut text and the full text. setupView takes the text and expander views from the tagged
 * ViewHolder and wires the expander's click listener. Every bind recomputes the length limit,
 * relabels the expander from the localer, reapplies style and text, and decides whether the
 * expander is shown; this includes the bind the listener triggers after flipping mShowMore. The
 * text goes through the HTML path only when the constructor flag says so; otherwise setTextData in
 * the base class decides by looking for tags.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * Used to present an expandable TextView. Usually a large block of static text.
 *
 */
public class QMExpandableTextBlockWidget extends QMPresentationWidget{

	private TextView mShowMoreTextView;
	/**
	 * Whether the full text is shown. The expander toggles it, and setIsDefaultExpanded can preset
	 * it before the first bind.
	 */
	private boolean mShowMore = false;
	/**
	 * Character limit for the collapsed view, and also the length above which the expander
	 * appears.
	 */
	private int mMaxCharCount = 200;
	private boolean mIsHTML = false;
	private Localer mLocaler;
	private String mShowMoreContentDescription;

	public QMExpandableTextBlockWidget(Context ctx, QMContext qmContext, QMStyleSheet styleSheet, String data, boolean isHTML, QPicQMContext mQPic, Localer localer, String contentDescriptor, String showMoreContentDescription) {
		super(ctx, qmContext, styleSheet, mQPic, contentDescriptor);
		QMPresentationWidgetDataMapper mapper = new QMPresentationWidgetDataMapper(styleSheet);
		mapper.setTextView1Data(data);
		mapper.setTextView1Style(new QMWidgetStyle()
			.setTextSize(mContext.getResources().getInteger(R.integer.normal_text_size))
			.setTextAlignment(Gravity.LEFT)
			.setTextColor(styleSheet.getBodyTextColor()));
		mapper.setTextView1ContentDescription(contentDescriptor);
		this.setDataMapper(mapper);
		mIsHTML = isHTML;
		mLocaler = localer;
		mShowMoreContentDescription = showMoreContentDescription;
	}

	/**
	 * Same as the main constructor, with isHTML false.
	 */
	public QMExpandableTextBlockWidget(Context ctx, QMContext qmContext, QMStyleSheet styleSheet, String data, QPicQMContext mQPic, Localer localer, String contentDescriptor, String showMoreContentDescription) {
		this(ctx, qmContext, styleSheet, data, false, mQPic, localer, contentDescriptor, showMoreContentDescription);
	}

	@Override
	protected int getLayout() {
		return R.layout.qm_expandable_text_block;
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
			textView1 = (TextView) viewHolder.get(R.id.textBlock);
			mShowMoreTextView = (TextView) viewHolder.get(R.id.textBlockExpander);
			mShowMoreTextView.setOnClickListener(getShowMoreOnClickListener());
		}else{
			QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
		}
	}
	
	@Override
	public void styleView() {
		getView().setBackgroundColor(mStyleSheet.getBackgroundColor());
		mShowMoreTextView.setBackgroundResource(getActionBackgroundDrawableResource());
		TextUtility.setTextColor(mShowMoreTextView, mStyleSheet.getTitleColor());
		TextUtility.setTextSize(mShowMoreTextView, mStyleSheet.getDefaultTextSize());
	}

	@Override
	public void bindView(View v) {
		int amountToShow = getMaxNumberOfCharactersToShow(); //show max number of characters
		if(mShowMore){
			// When expanded, the filter length becomes the whole text, e.g. 500 for a
			// 500-character entry.
			amountToShow = dataMapper.getTextView1Data().length(); //show entire entry
			TextUtility.setText(mShowMoreTextView, mLocaler.getString(L.BUTTON_SHOW_LESS));
		}else{
			TextUtility.setText(mShowMoreTextView, mLocaler.getString(L.BUTTON_SHOW_MORE));
		}
		//this sets the number of characters shown in the description text view
		InputFilter[] fArray = new InputFilter[1];
		// TextView applies its filters when text is set, so the setText calls below are what
		// actually cut the text. The filter therefore has to be installed before the text. With
		// the default limit of 200, a 500-character entry shows its first 200 characters while
		// collapsed.
		fArray[0] = new InputFilter.LengthFilter(amountToShow);
		textView1.setFilters(fArray);
		//style filtered text view
		setTextStyle(textView1, dataMapper.getTextView1Style());
		String field = dataMapper.getTextView1Data();
		if(!mIsHTML){
			setTextData(textView1, field);
		}else{
			// The filter applies to whatever text this call sets on the view, while the expander
			// check below measures the raw string, tags included.
			TextUtility.setHtmlTextInTextView(textView1, field);
		}
		//hide text view if there is nothing to show
		if(mShowMore && amountToShow == 0){
			TextUtility.setTextVisibility(textView1, View.VISIBLE);
		}else if(!mShowMore && amountToShow == 0){
			TextUtility.setTextVisibility(textView1, View.GONE);
		}
		//hide show more if the text has no more length to show
		if(field.length()>getMaxNumberOfCharactersToShow()){
			TextUtility.setViewVisibility(mShowMoreTextView, View.VISIBLE);
		}else{
			TextUtility.setViewVisibility(mShowMoreTextView, View.GONE);
		}

		bindContentDescriptor();
	}

	@Override
	public void bindContentDescriptor() {
		textView1.setContentDescription(getContentDescriptor());
		mShowMoreTextView.setContentDescription(mShowMoreContentDescription);
	}

	private View.OnClickListener getShowMoreOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the state and rebinds with a null view, which bindView does not read.
				QMExpandableTextBlockWidget.this.mShowMore = !QMExpandableTextBlockWidget.this.mShowMore;
				bindView(null);
			}
		};
	}

	/**
	 * Takes effect at the next bind.
	 */
	public void setMaxNumberOfCharacters(int max) {
		mMaxCharCount = max;
	}

	private int getMaxNumberOfCharactersToShow() {
		return this.mMaxCharCount;
	}

	public void setIsDefaultExpanded(boolean expanded) {
		this.mShowMore = expanded;
	}


}
