/*
 * Builds the widget sections of an exhibitor's detail screen and wires their click and unlock
 * behaviour. getWidgetSections is the entry point: it caches the context, stylesheet, exhibitor
 * and fragment manager in fields, then appends, in order, a header, a booth or map location row,
 * an info section, a contact section and a documents section, adding each one only when it has
 * content. isLandmarkConfigured fills the landmark and map fields that the location rows read and
 * click on. The documents section adds a PIN/QR unlocking widget when the exhibitor has locked
 * files. A submitted code goes to the server when the user is logged in and to the local DAO
 * otherwise, and both paths report through the files component's submit callback.
 */
package com.dralatix.conference.exhibitors.view.details;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentManager;
import android.util.Pair;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.exhibitorfiles.QMExhibitorFilesComponent;
import com.dralatix.conference.exhibitorfiles.dao.ExhibitorDocumentDAO;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.interactivemaps.dao.LandmarkDAO;
import com.dralatix.conference.interactivemaps.dao.MapDAO;
import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.qmactivity.ButtonActionProvider;
import com.dralatix.qmactivity.codedLists.CodeType;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.DocumentsWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextVisibilityMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextWithButtonDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetWithListenersDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMPinScannerWidget;
import com.dralatix.qmactivity.detailwidget.widget.list.QMBaseListWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableWebViewWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMLargeImageWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSingleItemIconAndTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.ArrayList;
import java.util.Hashtable;

public class ExhibitorDetailsViewFragmentHelper extends QMDetailViewFragmentHelper{
	/**
	 * Line spacing used only for the city/state/zip/country line in the contact section.
	 */
	private static final float LINE_SPACING_MULTIPLIER = 1.2f;
	/**
	 * Rebuilt from empty on every getWidgetSections call, so sections never accumulate across
	 * calls.
	 */
	private ArrayList<QMWidgetSectionInterface> mSections;
    /**
     * Both filled by isLandmarkConfigured; the map is only reassigned when a landmark is found, so
     * it keeps any earlier value otherwise.
     */
    private QMLandmark mExhibitorLandmark;
    private QMMap mExhibitorMap;
    private FragmentManager mFragmentManager;
    /**
     * The PIN text view last clicked, kept so the keyboard can be hidden from it once a code
     * submission finishes.
     */
    private View mPinText;

    private QMQuickEvent mQuickEvent; 
    private Localer mLocaler;
    private QMContext mQMContext;
    private QPicQMContext mPicQMContext;
    private QMExhibitorsComponent mExhibitorsComponent;
    private QMExhibitorFilesComponent mExhibitorFilesComponent;
    private QMInteractiveMapsComponent mInteractiveMapsComponent;
    private ExhibitorDocumentDAO mExhibitorDocumentDAO;
    private QMExhibitor mDetailObject;
    private Context mContext;
    /**
     * Set right after the unlocked-documents request is issued, not when it completes, so each
     * helper instance requests at most one sync.
     */
    private boolean finishedSyncing = false;
    private QMStyleSheet mStyleSheet;
    

	public ExhibitorDetailsViewFragmentHelper(QMQuickEvent quickEvent, QMExhibitorsComponent exhibitorsComponent){
		mQuickEvent = quickEvent;
		mLocaler = mQuickEvent.getLocaler();
		mQMContext = mQuickEvent.getQMContext();
		mPicQMContext = mQuickEvent.getQPicContext();
		mExhibitorsComponent = exhibitorsComponent;
		
		// The field is unset at this point, so the lookup by component name always runs; its
		// result can be null, and isLandmarkConfigured checks for that before any map use.
		if(mInteractiveMapsComponent == null){
			mInteractiveMapsComponent = (QMInteractiveMapsComponent) mExhibitorsComponent.getQMQuickEvent().getQMComponentsByName().get(QMInteractiveMapsComponent.getComponentName());
		}
	}
	
