/*
 * Builds the lead-generation detail screen and handles lead codes the user enters or scans.
 * getWidgetSections returns three sections: an instruction text, an unlock widget, and a list of
 * the user's leads read from the DAO. The unlock widget shows the user's own PIN, a PIN input and
 * a scan button, depending on the code type. Each submitted code goes through validateAndSendWS.
 * That method rejects empty codes and the user's own code, then sends the code to the web service
 * when the component syncs. Otherwise it matches the code against local attendees by pinId and
 * saves a lead record. Callbacks post toasts, progress-bar changes and refreshes to the UI thread
 * through mFragment, and mShouldSync makes a section build fetch leads until one fetch succeeds.
 */
package com.dralatix.conference.leadgeneration.view;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.leadgeneration.QMLeadGenerationComponent;
import com.dralatix.conference.leadgeneration.dao.MyLeadGenerationDAO;
import com.dralatix.conference.leadgeneration.model.QMMyLeadGeneration;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.ButtonActionProvider;
import com.dralatix.qmactivity.codedLists.CodeType;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.LeadGenerationWidgetListAdapter;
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

/**
 * "Attendee Details list view to unlock attendee exchange"
 */
public class LeadGenerationViewFragmentHelper extends QMDetailViewFragmentHelper {

	private QMStyleSheet mStyleSheet;
	private AttendeeDAO mAttendeeDAO;
	private QMLeadGenerationComponent mLeadGenerationComponent;
	/**
	 * The view from the PIN widget's click action; it is kept so the keyboard can be hidden from
	 * it after a lead is created through the web service.
	 */
	private View mPinText;
	/**
	 * Starts as the component's isSync value. While true, each section build fetches leads from
	 * the web service; a successful fetch sets it false.
	 */
	private boolean mShouldSync;

	/**
	 * Set on every getWidgetSections call; the other methods use it, so they depend on that call
	 * having run.
	 */
	private Context mContext;

	private QMQuickEvent mQuickEvent;
	private Localer mLocaler;

	public LeadGenerationViewFragmentHelper(QMQuickEvent qmQuickEvent, QMLeadGenerationComponent leadGenerationComponent, AttendeeDAO attendeeDAO) {
		this.mQuickEvent = qmQuickEvent;
		this.mLocaler = qmQuickEvent.getLocaler();
		this.mAttendeeDAO = attendeeDAO;
		this.mLeadGenerationComponent = leadGenerationComponent;
		this.mShouldSync = mLeadGenerationComponent.isSync();
	}

