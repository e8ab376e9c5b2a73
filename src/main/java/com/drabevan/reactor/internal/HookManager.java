/*
 * Keeps a list of hook listeners and delivers each dispatched hook to all of them in registration
 * order. A listener that throws does not stop delivery. Its exception and the listener itself are
 * recorded in a list under the exceptions key of the argument map.
 */
package com.drabevan.reactor.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class HookManager
{
	private ArrayList<HookListener> listeners = new ArrayList<HookListener>();

	public void dispatchHook(String name, Map<String, Object> args)
	{
		ArrayList<HookListener> listeners;
		synchronized (this)
		{
			// Iterating over a snapshot lets listeners be added during dispatch without a
			// ConcurrentModificationException.
			listeners = (ArrayList<HookListener>) this.listeners.clone();
		}

		for (HookListener hook : listeners)
		{
			try
			{
				hook.handleHook(name, args);
			}
			catch (Exception e)
			{
				try
				{
					ConsoleLog.logError("Hook handler " + hook + " could not handle hook " + name, e);

					Object errors = args.get("exceptions");
					Collection errorsList;
					// An existing exceptions entry that is not a Collection is replaced by a new
					// list.
					if (errors != null && errors instanceof Collection)
					{
						errorsList = (Collection) errors;
					}
					else
					{
						errorsList = new ArrayList();
						args.put("exceptions", errorsList);
					}

					HashMap err = new HashMap();
					err.put("exception", e);
					err.put("handler", hook);
					errorsList.add(err);
				}
				catch (Exception nie)
				{
				}
			}
		}
	}

	public synchronized void addListener(HookListener listener)
	{
		listeners.add(listener);
	}
}
