/*
 * Lets the user edit the note attached to one session check-in record and save it to the server.
 * initData finds the check-in component by name and loads the record from the id in the arguments.
 * initUI finds the header and edit views, and onActivityCreated styles them and then fills them.
 * Typing refreshes the options menu so that Save is enabled only while the field has text. Saving
 * stores the note, locks the field and shows progress until the component's callback restores the
 * field, finishing the activity on success. Back and Home both go through the unsaved-changes
 * check.
 */
package com.dralatix.conference.sessioncheckin.view.details;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.sessioncheckin.model.QMMySessionCheckIn;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class SessionCheckInNoteFragment extends QMFragment {

    private QMSessionCheckInComponent sessionCheckInComponent;
    /**
     * Null when the arguments carry no id. In that case bindContents leaves the field empty and
     * adds no listener.
     */
    private QMMySessionCheckIn sessionCheckIn;

    protected View headerLayout;
    protected TextView headerTextView;
    protected EditText editTextView;

    /**
     * Keeps the edit field's own background while a save is running, so the callback can put it
     * back.
     */
    private Drawable backgroundColor;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Styling runs before binding, and both need the views found in initUI.
        styleViews();
        bindContents();
    }

    @Override
    protected void initData() {
        super.initData();
        sessionCheckInComponent = (QMSessionCheckInComponent) qmQuickEvent.getQMComponentsByName().get(QMSessionCheckInComponent.getComponentName());
        // The arguments bundle must exist, or this call throws. The record is loaded only when the
        // activeRecordObjectID value is non-empty.
        String sessionCheckInId = getArguments().getString("activeRecordObjectID");
        if(!TextUtils.isEmpty(sessionCheckInId)) {
            sessionCheckIn = sessionCheckInComponent.getMySessionCheckInDAO().init(sessionCheckInId);
        }
    }

    @Override
    protected void initUI() {
        headerLayout = mView.findViewById(R.id.myNoteTitleRowLayout);
        headerTextView = (TextView) mView.findViewById(R.id.headerTextView);
        editTextView = (EditText) mView.findViewById(R.id.myNoteText);
    }

    @Override
    protected void styleViews() {
        // A transparent theme gets a fixed white background with dark grey text. Otherwise the
        // colours come from the style sheet.
        if(getStyleSheet().isThemeTransparent()) {
            mView.setBackgroundColor(Color.WHITE);
            editTextView.setTextColor(Color.DKGRAY);
        } else {
            mView.setBackgroundColor(styleSheet.getBackgroundColor());
            editTextView.setTextColor(styleSheet.getTitleColor());
        }

        headerLayout.setBackgroundColor(styleSheet.getRowHeaderBackgroundColor());
        headerTextView.setTextColor(styleSheet.getRowHeaderTextColor());

        editTextView.setTextSize(styleSheet.getDefaultTextSize());

        editTextView.setHintTextColor(Color.LTGRAY);
    }

    @Override
    protected void bindContents() {
        super.bindContents();
        headerTextView.setText(getQMQuickEvent().getLocaler().getString(L.LABEL_CHECK_IN_NOTE_INSTRUCTION));
        // The listener is added after setText, so loading the stored note does not trigger a menu
        // refresh.
        if(sessionCheckIn != null) {
            editTextView.setText(sessionCheckIn.getNote());
            editTextView.addTextChangedListener(getNoteChangeListener());
            editTextView.requestFocus();
            editTextView.setHint(localer.getString(L.LABEL_ENTER_YOUR_NOTE));
        }
    }

    private TextWatcher getNoteChangeListener() {
        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Makes onPrepareOptionsMenu run again, which re-checks whether Save is enabled.
                invalidateOptionsMenu();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable editable) {}
        };
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_my_notes_edit_details, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Stops at the first item with the save id. Other items keep their inflated state.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getItemId() == R.id.save) {
                item.setEnabled(isSaveButtonEnabled());
                break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home goes through the same unsaved-changes check as Back.
                showWarningOfUnsavedNotesDialog(OnExitingEditAction.goBack);
                return true;
            case R.id.save:
                // When offline, nothing is saved and the screen stays open after a toast.
                if (ActivityUtility.isOnline(mContext)) {
                    saveNote();
                    // This runs right away and does not wait for the server callback.
                    requestReturnToPreviousState();
                } else {
                    ActivityUtility.showMissingInternetToast(mContext);
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean isSaveButtonEnabled() {
        String noteText = editTextView.getText().toString();
        // Empty text disables Save, so this menu cannot store an empty note.
        return !TextUtility.isEmpty(noteText);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.my_note_edit;
    }

    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }

    @Override
    protected String getAnalyticsViewKey() {
        return "details:secondary";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the loaded record when the fragment is destroyed. The record is null when no id
        // was passed.
        if (sessionCheckIn != null) {
            sessionCheckIn.invalidate();
        }
    }
    /**
     * Handles three cases. If the stored note and the field are both empty, it returns at once. If
     * both are non-empty and equal after trimming, for example "abc " and "abc", it counts as
     * unchanged and takes the exit action without asking. Anything else shows a Discard / Save /
     * Cancel dialog. When sessionCheckIn is null there is no record to save, so it returns at once.
     */
    protected void showWarningOfUnsavedNotesDialog(final OnExitingEditAction actionType) {
        if (sessionCheckIn == null) {
            requestReturnToPreviousState();
            return;
        }
        String noteText = editTextView.getText().toString();
        if(TextUtils.isEmpty(sessionCheckIn.getNote()) && TextUtils.isEmpty(noteText)) {
           requestReturnToPreviousState();
        } else if (!TextUtils.isEmpty(sessionCheckIn.getNote()) && !TextUtils.isEmpty(noteText)
                && sessionCheckIn.getNote().trim().equals(noteText.trim()) ) {
            handleUnsavedDialogPositiveAction(actionType);
        } else {
            new AlertDialog.Builder(mContext)
                    .setTitle(localer.getString(L.ALERT_MY_NOTES_CLOSE_WITHOUT_SAVING_MESSAGE))
                    .setMessage(localer.getString(L.ALERT_MY_NOTES_CLOSE_WITHOUT_SAVING_MESSAGE))
                    .setPositiveButton(localer.getString(L.BUTTON_DISCARD),
                            new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            handleUnsavedDialogPositiveAction(actionType);
                        }
                    })
                    .setNeutralButton(localer.getString(L.BUTTON_SAVE),
                                    new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The dialog's Save is also skipped when offline. The dialog
                                    // then closes and the screen stays open.
                                    if (ActivityUtility.isOnline(mContext)) {
                                        saveNote();
                                        handleUnsavedDialogPositiveAction(actionType);
                                    } else {
                                        ActivityUtility.showMissingInternetToast(mContext);
                                    }
                                }
                            })
                    .setNegativeButton(localer.getString(L.BUTTON_CANCEL),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // do nothing
                                }
                            }).show();
        }
    }

    /**
     * The exit the user asked for. Only doNothing and goBack lead anywhere.
     */
    enum OnExitingEditAction {
        doNothing, goToEventDetails, goBack;
    }

    private void handleUnsavedDialogPositiveAction(OnExitingEditAction action) {
        // doNothing and goBack both return to the previous state. goToEventDetails falls to
        // default and does nothing.
        switch (action) {
            case doNothing:
                requestReturnToPreviousState();
                break;
            case goBack:
                //Return back with current sessions
                requestReturnToPreviousState();
                break;
            default:
                break;
        }
    }


    protected void saveNote() {
        final String noteText = editTextView.getText().toString();
        // The local save runs first and a failure there is only printed. The server request is
        // still sent afterwards.
        try {
            sessionCheckIn.setNote(noteText);
            try {
                sessionCheckIn.save();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The field stays disabled and grey, with the progress bar shown, until
            // editNoteUICallback runs.
            editTextView.setEnabled(false);
            backgroundColor = editTextView.getBackground();
            editTextView.setBackgroundColor(Color.GRAY);
            setLoadingProgressBarVisible(true);
            sessionCheckInComponent.editSessionCheckInNote(editNoteUICallback(), sessionCheckIn.getMySessionCheckInId(), noteText);

        } catch (Exception e) {
            // Any exception in this block, for example when sessionCheckIn is null, is logged as a
            // warning and nothing else is undone.
            QL.with(qmQuickEvent.getQMContext(), this).w("Failed to save the note.");
        }
    }

    private QMCallback<Boolean> editNoteUICallback() {
        return new QMCallback<Boolean>() {
            @Override
            public void done(final Boolean success, Exception exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        editTextView.setEnabled(true);
                        // setBackground exists from API 16 (JELLY_BEAN). Older versions use the
                        // deprecated setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            editTextView.setBackground(backgroundColor);
                        } else {
                            //noinspection deprecation
                            editTextView.setBackgroundDrawable(backgroundColor);
                        }
                    }
                });

                if (success) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            FragmentActivity activity = getActivity();
                            // getActivity() is null once the fragment is detached. In that case
                            // only the toast is shown.
                            if (activity != null) {
                                activity.finish();
                            }
                            ActivityUtility.showSmartToastMessage(mContext, qmQuickEvent.getLocaler().getString(L.ALERT_CHECK_IN_NOTE_SAVED));
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ActivityUtility.showSmartToastMessage(mContext, qmQuickEvent.getLocaler().getString(L.ALERT_APPLICATION_ERROR));
                        }
                    });
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        setLoadingProgressBarVisible(false);
                    }
                });
            }
        };
    }

    /**
     * This is not an override. SessionCheckInNotesActivity calls it when Back is pressed.
     */
    public void onBackPressed() {
        showWarningOfUnsavedNotesDialog(OnExitingEditAction.doNothing);
    }
}
