package com.dralatix.core.tools.log;

import org.slf4j.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loggers by tag, so that each tag's logger is created once.
 */
public class QLLoggerCache {

    private final Map<String, Logger> loggers = new ConcurrentHashMap<String, Logger>();

    public Logger get(String tag) {
        return loggers.get(tag);
    }

    public void put(String tag, Logger logger) {
        loggers.put(tag, logger);
    }
}
