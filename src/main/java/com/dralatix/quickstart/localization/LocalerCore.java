package com.dralatix.quickstart.localization;

import android.text.TextUtils;

import com.dralatix.application.QMApplication;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

import java.text.MessageFormat;

import net.sqlcipher.database.SQLiteException;

/**
 * Class for getting and setting custom locale strings.
 * <p/>
 * This class can be configured to show the key name associated with a string
 * instead of the string value. This allows for easier debugging when it is
 * necessary to see the string being displayed for a particular key.
 * <p/>
 * See {@link L} for more information
 */
public class LocalerCore extends BaseLocaler {
    private static Boolean SHOW_LOCALE_KEY_IND;
    private static String TAG = L.class.getName();

    private QMContext mQMContext;
    private UIStringDAO uiStringDAO;

    /**
     * The name of the locale <code>key</code> to be returned in the string if
     * the <code>key</code> passed into a get string method is null.
     */
    public static final String NO_KEY_DEFINED = "***NO_KEY_DEFINED***";

    /**
     * Constructor for this <code>LocalerCore</code>.
     */
    public LocalerCore(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager) {
        super(qmContext);
        mQMContext = qmContext;
        uiStringDAO = new UIStringDAOImpl(qmContext, localeAccessor, databaseManager);
    }

    /**
     * Enable/disable showing the key name in place of its localized string.
     */
    @Override
    public void setLocaleKeyIndicator(boolean enable) {
        SHOW_LOCALE_KEY_IND = Boolean.valueOf(enable);
    }

    @Override
    public String getString(L localeKey) {
        return getString(localeKey.name());
    }

    private String format(String localizedKey, String... args) {
        if (!localizedKey.equals("") && localizedKey.contains("{")) {
            if (localizedKey.contains("'")) {
                localizedKey = localizedKey.replace("'", "''");
            }
            localizedKey = MessageFormat.format(localizedKey, (Object[]) args);
        }

        return localizedKey;
    }

    @Override
    public String getString(L localizedKey, String... args) {
        String key = getString(localizedKey);
        return TextUtils.isEmpty(key) ? "" : format(key, args);
    }

    @Override
    public String getString(String localizedKey, String... args) {
        String key = getString(localizedKey);
        return TextUtils.isEmpty(key) ? "" : format(key, args);
    }

    /**
     * If the key is null or empty, returns the defined value
     * {@value NO_KEY_DEFINED} <br>
     * Else, if {@code SHOW_LOCALE_KEY_IND} is true, returns the key itself;
     * otherwise returns the stored value, or the key when none is found.
     *
     * @param key The key name for a locale string.
     * @return A locale string or the key itself.
     */
    @Override
    public String getString(String key) {
        if (SHOW_LOCALE_KEY_IND == null) {
            QMSharedPreferenceManager sharedPreferenceManager = new QMSPManagerImpl(QMApplication.context);
            SHOW_LOCALE_KEY_IND = Boolean.valueOf(sharedPreferenceManager.getBooleanSharedPreferences("settingDev_showLocaleKey", false));
        }
        if (TextUtils.isEmpty(key)) {
            key = NO_KEY_DEFINED;
        } else if (!SHOW_LOCALE_KEY_IND.booleanValue()) {
            String value = "";
            try {
                value = uiStringDAO.getValue(key);
            } catch (SQLiteException e) {
                QL.with(mQMContext, TAG).e( "Could not parse localized value of the key.");
            }
            key = TextUtils.isEmpty(value) ? key : value;
        }

        return key;
    }

    @Override
    public String getContainerString(L key, String defaultString, String... args) {
        String localizedString = getString(key);
        if (TextUtils.isEmpty(localizedString) || localizedString.equals(key.name())) {
            localizedString = defaultString;
        }
        return format(localizedString, args);
    }
}
