/*
 * Shows a four-box PIN entry. The user types into one main EditText that holds the whole PIN, and
 * a TextWatcher copies each character into the matching one of four single-character boxes. The
 * box that will receive the next character is highlighted. Touching any box moves focus to the
 * main field and asks for the soft keyboard. When the main field reaches four characters, the PIN
 * goes to the submit callback and the entry is emptied half a second later. setupView must run
 * before styleView and bindView, because both use the views it reads from the ViewHolder that
 * createWidgetViewHolder fills.
 */
package com.dralatix.qmactivity.detailwidget.widget.input;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextVisibilityMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class QMPinWidget extends QMWidget {
	
	/**
	 * Supplies text, content descriptions and style overrides under the keys Text1 to Text4; the
	 * Text2 style stands for the PIN boxes.
	 */
	protected QMMultiTextDataMapper mDataMapper;
	
	/**
	 * Gives a visibility per key; in bindView a hidden Text2 hides every PIN input and both labels
	 * below it.
	 */
	protected QMMultiTextVisibilityMapper mVisibilityMapper;
	
	protected int mTypeface;
	/**
	 * Kept so bindView can remove the watcher it added before; without that, each rebind would
	 * stack another watcher and a full PIN would be submitted once per watcher.
	 */
	private TextWatcher mTextWatcher;

    private final QMCallback<String> mSubmitCallback;
	
	/**
	 * mPinText holds the whole PIN and takes the keyboard input; the four numbered boxes only show
	 * one character each.
	 */
	protected EditText mPinText, mPin1Text, mPin2Text, mPin3Text, mPin4Text;
	
	protected TextView mInstructionsTopText, mMiddleText, mCodeText;
	/**
	 * Boxes in PIN order, so index i shows the character at position i of mPinText.
	 */
	protected ArrayList<EditText> mPinTextArray;
	protected boolean mWidgetInListView;

    /** This boolean changes whether or not to apply highlighted box drawables **/
    private final static boolean SHOW_HIGHLIGHTED = true;
    /**
     * Normal and highlighted box backgrounds, built in styleView only when no Text2 style is
     * given; they differ only in stroke width.
     */
    protected GradientDrawable backgroundDrawable, backgroundDrawableSelected;

	public QMPinWidget(Context ctx, QMContext qmContext, QMStyleSheet styleSheet,
					   int typeface, QMMultiTextDataMapper dataMapper, QMMultiTextVisibilityMapper visibilityMapper,
					   QMCallback<String> submitCallback, boolean widgetInListView, String contentDescriptor) {
        super(ctx, qmContext, styleSheet, contentDescriptor);

		mTypeface = typeface;
		mDataMapper = dataMapper;
    	mVisibilityMapper = visibilityMapper;
		mSubmitCallback = submitCallback;
		mWidgetInListView = widgetInListView;
	}
	
	/**
	 * Looks up the child views by id from the ViewHolder stored as the view's tag; when that tag
	 * is missing, only an error is logged and the view fields stay unset.
	 */
	@Override
	public void setupView(View v) {
		super.setupView(v);

		final View thisView = getView();

		final ViewHolder viewHolder = (ViewHolder)thisView.getTag();
		mPinTextArray = new ArrayList<>();
		if(viewHolder != null){
			mInstructionsTopText = (TextView)viewHolder.get(R.id.instructionsTopText);

			mPinText = (EditText)viewHolder.get(R.id.mainPinText);
			mPin4Text = (EditText)viewHolder.get(R.id.pin4Text);
			mPin3Text = (EditText)viewHolder.get(R.id.pin3Text);
			mPin2Text = (EditText)viewHolder.get(R.id.pin2Text);
			mPin1Text = (EditText)viewHolder.get(R.id.pin1Text);
			mPinTextArray.add(mPin1Text);
			mPinTextArray.add(mPin2Text);
			mPinTextArray.add(mPin3Text);
			mPinTextArray.add(mPin4Text);

			mMiddleText = (TextView)viewHolder.get(R.id.middleText);
			mCodeText = (TextView)viewHolder.get(R.id.codeText);
			// The main field shows no cursor and asks the keyboard not to open a full-screen
			// extract editor, so the boxes stay on screen while typing.
			mPinText.setCursorVisible(false);
			mPinText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		}
		else{
			QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is " +
					"implemented and correctly fills the viewHolder in this widget");
		}
	}

	/**
	 * Applies default sizes, the style sheet's title color and the typeface only to texts whose
	 * key has no style in the data mapper; the Text2 branch also builds the box backgrounds and
	 * resets every box to the normal one.
	 */
	@Override
	public void styleView() {
		if(mDataMapper.getStyle("Text1") == null) {
			TextUtility.setTextStyle(mInstructionsTopText, mContext.getResources().getInteger(R.integer.normal_text_size), mStyleSheet.getTitleColor(), mTypeface);
		}
		if(mDataMapper.getStyle("Text2") == null) {

			TextUtility.setTextStyle(mPin4Text, mContext.getResources().getInteger(R.integer.pinscannerwidget_edittext_text_size), mStyleSheet.getTitleColor(), mTypeface);
			TextUtility.setTextStyle(mPin3Text, mContext.getResources().getInteger(R.integer.pinscannerwidget_edittext_text_size), mStyleSheet.getTitleColor(), mTypeface);
			TextUtility.setTextStyle(mPin2Text, mContext.getResources().getInteger(R.integer.pinscannerwidget_edittext_text_size), mStyleSheet.getTitleColor(), mTypeface);
			TextUtility.setTextStyle(mPin1Text, mContext.getResources().getInteger(R.integer.pinscannerwidget_edittext_text_size), mStyleSheet.getTitleColor(), mTypeface);

			Resources res = mContext.getResources();
			backgroundDrawable = (GradientDrawable)res.getDrawable(R.drawable.bg_transparent_rounded_pin);
			backgroundDrawable.setStroke(res.getInteger(R.integer.pinscannerwidget_stroke_width), mStyleSheet.getTitleColor());
			// A transparent theme uses a fixed fill color; otherwise the fill is the title color
			// with the opacity read from resources.
			if(mStyleSheet.isThemeTransparent()){
				backgroundDrawable.setColor(res.getColor(R.color.bg_showmore_button_transparent_normal));
			} else{
				backgroundDrawable.setColor(BitmapDrawableUtility.setAlphaForColor(res.getInteger(R.integer.pinscannerwidget_text_background_opacity), mStyleSheet.getTitleColor()));
			}

			backgroundDrawableSelected = (GradientDrawable)res.getDrawable(R.drawable.bg_transparent_rounded_pin);
			backgroundDrawableSelected.setStroke(res.getInteger(R.integer.pinscannerwidget_selected_stroke_width), mStyleSheet.getTitleColor());
			if(mStyleSheet.isThemeTransparent()){
				backgroundDrawableSelected.setColor(res.getColor(R.color.bg_showmore_button_transparent_normal));
			} else{
				backgroundDrawableSelected.setColor(BitmapDrawableUtility.setAlphaForColor(res.getInteger(R.integer.pinscannerwidget_text_background_opacity), mStyleSheet.getTitleColor()));
			}

			clearPinViews();
		}
		if(mDataMapper.getStyle("Text3") == null) {
			TextUtility.setTextStyle(mCodeText, mContext.getResources().getInteger(R.integer.normal_text_size), mStyleSheet.getTitleColor(), mTypeface);
		}
		if(mDataMapper.getStyle("Text4") == null) {
			TextUtility.setTextStyle(mMiddleText, mContext.getResources().getInteger(R.integer.normal_text_size), mStyleSheet.getTitleColor(), mTypeface);
		}
	}	

	/**
	 * bindView makes a fresh listener for each box; the listener sends touches on that box to the
	 * main field.
	 */
	private View.OnTouchListener getOnTouchListener() {
		return new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN only reports a click on the main field to the widget action
				// listener; returning true for every action except ACTION_UP keeps those events
				// from the box's own touch handling.
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					if (mWidgetActionListener != null) {
						mWidgetActionListener.onClick(mPinText);
					}
				} else if(event.getAction() == MotionEvent.ACTION_UP) {
					// Focus moves to the main field and the next box is highlighted before the
					// keyboard is requested.
					mPinText.requestFocus();
					stylePinViews();
					// re-focus and restyle once the keyboard request has been answered
					toggleKeyboard(mPinText, true, new ResultReceiver(null) {
						@Override
						protected void onReceiveResult(int resultCode, Bundle resultData) {
							// The delayed work is posted to the main field's handler because a
							// ResultReceiver built with a null handler can deliver its result off
							// the UI thread.
							mPinText.postDelayed(new Runnable() {
								@Override
								public void run() {
									mPinText.requestFocus();
									stylePinViews();
								}
							}, 500);
						}
					});

					// Returning false on ACTION_UP lets the box's default handling see the
					// release.
					return false;
				}
				return true;
			}
		};
	}

	/**
	 * Highlights the box for the next character. With two characters entered, length 2 is below 4,
	 * so every box is reset and index 2, the third box, gets the selected background. With all
	 * four entered, nothing changes.
	 */
	private void stylePinViews(){
		if(SHOW_HIGHLIGHTED) {
			if(mPinText.length() < mPinTextArray.size()){
				clearPinViews();
				EditText thisPINText = mPinTextArray.get(mPinText.length());
				if (thisPINText != null){
					thisPINText.setBackgroundDrawable(backgroundDrawableSelected);
				}
			}
		}
	}

	/**
	 * Gives all four boxes the normal background; used before one box is highlighted and after a
	 * delayed clear.
	 */
	private void clearPinViews() {
		mPin1Text.setBackgroundDrawable(backgroundDrawable);
		mPin2Text.setBackgroundDrawable(backgroundDrawable);
		mPin3Text.setBackgroundDrawable(backgroundDrawable);
		mPin4Text.setBackgroundDrawable(backgroundDrawable);

	}

	/**
	 * Bind listeners, touch events, and widget setup
	 * 
	 * @param v
	 *            The View for the widget
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void bindView(View v) {
		if (mTextWatcher != null) {
			mPinText.removeTextChangedListener(mTextWatcher);
		}

		mTextWatcher = getTextChangedListener();
		mPinText.addTextChangedListener(mTextWatcher);
		mPinText.setContentDescription(mContext.getString(R.string.UNLOCK_WIDGET_PIN_MAIN));
		mPin1Text.setOnTouchListener(getOnTouchListener());
		mPin1Text.setContentDescription(mContext.getString(R.string.UNLOCK_WIDGET_PIN_1));
		mPin2Text.setOnTouchListener(getOnTouchListener());
		mPin2Text.setContentDescription(mContext.getString(R.string.UNLOCK_WIDGET_PIN_2));
		mPin3Text.setOnTouchListener(getOnTouchListener());
		mPin3Text.setContentDescription(mContext.getString(R.string.UNLOCK_WIDGET_PIN_3));
		mPin4Text.setOnTouchListener(getOnTouchListener());
		mPin4Text.setContentDescription(mContext.getString(R.string.UNLOCK_WIDGET_PIN_4));

		if(mDataMapper != null) {
			String instruction = mDataMapper.getData("Text1");
			String instructionDescriptor = mDataMapper.getContentDescriptor("Text1");
			mInstructionsTopText.setText(instruction);
			mInstructionsTopText.setContentDescription(instructionDescriptor);
			mInstructionsTopText.setVisibility(mVisibilityMapper.getVisibility("Text1") ? View.VISIBLE : View.GONE);

			String pinCodeLabel = mDataMapper.getData("Text3");
			String pinCodeDescriptor = mDataMapper.getContentDescriptor("Text3");
			mCodeText.setText(pinCodeLabel);
			mCodeText.setContentDescription(pinCodeDescriptor);
			mCodeText.setVisibility(mVisibilityMapper.getVisibility("Text3") ? View.VISIBLE : View.GONE);

			String middleText = mDataMapper.getData("Text4");
			String middleTextDescriptor = mDataMapper.getContentDescriptor("Text4");
			mMiddleText.setText(middleText);
			mMiddleText.setContentDescription(middleTextDescriptor);
			mMiddleText.setVisibility(mVisibilityMapper.getVisibility("Text4") ? View.VISIBLE : View.GONE);

			// A hidden Text2 overrides the Text3 and Text4 visibility set above and also hides the
			// main field.
			if(!mVisibilityMapper.getVisibility("Text2")){
				mCodeText.setVisibility(View.GONE);
				mMiddleText.setVisibility(View.GONE);
				mPin1Text.setVisibility(View.GONE);
				mPin2Text.setVisibility(View.GONE);
				mPin3Text.setVisibility(View.GONE);
				mPin4Text.setVisibility(View.GONE);
				mPinText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Mirrors edits of the main field into the boxes by edit position: start is the index of the
	 * changed character, before is how many characters were removed, and s is the full text after
	 * the change.
	 */
	private TextWatcher getTextChangedListener() {
		return new TextWatcher() {
			
			public void afterTextChanged(Editable s) {
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// Typing a third digit after "12" gives start 2, before 0 and s "123", so box
				// index 2 shows '3'; deleting it gives start 2, before 1 and s "12", so that box
				// is blanked.
				if (start <= mPinTextArray.size()) {

					// The highlight follows the text only while the main field has focus, so a
					// clear after submission, when focus has been dropped, highlights no box.
					if (mPinText.isFocused()){
						stylePinViews();
					}
					if (s.length() > 0) {
						EditText thisPINText = mPinTextArray.get(start);
						if (thisPINText != null){
							if(before > 0){
								thisPINText.setText("");
							}
							else{
								thisPINText.setText(s.charAt(start) + "");
							}
							// Submits only on the change that makes the length exactly four, and
							// only when a callback was given; the main field is emptied 500 ms
							// later, which blanks the boxes through the else branch below.
							if(mPinText.length() == mPinTextArray.size() && mPinText.length() >= 1 && mSubmitCallback != null) {
								mSubmitCallback.done(getFullPinData(), null);
								clearPinDataDelayed(500l);
								mPinText.clearFocus();
							}
						}
					} else {
						// An empty main field, as after clearPinData or clearPinDataDelayed,
						// blanks all four boxes at once.
						mPin1Text.setText("");
						mPin2Text.setText("");
						mPin3Text.setText("");
						mPin4Text.setText("");
					}
				}			
			}
		};
	}

	/**
	 * Shows or hides the soft keyboard for view and does nothing when the view or its context is
	 * null; only the show path passes resultReceiver on.
	 */
	private void toggleKeyboard(final View view, final boolean show, final ResultReceiver resultReceiver) {
		if (view != null && view.getContext() != null) {
			final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (show){
				// On API 23 and later, a widget inside a list view asks with SHOW_FORCED; every
				// other case uses SHOW_IMPLICIT.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mWidgetInListView) {
				imm.showSoftInput(view, InputMethodManager.SHOW_FORCED, resultReceiver);
				}
				else {
					imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT, resultReceiver);
				}
			} else{
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}

	/**
	 * Registers each child view that setupView later reads back by the same id.
	 */
	@Override
	public ViewHolder createWidgetViewHolder() {
		final ViewHolder viewHolder = new ViewHolder();
		viewHolder.putViewFromParent(getView(), R.id.instructionsTopText);
		viewHolder.putViewFromParent(getView(), R.id.mainPinText);
		viewHolder.putViewFromParent(getView(), R.id.pin4Text);
		viewHolder.putViewFromParent(getView(), R.id.pin3Text);
		viewHolder.putViewFromParent(getView(), R.id.pin2Text);
		viewHolder.putViewFromParent(getView(), R.id.pin1Text);
		viewHolder.putViewFromParent(getView(), R.id.middleText);
		viewHolder.putViewFromParent(getView(), R.id.codeText);
		return viewHolder;
	}
	
	@Override
	protected int getLayout() {
		return R.layout.qm_pin_scanner_widget;
	}
	
	/**
	 * Concatenating with an empty string turns the Editable into a String of the current PIN.
	 */
	public String getFullPinData() {
		return mPinText.getText() + "";
	}
	
	public void setFullPinData(String data, int pinLength) {
	}
	
	/**
	 * Emptying the main field also blanks the boxes through the watcher before refresh runs.
	 */
	public void clearPinData() {
		mPinText.setText("");
		refresh();
	}
	
	/**
	 * Waits timeout milliseconds on the main field's handler, so the last box stays visible
	 * briefly after submission; clearPinViews then removes any highlight.
	 */
	public void clearPinDataDelayed(long timeout) {
		mPinText.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mPinText.setText("");
				clearPinViews();
			}
		}, timeout);
	}
}
