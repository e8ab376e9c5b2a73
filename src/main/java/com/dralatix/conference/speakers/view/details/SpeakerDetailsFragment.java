/*
 * Shows one speaker's detail screen on top of the shared detail-view fragment. initData loads the
 * speaker from the "ID" argument through the speakers component's DAO. It then obtains the
 * widget-section helper from the component and throws when none is provided. onResume restores the
 * DAO if it is missing, the menu hook sets item visibility, and the analytics hook reports the
 * loaded speaker's object id.
 */
package com.dralatix.conference.speakers.view.details;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMComponent;

public class SpeakerDetailsFragment extends QMDetailsViewFragment {

    public static final String TAG = SpeakerDetailsFragment.class.getName();

    private SpeakerDAO mSpeakerDAO;
    private QMSpeakersComponent mSpeakersComponent;

    @Override
    protected void initData() {
        super.initData();

        Bundle extras = getArguments();
        mSpeakersComponent = (QMSpeakersComponent) qmComponent;
        mSpeakerDAO = mSpeakersComponent.getSpeakerDAO();

        if(extras != null){
            long id = extras.getLong("ID");
            // When the fragment has no arguments, no speaker is loaded here.
            mDetailObject = mSpeakerDAO.init(id);
        }

        try {
            // An exception here is only logged, which leaves the helper null so the check below
            // throws instead.
            mDetailViewFragmentHelper = qmComponent.getDetailFragmentInterface();
        } catch (Exception e) {
            QL.with(qmContext, this).e("Exception during onCreate()", e);
        }

        if (mDetailViewFragmentHelper == null) {
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSpeakerDAO == null) {
            // Restore the DAO if it has not been set
            mSpeakerDAO = ((QMSpeakersComponent) qmComponent).getSpeakerDAO();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item;
        // Each item's visibility comes from getMenuItemIsVisible, keyed by that item's id.
        for (int i = 0; i < menu.size(); i++) {
            item = menu.getItem(i);
            int id = item.getItemId();
            item.setVisible(getMenuItemIsVisible(id));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String[] getAnalyticsParams() {
        // The analytics parameters are a single value: the speaker's object id.
        String[] params = {mDetailObject.getObjectId()};
        return params;
    }
}
