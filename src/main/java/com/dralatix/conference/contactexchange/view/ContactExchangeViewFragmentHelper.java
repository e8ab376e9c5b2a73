/*
 * Builds and drives the contact exchange screen. getWidgetSections assembles three sections in
 * order: instructions, a PIN/QR entry widget and the list of attendees already exchanged with.
 * While mShouldSync is set, it also fetches the user's exchanges from the web service. Typed codes
 * reach validateAndSendWS through the submit callback; it rejects empty and self codes, then
 * either calls the component's web exchange or, when the component does not sync, finds the
 * attendee by PIN locally, checks for duplicates and saves a QMMyContactExchange row. Outcomes are
 * shown as toasts posted through mFragment.runOnUiThread, and successful exchanges post a
 * ContactExchangeSubmissionSuccessEvent.
 */
package com.dralatix.conference.contactexchange.view;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.contactexchange.QMContactExchangeComponent;
import com.dralatix.conference.contactexchange.dao.MyContactExchangeDAO;
import com.dralatix.conference.contactexchange.event.ContactExchangeSubmissionSuccessEvent;
import com.dralatix.conference.contactexchange.model.QMMyContactExchange;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.ButtonActionProvider;
import com.dralatix.qmactivity.codedLists.CodeType;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.ContactExchangeWidgetListAdapter;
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
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.Hashtable;

public class ContactExchangeViewFragmentHelper extends QMDetailViewFragmentHelper {
    /**
     * Set in getWidgetSections rather than the constructor, so the section builders and callbacks
     * that use mContext and mStyleSheet need getWidgetSections to have run first.
     */
    private Context mContext;
    private QMQuickEvent mQuickEvent;
    private ArrayList<QMWidgetSectionInterface> mSections;
    private QMStyleSheet mStyleSheet;
    private Localer mLocaler;
    private AttendeeDAO mAttendeeDAO;
    private QMContactExchangeComponent mContactExchangeComponent;
    /**
     * View of the PIN field, captured when that widget is clicked and used to hide the keyboard
     * after a web exchange succeeds.
     */
    private View mPinText;
    /**
     * Starts as the component's isSync() value and is cleared after a successful fetch of
     * exchanges, so later getWidgetSections calls skip refetching; setShouldSync can also change
     * it.
     */
    private boolean mShouldSync;

    public ContactExchangeViewFragmentHelper(QMQuickEvent qmQuickEvent, QMContactExchangeComponent contactExchangeComponent, AttendeeDAO attendeeDAO) {
        this.mQuickEvent = qmQuickEvent;
        this.mLocaler = qmQuickEvent.getLocaler();
        this.mAttendeeDAO = attendeeDAO;
        this.mContactExchangeComponent = contactExchangeComponent;
        mShouldSync = mContactExchangeComponent.isSync();
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject qmObject, FragmentManager fragmentManager) {
        this.mContext = context;
        this.mStyleSheet = styleSheet;
        // A new list is created on each call, so rebuilding the sections discards the previous
        // set.
        mSections = new ArrayList<>();

        // Add list header section that provide the instructions about unlocking PIN code
        mSections.add(createInstructionsSection());

        // Add unlocking section that allow user to scan PIN code via QR scanner
        mSections.add(createUnlockingSection());

        // The fetch runs alongside building the list. The list below is read from the local DAO
        // right away, and the fetch's success callback refreshes the fragment to show newer data.
        if (mShouldSync) {
            getMyExchangesFromWS();
        }
        // Add attendee list that provides the list of attendee with whom the contact was exchanged.
        mSections.add(createAttendeesListSection());
        return this.mSections;
    }

    protected QMWidgetSection createInstructionsSection() {
        QMWidgetSection section = new QMWidgetSection(mContext);
        String instructionText = getListHeaderMessage();
        QMSingleTextWidget textWidget = new QMSingleTextWidget(mContext,  mQuickEvent.getQMContext(), mStyleSheet, instructionText, mContext.getString(R.string.UNLOCK_WIDGET_HEADER_TEXT));
        section.addWidget(textWidget);
        return section;
    }

