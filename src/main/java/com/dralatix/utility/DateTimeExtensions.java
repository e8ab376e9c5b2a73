/*
 * Converts between date/time strings, java.util.Date values and Unix timestamps, and renders them
 * as localized or relative ("N minutes ago") text. Each method builds a fresh SimpleDateFormat or
 * DateFormat per call and keeps no state of its own. The zone varies by method: some use
 * getCurrentTimeZone, which reads a zone ID from shared preferences and falls back to a quick
 * event's zone, while others use the device default zone. Parameters named unixTime or
 * unixValueOf… are in seconds and are multiplied by 1000. The relative-time methods pass an
 * elapsed second count to calculateDelayedTimeInSecondsMinutesHoursOrDays, which picks a localized
 * label through L.
 */
package com.dralatix.utility;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.application.QMApplication;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeExtensions {

    /**
     * Log tag passed to QL when formatTime(String) cannot parse its input.
     */
    public static final String TAG = DateTimeExtensions.class.getName();

    /******************
     * PUBLIC STATICS
     ******************/

    public static final int FORMAT_FULL = 0, FORMAT_LONG = 1, FORMAT_MEDIUM = 2, FORMAT_SHORT = 3;

    public static final String TIME_FORMAT_SHORT = "h:mm a";
    public static final String TIME_FORMAT_SHORT_24_SQL = "HH:mm";
    public static final String TIME_FORMAT_SHORT_24 = "H:mm";
    public static final String TIME_FORMAT_MEDIUM_24 = "H:mm:ss";
    public static final String FULL_DB_DATE_TIME_STRING = "yyyy-MM-dd H:mm";
    /**
     * Unlike FULL_DB_DATE_TIME_STRING this pattern has a single 'd', so days are formatted without
     * a leading zero; when parsing, both accept one- or two-digit days.
     */
    public static final String RPC_FULL_FORMAT = "yyyy-MM-d H:mm";
    /**
     * 'Z' writes and reads a numeric RFC 822 offset such as +0000, while REST_LAST_MOD_TIME_FORMAT
     * uses 'z', a zone name.
     */
    public static final String QP_LAST_MOD_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    public static final String REST_LAST_MOD_TIME_FORMAT = "EEE',' dd MMM yyyy HH:mm:ss z";
    public static final String DATE_FORMAT_FULL = "EEEE, MMMM d, yyyy";
    public static final String DATE_FORMAT_LONG = "MMMM d, yyyy";
    public static final String YEAR_MONTH_DAY = "yyyy-MM-dd";

    /**************************
     * METHODS
     **************************/

    public static Date parseFormattedDate(String dateTimeStr, String formatString) throws ParseException {
        // Uses the default locale and zone; parsing starts at the beginning of dateTimeStr,
        // ignores trailing text, and throws ParseException when the start does not match
        // formatString.
        SimpleDateFormat formatter = new SimpleDateFormat(formatString);
        Date date = formatter.parse(dateTimeStr);

        return date;
    }

    // TODO : Use a general date/time class that converts to a localized string.
    public static String formatLocaleDateTime(long unixTime, int format) {
        Calendar cal = Calendar.getInstance(getCurrentTimeZone());
        // unixTime is in seconds, so 1000 becomes 1,000,000 ms, which is 16 min 40 s after the
        // epoch.
        cal.setTimeInMillis(unixTime * 1000);
        // The date style comes from format and the time style is fixed at SHORT; the formatter's
        // zone is set to match the calendar, because DateFormat otherwise formats in the device
        // default zone.
        DateFormat df = DateFormat.getDateTimeInstance(format, DateFormat.SHORT);
        df.setTimeZone(getCurrentTimeZone());
        return df.format(cal.getTime());
    }

    /**
     * Convert a date/time string into a more typical string representation.
     *
     * @param dateStr date on formatted like 'YYYY-MM-DD'
     * @param timeStr time formated like 'HH:MM:SS'
     * @return A string like '11/16/2009 9:09 AM'
     */
    public static String formatLocaleDateTime(String dateStr, String timeStr, int format) {
        // Starts from the current moment in the saved zone; only the fields parsed below are
        // overwritten, so any part not supplied keeps its current value.
        Calendar greg = Calendar.getInstance(getCurrentTimeZone());
        // The date is applied only when it is exactly 10 characters; the fixed offsets 0-4, 5-7
        // and 8-10 assume YYYY-MM-DD, and non-digits at those offsets throw NumberFormatException.
        if (!TextUtility.isEmpty(dateStr) && dateStr.length() == 10) {
            greg.set(Calendar.YEAR, Integer.parseInt(dateStr.substring(0, 4)));
            // Calendar months are zero-based, so "03" is stored as 2.
            greg.set(Calendar.MONTH, Integer.parseInt(dateStr.substring(5, 7)) - 1);
            greg.set(Calendar.DATE, Integer.parseInt(dateStr.substring(8, 10)));
        }
        if (!TextUtility.isEmpty(timeStr)) {
            // An 8-character HH:MM:SS sets all three fields, a 5-character HH:MM leaves the
            // seconds at their current value, and any other length leaves the time of day
            // unchanged.
            if (timeStr.length() == 8) {
                greg.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeStr.substring(0, 2)));
                greg.set(Calendar.MINUTE, Integer.parseInt(timeStr.substring(3, 5)));
                greg.set(Calendar.SECOND, Integer.parseInt(timeStr.substring(6, 8)));
            } else if (timeStr.length() == 5) {
                greg.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeStr.substring(0, 2)));
                greg.set(Calendar.MINUTE, Integer.parseInt(timeStr.substring(3, 5)));
            }
        }

        DateFormat df = DateFormat.getDateTimeInstance(format, DateFormat.SHORT);
        df.setTimeZone(getCurrentTimeZone());
        return df.format(greg.getTime());
    }

    public static String formatLocaleDate(String dateStr, int format) {
        // Uses the device default zone for both the calendar and the formatter, and formats
        // today's date when dateStr is empty or not exactly 10 characters.
        Calendar greg = Calendar.getInstance();
        if (!TextUtility.isEmpty(dateStr) && dateStr.length() == 10) {
            greg.set(Calendar.YEAR, Integer.parseInt(dateStr.substring(0, 4)));
            greg.set(Calendar.MONTH, Integer.parseInt(dateStr.substring(5, 7)) - 1);
            greg.set(Calendar.DATE, Integer.parseInt(dateStr.substring(8, 10)));
        }

        return DateFormat.getDateInstance(format).format(greg.getTime());
    }

    // TODO : Use a general date/time class that converts to a localized string.
    public static String formatLocaleDate(long date, int format) {
        // Here date is in milliseconds, not seconds as in formatLocaleDateTime(long, int).
        Calendar cal = Calendar.getInstance(getCurrentTimeZone());
        cal.setTimeInMillis(date);
        return DateFormat.getDateInstance(format).format(cal.getTime());
    }

    // TODO : Use a general date/time class that converts to a localized string.
    public static String formatLocaleDate(Date date, int format) {
        Calendar cal = Calendar.getInstance(getCurrentTimeZone());
        cal.setTime(date);
        return DateFormat.getDateInstance(format).format(cal.getTime());
    }

    public static String formatTime(long unixTime) {
        // Follows the device's 12/24-hour setting through Android's getTimeFormat; unixTime is in
        // seconds.
        DateFormat df = android.text.format.DateFormat.getTimeFormat(QMApplication.context);
        Date date = new Date(unixTime * 1000);

        String str = df.format(date);

        return str;
    }

    public static String formatTime(String timeString) {

        String formatedTime = "";

        try {
            // Parsing stops where the pattern ends, so "H:mm" also accepts "14:30:15"; the H:mm:ss
            // retry runs only when this first parse throws.
            return formatTime(timeString, DateTimeExtensions.TIME_FORMAT_SHORT_24);
        }catch (ParseException e){
            try {
                return formatTime(timeString, DateTimeExtensions.TIME_FORMAT_MEDIUM_24);
            }catch (ParseException ex) {
                // After a second failure the input is logged under the current quick event's
                // context, and the method returns an empty string instead of throwing.
                QMQuickEvent quickEvent = getQPMultiEventManager().getCurrentQuickEvent();
                QMContext context = quickEvent.getQMContext();
                QL.tag(context, TAG).d("Failed to parse " + timeString);
            }
        }

        return formatedTime;
    }

    public static String formatTime(String timeString, String format) throws ParseException {
        // Parses with the given pattern, then re-renders the result in the device time format; for
        // example, "14:30" parsed with H:mm gives "2:30 PM" on a 12-hour US-English device.
        SimpleDateFormat f1 = new SimpleDateFormat(format);
        Date d = f1.parse(timeString);
        DateFormat f2 = android.text.format.DateFormat.getTimeFormat(QMApplication.context);

        return f2.format(d);
    }

    public static String formatTime(long unixTime, String format) {
        // Converts seconds to milliseconds, then delegates so that the 24-hour rewrite and the
        // saved zone both apply.
        Date date = new Date(unixTime * 1000);
        return formatTime(date, format);
    }

    public static String getTime(Date date, String format) {
        String fmt = format;

        // On a 24-hour device the 12-hour pattern is rewritten: every 'h' becomes 'H', every 'a'
        // is dropped, and the leftover space is trimmed, so "h:mm a" becomes "H:mm " and then
        // "H:mm".
        if (android.text.format.DateFormat.is24HourFormat(QMApplication.context)) {
            fmt = fmt.replaceAll("h", "H");
            fmt = fmt.replaceAll("a", "");
            fmt = fmt.trim();
        }
        // No zone is set, so the device default applies; formatTime(Date, String) does the same
        // rewrite but formats in the saved zone.
        SimpleDateFormat sdf = new SimpleDateFormat(fmt);

        return sdf.format(date);
    }

    public static String formatTime(Date date, String format) {
        String fmt = format;

        if (android.text.format.DateFormat.is24HourFormat(QMApplication.context)) {
            fmt = fmt.replaceAll("h", "H");
            fmt = fmt.replaceAll("a", "");
            fmt = fmt.trim();
        }
        SimpleDateFormat sdf = new SimpleDateFormat(fmt);
        sdf.setTimeZone(getCurrentTimeZone());

        return sdf.format(date);
    }

    public final static String getCurrentUnixSeconds() {
    	// Whole seconds since the epoch as a decimal string; integer division drops the
    	// millisecond remainder.
    	return ((Long) (System.currentTimeMillis() / 1000)).toString();
    }
    
    public static long convertToUnixTimestamp(String timeString, String dateString, String format) {
    	long result = 0;
    	
    	// An empty dateString returns 0 without looking up any event.
    	if (TextUtils.isEmpty(dateString)) {
    		return result;
    	}
    	// Takes the zone from the current quick event, or from the container event when no current
    	// event is found.
    	QMMultiEventManager multiEventManager = getQPMultiEventManager();	 
    	QMQuickEvent mEvent = multiEventManager.getQuickEvent(multiEventManager.getCurrentQuickEventId());
    	if (mEvent == null) {
    		mEvent = multiEventManager.getContainerQuickEvent();
    	}
    	String timeZoneStr = mEvent.getTimezone();
        
        // The calendar starts at the current moment in the event's zone.
        Calendar localCalendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneStr));
        
        // timeString is a time like hours:minutes[:seconds]
        if (!TextUtils.isEmpty(timeString)) {
            // clear() zeroes every field, so the date comes only from dateString and any missing
            // time part stays zero; when timeString is empty, clear() is skipped and the current
            // time of day is kept.
            localCalendar.clear();
            // A time with no ':' stays at the cleared midnight; "9:05" gives 09:05:00, and
            // "9:05:30" also sets 30 seconds.
            String[] parts = timeString.split(":");
        	if (parts.length > 1) {
	        	localCalendar.set(Calendar.HOUR_OF_DAY,	Integer.parseInt(parts[0]));
                localCalendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
	            if (parts.length > 2) {
	            	localCalendar.set(Calendar.SECOND, Integer.parseInt(parts[2]));
	            }        		
        	}
        }
        // dateString must hold YYYY-MM-DD at fixed offsets; a string shorter than 10 characters
        // throws StringIndexOutOfBoundsException.
        localCalendar.set(Calendar.YEAR, Integer.parseInt(dateString.substring(0, 4)));
        localCalendar.set(Calendar.MONTH, Integer.parseInt(dateString.substring(5, 7)) - 1); // Months are 0-indexed
        localCalendar.set(Calendar.DATE, Integer.parseInt(dateString.substring(8, 10)));
        // Divides the milliseconds down to whole seconds, so "14:30" with a date gives that
        // wall-clock time in the event zone as seconds since the epoch.
        result = localCalendar.getTimeInMillis()/1000;
    		
    	return result;
    }
    
    public static Date getDate(String timeStringToParse, String format) throws ParseException {
        SimpleDateFormat f1 = new SimpleDateFormat(format);

        return f1.parse(timeStringToParse);
    }

    public static String formatDate(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);

        return sdf.format(date);
    }

    public static String mergeDateString(String startDateString, String endDateString, Locale myLocal) {
    	String mergeDateString = null;
    	// If either string is empty the result is an empty string; if either fails to parse as
    	// yyyy-MM-dd, the exception is swallowed and null is returned.
    	if(!TextUtils.isEmpty(startDateString) && !TextUtils.isEmpty(endDateString)) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date startDate = format.parse(startDateString);
                Date endDate = format.parse(endDateString);
                // Each date is rendered in MEDIUM style for myLocal, and the two are joined as
                // "<start> - <end>".
                DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, myLocal);
                String startDateValue = df.format(startDate);
                String endDateValue = df.format(endDate);
                mergeDateString = startDateValue + " - " + endDateValue;
            } catch (ParseException e) {
            }
    	} else {
    		mergeDateString = "";
    	}
    	return mergeDateString;
    }
    
    public static String showDelayedTimeFromDateTime(long unixValueOfDate) {
    	Calendar greg = Calendar.getInstance(TimeZone.getDefault());
    	// unixValueOfDate is in seconds.
    	greg.setTimeInMillis(unixValueOfDate*1000);
    	// The calendar fields are copied into a new Date through the deprecated setters, which
    	// read them in the device default zone, so the result has the same local wall-clock time
    	// as the timestamp.
    	Date outputDate = new Date();
    	outputDate.setYear(greg.get(Calendar.YEAR) - 1900);
    	outputDate.setMonth(greg.get(Calendar.MONTH));
    	outputDate.setDate(greg.get(Calendar.DATE));
    	outputDate.setHours(greg.get(Calendar.HOUR_OF_DAY));
    	outputDate.setMinutes(greg.get(Calendar.MINUTE));
    	outputDate.setSeconds(greg.get(Calendar.SECOND));
    	long currentTimeInMillis = System.currentTimeMillis();
    	// The absolute difference sets the label, while futureDate decides whether to show one at
    	// all: any time at or after the current second returns the localized "now" text with a
    	// leading space.
    	long differenceInSeconds = Math.abs((currentTimeInMillis - outputDate.getTime()) / 1000);
        boolean futureDate = ((currentTimeInMillis / 1000) <= (outputDate.getTime() / 1000));
       
        return futureDate ? " " + L.getString(L.LABEL_NOW) : calculateDelayedTimeInSecondsMinutesHoursOrDays(differenceInSeconds);
    }
 
    /**
     * Computes exactly as showDelayedTimeFromDateTime does.
     */
    public static String showDelayedTimeFromDateTimeForActivityFeed(long unixValueOfDate) {
    	Calendar greg = Calendar.getInstance(TimeZone.getDefault());
    	greg.setTimeInMillis(unixValueOfDate*1000);
    	Date outputDate = new Date();
    	outputDate.setYear(greg.get(Calendar.YEAR) - 1900);
    	outputDate.setMonth(greg.get(Calendar.MONTH));
    	outputDate.setDate(greg.get(Calendar.DATE));
    	outputDate.setHours(greg.get(Calendar.HOUR_OF_DAY));
    	outputDate.setMinutes(greg.get(Calendar.MINUTE));
    	outputDate.setSeconds(greg.get(Calendar.SECOND));
    	long currentTimeInMillis = System.currentTimeMillis();
    	long differenceInSeconds = Math.abs((currentTimeInMillis - outputDate.getTime()) / 1000);
        boolean futureDate = ((currentTimeInMillis / 1000) <= (outputDate.getTime() / 1000));

        return futureDate ? " " + L.getString(L.LABEL_NOW) : calculateDelayedTimeInSecondsMinutesHoursOrDays(differenceInSeconds);
    }

    /**
     * Chooses the unit by range: 1-59 s in seconds, 60-3599 s in whole minutes, then 1-23 whole
     * hours, otherwise whole days. Each label gets a leading space and uses the singular form when
     * the count is 1. For example, 90 gives 1 minute, 7200 gives 2 hours and 200000 gives 2 days,
     * while 0 falls to the day branch and gives 0 days.
     */
    private static String calculateDelayedTimeInSecondsMinutesHoursOrDays(long differenceInSeconds) {
        String value = "";
        if(differenceInSeconds > 0 && differenceInSeconds < 60) { 
			long timeval = differenceInSeconds/1;
			if(timeval == 1) {
				value = " " + L.format(L.getString(L.LABEL_SECOND_AGO),String.valueOf(timeval));
			} else {
				value = " " + L.format(L.getString(L.LABEL_SECONDS_AGO),String.valueOf(timeval));
			}
		} else if (differenceInSeconds >= 60 && differenceInSeconds < 3600) {
			long timeval = differenceInSeconds/60;
			if(timeval == 1) {
				value = " " + L.format(L.getString(L.LABEL_MINUTE_AGO),String.valueOf(timeval));
			} else {
				value = " " + L.format(L.getString(L.LABEL_MINUTES_AGO),String.valueOf(timeval));
			}
		} else if (differenceInSeconds/3600 >= 1 && differenceInSeconds / 3600 < 24) {
			long timeval = differenceInSeconds/3600;
			if(timeval == 1) {
				value = " " + L.format(L.getString(L.LABEL_HOUR_AGO),String.valueOf(timeval));
			} else {
				value = " " + L.format(L.getString(L.LABEL_HOURS_AGO),String.valueOf(timeval));
			}
		} else {
			long timeval = differenceInSeconds / (60 * 60 * 24);
			if(timeval == 1) {
				value = " " + L.format(L.getString(L.LABEL_DAY_AGO),String.valueOf(timeval));
			} else {
				value = " " + L.format(L.getString(L.LABEL_DAYS_AGO),String.valueOf(timeval)) ;
			}
		}
        return value;
    }

    public static String showDelayedTimeFromDateTimeForPopularEvents(long unixValueOfStartDate, long unixValueOfEndDate) {
    	Calendar startGreg = Calendar.getInstance(TimeZone.getDefault());
    	// Both timestamps are in seconds and are rebuilt as local wall-clock Dates, as in
    	// showDelayedTimeFromDateTime.
    	startGreg.setTimeInMillis(unixValueOfStartDate*1000);

    	Date outputStartDate = new Date();
    	outputStartDate.setYear(startGreg.get(Calendar.YEAR) - 1900);
    	outputStartDate.setMonth(startGreg.get(Calendar.MONTH));
    	outputStartDate.setDate(startGreg.get(Calendar.DATE));
    	outputStartDate.setHours(startGreg.get(Calendar.HOUR_OF_DAY));
    	outputStartDate.setMinutes(startGreg.get(Calendar.MINUTE));
    	outputStartDate.setSeconds(startGreg.get(Calendar.SECOND));

        Calendar endGreg = Calendar.getInstance(TimeZone.getDefault());
    	endGreg.setTimeInMillis(unixValueOfEndDate*1000);

    	Date outputEndDate = new Date();
    	outputEndDate.setYear(endGreg.get(Calendar.YEAR) - 1900);
    	outputEndDate.setMonth(endGreg.get(Calendar.MONTH));
    	outputEndDate.setDate(endGreg.get(Calendar.DATE));
    	outputEndDate.setHours(endGreg.get(Calendar.HOUR_OF_DAY));
    	outputEndDate.setMinutes(endGreg.get(Calendar.MINUTE));
    	outputEndDate.setSeconds(endGreg.get(Calendar.SECOND));

        long currentTimeInMillis = System.currentTimeMillis();
        // Positive once the start has passed, negative while it is still ahead.
        long differenceInSeconds = ((currentTimeInMillis - outputStartDate.getTime())/ 1000);

        long diff = outputStartDate.getTime() - currentTimeInMillis;

        // "Starting soon" means the start is ahead and less than 15 minutes (900,000 ms) away; a
        // start 10 minutes ahead gives diff 600,000, which qualifies.
        boolean beforeBegin = diff < (60*15*1000) && (differenceInSeconds < 0);

		// Inclusive at both ends, from start through end.
		boolean happeningNow = (currentTimeInMillis >= outputStartDate.getTime()) && (currentTimeInMillis <= outputEndDate.getTime());

		if (beforeBegin) {
			return L.getString(L.LABEL_STARTING_SOON);
		}

        if (happeningNow) {
            return L.getString(L.LABEL_HAPPENING_NOW);
        }

        // Starts more than 15 minutes ahead show the start date in MEDIUM style; events already
        // over fall through to the time elapsed since their start, not since their end.
        if (differenceInSeconds < 0) {
            return formatLocaleDate(outputStartDate, FORMAT_MEDIUM);
        }

        return calculateDelayedTimeInSecondsMinutesHoursOrDays(differenceInSeconds);
    }
    
    public static String showDelayedTimeFromDateTimeForTwitter(long timeStamp, int timeZoneOffset, String timeFormat) {
    	long currentTimeMillis = System.currentTimeMillis();
    	// timeStamp and timeZoneOffset are added together as milliseconds.
    	Date date = new Date((timeStamp + timeZoneOffset));
    	long tweetTimeStamp = date.getTime();
    	// A whole-second difference; unlike calculateDelayedTimeInSecondsMinutesHoursOrDays, hours
    	// run up to 47 and there is no day unit.
    	long differenceInSeconds = (currentTimeMillis / 1000 - tweetTimeStamp / 1000);
        String value = "";
        if(differenceInSeconds > 0 && differenceInSeconds < 60) { 
			long timeval = differenceInSeconds/1;
			if(timeval == 1) {
				value = " " + L.format(L.getString(L.LABEL_SECOND_AGO),String.valueOf(timeval));
			} else {
				value = " " + L.format(L.getString(L.LABEL_SECONDS_AGO),String.valueOf(timeval));
			}
		} else if (differenceInSeconds >= 60 && differenceInSeconds < 3600) {
			long timeval = differenceInSeconds/60;
			if(timeval == 1) {
				value = " " + L.format(L.getString(L.LABEL_MINUTE_AGO),String.valueOf(timeval));
			} else {
				value = " " + L.format(L.getString(L.LABEL_MINUTES_AGO),String.valueOf(timeval));
			}
		} else if (differenceInSeconds/3600 >= 1 && differenceInSeconds / 3600 < 48) {
			long timeval = differenceInSeconds/3600;
			if(timeval == 1) {
				value = " " + L.format(L.getString(L.LABEL_HOUR_AGO),String.valueOf(timeval));
			} else {
				value = " " + L.format(L.getString(L.LABEL_HOURS_AGO),String.valueOf(timeval));
			}
		} else {
        	// Anything 48 hours old or older, and any zero or negative difference, is shown as an
        	// absolute time in timeFormat, after converting back to seconds for formatTime(long,
        	// String).
        	value = formatTime((tweetTimeStamp/1000), timeFormat);
		} 
        return value;
    }

    public static String getTimeString(int secs) {
        int timetoDisplay = secs;

        int days = timetoDisplay / (60*60*24);
        // Gives MM:SS, or HH:MM:SS from one hour up, and hours are not wrapped into days: 125
        // gives "02:05", 3725 gives "01:02:05" and 90000 gives "25:00:00".
        int hours = timetoDisplay / (60*60);
        int minutes = timetoDisplay / 60 -  hours*60;
        int seconds = timetoDisplay % 60;
        String timerText;
        if(hours == 0){
        	timerText = String.format("%02d:%02d", minutes, seconds);
        }else{
        	timerText = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
        return timerText;
    }

    public static String convertDateStringFormat(String dateTimeString, String fromFormat, String toFormat) {

        // Stays empty when parsing with fromFormat throws, or when any other exception occurs
        // during conversion.
        String convertedDateTimeString="";

        SimpleDateFormat simpleDate = new SimpleDateFormat(fromFormat);
        SimpleDateFormat newFormat = new SimpleDateFormat(toFormat);
        try {
            Date date = simpleDate.parse(dateTimeString);
            convertedDateTimeString =  newFormat.format(date);
        } catch (Exception e) {
            //TODO: if format is not correct you'll get an exception
        }

        return convertedDateTimeString;
    }

    public static String getCurrentTimeFormat(Context context) {
        String timeFormat;

        // Returns the pattern itself, "H:mm" or "h:mm a", according to the device's 24-hour
        // setting.
        if (android.text.format.DateFormat.is24HourFormat(context)) {
            timeFormat = TIME_FORMAT_SHORT_24;
        } else {
            timeFormat = TIME_FORMAT_SHORT;
        }

        return timeFormat;
    }

    public static TimeZone getCurrentTimeZone() {
        // TimeZone.getTimeZone returns GMT for an ID it cannot resolve, so an unresolvable saved
        // value results in GMT.
        return TimeZone.getTimeZone(getCurrentSavedTimeZone());
    }

    public static String getCurrentSavedTimeZone() {

        // Lookup order is the "globalTimeZoneCandidate" preference, then "globalTimeZone", then an
        // event zone.
        QMSharedPreferenceManager sharedPreferenceManager = new QMSPManagerImpl(QMApplication.context);
        String timezone = sharedPreferenceManager.getStringSharedPreferences("globalTimeZoneCandidate","");
        if(TextUtils.isEmpty(timezone)){
            timezone = sharedPreferenceManager.getStringSharedPreferences("globalTimeZone","");
        }
        if(TextUtils.isEmpty(timezone)) {

            QMQuickEvent quickEvent = getQPMultiEventManager().getQuickEvent(getQPMultiEventManager().getCurrentQuickEventId());

            // The current quick event's zone is used only while in a snap event; otherwise the
            // container event's zone is used if there is one, and if neither applies the value
            // read from preferences is returned.
            if (getQPMultiEventManager().isInSnapEvent() && quickEvent != null) {
                timezone = quickEvent.getTimezone();
            } else if (getQPMultiEventManager().getContainerQuickEvent() != null) {
                timezone = getQPMultiEventManager().getContainerQuickEvent().getTimezone();
            }
        }
        return timezone;
    }
    private static QMMultiEventManager getQPMultiEventManager() {
		// Fetched through QMMultiEventManagerImpl.getInstance on every call.
		return QMMultiEventManagerImpl.getInstance();
	}
}
