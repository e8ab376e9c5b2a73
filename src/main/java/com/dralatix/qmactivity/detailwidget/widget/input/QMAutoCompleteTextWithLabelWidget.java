/*
 * Adds a text label to the auto-complete field, using a layout that holds both. setupView calls
 * the parent's version to fill mEditText, then stores the label in the inherited textView1, so the
 * holder must carry editText as well as the label row. The label takes the mapper's textView1 data
 * and style, and the field takes the textView2 slots. The parent, by contrast, fills the field
 * from textView1.
 */
package com.dralatix.qmactivity.detailwidget.widget.input;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMAutoCompleteTextWithLabelWidget<T extends ListAdapter & Filterable> extends QMAutoCompleteTextWidget<T> {


    public QMAutoCompleteTextWithLabelWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext iPicQMContext, T autoCompleteAdapter, QMAutoCompleteTextWidgetDataMapper dataMapper, String contentDescription) {
        super(context, qmContext, styleSheet, iPicQMContext, autoCompleteAdapter, dataMapper, contentDescription);
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();
        // editText has to be in this holder, because super.setupView reads mEditText from the same
        // tag.
        viewHolder.putViewFromParent(getView(), R.id.multiTextRow1);
        viewHolder.putViewFromParent(getView(), R.id.editText);
        return viewHolder;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        View thisView = getView();
        ViewHolder viewHolder = (ViewHolder) thisView.getTag();
        if (viewHolder != null) {
            textView1 = (TextView) viewHolder.get(R.id.multiTextRow1);
            //mEditText will be populated by super.setupView
        } else {
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
    }

    @Override
    public void styleView() {
        // The parent call styles mEditText from the textView1 slot, and the second block below
        // restyles it from textView2; anything that block does not set, such as the parent's
        // NORMAL typeface, is kept.
        super.styleView();
        if (mDataMapper.getTextView1Style() == null) {
            // Default label text is right-aligned and vertically centered, using the style sheet's
            // title color and default text size.
            TextUtility.setTextGravity(textView1, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            TextUtility.setTextColor(textView1, mStyleSheet.getTitleColor());
            TextUtility.setTextSize(textView1, mStyleSheet.getDefaultTextSize());
        } else {
            setTextStyle(textView1, mDataMapper.getTextView1Style());
        }

        if (mDataMapper.getTextView2Style() == null) {
            TextUtility.setTextGravity(mEditText, Gravity.LEFT | Gravity.CENTER_VERTICAL);
            TextUtility.setTextColor(mEditText, mStyleSheet.getTitleColor());
            TextUtility.setTextSize(mEditText, mStyleSheet.getDefaultTextSize());
        } else {
            setTextStyle(mEditText, mDataMapper.getTextView2Style());
        }
    }

    @Override
    public void bindView(View v) {
        // The label comes from textView1 data and the field from textView2 data; the remaining
        // steps repeat the parent's bindView, which is not called.
        TextUtility.setText(textView1, getDataMapper().getTextView1Data());
        String text = getDataMapper().getTextView2Data();
        mEditText.setHint(getDataMapper().getEditTextHint());
        mEditText.setText(text);
        if (!TextUtils.isEmpty(text)) {
            mEditText.setSelection(mEditText.getText().toString().length());
        }
        mEditText.setAdapter(mAutoCompleterAdapter);
        if (getDataMapper().isEditTextShouldRequestFocus()) {
            mEditText.requestFocus();
        }
        mEditText.setEnabled(getDataMapper().isEditTextIsEnabled());
        mEditText.setContentDescription(getDataMapper().getEditTextContentDescription());
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_left_label_auto_complete_text_widget;
    }
}
