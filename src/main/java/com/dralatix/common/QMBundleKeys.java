/*
 * Central table of string keys used to put and read values in Intent extras and Bundles, so that a
 * sender and a receiver agree on a name; for example, DocumentViewer reads DOCUMENT_VIEWER_DOC_URL
 * and VideoPlayActivity reads the VIDEOS_ keys. Each key is matched by its exact string value, not
 * by the field name, so two fields holding equal strings address the same entry. Fields without
 * final are not compile-time constants and are read at run time, unlike the final ones, whose
 * strings the compiler inlines into callers.
 */
package com.dralatix.common;

public class QMBundleKeys {
    public static String STARTUP_SEQUENCE_STEP_NAME = "startupSequenceStep";
	/**
	 * Final, so its string is inlined into callers at compile time, unlike the non-final keys
	 * around it.
	 */
	public static final String SETTING_KEY = "settingsKey";
	/**
	 * The key string does not repeat the field name, so search code by the field and dumped extras
	 * by the string.
	 */
	public static String MAIN_SCREEN_RETURN_HOME_IND = "returnToHomeScreenFromHeaderLogoButton";
	public static String MAIN_SCREEN_PAGE_POSITION = "mainScreenPosition";	
	public static String APPLICATION_START_EVENT_CHOSEN = "applicationStartEventChosen";	

	public static String MAIN_SCREEN_DRAWER_POSITION_TYPE = "mainScreenDrawerPositionType";
	
	public static String ATTENDEE_MY_PROFILE_PHOTO_TO_UPLOAD_PATH = "attendeeMyProfilePhotoToUploadPath";
	public static String ATTENDEE_MY_PROFILE_PHOTO_TO_UPLOAD_HAS_BEEN_UPLOADED = "attendeeMyProfilePhotoToUploadHasBeenUploaded";
	
	public static String BUS_RESPONSE_COMPLETION_STATUS = "busResponseCompletionStatus";
	
	public static String EVENT_TAB_TITLE = "eventTabTitle";
	/**
	 * Word order differs between the field and its string ("eventTotalNumberOfTabs"), so match on
	 * the exact string when reading extras written elsewhere.
	 */
	public static String EVENT_TOTAL_TAB_NUMBER = "eventTotalNumberOfTabs";
	public static String EVENT_TAB_INDEX = "eventTabIndex";
	/**
	 * The TABLE_ strings are short and carry no prefix; they stay distinct only as long as no
	 * other key in the same Bundle uses the same text.
	 */
	public static String TABLE_ID = "tableId";
	public static String TABLE_TITLE = "tableTitle";
	public static String TABLE_POSITION = "tablePosition";
	public static String TABLE_NAME = "tableName";
	public static String TABLE_FIELD = "tableField";
	public static String TABLE_FIELD_ID = "tableFieldId";
	/**
	 * The string does not follow the field name, so a search for the name's words will not find
	 * the key text.
	 */
	public static final String MASTER_APP_NOT_AVAILABLE = "appDeletedFromQP";
			
	public static String FRAGMENT_NAME_TAG = "fragmentTag";
	public static String FRAGMENT_SHOW_SECTION_HEADER = "fragmentShowSectionHeader";
	public static String FRAGMENT_LIST_ROW_LIMIT_COUNT = "fragmentListRowLimitCount";

	/*
	 * WEBVIEW
	 */
	public static String QM_WEBVIEW_LOAD_FROM_WEB = "load_from_web";
	/**
	 * Generic value "url"; if a Bundle also gets another component's "url" entry, it keeps only
	 * the last put, since equal strings replace each other.
	 */
	public static String QM_WEBVIEW_URL = "url";
	public static String QM_WEBVIEW_CONTENT = "content";
	public static String QM_WEBVIEW_ENABLE_ZOOMING = "enableZooming";
	public static String QM_WEBVIEW_ENABLE_JAVASCRIPT = "enableJavascript";
	public static String QM_WEBVIEW_SHOW_NAVIGATION = "webviewShowNavigation";
	public static String QM_WEBVIEW_LAUNCH_IN_DEFAULT_BROWSER = "launchDefaultBrowser";
	public static String QM_WEBVIEW_REPORT_ANALYTICS = "webviewShouldReportAnalytics";
	public static String QM_WEBVIEW_FILE_DOWNLOAD_COMPONENT_TYPE = "webviewFileDownloadComponentType";
	public static String QM_WEBVIEW_FILE_DOWNLOAD_COMPONENT_ID = "webviewFileDownloadComponentId";
	public static String QM_WEBVIEW_FILE_DOWNLOAD_MIME_TYPE = "webviewFileDownloadMimeType";
	public static String QM_WEBVIEW_BUTTON_HOME = "homePageButton";
	public static String QM_ABOUT_WEBVIEW = "webviewAbout";
	public static String QM_WEBVIEW_HIDE_VIEW = "webviewHide";