	@Override
	public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context mContext, QMStyleSheet mStyleSheet, QMObject qmObject, FragmentManager fragmentManager) {
		this.mContext = mContext;
		this.mStyleSheet = mStyleSheet;

		ArrayList<QMWidgetSectionInterface> sections = new ArrayList<QMWidgetSectionInterface>();
		sections.add(createInstructionsSection());
		sections.add(createUnlockingSection());
		if (mShouldSync) {
			getMyLeadsFromWS();
		}
		sections.add(createAttendeesListSection());
		return sections;
	}

	protected QMWidgetSection createInstructionsSection() {
		QMWidgetSection widgetSection = new QMWidgetSection(mContext);

		String instructionText = getListHeaderMessage();
		QMSingleTextWidget instructionsWidget = new QMSingleTextWidget(mContext, mQuickEvent.getQMContext(), mStyleSheet, instructionText, mContext.getString(R.string.UNLOCK_WIDGET_HEADER_TEXT));

		widgetSection.addWidget(instructionsWidget);
		return widgetSection;
	}

	protected QMWidgetSection createUnlockingSection() {

		QMWidgetSection unlockingSection = new QMWidgetSection(mContext);

		Hashtable<String, String> data = new Hashtable<String, String>();
		// The keys Text3 and Text5 pair each value with the descriptor and visibility entry of the
		// same key.
		data.put("Text3", getAttendeePinCodeText());
		data.put("Text5", mLocaler.getString(L.BUTTON_SCAN_QR));

		Hashtable<String, String> descriptors = new Hashtable<String, String>();
		descriptors.put("Text3", mContext.getString(R.string.UNLOCK_WIDGET_FOOTER_TEXT));
		descriptors.put("Text5", mContext.getString(R.string.UNLOCK_WIDGET_SCAN_BUTTON));

		CodeType type = getCodeType();
		// With type QR, showQRScanner is true and showPINInput false; PIN gives the reverse;
		// PIN_OR_QR turns both on.
		boolean showQRScanner = (type.equals(CodeType.PIN_OR_QR) || type.equals(CodeType.QR)) ? true : false;
		boolean showPINInput = (type.equals(CodeType.PIN_OR_QR) || type.equals(CodeType.PIN)) ? true : false;

		QMMultiTextVisibilityMapper visibilityMapper = new QMMultiTextVisibilityMapper();
		// Text1 and Text4 are always hidden and Text3, the user's own PIN, is always shown; only
		// Text2 and Text5 depend on the code type.
		visibilityMapper.setVisibility("Text1", false);
		visibilityMapper.setVisibility("Text3", true);
		visibilityMapper.setVisibility("Text4", false);
		visibilityMapper.setVisibility("Text2", showPINInput);
		visibilityMapper.setVisibility("Text5", showQRScanner);

		QMMultiTextWithButtonDataMapper dataMapper;
		dataMapper = new QMMultiTextWithButtonDataMapper(data, null, descriptors);

		// The scan button does nothing unless the hosting fragment implements
		// ButtonActionProvider; the details fragment starts a QR scan in that case.
		QMWidgetAction<QMWidget> buttonClick = new QMWidgetAction<QMWidget>(mContext, null) {
			@Override
			public void click(View v, QMWidget widget) {
				if (mFragment instanceof ButtonActionProvider) {
					((ButtonActionProvider) mFragment).onButtonClicked();
				}
			}

		};
		// A click on the PIN field only records its view for hiding the keyboard later.
		QMWidgetAction<QMWidget> pinWidgetClick = new QMWidgetAction<QMWidget>(mContext, null) {
			@Override
			public void click(View v, QMWidget widget) {
				mPinText = v;
			}

		};
		QMPinScannerWidget widget = new QMPinScannerWidget(mContext, mQuickEvent.getQMContext(), mStyleSheet, 0, dataMapper, visibilityMapper, buttonClick, pinWidgetClick, getSubmitCallback(), false,
				mContext.getString(R.string.LEAD_GENERATION_UNLOCKER));
		unlockingSection.addWidget(widget);

		return unlockingSection;
	}

	protected QMWidgetSectionInterface createAttendeesListSection() {
		QMWidgetSection widgetSection = new QMWidgetSection(mContext);

		MyLeadGenerationDAO dao = mLeadGenerationComponent.getMyLeadGenerationDAO();
		Cursor leadCursor = dao.getMyLeadGenerationContacts(mQuickEvent.getQMUserManager().getUserAttendeeId());
		ArrayList<QMAttendee> leads = mAttendeeDAO.convertToList(leadCursor);
		// The cursor is stored in the inherited mCursorList and not closed here.
		mCursorList.add(leadCursor);
		LeadGenerationWidgetListAdapter leadAdapter = new LeadGenerationWidgetListAdapter(mQuickEvent, mContext, 0, 0, leads, mStyleSheet);

		QMListWidgetWithBackground<?> listWidget;

		listWidget = new QMListWidgetWithBackground<>(mContext, mQuickEvent.getQMContext(), leadAdapter, mStyleSheet, mLocaler,
				mLeadGenerationComponent.getPlaceholderDrawable(mContext), mLocaler.getString(L.LABEL_EMPTY_LEAD_GENERATION_TITLE), null,
				mContext.getString(R.string.EXHIBITOR_DETAIL_DOCUMENTS), mContext.getString(R.string.EXHIBITOR_DETAIL_DOCUMENTS_SHOW_MORE));

		widgetSection.addWidget(listWidget);
		return widgetSection;
	}

	protected CodeType getCodeType() {
		CodeType codeType = mLeadGenerationComponent.getComponentCodeType();
		// If the component defines no code type, both PIN entry and QR scanning are offered.
		if (codeType == null) {
			codeType = CodeType.PIN_OR_QR;
		}
		return codeType;
	}

	protected String getAttendeePinCodeText() {
		String codeText = null;
		// Returns null when the user's attendee record does not exist. An empty pinId shows the
		// unassigned label inside the PIN text.
		QMAttendee attendeeSelf = mAttendeeDAO.init(mQuickEvent.getQMUserManager().getUserAttendeeId());
		if (attendeeSelf.exists()) {
			String pinId = attendeeSelf.getPinId();
			if (TextUtils.isEmpty(pinId)) {
				codeText = mLocaler.getString(L.LABEL_YOUR_PINCODE, mLocaler.getString(L.LABEL_PIN_UNASSIGNED));
			}
			else {
				codeText = mLocaler.getString(L.LABEL_YOUR_PINCODE, pinId);
			}
		}
		// The attendee object is invalidated once its PIN has been read.
		if (attendeeSelf != null) {
			attendeeSelf.invalidate();
		}
		return codeText;
	}

	public QMCallback<String> getSubmitCallback() {
		return new QMCallback<String>() {

			@Override
			public void done(String pin, Exception e) {
				// Codes shorter than four characters are refused before validation; for example
				// "123" shows the empty-code toast and is not submitted.
				if (TextUtility.isEmpty(pin) || pin.length() < 4) {
					ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_EMPTY_CODE_SUBMIT));
				} else {
					submitPIN(pin);
				}

				
			}
		};
	}


	public void submitPIN(String pin) {
		validateAndSendWS(pin);
	}

	/**
	 * Checks run in order: empty code, the user's own code, then the web-service or local path
	 * chosen by the component's sync setting.
	 */
	protected void validateAndSendWS(String code) {
		if (TextUtils.isEmpty(code)) {
			ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_EMPTY_CODE_SUBMIT));
		}
		else {
			QMAttendee me = mAttendeeDAO.init(mQuickEvent.getQMUserManager().getUserAttendeeId());
			// The comparison ignores case, so "abcd" counts as the user's own code when the stored
			// pinId is "ABCD".
			if (code.equalsIgnoreCase(me.getPinId())) {
				ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_INVALID_SELF_CODE));
				me.invalidate();
			}
			else {
				if (me != null) {
					me.invalidate();
				}
				// When sync is on but isOnlineForAction is false, neither branch runs and no lead
				// is sent.
				if (mLeadGenerationComponent.isSync() && ActivityUtility.isOnlineForAction(mContext)) {
					generateLeadViaWS(code);
				}
				else if (!mLeadGenerationComponent.isSync()) {
					// Local mode: the code must match some attendee's pinId, or an invalid-code
					// toast is shown.
					QMAttendee attendee = mAttendeeDAO.getAttendeeFrom("pinId", code);
					if(!attendee.exists()){
						ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_INVALID_CODE));
						attendee.invalidate();
					}else{
							// A lead is a duplicate when a record exists for that attendee paired
							// with the current user; the toast then names the attendee.
							QMMyLeadGeneration existingLead = mLeadGenerationComponent.getMyLeadGenerationDAO().init(attendee.getAttendeeId(), mQuickEvent.getQMUserManager().getUserAttendeeId());
							if(existingLead.exists()){
							ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_DUPLICATE_LEAD_MESSAGE, attendee.getFullName()));
							attendee.invalidate();
							existingLead.invalidate();
							}else{
								if(attendee != null){
									attendee.invalidate();
								}								
								if(existingLead != null){
									existingLead.invalidate();
								}
								// Only codes that match an attendee and are not yet leads reach
								// local creation, which looks the attendee up again by pinId.
								generateLeadLocally(code);
							}
					}
				}
			}
		}
	}

	protected void generateLeadViaWS(String code) {
		// When offline, isOnline shows the no-connection toast and no request is sent.
		if (isOnline()) {
			mLeadGenerationComponent.generateLead(generateLeadCallback(), code);
			// The progress bar shown here is hidden again by both outcomes of
			// generateLeadCallback.
			mFragment.setLoadingProgressBarVisible(true);
		}
	}

	public boolean isOnline() {
		boolean isOnline = ActivityUtility.isOnline(mContext);
		if (!isOnline) {
			// The toast is posted to the UI thread because isOnline is also reached from
			// web-service callbacks.
			mFragment.runOnUiThread(new Runnable() {
				public void run() {
					ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_NO_CONNECTION_MESSAGE));
				}
			});
		}
		return isOnline;
	}

	protected QMCallback<String> generateLeadCallback() {
		return new QMCallback<String>() {
			@Override
			public void done(final String result, final Exception e) {
				// Error text is matched exactly against three server messages; any other text
				// keeps the generic application-error message.
				if (e != null) {
					mFragment.runOnUiThread(new Runnable() {
						public void run() {
							NetworkManagerException ne = (NetworkManagerException) e;
							String message = mLocaler.getString(L.ALERT_APPLICATION_ERROR);
							// the error text is the response data only when the answer carried parameters
							String error = ne.getResponseData() != null ? ne.getResponseData() : String.valueOf(ne.getMessage());
							switch (error) {
							case "Exchange number does not exist":							
								message = mLocaler.getString(L.ALERT_INVALID_CODE);
								break;
							case "This lead has already been added":
								message = mLocaler.getString(L.ALERT_DUPLICATE_LEAD_MESSAGE);
								break;
							case "User does not have permission to use lead generation":
								String siteTitle = mFragment.getQMComponent().getTitle();
								message = L.getString(L.ALERT_NO_PERMISSION_LEAD_GENERATION, siteTitle);
								break;
							}
							ActivityUtility.showSmartToastMessage(mContext, message);	
							mFragment.setLoadingProgressBarVisible(false);
						}
					});
				}
				else {
					// On success the result is treated as the new lead's attendee id, and the name
					// is looked up before the UI post.
					final String fullName = getAttendeeFullNameFromId(result);
					mFragment.runOnUiThread(new Runnable() {
						public void run() {
							ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.LABEL_LEAD_GENERATED, fullName));
							mFragment.setLoadingProgressBarVisible(false);
						}
					});
					// After a lead is added, the leads are fetched again so the list can show it
					// once that callback refreshes.
					getMyLeadsFromWS();
					TextUtility.hideKeyboardFromTextView(mPinText);

				}
			}
		};
	}

	/**
	 * The request and the progress bar are both started inside a UI-thread runnable, so this
	 * method can be called from callback threads.
	 */
	protected void getMyLeadsFromWS() {
		if (isOnline()) {
			mFragment.runOnUiThread(new Runnable() {
				public void run() {
					mLeadGenerationComponent.getMyLeadGenerations(getMyLeadsCallback());
					mFragment.setLoadingProgressBarVisible(true);
				}
			});
		}
	}

	protected QMCallback<Boolean> getMyLeadsCallback() {
		return new QMCallback<Boolean>() {
			@Override
			public void done(Boolean didSucceed, final Exception e) {
				// On success mShouldSync is cleared after the refresh, so later section builds do
				// not fetch again; on failure it stays set and the exception message is shown.
				if (didSucceed) {
					mFragment.runOnUiThread(new Runnable() {
						public void run() {
							mFragment.setLoadingProgressBarVisible(false);
							mFragment.refresh();
							mShouldSync = false;
						}
					});
				}
				else {
					mFragment.runOnUiThread(new Runnable() {
						public void run() {
							ActivityUtility.showSmartToastMessage(mContext, e.getMessage());
							mFragment.setLoadingProgressBarVisible(false);
						}
					});
				}

			}
		};
	}

	/**
	 * Returns an empty string when the id is empty; otherwise it returns the attendee's full name
	 * and invalidates the record.
	 */
	protected String getAttendeeFullNameFromId(String attendeeId) {
		String fullName = "";
		if (!TextUtility.isEmpty(attendeeId)) {
			QMAttendee attendee = mAttendeeDAO.init(attendeeId);
			if (attendee != null) {
				fullName = attendee.getFullName();
				attendee.invalidate();
			}
		}
		return fullName;
	}

	protected void generateLeadLocally(final String code) {
		QMAttendee attendeeAsLead = mAttendeeDAO.getAttendeeFrom("pinId", code);
		QMMyLeadGeneration newMyLead = mLeadGenerationComponent.getMyLeadGenerationDAO().init();
		// The id joins the lead's attendee id and the user's attendee id; for example "A12" and
		// "U7" give "A12U7".
		newMyLead.setMyLeadGenerationId(attendeeAsLead.getAttendeeId() + mQuickEvent.getQMUserManager().getUserAttendeeId());
		newMyLead.setRequesteeAttendeeId(attendeeAsLead.getAttendeeId());
		newMyLead.setAttendeeId(mQuickEvent.getQMUserManager().getUserAttendeeId());
		try {
			// If saving throws, the error is logged with the record and a generic toast is shown
			// instead of the success toast.
			newMyLead.save();
			mFragment.runOnUiThread(new Runnable() {
				public void run() {
					ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.LABEL_LEAD_GENERATED, attendeeAsLead.getFullName()));
				}
			});
		}
		catch (Exception e) {
			QL.with(mQuickEvent.getQMContext(),this).e("Error saving MyLeadGeneration " +
					newMyLead.toString());
			mFragment.runOnUiThread(new Runnable() {
				public void run() {
					ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_APPLICATION_ERROR));
				}
			});
		}

		// Both objects are invalidated whatever the save outcome, and the fragment is then
		// refreshed so the list reads the stored leads again.
		if (attendeeAsLead != null) {
			attendeeAsLead.invalidate();
		}
		if (newMyLead != null) {
			newMyLead.invalidate();
		}
		mFragment.refresh();
	}

	/**
	 * Chooses the instruction text by code type; any value other than the three listed uses the
	 * combined PIN-or-QR header.
	 */
	public String getListHeaderMessage() {
		CodeType type = getCodeType();
		String text;
		switch (type) {
		case PIN_OR_QR:
			text = mLocaler.getString(L.LABEL_LEAD_GENERATION_HEADER);
			break;
		case QR:
			text = mLocaler.getString(L.LABEL_LEAD_GENERATION_HEADER_QR);
			break;
		case PIN:
			text = mLocaler.getString(L.LABEL_LEAD_GENERATION_HEADER_PIN);
			break;
		default:
			text = mLocaler.getString(L.LABEL_LEAD_GENERATION_HEADER);
			break;
		}
		return text;
	}

	public void setShouldSync(boolean sync) {
		this.mShouldSync = sync;
	}

}
