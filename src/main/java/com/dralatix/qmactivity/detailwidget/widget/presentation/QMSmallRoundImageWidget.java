/*
 * Shows a single circular image whose source type is fixed by the type argument. The constructor
 * stores the image loader, the source and a placeholder. setupView fetches three ImageViews from
 * the ViewHolder that createWidgetViewHolder filled, and bindView loads the source into the row
 * image, cropped to a circle.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.picasso.CropCircleTransformation;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMSmallRoundImageWidget<T> extends QMWidget {

	private ImageView rowMessageButton;
	private ImageView rowRemoveButton;
	private ImageView rowImageView;
	private QPicQMContext mQPicContext;
	/**
	 * Expected to be a String, Uri or Integer drawable id, as matched in bindView.
	 */
	private T imageResouce;
	/**
	 * Shown while loading whichever source type is used.
	 */
	private int imagePlaceholderResId;

	
	public QMSmallRoundImageWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qpic, T image, int imagePlaceholder, String contentDescriptor) {
		super(context, qmContext, styleSheet, contentDescriptor);

		this.mQPicContext = qpic;
		this.imageResouce = image;
		this.imagePlaceholderResId = imagePlaceholder;
	}

	@Override
	public ViewHolder createWidgetViewHolder() {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.putViewFromParent(getView(), R.id.rowRemove);
		viewHolder.putViewFromParent(getView(), R.id.rowImage);
		viewHolder.putViewFromParent(getView(), R.id.rowMessageButton);
		return viewHolder;
	}

	@Override
	public void setupView(View view) {
		super.setupView(view);
		View thisView = getView();
		ViewHolder viewHolder = (ViewHolder) thisView.getTag();
		// Without a ViewHolder only an error is logged, and the image fields stay unset.
		if (viewHolder != null) {
			rowRemoveButton = (ImageView) viewHolder.get(R.id.rowRemove);
			rowImageView = (ImageView) viewHolder.get(R.id.rowImage);
			rowMessageButton = (ImageView) viewHolder.get(R.id.rowMessageButton);
		} else {
			QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
		}
	}

	@Override
	public void styleView() {

	}

	@Override
	public void bindView(View v) {
		// The image source may be a URL string, a Uri or a drawable resource id
		if (imageResouce instanceof String) {
			  mQPicContext.with(mContext)
					.load((String)imageResouce)
					.placeholder(imagePlaceholderResId)
					.transform(new CropCircleTransformation())
					.into(rowImageView);
		}

		else if (imageResouce instanceof Uri) {
			mQPicContext.with(mContext)
					.load((Uri)imageResouce)
					.placeholder(imagePlaceholderResId)
					.transform(new CropCircleTransformation())
					.into(rowImageView);
		}

		else if (imageResouce instanceof Integer) {
			// The Integer is unboxed so the drawable-id overload of load is chosen.
			mQPicContext.with(mContext)
						.load(((Integer)imageResouce).intValue())
						.placeholder(imagePlaceholderResId)
						.transform(new CropCircleTransformation())
						.into(rowImageView);
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.qm_small_round_image_widget;
	}

}
