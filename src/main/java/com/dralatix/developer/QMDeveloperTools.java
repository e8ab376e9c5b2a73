/*
 * Provides hidden developer tools: it recognises sequences of left/right key presses and, on a
 * match, either opens the developer settings screen or exports log files through a share chooser.
 * scanAndLaunchDevConsoleAction passes the caller's list of presses to
 * checkDevConsoleUnlockCombination, which compares its tail against both combinations and returns
 * an action or null. There are two export paths. exportLogbackAppLogs zips files from the logs
 * folder on external storage, and exportSystemLogs dumps logcat into a text file. Both then attach
 * the file as EXTRA_STREAM, open a chooser and show a toast.
 */
package com.dralatix.developer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.IOUtility;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class QMDeveloperTools {

	public static enum DEV_CONSOLE_KEYS {
		left, right
	};

	/**
	 * Key sequences built from {@link DEV_CONSOLE_KEYS}. The first unlocks the developer
	 * console, the second triggers an automatic export of today's logs.
	 */
	
	public static DEV_CONSOLE_KEYS[] DEV_CONSOLE_UNLOCK_COMBINATION = {
		DEV_CONSOLE_KEYS.left,
		DEV_CONSOLE_KEYS.right,
		DEV_CONSOLE_KEYS.left,
		DEV_CONSOLE_KEYS.right,
		DEV_CONSOLE_KEYS.left,
		DEV_CONSOLE_KEYS.left,
		DEV_CONSOLE_KEYS.right,		
	};

	/**
	 * Six presses long, one fewer than the console combination, so the matcher checks this index
	 * separately and stops comparing once it is used up.
	 */
	public static DEV_CONSOLE_KEYS[] DEV_AUTO_LOG_EXPORT_UNLOCK_COMBINATION = {
		DEV_CONSOLE_KEYS.left,
		DEV_CONSOLE_KEYS.left,
		DEV_CONSOLE_KEYS.left,
		DEV_CONSOLE_KEYS.right,
		DEV_CONSOLE_KEYS.right,
		DEV_CONSOLE_KEYS.right,		
	};	
	
	/**
	 * These are the matcher's possible results; null means no combination matched.
	 */
	public static enum DEV_CONSOLE_ACTIONS{
		showDevTools, 
		exportLogsAuto		
	};
	
	public static void exportLogbackAppLogs(Context context, QMContext qmContext, String selectedLogType, String quickEventId) {
		String appName = context.getString(R.string.AppName);		
		File logbackLogDirectory = new File(Environment.getExternalStorageDirectory().getPath() + "/DralaTix//logs/");
		File zipFileWriteTo = null;
		// selectedLogType is compared with the enum labels ("All Logs", "Today's Logs"), not with
		// the constant names.
		if (DEV_LOG_OPTIONS.All_Logs.getLabel().equals(selectedLogType)) {
			zipFileWriteTo = new File(logbackLogDirectory, "All_Logs.zip");
			IOUtility.zipAllFilesInDirectory(logbackLogDirectory, zipFileWriteTo);
		} else if (DEV_LOG_OPTIONS.Todays_Logs.getLabel().equals(selectedLogType)) {
			// The filter leaves out both export zips, so an earlier export is not packed into a
			// new one.
			File logFiles[] = logbackLogDirectory.listFiles(new FileFilter() {
				public boolean accept(File f) {
					return !f.getName().equals("All_Logs.zip")
							&& !f.getName().equals("Todays_Logs.zip");
				}
			});
			if (logFiles == null || logFiles.length == 0) {
				QL.with(qmContext, context).e("No log files found in " + logbackLogDirectory.getAbsolutePath());
				return;
			}
			// newest first
			Arrays.sort(logFiles, new Comparator<File>() {
				public int compare(File f1, File f2) {
					// Comparing f2 to f1 sorts larger lastModified values first.
					return Long.valueOf(f2.lastModified()).compareTo(
							f1.lastModified());
				}
			});
			zipFileWriteTo = new File(logbackLogDirectory, "Todays_Logs.zip");
			// Today's logs here means the two most recently modified files. With five logs only
			// the newest two are zipped; with one log only that one is.
			File[] tmpLogFiles = Arrays.copyOf(logFiles, Math.min(2, logFiles.length));
			IOUtility.zipFile(tmpLogFiles, zipFileWriteTo);
		} else {
			QL.with(qmContext, context)
					.e("Illegal Option: " + selectedLogType + " is selected");
		}

		Uri uri = Uri.parse("file://" + zipFileWriteTo.getAbsolutePath());
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");

		String eventName = appName + "-" + quickEventId;

		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"Log file for " + eventName);
		QL.with(qmContext, context).i("Log file Path = " + uri);
		emailIntent
				.putExtra(android.content.Intent.EXTRA_STREAM, uri);

		context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));

		ActivityUtility.showShortToastMessage(context,
				"Logs exported!");
		
	}

	public static void exportSystemLogs(Context context, QMContext qmContext, String quickEventId) {
		String appName = context.getString(R.string.AppName);
		// The folder is external storage plus DralaTix/, then AppName and quickEventId joined with
		// no separator, with spaces turned into underscores. For example, "My App" and "42" give
		// .../DralaTix/My_App42.
		String targetLocation = (Environment.getExternalStorageDirectory()
				.getPath()
				+ "/DralaTix/" + appName + quickEventId)
				.replace(" ", "_");
		File folder = new File(targetLocation);
		folder.mkdirs();
		File logcat = new File(targetLocation, "logcat.txt");
		// An existing logcat.txt is deleted here and created again by the FileOutputStream below,
		// so the file holds only this dump.
		if (logcat.exists()) {
			logcat.delete();
		} else {
			try {
				logcat.createNewFile();
			} catch (Exception ex) {
				QL.with(qmContext, context).e(
						"Could not create file at "
								+ logcat.getAbsolutePath(), ex);
				return;

			}
		}
		Process process = null;
		BufferedReader bufferedReader = null;
		OutputStreamWriter osw = null;
		try {
			// -d dumps the current buffer and exits, so the read loop ends. -v threadtime adds
			// date, time and thread ids, and *:D keeps debug level and above for every tag.
			process = Runtime.getRuntime().exec(
					"logcat -d -v threadtime *:D");
			bufferedReader = new BufferedReader(
					new InputStreamReader(
							process.getInputStream()));

			FileOutputStream fOut = new FileOutputStream(logcat);
			osw = new OutputStreamWriter(fOut);

			String line;
			while ((line = bufferedReader.readLine()) != null) {
				osw.write(line + "\n");
			}

			osw.flush();
			osw.close();
		} catch (Exception ex) {
			QL.with(qmContext, context).e(
					"Could not write logs to file at "
							+ logcat.getAbsolutePath(), ex);
			// On failure no share intent is sent, but the finally block still closes the streams
			// and destroys the process.
			return;
		} finally {
			// closeQuietly makes the second close after osw.close() harmless and keeps a close
			// error from hiding the first exception.
			closeQuietly(osw);
			closeQuietly(bufferedReader);
			if (process != null) {
				process.destroy();
			}
		}

		Uri uri = Uri.parse("file://" + logcat.getAbsolutePath());
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");

		String eventName = appName + "-" + quickEventId;

		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"Log file for " + eventName);
		QL.with(qmContext, context).i("Log file Path = " + uri);
		emailIntent
				.putExtra(android.content.Intent.EXTRA_STREAM, uri);

		context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));

		ActivityUtility.showShortToastMessage(context,
				"Logs exported!");
		
	}	
	
	/**
	 * Matches the most recent button presses, from the last one backwards, against
	 * both unlock combinations.
	 * 
	 * @param listOfButtonPresses the button presses in the order they were made
	 * @return the action whose combination matched, or null if none matched
	 */
	private static DEV_CONSOLE_ACTIONS checkDevConsoleUnlockCombination(ArrayList<DEV_CONSOLE_KEYS> listOfButtonPresses){
		int i;

		// Each index starts at the end of its combination and moves back one step per matched
		// press. Only the tail of the list can therefore match, and older presses are ignored.
		int devConsoleIndex = DEV_CONSOLE_UNLOCK_COMBINATION.length -1;
		boolean devConsoleMatches = true;

		int logExportIndex = DEV_AUTO_LOG_EXPORT_UNLOCK_COMBINATION.length -1;
		boolean logExportMatches = true;	
		
		// The loop stops when the presses run out, when the console combination is fully matched,
		// or when both combinations have failed. For example, with L,L,L,R,R,R the console check
		// fails at the second R from the end, while all six presses match the export combination,
		// leaving logExportIndex at -1.
		for(i = listOfButtonPresses.size() - 1; i > -1 && 
				devConsoleIndex > -1 && 
				anyTrue(devConsoleMatches, logExportMatches); i--){

			if(DEV_CONSOLE_UNLOCK_COMBINATION[devConsoleIndex].equals(listOfButtonPresses.get(i))){
				
				devConsoleIndex --;						
			}
			else{
				devConsoleMatches = false;
			}
				
			// the shorter combination may already be complete
			if(logExportIndex > -1){
				if(DEV_AUTO_LOG_EXPORT_UNLOCK_COMBINATION[logExportIndex].equals(listOfButtonPresses.get(i))){
					logExportIndex --;						
				}
				else{
					logExportMatches = false;
				}
			}
						
		}
		
		// A combination that never mismatched still fails if the list was shorter than it, because
		// its index did not reach -1.
		if(devConsoleMatches)
			devConsoleMatches = devConsoleIndex == -1;

		DEV_CONSOLE_ACTIONS devConsoleActions = null;
		// If both combinations complete, the console wins; otherwise the export combination must
		// have no mismatch and a fully used index.
		if(devConsoleMatches){
			devConsoleActions = DEV_CONSOLE_ACTIONS.showDevTools;
		}else if(logExportMatches){
			logExportMatches = logExportIndex == -1;
			devConsoleActions = logExportMatches ? DEV_CONSOLE_ACTIONS.exportLogsAuto : null;		
		}
		
		return devConsoleActions;
	}

	/**
	 * Runs the action whose combination matches the latest button presses.
	 * @param context
	 * @param listOfButtonPresses
	 * @param quickEvent
	 * @return whether an action was run
	 */
	public static boolean scanAndLaunchDevConsoleAction(Context context, ArrayList<DEV_CONSOLE_KEYS> listOfButtonPresses, QMQuickEvent quickEvent) {
	
		boolean success = false;
		
		DEV_CONSOLE_ACTIONS devConsoleActions = checkDevConsoleUnlockCombination(listOfButtonPresses);
		
		if(devConsoleActions != null){
			
			switch(devConsoleActions){
				case exportLogsAuto:
					// Exports the two newest log files and uses the event's app id in the subject.
					exportLogbackAppLogs(context, quickEvent.getQMContext(), DEV_LOG_OPTIONS.Todays_Logs.getLabel(), quickEvent.getAppId());	
					success = true;
					break;

				case showDevTools:					
					Bundle b = new Bundle();
					// The settings activity receives the app id under the key snapEventAppId.
					b.putString("snapEventAppId", quickEvent.getAppId());
					Intent intent = new Intent(context,
							QMDeveloperSettingsFragmentActivity.class);
					intent.putExtras(b);
					context.startActivity(intent);
					success = true;
					break;
				default:
					break;
			}
		}
			

		
		return success;
	}
	
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Returns the OR of all arguments, or false when called with none.
	 */
	private static boolean anyTrue(boolean ...values){
		boolean finalValue = false;
		for(boolean v : values){
			finalValue |= v;
		}
		
		return finalValue;
	}
	
	/**
	 * The labels are the strings that exportLogbackAppLogs compares selectedLogType against.
	 */
	public static enum DEV_LOG_OPTIONS {
		All_Logs("All Logs"), Todays_Logs("Today's Logs");
		private String label;

		private DEV_LOG_OPTIONS(String label) {
			this.label = label;
		}

		public String getLabel() {
			return this.label;
		}
	}
	
}
