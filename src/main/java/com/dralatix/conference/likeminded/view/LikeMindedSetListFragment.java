/*
 * Shows a cursor-backed list under a text header that carries the localized like-minded set label.
 * Once the activity is created, it wires the header view, styles it and binds its text, in that
 * order, and each resume calls refresh so the list reloads. Subclasses override
 * setupActivityCreated and the style and bind hooks to change this sequence and the header
 * contents.
 */
package com.dralatix.conference.likeminded.view;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.app3914.R;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

public class LikeMindedSetListFragment extends QMStandardListFragment<QMCursorBaseAdapter2, Cursor> {

    protected TextView listHeaderCenterTextView;

    public static LikeMindedSetListFragment newInstance(Bundle bundle) {
        LikeMindedSetListFragment frag = new LikeMindedSetListFragment();
        if (bundle != null) {
            frag.setArguments(bundle);
        }
        return frag;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, so changes made on another screen appear
        // here.
        refresh();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        setupActivityCreated();
    }

    /**
     * setupFragment must run first because it assigns listHeaderCenterTextView, which styleViews
     * and bindContents both use.
     */
    protected void setupActivityCreated() {
        setupFragment(mView);
        styleViews();
        bindContents();
    }

    @Override
    protected void setupFragment(View mView) {
        super.setupFragment(mView);
        View genericRowView = mView.findViewById(R.id.listViewTextHeader);

        listHeaderCenterTextView = (TextView) genericRowView.findViewById(R.id.rowTextCenter);

        genericRowView.setBackgroundColor(styleSheet.getBackgroundColor());
    }

    @Override
    protected void styleViews() {
        // Header text is one size step above the style sheet default, in normal weight.
        TextUtility.setTextStyle(listHeaderCenterTextView, getStyleSheet().getDefaultTextSize() + 1, getStyleSheet().getHeaderTitleColor(), Typeface.NORMAL);
    }

    @Override
    protected void bindContents() {
        super.bindContents();

        TextUtility.setText(listHeaderCenterTextView, localer.getString(L.LABEL_LIKEMINDED_SET_HEADER));
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.list_view_sticky_with_text_header;
    }

}