	/**
	 * A package-style prefix keeps this key apart from the short keys that may sit in the same
	 * extras.
	 */
	public static final String LAUNCH_SETTING = "com.dralatix.applicationstart.launchSetting";

	/**
	 * Keys here mix camelCase and snake_case strings, so copy the exact text rather than deriving
	 * it from the field name.
	 */
	public static final String ACTIVITY_BACKGROUND_COLOR 	= "activity_backgroundColor";

	/** Bundle intent extras/parameters/arguments keys */
	public static final String ACTIVITY_ARGUMENT 			= "activityArgument";
	public static final String COMPONENT_ARGUMENT			= "componentArgument";
	public static final String COMPONENT_BACKGROUND			= "componentBackground";
	public static final String ACTIVITY_TITLE_NAME			= "activity_title";
	public static final String COMPONENT_NAME_ANALYTICS_OVERRIDE = "component_name_analytics_override";
	public static final String ANALYTICS_KEY_OVERRIDE ="analytics_key_override";
	public static final String LIST_ITEM_INDEX				= "list_item_index";
	/**
	 * The string is "activeRecordObjectID", not a form of the field name; code that reads through
	 * the field stays correct, while a hard-coded literal would not.
	 */
	public static final String OBJECT_ID      				= "activeRecordObjectID";
	
	public static final String COMPONENT_ID					= "component_id";
	public static final String COMPONENT_NAME				= "component_name";
	public static final String COMPONENT_INDEX				= "component_index";

    /* Bundle intent extras key for global usage */	
	
	public static final String RECORD_ID 					= "ID";
	/**
	 * Like RECORD_ID above, a one-word key; any other put of the same word into that Bundle
	 * overwrites the value stored under it.
	 */
	public static final String CATEGORY        				= "category";
	public static final String ACTIVITY_CALLED_FOR_RETURN	= "activityIsCalledForReturn";
	public static final String IS_SEATING_MAP = "is_seating_map";
	public static final String LANDMARK_RECORD_ID = "landmark_record_ID";
	public static final String MAP_RECORD_ID = "map_record_ID";
	/**
	 * MESSAGE and ERROR_MESSAGE are separate entries, and MESSAGE is also distinct from
	 * MESSAGE_BODY below.
	 */
	public static final String MESSAGE = "message";
	public static final String ERROR_MESSAGE = "errorMessage";
	public static final String CAMERA_IMAGE_URI = "cameraImageUri";
	
	public static final String LOGIN_USERNAME = "loginUsername";
	public static final String LOGIN_COMPONENT_ID_TO_LOGIN_FOR = "loginComponentIdToLoginFor";
	public static final String LOGIN_TYPE = "appLoginType";
	
	// PASSWORD
    public static final String PASSWORD 					= "p4ssw0rd"; 
    public static final String PASSWORD_REQUEST_TYPE 		= "p4ssw0rdRequestType";
	
	public static final String ACTIVITY_LIST_LAST_POSITION = "activityListLastKnownPosition";
	public static final String ACTIVITY_LIST_LAST_POSITION_OFFSET = "activityListLastKnownPositionPixelOffset";
	
	// Background resource of the activity
	public static final String ACTIVITY_BACKGROUND_RES_ID 	= "activity_backgroundResourceId";

	
	/*
	 * Search index character passed to the search screen.
	 * */
	public static String SEARCH_INDEX = "searchIndex";
	
	
	/*
	 * MYSCHEDULE
	 * Which type of listing the schedule listing shows.
	 * */
	public static final String MYSCHEDULE_LISTING_TYPE = "myScheduleListingType";
	
	public static final String MYSCHEDULE_SHOW_SCHEDULE_AND_MEETINGS = "myScheduleShowScheduleAndMeetings";
	public static final String MYSCHEDULE_SHOW_MEETING_INVITES_AND_NOTIFICATIONS = "myScheduleShowMeetingInvitesAndNotifications";
	
	/*
	 * MYNOTES
	 * Needs to know that this is a new note or update note
	 * */
	public static final String MY_NOTES_IS_NEW_NOTE = "myNoteIsNewNote";
	
