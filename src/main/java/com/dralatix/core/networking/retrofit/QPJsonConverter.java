/*
 * Converts Retrofit bodies in both directions with one Gson instance. fromBody reads the whole
 * response into a string, using the charset named in its MIME type. It returns that text untouched
 * when String is asked for, and otherwise parses it with Gson. toBody serializes with Gson to
 * UTF-8 bytes wrapped in a JSON TypedOutput.
 */
package com.dralatix.core.networking.retrofit;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.MimeUtil;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * Retrofit converter for the QP web services: request bodies go out as JSON written by Gson, and
 * responses asked for as String are handed over as the raw body text, which the network manager
 * parses itself.
 */
public class QPJsonConverter implements Converter {

    private static final String ENCODING = "UTF-8";
    private final Gson gson;

    public QPJsonConverter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        // UTF-8 is the fallback when the body has no MIME type or the type names no charset. A
        // type of "application/json; charset=ISO-8859-1" would decode as ISO-8859-1 instead.
        String charset = ENCODING;
        if (body.mimeType() != null) {
            charset = MimeUtil.parseCharset(body.mimeType(), ENCODING);
        }
        String text;
        try {
            text = readBody(body, charset);
        } catch (IOException e) {
            // Read failures surface as ConversionException, the one checked exception
            // Converter.fromBody allows.
            throw new ConversionException(e);
        }
        // The String check comes before any Gson call, so non-JSON text reaches the caller as it
        // was sent. Without it, Gson would try to parse it as JSON.
        if (type == String.class) {
            return text;
        }
        try {
            return gson.fromJson(text, type);
        } catch (RuntimeException e) {
            throw new ConversionException(e);
        }
    }

    /**
     * Buffers the entire body in memory and closes the body's stream in the finally block, whether
     * reading succeeds or fails.
     */
    private String readBody(TypedInput body, String charset) throws IOException {
        InputStream in = body.in();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString(charset);
        } finally {
            in.close();
        }
    }

    @Override
    public TypedOutput toBody(Object object) {
        try {
            // UTF-8 is a charset every Java platform must support, so the AssertionError branch
            // cannot be reached in practice.
            return new JsonTypedOutput(gson.toJson(object).getBytes(ENCODING));
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * An in-memory request body: it has no file name, its length is known before writing, and its
     * MIME type names the same UTF-8 encoding used to produce the bytes.
     */
    private static class JsonTypedOutput implements TypedOutput {
        private final byte[] jsonBytes;

        JsonTypedOutput(byte[] jsonBytes) {
            this.jsonBytes = jsonBytes;
        }

        @Override
        public String fileName() {
            return null;
        }

        @Override
        public String mimeType() {
            return "application/json; charset=" + ENCODING;
        }

        @Override
        public long length() {
            return jsonBytes.length;
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            out.write(jsonBytes);
        }
    }
}
