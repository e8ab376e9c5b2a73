package com.drabevan.reactor.api;

import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A simple class for signing secure messages
 */
class HmacSigner {

  private String clientId = null;
  private String secretKey = null;

  /**
   * Create a new HMAC signer with the given configuration
   * @param configuration the configuration to use
   */
  HmacSigner(ReactorAPIConfiguration configuration) {
    clientId = configuration.getDeveloperKey();
    secretKey = configuration.getDeveloperSecret();
  }

  /**
   * Sign the given string using the provided secret key and return a string hex digest
   * @param msg the msg to sign
   * @return the string hex digest of msg
   */
  String sign(String msg) {
    StringBuilder hashedString = new StringBuilder();
    try {
      Mac sha256Algorithm = Mac.getInstance("HmacSHA256");
      byte[] secretKeyRaw = Base64.decode(secretKey.getBytes("UTF-8"), Base64.DEFAULT);
      byte[] msgRaw = msg.getBytes("UTF-8");
      sha256Algorithm.init(new SecretKeySpec(secretKeyRaw, "HmacSHA256"));
      byte[] hash = sha256Algorithm.doFinal(msgRaw);
      for (byte b : hash) {
        hashedString.append(String.format("%02x", b & 0xff));
      }
    } catch (NoSuchAlgorithmException e1) {
      e1.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (InvalidKeyException e) {
      e.printStackTrace();
    }
    return hashedString.toString();
  }

  /**
   * Build the signature sent with a device connect action: the hex HMAC of the developer key
   * followed by the given text, or the text itself when no developer secret is configured
   * @param msg the text appended to the developer key
   * @return the signature
   */
  String getSignature(String msg) {
    return secretKey == null ? msg : sign(clientId + msg);
  }
}
