package com.dralatix.utility;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.dralatix.application.QMApplication;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.quickstart.localization.L;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;
import java.util.Locale;

/**
 * Helpers for activities: connectivity, toasts, window sizes, device density and intents for the
 * browser, dialer, e-mail, calendar and documents.
 */
public class ActivityUtility {

	/** The home screen pages hold three rows of three icons. */
	private static final int ICONS_PER_PAGE = 9;

	/** Messages up to this length are shown in a short toast by showSmartToastMessage. */
	private static final int SMART_TOAST_SHORT_MAX_LENGTH = 40;

	public enum DEVICE_DENSITY {
		low, medium, high, x_high, xx_high
	}

	private ActivityUtility() {
	}

	/**
	 * Whether the device has a connected network. A null context uses the application context.
	 */
	public static boolean isOnline(Context context) {
		Context ctx = context != null ? context : QMApplication.context;
		if (ctx == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Whether the device is online; when it is not, the user is told that the action needs a connection.
	 */
	public static boolean isOnlineForAction(Context context) {
		boolean online = isOnline(context);
		if (!online) {
			showMissingInternetToast(context);
		}
		return online;
	}

	public static void showMissingInternetToast(Context context) {
		showLongToastMessage(context, L.getString(L.ALERT_NO_CONNECTION_MESSAGE));
	}

	public static void showShortToastMessage(Context context, String message) {
		showToast(context, message, Toast.LENGTH_SHORT);
	}

	public static void showShortLocalizedToastMessage(Context context, L localizedKey) {
		showShortToastMessage(context, L.getString(localizedKey));
	}

	public static void showLongToastMessage(Context context, String message) {
		showToast(context, message, Toast.LENGTH_LONG);
	}

	/**
	 * Shows the message in a short toast, or a long one when the message is long.
	 */
	public static void showSmartToastMessage(Context context, String message) {
		int duration = message != null && message.length() > SMART_TOAST_SHORT_MAX_LENGTH ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
		showToast(context, message, duration);
	}

	public static void showDebugMessage(Context context, String message) {
		showDebugMessage(context, message, Toast.LENGTH_LONG);
	}

	/**
	 * Shows the message only when the app runs in debug mode.
	 */
	public static void showDebugMessage(Context context, String message, int duration) {
		if (isRunningDebugMode(context)) {
			showToast(context, message, duration);
		}
	}

	private static void showToast(Context context, String message, int duration) {
		Context ctx = context != null ? context : QMApplication.context;
		if (ctx == null || TextUtils.isEmpty(message)) {
			return;
		}
		Toast.makeText(ctx, message, duration).show();
	}

	public static boolean isRunningDebugMode(Context context) {
		Context ctx = context != null ? context : QMApplication.context;
		return ctx != null && (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * Ends the app when it runs in debug mode, so that a configuration fault is not missed.
	 */
	public static void killAppInDebug() {
		if (isRunningDebugMode(QMApplication.context)) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	public static boolean checkPlayServices() {
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(QMApplication.context) == ConnectionResult.SUCCESS;
	}

	public static int getTotalNumberOfIconsPerPage() {
		return ICONS_PER_PAGE;
	}

	public static DEVICE_DENSITY getDeviceDensity(Context context) {
		int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
		if (densityDpi >= DisplayMetrics.DENSITY_XXHIGH) {
			return DEVICE_DENSITY.xx_high;
		} else if (densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
			return DEVICE_DENSITY.x_high;
		} else if (densityDpi >= DisplayMetrics.DENSITY_HIGH) {
			return DEVICE_DENSITY.high;
		} else if (densityDpi >= DisplayMetrics.DENSITY_MEDIUM) {
			return DEVICE_DENSITY.medium;
		}
		return DEVICE_DENSITY.low;
	}

	public static float convertDipToPx(Context context, float dip) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}

	public static int convertDipToPxInt(Context context, float dip) {
		return Math.round(convertDipToPx(context, dip));
	}

	public static int getWindowWidth(Context context) {
		return getDisplayMetrics(context).widthPixels;
	}

	public static int getWindowHeight(Context context) {
		return getDisplayMetrics(context).heightPixels;
	}

	private static DisplayMetrics getDisplayMetrics(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (windowManager != null) {
			windowManager.getDefaultDisplay().getMetrics(metrics);
		} else {
			metrics = context.getResources().getDisplayMetrics();
		}
		return metrics;
	}

	/**
	 * A key naming this very object, for observer registration.
	 */
	public static String getObjectTag(Object object) {
		return object.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(object));
	}

	public static AlertDialog.Builder getAlertDialogBuilder(Context context) {
		return new AlertDialog.Builder(context);
	}

	public static void openInDeviceBrowser(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (!url.contains("://")) {
			url = "http://" + url;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showShortToastMessage(context, url);
		}
	}

	/**
	 * Opens the url in the app's web view, under the given WebView component of the event.
	 */
	public static void openUrlInAppBrowser(Context context, String title, String url, String componentId, String appId) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Bundle bundle = new QMWebViewBundleBuilderImpl()
				.launchInDefaultBrowser(false)
				.loadFromWeb(true)
				.titleActivity(title)
				.url(url)
				.build();
		Intent intent = new Intent(context, QMWebActivity.class);
		intent.putExtra("component_id", componentId);
		intent.putExtra("snapEventAppId", appId);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * Starts the dialer with the number; false when no dialer is there.
	 */
	public static boolean dialNumber(Context context, Uri phoneUri) {
		Intent intent = new Intent(Intent.ACTION_DIAL, phoneUri);
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	public static Intent getEmailComposerIntent(Context context, String to, String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		if (!TextUtils.isEmpty(to)) {
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		return intent;
	}

	public static Intent getEmailComposerIntent(Context context, String to, String subject, String body, String title) {
		return Intent.createChooser(getEmailComposerIntent(context, to, subject, body), title);
	}

	/**
	 * An intent viewing the local document with the app that handles its type.
	 */
	public static Intent getOpenDocumentIntent(String filePath) {
		File file = new File(filePath);
		String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
		String mimeType = null;
		if (!TextUtils.isEmpty(extension)) {
			mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
		}
		if (mimeType == null) {
			mimeType = "*/*";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), mimeType);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return intent;
	}

	/**
	 * Opens the device calendar's insert screen with the event filled in; times are Unix seconds.
	 */
	public static void createCalendarEventOnDevice(Context context, String title, String description, long startTime, long endTime, String location) {
		Intent intent = new Intent(Intent.ACTION_INSERT)
				.setData(CalendarContract.Events.CONTENT_URI)
				.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime * 1000)
				.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime * 1000)
				.putExtra(CalendarContract.Events.TITLE, title)
				.putExtra(CalendarContract.Events.DESCRIPTION, description)
				.putExtra(CalendarContract.Events.EVENT_LOCATION, location);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showShortToastMessage(context, title);
		}
	}
}
