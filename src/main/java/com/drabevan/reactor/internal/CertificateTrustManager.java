/*
 * Decides whether a TLS peer's certificate chain is accepted. It first asks the
 * SslCertificateManager whether the leaf certificate was accepted by the user, and otherwise tries
 * each X509TrustManager built from the platform default store plus any extra key stores. When a
 * trust manager accepts the chain and a hostname was set through setHostname, the leaf certificate
 * must also pass the strict hostname check from createHostnameVerifier. The last chain seen is
 * kept in serverChain. pinFailed is set when every trust manager rejects the chain or when the
 * session-based hostname check fails.
 */
package com.drabevan.reactor.internal;

import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;

public class CertificateTrustManager implements X509TrustManager
{
	/**
	 * Ordered list: the default-store managers come first, then those for each extra key store in
	 * argument order. checkClientTrusted consults only the first entry.
	 */
	private ArrayList<X509TrustManager> trustManagers = new ArrayList<X509TrustManager>();
	private X509Certificate[] serverChain = null;
	/**
	 * Set to true by a failed server check or a failed session hostname check; nothing shown here
	 * clears it.
	 */
	private boolean pinFailed = false;
	private String hostname = null;
	private SslCertificateManager pinner;

	public CertificateTrustManager(SslCertificateManager manager, KeyStore... extraKeyStores)
	{
	    pinner = manager;
	    ArrayList<TrustManagerFactory> factories = new ArrayList<TrustManagerFactory>();

	    try
	    {
	        TrustManagerFactory original = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
	        // A null KeyStore makes the factory load the platform's default trusted certificates.
	        original.init((KeyStore) null);
	        factories.add(original);

	        for (KeyStore keyStore : extraKeyStores)
	        {
	            TrustManagerFactory additional = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
	            additional.init(keyStore);
	            factories.add(additional);
	        }
	    }
	    catch (Exception e)
	    {
	        // Any failure building a factory, such as an unknown algorithm or an unreadable key
	        // store, aborts construction with an unchecked exception.
	        throw new RuntimeException(e);
	    }

	    for (TrustManagerFactory tmf : factories)
	    {
	        for (TrustManager tm : tmf.getTrustManagers())
	        {
	            if (tm instanceof X509TrustManager)
	            {
	                trustManagers.add((X509TrustManager) tm);
	            }
	        }
	    }

	    // Fails fast when no factory produced an X509TrustManager, since the check methods index
	    // or iterate this list.
	    if (trustManagers.size() == 0)
	    {
	        throw new RuntimeException("Couldn't find any X509TrustManagers");
	    }
	}
	
	/**
	 * Must be called before the handshake for the hostname check in checkServerTrusted to run;
	 * while it is null that check is skipped.
	 */
	public void setHostname(String hostname){
		this.hostname = hostname;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		trustManagers.get(0).checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		serverChain = chain;
		// A certificate the user accepted bypasses both chain validation and the hostname check.
		if(this.pinner.isUserAccepted(chain[0])){
			return;
		}
		
	    // The chain is accepted as soon as one manager validates it and the hostname matches. A
	    // hostname mismatch throws inside the try, so it is logged and the next manager is tried.
	    for (X509TrustManager tm : trustManagers)
	    {
	        try
	        {
	            tm.checkServerTrusted(chain, authType);
	            if(this.hostname!=null)
	            	this.createHostnameVerifier().verify(this.hostname, chain[0]);
				return;
	        }
	        catch (Exception e)
	        {
	        	ConsoleLog.log("Certificate Exception: " + e + " " + e.getMessage());
	        }
	    }
	    // Reached only when no manager both validated the chain and passed the hostname check.
	    pinFailed = true;
	    throw new CertificateException();
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		final List<X509Certificate> certificates = new ArrayList<X509Certificate>();
		for (X509TrustManager trustManager : trustManagers) {
		  // Issuers from all managers are concatenated, and duplicates across stores are kept.
		  certificates.addAll(Arrays.asList(trustManager.getAcceptedIssuers()));
		}
		return certificates.toArray(new X509Certificate[certificates.size()]);
	}
	
	/**
	 * Wraps StrictHostnameVerifier so that user-accepted certificates skip the name check in the
	 * session and certificate overloads. The socket and name-list overloads go straight to the
	 * strict check.
	 */
	public X509HostnameVerifier createHostnameVerifier(){
		final StrictHostnameVerifier strictVerifier = new StrictHostnameVerifier();
		return new X509HostnameVerifier() {

            @Override
            public boolean verify(String host, SSLSession session) {
                try {
                    X509Certificate cert = (X509Certificate) session.getPeerCertificates()[0];
                    if (pinner.isUserAccepted(cert)) {
                        return true;
                    }
                } catch (SSLPeerUnverifiedException e) {
                    // An unverified peer is only printed here, and the strict check below still
                    // decides.
                    e.printStackTrace();
                }
                
                boolean ok = strictVerifier.verify(host, session);
                
                if (!ok) {
	                  pinFailed = true;
	              }
                return ok;
            }

            @Override
            public void verify(String host, SSLSocket ssl) throws IOException {
                strictVerifier.verify(host, ssl);
            }

            @Override
            public void verify(String host, X509Certificate cert) throws SSLException {
                if (!pinner.isUserAccepted(cert)) {
                    strictVerifier.verify(host, cert);
                } 
            }

            @Override
            public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
                strictVerifier.verify(host, cns, subjectAlts);
            }

        };
	}

}
