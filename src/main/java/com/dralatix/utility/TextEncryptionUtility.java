package com.dralatix.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts preference keys and values with AES/CBC under a random key kept in the
 * app's private preferences. The IV is derived from the text with HMAC-SHA256, so the same text
 * always gives the same cipher text and encrypted keys can be looked up.
 */
public class TextEncryptionUtility {

	static final String KEY_SP = "textkeys";
	static final String KEY_SP_KEY = "textEncryptKey";
	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static final int KEY_LENGTH = 16;
	private static final int IV_LENGTH = 16;

	private final Context mContext;
	private SecretKeySpec mCipherKey;
	private SecretKeySpec mMacKey;

	public TextEncryptionUtility(Context context) {
		mContext = context;
	}

	public String encryptText(String text) {
		if (text == null) {
			return null;
		}
		try {
			byte[] plain = text.getBytes(UTF_8);
			byte[] iv = Arrays.copyOf(mac(plain), IV_LENGTH);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, getCipherKey(), new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(plain);
			byte[] out = new byte[IV_LENGTH + encrypted.length];
			System.arraycopy(iv, 0, out, 0, IV_LENGTH);
			System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
			return Base64.encodeToString(out, Base64.NO_WRAP | Base64.URL_SAFE);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Text encryption failed", e);
		}
	}

	/**
	 * @return the plain text, or null when the text was not encrypted with this app's key
	 */
	public String decryptText(String encryptedText) {
		if (encryptedText == null) {
			return null;
		}
		try {
			byte[] in = Base64.decode(encryptedText, Base64.NO_WRAP | Base64.URL_SAFE);
			if (in.length <= IV_LENGTH) {
				return null;
			}
			byte[] iv = Arrays.copyOf(in, IV_LENGTH);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, getCipherKey(), new IvParameterSpec(iv));
			byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
			if (!Arrays.equals(iv, Arrays.copyOf(mac(plain), IV_LENGTH))) {
				return null;
			}
			return new String(plain, UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		} catch (GeneralSecurityException e) {
			return null;
		}
	}

	private byte[] mac(byte[] plain) throws GeneralSecurityException {
		Mac mac = Mac.getInstance("HmacSHA256");
		getCipherKey();
		mac.init(mMacKey);
		return mac.doFinal(plain);
	}

	/**
	 * Reads the key material, making and storing it on first use.
	 */
	private synchronized SecretKeySpec getCipherKey() {
		if (mCipherKey == null) {
			SharedPreferences sp = mContext.getSharedPreferences(KEY_SP, Context.MODE_PRIVATE);
			String stored = sp.getString(KEY_SP_KEY, null);
			byte[] material;
			if (stored == null) {
				material = new byte[KEY_LENGTH * 2];
				new SecureRandom().nextBytes(material);
				sp.edit().putString(KEY_SP_KEY, Base64.encodeToString(material, Base64.NO_WRAP)).commit();
			} else {
				material = Base64.decode(stored, Base64.NO_WRAP);
			}
			mCipherKey = new SecretKeySpec(material, 0, KEY_LENGTH, "AES");
			mMacKey = new SecretKeySpec(material, KEY_LENGTH, KEY_LENGTH, "HmacSHA256");
		}
		return mCipherKey;
	}
}
