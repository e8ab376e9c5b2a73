/*
 * Stores typed values in one Android SharedPreferences file, optionally scoping each key to an app
 * id and passing keys and string data through TextEncryptionUtility. Every operation follows the
 * same path: prefixKey adds the app id and an underscore when a QMContext is given,
 * encryptSharedPreferenceText transforms the result, and the lazily opened preferences are read or
 * edited, with each write committed on its own. The interface overloads without a QMContext pass
 * null, so they use the bare key. Whether text is transformed at all is read from the
 * enableEncryption boolean resource on every call.
 */
package com.dralatix.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

public class QMSPManagerImpl implements QMSharedPreferenceDeepManager {
	
	private Context mContext;
    /**
     * Name of the preferences file. The two-argument constructor can override it only because
     * getSharedPreferences opens the file lazily and caches it on first use.
     */
    private String mSharedPreferenceName = "GeneralSP";
	static final String PREFS_NAME = "GeneralSP";
	/**
	 * Null until the first call to getSharedPreferences, which caches it here.
	 */
	SharedPreferences mSharedPreferences;
	
	/**
	 * Built once per manager from the same Context. It transforms keys, string values and set
	 * elements.
	 */
	TextEncryptionUtility mTextEncryptionUtility;

	@Inject
	public QMSPManagerImpl(Context context) {
		super();
		mContext = context;
		
		mTextEncryptionUtility = new TextEncryptionUtility(context);
	}
	
	public QMSPManagerImpl(Context context, String spName) {
		// Delegating first creates the encryption helper, and the name is replaced before any
		// method can open the file.
		this(context);
		mSharedPreferenceName = spName;
	}
	
	/**
	 * Opens the file once with MODE_PRIVATE and reuses it for the life of this manager, so a later
	 * change to mSharedPreferenceName would not switch files.
	 */
	private SharedPreferences getSharedPreferences() {
		
		if (mSharedPreferences != null) {
			return mSharedPreferences;
		}
		
		mSharedPreferences = mContext.getSharedPreferences(mSharedPreferenceName, Context.MODE_PRIVATE);
		

		return mSharedPreferences;
	}

	@Override
	public void putStringSharedPreferences(String key, String value) {
		putStringSharedPreferences(null, key, value);
	}
	
	public void putStringSharedPreferences(QMContext qmContext, String key, String value) {
	    key = prefixKey(qmContext, key);

		SharedPreferences settings = getSharedPreferences();
		SharedPreferences.Editor editor = settings.edit();
		// Both the prefixed key and the value are transformed, so neither is stored in readable
		// form while encryption is enabled. commit writes synchronously before returning.
		editor.putString(encryptSharedPreferenceText(key), encryptSharedPreferenceText(value));
		editor.commit();
	}
	
	
	@Override
	public void putStringSetSharedPreferences(String key, Set<String> values) {
	    putStringSetSharedPreferences(null, key, values);
	}
	
	@Override
	public void putStringSetSharedPreferences(QMContext qmContext, String key, Set<String> values) {
        // A null values set is stored as an empty set rather than removing the key.
        Set<String> savingSet = new HashSet<String>();
        SharedPreferences settings = getSharedPreferences();
        key = prefixKey(qmContext, key);
        if (values != null) {
            for (String unencryptedText:values) {
                String encryptedText = encryptSharedPreferenceText(unencryptedText);
                savingSet.add(encryptedText);
            }
        }
        SharedPreferences.Editor editor = settings.edit();
        // Each element was transformed separately above. The caller's set object is never handed
        // to the editor, only this new set.
        editor.putStringSet(encryptSharedPreferenceText(key), savingSet);
        editor.commit();
	}
	
	@Override
	public void putIntSharedPreferences(String key, int value) {
		  putIntSharedPreferences(null, key, value);
	}
	
	public void putIntSharedPreferences(QMContext qmContext, String key, int value) {
        key = prefixKey(qmContext, key);		
		
		SharedPreferences settings = getSharedPreferences();
		SharedPreferences.Editor editor = settings.edit();
		// Int, long, float and boolean values are stored as they are, and only their key goes
		// through the transform.
		editor.putInt(encryptSharedPreferenceText(key), value);
		editor.commit();
	}
	
