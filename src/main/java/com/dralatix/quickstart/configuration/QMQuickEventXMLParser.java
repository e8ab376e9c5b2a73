/*
 * Base class for application XML parsers that turn a file path or a parsed DOM into a QMQuickEvent
 * subtype. It keeps the Android context and the dagger object graph. Through Injector it lets
 * objects built during parsing be injected from that graph. It also holds the XML attribute names
 * and the color-normalising helper that subclasses use.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.core.dagger.Injector;
import com.dralatix.core.tools.log.QL;

import dagger.ObjectGraph;

import java.io.IOException;

import org.w3c.dom.Document;

public abstract class QMQuickEventXMLParser<QE extends QMQuickEvent> implements Injector {
    private Context context;
    private ObjectGraph mObjectGraph;

    public QMQuickEventXMLParser(Context context, ObjectGraph objectGraph) {
        this.context = context;
        this.mObjectGraph = objectGraph;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public ObjectGraph getObjectGraph() {
        return mObjectGraph;
    }

    @Override
    public void inject(Object object) {
        mObjectGraph.inject(object);
    }

    public abstract QE parse(String appFilePath) throws IOException;

    public abstract QE parse(Document doc) throws IOException;

    /**
     * QuickEvent vars (XML)
     */
    static final String APP_SHORT_NAME = "shortname";
    static final String APP_BASE_URL = "baseURL";
    static final String APP_BASE_REST_URL = "baseRestUrl";
    static final String APP_VERSION = "version";
    static final String APP_TIMEZONE = "timezone";
    static final String APP_KEY = "appKey";
    static final String APP_ANALYTICS_URL = "analyticsURL";

    static final String APP_RELEASE = "release";
    static final String APP_EXPIRY = "expiry";

    // stylesheet
    public static final String DEFAULT_COLOR_MISSING = "#FF0000";
    static final String STYLE_BACKGROUND_DEFAULT_RGB_COLOR = "backgroundColor";
    static final String STYLE_BAR_TINT_RGB_COLOR = "barTintColor";
    static final String STYLE_NAVIGATION_BACKGROUND_RGB_COLOR = "navigationBackgroundColor";
    static final String STYLE_NAVIGATION_TEXT_RGB_COLOR = "navigationTextColor";
    static final String STYLE_PRIMARY_RGB_COLOR = "primaryRGBColor";
    static final String STYLE_SECONDARY_RGB_COLOR = "secondaryRGBColor";
    static final String STYLE_TERTIARY_RGB_COLOR = "tertiaryRGBColor";
    static final String STYLE_QUATERNARY_RGB_COLOR = "quaternaryRGBColor";
    
    /**
     * Empty, null or bare "#" values become DEFAULT_COLOR_MISSING. A value with no '#' anywhere is
     * prefixed, so "00FF00" becomes "#00FF00". A value containing '#' anywhere is returned
     * unchanged. Each substitution logs a warning.
     */
    protected String normalizeColorString(String identifier, String originalValue){
        String normalValue = originalValue;
        if(TextUtils.isEmpty(originalValue) || ("#").equals(originalValue)){
            Log.w(QL.LOG_KEY.XML.name(), identifier + " is empty - " + originalValue);
            normalValue = DEFAULT_COLOR_MISSING;

        }else if(!originalValue.contains("#")){
            Log.w(QL.LOG_KEY.XML.name(), identifier + " missing # character - " + originalValue);
            normalValue = "#" + originalValue;
        }

        return normalValue;
    }
}
