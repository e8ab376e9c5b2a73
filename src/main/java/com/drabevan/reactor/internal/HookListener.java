/*
 * Callback contract for receiving a named hook together with its argument map.
 */
package com.drabevan.reactor.internal;

import java.util.Map;

public interface HookListener
{
	public void handleHook(String hookName, Map<String, Object> args);
}
