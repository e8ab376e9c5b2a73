/*
 * Wraps Retrofit's RestAdapter API behind the network manager interface, offering JSON RPC calls,
 * REST calls, HTTP HEAD lookups, file downloads and multipart uploads. Most entry points first run
 * a chain of check methods that each return an exception or null, then get a Retrofit service from
 * the call creator built in the constructor, log the request through the shared request/response
 * logger, and issue the call. Asynchronous variants hand Retrofit an anonymous callback that logs
 * the outcome and turns success or a RetrofitError into a call on the caller's completion
 * callback. Synchronous variants return the result or throw NetworkManagerException instead. RPC
 * replies are also parsed into QPJsonRequestResponse and checked for success and format before
 * their result string is handed back.
 */
package com.dralatix.core.networking;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dralatix.core.networking.retrofit.QMFileConverter;
import com.dralatix.core.networking.retrofit.QPByteArrayTypedOutput;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.networking.retrofit.QPJsonRequestResponse;
import com.dralatix.core.networking.retrofit.QPJsonRequestResponseDeserializer;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.inject.Inject;
import javax.net.ssl.SSLHandshakeException;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Client;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedString;

/**
 * Keeps no per-request state in fields: each request's context, URL, body and completion callback
 * are captured by the anonymous callbacks built for that call, so the two collaborator fields are
 * the only state shared between requests.
 */
public class NetworkManagerRetrofit implements NetworkManagerInterface {

    /**
     * Messages for the NetworkManagerException values returned by the check methods; the app-id
     * message is used when networkContext.getAppId() is empty, and the three metadata messages map
     * in order to an empty file field name, file name and MIME type.
     */
    static final String ERROR_ARGUMENT_EMPTY_APP_ID = "NetworkContext.appKey must not be empty";
    static final String ERROR_ARGUMENT_EMPTY_URL = "Url must not be empty";
    static final String ERROR_ARGUMENT_EMPTY_MULTI_PART_METADATA_FILE = "Metadata file field must not be empty";
    static final String ERROR_ARGUMENT_EMPTY_MULTI_PART_METADATA_FILE_NAME = "Metadata file name must not be empty";
    static final String ERROR_ARGUMENT_EMPTY_MULTI_PART_METADATA_MIME_TYPE = "Metadata file mimetype must not be empty";
    static final String LOG_METHOD_MUILTIPART_UPLOAD = "multipart upload";
    /**
     * Used to turn REST request bodies into bytes, while TYPE_INPUT is the MIME type attached to
     * every REST body, including the empty body sent when none is given.
     */
    static final String ENCODING_TYPE = "UTF-8";
    static final String TYPE_INPUT = "application/json";

    /**
     * Builds the RestAdapter and service for each request from the injected client, trusted-domain
     * manager and log level; created once here and used by every request method.
     */
    NetworkManagerRetrofitCallCreator mNetworkCallCreator;
    /**
     * Protected so subclasses can log too; it is built with the same trusted-domain manager as the
     * call creator, so both work from one instance of it.
     */
    protected NetworkRequestResponseLogger networkLogger;

    @Inject
    public NetworkManagerRetrofit(final Client restAdapterClient, NetworkTrustedDomainManager trustedDomainManager,
                                  NetworkManagerLogLevel networkLogLevel) {
        mNetworkCallCreator = new NetworkManagerRetrofitCallCreator(restAdapterClient, trustedDomainManager, networkLogLevel);
        networkLogger = new NetworkRequestResponseLogger(trustedDomainManager);
    }

    @Override
    public void callRPCMethodName(final String url, final NetworkContext networkContext, final QPJsonRequestBody qpJsonRequestBody, final Map<String, String> headers, final NetworkCompletionCallback completionCallback) {
        // Delegates with no progress callback; the six-argument overload below accepts one but
        // does not pass it to the service call.
        callRPCMethodName(url, networkContext, qpJsonRequestBody, headers, completionCallback, null);
    }

    @Override
    public void callRPCMethodName(final String url, final NetworkContext networkContext, final QPJsonRequestBody qpJsonRequestBody, final Map<String, String> headers, final NetworkCompletionCallback completionCallback, NetworkProgressCallback progressCallback) {
        // Validation runs before any adapter is built or anything is logged; on failure the
        // callback receives the string "10" with the exception and nothing is sent, and if no
        // callback was given the failure is dropped silently.
        NetworkManagerException protoException = checkJsonRequestParameters(url, networkContext, qpJsonRequestBody);
        if (protoException != null) {
            if (completionCallback != null) {
                completionCallback.done("10", protoException);
            }
            return;
        }

        // The adapter is built for this URL, context and header map, so the headers apply only to
        // requests made through this service.
        final QPService qpService = mNetworkCallCreator.getQPService(url, networkContext, mNetworkCallCreator.getRestAdapter(url, networkContext, headers));

        networkLogger.logNetworkRequest(networkContext, url, qpJsonRequestBody);

        // The callback captures the request body so the response log can be paired with it;
        // Retrofit later calls exactly one of its success or failure methods.
        qpService.qpJsonRequest(qpJsonRequestBody, buildQPRequestCallback(networkContext, qpJsonRequestBody, completionCallback));
    }

