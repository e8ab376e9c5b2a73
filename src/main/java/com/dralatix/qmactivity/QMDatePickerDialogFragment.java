/*
 * Dialog fragment that shows the platform date picker at a start date taken from its arguments and
 * reports the chosen date to a listener. The arguments must carry year, month, day and a widget id
 * under the QMBundleKeys keys. onAttach looks for the listener in the host activity, then in the
 * target fragment, and throws if neither has it. onDateSet turns the pick into a Date, passes it
 * on with the widget id, and dismisses the dialog.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.DatePicker;

import com.dralatix.common.QMBundleKeys;

import java.util.Calendar;
import java.util.Date;

public class QMDatePickerDialogFragment extends QMDialogFragment implements DatePickerDialog.OnDateSetListener {

    public static final String TAG = QMDatePickerDialogFragment.class.getName();
    protected DatePickerFragmentListener mListener;
    private int mYear, mMonth, mDay;
    private int mWidgetId;

    public static QMDatePickerDialogFragment newInstance(Bundle args) {
        QMDatePickerDialogFragment frag = new QMDatePickerDialogFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // A missing key reads as 0. The month uses Calendar numbering, with 0 for January, as
        // DatePickerDialog and Calendar.set both do.
        mYear = getArguments().getInt(QMBundleKeys.DIALOG_DATE_YEAR);
        mMonth = getArguments().getInt(QMBundleKeys.DIALOG_DATE_MONTH);
        mDay = getArguments().getInt(QMBundleKeys.DIALOG_DATE_DAY);
        mWidgetId = getArguments().getInt(QMBundleKeys.DIALOG_DATETIME_WIDGETID);

    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        // A failed cast is swallowed so the target fragment can be tried next.
        try {
            mListener = (DatePickerFragmentListener) activity;
        } catch (Exception e) {

        }

        // no luck, try the calling fragment
        if (mListener == null && getTargetFragment() != null) {
            try {
                mListener = (DatePickerFragmentListener) getTargetFragment();
            } catch (Exception e) {

            }
        }

        // Failing here means onDateSet never runs with a null listener.
        if (mListener == null) {
            throw new IllegalArgumentException("An activity or fragment must implement "
                    + DatePickerFragmentListener.class.getSimpleName());
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // mContext is the activity stored by the base class onAttach.
        return new DatePickerDialog(mContext, this, mYear, mMonth, mDay);
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        Date date = convertToDate(year, month, day);
        mListener.onDatePicked(mWidgetId, date);
        dismiss();
    }

    /**
     * Provides a simple and quick way for implementing fragments or activities to turn
     * a year, month and day into a Date.
     */
    protected Date convertToDate(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        // Only year, month and day are set; hour, minute, second and milliseconds keep the values
        // from the moment getInstance was called.
        cal.set(year, month, day);
        Date date = cal.getTime();
        return date;
    }

    public static interface DatePickerFragmentListener {
        public void launchDatePickerDialog(int widgetId, Date currentDate);
        public void onDatePicked(int widgetId, Date date);
    }

}
