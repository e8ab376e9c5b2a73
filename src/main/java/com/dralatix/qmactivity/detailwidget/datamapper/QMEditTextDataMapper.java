package com.dralatix.qmactivity.detailwidget.datamapper;

import android.text.InputType;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Data Mapper class for a dynamic {@link android.widget.EditText}, this class sets and gets the data
 * that will determine how the view displays
 *
 */
public class QMEditTextDataMapper extends QMTextDataMapper {

    private String mTextHint;
    private boolean mIsEditable;
    private boolean mShouldDefaultCursorToStart;
    private boolean mTextShouldRequestFocus;
    private boolean mIsPasswordMasked;
    private int mImeOptions;
    private TextView.OnEditorActionListener mEditorActionListener;
    private TextWatcher mTextWatcher;
    private int mInputType;

    /**
     * Constructor for QMEditTextDataMapper, this DataMapper will always be Editable
     *
     * @param id ID of QMEditText View
     * @param text The text for this EditView
     * @param hint The hint this EditView starts with
     */
    public QMEditTextDataMapper(String id, String text, String hint) {
        this(id, text, hint, true);
    }

    /**
     * Constructor for QMEditTextDataMapper, which also lets you specify whether the DataMapper is Editable
     *
     * @param id ID of QMEditText View
     * @param text The text for this EditView
     * @param hint The hint this EditView starts with
     * @param isEditable Whether or not the DataMapper is Editable
     */
    public QMEditTextDataMapper(String id, String text, String hint, boolean isEditable) {
        super(id, text);
        this.mTextHint = hint;
        this.mIsEditable = isEditable;
        this.mInputType = InputType.TYPE_CLASS_TEXT;
    }

    /**
     * Retrieves The hint text this EditView starts with
     * @return The hint this EditView starts with
     */
    public String getTextHint() {
        return mTextHint;
    }

    /**
     * Retrieves Whether or not the DataMapper is Editable
     * @return Whether or not the DataMapper is Editable
     */
    public boolean getIsEditable() {
        return mIsEditable;
    }

    /**
     * Retrieves whether or not the View will request focus whenever it loses it
     * @return true or false depending on whether or not QMEditTextDataMapper requests focus
     */
    public boolean isTextShouldRequestFocus() {
        return mTextShouldRequestFocus;
    }

    /**
     * Sets whether or not {@link android.widget.EditText}
     * should request focus after the focus has been taken away from it
     * @param shouldRequestFocus true or false depending on whether or not QMEditTextDataMapper should request focus
     */
    public void setTextShouldRequestFocus(boolean shouldRequestFocus) {
        mTextShouldRequestFocus = shouldRequestFocus;
    }

    /**
     * Sets whether or not {@link android.widget.EditText}
     * the DataMapper should mask its characters, used for passwords
     * @param isPasswordMasked true or false depending on whether or not QMEditTextDataMapper should mask it's characters
     */
    public void setPasswordMasked(boolean isPasswordMasked) {
        mIsPasswordMasked = isPasswordMasked;
    }

    /**
     * Retrieves whether or not {@link android.widget.EditText}
     * is masking its characters
     * @return true or false depending on whether or not QMEditTextDataMapper is masking it's characters
     */
    public boolean isPasswordMasked(){
        return mIsPasswordMasked;
    }

    /**
     * Retrieves if the QMEditText's cursor should be defaulted to start of text on load
     * @return true or false depending on whether or not QMEditTextDataMapper should default it's cursor to start
     */
    public boolean shouldDefaultCursorAtStart(){
        return mShouldDefaultCursorToStart;
    }

    /**
     * Sets if the QMEditText's cursor should be defaulted to start of text on load
     * @param shouldDefaultCursorToStart true or false depending on whether or not the QMEditText's cursor should default to start
     */
    public void setShouldDefaultCursorToStart(boolean shouldDefaultCursorToStart) {
        mShouldDefaultCursorToStart = shouldDefaultCursorToStart;
    }

    /**
     * Sets the option for the keyboard associated with the view
     * @param option the ime option for the EditText
     */
    public void setImeOptions(int option) {
        mImeOptions = option;
    }

    /**
     * Gets the option for the keyboard associated with the view
     * @return imeOption for EditText
     */
    public int getImeOptions() { return mImeOptions; }

    /**
     * Sets the input type for this EditView
     * @param type the input type to set for this EditView
     */
    public void setInputType(int type) {
        mInputType = type;
    }

    /**
     * Returns the input type for this EditView
     * @return Retrieves input type for this EditView
     */
    public int getInputType() {
        return mInputType;
    }

    /**
     * Sets the on editor action listener for the EditText, this listener should listen
     * for specific key presses and then take actions based on those key presses
     * @param listener OnEditorActionListener to be used by EditText
     */
    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        mEditorActionListener = listener;
    }

    /**
     * Retrieves the OnEditorActionListener for the EditText, should not be null unless
     * you are not concerned with listening for specific action keys
     * @return mEditorActionListener the OnEditorActionListener to be used by the EditText
     */
    public TextView.OnEditorActionListener getOnEditorActionListener() {
        return mEditorActionListener;
    }

    /**
     * Sets the TextWatcher to notice Text Change inside the EditText
     * @param listener the TextChange Listener, should not be null
     */
    public void setTextChangeListener(TextWatcher listener) {
        mTextWatcher = listener;
    }

    /**
     * Retrieves the TextWatcher associated with the EditText, this should not be null unless
     * you are not worried about listening for text changes.
     * @return mTextWatcher the TextWatcher for the EditText
     */
    public TextWatcher getTextChangeListener() {
        return mTextWatcher;
    }

}