    @Override
    public String callRPCMethodNameSynchronous(final String url, final NetworkContext networkContext,
                                               final QPJsonRequestBody qpJsonRequestBody, final Map<String, String> headers) throws NetworkManagerException {
        return callRPCMethodNameSynchronous(url, networkContext, qpJsonRequestBody, headers, null);
    }

    @Override
    public String callRPCMethodNameSynchronous(final String url, final NetworkContext networkContext,
                                               final QPJsonRequestBody qpJsonRequestBody, final Map<String, String> headers,
                                               NetworkProgressCallback progressCallback) throws NetworkManagerException {
        // Same checks as the asynchronous variant, but the failure is thrown to the caller instead
        // of reported through a callback.
        NetworkManagerException protoException = checkJsonRequestParameters(url, networkContext, qpJsonRequestBody);
        if (protoException != null) {
            throw protoException;
        }

        final QPService qpService = mNetworkCallCreator.getQPService(url, networkContext, mNetworkCallCreator.getRestAdapter(url, networkContext, headers));

        networkLogger.logNetworkRequest(networkContext, url, qpJsonRequestBody);

        String jsonString;
        try {
            // Blocks until the response body arrives as a string.
            jsonString = qpService.qpJsonRequestSynchronous(qpJsonRequestBody);
            networkLogger.logResponseOfRequest(networkContext, url, qpJsonRequestBody, null, jsonString);
            // The synchronous call yields only the body, so the Response argument is null;
            // onJSONRequestSuccess returns the result field or throws when the reply reports
            // failure or a bad format.
            return onJSONRequestSuccess(networkContext, jsonString, null);
        } catch (NetworkManagerException e) {
            // Rethrown unchanged so parse and logic errors keep their own message and any response
            // data rather than being replaced by the generic RPC error below.
            throw e;
        } catch (Exception e) {
            // Any other failure, such as a RetrofitError from the transport, is logged with its
            // cause and replaced by a message that names only the URL.
            QL.with(networkContext, this).key(QL.LOG_KEY.NetworkRequest).w("An error was encountered when performing an RPC call.", e);
            throw getRPCSynchronousCallNetworkException(url);
        }
    }

    @Override
    public void callREST(RESTMethod method, String componentBaseUrl, String componentUrl, NetworkContext networkContext, String jsonRequestBody, Map<String, String> headers, Map<String, String> urlParameters, final NetworkRESTCompletionCallback completionCallback) {
        callREST(method, componentBaseUrl, componentUrl, networkContext, jsonRequestBody, headers, urlParameters, completionCallback, null);
    }

    @Override
    public void callREST(RESTMethod method, String componentBaseUrl, String componentUrl, NetworkContext networkContext, String jsonRequestBody, Map<String, String> headers, Map<String, String> urlParameters, final NetworkRESTCompletionCallback completionCallback, NetworkProgressCallback progressCallback) {
        // REST calls build the adapter from componentBaseUrl and pass componentUrl as the relative
        // path; unlike the RPC and download paths, no arguments are checked first.
        QPService qpService = mNetworkCallCreator.getQPService(componentBaseUrl, networkContext, mNetworkCallCreator.getRestAdapter(componentBaseUrl, networkContext, headers));
        if (jsonRequestBody == null) {
            // A null body becomes an empty string, so POST and PUT still send a zero-length body
            // typed as JSON.
            jsonRequestBody = "";
        }
        TypedInput stringRequestContent = new TypedByteArray(TYPE_INPUT, jsonRequestBody.getBytes());
        try {
            // Encodes the body as UTF-8 bytes under the JSON MIME type.
            stringRequestContent = new TypedByteArray(TYPE_INPUT, jsonRequestBody.getBytes(ENCODING_TYPE));
        } catch (UnsupportedEncodingException e) {
            completionCallback.done("", null, new NetworkManagerException(e.getMessage()));
        }
        networkLogger.logNetworkRESTRequest(networkContext, componentBaseUrl + "/" + componentUrl, headers, stringRequestContent);
        // POST and PUT send the body, DELETE sends none, and any other method falls through to
        // GET, which is the only branch that passes urlParameters.
        switch (method) {
            case POST:
                qpService.qpRESTRequestPOST(componentUrl, stringRequestContent, buildQPRESTRequestCallback(networkContext, completionCallback));
                break;
            case PUT:
                qpService.qpRESTRequestPUT(componentUrl, stringRequestContent, buildQPRESTRequestCallback(networkContext, completionCallback));
                break;
            case DELETE:
                qpService.qpRESTRequestDELETE(componentUrl, buildQPRESTRequestCallback(networkContext, completionCallback));
                break;
            default:
                qpService.qpRESTRequestGET(componentUrl, urlParameters, buildQPRESTRequestCallback(networkContext, completionCallback));
                break;
        }
    }

