/*
 * Extends the attendees component with categories. setup creates the category DAO, using the flags
 * below (not nested, hide empty categories). onPostSetup then builds the category helper from that
 * DAO, so both must run, in that order, before the other methods. The helper rewrites the main
 * view intent, main fragment, search intent and list-click intent. The component acts as its own
 * list provider and builds adapters that filter within the helper's current category.
 */
package com.dralatix.conference.attendees.category;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.adapter.CategorizedAttendeeWidgetCursorAdapter;
import com.dralatix.conference.attendees.category.dao.AttendeeCategoryDAOImpl;
import com.dralatix.conference.attendees.category.view.search.CategorizedAttendeeSearchActivity;
import com.dralatix.conference.categories.QMCategorizedComponentHelper;
import com.dralatix.conference.categories.QMCategoryListProvider;
import com.dralatix.core.dagger.Injector;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.nestedLists.QMNestedListProvider;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMCategorizedAttendeesComponent extends QMAttendeesComponent implements QMNestedListProvider<QMCursorBaseAdapter2, Cursor>{

	/**
	 * Null until onPostSetup runs. Every method that delegates to it depends on that.
	 */
	protected QMCategoryListProvider categorizedComponentHelper;
	protected AttendeeCategoryDAOImpl mCategoryDAO;

	public QMCategorizedAttendeesComponent(Context context, QMQuickEvent qpSnapEvent, Injector injector) {
		super(context, qpSnapEvent, injector);
	}

	@Override
	public void setup(Context ctx){
		super.setup(ctx);
		// Created in setup so that it already exists when onPostSetup hands it to the helper.
		mCategoryDAO = new AttendeeCategoryDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(),shouldHideEmptyCategories(),shouldUseNestedCategories());
	}

	@Override
	public void onPostSetup(Context ctx) {
		super.onPostSetup(ctx);	
		QMQuickEvent qmQuickEvent = getQMQuickEvent();
		// super.getTitle() passes the parent's title, so an override of getTitle in a subclass
		// does not reach the helper.
		categorizedComponentHelper = new QMCategorizedComponentHelper(getComponentId(), qmQuickEvent.getAppId(),getLocaler(),getField("useCategories"), mCategoryDAO, qmQuickEvent, getQPAttendeeDAO(),super.getTitle(),this);
	}
	
	@Override
	public Intent getMainViewIntent(Context ctx) {
		// The helper adjusts the parent's uncategorized intent rather than building a new one.
		return categorizedComponentHelper.prepareMainViewIntent(super.getMainViewIntent(ctx));	
	 }
	
	@Override
	public QMFragment getMainFragment(Bundle args) {
		return categorizedComponentHelper.prepareMainFragment(args, super.getMainFragment(args));
	}
	
	@Override
	public Intent getSearchIntent(Context ctx) {
		return categorizedComponentHelper.prepareSearchIntent(ctx, CategorizedAttendeeSearchActivity.class);
	}
	
	@Override
	 public Intent getOnListItemClickedIntent(Context context, int position, long id,Cursor cursor){
		// Passes the helper a detail intent built with no attendee, plus the parent's main view
		// intent, for it to prepare the result from.
		return categorizedComponentHelper.prepareOnListItemClickedIntent(context, position, id, cursor, getDetailIntent(context, null), super.getMainViewIntent(context));	 
	 }
	

	public AttendeeCategoryDAOImpl getCategoryDAO(){
		return mCategoryDAO;
	}
	
	@Override
	public QMStandardListProvider getListFragmentInterface() {
		// Returning itself makes the list fragment use getListAdapter below.
		return this;
	}

	@Override
	public CategorizedAttendeeWidgetCursorAdapter getListAdapter(Context context, Cursor cursor) {
		QMQuickEvent qmQuickEvent = getQMQuickEvent();
		QMStyleSheet qmStyleSheet = qmQuickEvent.getStyleSheet();
		// The current category is read when the adapter is created, so each adapter keeps
		// filtering by that category.
		return new CategorizedAttendeeWidgetCursorAdapter(context, cursor, qmQuickEvent, qmStyleSheet, mAttendeeDAO,mCategoryDAO, categorizedComponentHelper.getCurrentCategory());
	}

	@Override
	public QMCategoryListProvider<QMCursorBaseAdapter2, Cursor> getCategoryListProvider() {
		return categorizedComponentHelper;
	}

	@Override
	public boolean shouldUseNestedCategories() {
		// Read in setup when the category DAO is built.
		return false;
	}
	
	@Override
	public boolean shouldHideEmptyCategories() {
		return true;
	}
}
