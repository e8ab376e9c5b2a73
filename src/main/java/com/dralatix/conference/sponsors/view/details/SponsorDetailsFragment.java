/*
 * Shows one sponsor's detail screen and an options menu of website, call and email actions.
 * initData reads the "ID" long from the fragment arguments, loads the sponsor through the
 * component's DAO, and gets the widget helper from the component. It throws if no helper is
 * provided. The menu methods read mSponsor, which is set in initData, so menu preparation and
 * selection depend on initData having run. Each action item is visible only when the sponsor has
 * usable data for it, and selecting it starts the browser, dialer or email composer.
 */
package com.dralatix.conference.sponsors.view.details;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralatix.app3914.R;
import com.dralatix.conference.sponsors.QMSponsorsComponent;
import com.dralatix.conference.sponsors.dao.SponsorDAO;
import com.dralatix.conference.sponsors.model.QMSponsor;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class SponsorDetailsFragment extends QMDetailsViewFragment{

    public static final String TAG = SponsorDetailsFragment.class.getName();

    private QMSponsor mSponsor;
    private SponsorDAO mSponsorDAO;
    private QMSponsorsComponent mSponsorsComponent;


    /**
     * Called for initializing the data and setting up the DAO's
     */
    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getArguments();
        // qmComponent must be a QMSponsorsComponent, otherwise the cast throws.
        mSponsorsComponent = (QMSponsorsComponent)qmComponent;
        mSponsorDAO = mSponsorsComponent.getSponsorDAO();
        if (bundle != null) {
            // Bundle.getLong returns 0 when "ID" is missing, so a bundle without that key still
            // calls init with 0.
            long _id = bundle.getLong("ID");
            // Without arguments, mDetailObject keeps whatever the superclass set, and mSponsor
            // below takes that value.
            mDetailObject = mSponsorDAO.init(_id);
        }
        mSponsor = (QMSponsor)mDetailObject;
        // Any exception while fetching the helper is logged and swallowed. The null check that
        // follows then reports the missing helper as an IllegalArgumentException.
        try{
            mDetailViewFragmentHelper = qmComponent
                    .getDetailFragmentInterface();
        } catch (Exception ex){
            QL.with(qmContext, this).e("Exception during onCreate()", ex);
        }

        if(mDetailViewFragmentHelper == null){
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName()+" must be provided by the " + QMComponent.class.getSimpleName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-fetches the DAO if it is still unset when the fragment resumes.
        if(mSponsorDAO == null){
            mSponsorDAO = ((QMSponsorsComponent)qmComponent).getSponsorDAO();
        }
    }

    //********************************************************************

    //******************************Options Menu**************************

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_sponsor_details, menu);
        updateOptionsMenuTitle(menu);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Recomputes every item's visibility each time the menu is prepared, so visibility follows
        // the sponsor's current values.
        for(int i = 0; i < menu.size(); i++){
            MenuItem item = menu.getItem(i);
            int id = item.getItemId();
            item.setVisible(getMenuItemIsVisible(id));
        }
    }

    @Override
    protected boolean getMenuItemIsVisible(int id) {
        switch (id) {
            case R.id.sponsorDetailsWebsite:
                // The website item appears only when the URL is non-empty according to
                // TextUtility.isEmpty.
                return !TextUtility.isEmpty(mSponsor.getUrl());
            case R.id.sponsorDetailsCall:
                return !TextUtility.isEmpty(mSponsor.getContactPhone());
            case R.id.sponsorDetailsEmail:
                // The email item requires an address that passes TextUtility.isEmailValid, which
                // is a different check from the non-empty tests used for the website and call
                // items.
                return isEmailEnabled();
            default:
                return super.getMenuItemIsVisible(id);
        }
    }
    private boolean isEmailEnabled() {
        return TextUtility.isEmailValid(mSponsor.getContactEmail());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.sponsorDetailsWebsite:
                ActivityUtility.openInDeviceBrowser(mContext, mSponsor.getUrl());
                break;
            case R.id.sponsorDetailsCall:
                // Prefixes the raw phone text with "tel:", so "555 0100" becomes "tel:555 0100",
                // with no reformatting.
                Uri number = Uri.parse("tel:" + mSponsor.getContactPhone());
                ActivityUtility.dialNumber(mContext, number);
                break;
            case R.id.sponsorDetailsEmail:
                Intent intentEmail = ActivityUtility.getEmailComposerIntent(mContext, mSponsor.getContactEmail(), "", "");
                mContext.startActivity(intentEmail);

                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        // Returns true only for the three sponsor items. All other ids return the superclass
        // result.
        return true;
    }


}
