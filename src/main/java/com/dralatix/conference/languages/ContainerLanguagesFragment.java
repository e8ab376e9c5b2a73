/*
 * Shows the event's locale map as a language list with no network fetch and no options menu.
 * Before the shared bind it fills mLangs with the map's keys and mLocales with one QMLocale per
 * key, so the parent's bind always takes its fetched-locale path and every tap goes through
 * localeSelectedForQuickEvent.
 */
package com.dralatix.conference.languages;

import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;

public class ContainerLanguagesFragment extends AvailableLanguagesListFragment{

    @Override
    public void getLanguages() {
        // Binds straight from local data instead of fetching over the network.
        bindListViewContents();
    }

    @Override
    protected boolean providesOptionsMenu() {
        return false;
    }

    @Override
    protected void bindListViewContents() {

        // Example: the map {"English"→"en"} gives mLangs ["English"] and mLocales holding one
        // QMLocale built from "English" and "en".
        if (mLangs == null || mLangs.isEmpty()) {
            mLangs = new ArrayList<String>();
            for (String lang : getQMQuickEvent().getLocales().keySet())
                mLangs.add(lang);
        }

        if(mLocales == null){
            mLocales = new ArrayList<QMLocale>();
            for(int ii = 0; ii < mLangs.size(); ii++){
                QMLocale locale = new QMLocale(mLangs.get(ii), getQMQuickEvent().getLocales().get(mLangs.get(ii)));
                mLocales.add(locale);
            }
        }

        super.bindListViewContents();
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ActivityUtility.isOnlineForAction(mContext)) {
                    localeSelectedForQuickEvent(position);
                    mSnapEventLanguageAdapter.notifyDataSetChanged();
                }
            }

        };
    }

}
