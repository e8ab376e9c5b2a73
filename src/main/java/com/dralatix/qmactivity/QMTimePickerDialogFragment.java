/*
 * A dialog fragment that shows a time picker. It opens at the hour and minute given in its
 * argument bundle and reports the chosen time as a Date to a listener, tagged with a widget id
 * from the same bundle. The listener is resolved in onAttach, first from the hosting activity and
 * then from the target fragment, so that onTimeSet can call it. The 12- or 24-hour clock follows
 * the device setting.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import com.dralatix.common.QMBundleKeys;

import java.util.Calendar;
import java.util.Date;

public class QMTimePickerDialogFragment extends QMDialogFragment implements TimePickerDialog.OnTimeSetListener {
        public static final String TAG = QMTimePickerDialogFragment.class.getName();

        protected TimePickerFragmentListener mListener;

        private int mHour;
        private int mMinute;
        private int mWidgetId;


        public static QMTimePickerDialogFragment newInstance(Bundle b) {
            QMTimePickerDialogFragment frag = new QMTimePickerDialogFragment();
            frag.setArguments(b);
            return frag;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Keys missing from the bundle read as 0, so the picker then opens at 00:00 and
            // reports widget id 0.
            mHour = getArguments().getInt(QMBundleKeys.DIALOG_TIME_HOUR);
            mMinute = getArguments().getInt(QMBundleKeys.DIALOG_TIME_MIN);
            mWidgetId = getArguments().getInt(QMBundleKeys.DIALOG_DATETIME_WIDGETID);

        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            try{
                // A host that does not implement the interface throws a ClassCastException, which
                // is swallowed so the target fragment can be tried next.
                mListener = (TimePickerFragmentListener) activity;
            } catch(Exception e){}

            if(mListener == null && getTargetFragment() != null) {
                try {
                    mListener = (TimePickerFragmentListener) getTargetFragment();
                } catch (Exception ex) {}
            }

            if(mListener == null) {
                // Fails when the fragment is attached, not later when a time is picked.
                throw new IllegalArgumentException("An activity or fragment must implement " + TimePickerFragmentListener.class.getSimpleName());
            }
        }

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new TimePickerDialog(mContext, this, mHour, mMinute, DateFormat.is24HourFormat(mContext));
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            mListener.onTimePicked(mWidgetId,  convertToDate(hourOfDay, minute));
            // Dismisses the dialog explicitly once the listener has been notified.
            dismiss();
        }

        protected Date convertToDate(int hour, int min) {
            // Only the hour and minute change; the date, seconds and milliseconds are those of the
            // current moment, so picking 14:05 at 09:30:42 today gives today at 14:05:42.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.MINUTE, min);

            Date date = cal.getTime();
            return date;
        }

        public interface TimePickerFragmentListener {

            /**
             * Not called in this class; it is there for hosts that open the picker themselves.
             */
            public void launchTimePickerDialog(int mWidgetId, Date date);

            public void onTimePicked(int mWidgetId, Date date);
        }
    }
