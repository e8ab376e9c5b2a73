/*
 * Possible states of a checked data version, with none as the last value.
 */
package com.dralatix.core.conference.update;

public enum DataUpdateCheckVersionStatusType {
    archived,
    published,
    draft,
    expired,
    failed,
    none
}
