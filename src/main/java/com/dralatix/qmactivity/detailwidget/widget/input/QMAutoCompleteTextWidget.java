/*
 * Presents an editable text field with suggestions from an adapter that is both a ListAdapter and
 * Filterable. Content and options come from the QMAutoCompleteTextWidgetDataMapper given at
 * construction. styleView takes colors, size and typeface from the mapper's style or else from the
 * style sheet. bindView copies text, hint, focus request, enabled state and content description
 * into the field and attaches the adapter. setupView has to run first to fill mEditText and
 * mLayoutBackground; the public helpers after it read or watch what the user types.
 */
package com.dralatix.qmactivity.detailwidget.widget.input;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ListAdapter;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMPresentationWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * This widget allows the user to select text from a list of choices offered by an AutoCompleteTextView.
 *
 */
public class QMAutoCompleteTextWidget<T extends ListAdapter & Filterable> extends QMPresentationWidget {

    protected QMAutoCompleteTextWidgetDataMapper mDataMapper;
    protected AutoCompleteTextView mEditText;
    protected ViewGroup mLayoutBackground;
    /**
     * T combines ListAdapter and Filterable because AutoCompleteTextView.setAdapter accepts only
     * adapters that are both.
     */
    protected T mAutoCompleterAdapter;

    public QMAutoCompleteTextWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext iPicQMContext, T autoCompleteAdapter, QMAutoCompleteTextWidgetDataMapper dataMapper, String contentDescription) {
        super(context, qmContext, styleSheet, iPicQMContext, contentDescription);
        super.mContext = context;
        mAutoCompleterAdapter = autoCompleteAdapter;
        mDataMapper = dataMapper;
    }

    public QMAutoCompleteTextWidgetDataMapper getDataMapper() {
        return mDataMapper;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();
        // Both ids are looked up in qm_auto_complete_text_widget; a subclass with another layout
        // overrides this to collect its own views.
        viewHolder.putViewFromParent(getView(), R.id.multiTextLayout);
        viewHolder.putViewFromParent(getView(), R.id.editText);
        return viewHolder;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        View thisView = getView();
        ViewHolder viewHolder = (ViewHolder) thisView.getTag();
        if (viewHolder != null) {
            mLayoutBackground = (ViewGroup) viewHolder.get(R.id.multiTextLayout);
            mEditText = (AutoCompleteTextView) viewHolder.get(R.id.editText);
        } else {
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
    }

    @Override
    public void styleView() {
        super.styleView();
        TextUtility.setTextBackgroundColor(mLayoutBackground, mStyleSheet.getBackgroundColor());

        // With no textView1 style in the mapper, the field falls back to the style sheet's title
        // color, the normal_text_size integer resource and a normal typeface; otherwise only the
        // mapper's style is applied.
        if (getDataMapper().getTextView1Style() == null) {
            TextUtility.setTextColor(mEditText, mStyleSheet.getTitleColor());
            TextUtility.setTextSize(mEditText, mContext.getResources().getInteger(R.integer.normal_text_size));
            TextUtility.setTextTypeFace(mEditText, Typeface.NORMAL);
        } else {
            setTextStyle(mEditText, getDataMapper().getTextView1Style());
        }

    }

    @Override
    public void bindView(View v) {
        String text = getDataMapper().getTextView1Data();
        mEditText.setHint(getDataMapper().getEditTextHint());
        mEditText.setText(text);
        // This moves the cursor to the end of the text, so for "abc" the selection goes to index
        // 3; it is skipped for null or empty text.
        if (!TextUtils.isEmpty(text)) {
            mEditText.setSelection(mEditText.getText().toString().length());
        }
        mEditText.setAdapter(mAutoCompleterAdapter);
        // Focus is only requested when the flag is true; a false flag does not clear existing
        // focus.
        if (getDataMapper().isEditTextShouldRequestFocus()) {
            mEditText.requestFocus();
        }
        mEditText.setEnabled(getDataMapper().isEditTextIsEnabled());
        mEditText.setContentDescription(getDataMapper().getEditTextContentDescription());
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_auto_complete_text_widget;
    }

    /*
    Public Methods
    --------------------------------------------------------------------
     */
    public String getInputText() {
        // Returns null before setupView has found the field; otherwise it returns the current
        // text, which may be empty.
        return mEditText != null ? mEditText.getText().toString() : null;
    }

    public AutoCompleteTextView getEditText() {
        return mEditText;
    }

    public void setTextChangeListener(TextWatcher watcher) {
        // Watchers are added, not replaced, so each call registers one more; mEditText must
        // already be set by setupView.
        mEditText.addTextChangedListener(watcher);
    }

    public boolean isEmpty() {
        // Whitespace counts as content here, so a field holding "  " is not empty.
        return mEditText.getEditableText().toString().isEmpty();
    }

}
