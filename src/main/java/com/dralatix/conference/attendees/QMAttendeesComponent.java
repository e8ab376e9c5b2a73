/*
 * Runs the attendees feature: it builds the attendee DAO and view helper, serves the standard list
 * screen (cursor, adapter, row layout, menu), and builds intents for detail, search, messaging and
 * adding a contact. setup must run before onPostSetup, which indexes the configured field items by
 * name, appends five additional fields and creates the detail helper. The field-visibility checks
 * read that index, so they need onPostSetup to have run. Messaging, contact exchange and lead
 * generation are reached by looking their components up by name on the quick event, and each
 * lookup may find nothing.
 */
package com.dralatix.conference.attendees;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.app3914.R;
import com.dralatix.conference.attendees.adapter.AttendeesWidgetCursorAdapter;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.dao.AttendeeDAOImpl;
import com.dralatix.conference.attendees.model.AttendeeDetailsAttribute;
import com.dralatix.conference.attendees.model.AttendeeDetailsAttributeTitle;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.attendees.view.details.AttendeeDetailViewFragmentHelper;
import com.dralatix.conference.attendees.view.details.AttendeeDetailsFragment;
import com.dralatix.conference.attendees.view.details.AttendeeDetailsFragmentActivity;
import com.dralatix.conference.attendees.view.search.AttendeeSearchActivity;
import com.dralatix.conference.contactexchange.QMContactExchangeComponent;
import com.dralatix.conference.leadgeneration.QMLeadGenerationComponent;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorLoaderHelperImpl2;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.event.QMListItem;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class QMAttendeesComponent  extends QMComponentBase implements 
QMStandardListProvider<QMCursorBaseAdapter2, Cursor> {
	
	
	/**
	 * Cache file name for the placeholder built by getAttendeePlaceholderImage(Context, int).
	 */
	public static final String ATTENDEE_PLACE_HOLDER_FILENAME = "image_attendee_default.png";
	/**
	 * Created in setup and replaceable through setAttendeeDAO; list data, the list adapter and
	 * checkAllowedLeadGeneration all read it.
	 */
	protected AttendeeDAO mAttendeeDAO;
	/**
	 * Field items by name, filled in onPostSetup; null until then, so isFieldVisible and
	 * isFieldEditable would throw before that call.
	 */
	private Map<String, QMListItem> attendeeComponentListItemsMap;
	/**
	 * Created in setup; setAttendeeViewHelper can replace it. Message button wiring goes through
	 * it.
	 */
	protected AttendeeViewHelper attendeeViewHelper;
	public QMAttendeesComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
		super(context, quickEvent, injector);
	}

	/**
	 * Created in onPostSetup; getDetailFragmentInterface returns null before that.
	 */
	private AttendeeDetailViewFragmentHelper mDetailViewHelper;
	
	public static String getComponentName(){
		return "Attendees";
	}
	
	@Override
	public void setup(Context context) {
		// The DAO is built from the quick event's context, locale manager and user manager plus
		// the database manager.
		mAttendeeDAO = new AttendeeDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(), getQMQuickEvent().getQMUserManager());
		attendeeViewHelper = new AttendeeViewHelperImpl();
	}
	
	@Override
	public void onPostSetup(Context context) {
		super.onPostSetup(context);
		attendeeComponentListItemsMap = new HashMap<>();
		// If two configured items share a name, the later one wins in the map.
		for (QMListItem listItem: getComponentGeneralListItems()) {
			attendeeComponentListItemsMap.put(listItem.getName(), listItem);
		}
		// Runs after the map is filled, so configured items with the same names are kept and the
		// defaults only fill gaps.
		addAdditionalFields();
		mDetailViewHelper = new AttendeeDetailViewFragmentHelper(getQMQuickEvent(), this);
	}

	@Override
	protected Set<String> getDependentComponentNames() {
		// A fresh set on each call naming the messaging and my notes components.
		Set<String> dependentComponents = new HashSet<String>();
		dependentComponents.add(QMMessagingComponent.getComponentName());
		dependentComponents.add(QMMyNotesComponent.getComponentName());
		return dependentComponents;
	}

	@Override
	public void tearDown() {
	}

	@Override
	public void refresh() {
	}

	@Override
	public void refresh(QMCallback callback) {
	}

	public Intent getDetailIntent(Context ctx, QMObject obj){
		Intent detailIntent = new Intent(ctx, AttendeeDetailsFragmentActivity.class);
		detailIntent.putExtra("component_id", getComponentId());
		detailIntent.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS));
		detailIntent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
		// The ID extra is added only for a non-null object; without it the receiver gets just
		// component, title and app id.
		if (obj != null) {
			detailIntent.putExtra("ID", obj.getId());
		}
		return detailIntent;
	}
	
	@Override
	public QMFragment getDetailFragment(Context context, QMObject object) {
		// The object argument is not used; every call returns a new, argument-less fragment.
		QMFragment detailFragment = new AttendeeDetailsFragment();
		return detailFragment;
	}
	
	public Intent getMainViewIntent(Context ctx){
		Intent mainViewIntent = new Intent(ctx, QMStandardListFragmentActivity.class);
		mainViewIntent.putExtra("component_id", getComponentId());
		mainViewIntent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
		return mainViewIntent;
	}
	
	@Override
	public QMFragment getMainFragment(Bundle bundle){
		// A null bundle is replaced, otherwise the caller's bundle is modified in place with the
		// component and app ids.
		if(bundle == null){
			bundle = new Bundle();
		}
		bundle.putString("component_id", getComponentId());
		bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
		
		QMFragment fragment = new QMStandardListFragment<>();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	public Intent getSearchIntent(Context ctx){
		Intent intent = new Intent(ctx, AttendeeSearchActivity.class);
		intent.putExtra("component_id", getComponentId());
		intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
		return intent;
	}

	/**
	 * Phone and email go into the contact only when present and either a contact exchange or lead
	 * links the two attendees, or the attendee allows that channel and the field is visible. For
	 * example, a phone number with allowPhone false is dropped unless such a link exists, in which
	 * case it is added even when the phone field is hidden. Title and company depend only on being
	 * present and visible.
	 */
	public Intent getAddAttendeeToContact(QMAttendee qmAttendee) {
		
		String phoneNumber = qmAttendee.getPhone();
		String email = qmAttendee.getEmail();
		String title = qmAttendee.getTitle();
		String company = qmAttendee.getCompany();
		
		Intent createContactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
		createContactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
		
		createContactIntent.putExtra(ContactsContract.Intents.Insert.NAME, qmAttendee.getFullName());
		// Looked up once before the field checks, even when both phone and email are empty.
		boolean hasExchangedContact = hasExchangedContactWithOrGeneratedLead(qmAttendee.getAttendeeId());
		if(!TextUtils.isEmpty(phoneNumber) && (hasExchangedContact || (qmAttendee.getAllowPhone() && isFieldVisible(AttendeeDetailsAttributeTitle.phone.name())))){
			createContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
		}
		if(!TextUtils.isEmpty(email) && (hasExchangedContact || (qmAttendee.getAllowEmail() && isFieldVisible(AttendeeDetailsAttributeTitle.email.name())))){
			createContactIntent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
		}
		if(!TextUtils.isEmpty(title) && isFieldVisible(AttendeeDetailsAttributeTitle.title.name())){
			createContactIntent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, title);
		}
		if(!TextUtils.isEmpty(company) && isFieldVisible(AttendeeDetailsAttributeTitle.company.name()) ){
			createContactIntent.putExtra(ContactsContract.Intents.Insert.COMPANY, company);
		}
		return createContactIntent;
	}
	
	public void setMessageAttendeeButtonOnClickListener(Context context, View messageButton, QMAttendee qAttendee) {
		// The cast result is null when no messaging component is registered; the helper then hides
		// the button.
		QMMessagingComponent qmMessagingComponent = (QMMessagingComponent) getQMQuickEvent().getQMComponentsByName().get(QMMessagingComponent.getComponentName());
		attendeeViewHelper.setMessageButtonOnClickListener(context, qmMessagingComponent, messageButton, qAttendee);
	}
	
	public boolean isMessagingButtonEnabledForAttendee(QMAttendee user) {
		boolean messageButtonEnabled = false;
		QMMessagingComponent qmMessagingComponent = (QMMessagingComponent) getQMQuickEvent().getQMComponentsByName().get(QMMessagingComponent.getComponentName());
		// False unless the messaging component exists, is configured and the user is non-null;
		// only then does the attendee's allow-message flag decide.
		if (qmMessagingComponent != null && qmMessagingComponent.isConfigured() && user != null) {
			messageButtonEnabled = user.getAllowMessage();
		} 
		return messageButtonEnabled;
	}
	
	public Intent getInAppMessageComposerIntent(Context context, QMAttendee qAttendee) {
		// Stays null when messaging is missing or unconfigured, so callers must check before
		// starting it.
		Intent intent = null;
		QMMessagingComponent qmMessagingComponent = (QMMessagingComponent) getQMQuickEvent().getQMComponentsByName().get(QMMessagingComponent.getComponentName());
		if (qmMessagingComponent != null && qmMessagingComponent.isConfigured()) {
			intent = qmMessagingComponent.getMessageComposeIntentForRecipient(context, qAttendee);
		}
		return intent;
	}
	
	/**
	 * Get the Attendees DAO object
	 */
	public AttendeeDAO getQPAttendeeDAO(){
		return mAttendeeDAO;
	}
	
	/**
	 * Set the Attendee DAO
	 * @param dao the Attendee DAO
	 */
	public void setAttendeeDAO(AttendeeDAO dao) {
		mAttendeeDAO = dao;
	}
	
	public void setAttendeeViewHelper(AttendeeViewHelper attendeeViewHelper) {
		this.attendeeViewHelper = attendeeViewHelper;
	}

	@Override
	public LoaderAdapterHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
		// A new loader helper is returned on every call.
		return new  CursorLoaderHelperImpl2();
	}

	@Override
	public Cursor getListData(Context ctx) {
		return mAttendeeDAO.getListingData();
	}

	@Override
	public QMCursorBaseAdapter2 getListAdapter(Context ctx, Cursor data) {
		QMQuickEvent quickEvent = getQMQuickEvent();
		QMStyleSheet styleSheet = quickEvent.getStyleSheet();
		return new AttendeesWidgetCursorAdapter(ctx, data, quickEvent, styleSheet, mAttendeeDAO);
	}

	@Override
	public Intent getOnListItemClickedIntent(Context ctx, int position, long id,	Cursor data) {
		// Built without an object, so no ID is set there; the row id is then stored as a long
		// under the same ID key.
		Intent intent = getDetailIntent(ctx, null);
		Bundle bundle = new Bundle();
		bundle.putLong("ID", id);
		intent.putExtras(bundle);
		return intent;
	}

	@Override
	public int getListRowLayout() {
		return R.layout.attendees_row;
	}

	@Override
	public String getListHeaderMessage(Context ctx) {
	    String localizedComponentName = getTitle();
	    // The localized component title is passed as the argument of the empty-list label.
	    return getLocaler().getString(L.LABEL_EMPTY_ATTENDEES_TITLE, localizedComponentName);
	}

	@Override
	public String getListTitle(Context ctx) {
		// No list title is supplied here.
		return null;
	}

	@Override
	public int getPlaceholderResourceId() {
		return R.drawable.bg_attendees;
	}

	@Override
	public boolean providesOptionsMenu() {
		return true;
	}

	@Override
	public boolean getRegisterForContextMenu() {
		return false;
	}
	
	@Override
	public boolean getOnContextItemSelected(Context ctx, MenuItem item,	Cursor cursor) {
		return false;
	}

	@Override
	public void getOnCreateContextMenu(Context ctx, ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo, Cursor cursor) {
		
	}

	@Override
	public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor cursor) {
        inflater.inflate(R.menu.list_standard_menu, menu);
	}

	@Override
	public boolean getOnOptionsItemSelected(Context context, MenuItem item, Cursor cursor) {
		boolean result = false;
		// Only the search item is reported as handled, and nothing is done for it here; every
		// other item returns false.
		switch (item.getItemId()) {
	        case R.id.search:
	            result = true;
	            break;
	    }
		return result;
	}	


	@Override
	public QMStandardListProvider getListFragmentInterface() {
		return this;
	}

	@Override
	public QMDetailViewFragmentHelper getDetailFragmentInterface() {
		return mDetailViewHelper;
	}

	public String getPhotoUploadURL(){
		// Read from this component's configuration field named uploadUrl.
		return getField("uploadUrl");
	}
	
	public boolean isFieldVisible(String fieldName){
		Map<String, QMListItem> listItems = attendeeComponentListItemsMap;
		QMListItem listItem = listItems.get(fieldName);
		// An unknown field name counts as not visible; otherwise the item's isVisible field is
		// parsed with TextUtility.parseBoolean.
		return listItem != null ? TextUtility.parseBoolean(listItem.getField(AttendeeDetailsAttribute.isVisible.name())) : false;
	}
	
	public boolean isFieldEditable(String fieldName) {
		Map<String, QMListItem> listItems = attendeeComponentListItemsMap;
		QMListItem listItem = listItems.get(fieldName);
		// An unknown field name counts as not editable; otherwise the item's isEditable field
		// decides.
		return listItem != null ? TextUtility.parseBoolean(listItem.getField(AttendeeDetailsAttribute.isEditable.name())) : false;
	}
	
	private void addAdditionalFields() {
		// Runs for ii from 1 to 5, creating additionalField1 through additionalField5, each
		// visible and not editable.
		for (int ii = 1; ii<6; ii++) {
			QMListItem additionalItem = new QMListItem();
			additionalItem.setTitle("Additional Field " + Integer.toString(ii));
			additionalItem.setName("additionalField" + Integer.toString(ii));
			additionalItem.addField("isVisible", "true");
			additionalItem.addField("isEditable", "false");
			// Added to the general list items on every run, whether or not a configured item
			// already has this name.
			addToComponentGeneralListItem(additionalItem);
			// A configured item with the same name keeps its place in the map, so its visibility
			// and editability settings win.
			if (!attendeeComponentListItemsMap.containsKey(additionalItem.getName())) {
				attendeeComponentListItemsMap.put(additionalItem.getName(), additionalItem);
			}
		}
	}
	
	public boolean checkAllowedLeadGeneration(String attendeeId) {
		boolean result = false;
    	// An empty id returns false without touching the DAO.
    	if(!TextUtility.isEmpty(attendeeId)){ 
    		QMAttendee attendee = mAttendeeDAO.init(attendeeId);
    		result = attendee.getAllowLeadGeneration();
    		// The loaded attendee is invalidated once its flag has been read.
    		attendee.invalidate();
    	}
    	return result;
	}
	
	/**
	 * True if either contact exchange or lead generation links the other attendee with the current
	 * user; a missing component contributes false. Both components are asked whenever present.
	 */
	public boolean hasExchangedContactWithOrGeneratedLead(String otherAttendeeId) {
     	boolean hasExchanged = false;
     	QMQuickEvent qmQuickEvent = getQMQuickEvent();
     	
     	QMContactExchangeComponent contactExchangeComponent = (QMContactExchangeComponent) qmQuickEvent.getQMComponentsByName().get(QMContactExchangeComponent.getComponentName());
     	QMLeadGenerationComponent leadGenerationComponent = (QMLeadGenerationComponent) qmQuickEvent.getQMComponentsByName().get(QMLeadGenerationComponent.getComponentName());
     	// The current user's attendee id is passed as the second argument to both checks.
     	String currentAttendeeId = qmQuickEvent.getQMUserManager().getUserAttendeeId();
     	
     	if (contactExchangeComponent != null) {
     		hasExchanged |= contactExchangeComponent.hasExchangedContact(otherAttendeeId, currentAttendeeId);
     	}
     	if (leadGenerationComponent != null) {
     		hasExchanged |= leadGenerationComponent.hasGeneratedLead(otherAttendeeId, currentAttendeeId);
     	}
     	return hasExchanged;
	}
	
	/**
	 * Return the circular attendee placeholder image, cached after the first use
	 * @param context The context used for resources and the cache directory
	 * @param size The size of the circular image in dip
	 */
	public BitmapDrawable getAttendeePlaceholderImage(Context context, int size) {
		// Same cache-then-build path as AttendeeViewHelperImpl, with the fixed file name and the
		// quick event's context. A cached file is returned as stored, so size only matters on the
		// call that creates it.
		size = (int) ActivityUtility.convertDipToPx(context, size);
		BitmapDrawable defaultDrawable = BitmapDrawableUtility.getDrawableFromCacheDirector(context, ATTENDEE_PLACE_HOLDER_FILENAME);
		
		if (defaultDrawable == null) {
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_attendee_default);
			Bitmap circleCropBitmap = BitmapDrawableUtility.getCircleBitmap(bitmap, size);
			// The decoded resource is released once the circle crop exists; only the crop is
			// exported and wrapped.
			bitmap.recycle();
			BitmapDrawableUtility.exportBitmapToCacheDirectory(context, getQMQuickEvent().getQMContext(), circleCropBitmap, ATTENDEE_PLACE_HOLDER_FILENAME);
			defaultDrawable = new BitmapDrawable(context.getResources(), circleCropBitmap);
		}
		return defaultDrawable;
	}
	
}