	@Override
    public void putLongSharedPreferences(String key, long value) {
          putLongSharedPreferences(null, key, value);
    }
	
	public void putLongSharedPreferences(QMContext qmContext, String key, long value) {
        key = prefixKey(qmContext, key);        
        
        SharedPreferences settings = getSharedPreferences();
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(encryptSharedPreferenceText(key), value);
        editor.commit();
    }
	
	@Override
	public void putFloatSharedPreferences(String key, float value) {
		  putFloatSharedPreferences(null, key, value);
	}
	
	public void putFloatSharedPreferences(QMContext qmContext, String key, float value) {
        key = prefixKey(qmContext, key);        
        
        SharedPreferences settings = getSharedPreferences();
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(encryptSharedPreferenceText(key), value);
        editor.commit();
    }
	
	
	@Override
	public void putBooleanSharedPreferences(String key, boolean value) {
		  putBooleanSharedPreferences(null, key, value);
	}
	
	public void putBooleanSharedPreferences(QMContext qmContext, String key, boolean value) {
        key = prefixKey(qmContext, key);		
		
		SharedPreferences settings = getSharedPreferences();
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(encryptSharedPreferenceText(key), value);
		editor.commit();
	}
	
	@Override
	public String getStringSharedPreferences(String key, String defaultValue) {
		  return getStringSharedPreferences(null, key, defaultValue);
	}
	public String getStringSharedPreferences(QMContext qmContext, String key, String defaultValue) {
	    key = prefixKey(qmContext, key);
        
        SharedPreferences settings = getSharedPreferences();
        String encryptedText = settings.getString(encryptSharedPreferenceText(key), defaultValue);
        
        // A missing key makes getString return defaultValue, which must not be decrypted. With
        // defaultValue "none" and no entry, the equals check is true and "none" comes back
        // untouched. When defaultValue is null, the short-circuit skips equals, so whatever was
        // read, including null, goes to decryptSharedPreferenceText. A stored text equal to
        // defaultValue is also returned without decrypting.
        if (defaultValue == null || !encryptedText.equals(defaultValue)) {
            encryptedText = decryptSharedPreferenceText(encryptedText);
        }
        return encryptedText;
    }
	

	@Override
	public Set<String> getStringSetSharedPreferences(String key){        
	    return getStringSetSharedPreferences(null, key);
	}
	@Override
    public Set<String> getStringSetSharedPreferences(QMContext qmContext, String key) {
        
        key = prefixKey(qmContext, key);
        // Passed as the default, so a missing key yields this same empty set and the loop below
        // adds nothing.
        Set<String> resultSetString = new HashSet<String>();
        String unencryptedString = null;
        SharedPreferences settings = getSharedPreferences();
        Set<String> set =  settings.getStringSet(encryptSharedPreferenceText(key), resultSetString);
                
        if (set != null) {
            // Elements are decrypted into a new HashSet, so the caller gets its own modifiable
            // set, not the one owned by SharedPreferences.
            for (String encryptedText:set) {
                unencryptedString = decryptSharedPreferenceText(encryptedText);
                resultSetString.add(unencryptedString);
            }
            return resultSetString;
        }
        return set;
    }
	

	@Override
	public int getIntSharedPreferences(String key, int defaultValue) {
		  return getIntSharedPreferences(null, key, defaultValue);
	}
	
	public int getIntSharedPreferences(QMContext qmContext, String key, int defaultValue) {
        key = prefixKey(qmContext, key);		
		
		SharedPreferences settings = getSharedPreferences();
		return settings.getInt(encryptSharedPreferenceText(key), defaultValue);
	}
	
	@Override
    public long getLongSharedPreferences(String key, long defaultValue) {
          return getLongSharedPreferences(null, key, defaultValue);
    }
	public long getLongSharedPreferences(QMContext qmContext, String key, long defaultValue) {
        key = prefixKey(qmContext, key);        
        
        SharedPreferences settings = getSharedPreferences();
        return settings.getLong(encryptSharedPreferenceText(key), defaultValue);
    }
	
	@Override
	public float getFloatSharedPreferences(String key, float defaultValue) {
		  return getFloatSharedPreferences(null, key, defaultValue);
	}
	