	/*
	 * MAIN EVENT
	 * */
	public static final String MAIN_EVENT_CURRENT_COMPONENT_SHOWING_NAME = "mainEventCurrentComponentShowingName";
	public static final String MAIN_EVENT_PREVIOUS_COMPONENT_SHOWING_NAME = "mainEventPreviousComponentShowingName";
	/**
	 * The string drops the first "Main" of the field name, so match on the string.
	 */
	public static final String MAIN_EVENT_IS_MAIN_BACKGROUND_SET_FOR_MAIN_DEFAULT = "mainEventIsBackgroundSetForMainDefault";
	/*
	 * LIKEMINDED
	 * */
	public static final String LIKEMINDED_SEARCH_CRITERIA = "likeMindedSearchCriteria";
	
	/*
	 * MESSAGING
	 */
	
	public static final String MESSAGE_COMPOSE_RESET_AFTER_SEND =  "messageComposeResetAfterSend";
	/**
	 * Messaging keys from here use bare words such as "to", "cc" and "folder", so any other key
	 * with the same word in one Bundle addresses the same entry.
	 */
	public static final String MESSAGE_TO =  "to";
	public static final String MESSAGE_CC =  "cc";
	public static final String MESSAGE_BCC =  "bcc";
	public static final String MESSAGE_FOLDER =  "folder";
	public static final String MESSAGE_FROM_ATTENDEE_ID =  "fromAttendeeId";
	public static final String MESSAGE_TO_ATTENDEE_ID =  "toAttendeeId";
	public static final String MESSAGE_BODY = "body";
	public static final String MESSAGE_SUBJECT = "subject";
	public static final String MESSAGE_REPLY = "reply";
	
	/*
     * DIALOG display case
     */
	public static String DIALOG_TITLE = "dialogTitle";
	/**
	 * The DIALOG_ keys are non-final and are read at run time on each use, so a reassignment would
	 * change the key for every later reader.
	 */
	public static String DIALOG_MESSAGE = "dialogMessage";
	public static String DIALOG_POSITIVE_BUTTON = "dialogPositiveButton";
	public static String DIALOG_NEGATIVE_BUTTON = "dialogNegativeButton";
	public static String DIALOG_EDIT_CONTENT_TEXT = "dialogEditContentText";
	public static String DIALOG_EDIT_CONTENT_HINT = "dialogEditContentHint";
	/**
	 * The declaration spans two lines but is still one string literal.
	 */
	public static String DIALOG_EDIT_CONTENT_CHARACTER_LIMIT =
		"dialogEditContentCharacterLimit";
	public static String DIALOG_EDIT_CONTENT_MAX_LINE_LIMIT =
		"dialogEditContentMaxLineLimit";
	public static String DIALOG_EDIT_CONTENT_FIELD_ID = "dialogEditContentFieldId";
	public static String DIALOG_IS_CANCELABLE = "dialogIsCancelable";
	public static String DIALOG_ID = "dialogId";
	public static String DIALOG_DATE_YEAR = "dialogDateYear";
    public static String DIALOG_DATE_MONTH = "dialogDateMonth";
    public static String DIALOG_DATE_DAY = "dialogDateDay";
    public static String DIALOG_TIME_HOUR = "dialogTimeHour";
    public static String DIALOG_TIME_MIN = "dialogTimeMin";
    public static String DIALOG_DATETIME_WIDGETID = "dialogDateTimeWidgetId";

	
	/*
	 * EVENT TRACK INTENT BUNDLE VALUES
	 */
	public static String EVENT_TRACKS_TRACK_ID = "track";
	/**
	 * EVENT_ID is a separate entry from MY_NOTES_EVENT_ID further down, which uses its own string.
	 */
	public static String EVENT_ID = "eventId";
	
	/*
	 * DOCUMENT VIEWER BUNDLE VALUES
	 */
	public static String DOCUMENT_VIEWER_DOC_URL = "pdfURL";
	
	
	/*
	 * VIDEOS INTENT BUNDLE VALUES
	 */
	public static String VIDEOS_URI = "videoURI";
	/**
	 * VideoPlayActivity.onCreate reads this with a default of false, which locks the screen to
	 * landscape; true lets the sensor pick the orientation.
	 */
	public static final String VIDEOS_ALLOW_ROTATION = "videoAllowRotation";
	/**
	 * VideoPlayActivity writes the current position here into its own intent in onPause and reads
	 * it back in onCreate. The default -1 means start at the beginning; any value of 0 or more is
	 * sought to before playback starts.
	 */
	public static final String VIDEOS_CURRENT_POSITION = "videoCurrentPosition";
	/**
	 * Read with a default of true; false installs no controller, so neither the playback controls
	 * nor the Skip button appear.
	 */
	public static String VIDEOS_SHOW_CONTROLS = "videoShowControlsInd";
	
