/*
 * Process-wide registry of ISignal callbacks in registration order; SparkActivity's onDestroy
 * calls its onDestroy, which notifies each entry, a duplicate once per registration.
 */
package org.calranor.geea.spark2;

import java.util.ArrayList;
import java.util.List;

public class SignalManager
{
	private static final SignalManager instance = new SignalManager();

	private final List<ISignal> mCallbacks = new ArrayList<ISignal>();

	public static SignalManager getInstance()
	{
		return instance;
	}

	public void registerCallback(ISignal callback)
	{
		mCallbacks.add(callback);
	}

	public void onDestroy()
	{
		for (ISignal callback : mCallbacks) {
			callback.onDestroy();
		}
	}
}
