// Stand-in for the Cast SDK's CastMediaControlIntent: media route categories for cast receivers.
package com.google.android.gms.cast;

public final class CastMediaControlIntent
{
	public static String categoryForCast(String applicationId) {
		return "cast/" + applicationId;
	}
}
