/*
 * Serves Retrofit as its body converter: outgoing objects become JSON bytes in the chosen
 * encoding, while incoming non-JSON bodies are streamed to a file on disk. fromBody copies the
 * response stream into a temporary file beside the target, reports percentage progress to the
 * NetworkProgressCallback, logs the outcome and then moves the temporary file into place. JSON,
 * unknown or missing MIME types skip the download and yield null, and both the skip and the
 * download branch end by calling finishedProcessing.
 */
package com.dralatix.core.networking.retrofit;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.NetworkCallLogBuilder;
import com.dralatix.core.networking.NetworkProgressCallback;
import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.IOUtilityImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * This class is used by Retrofit to handle Json responses, as well as File Downloading responses.
 * As the data is downloaded via stream through Retrofit, this converter captures that stream
 * and writes it to the designated file, while informing of the progress of download via the callback
 */
public class QMFileConverter implements Converter {

    private String encoding;
    /**
     * Target path; fromBody may append an extension to it, so this field keeps the longer path for
     * later calls on the same instance.
     */
    private String filePath;
    QMContext mQMContext;
    private NetworkProgressCallback callback;
    private final Gson gson;

    public QMFileConverter(QMContext qmContext, Gson gson, String filePath, NetworkProgressCallback callback) {
        this(qmContext, gson, "UTF-8", filePath, callback);
    }

    public QMFileConverter(QMContext qmContext, Gson gson, String encoding, String filePath, NetworkProgressCallback callback) {
        mQMContext = qmContext;
        this.callback = callback;
        this.gson = gson;
        this.encoding = encoding;
        this.filePath = filePath;
    }

    /* (non-Javadoc)
     * @see retrofit.converter.Converter#fromBody(retrofit.mime.TypedInput, java.lang.reflect.Type)
     */
    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        boolean success = true;
        File downloadedFile = null;
        String bytesAsString = "";
        //If downloading anything not JSON, write that data out to file
        String mimeType = body.mimeType();

        // An empty, JSON or application/unknown MIME type is not downloaded: the callback is told
        // processing has finished and null is returned instead of a File.
        if (TextUtils.isEmpty(mimeType)||
                mimeType.equalsIgnoreCase("application/json")||
                mimeType.equalsIgnoreCase("application/unknown")) {
            callback.finishedProcessing();
            return null;

        } else {
            String fileType = new IOUtilityImpl().getFileExtensionFromMimeType(mimeType);
            // The extension is appended only when the helper returns one and the path does not
            // already end with it, so repeated downloads to the same path do not stack extensions.
            if (fileType != null && !filePath.endsWith(fileType)) {
                filePath += fileType;
            }
            long total = body.length();
            InputStream input = null;
            OutputStream output = null;
            File localFile = new File(filePath);
            // The temporary file sits in the same folder, e.g. /data/x/report.pdf is downloaded
            // into /data/x/_report.pdf_dlTemp, so a partial download never replaces the existing
            // target.
            String tempName = "_" + localFile.getName() + "_dlTemp";
            String tempPath = localFile.getParent() + "/" + tempName;
            File tempFile = new File(tempPath);
            // Download into a temporary file first, then rename it once complete
            try {
                File file = localFile.getParentFile();
                if (!file.exists()) {
                    file.mkdirs();
                }

                input = body.in();
                output = new FileOutputStream(tempFile.getCanonicalPath());

                // Reads in chunks of 2048 bytes, half of DEFAULT_BUFFER_SIZE.
                byte data[] = new byte[DEFAULT_BUFFER_SIZE/2];
                int count;
                int downloadsize = 0;
                while ((count = input.read(data)) > 0) {
                    // Create up to 5,000 characters of the Response Body for logging purposes
                    if (bytesAsString.length() < 5000 ){
                        bytesAsString += new String( data, 0, count, Charset.defaultCharset() );
                    }

                    output.write(data, 0, count);
                    downloadsize += count;
                    // Progress is reported only when the body states its length; for example 2048
                    // of 8192 bytes gives 25 percent.
                    if (total > 0) {
                        int percentage = (int) (downloadsize * 100.0f / total);
                        callback.processing(percentage);
                    }
                }
            } catch (Exception e) {
                // A read or write error marks the download as failed instead of propagating, so
                // the temporary file is not moved into place.
                success = false;
            } finally {
                // Flushing and closing before the rename makes sure every written byte has reached
                // the temporary file; a failure here also counts as a failed download.
                try {
                    if (input != null) {
                        input.close();
                    }
                    if (output != null) {
                        output.flush();
                        output.close();
                    }
                } catch (Exception e) {
                    success = false;
                }
            }

            // An empty body is replaced by a warning so the log entry still shows something.
            if( TextUtils.isEmpty( bytesAsString ) ){
                bytesAsString = "Warning, no response returned from request. Error may have occured.";
            }
            // Log the File Download Response and whether it succeeded or failed
            NetworkCallLogBuilder logBuilder = new NetworkCallLogBuilder( mQMContext, this.filePath, false );
            logBuilder.logValueSameLine( "FilePath", this.filePath );
            logBuilder.logValueSameLine( "MimeType", body.mimeType() );
            logBuilder.logValueSameLine( "Success", String.valueOf( success ) );
            logBuilder.logValueSeparateLine( "Body", bytesAsString );
            logBuilder.log();

            // On success the old target is removed first, because the result of File.renameTo when
            // the destination exists depends on the platform; localFile is then returned,
            // otherwise null.
            if (success&&tempFile.exists()){
                if (localFile.exists()) {
                    QL.with(mQMContext, this).key(QL.LOG_KEY.NetworkRequest).d(String.format("Download File will delete previous file at %s before writing again.", localFile.getAbsoluteFile()));
                    localFile.delete();
                }
                tempFile.renameTo(localFile);
                downloadedFile = localFile;
            }
            callback.finishedProcessing();
            return downloadedFile;
        }
    }

    @Override
    public TypedOutput toBody(Object object) {
        try {
            // Serializes with Gson and encodes in the configured charset; an unsupported charset
            // name becomes an AssertionError rather than a checked exception.
            return new JsonTypedOutput(gson.toJson(object).getBytes(encoding), encoding);
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Fixed byte array body whose MIME type carries the charset, e.g. application/json;
     * charset=UTF-8, and whose length is the exact byte count.
     */
    private static class JsonTypedOutput implements TypedOutput {
        private final byte[] jsonBytes;
        private final String mimeType;

        JsonTypedOutput(byte[] jsonBytes, String encode) {
            this.jsonBytes = jsonBytes;
            this.mimeType = "application/json; charset=" + encode;
        }

        /* (non-Javadoc)
         * @see retrofit.mime.TypedOutput#fileName()
         */
        @Override
        public String fileName() {
            return null;
        }

        /* (non-Javadoc)
         * @see retrofit.mime.TypedOutput#mimeType()
         */
        @Override
        public String mimeType() {
            return mimeType;
        }

        /* (non-Javadoc)
         * @see retrofit.mime.TypedOutput#length()
         */
        @Override
        public long length() {
            return jsonBytes.length;
        }

        /* (non-Javadoc)
         * @see retrofit.mime.TypedOutput#writeTo(java.io.OutputStream)
         */
        @Override
        public void writeTo(OutputStream out) throws IOException {
            out.write(jsonBytes);
        }
    }

    private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;
}
