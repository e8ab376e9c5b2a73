/*
 * Builds and emits tagged log messages for one QMContext, keeping a tag, the context and an
 * optional list of category keys. Each level method fetches an SLF4J logger for the tag from a
 * cache shared by all builders. It then asks shouldOutput whether the keys and the app's
 * configured level allow the message, and if so prefixes the message with the caller's line number
 * and the keys. The constructor injects the event manager through the application's Injector, so
 * QMApplication.context must be set before any builder is created.
 */
package com.dralatix.core.tools.log;

import android.text.TextUtils;

import com.dralatix.application.QMApplication;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QMContextLogBuilder implements QLBuilder {

    List<String> logPrefixes;
    QMContext mQMContext;
    private String tag;
    
    /**
     * Shared by every builder, so builders with the same tag reuse one logger.
     */
    static QLLoggerCache LOGGERS = new QLLoggerCache();
    
    @Inject QMMultiEventManager mMultiEventManager;
    /**
     * Reassigned on each shouldOutput call from the event looked up for the context's app id.
     */
    QMLoggerLevelProvider mLoggerStatusProvider;
    
    public QMContextLogBuilder(QMContext qmContext, String tag) {
        mQMContext = qmContext;
        this.tag = tag;
        injectFields();
    }
    
    /**
     * Example: with the app's level at LOG_LEVEL_INFO (3), a debug call (2) is dropped and a warn
     * call (4) is emitted. A level of LOG_LEVEL_OFF or LOG_LEVEL_INVALID drops everything, and so
     * does a null event for the app id.
     */
    boolean shouldOutput(int logLevel) {
        if (logPrefixes != null) {
            for (String key : logPrefixes) {
                // One disabled key vetoes the message whatever the level.
                if (QL.DISABLED_KEYS.contains(key)) {
                    return false;
                }
            }
        }
        String appId = mQMContext.getAppId();
        QMQuickEvent qmQuickEvent = mMultiEventManager.getQuickEvent(appId);
        mLoggerStatusProvider = qmQuickEvent;

        if(null != mLoggerStatusProvider) {
            int quickEventLogLevel = mLoggerStatusProvider.getLogLevel(); 
            
            // a log level of QL.LOG_LEVEL_OFF or below
            // means no logging is wanted.
            if (quickEventLogLevel > QL.LOG_LEVEL_OFF && quickEventLogLevel <= logLevel) {
                return true;
            }
        }
       
      return false;
    }

    @Override
    public QLBuilder key(String key) {
        // Null and empty keys are skipped; duplicates are kept and each becomes its own prefix.
        if (!TextUtils.isEmpty(key)) {
            if (logPrefixes == null) {
                logPrefixes = new ArrayList<String>();
            }
            logPrefixes.add(key);
        }
        return this;
    }
    
    @Override
    public QLBuilder key(QL.LOG_KEY key) {
        // Uses the constant's name, the same form stored in QL.DISABLED_KEYS.
        return key(key.name());
    }

    @Override
    public void d(String log) {
        d(log, null);
    }

    @Override
    public void d(String log, Throwable throwable) {
        Logger logger = getLogger();
        if (shouldOutput(QL.LOG_LEVEL_DEBUG)) {
            logger.debug(getLogWithLineNumber(log), throwable);
        }
    }

    @Override
    public void i(String log) {
        i(log, null);
    }

    @Override
    public void i(String log, Throwable throwable) {
        Logger logger = getLogger();
        if (shouldOutput(QL.LOG_LEVEL_INFO)) {
            logger.info(getLogWithLineNumber(log), throwable);
        }
    }

    @Override
    public void w(String log) {
        w(log, null);
    }

    @Override
    public void w(String log, Throwable throwable) {
        Logger logger = getLogger();
        if (shouldOutput(QL.LOG_LEVEL_WARN)) {
            logger.warn(getLogWithLineNumber(log), throwable);
        }
    }

    @Override
    public void e(String log) {
        e(log, null);
    }

    @Override
    public void e(String log, Throwable throwable) {
        Logger logger = getLogger();
        if (shouldOutput(QL.LOG_LEVEL_ERROR)) {
            logger.error(getLogWithLineNumber(log), throwable);
        }
    }

    private String getLogWithLineNumber(String log) {
        StackTraceElement[] stackTraceElements = (Thread.currentThread().getStackTrace());

        // Frames 3 and 4 are taken as the level method and its caller. When both have the same
        // name, the one-argument overload called the two-argument one, so the real caller sits one
        // frame deeper: app code calling d("x") gives d, d, then the app's frame at index 5.
        String firstChildMethodName = stackTraceElements[3].getMethodName();
        String secondChildMethodName = stackTraceElements[4].getMethodName();

        int childClassLine = stackTraceElements[4].getLineNumber();

        if (firstChildMethodName.equals(secondChildMethodName)) {
            childClassLine = stackTraceElements[5].getLineNumber();
        }
        String fullPrefix = "";
        if (logPrefixes != null) {
            for (String prefix : logPrefixes) {
                fullPrefix = fullPrefix + "[" + prefix + "] ";
            }
        }
        String logWithLineNumber = "(" + childClassLine + ") " + fullPrefix + log;

        return TextUtility.removeCRLF(logWithLineNumber);
    }
    
    private Logger getLogger() {
        Logger logger = LOGGERS.get(tag);
        if (logger == null) {
            logger = createLogger();
            LOGGERS.put(tag, logger);
        }
        return logger;
    }
    
    private Logger createLogger() {
        return  LoggerFactory.getLogger(tag);
    }
    /**
     * 
     * Injects the obj with dependencies provided by the object graph.
     */
   void injectFields() {
        // The application object must implement Injector or the cast fails; a null
        // QMApplication.context fails here as well.
        Injector injector = (Injector) QMApplication.context.getApplicationContext();
        injector.inject(this);
    }
}