    @Override
    public String callRESTSynchronous(RESTMethod method, String baseComponentUrl, String componentUrl, NetworkContext networkContext, String jsonRequestBody, Map<String, String> headers, Map<String, String> urlParameters) throws NetworkManagerException {
        return callRESTSynchronous(method, baseComponentUrl, componentUrl, networkContext, jsonRequestBody, headers, urlParameters, null);
    }

    @Override
    public String callRESTSynchronous(RESTMethod method, String componentBaseUrl, String componentUrl, NetworkContext networkContext, String jsonRequestBody, Map<String, String> headers, Map<String, String> urlParameters, NetworkProgressCallback progressCallback) throws NetworkManagerException {
        // Mirrors the asynchronous REST call step for step, but returns the body string or throws.
        QPService qpService = mNetworkCallCreator.getQPService(componentBaseUrl, networkContext, mNetworkCallCreator.getRestAdapter(componentBaseUrl, networkContext, headers));

        if (jsonRequestBody == null) {
            jsonRequestBody = "";
        }
        TypedInput stringRequestContent = new TypedByteArray(TYPE_INPUT, jsonRequestBody.getBytes());
        try {
            stringRequestContent = new TypedByteArray(TYPE_INPUT, jsonRequestBody.getBytes(ENCODING_TYPE));
        } catch (UnsupportedEncodingException e) {
            // An encoding failure surfaces as a NetworkManagerException carrying the encoding
            // error's message.
            throw new NetworkManagerException(e.getMessage());
        }

        networkLogger.logNetworkRESTRequest(networkContext, componentBaseUrl + "/" + componentUrl, headers, stringRequestContent);
        String response;
        switch (method) {
            case POST:
                response = qpService.qpRESTRequestPOST(componentUrl, stringRequestContent);
                break;
            case PUT:
                response = qpService.qpRESTRequestPUT(componentUrl, stringRequestContent);
                break;
            case DELETE:
                response = qpService.qpRESTRequestDELETE(componentUrl);
                break;
            default:
                response = qpService.qpRESTRequestGET(componentUrl, urlParameters);
                break;
        }
        // Logged with null request body and null Response because only the body string is
        // available here; the body is returned raw, without the RPC success and format checks.
        networkLogger.logResponseOfRequest(networkContext, componentBaseUrl + "/" + componentUrl, null, null, response);
        return response;
    }

    /**
     * Adapts Retrofit's callback to NetworkRESTCompletionCallback; a new instance is made for each
     * request so it carries that request's context and caller callback.
     */
    private Callback<String> buildQPRESTRequestCallback(final NetworkContext networkContext, final NetworkRESTCompletionCallback completionCallback) {
        return new Callback<String>() {
            @Override
            public void success(String jsonString, Response response) {
                onRESTRequestSuccess(networkContext, completionCallback, jsonString, response);
            }

            @Override
            public void failure(RetrofitError error) {
                onRESTRequestFailed(networkContext, error, completionCallback);
            }

        };
    }

    /**
     * The response is logged only when a completion callback exists; the raw body and a wrapper
     * around the Retrofit response are passed on, and the error argument is always null here.
     */
    private void onRESTRequestSuccess(final NetworkContext networkContext, final NetworkRESTCompletionCallback completionCallback, String jsonString, Response response) {
        if (completionCallback != null) {
            NetworkManagerException errorException = null;
            networkLogger.logResponseOfRequest(networkContext, response.getUrl(), null, response, jsonString);
            QPRESTRequestResponse qpResponse = new QPRESTRequestResponse(response);
            completionCallback.done(jsonString, qpResponse, errorException);
        }
    }

