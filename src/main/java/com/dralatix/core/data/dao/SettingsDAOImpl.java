/*
 * Implements the typed settings store on QMSettings rows, keeping every value as text under its
 * setting id. Typed setters convert to a string and pass it to setStringValue, and typed getters
 * read that string and parse it. setStringValue updates an existing row or creates an active one,
 * and each model is invalidated after use. Getters without a default fall back to null for
 * strings, -1 for numbers and false for booleans.
 */
package com.dralatix.core.data.dao;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.model.QMSettings;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.utility.TextUtility;

public class SettingsDAOImpl extends SettingsDAO {

	public SettingsDAOImpl(QMContext qmContext,
								   QMLocaleAccessor locale,
								   QMDatabaseManager dbManager) {
		super(qmContext, locale, dbManager);
	}
	@Override
	public QMSettings init() {
		return new QMSettings(getDbContext(), getDBManager());
	}

	@Override
	public QMSettings init(Cursor cursor) {
		return new QMSettings(getDbContext(), getDBManager(), cursor);
	}

	@Override
	public QMSettings init(Cursor cursor, int index) {
		return new QMSettings(getDbContext(), getDBManager(), cursor, index);
	}

	@Override
	public QMSettings init(String objectId) {
		return new QMSettings(getDbContext(), getDBManager(), objectId);
	}

	@Override
	public QMSettings init(long _id) {
		return new QMSettings(getDbContext(), getDBManager(), _id);
	}

	@Override
	protected QMSettings init(String settingId, String value) {
		return new QMSettings(getDbContext(), getDBManager(), settingId, value);
	}

	@Override
	public void setStringValue(String settingId, String value) {
		// When no row exists, the empty lookup model is released and replaced by a new row holding
		// the id and value, marked active.
		QMSettings settings = init(settingId);
		if(settings.exists()) {
			settings.setValue(value);
		} else {
			settings.invalidate();
			settings = init(settingId, value);
			settings.setIsActive(true);
		}
		// A failed save is only logged, so callers cannot tell whether the value was stored.
		try {
			settings.save();
		} catch (Exception e) {
			QL.with(getQMContext(), this).e(String.format("Could not save key/value in settings for settingId=%s and value=%s", settingId, "" + value));
		}
		settings.invalidate();
	}

	@Override
	public void setIntValue(String settingId, int value) {
		// The value is stored as decimal text, for example 42 becomes "42", which getIntValue
		// parses back.
		setStringValue(settingId, Integer.toString(value));
	}

	@Override
	public void setLongValue(String settingId, long value) {
		setStringValue(settingId, Long.toString(value));
	}

	@Override
	public void setBooleanValue(String settingId, boolean value) {
		// Stored as "true" or "false".
		setStringValue(settingId, Boolean.toString(value));
	}

	@Override
	public String getStringValue(String settingId) {
		QMSettings settings = init(settingId);
		// Returns null when no row exists for the id.
		String value = null;
		if(settings.exists()) {
			value = settings.getValue();
		}
		settings.invalidate();
		return value;
	}

	@Override
	public String getStringValue(String settingId, String defaultStringValue) {
		QMSettings settings = init(settingId);
		String value = defaultStringValue;
		if(settings.exists()) {
			value = settings.getValue();
		}
		settings.invalidate();
		return value;
	}

	@Override
	public int getIntValue(String settingId) {
		String value = getStringValue(settingId);
		// The result is -1 when the value is missing, empty or not a valid int, so a stored "-1"
		// cannot be told apart from absence. For example, "abc" is logged and returns -1.
		int ret = -1;
		if(!TextUtility.isEmpty(value)) {
			try{
				ret = Integer.parseInt(value);
			} catch(Exception e) {
				QL.with(getQMContext(), this).e(String.format("Integer value does not exist for settingId=%s", settingId));
			}
		}
		return ret;
	}

	@Override
	public int getIntValue(String settingId, int defaultIntValue) {
		String value = getStringValue(settingId);
		// The caller's default applies when the value is missing, because the one-argument read
		// returns null. It also applies when the value is empty or fails to parse.
		int ret = defaultIntValue;
		if(!TextUtility.isEmpty(value)) {
			try{
				ret = Integer.parseInt(value);
			} catch(Exception e) {
				QL.with(getQMContext(), this).e(String.format("Integer value does not exist for settingId=%s", settingId));
			}
		}
		return ret;
	}

	@Override
	public long getLongValue(String settingId) {
		String value = getStringValue(settingId);
		// Follows the same rules as getIntValue, but parses a long and falls back to -1.
		long ret = -1l;
		if(!TextUtility.isEmpty(value)) {
			try{
				ret = Long.parseLong(value);
			} catch(Exception e) {
				QL.with(getQMContext(), this).e(String.format("Long value does not exist for settingId=%s", settingId));
			}
		}
		return ret;
	}

	@Override
	public long getLongValue(String settingId, long defaultLongValue) {
		String value = getStringValue(settingId);
		long ret = defaultLongValue;
		if(!TextUtility.isEmpty(value)) {
			try{
				ret = Long.parseLong(value);
			} catch(Exception e) {
				QL.with(getQMContext(), this).e(String.format("Long value does not exist for settingId=%s", settingId));
			}
		}
		return ret;
	}

	@Override
	public boolean getBooleanValue(String settingId) {
		String value = getStringValue(settingId);
		// Boolean.parseBoolean returns true only for "true" in any letter case, so text such as
		// "yes" gives false.
		boolean ret = false;
		if(!TextUtility.isEmpty(value)) {
			try{
				ret = Boolean.parseBoolean(value);
			} catch(Exception e) {
				QL.with(getQMContext(), this).e(String.format("Boolean value does not exist for settingId=%s", settingId));
			}
		}
		return ret;
	}

	@Override
	public boolean getBooleanValue(String settingId, boolean defaultBooleanValue) {
		String value = getStringValue(settingId);
		// The default survives only a missing or empty value; any stored text other than "true"
		// returns false, even when the default is true.
		boolean ret = defaultBooleanValue;
		if(!TextUtility.isEmpty(value)) {
			try{
				ret = Boolean.parseBoolean(value);
			} catch(Exception e) {
				QL.with(getQMContext(), this).e(String.format("Boolean value does not exist for settingId=%s", settingId));
			}
		}
		return ret;
	}

	@Override
	public Cursor getListingData() {
		// Returns null instead of a cursor, so callers must handle a null result.
		return null;
	}

}
