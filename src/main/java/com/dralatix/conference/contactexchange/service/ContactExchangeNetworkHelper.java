/*
 * Network calls for contact exchange, each answering through a QMCallback: load exchanged
 * contacts, exchange a contact by code with a note, and edit a note.
 */
package com.dralatix.conference.contactexchange.service;

import com.dralatix.quickstart.configuration.QMCallback;

public interface ContactExchangeNetworkHelper {

    void getMyExchangedContacts(QMCallback<Boolean> callback);

    void exchangeContact(QMCallback<String> callback, String codeValue, String note);

    void editMyExchangedContactNote(QMCallback<Boolean> callback, String exchangeId, String note);
}