	public float getFloatSharedPreferences(QMContext qmContext, String key, float defaultValue) {
        key = prefixKey(qmContext, key);        
        
        SharedPreferences settings = getSharedPreferences();
        return settings.getFloat(encryptSharedPreferenceText(key), defaultValue);
    }
	
	@Override
	public boolean getBooleanSharedPreferences(String key, boolean defaultValue) {
		  return getBooleanSharedPreferences(null, key, defaultValue);
	}

	public boolean getBooleanSharedPreferences(QMContext qmContext, String key, boolean defaultValue) {
	    key = prefixKey(qmContext, key);		
		SharedPreferences settings = getSharedPreferences();
		return settings.getBoolean(encryptSharedPreferenceText(key), defaultValue);
		
	}
	
	@Override
	public boolean containsKey(String key) {
		  return containsKey(null, key);
	}
	
	public boolean containsKey(QMContext qmContext, String key) {
        key = prefixKey(qmContext, key);       		
		SharedPreferences settings = getSharedPreferences();
		// The key is transformed the same way as on write, so a lookup only matches entries
		// written while enableEncryption had the same value.
		return settings.contains(encryptSharedPreferenceText(key));
	}
	
	@Override
	public void removeKey(String key) {
		  removeKey(null, key);
	}
	
	public void removeKey(QMContext qmContext, String key) {
        key = prefixKey(qmContext, key);
		
		SharedPreferences settings = getSharedPreferences();
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(encryptSharedPreferenceText(key));
		editor.commit();
	}

	@Override
	public void clear() {
		SharedPreferences settings = getSharedPreferences();
		SharedPreferences.Editor editor = settings.edit();
		// Removes every entry in the file, including keys of all app ids and unprefixed keys.
		editor.clear();
		editor.commit();
	}

	@Override
	public void clear(QMContext qmContext) {
	    
	    // Without a usable app id nothing is removed, so a null context or empty id never falls
	    // back to wiping the whole file.
	    if (qmContext != null && !TextUtils.isEmpty(qmContext.getAppId())) {
    	    SharedPreferences settings = getSharedPreferences();
            SharedPreferences.Editor editor = settings.edit();
            
            Map<String, ?> allKeys = settings.getAll();
            for (String key : allKeys.keySet()) {
                // Stored keys are in transformed form, so each is decrypted before the prefix
                // test. The prefix includes the underscore: for app id "42" it is "42_", so
                // "42_locale" is removed while "420_locale" and unprefixed keys are kept. Removals
                // are staged in the editor and applied together by the commit after the loop.
                if (decryptSharedPreferenceText(key).startsWith(prefixKey(qmContext, ""))) { // ONLY REMOVE KEYS THAT START WITH THIS APP ID.
                    editor.remove(key);
                }
            }
            editor.commit();
	    }
    }
	
	@Override
	public Map<String, ?> getAll() {
		SharedPreferences settings = getSharedPreferences();
		// Keys and string values are returned in stored form, still transformed when encryption is
		// enabled.
		Map<String, ?> allSPs = settings.getAll();
		return allSPs;
	}
	
	
	/**
	 * Without a QMContext the key is returned unchanged. With one, the app id is joined to the key
	 * by an underscore, and a null app id becomes the text "null" through string concatenation.
	 */
	String prefixKey(QMContext qmContext, String key) {
	    
	    if (qmContext != null) {
	        key = qmContext.getAppId() + "_" + key;
	    }
	    return key;
	}
	
	private String encryptSharedPreferenceText(String textToEncrypt) {
		boolean doesNeedEncryption = mContext.getResources().getBoolean(R.bool.enableEncryption);
		if (doesNeedEncryption) {
			return mTextEncryptionUtility.encryptText(textToEncrypt);
		} else {
			return textToEncrypt;
		}
	}
	
	private String decryptSharedPreferenceText(String encryptedText) {
		boolean doesNeedEncryption = mContext.getResources().getBoolean(R.bool.enableEncryption);
		if (doesNeedEncryption) {
			return mTextEncryptionUtility.decryptText(encryptedText);
		} else {
			return encryptedText;
		}
	}

}
