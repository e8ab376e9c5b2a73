/*
 * Shows one record's details as a list of widget sections and leaves data lookup, sections,
 * background and menu to a QMDetailViewFragmentHelper2. The helper comes from setHelper or, in
 * initData, from the component's detail fragment interface. initData attaches the helper before
 * the superclass initializes, and then the ID argument selects mDetailObject. getLoaderContents
 * builds the sections from that object. The menu and result callbacks ask the helper first and
 * fall back to the superclass only when the helper does not handle an item or a result.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper2;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class WidgetDetailsFragment extends QMDetailsViewFragment {


    protected QMDetailViewFragmentHelper2 helper;
    protected long mObjectId;

    /**
     * The helper is stored in both fields, so code that reads either one sees the same object.
     */
    public void setHelper(QMDetailViewFragmentHelper2 helper) {
        this.helper = helper;
        this.mDetailViewFragmentHelper = helper;
    }

    public QMDetailViewFragmentHelper getHelper() {
        return this.mDetailViewFragmentHelper;
    }

    private int mRequestCode;

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Only the latest request code is kept, so a result for an earlier request goes straight
        // to the superclass.
        mRequestCode = requestCode;
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean consumed = false;
        if (requestCode == mRequestCode) {
            // The helper learns only whether the result was OK, not the exact code; when it
            // returns true, the superclass does not handle the result again.
            consumed = helper.onActivityResult(resultCode == Activity.RESULT_OK, data);
        }
        if (!consumed) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void initData() {
        if (helper == null) {
            helper = (QMDetailViewFragmentHelper2) qmComponent.getDetailFragmentInterface();
        }
        helper.attachFragment(this);
        super.initData();
        // mDetailViewFragmentHelper is set again after super.initData, so the helper replaces
        // whatever the superclass put there.
        mDetailViewFragmentHelper = helper;
        if (mDetailViewFragmentHelper == null) {
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing ID key reads as 0 and passes the check; only a negative ID is rejected.
            this.mObjectId = bundle.getLong("ID");
            if (this.mObjectId < 0) {
                throw new IllegalArgumentException("No record available.");
            }

            // The record is looked up only when arguments exist; without them mDetailObject keeps
            // its earlier value.
            this.mDetailObject = helper.getObject(this.mObjectId);
        }
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getLoaderContents() {
        ArrayList<QMWidgetSectionInterface> sections = mDetailViewFragmentHelper.getWidgetSections(getActivity(), styleSheet, mDetailObject, getFragmentManager());
        return sections;
    }

    @Override
    protected void styleViews() {
        String imagePath = helper.getBackgroundImageUrl(mContext);
        // The background is loaded only when the helper returns a non-empty path.
        if (!TextUtility.isEmpty(imagePath)) {
            qmQuickEvent.getQPicContext().with(mContext).load(imagePath).into(getBackgroundQPicTarget());
        }

    }

    @Override
    protected boolean providesOptionsMenu() {

        // Without a helper, whether set or found, the fragment offers no menu.
        return helper != null ? helper.hasOptionsMenu() : false;
    }

    /** Inflates the helper's menu and lets the helper update the item titles */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Titles are read in item order, passed to the helper and written back by index, so the
        // helper must return an ArrayList in the same order and no longer than the menu.
        inflater.inflate(helper.getMenuLayout(), menu);
        ArrayList<String> menuTitles = new ArrayList<String>();
        for (int i = 0; i < menu.size(); i++) {
            menuTitles.add(menu.getItem(i)
                    .getTitle()
                    .toString());
        }
        menuTitles = (ArrayList<String>) helper.updateMenuTitles(menuTitles);
        for (int i = 0; i < menuTitles.size(); i++) {
            menu.getItem(i).setTitle(menuTitles.get(i));
        }

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        helper.onPrepareOptionsMenu(menu);
    }

    @Override
    protected boolean getMenuItemIsVisible(int resourceId) {
        return helper.getMenuItemIsVisible(resourceId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When the helper handles the item, the superclass never sees it.
        if (!helper.onOptionsItemSelected(item)) {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void setupBackgroundImage() {
        // Loads whatever URL the helper returns for the background.
        qmQuickEvent.getQPicContext().with(mContext).load(helper.getBackgroundImageUrl(mContext)).into(getBackgroundQPicTarget());
    }

}
