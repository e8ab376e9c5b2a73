/*
 * Checks hosts against an injected list of domain names. The host check needs exact equality,
 * while the URL check parses the host with Uri and also accepts subdomains: "api.example.com"
 * passes the URL check for a trusted "example.com" but fails the host check. Empty input returns
 * false.
 */
package com.dralatix.core.networking;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

import javax.inject.Inject;

public class NetworkTrustedDomainManagerImpl implements NetworkTrustedDomainManager {

	List<String> mTrustedDomains;

	@Inject
	public NetworkTrustedDomainManagerImpl(List<String> trustedDomains) {
		mTrustedDomains = trustedDomains;
	}

	@Override
	public List<String> getTrustedDomains() {
		return mTrustedDomains;
	}

	@Override
	public boolean isTrustedDomainWithHost(String host) {
		boolean isTrusted = false;

		if (!TextUtils.isEmpty(host)) {
			for (String trustedDomain : getTrustedDomains()){
				if (host.equals(trustedDomain)) {
					isTrusted = true;
					break;
				}
			}
		}

		return isTrusted;
	}

	@Override
	public boolean isTrustedDomainWithURL(String fullURL) {
		boolean isTrusted = false;

		if (!TextUtils.isEmpty(fullURL)) {
			String host = Uri.parse(fullURL).getHost();
			for (String trustedDomain : getTrustedDomains()){
				// The leading dot stops "badexample.com" from matching "example.com". Matching is
				// case-sensitive.
				if (host != null && (host.equals(trustedDomain) || host.endsWith("." + trustedDomain))) {
					isTrusted = true;
					break;
				}
			}
		}

		return isTrusted;
	}

}
