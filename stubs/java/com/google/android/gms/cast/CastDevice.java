// Stand-in for the Cast SDK's CastDevice: a cast device, known by its friendly name.
package com.google.android.gms.cast;

import android.os.Bundle;

public final class CastDevice
{
	private static final String EXTRA_CAST_DEVICE = "cast.device";

	private final String mFriendlyName;

	public CastDevice(String friendlyName) {
		mFriendlyName = friendlyName;
	}

	public static CastDevice getFromBundle(Bundle extras) {
		return (extras == null) ? null : new CastDevice(extras.getString(EXTRA_CAST_DEVICE));
	}

	public void putInBundle(Bundle extras) {
		extras.putString(EXTRA_CAST_DEVICE, mFriendlyName);
	}

	public String getFriendlyName() {
		return mFriendlyName;
	}
}
