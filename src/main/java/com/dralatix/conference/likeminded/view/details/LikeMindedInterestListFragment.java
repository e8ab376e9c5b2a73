/*
 * Lists the interests of one like-minded group, identified by the row id in the fragment
 * arguments. setupFragment loads that group, puts its name and description in the two header
 * lines, and keeps its group id. The loader and the selection query both filter by that id. The
 * hosting activity calls getSaveInterestCallback, getLikeMindedId and getSelectedInterestArray
 * when it pauses, to save the user's choices.
 */
package com.dralatix.conference.likeminded.view.details;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.app3914.R;
import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference.likeminded.adapter.LikeMindedInterestWidgetCursorAdapter;
import com.dralatix.conference.likeminded.dao.LikeMindedDAO;
import com.dralatix.conference.likeminded.model.QMLikeMinded;
import com.dralatix.conference.likeminded.model.QMMyInterest;
import com.dralatix.conference.likeminded.view.LikeMindedSetListFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class LikeMindedInterestListFragment extends LikeMindedSetListFragment {

    protected LikeMindedDAO mLikeMindedDAO;
    protected TextView listHeaderTopTextView;
    /**
     * Keeps its initial value when the arguments lack an "ID" key, and the loader and selection
     * queries then filter by that value.
     */
    protected String mLikeMindedId = "";
    protected QMLikeMindedComponent mLikeMindedComponent;

    public static LikeMindedInterestListFragment newInstance(Bundle bundle) {
        LikeMindedInterestListFragment frag = new LikeMindedInterestListFragment();
        if (bundle != null) {
            frag.setArguments(bundle);
        }
        return frag;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        setupActivityCreated();
    }

    @Override
    protected void setupActivityCreated() {
        setupFragment(mView);
        styleViews();
    }

    @Override
    protected void styleViews() {
        super.styleViews();

        TextUtility.setTextStyle(listHeaderTopTextView, styleSheet.getDefaultTextSize() + 1, styleSheet.getHeaderTitleColor(), Typeface.BOLD);
    }

    @Override
    protected void setupFragment(View mView) {
        super.setupFragment(mView);

        listHeaderTopTextView = (TextView) mView.findViewById(R.id.rowTextTop);

        mLikeMindedComponent = (QMLikeMindedComponent) getQMComponent();
        mLikeMindedDAO = mLikeMindedComponent.getLikeMindedDAO();

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("ID")) {
            long recordId = bundle.getLong("ID");
            QMLikeMinded likeMinded = mLikeMindedDAO.init(recordId);

            mLikeMindedId = likeMinded.getLikeMindedId();
            TextUtility.setText(listHeaderTopTextView, likeMinded.getName());
            TextUtility.setText(listHeaderCenterTextView, likeMinded.getDescription());

            // The id, name and description have been copied out by this point, and the model is
            // not used again.
            likeMinded.invalidate();
        }
    }

    @Override
    public Cursor getLoaderContents() {
        return getLikeMindedDAO().getInterestListingData(mLikeMindedId);
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        // No listener is supplied for row taps at the fragment level.
        return null;
    }

    @Override
    protected QMCursorBaseAdapter2 createListAdapter(Cursor cursorDataSet) {
        // The adapter gets the component as well as the style sheet, so row widgets can reach
        // like-minded operations.
        return new LikeMindedInterestWidgetCursorAdapter(getContext(), cursorDataSet, getQMQuickEvent(), getStyleSheet(), getLikeMindedComponent());
    }

    @Override
    public Context getContext() {
        // Returns the mContext field rather than the framework's context.
        return mContext;
    }

    protected LikeMindedDAO getLikeMindedDAO() {
        return mLikeMindedDAO;
    }

    protected QMCallback<Boolean> getSaveInterestCallback() {
        QMCallback<Boolean> saveCallback = new QMCallback<Boolean>() {

            @Override
            public void done(Boolean aBoolean, final Exception e) {
                // Only failures are handled. A success leaves e null and does nothing, and the
                // toast is posted to the UI thread.
                if (e != null) {
                    LikeMindedInterestListFragment.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String resultMessage = e.getMessage();
                            String errorMessage;
                            boolean isMessageAStringKey = false;

                            // L.valueOf throws for text it does not recognize. The exception is
                            // swallowed, so the flag stays false.
                            try {
                                L.valueOf(resultMessage);
                                isMessageAStringKey = true;
                            } catch (Exception ee) {
                            }

                            // A message equal to a recognized L name is treated as a localization
                            // key. Any other message, such as a raw network error, falls back to
                            // the generic save-failed text.
                            if (isMessageAStringKey) {
                                errorMessage = localer.getString(resultMessage);
                            } else {
                                errorMessage = localer.getString(L.ALERT_LIKEMINDED_SAVE_FAILED_MESSAGE);
                            }
                            ActivityUtility.showSmartToastMessage(mContext, errorMessage);
                        }
                    });

                }
            }
        };
        return saveCallback;
    }

    /**
     * Collects the interest ids the current attendee has stored for this group, in cursor order.
     */
    protected ArrayList<String> getSelectedInterestArray() {
        ArrayList<String> selectedInterestArray = new ArrayList<String>();

        Cursor cursor = mLikeMindedDAO.getMyInterestListingData(getLikeMindedId(), getQMQuickEvent().getQMUserManager().getUserAttendeeId());

        // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop does not run and an
        // empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            QMMyInterest myInterest = mLikeMindedDAO.initMyInterest(cursor);

            selectedInterestArray.add(myInterest.getInterestId());

            cursor.moveToNext();
        }
        // Closed here because the cursor never leaves this method.
        cursor.close();
        return selectedInterestArray;
    }

    protected String getLikeMindedId() {
        return mLikeMindedId;
    }

    protected QMLikeMindedComponent getLikeMindedComponent() {
        return mLikeMindedComponent;
    }

}