    private void onRESTRequestFailed(final NetworkContext networkContext, RetrofitError error, final NetworkRESTCompletionCallback completionCallback) {
        // Logging happens before the null check on the callback, so failures are recorded even
        // when nobody is waiting for the result.
        String weirdErrorResponse = logWeirdError(error);
        networkLogger.logResponseOfRequest(networkContext, error.getUrl(), "REST", error.getMessage() + " " + weirdErrorResponse);

        if (completionCallback != null) {
            // Null when no HTTP response was received, as with connection errors, in which case
            // the caller gets a null response wrapper.
            Response errorResponse = error.getResponse();
            QPRESTRequestResponse qpResponse = null;
            if (errorResponse != null) {
                qpResponse = new QPRESTRequestResponse(errorResponse);
            }
            String msg = error.getMessage();
            // Retrofit may give a null message or the literal text "null"; then "status: reason"
            // is used instead, e.g. a 404 with reason "Not Found" gives "404: Not Found", and with
            // no response the message stays null.
            if (msg == null || msg.equalsIgnoreCase("null")) {
                if (errorResponse != null) {
                    msg = errorResponse.getStatus() + ": " + errorResponse.getReason();
                }
            }
            // The body argument is always an empty string on failure; any error body is reachable
            // only through the response wrapper.
            completionCallback.done("", qpResponse, new NetworkManagerException(msg));
        }
    }

