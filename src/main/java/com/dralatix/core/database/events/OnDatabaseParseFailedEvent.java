/*
 * Event payload carrying a message about a failed database parse.
 */
package com.dralatix.core.database.events;

public class OnDatabaseParseFailedEvent {
    public String message;

    public OnDatabaseParseFailedEvent(String message){
        this.message = message;
    }
}
