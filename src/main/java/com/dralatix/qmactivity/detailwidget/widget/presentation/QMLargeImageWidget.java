/*
 * Shows an image above two text lines, with a clickable action area behind them. The constructors
 * record only a background color for that area. Callers must supply a mapper through setDataMapper
 * before bindView, which reads text, content descriptions, the image source and, when the mapper
 * is the subtype with listeners, a click handler. setupView fills the base class view fields from
 * the tagged ViewHolder. styleView applies fixed text sizes and colors plus the background color,
 * and bindView loads the image through the picture loader.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetWithListenersDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * Used to present a large image with an ImageView and two TextViews.
 *
 */
public class QMLargeImageWidget extends QMPresentationWidget {
	protected View actionView;
	/**
	 * Passed unchanged to actionView.setBackgroundColor; the shorter constructor supplies -1.
	 */
	protected int mBackgroundColor;


	public QMLargeImageWidget(Context ctx, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mQPic, String contentDescriptor) {
		this(ctx, qmContext, styleSheet, mQPic, -1, contentDescriptor);
	}
	public QMLargeImageWidget(Context ctx, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mQPic, int backgroundColor, String contentDescriptor) {
		super(ctx, qmContext, styleSheet, mQPic, contentDescriptor);
		mBackgroundColor = backgroundColor;
	}

	@Override
	public ViewHolder createWidgetViewHolder() {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.putViewFromParent(getView(), R.id.imageView);
		viewHolder.putViewFromParent(getView(), R.id.textView1);
		viewHolder.putViewFromParent(getView(), R.id.textView2);
		viewHolder.putViewFromParent(getView(), R.id.actionView);
		return viewHolder;
	}

	@Override
	public void setupView(View view) {
		super.setupView(view);
		View thisView = getView();
		ViewHolder viewHolder = (ViewHolder) thisView.getTag();
		if(viewHolder!=null){
			// These are the fields inherited from QMPresentationWidget. Each id registered in
			// createWidgetViewHolder must exist in the inflated layout.
			imageView1 = (ImageView) viewHolder.get(R.id.imageView);

			textView1 = (TextView) viewHolder.get(R.id.textView1);
			textView2 = (TextView) viewHolder.get(R.id.textView2);
			actionView = viewHolder.get(R.id.actionView);
		}else{
			QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
		}
	}

	@Override
	public void styleView() {
		super.styleView();
		// Sizes and colors come from app resources, not the stylesheet, and only textView1 is
		// centered.
		TextUtility.setTextStyle(textView1, mContext.getResources().getInteger(R.integer.large_text_size), mContext.getResources().getColor(R.color.text_opaque), Typeface.NORMAL);
		TextUtility.setTextStyle(textView2, mContext.getResources().getInteger(R.integer.subtitle_text_size), mContext.getResources().getColor(R.color.text_opaque), Typeface.NORMAL);
		TextUtility.setTextGravity(textView1, Gravity.CENTER_HORIZONTAL);
		actionView.setBackgroundColor(mBackgroundColor);
	}

	@Override
	public void bindView(View v) {
		setTextData(textView1, dataMapper.getTextView1Data());
		// setTextData in the base class chooses plain or HTML rendering separately for each value.
		setTextData(textView2, dataMapper.getTextView2Data());

        setContentDescriptors();

		// Image sources are tried in order: URI string, then resource string, then a non-zero
		// drawable id. The first one present is loaded with the mapper's placeholder, and the
		// image view is hidden when none is present.
		if(dataMapper.getImageView1ResourceStringUri()!=null){
			TextUtility.setViewVisibility(imageView1, View.VISIBLE);
			mQPicContext.with(mContext)
			.load(dataMapper.getImageView1ResourceStringUri())
			.placeholder(dataMapper.getImageView1PlaceholderDrawable())
			.into(imageView1);
		} else if (dataMapper.getImageView1ResourceString() != null) {
			TextUtility.setViewVisibility(imageView1, View.VISIBLE);
			mQPicContext.with(mContext)
                    .load(dataMapper.getImageView1ResourceString())
                    .placeholder(dataMapper.getImageView1PlaceholderDrawable())
                    .into(imageView1);

        } else if(dataMapper.getImageView1ResourceStringDrawable() != 0){
			TextUtility.setViewVisibility(imageView1, View.VISIBLE);
			mQPicContext.with(mContext)
			.load(dataMapper.getImageView1ResourceStringDrawable())
			.placeholder(dataMapper.getImageView1PlaceholderDrawable())
			.into(imageView1);
		}else{
			TextUtility.setViewVisibility(imageView1, View.GONE);
		}
		// With a plain mapper no listener is set here, so the action view keeps any listener it
		// already had.
		if(dataMapper instanceof QMPresentationWidgetWithListenersDataMapper){
			View.OnClickListener clickListener = ((QMPresentationWidgetWithListenersDataMapper)dataMapper).getImageView1ClickListener();
			actionView.setOnClickListener(clickListener);
		}

	}

    private void setContentDescriptors() {

        // Each description is applied only when non-empty, so a null or empty value leaves the
        // view's existing description in place.
        if (!TextUtils.isEmpty(dataMapper.getTextView1ContentDescription())) {
            textView1.setContentDescription(dataMapper.getTextView1ContentDescription());
        }
        if (!TextUtils.isEmpty(dataMapper.getTextView2ContentDescription())) {
            textView2.setContentDescription(dataMapper.getTextView2ContentDescription());
        }
        if (!TextUtils.isEmpty(dataMapper.getImageView1ContentDescription())) {
            imageView1.setContentDescription(dataMapper.getImageView1ContentDescription());
        }
    }

    @Override
	protected int getLayout() {
		return R.layout.qm_large_image;
	}

}
