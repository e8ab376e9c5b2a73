/*
 * Turns requests and responses into NetworkCallLogBuilder entries. JSON requests are serialized
 * with Gson, and for the login and verifySnapEventPwd methods the second parameter is replaced
 * with a placeholder before logging. REST requests log each header and the body text read from the
 * TypedInput. Response bodies are cut to 5000 characters, or 5000 bytes when read from a raw
 * stream, and every response overload ends in the six-argument logResponseOfRequest. Whether an
 * auth header went out is reported with the URL-based trusted-domain check, which also accepts
 * subdomains.
 */
package com.dralatix.core.networking;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dralatix.app3914.R;
import com.dralatix.application.QMApplication;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.utility.TextUtility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.mime.TypedInput;

/**
 * Logging utility for NetworkManagerRetrofit.
 *
 */
public class NetworkRequestResponseLogger {

    /**
     * Logged in place of a redacted request parameter.
     */
    static final String LOG_REDACT = "<redact>";

    /**
     * Characters for string results, bytes for the single stream read of a raw response.
     */
    static final int LOG_RESPONSE_LIMIT = 5000;

    NetworkTrustedDomainManager trustedDomainManager;

    public NetworkRequestResponseLogger(NetworkTrustedDomainManager networkTrustedDomainManager) {
        this.trustedDomainManager = networkTrustedDomainManager;
    }

    public void logNetworkRequest(QMContext qmContext, String requestURL, QPJsonRequestBody request) {
        String paramsAsJSONString = censorSensitiveRequestDataForLog(request);

        NetworkCallLogBuilder logBuilder = new NetworkCallLogBuilder(qmContext, requestURL,true);
        logBuilder.logValueSameLine("Url", requestURL);
        logBuilder.logValueSameLine("id", request.getId());
        logBuilder.logValueSameLine("Method", request.method);
        // The URL check accepts subdomains of trusted domains, while adapters attach headers only
        // on an exact host match, so the two can disagree.
        logBuilder.logValueSameLine("ContainsAuthHeader", String.valueOf(trustedDomainManager.isTrustedDomainWithURL(requestURL)));
        logBuilder.logValueSeparateLine("Body", paramsAsJSONString);
        logBuilder.log();
    }

