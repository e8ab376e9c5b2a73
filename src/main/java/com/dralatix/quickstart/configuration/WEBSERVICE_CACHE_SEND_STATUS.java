/*
 * Result states for sending a cached web service call.
 */
package com.dralatix.quickstart.configuration;

public enum WEBSERVICE_CACHE_SEND_STATUS {
    successful,
    fail_but_will_retry_again,
    fail_no_more_chances;
}
