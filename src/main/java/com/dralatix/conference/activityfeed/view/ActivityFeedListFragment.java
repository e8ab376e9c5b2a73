/*
 * Shows a scrolling feed of cards gathered from several configured data sources, with a
 * multi-select source filter in the action bar, pull-to-refresh, paging at the end of the list and
 * a blurred background that fades in as the feed scrolls up. initUI builds mDataSourceEnabledModel
 * from the configuration merged with persisted selections, then creates one DataSource per entry
 * in the aggregator and restarts the loader. Each load calls getLoaderContents for the next batch
 * and hands it back through onLoaderFinish, which installs the adapter the first time. Data-update
 * and Twitter login or logout events all end in refreshActivityFeed, which clears the adapter,
 * resets the paging counters and reloads from the start. The paging and reload flags are shared
 * between the scroll listener, the loader callbacks and the event handlers through synchronized
 * accessors.
 */
package com.dralatix.conference.activityfeed.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.adapter.QMArrayAdapter2;
import com.dralatix.app3914.R;
import com.dralatix.conference.activityfeed.adapter.FeedItemAdapter;
import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;
import com.dralatix.conference.activityfeed.dao.DataSource;
import com.dralatix.conference.activityfeed.dao.DataSourceAggregator;
import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.conference.twitter.event.TwitterOnLoginEvent;
import com.dralatix.conference.twitter.event.TwitterOnLogoutEvent;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.update.DataUpdateCheckUpdateType;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventBusReceiverBase;
import com.dralatix.core.conference.update.events.OnDataUpdateCancelledEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateProgressUpdateEvent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.loader.helper.ArrayLoaderHelperImpl2;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.qmactivity.QMClassicListLoaderFragment2;
import com.dralatix.qmactivity.QMProgressDialogFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.ui.widget.DataSourceMultiSelectArrayAdapter;
import com.dralatix.ui.widget.DataSourceUIModel;
import com.dralatix.ui.widget.MultiSpinner;
import com.dralatix.ui.widget.QMSwipeRefreshLayout;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The fragment is registered twice on its own swipe layout: as the plain refresh listener
 * (onRefresh) and as the listener for the pull state (onActivitySwipeRefreshing and
 * onActivitySwipeReset).
 */
public class ActivityFeedListFragment extends QMClassicListLoaderFragment2<QMArrayAdapter2<FeedItem>, ArrayList<FeedItem>> implements SwipeRefreshLayout.OnRefreshListener, QMSwipeRefreshListener{
    
	/**
	 * Converted to pixels in calculateAndSetSizingForFirstCardItem and taken off the list height,
	 * so the cards below the blank top card stay visible above the bottom edge by this amount.
	 */
	private static int FEED_INITIAL_OFFSET_IN_DIP = 40;
	
	/**
	 * Stores whether the feed had been scrolled past its top when the fragment last stopped;
	 * written by storePositionState and read by retrievePositionState.
	 */
	private static String ACTIVITY_FEED_START_POS_KEY = "ActivityFeedStartsAtTop";
	/**
	 * Stores the last refresh time in seconds since the epoch, not milliseconds;
	 * DateTimeExtensions formats it for the pull-to-refresh subtitle.
	 */
	private static String ACTIVITY_FEED_LAST_UPDATE_TIME = "ActivityFeedLastUpdateTime";
	
    /**
     * Holds one DataSource per entry of mDataSourceEnabledModel. It is created empty in onCreate
     * and filled by the first populateDataSourceAggregator call; later calls only toggle the
     * enabled flags.
     */
    private DataSourceAggregator mDataSourceAggregator;
    private View mFooterView = null;
    private ImageView mActivityFeedNoFilterItemsSelected = null;
    private MultiSpinner mSpinner;
    private ImageView mBackgroundImage = null;
    private ImageView mBlurredBackgroundImage = null;
    /**
     * When set, it is recycled in onDestroyView and the blurred view is given a transparent
     * drawable in its place.
     */
    private Bitmap mBlurredBitmap = null;
    /**
     * A new listener is created and registered on every onStart and unregistered in onStop, so
     * update events are only handled while the fragment is started.
     */
    private ActivityFeedDataUpdateEventListener mActivityFeedDataUpdateEventListener;
    private QMSPManagerImpl mSPManager;
    
    //data source multiselection filter stuff
    private ArrayList<DataSourceUIModel> mDataSourceEnabledModel;
    
    //pull to refresh stuff
    private long mLastPullToRefreshDisplayTime = 0;
    /**
     * Wraps the list view; its refreshing state picks the reload branch in onLoaderFinish and is
     * cleared after every load.
     */
    private QMSwipeRefreshLayout mSwipeRefreshLayout;
    
    /**
     * Starts at the blank_card_height dimension in pixels and only ever grows in
     * calculateAndSetSizingForFirstCardItem. It is also the divisor for the background fade, so a
     * taller blank card makes the fade slower.
     */
    private float mBlankCardHeight_Pixels = 0;
    
    //QuickConfigurables
    private boolean mStartsLow;
    /**
     * mStartsLow decides, through the two helpers passed to the adapter, the blank card height and
     * the arrow card visibility, and whether an ArrowFeedItem entry is added to the model.
     */
    private boolean mDarkenBackground;
    private boolean mShowsLogo;
    private boolean mTransparencyIsOn;

    //factory method
    public static ActivityFeedListFragment newInstance(Bundle arguments) {
        // A null arguments bundle leaves the fragment without arguments rather than setting an
        // empty bundle.
        ActivityFeedListFragment fragment = new ActivityFeedListFragment();
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }
    
