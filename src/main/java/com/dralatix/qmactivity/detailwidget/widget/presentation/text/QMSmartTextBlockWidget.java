/*
 * Shows a card of up to five stacked text rows, a right-hand badge text and three optional images:
 * a left image, a right overflow image and a top-right indicator. createWidgetViewHolder gathers
 * the child views into a ViewHolder, and setupView reads them back from the view's tag into
 * fields, most of them inherited. styleView then applies each row's style from the data mapper, or
 * stylesheet defaults when the mapper has none. bindView pushes the mapper's text, content
 * descriptions and image sources into those views. It ends by calling showRightView, which
 * subclasses override to decide whether the right action view shows.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMPresentationWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;
import com.squareup.picasso.Transformation;

public class QMSmartTextBlockWidget extends QMPresentationWidget {

	/**
	 * Outer containers found in setupView; styleView paints both with the stylesheet background
	 * and null-checks them, because they stay null when setupView finds no holder.
	 */
	protected ViewGroup widgetBackground;
	protected ViewGroup widgetLayout;
	protected ViewGroup textViewsLayout;
	/**
	 * Its visibility is set only by showRightView, at the end of every bindView.
	 */
	protected View mRightActionView;

	protected boolean mShouldTintLeftImage;

	public QMSmartTextBlockWidget(Context context, QMContext qmContext,
			QMStyleSheet mQPStyles, QPicQMContext qPic, String contentDescriptor) {
		super(context, qmContext, mQPStyles, qPic, contentDescriptor);
	}

	protected QMSmartTextBlockWidget() {}

	@Override
	protected int getLayout() {
		// createWidgetViewHolder looks up its ids in this layout, so a subclass that returns
		// another layout must keep the same ids.
		return R.layout.qm_multitext_label;
	}

	@Override
	public ViewHolder createWidgetViewHolder() {
		// Thirteen views are stored under their ids; setupView fetches them by the same ids, so
		// the two lists must be changed together.
		ViewHolder holder = new ViewHolder();
		holder.putViewFromParent(getView(), R.id.widgetBackground);
		holder.putViewFromParent(getView(), R.id.multiTextLayout);
		holder.putViewFromParent(getView(), R.id.textViewsLayout);
		holder.putViewFromParent(getView(), R.id.multiTextRow1);
		holder.putViewFromParent(getView(), R.id.multiTextRow2);
		holder.putViewFromParent(getView(), R.id.multiTextRow3);
		holder.putViewFromParent(getView(), R.id.multiTextRow4);
		holder.putViewFromParent(getView(), R.id.multiTextRow5);
		holder.putViewFromParent(getView(), R.id.rightBadge);
		holder.putViewFromParent(getView(), R.id.leftImage);
		holder.putViewFromParent(getView(), R.id.rightOverflowMenu);
		holder.putViewFromParent(getView(), R.id.topRightImage);
		holder.putViewFromParent(getView(), R.id.rowRightAction);
		return holder;
	}

	@Override
	public void setupView(View view) {
		// Superclass setup runs first; the holder is then taken from getView()'s tag, not from the
		// view argument.
		super.setupView(view);
		View v = getView();
		ViewHolder holder = (ViewHolder) v.getTag();
		// With no holder, every view field is left unassigned and only an error is logged, so
		// later styling and binding work on null views.
		if (holder != null) {
			this.widgetBackground = (ViewGroup) holder.get(R.id.widgetBackground);
			this.widgetLayout = (ViewGroup) holder.get(R.id.multiTextLayout);
			this.textViewsLayout = (ViewGroup) holder.get(R.id.textViewsLayout);
			this.textView1 = (TextView) holder.get(R.id.multiTextRow1);
			this.textView2 = (TextView) holder.get(R.id.multiTextRow2);
			this.textView3 = (TextView) holder.get(R.id.multiTextRow3);
			this.textView4 = (TextView) holder.get(R.id.multiTextRow4);
			this.textView5 = (TextView) holder.get(R.id.multiTextRow5);
			this.rightTextView = (TextView) holder.get(R.id.rightBadge);
			this.imageView1 = (ImageView) holder.get(R.id.leftImage);
			this.rightMenuView = (ImageView) holder.get(R.id.rightOverflowMenu);
			this.rightTopCornerIndicator = (ImageView) holder.get(R.id.topRightImage);
			this.mRightActionView = holder.get(R.id.rowRightAction);
		} else {
			QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
		}
	}

	@Override
	public void styleView() {

		// An explicit mapper style wins; otherwise, only when a stylesheet exists, the row gets
		// left gravity, size 14 and the title colour. With neither, the row keeps the layout's own
		// styling.
		if (dataMapper.getTextView1Style() != null) {
			setTextStyle(textView1, dataMapper.getTextView1Style());
		} else if (mStyleSheet != null) {
			TextUtility.setTextGravity(textView1, Gravity.LEFT);
			TextUtility.setTextColor(textView1, mStyleSheet.getTitleColor());
			TextUtility.setTextSize(textView1, 14);
		}

		// Rows 2 to 5 and the badge follow the same pattern, but their fallback uses the subtitle
		// colour instead of the title colour.
		if (dataMapper.getTextView2Style() != null) {
			setTextStyle(textView2, dataMapper.getTextView2Style());
		} else if (mStyleSheet != null) {
			TextUtility.setTextGravity(textView2, Gravity.LEFT);
			TextUtility.setTextColor(textView2, mStyleSheet.getSubtitleColor());
			TextUtility.setTextSize(textView2, 14);
		}

		if (dataMapper.getTextView3Style() != null) {
			setTextStyle(textView3, dataMapper.getTextView3Style());
		} else if (mStyleSheet != null) {
			TextUtility.setTextGravity(textView3, Gravity.LEFT);
			TextUtility.setTextColor(textView3, mStyleSheet.getSubtitleColor());
			TextUtility.setTextSize(textView3, 14);
		}

		if (dataMapper.getTextView4Style() != null) {
			setTextStyle(textView4, dataMapper.getTextView4Style());
		} else if (mStyleSheet != null) {
			TextUtility.setTextGravity(textView4, Gravity.LEFT);
			TextUtility.setTextColor(textView4, mStyleSheet.getSubtitleColor());
			TextUtility.setTextSize(textView4, 14);
		}

		if (dataMapper.getTextView5Style() != null) {
			setTextStyle(textView5, dataMapper.getTextView5Style());
		} else if (mStyleSheet != null) {
			TextUtility.setTextGravity(textView5, Gravity.LEFT);
			TextUtility.setTextColor(textView5, mStyleSheet.getSubtitleColor());
			TextUtility.setTextSize(textView5, 14);
		}

		if (dataMapper.getBadgeTextStyle() != null) {
			setTextStyle(rightTextView, dataMapper.getBadgeTextStyle());
		} else if (mStyleSheet != null) {
			TextUtility.setTextGravity(rightTextView, Gravity.LEFT);
			TextUtility.setTextColor(rightTextView, mStyleSheet.getSubtitleColor());
			TextUtility.setTextSize(rightTextView, 14);
		}

		// Both containers get the same stylesheet background colour, so the card reads as one
		// surface.
		if (widgetLayout != null && mStyleSheet != null) {
			widgetLayout.setBackgroundColor(mStyleSheet.getBackgroundColor());
		}

		if (widgetBackground != null && mStyleSheet != null) {
			widgetBackground.setBackgroundColor(mStyleSheet.getBackgroundColor());
		}

	}

	@Override
	public void bindView(View v) {
		setTextData(textView1, dataMapper.getTextView1Data());
		setTextData(textView2, dataMapper.getTextView2Data());
		setTextData(textView3, dataMapper.getTextView3Data());
		setTextData(textView4, dataMapper.getTextView4Data());
		setTextData(textView5, dataMapper.getTextView5Data());
		setTextData(rightTextView,dataMapper.getBadgeTextData());

		// Content descriptions are applied after the text, once the text views have been filled
		// from the mapper.
		setContentDescriptors();
		
		// One transformation variable serves all three image slots and is reloaded from the mapper
		// before each slot.
		Transformation transform;
		transform = dataMapper.getImageView1Transformation();
		// Sources are tried in a fixed order: URI string, then resource string, then a non-zero
		// drawable id; the first present one is loaded. For example, a null URI with both a string
		// and a drawable id set loads the string and ignores the id.
		if (dataMapper.getImageView1ResourceStringUri() != null) {
			TextUtility.setViewVisibility(imageView1, View.VISIBLE);
			if (transform != null) {
				// Only the left image, and only when a transformation is set, can use a Drawable
				// placeholder from a QMPresentationWidgetDataMapper. Without a transformation the
				// int placeholder from getImageView1Placeholder is always used.
				if ((dataMapper instanceof QMPresentationWidgetDataMapper) && ( ((QMPresentationWidgetDataMapper)dataMapper).getImageView1PlaceholderDrawable() != null)) {
					mQPicContext.with(mContext).load(dataMapper.getImageView1ResourceStringUri())
					.placeholder(((QMPresentationWidgetDataMapper)dataMapper).getImageView1PlaceholderDrawable())
					.transform(transform).into(imageView1);
				} else {
					mQPicContext.with(mContext).load(dataMapper.getImageView1ResourceStringUri())
					.placeholder(dataMapper.getImageView1Placeholder())
					.transform(transform).into(imageView1);
				}
			} else {
				mQPicContext.with(mContext).load(dataMapper.getImageView1ResourceStringUri())
				.placeholder(dataMapper.getImageView1Placeholder())
				.into(imageView1);
			}
		} else if (dataMapper.getImageView1ResourceString() != null) {
			TextUtility.setViewVisibility(imageView1, View.VISIBLE);
			if (transform != null) {
				if ((dataMapper instanceof QMPresentationWidgetDataMapper) && ( ((QMPresentationWidgetDataMapper)dataMapper).getImageView1PlaceholderDrawable() != null)) {
					mQPicContext.with(mContext).load(dataMapper.getImageView1ResourceString())
					.placeholder(((QMPresentationWidgetDataMapper)dataMapper).getImageView1PlaceholderDrawable())
					.transform(transform).into(imageView1);
				} else {
					mQPicContext.with(mContext).load(dataMapper.getImageView1ResourceString())
					.placeholder(dataMapper.getImageView1Placeholder())
					.transform(transform).into(imageView1);
				}

			} else {
				mQPicContext.with(mContext).load(dataMapper.getImageView1ResourceString())
				.placeholder(dataMapper.getImageView1Placeholder())
				.into(imageView1);
			}
		} else if (dataMapper.getImageView1ResourceStringDrawable() != 0) {
			TextUtility.setViewVisibility(imageView1, View.VISIBLE);
			if (transform != null) {
				mQPicContext.with(mContext).load(dataMapper.getImageView1ResourceStringDrawable())
				.placeholder(dataMapper.getImageView1Placeholder())
				.transform(transform)
				.into(imageView1);
			} else {
				mQPicContext.with(mContext).load(dataMapper.getImageView1ResourceStringDrawable())
				.placeholder(dataMapper.getImageView1Placeholder())
				.into(imageView1);
			}
		} else {
			// GONE rather than INVISIBLE, so the layout reclaims the image's space when there is
			// no source.
			TextUtility.setViewVisibility(imageView1, View.GONE);
		}

		// The right overflow image uses the same three-way source order, but only ever with the
		// int placeholder.
		transform = dataMapper.getImageView2Transformation();
		if (dataMapper.getImageView2ResourceStringUri() != null) {
			TextUtility.setViewVisibility(rightMenuView, View.VISIBLE);
			if (transform != null) {
				mQPicContext.with(mContext).load(dataMapper.getImageView2ResourceStringUri())
				.placeholder(dataMapper.getImageView2Placeholder())
				.transform(transform)
				.into(rightMenuView);
			} else {
				mQPicContext.with(mContext).load(dataMapper.getImageView2ResourceStringUri())
				.placeholder(dataMapper.getImageView2Placeholder())
				.into(rightMenuView);
			}
		} else if (dataMapper.getImageView2ResourceString() != null) {
			TextUtility.setViewVisibility(rightMenuView, View.VISIBLE);
			if (transform != null)  {
				mQPicContext.with(mContext).load(dataMapper.getImageView2ResourceString())
				.placeholder(dataMapper.getImageView2Placeholder())
				.transform(transform).into(rightMenuView);
			} else {
				mQPicContext.with(mContext).load(dataMapper.getImageView2ResourceString())
				.placeholder(dataMapper.getImageView2Placeholder())
				.into(rightMenuView);
			}
		} else if (dataMapper.getImageView2ResourceStringDrawable() != 0 ) {
			TextUtility.setViewVisibility(rightMenuView, View.VISIBLE);
			if (transform != null)  {
				mQPicContext.with(mContext).load(dataMapper.getImageView2ResourceStringDrawable())
				.placeholder(dataMapper.getImageView2Placeholder())
				.transform(transform)
				.into(rightMenuView);
			} else {
				mQPicContext.with(mContext).load(dataMapper.getImageView2ResourceStringDrawable())
				.placeholder(dataMapper.getImageView2Placeholder())
				.into(rightMenuView);
			}
		} else {
			TextUtility.setViewVisibility(rightMenuView, View.GONE);
		}

		// The top-right indicator repeats the same source order and placeholder handling as the
		// overflow image.
		transform = dataMapper.getImageView3Transformation();
		if (dataMapper.getImageView3ResourceStringUri() != null) {
			TextUtility.setViewVisibility(rightTopCornerIndicator, View.VISIBLE);
			if (transform != null) {
				mQPicContext.with(mContext).load(dataMapper.getImageView3ResourceStringUri())
				.placeholder(dataMapper.getImageView3Placeholder())
				.transform(transform)
				.into(rightTopCornerIndicator);

			} else {
				mQPicContext.with(mContext).load(dataMapper.getImageView3ResourceStringUri())
				.placeholder(dataMapper.getImageView3Placeholder())
				.into(rightTopCornerIndicator);
			}
		} else if (dataMapper.getImageView3ResourceString() != null) {
			TextUtility.setViewVisibility(rightTopCornerIndicator, View.VISIBLE);
			if (transform != null) {
				mQPicContext.with(mContext).load(dataMapper.getImageView3ResourceString())
				.placeholder(dataMapper.getImageView3Placeholder())
				.transform(transform)
				.into(rightTopCornerIndicator);
			} else {
				mQPicContext.with(mContext).load(dataMapper.getImageView3ResourceString())
				.placeholder(dataMapper.getImageView3Placeholder())
				.into(rightTopCornerIndicator);
			}
		} else if (dataMapper.getImageView3ResourceStringDrawable() != 0) {
			TextUtility.setViewVisibility(rightTopCornerIndicator, View.VISIBLE);
			if (transform != null) {
				mQPicContext.with(mContext).load(dataMapper.getImageView3ResourceStringDrawable())
				.placeholder(dataMapper.getImageView3Placeholder())
				.transform(transform)
				.into(rightTopCornerIndicator);
			} else {
				mQPicContext.with(mContext).load(dataMapper.getImageView3ResourceStringDrawable())
				.placeholder(dataMapper.getImageView3Placeholder())
				.into(rightTopCornerIndicator);
			}
		} else {
			TextUtility.setViewVisibility(rightTopCornerIndicator, View.GONE);
		}

		// Called last so a subclass override decides the final visibility of the right action view
		// on every bind.
		showRightView();
	}

	/**
	 * Applies each description only when it is non-empty; a null or empty value leaves whatever
	 * description the view already has, so stale values are not cleared.
	 */
	protected void setContentDescriptors() {
		if(!TextUtils.isEmpty(dataMapper.getTextView1ContentDescription())) {
			textView1.setContentDescription(dataMapper.getTextView1ContentDescription());
		}
		if(!TextUtils.isEmpty(dataMapper.getTextView2ContentDescription())) {
			textView2.setContentDescription(dataMapper.getTextView2ContentDescription());
		}
		if(!TextUtils.isEmpty(dataMapper.getTextView3ContentDescription())) {
			textView3.setContentDescription(dataMapper.getTextView3ContentDescription());
		}
		if(!TextUtils.isEmpty(dataMapper.getTextView4ContentDescription())) {
			textView4.setContentDescription(dataMapper.getTextView4ContentDescription());
		}
		if(!TextUtils.isEmpty(dataMapper.getTextView5ContentDescription())) {
			textView5.setContentDescription(dataMapper.getTextView5ContentDescription());
		} 
		if(!TextUtils.isEmpty(dataMapper.getBadgeContentDescription())) {
			rightTextView.setContentDescription(dataMapper.getBadgeContentDescription());
		}
		if(!TextUtils.isEmpty(dataMapper.getImageView1ContentDescription())) {
			imageView1.setContentDescription(dataMapper.getImageView1ContentDescription());
		}
		if(!TextUtils.isEmpty(dataMapper.getImageView2ContentDescription())) {
			rightMenuView.setContentDescription(dataMapper.getImageView2ContentDescription());
		}
		if(!TextUtils.isEmpty(dataMapper.getImageView3ContentDescription())) {
			rightTopCornerIndicator.setContentDescription(dataMapper.getImageView3ContentDescription());
		}
	}

	// Hidden by default; subclasses override to show the right action view.
	public void showRightView() {
		// The base class hides the action view on each bind, even if an earlier bind had shown it.
		TextUtility.setViewVisibility(mRightActionView, View.GONE);
	}

	public void setShouldTintLeftImage(boolean shouldTintImage) {
		mShouldTintLeftImage = shouldTintImage;
	}
}