    @Override
    public Map<String, String> getHTTPHead(final String url, final NetworkContext networkContext) throws NetworkManagerException {
        NetworkManagerException protoException = checkBasicRequestParameters(url, networkContext);
        if (protoException != null) {
            throw protoException;
        }

        // Uses buildAndInsertQPService instead of getQPService, and passes no custom headers to
        // the adapter.
        final QPService qpService = mNetworkCallCreator.buildAndInsertQPService(url, networkContext, mNetworkCallCreator.getRestAdapter(url, networkContext, null));
        // Blocking call that returns the full Retrofit Response, whose headers are copied below.
        Response response = qpService.getResponseHeader();

        // Headers with an empty name or value are skipped, and a repeated name keeps only its last
        // value because put overwrites, so two Set-Cookie headers yield one entry.
        Map<String, String> responseHeadMap = new HashMap<String, String>();
        Iterator<Header> headerIterator = response.getHeaders().iterator();
        while (headerIterator.hasNext()) {
            Header header = headerIterator.next();
            String key = header.getName();
            String value = header.getValue();
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                responseHeadMap.put(key, value);
            }
        }
        return responseHeadMap;
    }

    @Override
    public void downloadFileAtUrl(final String url, final String filePath, final NetworkContext networkContext, final NetworkCompletionCallback completionCallback, NetworkProgressCallback progressCallback) {
        // Download checks add a non-empty file path to the basic URL and app-id checks.
        NetworkManagerException protoException = checkDownloadFileRequestParameters(url, networkContext, filePath);
        if (protoException != null) {
            if (completionCallback != null) {
                completionCallback.done("10", protoException);
            }
            return;
        }

        // The converter is built with the target path and progress callback and is installed on
        // the download adapter, so the response body reaches the callback as the File it produces.
        QMFileConverter converter = new QMFileConverter(networkContext, new Gson(), filePath, progressCallback);

        final RestAdapter restAdapter = mNetworkCallCreator.buildDownloadFileRestAdapter(url, networkContext, converter);
        // The adapter is built from the full URL while the service receives only the path and
        // query, with its leading slash removed.
        String urlPath = getDownloadFileUrlPath(url);
        QPFileDownloadGETService qpFileDownloadService = restAdapter.create(QPFileDownloadGETService.class);
        qpFileDownloadService.qpFileDownload(urlPath, buildQPFileRequestCallback(networkContext, url, completionCallback));
    }

    @Override
    public void downloadFileAtUrlPOST(final String url, final String filePath, final NetworkContext networkContext, final NetworkCompletionCallback completionCallback, NetworkProgressCallback progressCallback) {
        NetworkManagerException protoException = checkDownloadFileRequestParameters(url, networkContext, filePath);
        if (protoException != null) {
            if (completionCallback != null) {
                completionCallback.done("10", protoException);
            }
            return;
        }

        QMFileConverter converter = new QMFileConverter(networkContext, new Gson(), filePath, progressCallback);

        final RestAdapter restAdapter = mNetworkCallCreator.buildDownloadFileRestAdapter(url, networkContext, converter);
        String urlPath = getDownloadFileUrlPath(url);
        // Identical to the GET download except that the POST service interface is created from the
        // adapter.
        QPFileDownloadPOSTService qpFileDownloadService = restAdapter.create(QPFileDownloadPOSTService.class);
        qpFileDownloadService.qpFileDownload(urlPath, buildQPFileRequestCallback(networkContext, url, completionCallback));
    }

    @Override
    public void downloadFileAtUrlSynchronous(final String url, final String filePath, final NetworkContext networkContext, NetworkProgressCallback progressCallback) throws NetworkManagerException {
        NetworkManagerException protoException = checkDownloadFileRequestParameters(url, networkContext, filePath);
        if (protoException != null) {
            throw protoException;
        }

        QMFileConverter converter = new QMFileConverter(networkContext, new Gson(), filePath, progressCallback);

        final RestAdapter restAdapter = mNetworkCallCreator.buildDownloadFileRestAdapter(url, networkContext, converter);
        String urlPath = getDownloadFileUrlPath(url);

        try {

            QPFileDownloadGETService qpFileDownloadService = restAdapter.create(QPFileDownloadGETService.class);
            // Blocks until the converter has produced the downloaded File.
            File downloadedFile = qpFileDownloadService.qpFileDownloadSynchronous(urlPath);

            // Compares absolute path strings; when the converter wrote elsewhere, the file is
            // moved to filePath, and a failed rename becomes the generic download error naming the
            // URL.
            if (!downloadedFile.getAbsolutePath().equals(filePath)) {
                File properLocation = new File(filePath);
                if (!downloadedFile.renameTo(properLocation)) {
                    throw getDownloadFileSynchronousNetworkException(url);
                }
            }
        } catch (retrofit.RetrofitError e) {
            // Retrofit failures are logged through the network logger and replaced by the generic
            // download error, so the caller does not get the original cause.
            networkLogger.logResponseOfRequest(networkContext, url, "download", e.getMessage());
            NetworkManagerException fileSynchronousDownloadException = getDownloadFileSynchronousNetworkException(url);
            throw fileSynchronousDownloadException;
        } catch (Exception ex) {
            // Any other error, including a failed move, is logged with its cause before being
            // replaced by the generic download error.
            QL.with(networkContext, this).key(QL.LOG_KEY.NetworkResponse).w("Encountered an error while trying to download a file.", ex);
            NetworkManagerException fileSynchronousDownloadException = getDownloadFileSynchronousNetworkException(url);
            throw fileSynchronousDownloadException;
        }
    }

    @Override
    public void downloadFileAtUrlSynchronousPOST(final String url, final String filePath, final NetworkContext networkContext, NetworkProgressCallback progressCallback) throws NetworkManagerException {
        NetworkManagerException protoException = checkDownloadFileRequestParameters(url, networkContext, filePath);
        if (protoException != null) {
            throw protoException;
        }

        QMFileConverter converter = new QMFileConverter(networkContext, new Gson(), filePath, progressCallback);

        final RestAdapter restAdapter = mNetworkCallCreator.buildDownloadFileRestAdapter(url, networkContext, converter);
        String urlPath = getDownloadFileUrlPath(url);

        try {
            QPFileDownloadPOSTService qpFileDownloadService = restAdapter.create(QPFileDownloadPOSTService.class);
            File downloadedFile = qpFileDownloadService.qpFileDownloadSynchronous(urlPath);
            // Same move-into-place step as the GET variant.
            if (!downloadedFile.getAbsolutePath().equals(filePath)) {
                File properLocation = new File(filePath);
                if (!downloadedFile.renameTo(properLocation)) {
                    throw getDownloadFileSynchronousNetworkException(url);
                }
            }
        } catch (retrofit.RetrofitError e) {
            networkLogger.logResponseOfRequest(networkContext, url, "download", e.getMessage());
            NetworkManagerException fileSynchronousDownloadException = getDownloadFileSynchronousNetworkException(url);
            throw fileSynchronousDownloadException;
        } catch (Exception ex) {
            QL.with(networkContext, this).key(QL.LOG_KEY.NetworkResponse).w("Encountered an error while trying to download a file.", ex);
            NetworkManagerException fileSynchronousDownloadException = getDownloadFileSynchronousNetworkException(url);
            throw fileSynchronousDownloadException;
        }
    }


    @Override
    public void multipartFormRequest(final String url,
                                     final NetworkContext networkContext,
                                     final byte[] bytes,
                                     final NetworkManagerMultipartFormMetadata requestMetaData,
                                     final NetworkCompletionCallback completionCallback,
                                     final NetworkProgressCallback progressCallback) {

        // Metadata checks run first, and only if they pass is the URL parsed here to split it into
        // base and path; either kind of failure goes to the callback with "10".
        NetworkManagerException protoException = checkMultipartFormUploadParameters(url, networkContext, requestMetaData);
        URL urlPath = null;
        if (protoException == null) {
            try {
                urlPath = new URL(url);
            } catch (MalformedURLException malformedUrlEx) {
                protoException = new NetworkManagerException(malformedUrlEx.getMessage());
            }
        }

        if (protoException != null) {
            if (completionCallback != null) {
                completionCallback.done("10", protoException);
            }
            return;
        }

        String baseUrl = urlPath.getProtocol() + "://" + urlPath.getAuthority();

        // The upload adapter gets no custom headers.
        final RestAdapter restAdapter = mNetworkCallCreator.getRestAdapter(baseUrl, networkContext, null);
        MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
        // Each extra parameter becomes a plain text part, added in the map's iteration order and
        // before the file part.
        Iterator<String> extraParamIterator = requestMetaData.getExtraParams().keySet().iterator();
        TypedString extraParamTypedString;
        String key;
        while (extraParamIterator.hasNext()) {
            key = extraParamIterator.next();
            extraParamTypedString = new TypedString(requestMetaData.getExtraParams().get(key));
            multipartTypedOutput.addPart(key, extraParamTypedString);
        }

        // The byte array is wrapped with the metadata and progress callback, then added under the
        // metadata's file field name, which the check above requires to be non-empty.
        QPByteArrayTypedOutput qpMultipartTypedOut = new QPByteArrayTypedOutput(requestMetaData, bytes, progressCallback);
        multipartTypedOutput.addPart(requestMetaData.fileFieldName, qpMultipartTypedOut);

        QPMultipartFormDataService qpMultipartService = restAdapter.create(QPMultipartFormDataService.class);
        // Only one leading slash is stripped from the path, so it is resolved relative to the base
        // URL built above.
        qpMultipartService.qpMultipartFormDataSend(urlPath.getFile().replaceFirst("^/", ""), multipartTypedOutput, buildQPMultipartRequestCallback(networkContext, url, completionCallback));
    }

    /**
     * Protected so a subclass can change the message thrown by both synchronous download methods.
     */
    protected NetworkManagerException getDownloadFileSynchronousNetworkException(String url) {
        return new NetworkManagerException(String.format("Encountered an error trying to download at %s", url));
    }

    private NetworkManagerException getRPCSynchronousCallNetworkException(String url) {
        return new NetworkManagerException(String.format("Encountered an error trying to make an RPC call to %s", url));
    }

    /**
     * The file path is checked only when the basic checks pass, so the first failing check decides
     * the message.
     */
    private NetworkManagerException checkDownloadFileRequestParameters(final String url, final NetworkContext networkContext, final String filePath) {
        NetworkManagerException protoException = checkBasicRequestParameters(url, networkContext);
        if (protoException == null) {
            if(TextUtils.isEmpty(filePath)) {
                protoException = new NetworkManagerException("FilePath must not be empty");
            }
        }
        return protoException;
    }

    /**
     * Checks run in a fixed order, field name, then file name, then MIME type, and only the first
     * empty one is reported.
     */
    private NetworkManagerException checkMultipartFormUploadParameters(final String url, final NetworkContext networkContext, final NetworkManagerMultipartFormMetadata requestMetaData) {
        NetworkManagerException protoException = checkBasicRequestParameters(url, networkContext);
        if (protoException == null) {
            if (TextUtils.isEmpty(requestMetaData.fileFieldName)) {
                protoException = new NetworkManagerException(ERROR_ARGUMENT_EMPTY_MULTI_PART_METADATA_FILE);
            } else if (TextUtils.isEmpty(requestMetaData.fileName)) {
                protoException = new NetworkManagerException(ERROR_ARGUMENT_EMPTY_MULTI_PART_METADATA_FILE_NAME);
            } else if (TextUtils.isEmpty(requestMetaData.fileMimeType)) {
                protoException = new NetworkManagerException(ERROR_ARGUMENT_EMPTY_MULTI_PART_METADATA_MIME_TYPE);
            }
        }
        return protoException;
    }

    /**
     * Besides the basic checks, the request body's method field must be non-empty.
     */
    private NetworkManagerException checkJsonRequestParameters(final String url, final NetworkContext networkContext, final QPJsonRequestBody qpJsonRequestBody) {
        NetworkManagerException protoException = checkBasicRequestParameters(url, networkContext);
        if (protoException == null) {
            if (TextUtils.isEmpty(qpJsonRequestBody.method)) {
                protoException = new NetworkManagerException("QPJsonRequestBody.method must not be empty");
            }
        }
        return protoException;
    }

    /**
     * Order matters: an empty URL is reported before an empty app id, and the URL is parsed only
     * when both are present; the malformed message mentions downloading even when the caller is an
     * RPC or upload request.
     */
    private NetworkManagerException checkBasicRequestParameters(final String url, final NetworkContext networkContext) {
        NetworkManagerException protoException = null;

        if (TextUtils.isEmpty(url)) {
            protoException = new NetworkManagerException(ERROR_ARGUMENT_EMPTY_URL);
        } else if (TextUtils.isEmpty(networkContext.getAppId())) {
            protoException = new NetworkManagerException(ERROR_ARGUMENT_EMPTY_APP_ID);
        }
        // make sure the given url is valid
        if (protoException == null) {
            try {
                new URL(url);
            } catch (MalformedURLException malformedUrlEx) {
                protoException = new NetworkManagerException("Url to download is malformed. " + url);
            }
        }
        return protoException;
    }

    /**
     * Asynchronous RPC success bridge: logs the reply, then parses it; when parsing throws
     * NetworkManagerException, the callback gets the exception's response data alongside the
     * exception instead of a result.
     */
    private void onJSONRequestSuccess(final NetworkContext networkContext,
                                      final NetworkCompletionCallback completionCallback,
                                      final QPJsonRequestBody qpJsonRequestBody,
                                      final String jsonString,
                                      Response response) {
        if (completionCallback != null) {
            NetworkManagerException errorException = null;
            String jsonResponseData;
            try {
                networkLogger.logResponseOfRequest(networkContext, response.getUrl(), qpJsonRequestBody, response, jsonString);
                jsonResponseData = onJSONRequestSuccess(networkContext, jsonString, response);
            } catch (NetworkManagerException e) {
                // the exception may carry response data from the server
                errorException = e;
                jsonResponseData = e.getResponseData();
            }
            completionCallback.done(jsonResponseData, errorException);
        }
    }

    /**
     * A new Gson is built per call so the custom deserializer carries this call's network context.
     */
    private String onJSONRequestSuccess(final NetworkContext networkContext,
                                        final String jsonString,
                                        final Response response) throws NetworkManagerException {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(QPJsonRequestResponse.class, new QPJsonRequestResponseDeserializer(networkContext))
                .create();
        QPJsonRequestResponse qpJsonResponse = null;
        // Parse errors are logged with the raw body and leave the response null; Gson also returns
        // null for empty input, so both cases end in the format error below.
        try {
            qpJsonResponse = gson.fromJson(jsonString, QPJsonRequestResponse.class);
        } catch (Exception e) {
            QL.with(networkContext, this).key(QL.LOG_KEY.NetworkResponse).e("Error in parsing the response with data " + jsonString, e);
        }
        if (qpJsonResponse == null) {
            throw new NetworkManagerException("Error in JSON response format.");
        }
        boolean isSuccess = qpJsonResponse.success;
        String error = qpJsonResponse.error;
        boolean isValidResponseFormat = qpJsonResponse.isValidFormat;
        // Four outcomes: success with valid format returns the result; failure with valid format
        // throws the server's error; failure with invalid format throws with the error and the raw
        // result attached as a one-element array; success with invalid format throws with the
        // error.
        if (!isSuccess && isValidResponseFormat) {
            throw new NetworkManagerException(error);
        } else if (!isSuccess && !isValidResponseFormat) {
            throw new NetworkManagerException("QP JSON logic failure and sends back invalid response.", error,
                    new String[]{qpJsonResponse.result});
        } else if (isSuccess && !isValidResponseFormat) {
            throw new NetworkManagerException("QP JSON logic correct but sends back invalid response.", error);
        } else {
            return qpJsonResponse.result;
        }
    }

    /**
     * Shared failure handler for RPC and download callbacks, using the same message fallback as
     * the REST path and an empty string as the body.
     */
    private void onRequestFailure(final NetworkCompletionCallback completionCallback, RetrofitError error) {
        if (completionCallback != null) {
            String msg = error.getMessage();
            if (msg == null || msg.equalsIgnoreCase("null")) {
                Response response = error.getResponse();
                if (response != null) {
                    msg = response.getStatus() + ": " + response.getReason();
                }
            }
            completionCallback.done("", new NetworkManagerException(msg));
        }
    }

    /**
     * Download callback shared by the GET and POST variants; it captures the request URL because
     * the log entries use it instead of the response URL.
     */
    private Callback<File> buildQPFileRequestCallback(final NetworkContext networkContext, final String url, final NetworkCompletionCallback completionCallback) {
        return new Callback<File>() {
            @Override
            public void failure(RetrofitError error) {
                // The diagnostic suffix is appended to Retrofit's message in the log only; the
                // caller's exception is built from the message alone.
                String weirdResponse = logWeirdError(error);
                networkLogger.logResponseOfRequest(networkContext, url, "download", error.getMessage() + " " + weirdResponse);

                onRequestFailure(completionCallback, error);
            }

            @Override
            public void success(File file, Response response) {
                networkLogger.logResponseOfRequest(networkContext, url, "download", response);
                if (completionCallback != null) {
                    // A null File from the converter is reported as an error whose message is the
                    // ALERT_ERROR_MESSAGE constant's name, with null data.
                    if (file == null) {
                        completionCallback.done(null, new NetworkManagerException(L.ALERT_ERROR_MESSAGE.name()));
                    } else {
                        Map<String, String> responseHeadMap = new HashMap<String, String>();
                        Iterator<Header> headerIterator = response.getHeaders().iterator();
                        while (headerIterator.hasNext()) {
                            Header header = headerIterator.next();
                            String key = header.getName();
                            String value = header.getValue();
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                responseHeadMap.put(key, value);
                            }
                        }
                        responseHeadMap.put("filePath", file.getAbsolutePath());
                        // On success the caller receives the file's absolute path as the data
                        // string and no error.
                        completionCallback.done(file.getAbsolutePath(), null);
                    }
                }
            }
        };
    }

    /**
     * Upload callback: success forwards the body string unchanged, without the RPC success and
     * format checks.
     */
    private Callback<String> buildQPMultipartRequestCallback(final NetworkContext networkContext, final String url, final NetworkCompletionCallback completionCallback) {
        return new Callback<String>() {
            @Override
            public void success(String jsonString, Response response) {
                QL.with(networkContext, this).key(QL.LOG_KEY.NetworkResponse).i("Data upload via Multipart success and complete. " + response.toString());
                networkLogger.logResponseOfRequest(networkContext, url, LOG_METHOD_MUILTIPART_UPLOAD, response);
                if (completionCallback != null) {
                    completionCallback.done(jsonString, null);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                QL.with(networkContext, this).key(QL.LOG_KEY.NetworkResponse).e("Data upload via Multipart failed. " + retrofitError.getMessage());
                networkLogger.logResponseOfRequest(networkContext, url, LOG_METHOD_MUILTIPART_UPLOAD, retrofitError.getMessage());

                if (completionCallback == null) {
                    return;
                }
                // With an HTTP response, the data is the status code as a string, e.g. 413 gives
                // "413", and the exception carries the reason; without one the data is "30" and
                // the exception carries Retrofit's message.
                if (retrofitError.getResponse() != null) {
                    completionCallback.done(retrofitError.getResponse().getStatus() + "", new NetworkManagerException(retrofitError.getResponse().getReason()));
                } else {
                    completionCallback.done("30", new NetworkManagerException(retrofitError.getMessage()));
                }
            }
        };
    }


    /**
     * RPC callback; the request body is captured so the success path can log it, while the failure
     * log uses an empty URL because none is captured.
     */
    private Callback<String> buildQPRequestCallback(final NetworkContext networkContext, final QPJsonRequestBody qpJsonRequestBody, final NetworkCompletionCallback completionCallback) {
        return new Callback<String>() {
            @Override
            public void failure(RetrofitError error) {
                String weirdResponse = logWeirdError(error);
                networkLogger.logResponseOfRequest(networkContext, "", "jsonRPC", error.getMessage() + " " + weirdResponse);
                onRequestFailure(completionCallback, error);
            }

            @Override
            public void success(final String jsonString, Response response) {
                onJSONRequestSuccess(networkContext, completionCallback, qpJsonRequestBody, jsonString, response);
            }
        };
    }

    /**
     * Builds a suffix for failure logs from the error's cause: an SSL handshake failure and an
     * unknown host each get a note, the latter saying whether ActivityUtility.isOnline reports the
     * device online; any other or missing cause gives an empty string.
     */
    protected String logWeirdError(RetrofitError error) {
        String weirdResponse = "";
        if (error != null) {
            Throwable ex = error.getCause();
            if (ex != null) {
                if (ex instanceof SSLHandshakeException) {
                    weirdResponse = "- SSLHandShakeException";
                } else if (ex instanceof UnknownHostException) {
                    if (ActivityUtility.isOnline(null)) {
                        weirdResponse = "- Device is online. ";
                    } else {
                        weirdResponse = "- Device is offline.";
                    }
                }
            }
        }
        return weirdResponse;
    }

    private String getDownloadFileUrlPath(String url) {
        String urlPath = null;
        URL urlObj = null;
        try {
            urlObj = new URL(url);
        } catch (MalformedURLException malformedUrlEx) {
            return urlPath;
        }
        urlPath = urlObj.getFile();

        if (urlPath.startsWith("/")) {
            urlPath = urlPath.replaceFirst("/", "");
        }
        return urlPath;
    }

}