    @Override
    protected LoaderAdapterHelper<QMArrayAdapter2<FeedItem>, ArrayList<FeedItem>> getLoaderHelper() {
        // The helper supplies the adapter that the rest of the class reaches through
        // mLoaderHelper.getAdapter().
        return new ArrayLoaderHelperImpl2<>(false);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before initUI, because populateDataSourceAggregator checks isEmpty on it to
        // decide whether to build the data sources.
        mDataSourceAggregator = new DataSourceAggregator();
        // getDimension returns pixels already scaled for the screen density, which is the unit
        // later compared with view heights.
        mBlankCardHeight_Pixels = mContext.getResources().getDimension(R.dimen.blank_card_height);
    }
    
    @Override
    protected void initUI() {
        super.initUI();
        // Setup our base views
        setupFragment(mView);
        mListView.setDividerHeight(0);
        //add our footer for "more activities to load"
        mFooterView = ((LayoutInflater)mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.card_loading_row, null, false);
        mListView.addFooterView(mFooterView);
 
        //TODO - check image: image_main_bg versus image_activity_feed_background
        Drawable mainImageBackgroundDrawable = 
        		DrawableUtility.getDrawable(mContext, "image_main_bg", R.drawable.bg_views_default, qmQuickEvent);
        // Falls back to bg_views_default when the image_main_bg resource cannot be resolved
        // through the event configuration.
        mBackgroundImage.setImageDrawable(mainImageBackgroundDrawable);
        mActivityFeedNoFilterItemsSelected.setImageDrawable(mContext.getResources().getDrawable(R.drawable.image_activity_feed_default));
        // Runs before localer and styleSheet are read; they are used by the swipe colours below
        // and by later title and dialog text.
        bindContents();
        localer = qmQuickEvent.getLocaler();
        styleSheet = getQMComponent().getQMQuickEvent().getStyleSheet();
        
        // The pull indicator cycles through these four colours; the header bar colour appears
        // twice, so it is shown every second step.
        mSwipeRefreshLayout.setColorSchemeColors(styleSheet.getTitleColor(), styleSheet.getHeaderBarColor(), 
        		styleSheet.getSubtitleColor(), styleSheet.getHeaderBarColor());
        
        //get qc things and set our qc stuff up
        mStartsLow = false;
        mDarkenBackground = false;
        // parseBoolean gives false for a missing field or any text other than "true" in any case,
        // so the logo card appears only when the field is explicitly true.
        mShowsLogo = Boolean.parseBoolean(qmComponent.getField("showLogo"));
        mTransparencyIsOn = styleSheet.isThemeTransparent();
        setupBlurredImage();
        
        //data source components from the configuration
        ArrayList<QMComponentBase> activityFeedComponents = new ArrayList<QMComponentBase>();
        activityFeedComponents.addAll(qmComponent.getComponentListItems());

        // The order matters: this builds mDataSourceEnabledModel, initializeFilter may then force
        // selections, populateDataSourceAggregator creates sources with those selections, and only
        // then is the first load started.
        createListConfiguredDataSources(qmComponent.getComponentListItems());
        //the DataSourceEnabledModel is now set up
        initializeFilter();
        populateDataSourceAggregator();
        restartContentLoader();
        // If no time has been stored yet, the current time in seconds is used, so the first pull
        // shows a very recent refresh time.
        mLastPullToRefreshDisplayTime = getSPManager().getLongSharedPreferences(qmQuickEvent.getQMContext(), 
				ACTIVITY_FEED_LAST_UPDATE_TIME, System.currentTimeMillis() / 1000);
    }

    /**
     * The configuration decides which entries exist and persisted state only supplies each entry's
     * selected flag, matched by name. For example, configured [A, B] with persisted [B unselected,
     * C selected] gives [A with its default selection, B unselected]; C is dropped. The merged and
     * sorted list is then persisted back, so stored state follows the configuration.
     */
    private void createListConfiguredDataSources(ArrayList<QMComponentBase> componentsInActivityFeed) {
        ArrayList<DataSourceUIModel> persistedDataSourceEnabledModel = 
                DataSourceUIModel.retrieveDataSourceEnabledState(mContext, getMultiEventManager(), getQMQuickEvent().getQMUserManager().getUserAttendeeId());

        //We have the data source enabling state of the app (persisted and retrievedDataSourceEnabledModel), 
        //In this case the app.xml drives the creation
        ArrayList<DataSourceUIModel> dataSourceEnabledModelFromAppXml = createListConfiguredDataSourcesFromAppXml(componentsInActivityFeed);

        //merge the persisted selection into the app.xml model
        if (persistedDataSourceEnabledModel==null) {
            //no previous selection made
            mDataSourceEnabledModel=dataSourceEnabledModelFromAppXml;
        } else {
            for (DataSourceUIModel modelItemFromAppXml : dataSourceEnabledModelFromAppXml) {
                for (DataSourceUIModel modelItemFromPersistance : persistedDataSourceEnabledModel) {
                    if (modelItemFromAppXml.getName().equals(modelItemFromPersistance.getName())) {
                        modelItemFromAppXml.setSelected(modelItemFromPersistance.isSelected());
                        // Names are unique per enum constant, so the first match is the only one
                        // worth checking.
                        break;
                    }
                }
            }
            mDataSourceEnabledModel=dataSourceEnabledModelFromAppXml;
        }

        // The sort puts the entries in the comparator's order before they reach the filter and the
        // aggregator.
        Collections.sort(mDataSourceEnabledModel, new DataSourceUIModel.DataSourceUIModelComparator());

        //persist the values now to the UI model datasource that we want to use.
        DataSourceUIModel.persistDataSourceEnabledState(mContext, mDataSourceEnabledModel, getMultiEventManager(), getQMQuickEvent().getQMUserManager().getUserAttendeeId());
    }

