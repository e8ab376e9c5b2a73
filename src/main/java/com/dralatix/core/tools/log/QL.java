/*
 * Static entry point for logging: it hands out QMContextLogBuilder instances tagged by a string or
 * by an object's class, and defines the numeric log levels and the log keys. It also holds the key
 * names that QMContextLogBuilder.shouldOutput checks to silence whole categories, and formats
 * short descriptions of the current activity, fragment or dialog for messages.
 */
package com.dralatix.core.tools.log;

import android.content.Intent;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class QL {
    
    /**
     * Levels rise with severity. A builder emits a message when the configured level is above
     * LOG_LEVEL_OFF and not above the message's level, so LOG_LEVEL_ALL lets every level through.
     */
    public static final int LOG_LEVEL_INVALID = -1;
    public static final int LOG_LEVEL_OFF = 0;
    public static final int LOG_LEVEL_ALL = 1;
    public static final int LOG_LEVEL_DEBUG = 2;
    public static final int LOG_LEVEL_INFO = 3;
    public static final int LOG_LEVEL_WARN = 4;
    public static final int LOG_LEVEL_ERROR = 5;

    
    public enum LOG_KEY {
        Analytics,
        DatabaseUpdate,
        DatabaseEncryption,
        DatabaseSwap,
        Localization,
        Notification,
        NetworkResponse,
        NetworkRequest,
        SQL,
        Lifecycle,
        XML,
        Navigation,
        Style, 
        Banner,
        Cache
    }
    
    /**
     * Mutable and package-visible; a builder carrying any of these key names outputs nothing at
     * any level.
     */
    static Set<String> DISABLED_KEYS = new HashSet<String>() {{
        add(LOG_KEY.Analytics.name());
        add(LOG_KEY.Localization.name());
        add(LOG_KEY.SQL.name());
        add(LOG_KEY.XML.name());
        add(LOG_KEY.Notification.name());
        add(LOG_KEY.Style.name());
    }};
    
    private QL() {}
    
    public static QLBuilder with(QMContext qmContext, Object target) {
        // The tag is the runtime class's binary name, so a nested class appears as Outer$Inner.
        return tag(qmContext, target.getClass());
    }

    public static QLBuilder tag(QMContext qmContext, String tag) {
        return new QMContextLogBuilder(qmContext, tag);
    }
    
    private static QLBuilder tag(QMContext qmContext, Class classObjTag) {
        return new QMContextLogBuilder(qmContext, classObjTag.getName());

    }
    
    public static String logActivity(Intent currentIntent, QMQuickEvent quickEvent) {
        StringBuilder sb = new StringBuilder();
        sb.append(currentIntent.getComponent().getClassName());
        // Example: an intent for com.example.MainActivity whose "component_id" extra maps to a
        // component named Schedule yields "com.example.MainActivity - Schedule". Without the
        // extra, only the class name is returned.
        String componentId = currentIntent.getStringExtra("component_id");
        if(null != componentId){
            Map<String, QMComponent> map = quickEvent.getQMComponentsById();
            QMComponent component = map.get(componentId);
            String componentDisplayName = component.getName();
            sb.append(" - ");
            sb.append(componentDisplayName);
        }
        return sb.toString();
    }
    
    public static String logFragment(QMFragment fragment) {
        // getCanonicalName gives null for an anonymous class.
        return fragment.getClass().getCanonicalName();
    }
    
    public static String logDialog(QMDialogFragment dialogfragment) {
        return dialogfragment.getClass().getCanonicalName();
    }
}