    protected QMWidgetSection createUnlockingSection() {
        QMWidgetSection section = new QMWidgetSection(mContext);

        // Data hash table to hold data for widgets inside the section
        Hashtable<String, String> data = new Hashtable<>();
        data.put("Text3", getAttendeePinCodeText());
        data.put("Text5", mLocaler.getString(L.BUTTON_SCAN_QR));

        // Data descriptors hashtable to hold hint text for widgets inside the section
        Hashtable<String, String> descriptors = new Hashtable<>();
        descriptors.put("Text3", mContext.getString(R.string.UNLOCK_WIDGET_FOOTER_TEXT));
        descriptors.put("Text5", mContext.getString(R.string.UNLOCK_WIDGET_SCAN_BUTTON));

        // getCodeType never returns null here, since it substitutes PIN_OR_QR.
        CodeType codeType = getCodeType();
        // Example: QR shows the scan button (Text5) and hides the PIN field (Text2), PIN does the
        // opposite, and PIN_OR_QR shows both.
        boolean shouldShowQRScanner = codeType.equals(CodeType.PIN_OR_QR) || codeType.equals(CodeType.QR);
        boolean showPinField = codeType.equals(CodeType.PIN_OR_QR) || codeType.equals(CodeType.PIN);

        QMMultiTextVisibilityMapper visibilityMapper = new QMMultiTextVisibilityMapper();
        // Text3, the user's own PIN code line, is always visible; Text1 and Text4 are always
        // hidden.
        visibilityMapper.setVisibility("Text1",false);
        visibilityMapper.setVisibility("Text3",true);
        visibilityMapper.setVisibility("Text4",false);
        visibilityMapper.setVisibility("Text2",showPinField);
        visibilityMapper.setVisibility("Text5",shouldShowQRScanner);

        // The same keys link each data value to its descriptor; the second argument is left null.
        QMMultiTextWithButtonDataMapper dataMapper = new QMMultiTextWithButtonDataMapper(data, null, descriptors);

        // Click action for the scan button
        QMWidgetAction<QMWidget> buttonClick = new QMWidgetAction<QMWidget>(mContext, null) {
            @Override
            public void click(View view, QMWidget obj) {
                // Only fragments implementing ButtonActionProvider react, such as
                // ContactExchangeDetailsFragment, which starts a QR scan; any other fragment
                // ignores the click.
                if(mFragment instanceof ButtonActionProvider) {
                    ((ButtonActionProvider)mFragment).onButtonClicked();
                }
            }
        };

        // Click action for the PIN code text
        QMWidgetAction<QMWidget> pinWidgetClick = new QMWidgetAction<QMWidget>(mContext, null) {
            @Override
            public void click(View view, QMWidget obj) {
                // Remembered for exchangeContactCallback, which hides the keyboard from this view
                // after a successful exchange.
                mPinText = view ;
            }
        };

        // The callback from getSubmitCallback receives the typed PIN, while the scan button and
        // PIN field clicks use the two actions above.
        QMPinScannerWidget pinScannerWidget = new QMPinScannerWidget(mContext,
                mQuickEvent.getQMContext(),
                mStyleSheet,
                0,
                dataMapper,
                visibilityMapper,
                buttonClick,
                pinWidgetClick,
                getSubmitCallback(),
                false,
                mContext.getString(R.string.EXHIBITOR_DETAIL_FILES_UNLOCKER)
        );
        section.addWidget(pinScannerWidget);
        return section;
    }

    protected QMWidgetSectionInterface createAttendeesListSection() {
        QMWidgetSection section = new QMWidgetSection(mContext);

        // Get the list of attendees the user exchanged contacts with
        MyContactExchangeDAO myContactExchangeDAO = mContactExchangeComponent.getMyContactExchangeDAO();
        // Rows are selected by the logged user's attendee id and converted to QMAttendee objects
        // for the adapter.
        Cursor cursor = myContactExchangeDAO.getMyContactExchangeContacts(mQuickEvent.getQMUserManager().getUserAttendeeId());
        ArrayList<QMAttendee> exchanges = mAttendeeDAO.convertToList(cursor);
        // The cursor is added to the inherited mCursorList rather than closed here.
        mCursorList.add(cursor);
        ContactExchangeWidgetListAdapter exchangeData = new ContactExchangeWidgetListAdapter(mQuickEvent, mContext, 0, 0, exchanges, mStyleSheet);

        section.addWidget(new QMListWidgetWithBackground<>(mContext, mQuickEvent.getQMContext(), exchangeData, mStyleSheet, mLocaler, mContactExchangeComponent.getPlaceholderDrawable(mContext), mLocaler.getString(L.LABEL_EMPTY_CONTACT_EXCHANGE_TITLE), null, mContext.getString(R.string.EXHIBITOR_DETAIL_DOCUMENTS),mContext.getString(R.string.EXHIBITOR_DETAIL_DOCUMENTS_SHOW_MORE)));
        return section;
    }

