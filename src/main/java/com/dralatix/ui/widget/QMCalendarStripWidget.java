/*
 * Keeps a horizontal strip of date tiles in step with a sticky-header event list. setData walks an
 * event cursor, adds one QMCalendarWidget per run of equal event dates, and records both the tile
 * index and the first list row for each date. Tapping a tile scrolls the list to that date's first
 * row, while scrolling the list moves the strip and highlights the tile for the first visible row.
 * createView must run before setData, because setData clears and refills the layout that
 * createView inflates.
 */
package com.dralatix.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dralatix.app3914.R;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMCalendarWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.HashMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class QMCalendarStripWidget extends QMWidget {

	protected Context mContext;
	private HorizontalScrollView mView;
	private LinearLayout mLayout;
	private QMCalendarWidget mCurrentWidget;
	private View mHeaderBackgroundBar;
	/**
	 * List row that a tile tap is scrolling toward; the intermediate listener reads it until the
	 * list settles there.
	 */
	private int mTargetScrollPosition;

	/**
	 * Maps an event date to the cursor row of the first event with that date; an entry is made
	 * only when the date differs from the previous row's, so rows must arrive grouped by date.
	 */
	private HashMap<String, Integer> eventListDateToPositionMap;
	/**
	 * Maps an event date to the index of its tile in widgets, which is also its child order in
	 * mLayout.
	 */
	private HashMap<String, Integer> widgetDateToPositionMap;
	private ArrayList<QMCalendarWidget> widgets;

	/**
	 * Measured tile width and the right margin kept clear when scrolling; -1 means not measured
	 * yet, and resetWidgetView restores that.
	 */
	private int widgetWidth = -1;
	private int rightLeadPadding = -1;
	/**
	 * Distance found by the last rightward scroll check; a new rightward scroll is issued only
	 * when its distance is larger than this.
	 */
	private int scrollChangeThreshold = 0;

	/**
	 * Listener swapped in during a tile-tap list scroll; it hands back to mEventScrollListener
	 * once the list reaches the target row.
	 */
	private AbsListView.OnScrollListener mEventScrollIntermediateListener;
	private AbsListView.OnScrollListener mEventScrollListener;
	private LayoutInflater mLayoutInflater;
	private StickyListHeadersListView mList;
	/**
	 * Date the list should still be brought to; empty means no pending request, and the main
	 * scroll listener then makes the strip follow the list.
	 */
	private String currentDate = "";

	private EventDAO mEventDao;

	public QMCalendarStripWidget(Context c,
								 QMContext qmContext,
								 QMStyleSheet styleSheet,
								 String contentDescriptor,
								 StickyListHeadersListView list,
								 QMEventsComponent eventsComponent) {
		super(c, qmContext, styleSheet, contentDescriptor);
		mContext = c;
		mList = list;
		mEventDao = eventsComponent.getEventDAO();
		widgetDateToPositionMap = new HashMap<String, Integer>();
		widgets = new ArrayList<QMCalendarWidget>();
		eventListDateToPositionMap = new HashMap<String, Integer>();
		mLayoutInflater = LayoutInflater.from(c);
		mEventScrollIntermediateListener = getEventScrollIntermediateListener();
		mEventScrollListener = getEventListScrollListener();
	}

	public void setData(Cursor cursor){
		// An empty tile list means nothing was loaded before, so only this call may pick a
		// starting date.
		boolean isInitialLoad = widgets.isEmpty();
		resetWidgetView();
		QMEvent event;
		String lastEventDate = "";
		// Current time in seconds, to compare with the second-based timestamp of each event date.
		long now = System.currentTimeMillis() / 1000;
		for (int x = 0; x < cursor.getCount(); x++) {
			event = mEventDao.init(cursor, x);
			// A new tile starts at each change of date, so equal dates that are not adjacent would
			// add a second tile and overwrite both map entries.
			if (!lastEventDate.equals(event.getEventDate())) {
				lastEventDate = event.getEventDate();
				eventListDateToPositionMap.put(lastEventDate, x);

				QMCalendarWidget widget = new QMCalendarWidget(mContext, this.qmContext, this.mStyleSheet, mContext.getString(R.string.CALENDAR_WIDGET), event.getEventDate());
				addWidget(widget);
				widget.setItemClick(getWidgetActionListener(widget));
				View view = widget.createView(mLayout, mLayoutInflater);
				view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
				mLayout.addView(view);

				//just the first time, after that there could be a search and we don't want to ever scroll
				if (isInitialLoad && TextUtility.isEmpty(currentDate)) {
					long eventTime = DateTimeExtensions.convertToUnixTimestamp("", event.getEventDate(), "yyyy-MM-dd");
					// Dates are checked from the start while currentDate is still empty, so it
					// settles on the first date that is today or later; with only past dates it
					// stays empty and no initial scroll is requested.
					currentDate = (DateUtils.isToday(eventTime * 1000) || eventTime >= now) ? event.getEventDate() : "";
				}
			}
		}
		// All tiles exist now, so setup, bind and style run over the full list; setupView also
		// marks the first tile active.
		setupView(null);
		bindView(null);
		styleView();
	}

	private QMWidgetAction<QMCalendarWidget> getWidgetActionListener(final QMCalendarWidget widget) {
		return new QMWidgetAction<QMCalendarWidget>(mContext, widget) {
			@Override
			public void click(View v, QMCalendarWidget object) throws Exception {
				// Tapping the already active tile does nothing; mCurrentWidget is set by
				// setupView, so it is expected to be non-null here.
				if (!object.getFullDate().equals(mCurrentWidget.getFullDate())) {
					toggleWidget(object);
					// Each tile's date was stored in this map when the tile was made in setData,
					// so the lookup gives the list row of that date's first event.
					int listToPosition = eventListDateToPositionMap.get(object.getFullDate());
					scrollToEventListPosition(listToPosition);
				}
			}
		};
	}

	@Override
	public View createView(ViewGroup parent,
						   LayoutInflater layoutInflater) {
		// The inflater passed in is not used; the one made from the constructor's context inflates
		// the layout.
		View view = mLayoutInflater.inflate(getLayout(), parent, false);
		mHeaderBackgroundBar = view.findViewById(R.id.horizontalBackgroundBar);
		mView = (HorizontalScrollView)view.findViewById(R.id.horizontalScrollLayout);
		mView.setSmoothScrollingEnabled(true);
		mLayout = (LinearLayout)mView.findViewById(R.id.horizontalListLayout);
		// mView is assigned just above, so createWidgetViewHolder, which reads it through getView,
		// can find both child views.
		ViewHolder viewHolder = createWidgetViewHolder();
		if(viewHolder != null){
			mView.setTag(viewHolder);
		}
		return view;
	}

	@Override
	public void setupView(View view) {
		super.setupView(view);
		// The argument is ignored and the strip's own scroll view supplies the view holder, which
		// is why setData can pass null.
		view = mView;
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		if(viewHolder != null) {
			mLayout = (LinearLayout) viewHolder.get(R.id.horizontalListLayout);
			String lastWidgetMonth = "";
			String lastWidgetYear = "";
			for (int x = 0; x < widgets.size(); x++) {
				QMCalendarWidget widget = widgets.get(x);
				widget.setupView(null);
				if (x == 0) {
					widget.toggleActive();
					mCurrentWidget = widget;
				}
				// Month and year labels show only when they differ from the previous tile's; a
				// second tile in the same month hides its month, while the first tile of a new
				// year shows both.
				if (lastWidgetMonth.equals(widget.getMonth())) {
					widget.setShowMonth(false);
				} else {
					widget.setShowMonth(true);
				}
				if (lastWidgetYear.equals(widget.getYear())) {
					widget.setShowYear(false);
				} else {
					widget.setShowYear(true);
				}
				lastWidgetMonth = widget.getMonth();
				lastWidgetYear = widget.getYear();
			}
		}else{
			QL.with(qmContext, this)
					.e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
		}
	}

	public void addWidget(QMCalendarWidget widget){
		// The index stored is the list size before appending, so it matches widgets.get and the
		// tile's child position in mLayout.
		widgetDateToPositionMap.put(widget.getFullDate(), widgets.size());
		widgets.add(widget);
	}

	public void resetWidgetView(){
		widgetWidth = -1;
		rightLeadPadding = -1;
		scrollChangeThreshold = 0;
		mCurrentWidget = null;
		// mLayout is set in createView, so this must not run before the view exists.
		mLayout.removeAllViews();
		eventListDateToPositionMap.clear();
		widgetDateToPositionMap.clear();
		widgets.clear();
	}

	@Override
	protected int getLayout() {
		return R.layout.horizontal_scroll_widget;
	}

	@Override
	public ViewHolder createWidgetViewHolder() {
		ViewHolder viewHolder = new ViewHolder();
		// Both lookups go through mView, so this only works after createView has assigned it.
		viewHolder.putViewFromParent(getView(), R.id.horizontalScrollLayout);
		viewHolder.putViewFromParent(getView(), R.id.horizontalListLayout);
		return viewHolder;
	}

	@Override
	public View getView() {
		return mView;
	}

	@Override
	protected void updateView(View v) {
		super.updateView(v);
		// A null view keeps the current references.
		if (v != null) {
			mView = (HorizontalScrollView)v;
			mLayout = (LinearLayout)mView.findViewById(R.id.horizontalListLayout);
		}
	}

	@Override
	public void styleView() {
		Resources res = mContext.getResources();
		float daySize = res.getDimension(R.dimen.widget_calendar_secondary_text_size);
		float topPaddingSize = res.getDimension(R.dimen.widget_calendar_day_of_week_top_bottom_padding);
		// The bar height covers the day text plus three paddings; a 14 px text size with 4 px
		// padding gives 26 px.
		int height = (int)(daySize + (3 * topPaddingSize));
		//TODO:Looks not cleaner. Some attribute should add to resource. Height should be added in help file
		ViewGroup.LayoutParams params = mHeaderBackgroundBar.getLayoutParams();
		params.height = height;
		mHeaderBackgroundBar.setLayoutParams(params);
		if(mStyleSheet.isThemeTransparent()){
			// Transparent themes get an opaque white bar instead of the header colour.
			mHeaderBackgroundBar.setBackgroundColor(0xffffffff);
		}else{
			mHeaderBackgroundBar.setBackgroundColor(mStyleSheet.getHeaderBarColor());
		}

		for(int x = 0; x < widgets.size(); x++){
			widgets.get(x).styleView();
		}

	}

	@Override
	public void bindView(View view) {
		mView.setContentDescription(getContentDescriptor());
		//Child widgets are bound without a view; their data comes from their model objects
		for(int x = 0; x < widgets.size(); x++){
			widgets.get(x).bindView(null);
		}
		// Installs the listener that makes the strip follow the list, replacing whatever scroll
		// listener the list had.
		mList.setOnScrollListener(mEventScrollListener);
	}
	
	//negotiate between searched date and today
	public void scrollToDate(String eventDate){
		// Both positions come from the maps setData fills; the scroll is posted to the list so it
		// runs later on the list's UI thread.
		if(!TextUtility.isEmpty(eventDate)){
			final int widgetPos	= widgetDateToPositionMap.get(eventDate);
			final int listPos	= eventListDateToPositionMap.get(eventDate);
			if(widgetPos > -1 && listPos > -1){
				mList.post(new Runnable() {
					
					@Override
					public void run() {
						scrollToCalendarPosition(widgetPos);
						mList.setSelectionFromTop(listPos, 0);
					}
				});
			}
		}
	}
	
	/**
	 * Brings the tile at index into view and makes it active. The visible area runs from the
	 * scroll offset to the viewport's right edge minus a margin of two tile widths. Returns false
	 * when the tile lies strictly inside that area and only the highlight changes, and true
	 * otherwise.
	 */
	public boolean scrollToCalendarPosition(int index){
        boolean returnValue = false;
		QMCalendarWidget widget = widgets.get(index);
		int widgetLeft = widget.getView().getLeft();
        int widgetRight = widget.getView().getRight();
		//if widgets are static width, we only need to get this value once
		if(widgetWidth < 0){
			// The width is measured once from the first tile scrolled to and reused for every
			// later tile.
			widgetWidth =  widgetRight - widgetLeft;
		}
		
		if(rightLeadPadding < 0){
			rightLeadPadding = widgetWidth * 2;
		}

        int horizontalScrollPos = mView.getScrollX();
		int screenLeft = horizontalScrollPos; 
		int screenRight = (horizontalScrollPos + mView.getWidth()) - rightLeadPadding;

        if(screenRight > widgetRight && screenLeft < widgetLeft){
            toggleWidget(widget);
            return returnValue;
        }

		// Example: tiles 100 px wide, viewport 1000 px and scrollX 0 give screenRight 800; a tile
		// spanning 800 to 900 crosses it, so the target offset is 900 + 200 - 1000 = 100 and the
		// change of 100 is compared with the previous one.
		if(screenRight < widgetRight){
            //scroll to right
            int endPixelOfWidget = widgetRight + rightLeadPadding;
			int scrollOffset = endPixelOfWidget - mView.getWidth();
            int thisScrollChange = Math.abs(widgetRight - screenRight);
            // A scroll is skipped when its distance does not exceed the previous one, and the
            // threshold is updated either way.
            if(thisScrollChange > scrollChangeThreshold){
                mView.smoothScrollTo(scrollOffset, 0);
            }
            scrollChangeThreshold = thisScrollChange;
		}else if(screenLeft > widgetLeft){
			//scroll left
            mView.smoothScrollTo(widgetLeft, 0);
		}
        // The highlight moves even when no scroll was issued.
        toggleWidget(widget);
        returnValue = true;
        return returnValue;
	}

    /**
     * Moves the active highlight from the current tile to the given one; mCurrentWidget must
     * already be set, and passing the current tile changes nothing.
     */
    private void toggleWidget(QMCalendarWidget widget){
        if(mCurrentWidget != widget){
            mCurrentWidget.toggleActive();
            widget.toggleActive();
            mCurrentWidget = widget;
        }
    }
	
	private AbsListView.OnScrollListener getEventListScrollListener(){
		// Built once and reused, so the constructor and bindView hand the list the same instance.
		if(mEventScrollListener == null){
			mEventScrollListener = new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) { }
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					
					//if there was a specific scroll request and we have not yet arrived
					if (!currentDate.isEmpty() && eventListDateToPositionMap.containsKey(currentDate)
							&& firstVisibleItem != eventListDateToPositionMap.get(currentDate)) {
						//if the there is nothing left to scroll to, remove the current request
						if (view.getLastVisiblePosition() >= totalItemCount -1) {
							// At the end of the list the requested row can no longer reach the
							// top, so the request is dropped instead of retried on every scroll.
							currentDate = "";
						} else {
							// Otherwise keep requesting until the date's first event is the first
							// visible row.
							scrollToDate(currentDate);
						}
					//if there was not a search already performed
					}else if(view != null && totalItemCount != 0) {
						// With no pending request the strip follows the list: the date of the
						// first visible row picks the tile.
						currentDate = ""; //used to also scroll to a searched date
						// Each list item is read as a Cursor and turned into an event to get its
						// date.
						Cursor c = (Cursor)mList.getItemAtPosition(firstVisibleItem);
						QMEvent event = mEventDao.init(c);
						int calendarStripPos = widgetDateToPositionMap.get(event.getEventDate());
						scrollToCalendarPosition(calendarStripPos);
					}
				}
			};
			
		}
		return mEventScrollListener;
		
	}
	
	private AbsListView.OnScrollListener getEventScrollIntermediateListener(){
		return new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Acts only once the list stops moving. If the first visible row is neither the
				// target nor the row before it, and the list is not at its end, the jump is
				// finished with setSelectionFromTop; otherwise the main listener is restored.
				if(scrollState == SCROLL_STATE_IDLE){
					if(mList.getFirstVisiblePosition() != mTargetScrollPosition &&
							mList.getFirstVisiblePosition() != mTargetScrollPosition -1 && 
							mList.getCount() - 1 != mList.getLastVisiblePosition()){
						int positionConstant = 0;
						mList.setSelectionFromTop(mTargetScrollPosition, positionConstant);
					}else{
						mList.setOnScrollListener(mEventScrollListener);
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) { }
		};
	}
	
	private void scrollToEventListPosition(int targetPosition){
		// The target is stored before the listener swap so the intermediate listener, not the
		// strip-follow listener, reacts while the smooth scroll runs.
		mTargetScrollPosition = targetPosition;
		mList.setOnScrollListener(mEventScrollIntermediateListener);
		mList.smoothScrollToPosition(targetPosition);
	}
}
