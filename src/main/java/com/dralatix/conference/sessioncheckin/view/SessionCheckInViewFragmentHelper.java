/*
 * Builds the widget sections of a session check-in screen and handles the check-in codes an
 * attendee submits there. getWidgetSections assembles three sections in order: an instruction
 * text, a PIN/QR entry widget whose submit callback leads to submitPIN, and a list of the
 * attendee's checked-in sessions read from the local DAO. A submitted code goes to the web service
 * when the component is in sync mode and the device is online. Otherwise it is matched against
 * local events and saved as a new check-in record. Service errors become a toast or an alert
 * dialog, and mStatus plus mPinCode carry state from that alert to onAlertDialogOkButtonClicked,
 * which can resend the code with the force flag.
 */
package com.dralatix.conference.sessioncheckin.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.sessioncheckin.dao.MySessionCheckInDAO;
import com.dralatix.conference.sessioncheckin.event.SessionCheckInSubmissionSuccessEvent;
import com.dralatix.conference.sessioncheckin.model.QMMySessionCheckIn;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.ButtonActionProvider;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.codedLists.CodeType;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.SessionCheckInWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextVisibilityMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextWithButtonDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMPinScannerWidget;
import com.dralatix.qmactivity.detailwidget.widget.list.QMListWidgetWithBackground;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSingleTextWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Relies on the inherited mFragment for UI-thread posting, progress bar, refresh and dialogs, and
 * on the inherited mCursorList to keep list cursors.
 */
public class SessionCheckInViewFragmentHelper extends QMDetailViewFragmentHelper {

	private QMQuickEvent mQuickEvent;
	/**
	 * Set only in getWidgetSections, so every method that shows a toast or builds a widget needs
	 * that call to have run first.
	 */
	private Context mContext;
	private QMStyleSheet mStyleSheet;
	private ArrayList<QMWidgetSectionInterface> mSections;
	private QMSessionCheckInComponent mSessionCheckInComponent;
	private EventDAO mEventDAO;
    private Localer mLocaler;
    /**
     * CHECK while a service request is pending, ABANDON once an error has been processed, and
     * PROCEED only when the last error alert offered a confirmed retry.
     */
    private CheckInStatus mStatus;
    /**
     * The last code passed to submitPIN; reused as-is when the user confirms a forced check-in.
     */
    private String mPinCode;
    /**
     * The PIN view captured when the PIN widget is tapped; it stays null until then and is used to
     * hide the keyboard after a successful service check-in.
     */
    private View mPinText;
    /**
     * Starts from the component's sync flag; while true, getWidgetSections downloads check-ins,
     * and a successful download clears it so later section builds skip the download.
     */
    private boolean mShouldSync;
    
    
    /**
     * Used both as the dialog id and as the request code of the target fragment, so the fragment
     * can tie the OK result back to this helper.
     */
    public final static int DIALOG_ALERT_CHECK_IN_ERRORS = 500;

    /**
     * Read only by onAlertDialogOkButtonClicked: PROCEED makes OK resend the code with force,
     * while CHECK and ABANDON make OK do nothing.
     */
    private enum CheckInStatus{
    	CHECK,
    	PROCEED,
    	ABANDON
    }

    /**
     * TOAST shows only the chosen title; ALERT shows a dialog with title, message and buttons.
     */
    private enum MessageKind{
    	TOAST,
    	ALERT
    }

    /**
     * The component must be non-null here, because its sync flag is read once to seed mShouldSync.
     */
    public SessionCheckInViewFragmentHelper(QMQuickEvent quickEvent, QMSessionCheckInComponent component,  EventDAO eventDAO) {
    	mQuickEvent = quickEvent;
    	mLocaler = quickEvent.getLocaler();
        mEventDAO = eventDAO;
        mSessionCheckInComponent = component;
        mShouldSync = mSessionCheckInComponent.isSync();
    }

