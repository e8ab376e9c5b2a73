/*
 * Holds certificate trust data for the connection. One part is a JSON record of certificates keyed
 * by thumbprint, read from a private app file; the other is a keystore bundled in the app assets.
 * createTrustManager pairs this object with the keystore, and isUserAccepted checks the record for
 * a certificate's thumbprint. The keystore file name, type and password come from config settings
 * with built-in defaults, so setConfig must run before the first keystore load.
 */
package com.drabevan.reactor.internal;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class SslCertificateManager {
	private KeyStore keyStore = null;
	/**
	 * Set on the first load attempt so a failed load is not retried; later calls return the cached
	 * keystore or null.
	 */
	private boolean keyStoreLoaded = false;
	/**
	 * Default config used until setConfig supplies the connection's own.
	 */
	private ReactorConfig config = new ReactorConfig();
	private ReactorConnection connection;
	private HashSet<String> thumbprints = new HashSet<String>();

	public SslCertificateManager(ReactorConnection connection) {
		this.connection = connection;
		// Runs after all field initializers, so the sslInfo read here is not overwritten by its
		// empty default.
		loadSslInfo();
	}
	
	private JSONObject sslInfo = new JSONObject();
	
	public JSONObject getCertsJson() {
		// A missing certs section is created and attached, so later lookups and additions share
		// the same object.
		JSONObject result = sslInfo.optJSONObject("certs");
		if (result == null) {
			result = new JSONObject();
			try {
				sslInfo.put("certs", result);
			} catch (JSONException e) {
			}
		}
		return result;
	}
	
	public File getSslInfoFile() {
		// The record is kept in the app's private sslinfo directory.
		File dir = connection.getContext().getDir("sslinfo", Context.MODE_PRIVATE);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, "sslinfo.json");
		return file;
	}
	public void loadSslInfo() {
		File infoFile = getSslInfoFile();
		// With no file, sslInfo stays an empty object; a read or parse error is printed and also
		// leaves it unchanged.
		if (infoFile.exists()) {
			try {
				FileInputStream fis = new FileInputStream(infoFile);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] arr = new byte[50000];
				// Reads in chunks until end of stream, so files larger than the buffer are read in
				// full.
				int i = fis.read(arr);
				while (i >= 0) {
					baos.write(arr, 0, i);
					i = fis.read(arr);
				}
				fis.close();
				String sj = new String(baos.toByteArray(), "UTF-8");
				sslInfo = new JSONObject(sj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setConfig(ReactorConfig newConfig) {
		config = newConfig;
	}
	
	public KeyStore loadKeyStore() {
		if (keyStore != null || keyStoreLoaded) {
			return keyStore;
		}
		keyStoreLoaded = true;
		// Any failure, such as a missing asset, wrong type or wrong password, ends in a null
		// return.
		try {
			AssetManager assets = connection.getContext().getAssets();
			String cert_file = config.getSetting("security-bundled-cert-keystore-file-name", "sslcert.bks");
			String cert_keystore_type = config.getSetting("security-bundled-cert-keystore-type", "BKS");
			String store_password = config.getSetting("security-bundled-cert-keystore-password", "testerer");
			InputStream keyStoreStream = assets.open(cert_file);
			try {
				KeyStore result = KeyStore.getInstance(cert_keystore_type);
				result.load(keyStoreStream, store_password.toCharArray());
				keyStore = result;
				return result;
			} finally {
				try { keyStoreStream.close(); } catch (Exception closeError) {}
			}
		} catch (Exception e) {}
		return null;
	}
	
	/**
	 * Synchronized so concurrent callers do not race on the one-time keystore load.
	 */
	public synchronized CertificateTrustManager createTrustManager() throws Exception {
		CertificateTrustManager result = new CertificateTrustManager(this, loadKeyStore());
		return result;
	}
	
	public static String getThumbprint(X509Certificate cert) {
		try {
			// SHA-1 over the full encoded certificate. If hashing fails, the fixed text "Unknown
			// cert" is returned, so all such certificates share one key.
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] publicKeyBytes = cert.getEncoded();
			md.update(publicKeyBytes);
			byte[] digest = md.digest();
			String thumbprint = toHexString(digest);
			return thumbprint;
		} catch (Exception e) {
			ConsoleLog.logError("Could not get thumbprint for cert", e);
			return "Unknown cert";
		}
	}
	static public String toHexString(byte[] bytes) {
	    char[] hexArray = { '0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f' };
	    StringBuffer hexChars = new StringBuffer(bytes.length * 2);
	    int v;
	    for ( int j = 0; j < bytes.length; j++ ) {
	        // Bytes are separated by single spaces; for example, {0x0a, 0xff} gives "0a ff".
	        if (hexChars.length() > 0) {
	        	hexChars.append(" ");
	        }
	    	v = bytes[j] & 0xFF;
	        hexChars.append(hexArray[(v & 0xF0) >> 4]); 
	        hexChars.append(hexArray[v & 0x0F]);
	    }
	    return hexChars.toString();
	}	
	
	public boolean isUserAccepted(X509Certificate certificate) {
		String thumbprint = getThumbprint(certificate);
		JSONObject certJson = getCertsJson().optJSONObject(thumbprint);
		if (certJson != null) {
			// A certificate counts as accepted only when an entry exists for its thumbprint and
			// that entry's user_accepted flag is true.
			return certJson.optBoolean("user_accepted", false);
		}
		return false;
	}
}