    // helper methods

    /**
     * Gets the code type to input exchange request
     *
     * @return {@link CodeType} in use for contact exchange
     */
    protected CodeType getCodeType() {
        // A component with no configured code type falls back to PIN_OR_QR, which shows both the
        // PIN field and the scan button.
        CodeType codeType = mContactExchangeComponent.getComponentCodeType();
        if (codeType==null) {
            codeType = CodeType.PIN_OR_QR;
        }
        return codeType;
    }


    /**
     * Gets the text for the Attendee's PIN code
     *
     * @return String message containing the attendee's PIN code
     */
    protected String getAttendeePinCodeText() {
        String codeText = null;
        QMAttendee myAttendee = mAttendeeDAO.init(mQuickEvent.getQMUserManager().getUserAttendeeId());
        // If the user's attendee record does not exist, null is returned and Text3 gets no PIN
        // text.
        if (myAttendee.exists()) {
            String exchangeNumber = myAttendee.getPinId();
            // An attendee without a PIN still gets a line, filled with the unassigned label
            // instead of a number.
            if (TextUtils.isEmpty(exchangeNumber)) {
                codeText = mLocaler.getString(L.LABEL_YOUR_PINCODE, mLocaler.getString(L.LABEL_PIN_UNASSIGNED));
            } else {
                codeText = mLocaler.getString(L.LABEL_YOUR_PINCODE, exchangeNumber);
            }
        }
        if (myAttendee != null)
            myAttendee.invalidate();
        return codeText;
    }

    // Callback for unlocking section

