package com.dralatix.core.data;

import android.text.TextUtils;

import com.dralatix.core.QMContext;

/**
 * This class extends upon QMContext to provide a localized database context.
 */
public class QMDBContext extends QMContext {
	
	// DATA MEMBERS
	
	private String locale;
	
	// CONSTRUCTOR

	public QMDBContext(String appId, String locale){
		setAppId(appId);
		this.locale = locale;
	}
	
	// GETTER METHODS
	
	public String getLocale(){
		return locale;
	}
	
	// SETTER METHODS
	
	public void setLocale(String locale){
		this.locale = locale;
	}
	
	// CUSTOM METHODS
	
	@Override
	public boolean equals(Object object){
		boolean isEqual = super.equals(object);
		if(isEqual){
			isEqual = false;
			if(object instanceof QMDBContext){
				QMDBContext dbContext = (QMDBContext)object;
				if(!TextUtils.isEmpty(locale) && !TextUtils.isEmpty(dbContext.locale)){
					isEqual = locale.equals(dbContext.locale);
				}
			}
		}
		return isEqual;
	}
}
