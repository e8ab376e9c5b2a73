package com.dralatix.core.networking;

import java.util.HashMap;
import java.util.Map;

/**
 * Describes the file part of a multipart form upload, and the form's other fields.
 */
public class NetworkManagerMultipartFormMetadata {

    public String boundaryMessage;
    public String fileFieldName;
    public String fileName;
    public String fileMimeType;
    private final Map<String, String> extraParams = new HashMap<String, String>();

    public void setBoundaryMessage(String boundaryMessage) {
        this.boundaryMessage = boundaryMessage;
    }

    public void setFileFieldName(String fileFieldName) {
        this.fileFieldName = fileFieldName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileMimeType(String fileMimeType) {
        this.fileMimeType = fileMimeType;
    }

    /**
     * The form's other fields, by name; callers add to this map.
     */
    public Map<String, String> getExtraParams() {
        return extraParams;
    }
}
