package com.dralatix.core.networking;

import java.util.List;

/**
 * Interface that defines methods to maintain and check for trusted domains.
 * Only trusted domains receive the authentication headers.
 */
public interface NetworkTrustedDomainManager {

	/**
	 * Returns a list of trusted domains
	 */
	public List<String> getTrustedDomains();

	/**
	 * Used when converting URLs into RequestInterceptors
	 */
	public boolean isTrustedDomainWithURL(String fullURL);

	/**
	 * Used when constructing RestAdapters
	 */
	public boolean isTrustedDomainWithHost(String host);
}