	@Override
	public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject qmObject, FragmentManager fragmentManager) {
		// The download is started before the list section is built, and the list reads the local
		// database right away, so downloaded check-ins appear only after the callback refreshes
		// the fragment.
		mContext = context;
		mStyleSheet = styleSheet;
		mSections = new ArrayList<QMWidgetSectionInterface>();        
        mSections.add(createInstructionsSection());
        mSections.add(createUnlockingSection());
        if (mShouldSync){
            getCheckInsFromWS();
        }
        mSections.add(createCheckedInEventsListSection());
		return mSections;
	}
    
    /**
     * The instruction text depends on the code type through getListHeaderMessage, so PIN-only,
     * QR-only and mixed setups each get their own header.
     */
    protected QMWidgetSection createInstructionsSection(){
        QMWidgetSection informationSection = new QMWidgetSection(mContext);
        String instructionText = getListHeaderMessage();
        QMSingleTextWidget textWidget = new QMSingleTextWidget(mContext, mQuickEvent.getQMContext(), mStyleSheet, instructionText, mContext.getString(R.string.UNLOCK_WIDGET_HEADER_TEXT));
        informationSection.addWidget(textWidget);
        return informationSection;
    }
    
    /**
     * Shows only the entry controls the code type allows: PIN shows Text2 and hides the "or" label
     * Text4 and the scan button Text5; QR shows Text5 and hides Text2 and Text4; PIN_OR_QR shows
     * all three; Text1 and Text3 are hidden in every case.
     */
    protected QMWidgetSection createUnlockingSection(){
        QMWidgetSection unlockingSection = new QMWidgetSection(mContext);

        // Visible texts for the "or" label and the scan button; the descriptors below attach
        // resource strings to Text3 and Text5.
        Hashtable<String, String> data =
                new Hashtable<String, String>();
        data.put("Text4", mLocaler.getString(L.LABEL_OR));
        data.put("Text5", mLocaler.getString(L.BUTTON_SCAN_QR));

        Hashtable<String,String> descriptors = new Hashtable<String, String>();
        descriptors.put("Text3", mContext.getString(R.string.UNLOCK_WIDGET_FOOTER_TEXT));
        descriptors.put("Text5", mContext.getString(R.string.UNLOCK_WIDGET_SCAN_BUTTON));

        boolean showQRScanner;
        CodeType codeType = getCodeType();
        if (codeType.equals(CodeType.PIN_OR_QR) || codeType.equals(CodeType.QR)){
            showQRScanner = true;
        } else {
            showQRScanner = false;
        }
        boolean showPin = codeType.equals(CodeType.PIN_OR_QR) || codeType.equals(CodeType.PIN);

        QMMultiTextVisibilityMapper visibilityMapper = new QMMultiTextVisibilityMapper();
        visibilityMapper.setVisibility("Text1", false);
        visibilityMapper.setVisibility("Text3", false);
        visibilityMapper.setVisibility("Text4", codeType.equals(CodeType.PIN_OR_QR));
        visibilityMapper.setVisibility("Text2", showPin);
        visibilityMapper.setVisibility("Text5", showQRScanner);
        
        QMMultiTextWithButtonDataMapper dataMapper = new QMMultiTextWithButtonDataMapper(data, null, descriptors);
                
        // Passes a scan-button tap to the hosting fragment only if it implements
        // ButtonActionProvider; for any other fragment the tap does nothing.
        QMWidgetAction<QMWidget> buttonClick = new QMWidgetAction<QMWidget>(mContext, null){
			@Override
			public void click(android.view.View view, QMWidget widget) {
				if (mFragment instanceof ButtonActionProvider){
					((ButtonActionProvider) mFragment).onButtonClicked();
				}
			}
		};
       
		// Keeps the tapped view so checkInCallback can hide the keyboard from it after success.
		QMWidgetAction<QMWidget> pinWidgetClick = new QMWidgetAction<QMWidget>(mContext, null) {
			@Override
			public void click(View view, QMWidget widget) {
				mPinText = view;
			}
		};        
       
        // The callback from getSubmitCallback receives whatever code the widget submits, typed or
        // scanned.
        QMPinScannerWidget scannerPinWidget = 
                new QMPinScannerWidget(mContext, 
                		mQuickEvent.getQMContext(),
                		mStyleSheet, 
                		Typeface.NORMAL, 
                		dataMapper, 
                		visibilityMapper, 
                		buttonClick,
                		pinWidgetClick,
                		getSubmitCallback(), 
                		false, 
                		mContext.getString(R.string.SESSION_CHECKIN_UNLOCKER));
        
        unlockingSection.addWidget(scannerPinWidget);
        return unlockingSection;
    }
	
	protected QMWidgetSectionInterface createCheckedInEventsListSection(){
        QMWidgetSection eventsSection = new QMWidgetSection(mContext);        
        MySessionCheckInDAO mySessionCheckInDAO = mSessionCheckInComponent.getMySessionCheckInDAO();
        // Reads the current user's checked-in sessions; the cursor is added to the inherited
        // mCursorList rather than closed here.
        Cursor myCursor = mySessionCheckInDAO.getMySessionCheckedInEvents(
                mQuickEvent.getQMUserManager().getUserAttendeeId());
        ArrayList<QMEvent> sessions = mEventDAO.convertToList(myCursor);
        mCursorList.add(myCursor);
        
        SessionCheckInWidgetListAdapter checkedInEventsAdapter = new SessionCheckInWidgetListAdapter(mQuickEvent, mContext, mySessionCheckInDAO, mEventDAO, 0, 0, sessions, mStyleSheet);
		
        QMListWidgetWithBackground sessionListWidget = 
                              new QMListWidgetWithBackground<QMEvent>(mContext,
                            		  mQuickEvent.getQMContext(),
                                      checkedInEventsAdapter,
                                      mStyleSheet,
                                      mLocaler,
                                      mSessionCheckInComponent.getPlaceholderDrawable(mContext),
                                      mLocaler.getString(L.LABEL_EMPTY_SESSION_CHECK_IN_TITLE),
                                      null,
                                      mContext.getString(R.string.EXHIBITOR_DETAIL_DOCUMENTS),
                                      mContext.getString(R.string.EXHIBITOR_DETAIL_DOCUMENTS_SHOW_MORE));
        eventsSection.addWidget(sessionListWidget);
        return eventsSection;
    }
    
    /**
     * A component with no code type falls back to PIN_OR_QR, which shows both the PIN field and
     * the scan button.
     */
    protected CodeType getCodeType(){
        CodeType myCodeType = mSessionCheckInComponent.getComponentCodeType();
        if (myCodeType == null){
            myCodeType = CodeType.PIN_OR_QR;
        }
        return myCodeType;
    }
    
    /**
     * The exception argument is ignored; a null or empty code, or one shorter than four
     * characters, only shows a toast. For example "123" is rejected and "1234" goes on to
     * submitPIN.
     */
    public QMCallback<String> getSubmitCallback(){
        return new QMCallback<String>() {            
            @Override
            public void done(String codeText, Exception e) {
                if(TextUtility.isEmpty(codeText) || codeText.length() < 4){
                    ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_EMPTY_CODE_SUBMIT));
                } else {
                    submitPIN(codeText);
                }
            }
        };
    }

    public void submitPIN(String pin) {
    	// Stored before validation so a forced resend after the alert uses the same code.
    	mPinCode=pin;
        validateAndSendWS(pin);
    }

    /**
     * Routing: an empty code shows a toast; sync mode with a connection sends the code to the
     * service; sync mode without a connection stops after the toast isOnline already showed;
     * without sync mode the code is looked up locally and rejected as invalid or duplicate, or
     * else checked in locally.
     */
    protected void validateAndSendWS(final String code) {
        
        if (TextUtils.isEmpty(code)) {
            mFragment.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_EMPTY_CODE_SUBMIT));
                }
            });
        } else {
            // This tests the component's own sync flag, not mShouldSync, which is cleared after
            // the first download; isOnline runs here only when sync is on.
            if (mSessionCheckInComponent.isSync() && isOnline()){
                checkInViaWS(code,false);
            } else if (!mSessionCheckInComponent.isSync()) {
            	final EventDAO eventDAO = mSessionCheckInComponent.getEventDAO();
                final QMEvent event = eventDAO.getEventWithCheckInCode(code);
                if (!event.exists()) {
                	mFragment.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_INVALID_CODE));
                            event.invalidate();
                        }
                    });
                } else {
                    // Looks up the check-in for this event and the current attendee, and exists()
                    // decides whether it is a duplicate.
                    final QMMySessionCheckIn checkin = mSessionCheckInComponent.getMySessionCheckInDAO().init(event.getEventId(), mQuickEvent.getQMUserManager().getUserAttendeeId());
                    if (checkin.exists()) {
                        mFragment.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_DUPLICATE_CHECK_IN_MESSAGE, event.getTitle()));
                                event.invalidate();
                                checkin.invalidate();
                            }
                        });
                    } else {
                    	// Both objects are released before checkInLocally, which looks the event
                    	// up again by code.
                    	if (event != null){
                    		event.invalidate();
                    	}
                    	if (checkin != null){
                    		checkin.invalidate();
                    	}
                        checkInLocally(code);
                    }
                }

            }
        }
    }

    /**
     * forceCheckIn is false on a first attempt and true only when the user confirms a conflict or
     * no-conflict alert. The progress bar shown here is hidden by checkInCallback.
     */
    protected void checkInViaWS(String code, boolean forceCheckIn) {
        if (isOnline()){
            mStatus = CheckInStatus.CHECK;
            mSessionCheckInComponent.validateAndSendSessionCheckIn(checkInCallback(), code, forceCheckIn);
            mFragment.setLoadingProgressBarVisible(true);
        }
    }

    /**
     * Besides returning the state, it shows a no-connection toast on the UI thread when offline,
     * so callers need not report it themselves and can call it from any thread.
     */
    public boolean isOnline() {
        boolean isOnline = ActivityUtility.isOnline(mContext);
        if (!isOnline) {
            mFragment.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_NO_CONNECTION_MESSAGE));
                }
            });
        }
        return isOnline;
    }

    /**
     * Maps the service's error text, compared exactly, to a message. The defaults are a toast
     * showing only the generic check-in title, with OK and no cancel for alerts. data is expected
     * to be JSON with an eventId.
     */
    private void processCheckInErrorResult(String response, String data) {
    	MessageKind messageKind=MessageKind.TOAST;
    	String title=new String(mLocaler.getString(L.ALERT_CHECK_IN_TITLE));
    	String message=new String(mLocaler.getString(L.ALERT_APPLICATION_ERROR));
    	String okText=mLocaler.getString(L.BUTTON_OK);
    	String cancelText=null;
    	// Set first so an OK in any alert from this method does nothing unless a case below finds
    	// the event and sets PROCEED.
    	mStatus=CheckInStatus.ABANDON;
        switch (response) {
            case "Invalid check-In code": {
            	title=mLocaler.getString(L.ALERT_INVALID_CODE);
                break;
            }
            // If data is not valid JSON, for example "", the exception is printed and the alert
            // still shows, with the closed title and the generic application-error message.
            case "Check-In closed": {
            	messageKind=MessageKind.ALERT;
                title = mLocaler.getString(L.ALERT_CHECK_IN_CLOSED_TITLE);
                try {
                    JSONObject json = new JSONObject(data);
                    String eventId = json.getString("eventId");
                    QMEvent event = mEventDAO.init(eventId);
                    if (event.exists()) {
                        message = MessageFormat.format(
                                mLocaler.getString(L.ALERT_CHECK_IN_CLOSED_MESSAGE),
                                event.getTitle());
                    } else {
                        // Event not in the local store: the closed title is replaced by the
                        // refresh title and message.
                        title = mLocaler.getString(L.ALERT_CHECK_IN_REFRESH_TITLE);
                        message = mLocaler.getString(L.ALERT_CHECK_IN_REFRESH_MESSAGE);
                    }
                    event.invalidate();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                break;
            }
            // Same flow as the closed case, but the message also carries the event's formatted
            // start time.
            case "Check-In not open yet": {
            	messageKind=MessageKind.ALERT;
                title = mLocaler.getString(L.ALERT_CHECK_IN_NOT_OPENED_TITLE);
                try {
                    JSONObject json = new JSONObject(data);
                    String eventId = json.getString("eventId");
                    QMEvent event = mEventDAO.init(eventId);
                    if (event.exists()) {
                        message = MessageFormat.format(
                                mLocaler.getString(L.ALERT_CHECK_IN_NOT_OPENED_MESSAGE),
                                event.getTitle(),
                                DateTimeExtensions.formatTime(event.getStartTime()));
                    } else {
                        title = mLocaler.getString(L.ALERT_CHECK_IN_REFRESH_TITLE);
                        message = mLocaler.getString(L.ALERT_CHECK_IN_REFRESH_MESSAGE);
                    }
                    event.invalidate();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                break;
            }
            // Duplicate and not-allowed answers only show a toast of the chosen title.
            case "You have already checked in": {
            	title = mLocaler.getString(L.ALERT_DUPLICATE_CHECK_IN_MESSAGE);
                break;
            }
            case "This event does not allow Session Check In": {
            	title = mLocaler.getString(L.ALERT_INVALID_CODE);
                break;
            }
            // Only when the event exists locally does the alert get Yes/Cancel buttons and
            // PROCEED, so OK resends with force. The message has five lines joined by CRLF:
            // prompt, title, full date, "start - end" and the location, or an empty line.
            case "Sessions conflict": {
            	messageKind=MessageKind.ALERT;
                title = mLocaler.getString(L.LABEL_SWITCH_SESSIONS_ALERT_TITLE);
                try {
                    JSONObject json = new JSONObject(data);
                    String eventId = json.getString("eventId");
                    QMEvent event = mEventDAO.init(eventId);
                    if (event.exists()) {
                    	mStatus=CheckInStatus.PROCEED;
                    	okText=mLocaler.getString(L.BUTTON_YES_CHECK_IN);
                    	cancelText=mLocaler.getString(L.BUTTON_CANCEL);
                        message = MessageFormat.format(
                        		"{0}\r\n{1}\r\n{2}\r\n{3}\r\n{4}",
                        		mLocaler.getString(L.LABEL_SWITCH_SESSIONS_ALERT_MESSAGE),
                        		event.getTitle(),
                        		DateTimeExtensions.formatLocaleDate(event.getEventDate(), DateTimeExtensions.FORMAT_FULL),
                        		DateTimeExtensions.formatTime(event.getStartTime()) + " - " + DateTimeExtensions.formatTime(event.getEndTime()),
                                event.getLocation()!=null ? event.getLocation():"");
                    } else {
                        title = mLocaler.getString(L.ALERT_CHECK_IN_REFRESH_TITLE);
                        message = mLocaler.getString(L.ALERT_CHECK_IN_REFRESH_MESSAGE);
                    }
                    event.invalidate();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                break;
            }
            // Arrives through the error path too, but asks for confirmation: four lines (title,
            // date, time range, location) with Check In and Cancel buttons, and PROCEED so OK
            // forces the check-in.
            case "No Conflicts": {
            	messageKind=MessageKind.ALERT;
                title = mLocaler.getString(L.ALERT_CHECK_IN_TITLE);
                try {
                    JSONObject json = new JSONObject(data);
                    String eventId = json.getString("eventId");
                    QMEvent event = mEventDAO.init(eventId);
                    if (event.exists()) {
                        mStatus=CheckInStatus.PROCEED;
                        okText = mLocaler.getString(L.BUTTON_CHECK_IN);
                        cancelText=mLocaler.getString(L.BUTTON_CANCEL);
                        message = MessageFormat.format(
                        		"{0}\r\n{1}\r\n{2}\r\n{3}",
                        		event.getTitle(),
                        		DateTimeExtensions.formatLocaleDate(event.getEventDate(), DateTimeExtensions.FORMAT_FULL),
                        		DateTimeExtensions.formatTime(event.getStartTime()) + " - " + DateTimeExtensions.formatTime(event.getEndTime()),
                                event.getLocation()!=null ? event.getLocation() : "");
                    } else {
                        title = mLocaler.getString(L.ALERT_CHECK_IN_REFRESH_TITLE);
                        message = mLocaler.getString(L.ALERT_CHECK_IN_REFRESH_MESSAGE);
                    }
                    event.invalidate();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                break;
            }
            // These answers keep the defaults, so the user sees a toast of the generic check-in
            // title.
            case "Unknown user":
            case "Missing check-in code":
            case "Integration Service Attendees 2.1 does not exist":
            case "Integration Service Events 2.3 does not exist":
            case "Application error":
            case "Missing authentication token": {
                break;
            }
            // Unknown texts are logged and then get the same default toast.
            default: {
                QL.with(mQuickEvent.getQMContext(), this).d("Unrecognized response: " + response);
                break;
            }
        }
        if(messageKind==MessageKind.ALERT){
    		QMAlertDialogFragment notificationDialogFragment = QMAlertDialogFragment.newInstance(
            		DIALOG_ALERT_CHECK_IN_ERRORS,
    				null,
                    title,
                    message,
                    okText,
                    cancelText);
    		// Making mFragment the target lets the dialog report its button back to that fragment
    		// under the same request code.
    		notificationDialogFragment.setTargetFragment(mFragment, DIALOG_ALERT_CHECK_IN_ERRORS);
    		notificationDialogFragment.show(mFragment.getFragmentManager(), QMAlertDialogFragment.TAG);
        } else{
    		ActivityUtility.showSmartToastMessage(mContext,title);        	
    	}
    }

    /**
     * On error, the UI-thread runnable takes the response data or the exception message, and the
     * first param or "", as the inputs for processCheckInErrorResult. On success it looks up the
     * event title, then toasts, hides the progress bar, posts the points event and hides the
     * keyboard on the UI thread.
     */
    private QMCallback<String> checkInCallback() {
        return new QMCallback<String>() {
            @Override
            public void done(final String eventId, final Exception e) {
                if (e != null) {
                    mFragment.runOnUiThread(new Runnable() {
                        public void run() {
                        	NetworkManagerException networkException=(NetworkManagerException) e;
                   			// Only an error answer that carries parameters fills the response data and params
                   			String result=networkException.getResponseData() != null ? networkException.getResponseData() : String.valueOf(networkException.getMessage());
                   			String data=networkException.getParams() != null && networkException.getParams().length > 0 ? String.valueOf(networkException.getParams()[0]) : "";
                   			processCheckInErrorResult(result,data);
                            mFragment.setLoadingProgressBarVisible(false);
                        }
                    });
                } else {
                    final String eventTitle = getEventTitleFromId(eventId);
                    mFragment.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.LABEL_CHECKED_IN, eventTitle));
                            mFragment.setLoadingProgressBarVisible(false);
                            submitForGamificationPoints();
                            TextUtility.hideKeyboardFromTextView(mPinText);
                        }
                    });                    
                    // Runs outside the runnable because getCheckInsFromWS posts its own work to
                    // the UI thread; the download and the refresh it triggers add the new check-in
                    // to the list.
                    getCheckInsFromWS();
                }
            }
        };
    }
    
    /**
     * dialogId and extras are ignored, so an OK from any dialog acts here; only PROCEED resends,
     * and the resend sets mStatus back to CHECK.
     */
    public void onAlertDialogOkButtonClicked(int dialogId, Bundle extras) {
    	if (mStatus==CheckInStatus.PROCEED){
    		checkInViaWS(mPinCode,true);
    	}

    }

	/**
	 * Posts a success event on the shared bus; both the service path and the local path call this
	 * after a check-in.
	 */
	protected void submitForGamificationPoints() {
		QMEventBus.getInstance().post(new SessionCheckInSubmissionSuccessEvent(mContext));
	}

    /**
     * When offline, isOnline shows its toast and nothing is requested; otherwise the request
     * starts and the progress bar shows on the UI thread.
     */
    protected void getCheckInsFromWS(){
        if(isOnline()){
                mFragment.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSessionCheckInComponent.getSessionCheckIn(getMyCheckInsCallback());
                        mFragment.setLoadingProgressBarVisible(true);
                        
                    }
                    
                });
            }
    }
    
    /**
     * Success hides the progress bar, refreshes the fragment so the list is rebuilt from the
     * updated local data, and clears mShouldSync. Failure shows the component's localized text for
     * the error message, or the raw message if the component is null.
     */
    private QMCallback<Boolean> getMyCheckInsCallback() {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean success, final Exception e) {
                if (success) {
                    mFragment.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mFragment.setLoadingProgressBarVisible(false);
                            mFragment.refresh();
                            mShouldSync = false;
                        }
                    });
                } else {
                    mFragment.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String message = (mSessionCheckInComponent != null) ?
                                    mSessionCheckInComponent.getLocalizedErrorMessage(mContext, e.getMessage()) : e.getMessage();
                            ActivityUtility.showSmartToastMessage(mContext, message);
                            mFragment.setLoadingProgressBarVisible(false);
                        }
                    });
                }
            }
        };
    }

    /**
     * Builds a check-in whose id joins the event id and attendee id, so event "E12" and attendee
     * "A7" give "E12A7". Whether the save succeeds or fails, both objects are released and the
     * fragment refreshes.
     */
    protected void checkInLocally(String code) {
        QMEvent eventSession;
        eventSession = mEventDAO.getEventWithCheckInCode(code);
        QMMySessionCheckIn newCheckin = mSessionCheckInComponent.getMySessionCheckInDAO().init();
        newCheckin.setMySessionCheckInId(eventSession.getEventId() + mQuickEvent.getQMUserManager().getUserAttendeeId());
        newCheckin.setEventObjectId(eventSession.getEventId());
        newCheckin.setAttendeeId(mQuickEvent.getQMUserManager().getUserAttendeeId());
        try {
            // The points event and success toast come only after a successful save; a failed save
            // logs the record and shows the generic error toast instead.
            newCheckin.save();
            submitForGamificationPoints();
            ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.LABEL_CHECKED_IN, eventSession.getTitle()));
        } catch (Exception e) {
            QL.with(mQuickEvent.getQMContext(), this).e("Error saving Session Check In " + newCheckin.toString());
            ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_APPLICATION_ERROR));
        }
        if (eventSession != null) {
            eventSession.invalidate();
        }
        if (newCheckin != null) {
            newCheckin.invalidate();
        }
        mFragment.refresh();
    }

    /**
     * Returns "" for a null or empty id, so the success toast then shows no title.
     */
    protected String getEventTitleFromId(String eventId){
    	String event_title= "";
    	if (!TextUtility.isEmpty(eventId)){
    	    QMEvent event = mEventDAO.init(eventId);
            if (event != null) {
            	event_title=event.getTitle();
            	event.invalidate();
    	    }
    	}
	    return event_title;
    }
    
    public String getListHeaderMessage(){
    	String result;
        CodeType codeType = getCodeType();
        // Any code type other than the three listed gets the same header as PIN_OR_QR.
        switch (codeType) {
            case PIN_OR_QR:
            	result=mLocaler.getString(L.LABEL_SESSION_CHECK_IN_HEADER);
                break;
            case QR:
            	result=mLocaler.getString(L.LABEL_SESSION_CHECK_IN_HEADER_QR);
                break;
            case PIN:
            	result=mLocaler.getString(L.LABEL_SESSION_CHECK_IN_HEADER_PIN);
            	break;
            default:
            	result=mLocaler.getString(L.LABEL_SESSION_CHECK_IN_HEADER);
            	break;
        }
        return result;
    }
    
    /**
     * Setting true makes the next getWidgetSections call download check-ins again.
     */
    public void setShouldSync(boolean shouldSync){
    	mShouldSync=shouldSync;
    }
}