	/**
	 * SURVEY INTENT BUNDLE VALUES
	 */
	public static String SURVEY_EVENT_LINK_ID = "surveyEventLinkId";
	public static String SURVEY_TEMPLATE_ID = "surveyTemplateId";
	public static String SURVEY_TITLE = "surveyTitle";
	
	/**
	 * The survey detail keys share one package-style prefix, while SURVEY_OPEN_QUESTION_COMMENT
	 * below uses a different one; the prefix is part of the key.
	 */
	public static String SURVEY_SESSION_ID = "com.dralatix.surveydetailsview.surveySessionId";
	public static String SURVEY_QUESTION_ID		= "com.dralatix.surveydetailsview.surveyQuestionId";
	public static String SURVEY_QUESTION_IS_OPEN_ENDED	=
	    "com.dralatix.surveydetailsview.openEndedQuestion";
	public static String SURVEY_ALLOW_MULTIPLE	=  "com.dralatix.surveydetailsview.allMultiple";
	public static String SURVEY_QUESTION_POSITION = "com.dralatix.surveydetailsview.questionPosition";
	public static String SURVEY_ANSWER_CHOICES  = "com.dralatix.surveydetailsview.choices";
	
	public static String SURVEY_OPEN_QUESTION_COMMENT = "com.dralatix.conference.surveyopenendedquestionview.surveyComment";
	public static String SURVEY_RESULTS_SENT = "surveyResultsSent";
	
	/**
	 * TWITTER 
	 */
	public static final String TWITTER_TWEET = "tweetObj";
	public static final String TWITTER_TWEET_MESSAGE = "tweet_msg";
	public static final String TWITTER_HASHCODE = "twitterHashCode";

	/**
	 * Bare word "username", kept apart from LOGIN_USERNAME, whose string is "loginUsername".
	 */
	public static String TWITTER_LOGIN_USER_NAME		= "username";
	public static String TWITTER_SCREEN_NAME			= "screenName";
	public static String TWITTER_LOGIN_PASSWORD		= "p4ssw0rd";
	public static String TWITTER_LOGIN_COMPOSE_TWEET_AFTER_LOGIN = "composeAfterLogin";

	public static String TWITTER_POST_TEXT 			= "post";
	public static String TWITTER_HASH_TAG 			= "hashtag";
	public static String TWITTER_TWEET_TAG		 	= "tweettag";

	public static String TWITTER_LOGIN_IS_LOGIN		= "login";
	public static String TWITTER_REQUEST_RETURN_TO_PREVIOUS = "isReturnToPreviousState";
	/**
	 * PHOTO_CONTRIBUTE 
	 * Photo Object Contribute info
	 */
	public static String PHOTO_CONTRIBUTE_URL = "photoContributeUrl";
	public static String PHOTO_ROTATION = "photoRotation";
	public static String PHOTO_COMMENTS = "photoComments";
	/**
	 * PHOTO_BYTE_ARRAY and PHOTO_IMAGE_BYTES are different strings and so different entries; a
	 * value put under one is not found under the other.
	 */
	public static String PHOTO_BYTE_ARRAY = "photoBytes";
	public static String PHOTO_IMAGE_BYTES = "imageBytes";
	public static String PHOTO_IMAGE_PATH = "imagePath";
	public static String PHOTO_CAMERA = "imageCamera";
	public static String PHOTO_RECORD_ID = "photoRecordID";
	
	/**
	 * MEETING 
	 * Meeting addition and Attendee Info
	 */
	public static String MEETING_ENABLE_QUICK_MEETING = "EnableQuickMeeting";
	public static String MEETING_SEARCH_ATTENDEE_TYPE = "attendeeSearchType";
	public static String MEETING_RESPONSE = "attendeeSearchType";
	
	/**
	 * SEARCH 
	 * Search Return Values
	 */
	public static String SEARCH_MESSAGE_FOLDER = "searchMessageFolder";
	
	/*
	 * DB UPDATE COMPLETE VALUES
	 */
    public static String DB_UPDATE_COMPLETE_TITLE = "dbUpdateCompleteTitle";
    public static String DB_UPDATE_COMPLETE_MESSSGE = "dbUpdateCompleteMessage";
    public static String DB_UPDATE_DB_DOWNLOAD_PATH = "dbUpdateCompleteDownloadDBPath";
    public static String DB_UPDATE_DB_DOWNLOAD_APP_ID = "dbUpdateCompleteDownloadDBPathAppId";
    public static String DB_UPDATE_REQUEST_CANCEL = "dbUpdateRequestCancel";
    
