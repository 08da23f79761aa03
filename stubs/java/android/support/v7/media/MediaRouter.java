// Stand-in for the support library's MediaRouter: discovery finds the cast devices that the
// system property cast.devices names, as comma-separated id=name pairs.
package android.support.v7.media;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.cast.CastDevice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MediaRouter
{
	public static final int CALLBACK_FLAG_REQUEST_DISCOVERY = 1 << 2;

	private static MediaRouter sInstance;

	private final Context mContext;
	private final Map<String, RouteInfo> mRoutes = new LinkedHashMap<String, RouteInfo>();
	private final List<Callback> mCallbacks = new ArrayList<Callback>();
	private RouteInfo mSelectedRoute = new RouteInfo("DEFAULT_ROUTE", "Phone", null);

	private MediaRouter(Context context) {
		mContext = context;
		mRoutes.put(mSelectedRoute.mId, mSelectedRoute);
	}

	public static MediaRouter getInstance(Context context) {
		if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
			sInstance = new MediaRouter(context.getApplicationContext());
		}
		return sInstance;
	}

	public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
		mCallbacks.add(callback);
		if ((flags & CALLBACK_FLAG_REQUEST_DISCOVERY) == 0) {
			return;
		}
		// Unlike the real router, which finds devices through its route providers, this one builds
		// routes at once from cast.devices and reports them before addCallback returns; pairs
		// without '=' and known ids are skipped.
		for (String pair : System.getProperty("cast.devices", "").split(",")) {
			String[] device = pair.split("=", 2);
			if (device.length == 2 && !mRoutes.containsKey(device[0])) {
				Bundle extras = new Bundle();
				new CastDevice(device[1]).putInBundle(extras);
				RouteInfo route = new RouteInfo(device[0], device[1], extras);
				mRoutes.put(route.mId, route);
				for (Callback each : mCallbacks) {
					each.onRouteAdded(this, route);
				}
			}
		}
	}

	public void removeCallback(Callback callback) {
		mCallbacks.remove(callback);
	}

	public List<RouteInfo> getRoutes() {
		return new ArrayList<RouteInfo>(mRoutes.values());
	}

	public RouteInfo getSelectedRoute() {
		return mSelectedRoute;
	}

	public void selectRoute(RouteInfo route) {
		RouteInfo previous = mSelectedRoute;
		if (route == previous) {
			return;
		}
		mSelectedRoute = route;
		for (Callback callback : mCallbacks) {
			// The real router also reports a default previous route as unselected; this one skips
			// it.
			if (!previous.isDefault()) {
				callback.onRouteUnselected(this, previous);
			}
			callback.onRouteSelected(this, route);
		}
	}

	public static final class RouteInfo
	{
		private final String mId;
		private final String mName;
		private final Bundle mExtras;

		RouteInfo(String id, String name, Bundle extras) {
			mId = id;
			mName = name;
			mExtras = extras;
		}

		public String getId() {
			return mId;
		}

		public String getName() {
			return mName;
		}

		public Bundle getExtras() {
			return mExtras;
		}

		public boolean isDefault() {
			// Only the default route names no cast device.
			return mExtras == null;
		}
	}

	public static abstract class Callback
	{
		public void onRouteAdded(MediaRouter router, RouteInfo route) {
		}

		public void onRouteRemoved(MediaRouter router, RouteInfo route) {
		}

		public void onRouteSelected(MediaRouter router, RouteInfo route) {
		}

		public void onRouteUnselected(MediaRouter router, RouteInfo route) {
		}
	}
}
