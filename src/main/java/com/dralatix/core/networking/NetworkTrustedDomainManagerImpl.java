package com.dralatix.core.networking;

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
			for (String trustedDomain : getTrustedDomains()){
				if (fullURL.contains(trustedDomain)) {
					isTrusted = true;
					break;
				}
			}
		}

		return isTrusted;
	}

}
