/*
 * Stores settings as string values keyed by setting id. Each read or write loads the record with
 * init(settingId) and calls invalidate on it when done. Typed setters turn their value into text
 * and go through setStringValue. Typed getters read through getStringValue and parse, falling back
 * to -1, false or the caller's default when the value is empty or does not parse. The init
 * overloads build QMContainerSettings against the shared database context and manager.
 */
package com.dralatix.core.data.dao;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.model.QMContainerSettings;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.utility.TextUtility;

public class ContainerSettingsDAOImpl extends ContainerSettingsDAO {

	public ContainerSettingsDAOImpl(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager databaseManager) {
		super(qmContext, qmLocaleAccessor, databaseManager);
	}

	@Override
	public QMContainerSettings init() {
		return new QMContainerSettings(getDbContext(), getDBManager());
	}

	@Override
	public QMContainerSettings init(Cursor cursor) {
		return new QMContainerSettings(getDbContext(), getDBManager(), cursor);
	}

	@Override
	public QMContainerSettings init(Cursor cursor, int index) {
		return new QMContainerSettings(getDbContext(), getDBManager(), cursor, index);
	}

	@Override
	public QMContainerSettings init(String objectId) {
		return new QMContainerSettings(getDbContext(), getDBManager(), objectId);
	}

	@Override
	public QMContainerSettings init(long _id) {
		return new QMContainerSettings(getDbContext(), getDBManager(), _id);
	}

	@Override
	protected QMContainerSettings init(String settingId, String value) {
		return new QMContainerSettings(getDbContext(), getDBManager(), settingId, value);
	}

	@Override
	public Cursor getListingData() {
		// Settings have no listing query, so callers get null here, not a cursor.
		return null;
	}

	@Override
	public void setStringValue(String settingId, String value) {
		QMContainerSettings settings = init(settingId);
		// A missing record is discarded and replaced by a new active one that carries the value;
		// an existing record only has its value changed before the shared save.
		if(!settings.exists()) {
			settings.invalidate();
			settings = init(settingId, value);
			settings.setIsActive(true);
		} else {
			settings.setValue(value);
		}
		try {
			// A failed save is only logged, so callers cannot tell whether the value was stored.
			settings.save();
		} catch (Exception e) {
			QL.with(getQMContext(), this).e(String.format("Could not save key/value in settings for settingId=%s and value=%s", TextUtility.removeCRLF(settingId), ("" + TextUtility.removeCRLF(settingId))));
		}
		settings.invalidate();
	}

	@Override
	public void setIntValue(String settingId, int value) {
		// Values are stored as decimal text, so 42 becomes "42", which getIntValue parses back.
		setStringValue(settingId, Integer.toString(value));
	}

	@Override
	public void setLongValue(String settingId, long value) {
		setStringValue(settingId, Long.toString(value));
	}

	@Override
	public void setBooleanValue(String settingId, boolean value) {
		// Boolean.toString stores either "true" or "false".
		setStringValue(settingId, Boolean.toString(value));
	}

	@Override
	public String getStringValue(String settingId) {
		QMContainerSettings settings = init(settingId);
		String value = null;
		if(settings.exists()) {
			// Without a record the result stays null.
			value = settings.getValue();
		}
		settings.invalidate();
		return value;
	}

	@Override
	public String getStringValue(String settingId, String defaultStringValue) {
		QMContainerSettings settings = init(settingId);
		String value = defaultStringValue;
		if(settings.exists()) {
			// The default is used only when no record exists; an existing record returns its
			// stored value even if that value is empty.
			value = settings.getValue();
		}
		settings.invalidate();
		return value;
	}

	@Override
	public int getIntValue(String settingId) {
		String value = getStringValue(settingId);
		// -1 stands for empty or unparsable, so a stored -1 cannot be told apart from those cases.
		int ret = -1;
		if(!TextUtility.isEmpty(value)) {
			try {
				ret = Integer.parseInt(value);
			} catch (Exception e) {
				QL.with(getQMContext(), this).e(String.format("Integer value does not exist for settingId=%s", settingId));
			}
		}
		return ret;
	}

	@Override
	public int getIntValue(String settingId, int defaultIntValue) {
		// Reads through the one-argument getStringValue. A value that fails to parse is logged and
		// defaultIntValue is returned, so "abc" gives the default.
		String value = getStringValue(settingId);
		int ret = defaultIntValue;
		if(!TextUtility.isEmpty(value)) {
			try {
				ret = Integer.parseInt(value);
			} catch (Exception e) {
				QL.with(getQMContext(), this).e(String.format("Integer value does not exist for settingId=%s", settingId));
			}
		}
		return ret;
	}

	@Override
	public long getLongValue(String settingId) {
		String value = getStringValue(settingId);
		// Follows the same scheme as getIntValue, using Long.parseLong with -1 as the fallback.
		long ret = -1;
		if(!TextUtility.isEmpty(value)) {
			try {
				ret = Long.parseLong(value);
			} catch (Exception e) {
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
			try {
				ret = Long.parseLong(value);
			} catch (Exception e) {
				QL.with(getQMContext(), this).e(String.format("Long value does not exist for settingId=%s", settingId));
			}
		}
		return ret;
	}

	@Override
	public boolean getBooleanValue(String settingId) {
		String value = getStringValue(settingId);
		// Boolean.parseBoolean accepts only "true" in any letter case, so any other non-empty
		// text, such as "yes" or "1", gives false.
		boolean ret = false;
		if(!TextUtility.isEmpty(value)) {
			try {
				ret = Boolean.parseBoolean(value);
			} catch (Exception e) {
				QL.with(getQMContext(), this).e(String.format("Boolean value does not exist for settingId=%s", settingId));
			}
		}
		return ret;
	}

	@Override
	public boolean getBooleanValue(String settingId, boolean defaultBooleanValue) {
		String value = getStringValue(settingId);
		// The default applies only to a value that TextUtility.isEmpty rejects, so a stored "yes"
		// returns false even when the default is true.
		boolean ret = defaultBooleanValue;
		if(!TextUtility.isEmpty(value)) {
			try {
				ret = Boolean.parseBoolean(value);
			} catch (Exception e) {
				QL.with(getQMContext(), this).e(String.format("Boolean value does not exist for settingId=%s", settingId));
			}
		}
		return ret;
	}
}
