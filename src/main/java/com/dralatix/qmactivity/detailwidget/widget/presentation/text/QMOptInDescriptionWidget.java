/*
 * Shows one description text, given at construction, in its own layout. createWidgetViewHolder
 * registers the description TextView, and setupView finds it through the holder stored in the
 * widget view's tag, logging an error when no holder is there. styleView then colors the text and
 * bindView fills it; both are skipped when the text is null, and bindView also does nothing when
 * the view was not found.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMOptInDescriptionWidget extends QMSingleTextWidget {

    TextView mTextView;
    /**
     * Text given at construction; it is not changed afterwards in this class.
     */
    String mText;

    public QMOptInDescriptionWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String text, String contentDescriptor) {
        super(context, qmContext, styleSheet, contentDescriptor);
        mText = text;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();
        // Registers the single view that setupView later reads back by the same id.
        viewHolder.putViewFromParent(getView(), R.id.optIn_description_text);
        return viewHolder;
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_optin_description;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        View thisView = getView();
        // Reads the tag of getView(), the widget's own view, not of the view passed in.
        ViewHolder viewHolder = (ViewHolder) thisView.getTag();
        if (viewHolder != null) {
            mTextView = (TextView) viewHolder.get(R.id.optIn_description_text);
        } else {
            // Only logs; mTextView stays null, so bindView later writes no text.
            QL.with(qmContext, this).e(
                    "ViewHolder should not be null at this point. " +
                            "Please verify createWidgetViewHolder() is implemented and " +
                            "correctly fills the viewHolder in this widget");
        }
    }

    @Override
    public void styleView() {
        if(mText!=null){
            TextUtility.setTextColor(mTextView, mStyleSheet.getTitleColor());
        }
    }

    @Override
    public void bindView(View v) {
        // Both checks must pass: a missing view or null text leaves the view as it was.
        if(mTextView!=null && mText!=null){
            TextUtility.setText(mTextView, mText);
        }
    }
}
