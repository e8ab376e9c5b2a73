/*
 * Wraps an EditText inside a background layout as a detail widget whose text, hint, editability,
 * input type and listeners come from a QMEditTextDataMapper. The widget runs in this order:
 * createWidgetViewHolder collects the child views, setupView copies them from the holder stored in
 * the view's tag, styleView applies colours and text style, and bindView pushes the mapper's
 * values into the EditText. styleView reads the mapper without a null check, so setDataMapper must
 * come before it, while bindView skips all mapper binding when the mapper is null. Each edit is
 * written back into the mapper, so getDataMapper().getText() follows what the user types.
 */
package com.dralatix.qmactivity.detailwidget.widget.input;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMEditTextWidget extends QMWidget{

	/**
	 * Null until setupView reads it from the view holder; getText, setText, setTextChangeListener
	 * and requestFocus all need setupView to have run first.
	 */
	protected EditText mEditText;
	protected ViewGroup mLayoutBackground;
	protected QMEditTextDataMapper mDataMapper;
	/**
	 * Fallback typeface, used by styleView only when the mapper supplies no text style.
	 */
	protected int mTypeface;
	/**
	 * When set before bindView, the field becomes non-focusable and acts as a click target instead
	 * of a text input.
	 */
	protected View.OnClickListener mListener;
	protected boolean mIsEnabled;
	/**
	 * Zero means no length limit; any other value installs a LengthFilter on the next bindView.
	 */
	protected int mMaxCharCount;
	/**
	 * Zero selects the default edit text layout in getLayout.
	 */
	protected int mLayout;

	public QMEditTextWidget(Context ctx, QMContext qmContext, QMStyleSheet styleSheet, int typeface, String contentDescriptor) {
		// Passes layout 0, so getLayout falls back to R.layout.qm_edittext_widget.
		this(ctx, qmContext, styleSheet, typeface, 0, contentDescriptor);
	}

	public QMEditTextWidget(Context ctx, QMContext qmContext, QMStyleSheet styleSheet, int typeface, int layout, String contentDescriptor) {
		super(ctx, qmContext, styleSheet, contentDescriptor);
		mContext = ctx;
		mTypeface = typeface;
		mLayout = layout;
	}

	/**
	 * Provide implementation for low level object initialization
	 */
	@Override
	public ViewHolder createWidgetViewHolder() {
		ViewHolder viewHolder = new ViewHolder();
		// Child views are registered by id; setupView fetches them by the same ids, so subclasses
		// call this first and then add their own ids.
		viewHolder.putViewFromParent(getView(), R.id.layoutBackground);
		viewHolder.putViewFromParent(getView(), R.id.editText);
		return viewHolder;
	}

	@Override
	public void setupView(View item) {
		super.setupView(item);

		View view = getView();
		// The holder is expected in the view's tag; if it is missing, only an error is logged and
		// both view fields keep their earlier values.
		ViewHolder holder = (ViewHolder) view.getTag();

		if(holder != null) {
			mLayoutBackground = (ViewGroup)holder.get(R.id.layoutBackground);
			mEditText = (EditText)holder.get(R.id.editText);
		} else {
			QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() " +
					"is implemented and correctly fills the viewHolder in this widget");
		}
	}

	@Override
	public void styleView() {
		super.styleView();
		TextUtility.setTextBackgroundColor(mLayoutBackground, mStyleSheet.getBackgroundColor());

		QMWidgetStyle textStyle = mDataMapper.getTextStyle();

		// With no mapper style, the text size comes from the normal_text_size resource, the text
		// colour from the stylesheet title colour, the hint colour from the header bar colour, and
		// the typeface from the constructor.
		if(textStyle == null){
			TextUtility.setTextStyle(mEditText, mContext.getResources().getInteger(R.integer.normal_text_size), mStyleSheet.getTitleColor(), mStyleSheet.getHeaderBarColor(), mTypeface);
		} else {
			TextUtility.setTextStyle(mEditText, textStyle.textSize, textStyle.textColor, textStyle.textHintColor, textStyle.textTypeface);
		}
	}

	@Override
	public void bindView(View item) {
		// setFilters replaces any filters already on the field; for example, 140 stops input at
		// 140 characters, while 0 leaves the filters untouched.
		if(mMaxCharCount != 0) { 
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(mMaxCharCount);
			mEditText.setFilters(FilterArray);
		}

		if(mDataMapper != null) {
			String displayText = mDataMapper.getText();
			String hintText = mDataMapper.getTextHint();
			boolean isEditable = mDataMapper.getIsEditable();

			// The text is set before this call attaches its watchers, so the mapper's listener
			// does not see the bound text as an edit on the first bind.
			mEditText.setText(displayText);
			mEditText.setHint(hintText);
			mEditText.setEnabled(isEditable);
			if(mDataMapper.isTextShouldRequestFocus()){
				mEditText.requestFocus();	
			}

			if(mDataMapper.isPasswordMasked()){
				mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}

			if(mDataMapper.shouldDefaultCursorAtStart()){
				// Runs after setText so the cursor lands at the start of the newly bound text
				// rather than wherever setText left it.
				mEditText.setSelection(0);
			}

			mEditText.setInputType(mDataMapper.getInputType());

			mEditText.setImeOptions(mDataMapper.getImeOptions());

			if(mDataMapper.getOnEditorActionListener() != null){
				mEditText.setOnEditorActionListener(mDataMapper.getOnEditorActionListener());
			}

			
			if (mDataMapper.getTextChangeListener()!=null) {
				mEditText.addTextChangedListener(mDataMapper.getTextChangeListener());
			}
			// Copies the whole field text into the mapper on each change, keeping the mapper's
			// value current for code that reads it rather than the view.
			mEditText.addTextChangedListener(new TextWatcher() {
				
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					mDataMapper.setText(mEditText.getText().toString());
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) { }
			});
			
			if (mListener != null) {
				// Making the field non-focusable means a tap runs mListener instead of starting
				// keyboard entry.
				mEditText.setFocusable(false);
				mEditText.setOnClickListener(mListener);
			}

			mEditText.setContentDescription(mDataMapper.getTextViewContentDescription());
		}
	}

	/**
	 * Reads the live EditText, not the mapper.
	 */
	public String getText(){ return mEditText.getText().toString(); }

	public void setText(String s){
		mEditText.setText(s);	
	}

	@Override
	protected int getLayout() {
		return mLayout != 0 ? mLayout : R.layout.qm_edittext_widget;
	}

	public void setDataMapper(QMEditTextDataMapper dataMapper) {
		mDataMapper = dataMapper;

	}

	public QMEditTextDataMapper getDataMapper(){
		return mDataMapper;
	}

	public void setMaxNumberOfCharacters(int maxCharCount) {
		mMaxCharCount = maxCharCount;
	}
	
	public void setOnClickListener (View.OnClickListener listener) {
		mListener = listener;
	}
	
	/**
	 * Attaches straight to the EditText, so it needs setupView first; unlike the mapper's
	 * listener, bindView does not add it again.
	 */
	public void setTextChangeListener (TextWatcher textWatcher) {
		mEditText.addTextChangedListener(textWatcher);
	}
	
	public void requestFocus() {
		mEditText.requestFocus();
	}
}
