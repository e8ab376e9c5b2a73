/*
 * Shows a circular profile photo with an optional full name below it as a detail widget. The
 * constructor builds a data mapper that carries the content description. setupView takes the four
 * views that createWidgetViewHolder registered and stores them in fields. styleView and bindView
 * then read those fields together with the mapper. bindView chooses one image source from the
 * mapper, builds a name string in which the last name is bold, and finishes by setting content
 * descriptions. mShowName, fixed at construction, decides whether the name is styled and filled in
 * or its container hidden.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetWithListenersDataMapperInterface;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMProfileImageWidget extends QMPresentationWidget {

	protected RelativeLayout mAttendeeHeadingView;
	protected boolean mShowName;
	protected ImageView mProfileImageView;
	protected QMPresentationWidgetWithListenersDataMapperInterface dataMapper;
	/**
	 * Share of the screen width that the profile image may use; bindView turns it into the
	 * ImageView's max width.
	 */
	protected static final float IMAGE_SIZE_TO_SCREEN_RATIO = .7f;
	protected ViewGroup mNameViewGroup;
	/**
	 * Kept separately so the image's description does not depend on whichever mapper is installed
	 * later.
	 */
	private String mImageContentDescriptor;


	public QMProfileImageWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mQPic, boolean showName, String contentDescriptor) {
		super(context, qmContext, styleSheet, mQPic, contentDescriptor);
		// The content description goes onto this mapper, so bindContentDescriptor later reads it
		// back from textView1's slot.
		QMPresentationWidgetDataMapper mapper = new QMPresentationWidgetDataMapper<>(styleSheet);
		mapper.setTextView1ContentDescription(contentDescriptor);
		setDataMapper(mapper);
		this.mShowName = showName;
		this.mImageContentDescriptor = contentDescriptor;
	}

	@Override
	public ViewHolder createWidgetViewHolder() {
		ViewHolder viewHolder = new ViewHolder();
		// These ids must exist in the layout returned by getLayout, because setupView fetches and
		// casts each of them by the same id.
		viewHolder.putViewFromParent(getView(), R.id.attendeeHeadingView);
		viewHolder.putViewFromParent(getView(), R.id.attendeePhotoIV);
		viewHolder.putViewFromParent(getView(), R.id.textViewsLayout);
		viewHolder.putViewFromParent(getView(), R.id.multiTextRow1);
		return viewHolder;
	}

	@Override
	public void setupView(View view) {
		super.setupView(view);
		View thisView = getView();
		ViewHolder viewHolder = (ViewHolder) thisView.getTag();
		// If the tag holds no ViewHolder, only an error is logged and every view field keeps its
		// previous value, which is null on first setup.
		if (viewHolder != null) {
			mAttendeeHeadingView = (RelativeLayout) viewHolder.get(R.id.attendeeHeadingView);
			mProfileImageView = (ImageView) viewHolder.get(R.id.attendeePhotoIV);
			mNameViewGroup = (ViewGroup) viewHolder.get(R.id.textViewsLayout);
			textView1 = (TextView) viewHolder.get(R.id.multiTextRow1);

		} else {
			QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
		}

	}

	@Override
	public void styleView() {
		mAttendeeHeadingView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		// Built-in heading styling applies only when the name is shown and the mapper gives no
		// style of its own.
		if (mShowName
				&& dataMapper.getTextView1Style() == null) {
			TextUtility.setTextGravity(textView1, Gravity.CENTER);
			TextUtility.setTextSize(textView1, mContext.getResources().getInteger(R.integer.heading_text_size));
			TextUtility.setTextColor(textView1, Color.WHITE);

			// QMStyleSheet is NOT transparent
			if (!mStyleSheet.isThemeTransparent()) {
				// An opaque theme keeps the layout's own background drawable and tints it with the
				// header bar colour.
				Drawable nameDrawable = mNameViewGroup.getBackground();
				BitmapDrawableUtility.styleDrawable(nameDrawable, mStyleSheet.getHeaderBarColor());

				// QMStyleSheet is transparent
			} else {
				mNameViewGroup.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_rounded_edges_transparent_background));
			}
		} else {
			// Reached when the name is hidden or a mapper style exists; with a null style
			// setTextStyle changes nothing.
			setTextStyle(textView1, dataMapper.getTextView1Style());
		}
	}

	@Override
	protected void setTextStyle(TextView tv, QMWidgetStyle style) {
		// A null style leaves the view exactly as the layout set it.
		if (style != null) {
			TextUtility.setTextColor(tv, style.textColor);
			TextUtility.setTextGravity(tv, style.textAlignment);
			TextUtility.setTextTypeFace(tv, style.textTypeface);
			TextUtility.setTextSize(tv, style.textSize);
		}
	}

	@Override
	public void bindView(View v) {
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		// The ratio gives the pixel limit, for example 1080 px × 0.7 = 756 px.
		mProfileImageView.setMaxWidth((int) (metrics.widthPixels * IMAGE_SIZE_TO_SCREEN_RATIO));

		// Bind profile image
		if (dataMapper.getImageView1ResourceStringUri() != null) {
			TextUtility.setViewVisibility(mProfileImageView, View.VISIBLE);
			mQPicContext.with(mContext)
					.load(dataMapper.getImageView1ResourceStringUri())
					.placeholder(dataMapper.getImageView1Placeholder())
					.transform(new CropCircleTransformation())
					.into(mProfileImageView);
		} else if (dataMapper.getImageView1ResourceString() != null) {
			TextUtility.setViewVisibility(mProfileImageView, View.VISIBLE);
			mQPicContext.with(mContext)
					.load(dataMapper.getImageView1ResourceString())
					.placeholder(dataMapper.getImageView1Placeholder())
					.transform(new CropCircleTransformation())
					.into(mProfileImageView);
		} else if (dataMapper.getImageView1ResourceStringDrawable() != 0) {
			TextUtility.setViewVisibility(mProfileImageView, View.VISIBLE);
			mQPicContext.with(mContext)
					.load(dataMapper.getImageView1ResourceStringDrawable())
					.placeholder(dataMapper.getImageView1Placeholder())
					.transform(new CropCircleTransformation())
					.into(mProfileImageView);
		} else {
			// With no source at all the image takes no space in the layout.
			TextUtility.setViewVisibility(mProfileImageView, View.GONE);

		}

		// Bind name text view
		if (mShowName) {
			String firstName = dataMapper.getTextView1Data();
			String lastName = dataMapper.getTextView2Data();
			// The mapper's first two text fields are treated as first and last name, and firstName
			// must be non-null because its length is read.
			String displayName = firstName + " " + lastName;
			SpannableString spannableString = new SpannableString(displayName);
			// The bold span starts at the end of the first name, so the space and the last name
			// are bold. For "Ana" + "Lee" the span covers 3..7, which is " Lee".
			spannableString.setSpan(new StyleSpan(Typeface.BOLD), firstName.length(), displayName.length(), 0);
			TextUtility.setText(textView1, spannableString);
		} else {
			// The whole name container is hidden, not just the text view.
			TextUtility.setTextVisibility(mNameViewGroup, View.GONE);
		}

		bindContentDescriptor();
	}

	@Override
	public void bindContentDescriptor() {
		// Unless setDataMapper replaced the mapper, this is the same descriptor passed to the
		// constructor.
		textView1.setContentDescription(dataMapper.getTextView1ContentDescription());
		mProfileImageView.setContentDescription(mImageContentDescriptor);
	}

	@Override
	protected int getLayout() {
		return R.layout.qm_profile_image_widget;
	}

	/**
	 * A replacement mapper does not get the constructor's content description copied onto it.
	 */
	public void setDataMapper(QMPresentationWidgetWithListenersDataMapperInterface dataMapper) {
		this.dataMapper = dataMapper;
	}

	public QMPresentationWidgetWithListenersDataMapperInterface getDataMapper() {
		return this.dataMapper;
	}
}
