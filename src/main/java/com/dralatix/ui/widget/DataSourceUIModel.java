/*
 * Holds one activity-feed data source: its name, title, icon resource id, selected flag and
 * whether it appears in the filter. `toString` writes the five fields joined by a field delimiter,
 * and the single-string constructor parses them back. A list of models is persisted as those
 * strings joined by a set delimiter, stored in shared preferences under a key built from the
 * current quick event id and attendee id.
 */
package com.dralatix.ui.widget;

import android.content.Context;

import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

public class DataSourceUIModel implements MultiSpinnerUIModel {
	/**
	 * Prefix of the shared-preference key, followed directly by the event id and attendee id.
	 */
	private static final String ACTIVITY_FEED_DATA_SOURCE_ENABLED_STATE = "activity_feed_data_source_enabled_state";
	/**
	 * Separator between serialized models. It contains no regex metacharacters, so the unquoted
	 * `split` in `parseSetFromString` treats it literally.
	 */
	private static final String DELIMETER_FOR_SETS = ":;";
	/**
	 * Separator between fields. It contains '.', a regex metacharacter, which is why the
	 * constructor wraps it in `Pattern.quote`.
	 */
	private static String PERSISTANCE_DELIMETER = ",.,";
	
	private String name;
	private String title;
	private int icon;
	
	private boolean selected;
	private boolean displayInFilter;
	
	
	/**
	 * Fields absent from the end of the string keep their defaults of null, 0 and false. For
	 * example, "a,.,B" gives name a, title B, icon 0, selected false. A non-numeric third field
	 * makes `Integer.parseInt` throw NumberFormatException.
	 */
	public DataSourceUIModel(String toStringRepresentation) {
		String[] modelItems = toStringRepresentation.split(java.util.regex.Pattern.quote(PERSISTANCE_DELIMETER));
		if(modelItems.length > 0) {
			name = modelItems[0];
		}
		if(modelItems.length > 1) {
			title = modelItems[1];
		}
		if(modelItems.length > 2) {
			icon = Integer.parseInt(modelItems[2]);
		}
		if(modelItems.length > 3) {
			selected = Boolean.parseBoolean(modelItems[3]);
		}
		if(modelItems.length > 4) {
			displayInFilter = Boolean.parseBoolean(modelItems[4]);
		}
	}
	
	/**
	 * Models created this way always start selected.
	 */
	public DataSourceUIModel(String name, String title, int iconResourceId, boolean displayInFilter){
		this.name = name;
		this.title = title;
		this.icon = iconResourceId;
		this.selected = true;
		this.displayInFilter = displayInFilter;
	}
	
	public void setIcon(int iconResourceId) {
		icon = iconResourceId;
	}
	
	public int getIconResourceId() {
		return icon;
	}
	
	public String getName(){
		return name;
	}
	public String getTitle() {
		return title;
	}
	
	@Override
	public boolean isSelected() {
		return selected;
	}
	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public boolean getDisplayInFilter() {
		return displayInFilter;
	}
	
	/**
	 * Orders models by title using case-sensitive String ordering, with a null title sorting as
	 * "".
	 */
	public static class DataSourceUIModelComparator implements Comparator<DataSourceUIModel> {
		@Override
		public int compare(DataSourceUIModel lhs, DataSourceUIModel rhs) {
			String leftTitle = lhs.getTitle() == null ? "" : lhs.getTitle();
			return leftTitle.compareTo(rhs.getTitle() == null ? "" : rhs.getTitle());
		}
	}
	
	@Override
	public String toString() {
		// Field order must match the constructor's parse order. A null name or title is written as
		// the text "null" and reads back as that string.
		return name + PERSISTANCE_DELIMETER + title + PERSISTANCE_DELIMETER + icon + PERSISTANCE_DELIMETER + selected + PERSISTANCE_DELIMETER + displayInFilter;
	}
	
	/**
	 * Each model becomes one string in a HashSet, so models with identical fields collapse into
	 * one and list order is not kept.
	 */
	public static void persistDataSourceEnabledState(Context mContext, ArrayList<DataSourceUIModel> dataSourcesEnabledList, QMMultiEventManager multiEventManager, String attendeeId) {
		Set<String> dataToSave = new HashSet<String>();
		for (DataSourceUIModel dataSourceModel : dataSourcesEnabledList) {
			dataToSave.add(dataSourceModel.toString());
		}
		QMSharedPreferenceManager qmSharedPreferenceManager = new QMSPManagerImpl(mContext);
		qmSharedPreferenceManager.putStringSharedPreferences(getDataSourceEnabledStateKey(multiEventManager, attendeeId), convertSetToString(dataToSave));
	}
	
	/**
	 * Returns null rather than an empty list when nothing is stored. The returned order follows
	 * HashSet iteration, not the order that was saved.
	 */
	public static ArrayList<DataSourceUIModel> retrieveDataSourceEnabledState(Context mContext, QMMultiEventManager multiEventManager, String attendeeId) {
		QMSharedPreferenceManager qmSharedPreferenceManager = new QMSPManagerImpl(mContext);
		String unParsedString = qmSharedPreferenceManager.getStringSharedPreferences(getDataSourceEnabledStateKey(multiEventManager, attendeeId), "");
		ArrayList<DataSourceUIModel> toReturn;
		if(TextUtility.isEmpty(unParsedString)) {
			toReturn = null;
		} else {
			Set<String> retrievedDataItems = parseSetFromString(unParsedString);
			toReturn = new ArrayList<DataSourceUIModel>();
			for(String retrievedData : retrievedDataItems) {
				toReturn.add(new DataSourceUIModel(retrievedData));
			}
		}
		return toReturn;
	}
	
	private static String getDataSourceEnabledStateKey(QMMultiEventManager multiEventManager, String attendeeId) {
		// The three parts are concatenated with no separator between them.
		return ACTIVITY_FEED_DATA_SOURCE_ENABLED_STATE + multiEventManager.getCurrentQuickEventId() + attendeeId;
	}

	private static String convertSetToString(Set<String> set) {
		String toReturn = "";
		for(String setItem : set) {
			// Every entry is followed by the delimiter. For example, {"x","y"} becomes "x:;y:;",
			// and `split` drops the trailing empty piece, giving back x and y.
			toReturn += setItem + DELIMETER_FOR_SETS;
		}
		return toReturn;
	}
	
	private static Set<String> parseSetFromString(String string) {
		String[] splitString = string.split(DELIMETER_FOR_SETS);
		HashSet<String> set = new HashSet<String>();
		for (int i = 0; i < splitString.length; i++) {
			set.add(splitString[i]);
		}
		
		return set;
	}
}