    /*
     * WEBSERVICE REQUEST BUNDLE
     */
    public static String WEBSERVICE_REQUEST_BUNDLE_URL = "wsRequestBundleUrl";
    public static String WEBSERVICE_REQUEST_BUNDLE_METHOD = "wsRequestBundleMethod";
    public static String WEBSERVICE_REQUEST_BUNDLE_METHOD_ID = "wsRequestBundleMethodId";
    public static String WEBSERVICE_REQUEST_BUNDLE_PARAMS = "wsRequestBundleParams";
    public static String WEBSERVICE_REQUEST_BUNDLE_CACHED_PARAMS = "wsRequestBundleCachedParams";
    public static String WEBSERVICE_REQUEST_BUNDLE_APP_ID = "wsRequestBundleAppId";
    public static String WEBSERVICE_REQUEST_BUNDLE_ATTENDEE_ID = "wsRequestBundleAttendeeId";
    /**
     * The string leaves out "Retry" from the field name.
     */
    public static String WEBSERVICE_REQUEST_BUNDLE_RETRY_STATUS = "wsRequestBundleStatus";
    /*
     * OPTIN
     */
    public static String OPTIN_WEBSERVICE_REQUEST_RESULT = "optWebserviceRequestResult";
    public static String OPTIN_FIRST_TIME_LOAD = "optInFirstTimeLoad";
    public static String OPTIN_GET_DATA_FROM_WEBSERVICE = "optInGetDataFromWebservice";
    public static String OPTIN_GET_DATA_FROM_DATABASE = "optInGetDataFromDatabase";
    
    /*
     * DATABASE_INFO VALUES
     */
    public static final String DATABASE_INFO_SHORTNAME = "databaseInfoShowName";
    
    public static final String GAME_RESPONSE_HEADER_TEXT = "gameResponseHeaderText";
    public static final String GAME_RESPONSE_TEXT = "gameResponseText";
    public static final String GAME_SUBMIT_TYPE = "gameSubmitType";
    public static final String GAME_MY_SCORE = "gameMyScore";
	public static final String GAME_MY_RANK = "gameMyRank";
	
	public static final String SHOW_ADD_TO_SCHEDULE = "showAddToSchedule";
	/**
	 * Snake_case string, unlike the camelCase keys around it.
	 */
	public static final String EXHIBITOR_BOOTH = "exhibitor_booth";
	
    /*
     * Lumi Event bundle keys 
     */
    public static final String LUMI_EVENT_DETAIL_INFO = "lumiEventDetailInfo";
    
    /*
     * Snap Event bundle keys 
     */
    public static final String SNAP_EVENT_APP_ID = "snapEventAppId";
    public static final String SNAP_EVENT_LOCALE = "snapEventLocale";
    public static final String SNAP_EVENT_DOWNLOAD_PATH = "snapDownloadPath";
    public static final String SNAP_EVENT_DOWNLOAD_URL = "snapDownloadUrl";
    public static final String SNAP_EVENT_TITLE = "snapEventTitle";
    /**
     * Starts with a capital S, and Bundle keys are case-sensitive, so "snapAppDownloadProgress"
     * would be a different entry.
     */
    public static final String SNAP_APP_DOWNLOAD_PROGRESS = "SnapAppDownloadProgress";
    public static final String SNAP_APP_ID = "snapAppId";
    public static final String CONTAINER_DISCLAIMER = "containerDisclaimer";
    
    //My Notes message component
    public static final String MY_NOTES_ENUM_FROM_TYPE_NAME = "myNotesObjectType";
    /**
     * Uses a package-style prefix, unlike its neighbours MY_NOTES_ENUM_FROM_TYPE_NAME and
     * MY_NOTES_EVENT_ID.
     */
    public static final String MY_NOTES_COMMNENT_NOTE = "com.dralatix.conference.mynotesadding.notes";
    public static final String MY_NOTES_EVENT_ID = "myNotesEventId";
    
    public static final String LOGIN_CALLBACK = "loginCallback";
    
    /*
     * Generic list
     */
    public static final String GENERIC_LIST_LIST_ITEM_POSITION_TO_RELAUNCH = "genericListListItemPositionToRelaunch";
    
    public static final String IS_CACHING = "isCaching";

    /**
     * Capitalised string "SyncMySchedule", which must be matched with the same case.
     */
    public static final String SYNC_MY_SCHEDULE = "SyncMySchedule";
    public static final String ROW_POSITION = "rowPosition";
    
    public static final String DETAIL_KEY = "detail_key";
    /*
     * Display Home bundle keys 
     */
    public static final String DISPLAY_HOME = "setDisplayShowHomeEnabled";
}
