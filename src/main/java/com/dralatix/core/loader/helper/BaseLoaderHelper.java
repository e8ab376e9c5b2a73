/*
 * Exposes the item count that loaders use to decide whether cached data is still worth
 * re-delivering.
 */
package com.dralatix.core.loader.helper;

public interface BaseLoaderHelper {
	public int getSize();
}