    /**
     * Every configured component name must be exactly the name of a ComponentType constant.
     * valueOf throws IllegalArgumentException for any other name, and the exception is not caught
     * here. Names that have no entry in getQMComponentsByName are skipped silently.
     */
    private ArrayList<DataSourceUIModel> createListConfiguredDataSourcesFromAppXml(ArrayList<QMComponentBase> componentsInActivityFeed) {
        ArrayList<DataSourceUIModel> dataSourceEnabledModelFromAppXml=new ArrayList<DataSourceUIModel>();

        //cross-referencing with the configured components
        DataSourceFeedItemLink.ComponentType componentType;
        QMComponent currentComponent;

        for (QMComponentBase activityFeedComponent : componentsInActivityFeed) {
            String componentName = activityFeedComponent.getName();
            // Resolves the enum before the component lookup, so an unknown name throws even if the
            // component would have been skipped.
            componentType = DataSourceFeedItemLink.ComponentType.valueOf(componentName);
            currentComponent = qmQuickEvent.getQMComponentsByName().get(activityFeedComponent.getName());
            if(currentComponent!=null) {
                //add it to the list
                dataSourceEnabledModelFromAppXml.add(new DataSourceUIModel(componentType.name(),currentComponent.getTitle(),componentType.getIconResourceId(),componentType.getDisplayInFilter()));
            }
        }
	    
        // BlankFeedItem is always included although it isn't part of the list in app.xml.
        DataSourceFeedItemLink.ComponentType blankComponentType = DataSourceFeedItemLink.ComponentType.BlankFeedItem;
    		// Added with the enum's default title and icon, because it has no configured component
    		// of its own.
    		dataSourceEnabledModelFromAppXml.add(new DataSourceUIModel(blankComponentType.name(),blankComponentType.getDefaultTitle(),blankComponentType.getIconResourceId(),blankComponentType.getDisplayInFilter()));

        // With mStartsLow false, the arrow entry is always present; populateDataSourceAggregator
        // looks it up by type when the selection is empty.
        if (!mStartsLow) {
            //arrowFeedItem : not part of the configuration either
        	DataSourceFeedItemLink.ComponentType arrowComponentType = DataSourceFeedItemLink.ComponentType.ArrowFeedItem;
            dataSourceEnabledModelFromAppXml.add(new DataSourceUIModel(arrowComponentType.name(), arrowComponentType.getDefaultTitle(), arrowComponentType.getIconResourceId(),arrowComponentType.getDisplayInFilter()));
        }
		
        //logo feeditem : QC, must exist somewhere in files folder
        LogoFeedItem logoFI = new LogoFeedItem(qmQuickEvent, false);
		        if(mShowsLogo) {
		        	 if (logoFI.logoExists(mContext)) {
		        		DataSourceFeedItemLink.ComponentType logoComponentType = DataSourceFeedItemLink.ComponentType.LogoFeedItem;
		            dataSourceEnabledModelFromAppXml.add(
		                new DataSourceUIModel(logoComponentType.name(), logoComponentType.getDefaultTitle(), logoComponentType.getIconResourceId(),logoComponentType.getDisplayInFilter()));
		        }
		    }
		
		return dataSourceEnabledModelFromAppXml;
    }

    @Override
    protected void setupFragment(View view) {
        super.setupFragment(view);
        
        //  images
        mBackgroundImage = (ImageView)view.findViewById(R.id.activityFeedBackgroundImage);
        mBlurredBackgroundImage = (ImageView)view.findViewById(R.id.activityFeedBlurredBackgroundImage);
        mActivityFeedNoFilterItemsSelected = (ImageView)mView.findViewById(R.id.activityFeedEmptyImage);
    }

