/*
 * Both key overloads return a builder, so a key can be chained before one of the writing calls.
 * Each writing call takes the text, optionally with a Throwable.
 */
package com.dralatix.core.tools.log;

/**
 * Builds and writes one log line.
 */
public interface QLBuilder {

    QLBuilder key(String key);

    QLBuilder key(QL.LOG_KEY key);

    void d(String log);

    void d(String log, Throwable throwable);

    void i(String log);

    void i(String log, Throwable throwable);

    void w(String log);

    void w(String log, Throwable throwable);

    void e(String log);

    void e(String log, Throwable throwable);
}
