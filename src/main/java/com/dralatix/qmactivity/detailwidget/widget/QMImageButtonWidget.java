package com.dralatix.qmactivity.detailwidget.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;

public class QMImageButtonWidget extends QMWidget {

	protected QMButtonWidgetDataMapper mDataMapper;

	private ImageButton mButton;

	private int mButtonButtonImageRsc;

	public QMImageButtonWidget(Context ctx, QMContext qmContext, QMStyleSheet styleSheet, int imageRsc, String contentDescriptor) {
		super(ctx, qmContext, styleSheet, contentDescriptor);
		mButtonButtonImageRsc = imageRsc;
	}

	@Override
	protected int getLayout() {
		return R.layout.qm_image_button_widget;
	}

	/**
	 * This method should be implemented always use getView() to get the view to
	 * an ensure that findViewById call will not be null. After that putViewFromParent()
	 * method in the ViewHolder class should be used to add any views using R.id.
	 * Do not include tag here. The tag should be set in {@link #setupView(View)}.
	 */
	@Override
	public ViewHolder createWidgetViewHolder() {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.putViewFromParent(getView(), R.id.qmButton);
		return viewHolder;
	}

	/**
	 * The QMWidgets will have determined the layout to inflate and will have already
	 * inflated the view before calling this method. To get the view use "getView()".
	 * Set the viewHolder tag here and pull out any views from the viewHolder at the
	 * end of this method if needed.
	 */
	@Override
	public void setupView(View view) {
		super.setupView(view);
		View thisView = getView();
		ViewHolder viewHolder = (ViewHolder) thisView.getTag();

		if (viewHolder != null) {
			mButton = (ImageButton) viewHolder.get(R.id.qmButton);
		} else {
			QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
		}
	}

	@Override
	public void styleView() {
		mButton.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public void bindView(View v) {
		if (mButtonButtonImageRsc != -1) {
			mButton.setImageResource(mButtonButtonImageRsc);
		} else {
			QL.with(qmContext, this).e("The image resource set for QMButtonWidget is not supported.");
		}
		mButton.setContentDescription(getContentDescriptor());

	}

	public void setDataMapper(QMButtonWidgetDataMapper dataMapper) {
		mDataMapper = dataMapper;
	}

	public void setButtonSelected(boolean isChecked) {
		if (mButton != null) {
			mButton.setSelected(isChecked);
		}
	}

	public boolean isButtonSelected() {
		return mButton.isSelected();
	}
}
