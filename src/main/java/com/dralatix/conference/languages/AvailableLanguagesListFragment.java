/*
 * Lets the user pick the language the app runs in and starts the switch when a row is tapped. It
 * works in two modes: in container mode the rows are the keys of the event's locale map, held in
 * mLangs; otherwise the locale list is fetched over the network, stored in mLocales when the
 * callback succeeds, and reported to the host activity. Whether mLocales is null decides which
 * adapter the list binds and which click path runs. A tap notifies the activity, then a background
 * task makes sure the event database for the chosen locale exists before an update for that locale
 * is triggered, with a progress dialog shown in the meantime.
 */
package com.dralatix.conference.languages;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.adapter.QMArrayViewHolderAdapter2;
import com.dralatix.app3914.R;
import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.pattern.observer.ObservableSubject;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.QMClassicListFragment;
import com.dralatix.qmactivity.QMProgressDialogFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

import javax.inject.Inject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class AvailableLanguagesListFragment extends QMClassicListFragment {

    public static final String FRAGMENT_IDENTIFIER = "language";

    /**
     * Set in onAttach from the fragment arguments; it decides whether getLanguages fetches over
     * the network and which tick rule a row uses.
     */
    protected boolean isContainer;
    /**
     * Selects the tick rule in LangAdapter.bindContents: when true itemChecked decides, when false
     * the event's selected locale decides; it starts as false.
     */
    private boolean isSelected;
    protected OnLocaleSelectedListener mOnSelected;
    private OnContainerLangNameSelectedListener mOnContainerLangSelected;

    /**
     * Locales from the network, or built from the locale map in the subclass; a null value sends
     * both binding and clicks down the container path.
     */
    protected ArrayList<QMLocale> mLocales;
    /**
     * Language names taken from the keys of the event's locale map; the matching map values are
     * the locale codes passed on when a row is chosen.
     */
    protected ArrayList<String> mLangs;
    /**
     * Both adapters are created on the first bind and refilled on later binds.
     */
    protected LangAdapter<QMLocale> mSnapEventLanguageAdapter;
    protected LangAdapter<String> mContainerLanguageAdapter;
    
    private LinearLayout mBackgroundLinearLayout;
    /**
     * Per-row tick flags indexed by list position, read only when isSelected is true; it has room
     * for 50 rows.
     */
    private boolean[] itemChecked = new boolean[50];

    private View mListViewHeaderView;
    private TextView mListViewHeaderTV;

    private ObservableSubject mObserverable;

    /**
     * True only between onResume and onPause; the database task removes its dialog only while this
     * holds, because committing a fragment transaction after the state is saved throws.
     */
    private boolean canPerformTransactions;

    /**
     * Filled by the inject adapter when inject(this) runs in onCreate; used on a worker thread to
     * check for or open the database.
     */
    @Inject
    QMDatabaseManager mDatabaseManager;
    /**
     * The dialog shown by the database task, kept so that onPostExecute or onResume can remove it.
     */
    private QMProgressDialogFragment qmProgressDialogFragment;
    /**
     * Tells onResume to remove a dialog still on screen; cleared in onCreate and set whenever
     * onPostExecute could not remove the dialog itself.
     */
    private boolean shouldRemoveDialog;

    
    /**
     * Stores only "snapEventAppId", while onAttach reads "activityArgument", so an instance built
     * here starts outside container mode.
     */
    public static AvailableLanguagesListFragment newInstance(String appId) {
        AvailableLanguagesListFragment frag = new AvailableLanguagesListFragment();

        Bundle bundle = new Bundle();
        bundle.putString("snapEventAppId", appId);
        frag.setArguments(bundle);

        return frag;
    }

    /**
     * Implemented by the host activity; it receives the loaded locale list and each locale the
     * user picks.
     */
    public interface OnLocaleSelectedListener {
        public void onLocaleListLoaded(String appId, ArrayList<QMLocale> locale);

        public void onLocaleSelected(String appId, QMLocale locale);
    }

    /**
     * Implemented by the host activity in container mode; it receives the locale code, the map
     * value, for the tapped language name.
     */
    public interface OnContainerLangNameSelectedListener{
        public void onContainerLangNameSelected(String language);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A missing bundle or key yields false; container mode needs the value "container"
            // exactly.
            isContainer = getArguments() != null && getArguments().containsKey("activityArgument") ? getArguments().getString("activityArgument").equals("container") : false;

            if(isContainer){
                // The container cast runs first; if it fails, the rethrown message still names
                // only OnLocaleSelectedListener.
                mOnContainerLangSelected = (OnContainerLangNameSelectedListener) activity;
            }

            // Every host activity must implement OnLocaleSelectedListener, in either mode.
            mOnSelected = (OnLocaleSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnLocaleSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before any database task, since mDatabaseManager stays null until
        // then.
        inject(this);
        // Transactions stay blocked until onResume sets this flag.
        canPerformTransactions = false;
        shouldRemoveDialog = false;
    }

    @Override
    protected void initUI() {
        super.initUI();
        setActivityTitle(localer.getContainerString(L.LABEL_LANGUAGE, getString(R.string.LABEL_LANGUAGE)));
        // The order matters: setupFragment finds the header views that styling, binding and the
        // first load then use, so getLanguages runs last.
        setupFragment(mView);
        styleViews();
        bindContents();
        getLanguages();

    }

    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null mLocales means the rows come from mLangs; container taps always reapply
                // the language, while event taps first skip the locale that is already selected.
                // Both paths need the device online, and an offline tap changes nothing.
                if (mLocales == null) {
                    if (ActivityUtility.isOnlineForAction(mContext)) {
                        localeSelectedForContainer(position);
                        // Redraws the rows so the tick moves to the new choice.
                        mContainerLanguageAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (isLanguageChangeNeeded(position)) {
                        if (ActivityUtility.isOnlineForAction(mContext)) {
                            localeSelectedForQuickEvent(position);
                            mSnapEventLanguageAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

        };
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void setupFragment(View view) {
        super.setupFragment(view);
        mBackgroundLinearLayout = (LinearLayout) view.findViewById(R.id.layout);
        mListViewHeaderView = view.findViewById(R.id.listViewTextHeader);
        mListViewHeaderTV = (TextView) mListViewHeaderView.findViewById(R.id.rowTextTop);
        
        // The header takes the screen background and text one size step above the default, in the
        // header bar colour.
        mListViewHeaderView.setBackgroundColor(styleSheet.getBackgroundColor());
        TextUtility.setTextStyle(mListViewHeaderTV, styleSheet.getDefaultTextSize() + 1, styleSheet.getHeaderBarColor(), Typeface.NORMAL);
    }

    @Override
    public void refresh() {
        bindListViewContents();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.list_view_with_text_header;
    }

    @Override
    protected void bindListViewContents() {
        mListView.setEnabled(true);
        BaseAdapter adapter;

        if (mLocales == null) {
            // The names are rebuilt only when absent or empty, so later refreshes keep the same
            // list.
            if (mLangs == null || mLangs.isEmpty()) {
                mLangs = new ArrayList<String>();
                for (String lang : getQMQuickEvent().getLocales().keySet())
                    mLangs.add(lang);
            }
            if (mContainerLanguageAdapter == null) {
                mContainerLanguageAdapter = new LangAdapter<String>(mContext, qmQuickEvent, mLangs);
            } else {
                // Later binds refill the existing adapter instead of making a new one.
                mContainerLanguageAdapter.clear();
                for (int i = 0; i < mLangs.size(); i++) {
                    mContainerLanguageAdapter.add(mLangs.get(i));
                }
                mContainerLanguageAdapter.notifyDataSetChanged();
            }

            adapter = mContainerLanguageAdapter;
        } else {

            if (mSnapEventLanguageAdapter == null) {
                mSnapEventLanguageAdapter = new LangAdapter<QMLocale>(mContext, qmQuickEvent, mLocales);
            } else {
                mSnapEventLanguageAdapter.clear();
                for (int i = 0; i < mLocales.size(); i++) {
                    mSnapEventLanguageAdapter.add(mLocales.get(i));
                }
                mSnapEventLanguageAdapter.notifyDataSetChanged();
            }

            adapter = mSnapEventLanguageAdapter;
        }

        // Set on every bind, so a subclass override of getOnItemClickListener takes effect.
        mListView.setOnItemClickListener(getOnItemClickListener());

        // The adapter is installed only while the fragment is attached; the string is the message
        // shown for an empty list.
        if (isAdded()) {
            setListAdapter(adapter, localer.getString(L.ALERT_NO_LANGUAGES_MESSAGE));
        }

        // The header is hidden whenever there are no rows to label.
        if (adapter.isEmpty()) {
            TextUtility.setViewVisibility(mListViewHeaderView, View.GONE);
        } else {
            TextUtility.setViewVisibility(mListViewHeaderView, View.VISIBLE);
        }

        // Screen background color
        int bgColor = styleSheet.getBackgroundColor();
        // A background colour of 0 counts as unset and falls back to white.
        if (bgColor != 0) {
            mBackgroundLinearLayout.setBackgroundColor(bgColor);
            mListView.setBackgroundColor(bgColor);
        } else {
            mBackgroundLinearLayout.setBackgroundColor(Color.WHITE);
            mListView.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Container mode binds at once from the local locale map; otherwise a fetch starts only when
     * online, with the spinner shown until the callback hides it.
     */
    public void getLanguages() {
        if (isContainer) {
            refresh();
        } else if (ActivityUtility.isOnlineForAction(mContext)) {
            setLoadingProgressBarVisible(true);
            getQMQuickEvent().getLocaleNetworkHelper().getAvailableLocales(getCallback());
            // Reads the adapter as it stands when the request starts, so it reflects the previous
            // load.
            updateHeaderVisibility();
        }
    }

    protected void updateHeaderVisibility() {
        // mAdapter belongs to the base list fragment; a null or empty adapter hides the header.
        if (mAdapter == null || mAdapter.isEmpty()) {
            TextUtility.setViewVisibility(mListViewHeaderView, View.GONE);
        } else {
            TextUtility.setViewVisibility(mListViewHeaderView, View.VISIBLE);
        }
    }

    /**
     * On success mLocales is replaced with the helper's loaded list and the activity is told
     * before the list rebinds. On failure the spinner is hidden and the list rebinds with the old
     * mLocales, which on a first load is still null and so shows the locale map names.
     */
    protected QMCallback<Boolean> getCallback() {
        QMCallback<Boolean> callback = new QMCallback<Boolean>() {
            @Override
            public void done(Boolean success, Exception e) {
                if (e == null) {
                    // Posted to the UI thread because the work changes views and adapters.
                    runOnUiThread(new Runnable(){

                        @Override
                        public void run() {
                            mLocales = getQMQuickEvent().getLocaleNetworkHelper().getLoadedLocales();
                            notifyOnLocaleListLoaded(getQMQuickEvent().getAppId(), mLocales);

                            runOnUiThread(new Runnable(){

                                @Override
                                public void run() {
                                    refresh();
                                }

                            });

                            setLoadingProgressBarVisible(false);
                        }
                        
                    });
                    
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setLoadingProgressBarVisible(false);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refresh();
                                }
                            });
                        }
                    });
                }
            }
        };

        return callback;
    }

    @Override
    protected void bindContents() {
        TextUtility.setText(mListViewHeaderTV, localer.getContainerString(L.LABEL_SELECT_LANGUAGE, getString(R.string.LABEL_SELECT_LANGUAGE)));
    }


    protected int getRowLayout() {
        return R.layout.list_generic_row;
    }
    
    /**
     * One adapter serves both modes: T is String for container names or QMLocale for fetched
     * locales, and a row's text is the element's toString.
     */
    public class LangAdapter<T> extends QMArrayViewHolderAdapter2<T> implements StickyListHeadersAdapter {
        private ArrayList<T> locales;

        public LangAdapter(Context context, QMQuickEvent mEvent, ArrayList<T> objects) {
            super(context, mEvent, objects);
            this.locales = objects;
        }

        @Override
        protected ViewHolder createRowViewHolder(View view) {
            // Caches the centre text and right image so binding avoids repeated view lookups.
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.putViewFromParent(view, R.id.rowTextCenter);
            viewHolder.putViewFromParent(view, R.id.rowImageRight);
            return viewHolder;
        }

        @Override
        protected void bindContents(ViewHolder viewHolder, int position) {
            TextView tv = (TextView) viewHolder.get(R.id.rowTextCenter);
            ImageView iv = (ImageView) viewHolder.get(R.id.rowImageRight);
            // Hidden first because rows are recycled; without this a reused row could keep an old
            // tick.
            iv.setVisibility(View.GONE);
            Drawable iconTick = getResources().getDrawable(R.drawable.icon_tick);
            // The tick is tinted with the body text colour.
            BitmapDrawableUtility.styleDrawable(iconTick, styleSheet.getBodyTextColor());

            if (isSelected) {
                if (itemChecked[position]) {
                    iv.setVisibility(View.VISIBLE);
                    iv.setImageDrawable(iconTick);
                }
            } else {
                // Example: with "de" selected, a container row "Deutsch" whose map value is "de"
                // is ticked; in event mode a row is ticked when its QMLocale code equals "de".
                String selectedLocale = getQMQuickEvent().getQMEventLocaleManager().getSelectedLocale();

                if (mLangs != null && isContainer && getQMQuickEvent().getLocales().get(mLangs.get(position)).equals(selectedLocale)) {
                    iv.setVisibility(View.VISIBLE);
                    iv.setImageDrawable(iconTick);
                } else if (mLocales != null && (mLocales.get(position).getLocale().equals(selectedLocale)) && !isContainer) {
                    iv.setVisibility(View.VISIBLE);
                    iv.setImageDrawable(iconTick);
                }
            }
            // Row text comes from the adapter's own list, the same list passed to the constructor.
            TextUtility.setText(tv, locales.get(position).toString());
            
        }

        @Override
        protected void styleContents(ViewHolder viewHolder) {
            TextView tv = (TextView) viewHolder.get(R.id.rowTextCenter);
            // Row text is four size steps above the default.
            TextUtility.setTextStyle(tv, styleSheet.getDefaultTextSize() + 4, styleSheet.getBodyTextColor(), Typeface.NORMAL);
        }

        @Override
        protected int getLayoutByViewType(int viewType) {
            return getRowLayout();
        }

        /**
         * No section header view, and every row shares header id 0.
         */
        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            return null;
        }

        @Override
        public long getHeaderId(int position) {
            return 0;
        }
        
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem refreshItem = null;
        if (menu != null) {
            refreshItem = menu.findItem(R.id.refresh);
        }
        // The refresh item is inflated only when absent, so repeated menu creation does not add
        // duplicates.
        if (refreshItem == null) {
            inflater.inflate(R.menu.menu_refresh, menu);
        }
        refreshItem = menu.findItem(R.id.refresh);

        // Hidden while loading, so a refresh cannot start during a fetch.
        refreshItem.setVisible(getMenuItemIsVisible(refreshItem.getItemId()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            case R.id.refresh:
                // Refresh reruns the same load as the first display.
                getLanguages();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected boolean getMenuItemIsVisible(int itemId) {
        boolean visible;
        switch (itemId) {
            case R.id.refresh:
                visible = !isLoadingProgressBarVisible();
                break;
            default:
                visible = super.getMenuItemIsVisible(itemId);
        }
        return visible;

    }


    @Override
    public void onStop() {
        super.onStop();
        invalidateOptionsMenu();
        setLoadingProgressBarVisible(false);
    }

    protected boolean isLanguageChangeNeeded(int positionSelected) {
        // True when the tapped code differs from the current one, e.g. tapping "de" while "en" is
        // selected; an equal code skips the switch.
        String locale = getQMQuickEvent().getQMEventLocaleManager().getSelectedLocale();
        QMLocale localeSelected = mLocales.get(positionSelected);

        return !localeSelected.getLocale().equals(locale);
    }

    protected void localeSelectedForQuickEvent(int index) {
        QMLocale locale = mLocales.get(index);
        // Order: the activity is notified, the code is stored as the candidate locale, then the
        // database task starts for the event's app id and that code.
        notifyLocaleSelected(qmQuickEvent.getAppId(), index);

        qmQuickEvent.getQMEventLocaleManager().setCandidateLocale(locale.getLocale());
        QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(), locale.getLocale());
        LanguageSwitchEnsureBaseDatabaseAvailability ensureDBAvailabilityAndUpdateTask = new LanguageSwitchEnsureBaseDatabaseAvailability(dbContext);
        ensureDBAvailabilityAndUpdateTask.execute();
    }

    protected void localeSelectedForContainer(int index) {
        // The code is looked up in the container event's locale map, no candidate locale is set,
        // and the database context uses this fragment's event app id.
        String selectedLocale = getMultiEventManager().getContainerQuickEvent().getLocales().get(mLangs.get(index));
        notifyLangNameSelected(index);

        QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(), selectedLocale);
        LanguageSwitchEnsureBaseDatabaseAvailability ensureDBAvailabilityAndUpdateTask = new LanguageSwitchEnsureBaseDatabaseAvailability(dbContext);
        ensureDBAvailabilityAndUpdateTask.execute();
    }

    protected void notifyLocaleSelected(String appId, int index) {
        // Listeners are optional, so each notify is skipped when none is attached.
        if (mOnSelected != null)
            mOnSelected.onLocaleSelected(appId, mLocales.get(index));
    }

    protected void notifyOnLocaleListLoaded(String appId, ArrayList<QMLocale> locales) {
        if (mOnSelected != null)
            mOnSelected.onLocaleListLoaded(appId, locales);
    }

    private void notifyLangNameSelected(int index){
        if (this.mOnContainerLangSelected != null) {
            // Looks the name up in this fragment's event locale map to pass the code, not the
            // displayed name.
            mOnContainerLangSelected.onContainerLangNameSelected(getQMQuickEvent().getLocales().get(mLangs.get(index)));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Once paused, dialog removal is left for onResume.
        canPerformTransactions = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        canPerformTransactions = true;

        // Removes a dialog that onPostExecute could not remove while the fragment was paused.
        if (qmProgressDialogFragment != null && isAdded() && shouldRemoveDialog) {
            getChildFragmentManager().beginTransaction().remove(qmProgressDialogFragment).commit();
            shouldRemoveDialog = false;
        }
    }


    /**
     * Shows a dialog, makes sure the "ConferenceDB" database for the chosen app and locale exists
     * on a worker thread, then triggers a data update for that locale on the UI thread.
     */
    class LanguageSwitchEnsureBaseDatabaseAvailability extends AsyncTask<Void, Void, Void> {

        private QMDBContext dbContext;

        LanguageSwitchEnsureBaseDatabaseAvailability(QMDBContext dbContext) {
            this.dbContext = dbContext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            String message = localer.getString(L.ALERT_LOADING_MESSAGE);
            qmProgressDialogFragment = QMProgressDialogFragment.newInstance(message, false);
            qmProgressDialogFragment.show(getChildFragmentManager(), QMProgressDialogFragment.TAG);
        }

        @Override
        protected Void doInBackground(Void... params) {
            boolean doesDatabaseExist = mDatabaseManager.doesDatabaseExist(dbContext, "ConferenceDB");

            if (!doesDatabaseExist) {
                // Called only for its effect when the database is missing; its result is not kept.
                mDatabaseManager.getQMDatabase(dbContext, "ConferenceDB");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The update is triggered whether or not the database had to be opened.
            qmQuickEvent.getDataUpdateManager().triggerUpdate(dbContext.getLocale());

            // When paused or detached, removal is deferred to onResume through shouldRemoveDialog.
            if (qmProgressDialogFragment != null && isAdded() && canPerformTransactions) {
                getChildFragmentManager().beginTransaction().remove(qmProgressDialogFragment).commit();
            } else {
                shouldRemoveDialog = true;
            }
        }
    }

}
