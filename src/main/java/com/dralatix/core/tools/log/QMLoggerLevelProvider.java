package com.dralatix.core.tools.log;

/**
 * 
 * Provides the log level used by the loggers.
 *
 */
public interface QMLoggerLevelProvider {

    /**
     * @return
     * Returns an integer representing the log level to be used across different implementations 
     * of the logger.
     * 
     * @see QL
     * 
     */
    public int getLogLevel();
    
}
