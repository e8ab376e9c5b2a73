/*
 * Abstract base for search screens. onCreate inflates the layout and runs setup in a fixed order:
 * it finds the views and installs a search box as the action bar's custom view, binds listeners,
 * lets the subclass create adapters and action items, then applies styling. Typing filters
 * mCurrentAdapter, which subclasses are expected to assign in setupAdapters, and attaches it to
 * the list. A row-count observer then switches between the list and an empty-results view. Back
 * finishes without an animation. Transparent themes load a blurred background image asynchronously
 * through a single cached Picasso target.
 */
package com.dralatix.core.view.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.adapter.RowCountObserver;
import com.dralatix.adapter.RowCountObserverHandler;
import com.dralatix.app3914.R;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.qmactivity.QMStickyListActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public abstract class SearchActivity extends QMStickyListActivity {

	protected QMCursorBaseAdapter2 mCurrentAdapter;
	private AdapterView.OnItemClickListener mListClickListener;
	protected SearchView.OnQueryTextListener mSearchBoxTextWatcher;
	protected RowCountObserverHandler mRowCountObserverHandler;
	protected Context mContext;
	protected SearchView mSearchView;
	protected ProgressBar loadingProgressBar;
	protected View mBackground, mEmptyResultsView;
	protected ImageView mSearchIconImageView;
	protected SearchView.SearchAutoComplete mSearchTextView;
	protected ImageView mSearchCloseImageView;
	protected Target mTarget;

	protected abstract void setupAdapters();
	public abstract void setupActionItems();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search2);
		// The order matters: bindContents uses the views found in setupActivity, and the text
		// watcher it installs uses the adapter that setupAdapters provides.
		setupActivity();
		bindContents();
		setupAdapters();
		setupActionItems();
		styleViews();
	}
	
	@Override
	protected void setupActivity() {
		super.setupActivity();

		ActionBar ab = getSupportActionBar();
		View searchActionView = getLayoutInflater().inflate(
				R.layout.search_action_view, null);
		if (ab != null) {
			ab.setCustomView(searchActionView);
			ab.setDisplayShowCustomEnabled(true);
		}
		mSearchView = (SearchView) searchActionView
				.findViewById(R.id.searchEditText);
		// These ids are inner parts of the SearchView. The activity-wide lookup reaches them once
		// the action view is attached as the action bar's custom view.
		mSearchIconImageView = (ImageView) findViewById(com.drabevan.sdkui.R.id.search_mag_icon);
		mSearchCloseImageView = (ImageView) findViewById(com.drabevan.sdkui.R.id.search_close_btn);
		mSearchTextView = (SearchView.SearchAutoComplete) findViewById(com.drabevan.sdkui.R.id.search_src_text);
		
		mEmptyResultsView = findViewById(R.id.emptyDetailsView);
		mBackground = findViewById(R.id.layout);
		loadingProgressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);
	}

	@Override
	protected void bindContents() {
		mContext = this;
		mListClickListener = getItemClickListener();
		mListView.setOnItemClickListener(mListClickListener);
		// Scrolling the results hides the soft keyboard so it does not cover the list.
		mListView.setOnScrollListener(getHideKeyboardOnScrollListener());
		mListView.setAreHeadersSticky(false);

		mSearchBoxTextWatcher = getSearchListTextWatcher();
		mSearchView.setOnQueryTextListener(mSearchBoxTextWatcher);
		mSearchView.setIconifiedByDefault(false);
		// The close button starts hidden; onQueryTextChange shows it only while the query is
		// non-empty.
		mSearchCloseImageView.setVisibility(View.GONE);
		
	
		// A count above zero shows the list. Zero hides it and shows the empty-results view,
		// filling the header with a placeholder image and a no-results message.
		mRowCountObserverHandler = new RowCountObserverHandler(new RowCountObserver() {

			@Override
			public void onRowCountUpdated(int rowCount) {
				if(rowCount > 0) {
					mListView.setVisibility(View.VISIBLE);
					mEmptyResultsView.setVisibility(View.GONE);
				} else {
					mListView.setVisibility(View.GONE);
					mEmptyResultsView.setVisibility(View.VISIBLE);
					setListHeaderMessage(0, qmComponent.getPlaceholderDrawable(mContext), null, localer.getString(L.LABEL_SEARCH_NO_RESULTS), getString(R.string.MESSAGING_EMPTY_LISTVIEW_MESSAGE) );
				}
			}
		});
		
		// This gives the search text field a spoken label for accessibility services.
		mSearchTextView.setContentDescription(getString(R.string.LIST_VIEW_SEARCH_TEXT));
	}

	protected AbsListView.OnScrollListener getHideKeyboardOnScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// The keyboard is hidden on every scroll state change, including the return to
				// idle. The flag 0 requests no special hiding behaviour.
				imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		};
	}

	@Override
	protected void bindListViewContents() {

	}
	
	@Override
	protected void styleViews() {
		// With a transparent theme, the blurred main background image is loaded from the Artifacts
		// storage folder into the cached target. Otherwise a solid stylesheet colour is applied at
		// once.
		if (styleSheet.isThemeTransparent()) {
			QMFileManager fileManager = new QMFileManagerCore(mContext);
			String imagePath = fileManager
					.getCompleteFilePath(
							qmContext,
							QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts,
							"image_main_bg_blurred.png");
			qmQuickEvent.getQPicContext().with(mContext).load(imagePath).into(getBackgroundQPicTarget());
		} else {
			mBackground.setBackgroundColor(styleSheet.getBackgroundColor());
		}

		TextUtility.setTextColor(mSearchTextView, styleSheet.getHeaderTitleColor());
		int hintTextColor = BitmapDrawableUtility.getPressedColor(styleSheet.getHeaderTitleColor(), 40);
		mSearchTextView.setHintTextColor(hintTextColor);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity=Gravity.CENTER_VERTICAL;
		// The 14 px right margin separates the magnifier icon from the query text, and vertical
		// centring aligns the two.
		params.setMargins(0, 0, 14, 0);
		mSearchIconImageView.setLayoutParams(params);
	}

	protected Target getBackgroundQPicTarget() {
		// Picasso holds targets only weakly, so the target is kept in a field to stop it being
		// garbage-collected before the image arrives. It is created once and reused.
		if (mTarget == null) {
			mTarget = new Target() {
				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
					mBackground.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
				}

				@Override
				public void onBitmapFailed(Drawable errorDrawable) {
				}

				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {
				}
			};
		}
		return mTarget;
	}

	@Override
	public void onBackPressed() {
		// This finishes directly rather than using the default back handling.
		finishSearchView();
	}

	public void finishSearchView() {
		finish();
		// Zero animation ids right after finish remove the exit transition.
		overridePendingTransition(0, 0);
	}

	protected SearchView.OnQueryTextListener getSearchListTextWatcher() {
		return new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning false leaves submit handling to the SearchView's default behaviour.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				try {
					// An empty query clears the adapter's cursor and re-attaches the observer. The
					// list's adapter is left as it is.
					if (newText.length() == 0) {
						mSearchCloseImageView.setVisibility(View.GONE);

						mCurrentAdapter.changeCursor(null);
						mCurrentAdapter.setRowCountObserver(mRowCountObserverHandler);
					} else {
						mSearchCloseImageView.setVisibility(View.VISIBLE);
						// The observer is attached before filtering starts so it receives the row
						// count of the filtered result.
						mCurrentAdapter.setRowCountObserver(mRowCountObserverHandler);
						mCurrentAdapter.getFilter().filter(newText);
						
						// The adapter is set only on the first non-empty query or after a
						// different adapter was shown, which avoids resetting the list on every
						// keystroke.
						if(mListView.getAdapter() != mCurrentAdapter){
							mListView.setAdapter(mCurrentAdapter);
						}
						
					}
				} catch (NumberFormatException ex) {
				}
				// Returning true marks the text change as handled by this listener.
				return true;
			}

			
		};
	}

	@Override
	protected void setListAdapter(StickyListHeadersAdapter adapter,  String emptyDescription) {

		// An empty adapter shows the search label and the given empty description in the header
		// instead of showing the list. The adapter is set on the list in both cases.
		if (adapter.getCount() == 0) {
			setListHeaderMessage(-1, localer.getString(L.LABEL_SEARCH),
					emptyDescription, 
					getString(R.string.MESSAGING_EMPTY_LISTVIEW_MESSAGE));
		} else {
			showListView();
		}

		mListView.setAdapter(adapter);
	}
}