    public void logNetworkRESTRequest(QMContext qmContext, String requestURL, Map<String, String> headerMap, TypedInput body) {
        NetworkCallLogBuilder logBuilder = new NetworkCallLogBuilder(qmContext, requestURL,true);
        logBuilder.logValueSameLine("Url", requestURL);
        logBuilder.logValueSameLine("ContainsAuthHeader", String.valueOf(trustedDomainManager.isTrustedDomainWithURL(requestURL)));
        // headerMap must be non-null; a null map throws here.
        for (Map.Entry<String, String> entry : headerMap.entrySet())
        {
            logBuilder.logValueSameLine("Header", entry.getKey() + " - " + entry.getValue());
        }
        BufferedReader reader = null;
        StringBuilder out = new StringBuilder();
        String line, bodyAsString = "";
        // Lines are joined with the platform line separator, including one after the last line. On
        // an IOException whatever was read so far is still logged.
        if (body != null) {
            try {
                // The InputStreamReader decodes with the platform default charset.
                reader = new BufferedReader(new InputStreamReader(body.in()));
                final String NL = System.getProperty("line.separator");
                while ((line = reader.readLine()) != null) {
                    out.append(line);
                    out.append(NL);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
            bodyAsString = out.toString();
        }

        logBuilder.logValueSeparateLine("Body", bodyAsString);
        logBuilder.log();
    }


    /**
     * Serializes the request, then for matching methods reparses it and overwrites params[1].
     * Example: {"method":"login","params":["user","pw"]} is logged with params
     * ["user","<redact>"]. request.method must be non-null.
     */
    protected String censorSensitiveRequestDataForLog(QPJsonRequestBody request) {
        JSONObject jsonBody = null;
        Gson gson = new Gson();
        String paramsAsJSONString = gson.toJson(request);
        // Index 1 is the second parameter; both matching methods use it.
        int indexToRedact = -1;        //Redact login/password

        //Redact SnapEvent FE password

        if (request.method.equalsIgnoreCase("login")) {
            indexToRedact = 1;
        } else if (request.method.equalsIgnoreCase("verifySnapEventPwd")) {
            indexToRedact = 1;
        }

        if (indexToRedact >= 0) {
            try {
                jsonBody = new JSONObject(paramsAsJSONString);
                JSONArray paramsArray = jsonBody.getJSONArray("params");
                // Arrays with fewer than two entries are logged unchanged.
                if (paramsArray.length() >= 2) {
                    // put with an index replaces the existing element instead of inserting.
                    paramsArray.put(indexToRedact, LOG_REDACT);
                }
            } catch (Exception e) {
                //Do nothing
            }
            paramsAsJSONString = jsonBody.toString();
        }

        return paramsAsJSONString;
    }

    public void logResponseOfRequest(QMContext qmContext, String requestURL, QPJsonRequestBody request, Response response, String result) {
        String id = "";
        String method = "";
        // A null request logs empty id and method, which the isEmpty checks below then leave out.
        if (request != null) {
            id = request.getId();
            method = request.method;
        }

        logResponseOfRequest(qmContext, requestURL, id, method, response, result);
    }

    public void logResponseOfRequest(QMContext qmContext, String requestURL, String id, String method, Response response, String result) {
        // Keeps the first 5000 characters; a null result passes through untouched.
        if (result != null && result.length() > LOG_RESPONSE_LIMIT)
            result = result.substring(0, LOG_RESPONSE_LIMIT);

        NetworkCallLogBuilder logBuilder = new NetworkCallLogBuilder(qmContext, requestURL,false);
        if (!TextUtils.isEmpty(id)) {
            logBuilder.logValueSameLine("id", id);
        }

        // Status, headers and reason are logged only when the picassoLogging resource flag is true
        // and a response exists; the four-argument overloads always pass a null response.
        if (QMApplication.context.getResources().getBoolean(R.bool.picassoLogging) && response != null) {
            logBuilder.logValueSameLine("RPC URL", response.getUrl());
            logBuilder.logValueSameLine("Status", Integer.toString(response.getStatus()));
            List<Header> headers = response.getHeaders();
            if (headers != null) {
                logBuilder.logValueSameLine("======= HEADER START ======= ", "");
                for (Header h : response.getHeaders()) {
                    logBuilder.logValueSameLine(h.getName(), h.getValue());
                }
                logBuilder.logValueSameLine("======== HEADER END ======== ", "");
            }
            logBuilder.logValueSameLine("Reason", response.getReason());
        }

        if (!TextUtility.isEmpty(method)) {
            logBuilder.logValueSameLine("Method", method);
        }
        logBuilder.logValueSameLine("Url", requestURL);
        logBuilder.logValueSameLine("Body", result);
        logBuilder.log();
    }

    /**
     * Overload for responses that have no request object.
     */
    public void logResponseOfRequest(QMContext qmContext, String requestURL, String method, String result) {
        logResponseOfRequest(qmContext, requestURL, null, method, null, result);
    }

    /**
     * A single read call fills at most 5000 bytes and may return fewer even for a longer body.
     * Bytes are decoded with the default charset, and any exception, including a null body, is
     * swallowed so logging never throws.
     */
    public void logResponseOfRequest(QMContext qmContext, String requestURL, String method, Response response) {
        InputStream responseStream = null;
        int lengthRead = 0;
        try {
            responseStream = response.getBody().in();
            byte[] readBytes = new byte[LOG_RESPONSE_LIMIT];
            lengthRead = responseStream.read(readBytes);
            // read returns -1 for an empty stream, which logs the placeholder message.
            if (lengthRead > 0) {
                String toReturn = new String(readBytes, 0, lengthRead);
                logResponseOfRequest(qmContext, requestURL, method, toReturn);
            } else {
                String toReturn = "Could not read response from request.";
                logResponseOfRequest(qmContext, requestURL, method, toReturn);
            }
        } catch (Exception ex) {

        } finally {
            if (responseStream != null) {
                try {
                    responseStream.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
