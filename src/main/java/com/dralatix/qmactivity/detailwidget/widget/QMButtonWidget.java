package com.dralatix.qmactivity.detailwidget.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

/**
 * 
 * A QMButtonWidget must contain a non-null QMButtonWidgetDataMapper. The
 * button text is read from it when the view is bound.
 * 
 */
public class QMButtonWidget<ImageType> extends QMWidget {

    protected Button mButton;
    protected ImageType mButtonButtonImageRsc;
    protected int mButtonBackgroundColour = -1;

    protected QMButtonWidgetDataMapper mDataMapper;

    public QMButtonWidget(Context ctx, QMContext qmContext, QMStyleSheet styleSheet, ImageType imageRsc, String contentDescriptor) {
        super(ctx, qmContext, styleSheet, contentDescriptor);
        mButtonButtonImageRsc = imageRsc;
    }

    public QMButtonWidget(Context ctx, QMContext qmContext, QMStyleSheet styleSheet, String contentDescriptor) {
        this(ctx, qmContext, styleSheet, null, contentDescriptor);
    }


    public QMButtonWidget(Context ctx, QMContext qmContext, QMStyleSheet styleSheet, int colour, String contentDescriptor) {
        this(ctx, qmContext, styleSheet, null, contentDescriptor);
        this.mButtonBackgroundColour = colour;
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_button_widget;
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
            mButton = (Button) viewHolder.get(R.id.qmButton);
        } else {
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
                
        }
    }

    @Override
    public void styleView() {
        if(mButtonBackgroundColour != -1) {
            TextUtility.setTextColor(mButton, Color.WHITE);
            BitmapDrawableUtility.styleDrawable(mButton.getBackground(), mButtonBackgroundColour);
        } else {
        	TextUtility.setTextColor(mButton, mStyleSheet.getTitleColor());
	        if(mStyleSheet.isThemeTransparent()) {
	            mButton.setBackgroundResource(R.drawable.bg_transparent_rounded_selector);
	        } else {
	            mButton.setBackgroundResource(R.drawable.bg_opaque_rounded_selector);
	        }
        }
        
    }

    @SuppressWarnings("deprecation")
    @Override
    public void bindView(View v) {
        if (mButtonButtonImageRsc != null) {
            if(mButtonButtonImageRsc instanceof Integer) {
                mButton.setBackgroundResource((Integer) mButtonButtonImageRsc);
            } else if(mButtonButtonImageRsc instanceof Drawable){
                Drawable image = (Drawable) mButtonButtonImageRsc;
                mButton.setBackgroundDrawable(image);
            } else {
                QL.with(qmContext, this).e("The image resource set for QMButtonWidget is not supported.");
            }
         }
        TextUtility.setText(mButton, mDataMapper.getText());
        mButton.setContentDescription(getContentDescriptor());
        mButton.setVisibility(mVisibility);
    }

    public void setDataMapper(QMButtonWidgetDataMapper dataMapper) {
        mDataMapper = dataMapper;
    }
}