    /**
     * Counts only entries shown in the filter; the blank, arrow and logo entries take part in this
     * count only as far as their getDisplayInFilter flag allows.
     */
    private int numberOfDataSourceModelsInFilterList() {
        int count = 0;
        for (DataSourceUIModel modelItem : mDataSourceEnabledModel) {
            if (modelItem.getDisplayInFilter()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Used to decide whether the "nothing selected" image is shown and the arrow source disabled.
     */
    private int numberOfSelectedAndDisplayedDataSourceModelsInFilterList() {
        int count = 0;
        for (DataSourceUIModel modelItem : mDataSourceEnabledModel) {
            if (modelItem.getDisplayInFilter() && modelItem.isSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * The returned list is new, but it holds the same model objects as mDataSourceEnabledModel, so
     * a selected flag changed on one of them is seen by both lists.
     */
    private ArrayList<DataSourceUIModel> getModelItemsForFilterList() {
        ArrayList<DataSourceUIModel> toReturn = new ArrayList<DataSourceUIModel>();
        for (DataSourceUIModel item : mDataSourceEnabledModel) {
            if (item.getDisplayInFilter()) {
                toReturn.add(item);
            }
        }
        return toReturn;
    }

    /**
     * Also returns true when no entry is displayed in the filter at all, which hides the second
     * card in calculateAndSetSizingForFirstCardItem.
     */
    private boolean isEmptySelection() {
        for (DataSourceUIModel item : mDataSourceEnabledModel) {
            if (item.getDisplayInFilter() && item.isSelected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * With two or more filterable sources, a MultiSpinner is placed in the action bar as a custom
     * view. With one or none, every filterable entry is forced to selected, so a stale persisted
     * deselection cannot hide the only source when there is no control to turn it back on.
     */
    private void initializeFilter() {
        if (numberOfDataSourceModelsInFilterList() > 1) {
            View customNav = LayoutInflater.from(mContext).inflate(R.layout.activity_feed_selection_menu, null);
            mSpinner = (MultiSpinner) customNav.findViewById(R.id.activityFeedSpinner);
            mSpinner.setMultiSpinnerUIModelArrayAdapter(new DataSourceMultiSelectArrayAdapter(mContext, qmQuickEvent, getModelItemsForFilterList()));
            mSpinner.setDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mSpinner.dimBackground(false);
                    // Only a changed selection triggers work: the aggregator flags are updated
                    // first, then the state is persisted, then the feed is rebuilt from the start.
                    if (mSpinner.hasSelectionChanged()) {
                        populateDataSourceAggregator();
                        DataSourceUIModel.persistDataSourceEnabledState(mContext, mDataSourceEnabledModel, getMultiEventManager(), getQMQuickEvent().getQMUserManager().getUserAttendeeId());
                        refreshActivityFeed();
                    }
                }
            });
            // The spinner dims this overlay while its popup is open; the dismiss listener above
            // clears it.
            mSpinner.setDimView(mView.findViewById(R.id.dim_layout));
            // The trailing space separates the title from whatever the spinner draws after its
            // label.
            mSpinner.setSpinnerLabel(getTitle() + " ");
            resetActionBarTitle();
            setActionBarCustomView(customNav);
        } else {
            //no filter shown, so select everything that would be in it
            for (DataSourceUIModel modelItem : mDataSourceEnabledModel) {
                if (modelItem.getDisplayInFilter()) {
                    modelItem.setSelected(true);
                }
            }
        }
    }

    /**
     * Falls back to the fixed English text when the component has no title, either null or empty.
     */
    private String getTitle() {
        String title = qmComponent.getTitle();
        if( TextUtils.isEmpty(title)) {
        	title = "Activity Feed";
        }
        return title;
    }

    /**
     * On the first call, each model entry is turned into a DataSource by reflection. The
     * constructor signature is (QMQuickEvent, Boolean) or, when getConstructorRequiresContext is
     * true, (QMQuickEvent, Boolean, Context). A missing constructor or a failing construction only
     * prints a stack trace and leaves that source out. Later calls only copy each entry's selected
     * flag onto its existing source.
     */
    private void populateDataSourceAggregator() {
        if(mDataSourceAggregator.isEmpty()){
            for(DataSourceUIModel dataSourceItem:mDataSourceEnabledModel){
                DataSourceFeedItemLink.ComponentType componentType = DataSourceFeedItemLink.ComponentType.valueOf(dataSourceItem.getName());
                Constructor dataSourceConstructor=null;
                try {
                	if(componentType.getConstructorRequiresContext()==true) {
                		dataSourceConstructor= componentType.getDataSourceClass().getConstructor(QMQuickEvent.class,Boolean.class,Context.class);
                	}else{
                		dataSourceConstructor= componentType.getDataSourceClass().getConstructor(QMQuickEvent.class,Boolean.class);
                	}
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }

                if(dataSourceConstructor!=null){
                    DataSource ds;
                    try {
                        if(componentType.getConstructorRequiresContext()==true) {
                        	// The Boolean is boxed explicitly because the constructor was looked
                        	// up with Boolean.class, not boolean.class.
                        	ds = (DataSource) dataSourceConstructor.newInstance(qmQuickEvent, new Boolean(mTransparencyIsOn),mContext);
                        }else{
                        	 ds = (DataSource) dataSourceConstructor.newInstance(qmQuickEvent, new Boolean(mTransparencyIsOn));
                        }
                        // The source is created even when it is not selected, so later filter
                        // changes only need to enable it.
                        ds.setEnabled(dataSourceItem.isSelected());
                        mDataSourceAggregator.addDataSource(ds);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }else{
            for(DataSourceUIModel dataSourceItem:mDataSourceEnabledModel) {
                DataSourceFeedItemLink.ComponentType componentType=DataSourceFeedItemLink.ComponentType.valueOf(dataSourceItem.getName());
                DataSource qDataSource=mDataSourceAggregator.getDataSourceByComponentType(componentType);
                qDataSource.setEnabled(dataSourceItem.isSelected());
            }
        }

        // When nothing in the filter is selected, the arrow card source is switched off as well
        // and the placeholder image is shown instead of the feed.
        if(numberOfSelectedAndDisplayedDataSourceModelsInFilterList()==0){
            // The valueOf of name round trip gives back the same ArrowFeedItem constant.
            mDataSourceAggregator.getDataSourceByComponentType(DataSourceFeedItemLink.ComponentType.valueOf(DataSourceFeedItemLink.ComponentType.ArrowFeedItem.name())).setEnabled(false);
            TextUtility.setViewVisibility(mActivityFeedNoFilterItemsSelected, View.VISIBLE);
        }else{
            TextUtility.setViewVisibility(mActivityFeedNoFilterItemsSelected, View.GONE);
        }
        
    }

    /**
     * Loads the blurred copy of the main background from the Artifacts storage folder into its own
     * image view. That view is faded in by the scroll listener rather than replacing the sharp
     * image.
     */
    private void setupBlurredImage() {
        QMFileManager fileManager = new QMFileManagerCore(mContext);
        String imagePath = fileManager.getCompleteFilePath(qmContext,QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts,"image_main_bg_blurred.png");
        qmQuickEvent.getQPicContext().with(mContext).load(imagePath).into(mBlurredBackgroundImage);
        if (mDarkenBackground) {
            setDarkerBackground(mBlurredBackgroundImage);
        }
    }

    /**
     * Darkens the image by a factor of 45, then sets alpha 0, so it starts invisible and only
     * appears as the scroll listener raises the alpha.
     */
    private void setDarkerBackground(ImageView iv) {
        BitmapDrawableUtility.darkenBackgroundImageColour(iv, 45);
        setAlphaForImageView(iv, 0.0f);
        TextUtility.setViewVisibility(iv, View.VISIBLE);
    }

    @Override
    protected void startContentLoader() {
        if (mLoaderCallbacks == null) {
        	mLoaderCallbacks = getLoaderCallbacks();
        }
    }

    private void restartContentLoader() {
    	// Loader id 0 is reused for every page and every refresh; restarting it drops any load
    	// still in progress.
    	getLoaderManager().restartLoader(0, null, mLoaderCallbacks);
    }
    
    @Override
    protected void setupBaseListFragment() {
        // The list lives inside the swipe layout in this fragment's own layout, so the base class
        // views are looked up here by hand.
        mSwipeRefreshLayout = (QMSwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this, this);
        
        // The base header bar is hidden; the title and filter go into the action bar instead.
        TextUtility.setViewVisibility(mView.findViewById(R.id.headerBarLayout), View.GONE);

        mListView = (ListView) mSwipeRefreshLayout.findViewById(R.id.listView);
        mEmptyListTextView = (TextView)mView.findViewById(R.id.empty);
        mEmptyDetailsView = mView.findViewById(R.id.emptyDetailsView);
        mListLoadingProgressBar = (ProgressBar)mView.findViewById(R.id.listLoadingProgressBar);
    }
    
	@Override
	protected int getFragmentLayout() {
		return R.layout.swipe_refresh;
	}
    
    /**
     * Handles end-of-list paging and the background fade. Paging example: first visible 7, visible
     * count 5, total 12 gives lastItem 12, which equals the total. If fewer than 12 items had been
     * recorded and more items remain, 12 is recorded and the loader restarts. Further scroll
     * callbacks with the same total cannot fire again, because 12 > 12 is false.
     */
    private AbsListView.OnScrollListener getOnScrollListenerForLoadingFeed() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            	// Any scroll state change counts, so storePositionState writes only after the user
            	// has touched the list.
            	hasScrolled = true;
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            	ListAdapter adapter = view.getAdapter();
                // skip scroll handling while the adapter has not loaded any data yet
                if(adapter==null || adapter.isEmpty()){
                    return;
                }
                
                setListPositions();
                
                // ---------------------------
                final int lastItem = firstVisibleItem + visibleItemCount;
                //reached the end of the list
                if(lastItem == totalItemCount && totalItemCount > getLastItemLoadedInAdapter() && isMoreItemsToLoad()) {
                	setLastItemLoadedInAdapter(totalItemCount);
                    getLoaderManager().restartLoader(0, null, mLoaderCallbacks);
                }
                // ---------------------------

                if(mBlurredBackgroundImage!=null) {
                    float alpha = 0;
                    // Past the second row the blank card has scrolled away, so the blurred image
                    // is fully opaque.
                    if (firstVisibleItem > 1) {
                        //then we are scrolled up
                        alpha = 1;
                    } else {
                        View firstItem = ((FeedItemAdapter)mLoaderHelper.getAdapter()).getFirstItemView();
                        if (firstItem != null) {
                            // The fade is the share of the blank card scrolled above the list top.
                            // For example, top -150 with a 300 px card gives 0.5. A top of 0 or
                            // below the list top gives 0 or less.
                            alpha = -firstItem.getTop() / mBlankCardHeight_Pixels;
                            if (alpha > 1) {
                                alpha = 1;
                            }
                        }
                    }
                    setAlphaForImageView(mBlurredBackgroundImage, alpha);
                }
            }
        };
    }

    /**
     * From Honeycomb on, alpha is the float 0 to 1; older versions take an int 0 to 255, so 0.5
     * becomes Math.round(127.5) = 128.
     */
    private static void setAlphaForImageView(ImageView imageView, float alphaFloat) {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
            imageView.setAlpha(alphaFloat);
        }else{
            int alphaInt = Math.round(255 * alphaFloat);
            imageView.setAlpha(alphaInt);
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Paired with tearDownBroadcastReceiver in onStop, so each start registers exactly one
        // fresh listener.
        setupBroadcastReceiver();
        refresh();
    }

    
    @Override
    public void refresh() {
        // Only redraws the existing rows; it does not fetch new items.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
	public ArrayList<FeedItem> getLoaderContents() {
    	
        // Each call asks the aggregator for the current batch. An empty batch clears the
        // more-items flag, which stops the scroll listener from paging and makes onLoaderFinish
        // hide the footer progress.
        ArrayList<FeedItem> returnItems = mDataSourceAggregator.getCurrentItems();
        setMoreItemsToLoad(returnItems.size() > 0);        
        
        return returnItems;
        
    }
    
    /**
     * Posting runs the sizing after the list has been laid out; before that the item views report
     * a height of 0.
     */
    private void resizeFirstCardItemAfterListLoad() {
    	//we need the FeedCard to be sized correctly, this does the job
    	mListView.post(new Runnable() {
			@Override
			public void run() {
				calculateAndSetSizingForFirstCardItem();
			}
		});
    }
    
    @Override
    protected void onLoaderFinish(ArrayList<FeedItem> data) {
        // Load more content
        mDataSourceAggregator.incrementItems(data);
        // ---------------------------
        // Set adapter
        if(mAdapter == null){
        	setListAdapter(mLoaderHelper.getAdapter());
        	
        	mListView.setBackgroundColor(Color.TRANSPARENT);
        	mListView.setOnItemClickListener(getOnItemClickListener());
        	mListView.setOnScrollListener(getOnScrollListenerForLoadingFeed());
        	resizeFirstCardItemAfterListLoad();
        	//mark flag for the bottom load controller
        	setFirstTimeLoading(false);
        	
        } else if (mSwipeRefreshLayout.isRefreshing() || isReloadingFromBroadcastReceiver()) {
        	
        	TextUtility.setViewVisibility(mFooterView.findViewById(R.id.listLoadingProgressBarLayout), View.VISIBLE);
        	resizeFirstCardItemAfterListLoad();
        	mAdapter.notifyDataSetChanged();
        	setReloadingFromBroadcastReceiver(false);
        	
        } else {
        	
        	mAdapter.notifyDataSetChanged();
        }

        // Runs on every finished load, but only records a new time when the device is online.
        setPullToRefreshLoadingLayoutLastRefreshTime();
        
    	mSwipeRefreshLayout.setRefreshing(false);
    	
        // Checked after the branches above, so a reload that returns nothing still ends with the
        // footer hidden.
        if (!isMoreItemsToLoad()) {
            TextUtility.setViewVisibility(mFooterView.findViewById(R.id.listLoadingProgressBarLayout), View.GONE);
        }
    }

    /**
     * Stretches the blank top card so that it fills the list height minus the second card (plus
     * the third when the logo is shown) minus the dip offset. Example: list 1600, second 300, logo
     * card 200, and 40 dip at density 2 = 80 gives 1600 - 500 - 80 = 1020. The card only ever
     * grows, so a smaller result leaves it unchanged.
     */
    private void calculateAndSetSizingForFirstCardItem() {
        FeedItemAdapter feedItemAdapter = (FeedItemAdapter)mLoaderHelper.getAdapter();
        if (feedItemAdapter != null) {
            View firstListItem = feedItemAdapter.getFirstItemView();
            View secondListItem = feedItemAdapter.getSecondItemView();
            View thirdListItem = feedItemAdapter.getThirdItemView();
            //invisible as needed
            if(isEmptySelection()){
            	// just make invisible, not gone, because it needs to be counted in the size of the combined height
                TextUtility.setViewVisibility(secondListItem, View.INVISIBLE);
            }else{
            	TextUtility.setViewVisibility(secondListItem, View.VISIBLE);
            }
            if (firstListItem != null && secondListItem != null) {
                TextView blankCardItem = (TextView)firstListItem.findViewById(R.id.blank_card_item);
                if (blankCardItem != null) {
                    int heightInPixels = secondListItem.getHeight();
                    if (mShowsLogo && thirdListItem != null) {
                        heightInPixels += thirdListItem.getHeight();
                    }
                    float offsetToPullFeedUpToMakeItemsVisibleToUser = ActivityUtility.convertDipToPx(mContext, FEED_INITIAL_OFFSET_IN_DIP);
                    float newCardHeight = mListView.getHeight() - heightInPixels - offsetToPullFeedUpToMakeItemsVisibleToUser;
                    if (newCardHeight > mBlankCardHeight_Pixels) {
                        mBlankCardHeight_Pixels = newCardHeight;
                        blankCardItem.setHeight(Math.round(mBlankCardHeight_Pixels));
                    }

                }
            }
        }
    }
    
    @Override
    protected QMArrayAdapter2<FeedItem> createListAdapter(ArrayList<FeedItem> data) {
	    // The two helpers are read by the adapter each time it asks, so they reflect mStartsLow
	    // and the current blank card height at that moment.
	    return new FeedItemAdapter(mContext, qmQuickEvent, mTransparencyIsOn, data, getBlankFeedItemSizingHelper(), getArrowFeedItemVisibilityHelper());
	}

    @Override
    protected void bindListViewContents() {
       //this override is required because we set up the list layout manually instead of using the xml
    }

    @Override
    protected void bindContents() {
    	super.bindContents();
    }
    
    @Override
    public void onRefresh() {
        // Offline, the spinner is stopped at once. Online, an update is triggered in the
        // background, and the feed itself is rebuilt only when the resulting update events reach
        // finishUpdate.
        if (ActivityUtility.isOnlineForAction(mContext)) {
            new GetDataTask().execute();
        } else {
    		mSwipeRefreshLayout.setRefreshing(false);
    	}
    }
    
    @Override
    public void onActivitySwipeRefreshing() {
    	// While the user pulls, the title shows the localized pull label and the subtitle shows
    	// the time since the last refresh; the filter spinner is hidden so it does not overlap
    	// them.
    	setActivityTitle(localer.getString(L.LABEL_PULL_REFRESH));
		setActivitySubtitle(DateTimeExtensions.showDelayedTimeFromDateTimeForActivityFeed(mLastPullToRefreshDisplayTime).trim());
		TextUtility.setViewVisibility(mSpinner, View.GONE);
    }
    
    @Override
    public void onActivitySwipeReset() {
    	// With a filter spinner present, the title is left empty because the spinner already
    	// carries the title as its label.
    	if (numberOfDataSourceModelsInFilterList() <= 1) {
    		setActivityTitle(getTitle());
        } else {
        	setActivityTitle("");
        }
    	setActivitySubtitle(null);
        TextUtility.setViewVisibility(mSpinner, View.VISIBLE);
        setPullToRefreshLoadingLayoutLastRefreshTime();
    }
 
    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        // Override so we can detect when person is on one of the default "no item" cards
        return new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if((position == 0 || position == 1) && mAdapter.getCount() > 0) {
                    DataSourceFeedItemLink.ComponentType itemType = mAdapter.getItem(position).getComponentType();
                    if(itemType.equals(DataSourceFeedItemLink.ComponentType.BlankFeedItem) || itemType.equals(DataSourceFeedItemLink.ComponentType.ArrowFeedItem)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        	mListView.smoothScrollToPositionFromTop(3, Math.round(mContext.getResources().getDimension(R.dimen.card_vertical_spacing)));
                        }
                        return;
                    }
                }
                //handle clicks
                if(position != 0 && position < mAdapter.getCount()) {
                    mAdapter.getItem(position).onItemClick(mContext);
                }
            }
        };
    }

    @Override
    protected void styleViews() {
        // Any stylings go here.
    }
    
    @Override
    protected boolean needToShowLoadingLayout() {
    	// The full loading layout is shown only until the first batch has been displayed.
    	return isFirstTimeLoading();
    }
    
    //utility methods
    private void refreshActivityFeed() {
    	cleanupItemsInAdapter();
    	QMArrayAdapter2<FeedItem> adapter = mLoaderHelper.getAdapter();
        if (adapter != null) {
            adapter.getList().clear();
            mAdapter.notifyDataSetChanged();
    	}
    	this.setReloadingFromBroadcastReceiver(true);
        mDataSourceAggregator.updateDataSources();
        this.setMoreItemsToLoad(true);
        this.setLastItemLoadedInAdapter(0);
        getLoaderManager().restartLoader(0, null, mLoaderCallbacks);
    }
    
    private void setPullToRefreshLoadingLayoutLastRefreshTime() {
    	// Offline loads leave the previous time in place, so the subtitle keeps showing the last
    	// online refresh.
    	if(ActivityUtility.isOnline(mContext)) {
    		mLastPullToRefreshDisplayTime  = System.currentTimeMillis() / 1000;
    		getSPManager().putLongSharedPreferences(qmQuickEvent.getQMContext(), ACTIVITY_FEED_LAST_UPDATE_TIME, mLastPullToRefreshDisplayTime);
    	}
    }
    
    @Override
    protected void onHandlerLoaderLoading() {
        // When items are already on screen, only the progress bar is hidden; the full loading
        // layout appears only for an empty list or a missing adapter.
        QMArrayAdapter2<FeedItem> qAdapter = mLoaderHelper.getAdapter();
        if (qAdapter != null) {
            if (qAdapter.getCount() > 0) {
                setLoadingProgressBarVisible(false);
            } else {
                showLoadingLayout();
            }
        } else {
        	showLoadingLayout();
        }
    }
    
    private void setupBroadcastReceiver(){
    	// Update events are matched against this context of app id and selected locale, so updates
    	// for another app or locale are ignored.
    	QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(), qmQuickEvent.getQMEventLocaleManager().getSelectedLocale());
    	mActivityFeedDataUpdateEventListener = new ActivityFeedDataUpdateEventListener(dbContext);
    	mActivityFeedDataUpdateEventListener.registerToListenForEvents();
	}

	private void tearDownBroadcastReceiver() {
		if(mActivityFeedDataUpdateEventListener != null){
			mActivityFeedDataUpdateEventListener.unregisterToListenForEvents();
		}
	}
	
	/**
	 * Bus events may arrive off the UI thread, so the refresh is moved onto it; registration
	 * happens in registerBusStops.
	 */
	@Subscribe
	public void onTwitterLoginEvent(TwitterOnLoginEvent event) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshActivityFeed();
			}
		});
	}
	
	@Subscribe
	public void onTwitterLogoutEvent(TwitterOnLogoutEvent event) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshActivityFeed();
			}
		});
	}
	
	/**
	 * Set by refreshActivityFeed and cleared by onLoaderFinish after it has handled the reload.
	 */
	public synchronized boolean isReloadingFromBroadcastReceiver() {
		return mReloadingFromBroadcastReceiver;
	}

	public synchronized void setReloadingFromBroadcastReceiver(boolean reloadingFromBroadcastReceiver) {
		mReloadingFromBroadcastReceiver = reloadingFromBroadcastReceiver;
	}

	/**
	 * Reacts to data update events for this fragment's database context. Progress events drive the
	 * progress bar. A completed full update swaps the database on the UI thread behind a dialog
	 * the user cannot cancel, then rebuilds the feed. Other completions, failures and
	 * cancellations only rebuild the feed through finishUpdate.
	 */
	private class ActivityFeedDataUpdateEventListener extends DataUpdateEventBusReceiverBase {

		public ActivityFeedDataUpdateEventListener(QMDBContext dbContext) {
			super(dbContext);
		}

        @Override
		@Subscribe
		public void onDataUpdateProgressEvent(final OnDataUpdateProgressUpdateEvent event){
        	super.onDataUpdateProgressEvent(event);
        	// Progress for another app or locale is ignored.
        	if(getDBContext().equals(event.qmContext)){
        		runOnUiThread(new Runnable() {
					@Override
					public void run() {
						int progress = event.progress;
                        ActivityFeedListFragment.this.setProgressBarStatus(progress);
					}
				});
	        }
		}
        
		@Override
        @Subscribe
        public void onDataUpdateCompleteEvent(final OnDataUpdateCompleteEvent event){
        	super.onDataUpdateCompleteEvent(event);
        	if (getDBContext().equals(event.qmContext)) {
                if (DataUpdateCheckUpdateType.full.equals(event.updateType)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            QMProgressDialogFragment progressDialog = QMProgressDialogFragment.newInstance(localer.getString(L.LABEL_APPLYING_UPDATES));
                            progressDialog.setCancelable(false);
                            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                            ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                            // Any dialog still tagged "progress" is removed first, so at most one
                            // is shown.
                            Fragment prev = getChildFragmentManager().findFragmentByTag("progress");
                            if (prev != null) {
                                ft.remove(prev);
                            }
                            ft.addToBackStack(null);
                            progressDialog.show(ft, "progress");
                            
                            final String locale = qmQuickEvent.getQMEventLocaleManager().getSelectedLocale();
                            QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(),locale);
                            QMDatabaseManager dbManager = getDatabaseManager();
                            // The swap runs on the UI thread between showing and dismissing the
                            // dialog. The feed is rebuilt only after the new database is in place.
                            dbManager.swapDatabase(dbContext);
                            progressDialog.dismiss();
                            finishUpdate(event.qmContext);
                        }
                    });
                } else {
                    // Non-full updates skip the swap; finishUpdate does the context check and the
                    // hop to the UI thread.
                    finishUpdate(event.qmContext);
                }
        	}
        }

		@Override
        @Subscribe
        public void onDataUpdateFailedEvent(OnDataUpdateFailedEvent event){
        	super.onDataUpdateFailedEvent(event);
        	// Failure also rebuilds the feed, so the pull spinner and footer state are reset even
        	// when nothing changed.
        	finishUpdate(event.qmContext);
        }

		@Override
        @Subscribe
        public void onDataUpdateCancelledEvent(OnDataUpdateCancelledEvent event){
        	super.onDataUpdateCancelledEvent(event);
        	finishUpdate(event.qmContext);
        }
        
        @Override
        public void onDataUpdateNotFoundEvent(OnDataUpdateNotFoundEvent event) {
        	super.onDataUpdateNotFoundEvent(event);
        }
        
        /**
         * The context check repeats here because the failed and cancelled handlers call this
         * without checking first.
         */
        protected void finishUpdate(final QMContext qmContext) {
        	if (getDBContext().equals(qmContext)) {        	
            	runOnUiThread(new Runnable() {
	    			@Override
	    			public void run() {
	    				refreshActivityFeed();
	    			}
            	});
        	}
        }

   }

	/**
	 * Each item in the adapter gets cleanupFeedItem before it is dropped from the list or when the
	 * fragment is destroyed.
	 */
	private void cleanupItemsInAdapter(){
		if(mAdapter!=null){
			int numItems = mAdapter.getCount();
			for(int i=0; i< numItems; i++){
                FeedItem currentItem = mAdapter.getItem(i);
				currentItem.cleanupFeedItem();
			}
		}
	}
	
	private void cleanupFeedItems(){
		this.cleanupItemsInAdapter();
		// Also releases the sources themselves; this runs only from onDestroy, after which the
		// aggregator is not used again.
		mDataSourceAggregator.cleanupDataSources();
	}
	
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mBlurredBitmap != null){
    		mBlurredBitmap.recycle();
    		mBlurredBackgroundImage.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
    	}
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.cleanupFeedItems();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// The listener is unregistered before the position is saved; storePositionState only reads
		// the list and preferences.
		this.tearDownBroadcastReceiver();
		storePositionState();
	}
	    
	/**
	 * Triggers a data update off the UI thread and then stops the pull spinner. Any reload comes
	 * later, from the update events.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
        	qmQuickEvent.getDataUpdateManager().triggerUpdate();
            return null;
        }

        @Override
        protected void onPostExecute(Void params) {
        	mSwipeRefreshLayout.setRefreshing(false);
        }

    }

    // *********************************************************************************************
    //      Synchronize all of the odd little variables we need to sync.
    // *********************************************************************************************

    private boolean mFirstTimeLoading = true;
    /**
     * Read by needToShowLoadingLayout and cleared after the first adapter is installed.
     */
    public synchronized boolean isFirstTimeLoading() {
        return mFirstTimeLoading;
    }
    public synchronized void setFirstTimeLoading(boolean firstTimeLoading) {
        mFirstTimeLoading = firstTimeLoading;
    }

    /**
     * Starts true so the first scroll to the end can request a page; cleared by an empty batch and
     * set again on refresh.
     */
    private boolean mMoreItemsToLoad = true;
    private synchronized boolean isMoreItemsToLoad() {
        return mMoreItemsToLoad;
    }
    private synchronized void setMoreItemsToLoad(boolean moreItemsToLoad) {
        mMoreItemsToLoad = moreItemsToLoad;
    }

    /**
     * Total row count when the last page was requested; the scroll listener pages only once the
     * total grows past it. A refresh sets it back to 0.
     */
    private int mLastItemLoadedInAdapter = 0;
    public synchronized int getLastItemLoadedInAdapter() {
        return mLastItemLoadedInAdapter;
    }
    public synchronized void setLastItemLoadedInAdapter(int lastItemLoadedInAdapter) {
        mLastItemLoadedInAdapter = lastItemLoadedInAdapter;
    }
    
    private boolean mReloadingFromBroadcastReceiver = false;
    
    // *********************************************************************************************
    //      Synchronize all of the odd little variables we need to sync END
    // *********************************************************************************************

    /*
     * define BlankFeedItemSizingHelper for BlankFeedItem to know its height
     *
     */
    private FeedItemAdapter.BlankFeedItemSizingHelper getBlankFeedItemSizingHelper() {
        // Returns 0 unless mStartsLow is set. The height is read when the adapter asks, so growth
        // made by calculateAndSetSizingForFirstCardItem is picked up.
        return new FeedItemAdapter.BlankFeedItemSizingHelper() {
            @Override
            public int getBlankFeedItemHeight() {
                return mStartsLow?Math.round(mBlankCardHeight_Pixels):0;
            }
        };
    }

    private FeedItemAdapter.ArrowFeedItemVisibilityHelper getArrowFeedItemVisibilityHelper() {
        // The arrow card is shown only in the starts-low layout.
        return new FeedItemAdapter.ArrowFeedItemVisibilityHelper() {
            @Override
            public int getArrowFeedItemVisibilty() {
                return mStartsLow?View.VISIBLE:View.GONE;
            }
        };
    }

    @Override
    protected void registerBusStops() {
        super.registerBusStops();
        // Registers the fragment itself, which is what delivers the Twitter login and logout
        // events above.
        QMEventBus.getInstance().register(this);
    }
    
    @Override
    protected void unregisterBusStops() {
        QMEventBus.getInstance().unregister(this);
    }
    
    private boolean hasScrolled = false;
    
    /**
     * Saves whether the first visible row's top is above the list top, which means the feed had
     * been pulled up. Nothing is written until the user has scrolled, so the stored value stays as
     * it was otherwise.
     */
    private void storePositionState() {
    	if (hasScrolled) {
    		boolean feedHasBeenPulledUp = false;
    		View child = mListView.getChildAt(0);
    		if(child.getTop() < 0) {
    			feedHasBeenPulledUp = true;
    		}
    		getSPManager().putBooleanSharedPreferences(qmQuickEvent.getQMContext(), ACTIVITY_FEED_START_POS_KEY, feedHasBeenPulledUp);
    	}
    }
    
    /**
     * If the feed was saved as pulled up, it jumps to the last row when the end is already in
     * view; otherwise it jumps to row 2 when there are more than two rows.
     */
    private void retrievePositionState() {
    	boolean isUp = getSPManager().getBooleanSharedPreferences(qmQuickEvent.getQMContext(), ACTIVITY_FEED_START_POS_KEY, false);
    	if (isUp) {
    		int cardsCount = mListView.getCount();
    		if (mListView.getLastVisiblePosition() >= cardsCount - 1) {
        		mListView.setSelection(cardsCount - 1);
        	} else if (cardsCount > 2) {
        		mListView.setSelection(2);
        	}
    	}
    }
    
    /**
     * Created lazily on first use, since the context is only needed once a preference is read or
     * written.
     */
    private QMSharedPreferenceManager getSPManager() {
    	if (mSPManager == null) {
    		mSPManager = new QMSPManagerImpl(mContext);
    	}
    	
    	return mSPManager;
    }

	@Override
	protected boolean providesOptionsMenu() {
		return true;
	}

}