	@Override
	public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet stylesheet, QMObject detailObject, FragmentManager fragmentManager){
		mContext = context;
		// The DAO is taken only when the files component exists; addExhibitorFiles depends on
		// this, because hasExhibitorFilesContent admits only a non-null component.
		if(mExhibitorFilesComponent == null){
			mExhibitorFilesComponent = mExhibitorsComponent.getExhibitorFilesComponent(mContext);
		}
    	if(mExhibitorFilesComponent != null){
    		mExhibitorDocumentDAO = mExhibitorFilesComponent.getExhibitorDocumentDAO();
    	}
		mStyleSheet = stylesheet;
		mDetailObject = (QMExhibitor)detailObject;
		mFragmentManager = fragmentManager;
		mSections = new ArrayList<QMWidgetSectionInterface>();
        mSections.add(addHeader(mDetailObject));
        
        // A booth number takes priority; the map-name row is a fallback used only when there is no
        // booth and a landmark exists. isLandmarkConfigured must run before addInteractivemMap,
        // which reads mExhibitorMap.
        if(!TextUtility.isEmpty(mDetailObject.getBoothNumber())) {
        	mSections.add(addBoothNumber(mDetailObject));
        } else if(isLandmarkConfigured()) {
            mSections.add(addInteractivemMap(mDetailObject));
        }

        // The first build serves only to test for emptiness; the section actually added is a
        // second, fresh build of the same content.
        QMWidgetSectionInterface informationSection = addInformation(mDetailObject);
        if(informationSection.getSize() > 0) {
            mSections.add(addInformation(mDetailObject));
        }

        QMWidgetSectionInterface contactBody = addContactBody(mDetailObject);
        if(contactBody.getSize() > 0) {
            mSections.add(addContactBody(mDetailObject));
        }
    
        // Runs last, so the documents section, when present, is always the final section.
        addExhibitorFiles();
		return mSections;
	}

    protected QMWidgetSectionInterface addHeader(QMExhibitor detailObject) {
        QMWidgetSectionInterface section = new QMWidgetSection(mContext);
        QMLargeImageWidget exhibitorLogo = new QMLargeImageWidget(mContext, mQMContext, mStyleSheet, mPicQMContext, null);
        // Combines the exhibitor image (falling back to the component's placeholder drawable) and
        // the company name into one large image widget.
        QMPresentationWidgetWithListenersDataMapper dataMapper = new QMPresentationWidgetWithListenersDataMapper<>(mStyleSheet);
        dataMapper.setImageView1(detailObject.getImageUrl(), mExhibitorsComponent.getPlaceholderDrawable(mContext), mContext.getString(R.string.EXHIBITOR_DETAIL_IMAGE), null);
        dataMapper.setTextView1Data(detailObject.getCompany());
        dataMapper.setTextView1ContentDescription(mContext.getString(R.string.EXHIBITOR_DETAIL_NAME));
        exhibitorLogo.setDataMapper(dataMapper);
        section.addWidget(exhibitorLogo);
        return section;
    }

    protected QMWidgetSectionInterface addBoothNumber(QMExhibitor detailObject){
        QMWidgetSectionInterface section = new QMWidgetSection(mContext);
        QMWidget locationWidget;

        // Example: with the localized label "Booth" and booth number "12A" the row reads "Booth:
        // 12A".
        String boothText = mLocaler.getString(L.LABEL_BOOTH_NUMBER) + ": " + detailObject.getBoothNumber();

        // The two branches differ only in the pin icon, so the icon contrasts with a transparent
        // or an opaque theme.
        if(mStyleSheet.isThemeTransparent()) {
            locationWidget = new QMSingleItemIconAndTextWidget(mContext, mQMContext, mStyleSheet, boothText, R.drawable.icon_location_pin_transparent, R.drawable.icon_location_pin_transparent, mQuickEvent.getQPicContext(), mContext.getString(R.string.EXHIBITOR_DETAIL_BOOTH), mContext.getString(R.string.EXHIBITOR_DETAIL_MAP));
        } else {
            locationWidget = new QMSingleItemIconAndTextWidget(mContext, mQMContext, mStyleSheet, boothText, R.drawable.icon_location_pin_opaque, R.drawable.icon_location_pin_opaque, mQuickEvent.getQPicContext(), mContext.getString(R.string.EXHIBITOR_DETAIL_BOOTH), mContext.getString(R.string.EXHIBITOR_DETAIL_MAP));
        }

        ((QMSingleItemIconAndTextWidget)locationWidget).setShouldTintLeftImage(true);
        locationWidget.setBackgroundResource(((QMSingleItemIconAndTextWidget)locationWidget).getActionBackgroundDrawableResource());

        // The row becomes clickable only when a landmark exists; this call also stores
        // mExhibitorLandmark, which the click handler then passes to the map launcher.
        if(isLandmarkConfigured()) {
        	locationWidget.setItemClick(new QMWidgetAction<QMWidget>(mContext, locationWidget) {
            @Override
            public void click(View view, QMWidget object) {
            	// When the maps component requires login, the log-on screen is opened instead of
            	// the map; the map is not opened automatically afterwards.
            	if(mInteractiveMapsComponent.isLoginRequired()) {
                    Intent logOnIntent = mQuickEvent.getQMUserManager().getLogOnView();
                    mContext.startActivity(logOnIntent);
                } else {
                    mContext.startActivity(mInteractiveMapsComponent.launchMapWithLandmark(mContext, mExhibitorLandmark));
                }
            }
           });
        }

        section.addWidget(locationWidget);
        return section;
    }

    protected QMWidgetSectionInterface addInteractivemMap(QMExhibitor detailObject) {
        QMWidgetSectionInterface section = new QMWidgetSection(mContext);
        QMWidget locationWidget;

        if(mStyleSheet.isThemeTransparent()) {
            // Shows the map's name rather than a booth label. Reached only after
            // isLandmarkConfigured returned true, so a landmark has been found at this point.
            locationWidget = new QMSingleItemIconAndTextWidget(mContext, mQMContext, mStyleSheet, mExhibitorMap.getName(), R.drawable.icon_location_pin_transparent, R.drawable.icon_location_pin_transparent, mQuickEvent.getQPicContext(), mContext.getString(R.string.EXHIBITOR_DETAIL_BOOTH), mContext.getString(R.string.EXHIBITOR_DETAIL_MAP));
        } else {
            locationWidget = new QMSingleItemIconAndTextWidget(mContext, mQMContext, mStyleSheet, mExhibitorMap.getName(), R.drawable.icon_location_pin_opaque, R.drawable.icon_location_pin_opaque, mQuickEvent.getQPicContext(), mContext.getString(R.string.EXHIBITOR_DETAIL_BOOTH), mContext.getString(R.string.EXHIBITOR_DETAIL_MAP));
        }

       ((QMSingleItemIconAndTextWidget)locationWidget).setShouldTintLeftImage(true);
        locationWidget.setBackgroundResource(((QMSingleItemIconAndTextWidget)locationWidget).getActionBackgroundDrawableResource());
        // Unlike the booth row, this row is always clickable, because it exists only when a
        // landmark was found.
        locationWidget.setItemClick(new QMWidgetAction<QMWidget>(mContext, locationWidget) {
            @Override
            public void click(View view, QMWidget object) {
            	if(mInteractiveMapsComponent.isLoginRequired()) {
                    Intent logOnIntent = mQuickEvent.getQMUserManager().getLogOnView();
                    mContext.startActivity(logOnIntent);
                } else {
                    mContext.startActivity(mInteractiveMapsComponent.launchMapWithLandmark(mContext, mExhibitorLandmark));
                }
            }
        });

        section.addWidget(locationWidget);
        return section;
    }

    protected QMWidgetSectionInterface addInformation(QMExhibitor detailObject) {
        String headerTitle = mLocaler.getString(L.LABEL_INFO);
        QMWidgetSectionInterface section = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, headerTitle, mContext.getString(R.string.EXHIBITOR_DETAIL_INFO_EXPANDER));
        String field = detailObject.getDescription();
        if(!TextUtility.isEmpty(field)) {
            QMWidget widget;
            // Routes the description to a web view when it contains anything shaped like a tag.
            // The (?s:...) flag lets the match span newlines. For example, "Visit <b>us</b>"
            // matches, while "a < b" has no closing bracket and goes to the plain text block.
            if(field.matches("(?s:.*<[^>]*>.*)")) {
                widget = new QMExpandableWebViewWidget(mContext, mQMContext, mStyleSheet, field, mPicQMContext, mLocaler, mContext.getString(R.string.EXHIBITOR_DETAIL_DESCRIPTION), mContext.getString(R.string.EXHIBITOR_DETAIL_DESCRIPTION_MORE));
            } else {
                widget = new QMExpandableTextBlockWidget(mContext, mQMContext, mStyleSheet, field, mPicQMContext, mLocaler, mContext.getString(R.string.EXHIBITOR_DETAIL_DESCRIPTION), mContext.getString(R.string.EXHIBITOR_DETAIL_DESCRIPTION_MORE));
            }
            // An empty description leaves the section with zero widgets, which makes
            // getWidgetSections drop it.
            section.addWidget(widget);
        }
        return section;
    }

    protected QMWidgetSectionInterface addContactBody(QMExhibitor detailObject) {
        String headerTitle = mLocaler.getString(L.LABEL_CONTACT_INFORMATION);
        QMWidgetSectionInterface section = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, headerTitle, mContext.getString(R.string.EXHIBITOR_DETAIL_CONTACT_EXPANDER));
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
        // A single smart text block carries up to four lines: contact name, title, street address
        // and the combined city/state/zip/country line.
        QMSmartTextBlockWidget widget = new QMSmartTextBlockWidget(mContext, mQMContext, mStyleSheet, mPicQMContext, "exhibitorDetailContactInformation");
        // Becomes true as soon as any one of the four lines is filled; it decides whether the
        // widget is added at all.
        boolean hasData = false;
        String field = detailObject.getMainContactFullName();
        QMWidgetStyle widgetStyle = new QMWidgetStyle().setTextColor(mStyleSheet.getBodyTextColor())
                .setTextSize(mContext.getResources().getInteger(R.integer.subtitle_text_size));
        
        if(!TextUtility.isEmpty(field)) {
        	
        	dataMapper.setTextView1Data(field);
            dataMapper.setTextView1ContentDescription(mContext.getString(R.string.EXHIBITOR_DETAIL_CONTACT_NAME));
            dataMapper.setTextView1Style(widgetStyle);
            hasData = true;
        }

        field = detailObject.getMainContactTitle();
        if(!TextUtility.isEmpty(field)) {
            dataMapper.setTextView2Data(field);
            dataMapper.setTextView2ContentDescription(mContext.getString(R.string.EXHIBITOR_DETAIL_TITLE));
            dataMapper.setTextView2Style(widgetStyle);
            hasData = true;
        }

        field = detailObject.getAddress();
        if(!TextUtility.isEmpty(field)) {
            dataMapper.setTextView3Data(field);
            dataMapper.setTextView3ContentDescription(mContext.getString(R.string.EXHIBITOR_DETAIL_ADDRESS));
            dataMapper.setTextView3Style(widgetStyle);
            hasData = true;
        }
        
        String state = detailObject.getState();
        // The comma separator is added only when both state and city are present. Example: city
        // "Austin" with state "TX" passes ", TX" to formatAddress, while an empty city leaves the
        // state as it is.
        if(!TextUtility.isEmpty(state) && !TextUtility.isEmpty(detailObject.getCity())) {
            state = ", " + state;
        }
        field = TextUtility.formatAddress(detailObject.getCity(), state, detailObject.getZipCode(), detailObject.getCountry());
        if(!TextUtility.isEmpty(field)) {
            dataMapper.setTextView4Data(field);
            dataMapper.setTextView4ContentDescription(mContext.getString(R.string.EXHIBITOR_DETAIL_ADDRESS2));
            // The combined address line gets its own style with extra line spacing, since it may
            // wrap; the other three lines share the first style.
            widgetStyle = new QMWidgetStyle().setTextColor(mStyleSheet.getBodyTextColor())
                    .setTextSize(mContext.getResources().getInteger(R.integer.subtitle_text_size))
                    .setLineSpacingMultiplier(LINE_SPACING_MULTIPLIER);
            dataMapper.setTextView4Style(widgetStyle);
            hasData = true;
        }

        widget.setDataMapper(dataMapper);
        // The data mapper is attached in any case, but the widget is added only when some line has
        // data, so an empty contact section has size zero.
        if(hasData) {
            section.addWidget(widget);
        }
        return section;
    }

    protected QMWidget createExhibitorDocumentsUnlockingWidget() {
        // Holds texts only for keys Text1, Text4 and Text5; Text2 is made visible without an entry
        // here, and Text3 is hidden.
        Hashtable<String, String> instructions = new Hashtable<String, String>();
        instructions.put("Text1", mLocaler.getString(L.LABEL_EXHIBITOR_FILE_UNLOCKED_INSTRUCTION));
        instructions.put("Text4", mLocaler.getString(L.LABEL_OR));
        instructions.put("Text5", mLocaler.getString(L.BUTTON_SCAN_QR));

        QMMultiTextVisibilityMapper visibilityMapper = new QMMultiTextVisibilityMapper();
        visibilityMapper.setVisibility("Text1", true);
        visibilityMapper.setVisibility("Text2", true);
        visibilityMapper.setVisibility("Text3", false);
        // The "or" separator and the QR scan button appear only for PIN_OR_QR; getCodeType falls
        // back to that value when none is configured.
        boolean shouldShowQRScanner = getCodeType().equals(CodeType.PIN_OR_QR);
        visibilityMapper.setVisibility("Text4", shouldShowQRScanner);
        visibilityMapper.setVisibility("Text5", shouldShowQRScanner);

        QMMultiTextWithButtonDataMapper dataMapper = new QMMultiTextWithButtonDataMapper(instructions);
        QMWidgetAction<QMWidget> buttonClick = new QMWidgetAction<QMWidget>(mContext, null) {
            @Override
            public void click(View view, QMWidget obj) {
                // The scan button is forwarded to the fragment only when the fragment implements
                // ButtonActionProvider; otherwise the click does nothing.
                if(mFragment instanceof ButtonActionProvider){
                    ((ButtonActionProvider)mFragment).onButtonClicked();
                }
            }
        };

        QMWidgetAction<QMWidget> pinWidgetClick = new QMWidgetAction<QMWidget>(mContext, null) {
            @Override
            public void click(View view, QMWidget obj) {
                // Keeps the tapped view for the later keyboard hiding, then casts the fragment to
                // ExhibitorDetailsFragment, so this widget expects to be hosted by that fragment
                // type.
                mPinText = view;
                ((ExhibitorDetailsFragment)mFragment).setTranscriptMode();
            }
        };

        return new QMPinScannerWidget(mContext, mQMContext, mStyleSheet, 0, dataMapper, visibilityMapper, buttonClick, pinWidgetClick, getSubmitCallback(), true, mContext.getString(R.string.EXHIBITOR_DETAIL_FILES_UNLOCKER));
    }

    protected QMWidget addExhibitorDocumentsList(QMExhibitor detailObject) {
        // The query is keyed by the exhibitor's object id and the current attendee id, so what the
        // list contains depends on who is logged in.
        Cursor documentsCursor = mExhibitorDocumentDAO.getDocumentsByExhibitorId(detailObject.getObjectId(), mQuickEvent.getQMUserManager().getUserAttendeeId());
        ArrayList<QMDocument> documents = mExhibitorDocumentDAO.convertToList(documentsCursor);
        // The cursor is handed to the inherited mCursorList rather than closed here.
        mCursorList.add(documentsCursor);
        DocumentsWidgetListAdapter documentsData = new DocumentsWidgetListAdapter(mQuickEvent, mContext, 0, 0, documents, mStyleSheet, true);
        return new QMBaseListWidget<QMDocument>(mContext, mQMContext, documentsData, mStyleSheet, mLocaler, mContext.getString(R.string.EXHIBITOR_DETAIL_DOCUMENTS), mContext.getString(R.string.EXHIBITOR_DETAIL_DOCUMENTS_SHOW_MORE));
    }

    public QMCallback<String> getSubmitCallback() {
        return new QMCallback<String>() {
            @Override
            public void done(String s, Exception e) {
                // Rejects empty codes and codes shorter than four characters with a toast. For
                // example, "123" is refused, while "1234" goes on to unlockDocuments.
                if(TextUtility.isEmpty(s) || s.length() < 4) {
                    ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_EMPTY_CODE_SUBMIT));
                } else {
                     unlockDocuments(s);
                }
            }
        };
    }
    
    
	protected QMWidgetSectionWithBuiltInHeader createExhibitorFilesSection(){
		// The section header is the documents component's name.
		return new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, QMDocumentsComponent.getComponentName(), mContext.getString(R.string.EXHIBITOR_DETAIL_DOCUMENTS_EXPANDER));
	}
	
	protected void addExhibitorFiles(){
        if(hasExhibitorFilesContent()){
            QMWidgetSectionWithBuiltInHeader documentsSection = createExhibitorFilesSection();
            // The locked count uses getExhibitorId, while the content check and the list query use
            // getObjectId. The unlocking widget is placed above the list only when at least one
            // document is still locked.
            int lockedDocCount = mExhibitorDocumentDAO.getAllExhibitorLockedDocumentCount(mDetailObject.getExhibitorId(), mQuickEvent.getQMUserManager().getUserAttendeeId());
            if(lockedDocCount > 0) {
                documentsSection.addWidget(createExhibitorDocumentsUnlockingWidget());
            }
            documentsSection.addWidget(addExhibitorDocumentsList(mDetailObject));
            mSections.add(documentsSection);
            // Sync is triggered after the section is added, so the list shows local data first and
            // the refresh callback updates the fragment later.
            syncExhibitorFiles();
        }
	}
	
	protected boolean hasExhibitorFilesContent(){
		return mExhibitorFilesComponent != null && 
			   mExhibitorFilesComponent.hasAnyExhibitorDocuments(mDetailObject.getObjectId()); 
	}
	
	protected void syncExhibitorFiles(){
        boolean isLoggedIn = mQuickEvent.getQMUserManager().getUserLoggedIn();
        // When the user is not logged in, the flag stays false, so a later getWidgetSections call
        // after logging in can still sync.
        if(isLoggedIn && !finishedSyncing) {
            mExhibitorFilesComponent.getUnlockedDocuments(mContext, mDetailObject.getExhibitorId(), mExhibitorFilesComponent.getRefreshCallback(mFragment));
            finishedSyncing = true;
        }
	}
	
	protected void unlockDocuments(String submitValue){
        if(mExhibitorFilesComponent != null) {
            boolean isLoggedIn = mQuickEvent.getQMUserManager().getUserLoggedIn();
            if(isLoggedIn) {
                // Logged-in users unlock on the server, which requires a connection; when offline,
                // only a toast is shown and nothing is submitted.
                if(ActivityUtility.isOnline(mContext)) {
                    mExhibitorFilesComponent.unlockDocuments(mContext, submitValue, mDetailObject.getExhibitorId(), new QMCallback<Boolean>() {
                        @Override
                        public void done(Boolean didSync, Exception e) {
                            // The result is passed to the files component's own submit callback
                            // for the fragment, so this helper does not decide how success or
                            // failure is shown.
                            QMCallback<Boolean> callback = mExhibitorFilesComponent.getSubmitCallback(mContext, mFragment);
                            callback.done(didSync, e);
                            TextUtility.hideKeyboardFromTextView(mPinText);
                        }
                    });
                }else{
                    ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_NO_CONNECTION_MESSAGE));
                }
            } else {
                // Guests unlock against local data. The pair is (didSync, isValid), and an invalid
                // code is turned into a NetworkManagerException so it reaches the same callback as
                // a server-side failure.
                Pair<Boolean, Boolean> results = mExhibitorDocumentDAO.unlockDocumentsLocally(submitValue, mDetailObject.getExhibitorId());
                boolean didSync = results.first;
                boolean isValid = results.second;
                Exception e = isValid ? null :  new NetworkManagerException("invalid pin");
                mExhibitorFilesComponent.getSubmitCallback(mContext, mFragment).done(didSync, e);
                TextUtility.hideKeyboardFromTextView(mPinText);
            }
        }
	}

	protected boolean isLandmarkConfigured(){
		// Besides answering the question, this call records the exhibitor's first landmark and its
		// map as a side effect. When the maps component is missing or not configured, the return
		// value reflects whatever mExhibitorLandmark already held.
		if(mInteractiveMapsComponent != null && mInteractiveMapsComponent.isConfigured()){
			String objectId = mDetailObject.getObjectId();
			LandmarkDAO landmarkDAO = mInteractiveMapsComponent.getLandmarkDAO();
			mExhibitorLandmark = landmarkDAO.getFirstLandmarkForObject(QMExhibitorsComponent.getComponentName(), objectId, mInteractiveMapsComponent.getLandmarkMap());
			if(mExhibitorLandmark != null){
				MapDAO mapDAO = mInteractiveMapsComponent.getMapDAO();
				mExhibitorMap = mapDAO.init(mExhibitorLandmark.getMapId());
			}
			// Both objects are added to the inherited mObjectList on every configured call, even
			// when no landmark was found and they are null.
			mObjectList.add(mExhibitorLandmark);
			mObjectList.add(mExhibitorMap);
		}
		return mExhibitorLandmark != null;
	}

	protected CodeType getCodeType() {
		CodeType codeType = mExhibitorsComponent.getUnlockMethod();
		// PIN_OR_QR is the default, so the QR option is shown unless the component names another
		// unlock method.
		if(codeType == null){
			codeType = CodeType.PIN_OR_QR;
		}
		return codeType; 
	}
}
