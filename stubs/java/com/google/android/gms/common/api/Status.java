// Stand-in for Play services' Status: the outcome of a call, as a status code.
package com.google.android.gms.common.api;

public final class Status
{
	private final int mStatusCode;

	public Status(int statusCode) {
		mStatusCode = statusCode;
	}

	public int getStatusCode() {
		return mStatusCode;
	}
}
