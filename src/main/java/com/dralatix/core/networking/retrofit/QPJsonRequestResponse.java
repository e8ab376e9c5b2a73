/*
 * Holds one parsed QP JSON-RPC reply, with isValidFormat recording whether it met the expected
 * layout.
 */
package com.dralatix.core.networking.retrofit;

/**
 * This bean represents a Response from the QP JSON-RPC Protocol
 */
public class QPJsonRequestResponse {
    public boolean success;
    public String id;
    public String result;
    public String error;
    public boolean isValidFormat;

    public QPJsonRequestResponse(String success, String id, String result, String error, boolean isValidFormat) {
        // Only the exact string "true" sets success; a null string throws.
        this.success = success.equals("true");
        this.id = id;
        this.result = result;
        this.error = error;
        this.isValidFormat = isValidFormat;
    }
}
