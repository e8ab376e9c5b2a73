/*
 * Network calls for lead generation, each answering through a QMCallback: load lead contacts,
 * generate a lead from a code with a note, and edit a lead's note.
 */
package com.dralatix.conference.leadgeneration.service;

import com.dralatix.quickstart.configuration.QMCallback;

public interface LeadGenerationNetworkHelper {

    void getMyLeadGenerationContacts(QMCallback<Boolean> callback);

    void generateLeadContact(QMCallback<String> callback, String codeValue, String note);

    void editMyLeadContactNote(QMCallback<Boolean> callback, String leadGenLogId, String note);
}
