// Stand-in for the Cast SDK's CastRemoteDisplay: its session callbacks.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Status;

public final class CastRemoteDisplay
{
	public interface CastRemoteDisplaySessionCallbacks
	{
		void onRemoteDisplayEnded(Status status);
	}
}
