/*
 * Turns JSON-array strings of locale codes and language names into locale-to-language mappings and
 * picks which locale an event should use. getLocales parses one array string and returns null for
 * null or malformed input. Every public method starts from getLocales, so an unparseable locale
 * list yields an empty result or a null locale rather than an exception.
 */
package com.dralatix.snap;

import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContainerLocaleManager {
	private ContainerLocaleManager(){
		
	}
	
	private static ContainerLocaleManager instance;
	
	/**
	 * Lazily created and not synchronized; the instance holds no state, so every call works only
	 * from its arguments.
	 */
	public static ContainerLocaleManager getInstance(){
		if(instance==null){
			instance = new ContainerLocaleManager();
		}
		return instance;
	}
	
	/**
	 * This will return a list of QMLocales based off locales and language parameters
	 * 
	 * @param locales
	 * @param languages
	 * @return availableLanguages
	 */
	public ArrayList<QMLocale> getAvailableLanguages(String locales, String languages){
		ArrayList<QMLocale> availableLanguages = new ArrayList<QMLocale>();
		// An empty JSONObject, not null, is returned when nothing parses, so this list is then
		// simply empty.
		JSONObject locs = getLocaleLanguages(locales,languages);
		Iterator<String> keys = null;
		if(locs!=null){
			keys = locs.keys();
			String locale;
			String lang;
			QMLocale qmLocale;
			while(keys.hasNext()){
				locale = keys.next();
				lang = locs.optString(locale);
				// The language name comes first and the locale code second in this constructor
				// call.
				qmLocale = new QMLocale(lang, locale);
				availableLanguages.add(qmLocale);
			}
		}
		return availableLanguages;
	}
	
	/**
	 * Uses getLocales(locales) and iterate through locales to retrieve an index (representing a language array object at that index)
	 * Uses the index to retrieve the proper language object
	 * Adds each language and locale object to a JSONObject, which is returned by this method
	 * 
	 * If given a null languages parameter, will use the Locale.getDisplayLanguage() for that locale instead
	 * 
	 * @param locales
	 * @param languages
	 * @return locLangs
	 */
	public JSONObject getLocaleLanguages(String locales, String languages){
		// A null or malformed languages string is caught and leaves jsonLanguages null, so every
		// locale then falls back to its own display name.
		JSONArray jsonLocales = getLocales(locales);
		JSONArray jsonLanguages = null;
		try {
			jsonLanguages = new JSONArray(languages);
		} catch (JSONException e) {			
			e.printStackTrace();
		} catch(NullPointerException e){			
			e.printStackTrace();
		}
		
		JSONObject locLangs = new JSONObject();
		String currentLocale;
		String lang;
		if(jsonLocales!=null){
			for(int i=0;i<jsonLocales.length();i++){
				currentLocale = jsonLocales.optString(i);
				// Names pair with locales by position. For example, locales ["en","fr"] with
				// languages ["English"] maps en to English, while fr, having no entry, gets its
				// display name in its own language, capitalised.
				if(jsonLanguages!=null && i<jsonLanguages.length()){
					lang = jsonLanguages.optString(i);
				}else{			
					Locale loc = new Locale(currentLocale.split("_")[0]);
					lang = loc.getDisplayLanguage(loc);
					lang = TextUtility.capitalizeFirstLetter(lang);
				}				 
				try {
					// A duplicate locale code overwrites the earlier entry, so the last name for
					// that code wins.
					locLangs.put(currentLocale, lang);
				} catch (JSONException e) {			
					e.printStackTrace();
				}
			}
		}
		
		return locLangs;
	}
	
	/**
	 * Returns null for both a null argument and a string that is not a JSON array; callers treat
	 * null as no list.
	 */
	private JSONArray getLocales(String locales){
		JSONArray jA = null;
		
		try {
			jA = new JSONArray(locales);
		} catch (JSONException e) {			
			e.printStackTrace();
		} catch(NullPointerException e){			
			e.printStackTrace();
		}
		
		return jA;
	}
	
	/**
	 * The snapEventLocales string contains either an array of language codes or is null.
	 * 
	 * If snapEventLocales is null or not a valid array, return null.
	 * 
	 * If there is only one language code in the snapEventLocales string, return that language code
	 * 
	 * If the snapEventLocales string object contains more than one language, and the
	 * containerLocale param is not one of those language codes, 
	 * we check if en_US, then the default system locale, is in the snapEventLocales
	 * If not, we take the first language in the sorted snapEventLocales
	 * 
	 * @param snapEventLocales string object 
	 * @param containerLocale string object
	 * @return available language for that Snap Event
	 */
	public String getSnapEventAvailableLocale(String snapEventLocales, String containerLocale){
		String locale = containerLocale;
		JSONArray ar = getLocales(snapEventLocales);
		if(ar!=null){
			// A single entry wins outright, even when it differs from containerLocale.
			if(ar.length()==1){
				locale = ar.optString(0);
			}else{
				TreeSet<String> treeOfLocales = new TreeSet<String>();
				
				for(int i=0; i<ar.length(); i++){
					treeOfLocales.add(ar.optString(i));
				}
				
				// Built as language, underscore, country, to compare against codes such as en_US.
				String systemLocale = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
				// containerLocale is kept when it is in the list. Otherwise the order is en_US,
				// then the system locale, then the alphabetically first code: ["fr_CA","de_DE"]
				// with container en_US and system it_IT gives de_DE.
				if(!treeOfLocales.contains(locale)){
					if(treeOfLocales.contains("en_US")){
						locale = "en_US";
					} else if(treeOfLocales.contains(systemLocale)){
						locale = systemLocale;
					} else {
						locale = treeOfLocales.isEmpty() ? null : treeOfLocales.first();
					}
				}
			}
		} else{
			//there were no array for snapEventLocales and as a result the object could be null
			locale = null;
		}
		
		return locale;
	}
	
	/**
	 * The locales string contains either an array of language codes or is null.
	 * 
	 * If snapEventLocales is null or not a valid array, return null.
	 * 
	 * If there is only one language code in the snapEventLocales string, return that language code
	 * 
	 * If the snapEventLocales string object contains more than one language, and the
	 * containerLocale param is not one of those language codes, 
	 * we check if the default system locale is in the snapEventLocales
	 * If not, we return NULL
	 * 
	 * @param snapEventLocales string object 
	 * @param containerLocale string object
	 * @return available language for that Snap Event
	 */
	public String getSingleEventAvailableLocale(String snapEventLocales, String containerLocale){
		String locale = containerLocale;
		JSONArray ar = getLocales(snapEventLocales);
		if(ar!=null){
			// Same parsing and single-entry rule as getSnapEventAvailableLocale, but the fallback
			// is narrower.
			if(ar.length()==1){
				locale = ar.optString(0);
			}else{
				TreeSet<String> treeOfLocales = new TreeSet<String>();
				
				for(int i=0; i<ar.length(); i++){
					treeOfLocales.add(ar.optString(i));
				}
				
				String systemLocale = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
				// Only the system locale is tried after containerLocale; there is no en_US or
				// first-entry fallback, so a miss returns null.
				if(!treeOfLocales.contains(locale)){
					if(treeOfLocales.contains(systemLocale)){
						locale = systemLocale;
					} else {
						//no matching locale available
						locale = null;
					}
				}
			}
		} else{
			//there were no array for snapEventLocales and as a result the object could be null
			locale = null;
		}
		
		return locale;
	
	}
}
