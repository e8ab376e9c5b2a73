/*
 * Hands Retrofit a byte array as the upload's file part, taking its file name and MIME type from
 * the metadata fields. writeTo sends the bytes in fixed-size chunks and reports a percentage after
 * each chunk, then signals the end once everything is written.
 */
package com.dralatix.core.networking.retrofit;

import com.dralatix.core.networking.NetworkManagerMultipartFormMetadata;
import com.dralatix.core.networking.NetworkProgressCallback;

import java.io.IOException;
import java.io.OutputStream;

import retrofit.mime.TypedOutput;

/**
 * The file part of a multipart upload: the bytes with the metadata's file name and type, written in
 * chunks so that the progress callback hears how far the upload is.
 */
public class QPByteArrayTypedOutput implements TypedOutput {

    /**
     * Sets how often progress is reported: one processing call per 4096 bytes written, plus one
     * for a shorter last chunk.
     */
    private static final int CHUNK_SIZE = 4096;

    private final NetworkManagerMultipartFormMetadata metadata;
    private final byte[] bytes;
    private final NetworkProgressCallback progressCallback;

    public QPByteArrayTypedOutput(NetworkManagerMultipartFormMetadata metadata, byte[] bytes, NetworkProgressCallback progressCallback) {
        this.metadata = metadata;
        // A null array becomes an empty one, so length() gives 0. writeTo then skips the loop and
        // only calls finishedProcessing.
        this.bytes = bytes != null ? bytes : new byte[0];
        this.progressCallback = progressCallback;
    }

    @Override
    public String fileName() {
        return metadata.fileName;
    }

    @Override
    public String mimeType() {
        return metadata.fileMimeType;
    }

    @Override
    public long length() {
        return bytes.length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // Progress callbacks are optional; with a null callback the bytes are still written.
        int written = 0;
        while (written < bytes.length) {
            int count = Math.min(CHUNK_SIZE, bytes.length - written);
            out.write(bytes, written, count);
            written += count;
            if (progressCallback != null) {
                // The product is taken in long so that written * 100 cannot overflow int for large
                // arrays. For example, with 10000 bytes the calls report 40, 81 and then 100.
                progressCallback.processing((int) (written * 100L / bytes.length));
            }
        }
        if (progressCallback != null) {
            progressCallback.finishedProcessing();
        }
    }
}
