/*
 * Shows a single text field inside an alert dialog and hands the edited text back to a listener,
 * which is the hosting activity or, failing that, the target fragment. The factories pack a field
 * id, starting text, hint and optional character limit into the arguments. onCreate unpacks them,
 * and onCreateDialog builds the view from those fields, so the arguments must be set before the
 * fragment is created. With a positive limit, a text watcher keeps a remaining-character counter
 * and the Done button's enabled state in step with the text. Done reports the field id with the
 * text, while Cancel reports nothing.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

public class QMEditTextDialogFragment extends QMDialogFragment {
	public static final String TAG = QMEditTextDialogFragment.class.getName();

    private TextView mCharactersLeftTV;
    private String mTitle;

    private int mEditTextFieldId;
    private String mDefaultEditTextValue;
    private String mDefaultEditTextHint;
    private EditText mEditText;
    /**
     * Zero or less means no character limit: the counter view is hidden and Done is never
     * disabled.
     */
    private int mMaxInputCharacterLength = 0;
    /**
     * Stays -1 when the arguments carry no max-line entry; only values above the minimum line
     * count are applied.
     */
    private int mMaxInputMaxLineLength = -1;
    
    private static int EDIT_TEXT_MIN_LINES_DEFAULT = 3;
    private static int EDIT_TEXT_MAX_LINES_DEFAULT = 8;

    protected View mView;
    /**
     * Set in onAttach, which throws rather than leave it null.
     */
    protected EditTextDialogFragmentListener mListener;

    public interface EditTextDialogFragmentListener {
        void onEditTextDialogComplete(int editTextFieldId, String textValue);

        void launchEditTextDialog(String title, String fieldTag);
    }

    public static QMEditTextDialogFragment newInstance(Bundle args) {
    	QMEditTextDialogFragment frag = new QMEditTextDialogFragment();
        frag.setArguments(args);
        return frag;
    }

    /**
     * Same as the four-argument factory with a limit of 0, which means no limit.
     */
    public static QMEditTextDialogFragment newInstance(int fieldId, String initialValue, String hint) {
        return newInstance(fieldId,initialValue,hint,0);
    }

    /**
     * No title key is written here, so mTitle is null unless the caller uses the Bundle factory
     * and adds one.
     */
    public static QMEditTextDialogFragment newInstance(int fieldId, String initialValue, String hint, int characterLimit) {
        Bundle bundle = new Bundle();
        bundle.putInt(QMBundleKeys.DIALOG_EDIT_CONTENT_FIELD_ID, fieldId);
        bundle.putString(QMBundleKeys.DIALOG_EDIT_CONTENT_TEXT, initialValue);
        bundle.putString(QMBundleKeys.DIALOG_EDIT_CONTENT_HINT, hint);
        bundle.putInt(QMBundleKeys.DIALOG_EDIT_CONTENT_CHARACTER_LIMIT, characterLimit);
        return newInstance(bundle);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle = getArguments().getString(QMBundleKeys.DIALOG_TITLE);
        mEditTextFieldId = getArguments().getInt(QMBundleKeys.DIALOG_EDIT_CONTENT_FIELD_ID);
        mDefaultEditTextValue = getArguments().getString(QMBundleKeys.DIALOG_EDIT_CONTENT_TEXT);
        mDefaultEditTextHint = getArguments().getString(QMBundleKeys.DIALOG_EDIT_CONTENT_HINT);
        mMaxInputCharacterLength = getArguments().getInt(QMBundleKeys.DIALOG_EDIT_CONTENT_CHARACTER_LIMIT);
        // The explicit -1 default lets a missing entry differ from getInt's usual 0; both values
        // fall back to the default line count.
        mMaxInputMaxLineLength = getArguments().getInt(QMBundleKeys.DIALOG_EDIT_CONTENT_MAX_LINE_LIMIT, -1);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The activity is tried first, and a failed cast is swallowed so the target fragment can
        // be tried next. If the activity implements the interface, the target fragment is never
        // consulted.
        try {
            mListener = (EditTextDialogFragmentListener) activity;
        } catch (Exception e) {

        }
        if (mListener == null && getTargetFragment() != null) {
            try {
                mListener = (EditTextDialogFragmentListener) getTargetFragment();
            } catch (Exception e) {

            }
        }
        // Reached only when neither host implements the interface, so attaching fails at once
        // instead of the Done handler meeting a null listener later.
        if (mListener == null) {
            throw new IllegalArgumentException("An activity or fragment must implement " + EditTextDialogFragmentListener.class.getSimpleName());
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = super.onCreateView(inflater, container, savedInstanceState);
        // Relies on mEditText having been assigned in onCreateDialog and on getDialog() being
        // non-null by this point.
        TextUtility.showKeyboardFrom(getDialog().getWindow(), mEditText);
        return mView;
    }

    public EditText getEditText() {
    	return mEditText;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setTitle(mTitle);

        View customView = getActivity().getLayoutInflater().inflate(R.layout.standard_edit_text_with_limit_for_dialog, null);
        mEditText = (EditText) customView.findViewById(R.id.editText);
        mCharactersLeftTV = (TextView) customView.findViewById(R.id.charactersLeftTextView);

        mEditText.setText(mDefaultEditTextValue);
        mEditText.setHint(mDefaultEditTextHint);
        // Puts the cursor after the prefilled text, e.g. at index 5 for "Hello", so typing
        // appends.
        mEditText.setSelection(mEditText.getText().length());
        getEditText().setMinLines(EDIT_TEXT_MIN_LINES_DEFAULT);
        
        // A max-line argument is honored only above 3: a value of 5 gives 5 lines, while 2, 3 or
        // the missing-value -1 all fall back to 8.
        if(mMaxInputMaxLineLength > EDIT_TEXT_MIN_LINES_DEFAULT) {
        	mEditText.setMaxLines(mMaxInputMaxLineLength);
        } else {
        	mEditText.setMaxLines(EDIT_TEXT_MAX_LINES_DEFAULT);
        }

        dialog.setView(customView);

        dialog.setPositiveButton(mLocaler.getString(L.BUTTON_DONE), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // The field id from the arguments is echoed back with the current text, so the
                // listener can tell which field the value belongs to.
                mListener.onEditTextDialogComplete(mEditTextFieldId, mEditText.getText().toString());
                TextUtility.hideKeyboardFromTextView(mEditText);
                dismiss();
            }
        });

        // Cancel only hides the keyboard and closes the dialog; the listener is not called, so the
        // caller keeps its old value.
        dialog.setNegativeButton(mLocaler.getString(L.BUTTON_CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                TextUtility.hideKeyboardFromTextView(mEditText);
                dismiss();
            }
        });

        AlertDialog alertDialog = dialog.create();
        // The watcher and show listener are attached before the dialog is returned, so the limit
        // applies from the first display.
        setCharacterLimitSettings(alertDialog);
        return alertDialog;
    }

    /**
     * With a positive limit, wires up the counter and the Done-button gating; otherwise it hides
     * the counter.
     */
    private void setCharacterLimitSettings(final AlertDialog alertDialog) {

        if (mMaxInputCharacterLength > 0) {
            final TextWatcher editTextTW = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Recomputed on every change: with a limit of 140, reaching 141 characters
                    // disables Done, and deleting one re-enables it.
                    Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    positiveButton.setEnabled(!isOverCharacterLimit());
                    updateCharactersLeft();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            };

            mEditText.addTextChangedListener(editTextTW);
            // Fills the counter once up front, since the watcher only fires on later edits.
            updateCharactersLeft();
            // The Done button is looked up on show because AlertDialog.getButton yields no button
            // until the dialog has been shown. This disables Done at once when the prefilled text
            // already exceeds the limit.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    positiveButton.setEnabled(!isOverCharacterLimit());
                }
            });
        } else {
            TextUtility.setViewVisibility(mCharactersLeftTV,View.GONE);
        }
    }

    /**
     * The counter turns red once the text is over the limit and light gray otherwise. It shows the
     * remaining count, which goes negative when over, e.g. "-3".
     */
    private void updateCharactersLeft() {
        if(isOverCharacterLimit()) {
            TextUtility.setTextColor(mCharactersLeftTV,Color.RED);
        } else {
            TextUtility.setTextColor(mCharactersLeftTV,Color.LTGRAY);
        }
        TextUtility.setText(mCharactersLeftTV, "" + getCharactersLeft());
    }

    /**
     * The limit minus the current length, e.g. 140 − 120 = 20.
     */
    private int getCharactersLeft() {
        return mMaxInputCharacterLength - mEditText.length();
    }

    /**
     * Exactly at the limit (0 left) still counts as within it.
     */
    private boolean isOverCharacterLimit() {
        return getCharactersLeft() < 0;
    }
}