    public QMCallback<String> getSubmitCallback() {
        return new QMCallback<String>() {
            @Override
            public void done(String pin, Exception e) {
                // Codes shorter than four characters are refused before any lookup: "123" shows
                // the empty-code toast, while "1234" goes on to submitPIN.
                if (!TextUtility.isEmpty(pin) && pin.length()>=4) {
                    submitPIN(pin);
                } else {
                    ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_EMPTY_CODE_SUBMIT));
                }
            }
        };
    }


    /**
     * Webservice/network request to exchange contacts with the user who generated the PIN
     * If mContactExchangeComponent.isSync() is true user must be online, otherwise the PIN is checked
     * locally.
     *
     * @param pin a unique pin that identifies the user who we want to exchange contact with.
     */
    public void submitPIN(String pin) {
        validateAndSendWS(pin);
    }

    /**
     * Validates the PIN/QR code and exchanges the contact via Webservice or locally
     */
    protected void validateAndSendWS(String pin) {
        // Repeats the empty check because submitPIN is public and can be called without going
        // through the submit callback.
        if (TextUtils.isEmpty(pin)) {
            ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_EMPTY_CODE_SUBMIT));
        } else {
            // check if the pin is for self.
            QMAttendee me = mAttendeeDAO.init(mQuickEvent.getQMUserManager().getUserAttendeeId());
            // The comparison ignores case, so "ab12" entered by the user whose pinId is "AB12" is
            // rejected as their own code.
            if (pin.equalsIgnoreCase(me.getPinId()) ) {
                ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_INVALID_SELF_CODE));
                me.invalidate();
            } else {
                if (me!=null) me.invalidate();

                // if the app is synced with Web service check if user is online
                if (mContactExchangeComponent.isSync() && ActivityUtility.isOnlineForAction(mContext)) {
                    exchangeContactViaWS(pin);
                }
                // if component is not the WS, check and exchange contact locally
                else if (!mContactExchangeComponent.isSync()) {
                    // Local mode reads only the local attendee table, matching the entered code
                    // against the pinId column.
                    QMAttendee attendee = mAttendeeDAO.getAttendeeFrom("pinId", pin);
                    if (!attendee.exists()) {
                        ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_INVALID_CODE));
                        attendee.invalidate();
                    } else {
                        // check dupes
                        QMMyContactExchange contactExchange = mContactExchangeComponent.getMyContactExchangeDAO().init(attendee.getAttendeeId(), mQuickEvent.getQMUserManager().getUserAttendeeId());
                        if (contactExchange.exists()) {
                            ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_DUPLICATE_CONTACT_MESSAGE));
                            attendee.invalidate();
                            contactExchange.invalidate();
                        } else {
                            if (attendee != null)
                                attendee.invalidate();
                            if (contactExchange != null)
                                contactExchange.invalidate();
                            // exchangeContactLocally looks the attendee up again by pin, so it
                            // relies on the existence and duplicate checks above having passed.
                            exchangeContactLocally(pin);
                        }
                    }
                }
            }
        }
    }

    protected void exchangeContactViaWS(String pinText) {
        // Checks connectivity again; when offline, isOnline shows the no-connection toast and
        // nothing is sent.
        if (isOnline()) {
            // fire web service to exchange contact and save it locally for future use
            mContactExchangeComponent.exchangeContact(exchangeContactCallback(), pinText);
            // The progress bar is shown after the request is started, and both branches of
            // exchangeContactCallback hide it again.
            mFragment.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mFragment.setLoadingProgressBarVisible(true);
                }
            });
        }
    }

    public boolean isOnline() {
        // Returns the connectivity result and, when offline, also posts the no-connection toast,
        // so callers only need to stop on false.
        boolean online = ActivityUtility.isOnline(mContext);
        if (!online) {
            mFragment.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_NO_CONNECTION_MESSAGE));
                }
            });
        }
        return online;
    }

    protected QMCallback<String> exchangeContactCallback() {
        return new QMCallback<String>() {
            @Override
            public void done(final String response, final Exception e) {
                if (e != null) {
                    mFragment.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The error is read as a NetworkManagerException. Its response data is
                            // preferred, and String.valueOf turns a null message into "null", so
                            // the switch never receives null.
                            NetworkManagerException exception = (NetworkManagerException) e;
                            // Known server responses map to localized messages; anything else shows the application error.
                            String errorMessage =  mLocaler.getString(L.ALERT_APPLICATION_ERROR);
                            // Example: response data "This contact has already been added" maps to
                            // the duplicate message, while any text not listed, including "null",
                            // keeps the application error message.
                            switch (exception.getResponseData() != null ? exception.getResponseData() : String.valueOf(exception.getMessage())){
                                case "Exchange number does not exist":
                                    errorMessage =  mLocaler.getString(L.ALERT_INVALID_CODE);
                                    break;
                                case "This contact has already been added":
                                    errorMessage = mLocaler.getString(L.ALERT_DUPLICATE_CONTACT_MESSAGE);
                                    break;
                            }
                            ActivityUtility.showSmartToastMessage(mContext, errorMessage);
                            mFragment.setLoadingProgressBarVisible(false);
                        }
                    });
                } else {
                    // On success the response is treated as the other attendee's id; an empty
                    // response yields an empty name in the toast.
                    final String attendeeFullName = getAttendeeFullNameFromId(response);
                    mFragment.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.LABEL_CONTACT_EXCHANGED, attendeeFullName));
                            mFragment.setLoadingProgressBarVisible(false);
                            submitForGamificationPoints();
                            TextUtility.hideKeyboardFromTextView(mPinText);
                        }
                    });
                    //to refresh the list of contacts shared locally with the user
                    getMyExchangesFromWS();
                }
            }
        };
    }

    /**
     * Webservice/network request to get a list of names that the logged user exchanged a contact with.
     */
    protected void getMyExchangesFromWS() {
        // Offline calls return without fetching or showing the progress bar, after isOnline has
        // shown its toast.
        if (isOnline()) {
            mFragment.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // fire web service to fetch the user's contact exchanges
                    mContactExchangeComponent.getMyContactExchanges(getMyExchangesCallback());
                    mFragment.setLoadingProgressBarVisible(true);
                }
            });
        }
    }

    protected QMCallback<Boolean> getMyExchangesCallback() {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean success, final Exception e) {
                // success is unboxed, so the component must pass a non-null Boolean.
                if (success) {
                    mFragment.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mFragment.refresh();
                            mFragment.setLoadingProgressBarVisible(false);
                            // Clearing the flag here means later getWidgetSections calls build the
                            // list from local data without refetching.
                            mShouldSync = false;
                        }
                    });
                } else {
                    mFragment.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure, the exception's message is shown directly as the toast
                            // text.
                            ActivityUtility.showSmartToastMessage(mContext,e.getMessage());
                            mFragment.setLoadingProgressBarVisible(false);
                        }
                    });
                }
            }
        };
    }

    /**
     * Get attendee full name from user's attendeeId
     */
    protected String getAttendeeFullNameFromId(String attendeeId) {
        String fullName = "";
        // Empty or null ids return "" without touching the DAO.
        if(!TextUtility.isEmpty(attendeeId)){
            QMAttendee attendee = mAttendeeDAO.init(attendeeId);
            if(attendee != null){
                fullName = attendee.getFullName();

                attendee.invalidate();
            }
        }
        return fullName;
    }

    protected void submitForGamificationPoints() {
        // Posted after each successful exchange, whether it went through the web service or was
        // saved locally.
        QMEventBus.getInstance().post(new ContactExchangeSubmissionSuccessEvent(mContext));
    }

    /**
     * Method to exchange contacts locally without Web service request and store the relation in a local table
     * {@link com.dralatix.conference.contactexchange.model.QMMyContactExchange};
     *
     * @param pin PIN with which user requested to exchange contact.
     */
    protected void exchangeContactLocally(String pin) {
        // get the attendee
        QMAttendee attendeeToExchange = mAttendeeDAO.getAttendeeFrom("pinId", pin);

        QMMyContactExchange contactExchange = mContactExchangeComponent.getMyContactExchangeDAO().init();
        // The row id is the two attendee ids concatenated, requestee first: attendee "12" and user
        // "34" give "1234".
        contactExchange.setMyContactExchangeId(attendeeToExchange.getAttendeeId() + mQuickEvent.getQMUserManager().getUserAttendeeId());
        contactExchange.setRequesteeAttendeeId(attendeeToExchange.getAttendeeId());
        contactExchange.setAttendeeId(mQuickEvent.getQMUserManager().getUserAttendeeId());

        try {
            // The gamification event and success toast follow only a successful save; a failed
            // save logs the row and shows the application error.
            contactExchange.save();
            submitForGamificationPoints();
            ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.LABEL_CONTACT_EXCHANGED, attendeeToExchange.getFullName()));
        } catch (Exception e) {
            QL.with(mQuickEvent.getQMContext(), this).e("Error saving MyContactExchange " + contactExchange.toString());
            ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_APPLICATION_ERROR));
        }

        // Both objects are invalidated whether or not the save succeeded.
        if (attendeeToExchange != null)
            attendeeToExchange.invalidate();

        if (contactExchange != null)
            contactExchange.invalidate();

        // Refreshes the fragment after either outcome so the list reflects the stored exchanges.
        mFragment.refresh();
    }


    public String getListHeaderMessage() {
        String headerMessage;
        CodeType componentCodeInputType = getCodeType();

        // Each code type has its own header text; PIN_OR_QR and any other value use the general
        // header.
        switch (componentCodeInputType){
            case QR: headerMessage = mLocaler.getString(L.LABEL_CONTACT_EXCHANGE_HEADER_QR);
                    break;
            case PIN: headerMessage = mLocaler.getString(L.LABEL_CONTACT_EXCHANGE_HEADER_PIN);
                break;
            case PIN_OR_QR: headerMessage = mLocaler.getString(L.LABEL_CONTACT_EXCHANGE_HEADER);
                break;
            default:
                    headerMessage = mLocaler.getString(L.LABEL_CONTACT_EXCHANGE_HEADER);
                    break;
        }
        return headerMessage;

    }

    public void setShouldSync(boolean value) {
        // Affects only later getWidgetSections calls, which decide from this flag whether to fetch
        // from the web service.
        mShouldSync = value;
    }
}
