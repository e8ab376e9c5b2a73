/*
 * Holds header names and per-instance device values, and builds Authorization values. The user
 * agent and app key are AES-CBC encrypted with the server key and a random IV, and the header is
 * the base64 ciphertext followed by the base64 IV. Each instance keeps its own user agent, device
 * id and session, so setters on one instance do not affect another.
 */
package com.dralatix.core.networking;

import android.content.Context;

import com.dralatix.analytics.Installation;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Base64;

public class QMNetworkHelper {
    /* Shared key used to encrypt the authorization header */
    public static final String SERVER_KEY = "SERVER_KEY_PLACEHOLDER";

    public static final String HEADER_KEY_USER_AGENT = "User-Agent";
    public static final String HEADER_KEY_AUTHORIZATION = "Authorization";
    public static final String HEADER_KEY_AUTH_TOKEN = "auth-token";
    public static final String HEADER_KEY_DEVICE_ID = "X-QM-DeviceID";
    public static final String HEADER_KEY_DEVICE_TYPE = "X-QM-DeviceType";
    public static final String HEADER_KEY_SESSION = "X-QM-Session";
    public static final String HEADER_KEY_SESSION_IDLE = "X-QM-Idle";

    /**
     * Defaults to "Android" and is also part of the encrypted Authorization plaintext.
     */
    private String userAgent = "Android";
    private final String deviceType = "Android";
    private String deviceId = "";
    private String userSession = "";

    public String getUserAgent() {
        return userAgent;
    }
    public void setUserAgent(String agent) {
        userAgent = agent;
    }

    public String getDeviceType(){
        return deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }
    public void setDeviceId(Context context) {
        Installation install = new Installation();
        // Replaces the empty default with the id returned by Installation.
        deviceId = install.getId(context);
    }

    public String getUserSession() {
        return userSession;
    }
    public void setUserSession(String userSession) {
        this.userSession = userSession;
    }

    /**
     * Generates a new authentication header for HTTP requests from the app key and server key.
     */
    public String getAuthenticationHeader(String appKey, String serverKey)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException, UnsupportedEncodingException,
            DecoderException, ShortBufferException {


        // Example: user agent "Android" and app key "42" give "Android42".
        String strToEncrypt = getUserAgent() + appKey;
        byte[] dataToEncrypt = strToEncrypt.getBytes("UTF-8");

        // Generate IV as random guid
        String newMyGuid;
        String myGuid = UUID.randomUUID().toString();
        // The UUID string has 36 characters; removing the four hyphens leaves 32 hex characters.
        newMyGuid = myGuid.replace("-", "");

        byte[] guid = newMyGuid.getBytes("UTF-8");

        byte[] iv = new byte[16];
        // Uses the first 16 ASCII bytes of the hex string as the 16-byte AES block-sized IV.
        for (int r = 0; r < 16; r++) {
            iv[r] = guid[r];
        }

        final String CYPHER_TYPE = "AES/CBC/PKCS7Padding";
        final String ALGORITHM_TYPE = "AES";

        Cipher ecipher = Cipher.getInstance(CYPHER_TYPE);
        IvParameterSpec ips = new IvParameterSpec(iv);

        // The UTF-8 bytes of serverKey are the AES key, so their length must be 16, 24 or 32, or
        // init throws InvalidKeyException.
        byte[] secret = serverKey.getBytes("UTF-8");
        SecretKeySpec secretKey = new SecretKeySpec(secret,
                ALGORITHM_TYPE);

        // If the IV is rejected the exception is only printed, and doFinal on the uninitialized
        // cipher then throws IllegalStateException.
        try {
            ecipher.init(Cipher.ENCRYPT_MODE, secretKey, ips);
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        byte[] bytesEncodedSecret = ecipher.doFinal(dataToEncrypt);
        // This commons-codec call produces unchunked output with no line breaks.
        byte[] base64encodedSecretData = Base64
                .encodeBase64(bytesEncodedSecret);
        byte[] base64encodedSecretIV = Base64.encodeBase64(iv);

        // Append the base64 encoded secret data and IV into one string
        String secretString = new String(base64encodedSecretData);
        String secretIV = new String(base64encodedSecretIV);
        StringBuffer sb = new StringBuffer(secretString);
        StringBuffer sb2 = new StringBuffer(secretIV);
        // Example: the 9-byte "Android42" pads to 16 bytes of ciphertext, which gives 24 base64
        // characters; the 16-byte IV gives another 24, so the header is 48 characters.
        sb.append(sb2);

        // Removes any CR or LF so the value stays a single-line HTTP header.
        String cleanedauthHeader = sb.toString().replaceAll("\n", "");
        cleanedauthHeader = cleanedauthHeader.replaceAll("\r", "");
        return cleanedauthHeader;
    }
}
