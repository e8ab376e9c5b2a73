/*
 * Shows exhibitors grouped by category, by layering a category helper over the plain exhibitor
 * component. setup() builds the category DAO from the two flag methods below. onPostSetup() then
 * builds the helper around that DAO, so setup must run first. The main view, fragment, search and
 * item-click methods all hand their result to the helper, which wraps what the base component
 * would return. The component is also its own list provider: its adapter reads the helper's
 * current category, so lists can only be built once onPostSetup has run.
 */
package com.dralatix.conference.exhibitors.category;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.categories.QMCategorizedComponentHelper;
import com.dralatix.conference.categories.QMCategoryListProvider;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.adapter.CategorizedExhibitorWidgetCursorAdapter;
import com.dralatix.conference.exhibitors.category.dao.ExhibitorCategoryDAOImpl;
import com.dralatix.conference.exhibitors.category.view.search.CategorizedExhibitorSearchActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.nestedLists.QMNestedListProvider;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMCategorizedExhibitorsComponent extends QMExhibitorsComponent implements QMNestedListProvider<QMCursorBaseAdapter2, Cursor> {
	
	/**
	 * Built in onPostSetup; stays null until then, so every method that uses it needs setup to
	 * have finished.
	 */
	protected QMCategoryListProvider categorizedComponentHelper;
	protected ExhibitorCategoryDAOImpl mCategoryDAO;
	
	public QMCategorizedExhibitorsComponent(Context context, QMQuickEvent qpSnapEvent, Injector injector) {
		super(context, qpSnapEvent, injector);
	}
	
	@Override
	public void setup(Context context) {
		super.setup(context);
		// The flags come from overridable methods and are fixed when the DAO is built, so a
		// subclass changes category behavior by overriding them, not by changing them later.
		mCategoryDAO = new ExhibitorCategoryDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(), shouldHideEmptyCategories(), shouldUseNestedCategories());
	}
	
	
	@Override
	public void onPostSetup(Context context) {
		super.onPostSetup(context);
		final QMQuickEvent qmQuickEvent = getQMQuickEvent();
		// Gets mCategoryDAO and the exhibitor DAO, so it must be built after setup; this component
		// is passed in as the nested list provider.
		categorizedComponentHelper = new QMCategorizedComponentHelper(getComponentId(),
				qmQuickEvent.getAppId(),
				getLocaler(),
				getField("useCategories"),
				mCategoryDAO,
				qmQuickEvent,
				getExhibitorDAO(),
				super.getTitle(),
				this);
	}
	
	@Override
	public Intent getMainViewIntent(Context context) {
		// The helper gets the base component's intent and returns its own prepared form of it.
		return categorizedComponentHelper.prepareMainViewIntent(super.getMainViewIntent(context));
	}

	@Override
	public QMFragment getMainFragment(Bundle savedInstanceState){
		return categorizedComponentHelper.prepareMainFragment(savedInstanceState, super.getMainFragment(savedInstanceState));
	}
	
	@Override
	public Intent getSearchIntent(Context context) {
		return categorizedComponentHelper.prepareSearchIntent(context, CategorizedExhibitorSearchActivity.class);
	}
	
	@Override
	public Intent getOnListItemClickedIntent(Context context, int position, long rowId, Cursor cursor) {
		// The helper is given both a detail intent with no exhibitor and the base main view
		// intent, and builds the click result from them.
		return categorizedComponentHelper.prepareOnListItemClickedIntent(context, position, rowId, cursor, getDetailIntent(context, null), super.getMainViewIntent(context));
	}
	
	public ExhibitorCategoryDAOImpl getCategoryDAO() {
		return mCategoryDAO;
	}
	
	@Override
	public QMStandardListProvider getListFragmentInterface() {
		// Returning this makes getListAdapter below supply the rows for the list fragment.
		return this;
	}

	@Override
	public QMCursorBaseAdapter2 getListAdapter(Context ctx, Cursor qmCursor) {
		QMQuickEvent quickEvent = getQMQuickEvent();
		QMStyleSheet styleSheet = quickEvent.getStyleSheet();
		// Filters rows by the helper's current category at the moment the adapter is made, so a
		// later category change needs a new adapter.
		return new CategorizedExhibitorWidgetCursorAdapter(ctx, qmCursor, quickEvent, styleSheet, getExhibitorDAO(), mCategoryDAO, 
				categorizedComponentHelper.getCurrentCategory(), getPlaceholderDrawable(ctx));
	}

	@Override
	public QMCategoryListProvider<QMCursorBaseAdapter2, Cursor> getCategoryListProvider() {
		return categorizedComponentHelper;
	}

	@Override
	public boolean shouldUseNestedCategories() {
		// Passed to the category DAO in setup; false keeps the categories in one flat level.
		return false;
	}

	@Override
	public boolean shouldHideEmptyCategories() {
		// Passed to the category DAO in setup, so categories with no exhibitors are left out.
		return true;
	}
}
