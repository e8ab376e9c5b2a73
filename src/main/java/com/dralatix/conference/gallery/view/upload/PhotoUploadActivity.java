/*
 * Hosts the photo upload screen. After the base setup it places a PhotoUploadFragment, built from
 * the launching intent's extras, into the content container. styleViews is empty, so all styling
 * happens inside the fragment.
 */
package com.dralatix.conference.gallery.view.upload;

import android.os.Bundle;

import com.dralatix.app3914.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class PhotoUploadActivity extends QMToolbarFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity_basic);
        setupActivity();

        styleViews();

        if (savedInstanceState == null) {
            bindContents();
        }

    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {

        PhotoUploadFragment phoneInfo = PhotoUploadFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, phoneInfo)
                .commit();
    }

}
