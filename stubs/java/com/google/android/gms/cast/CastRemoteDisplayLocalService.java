// Stand-in for the Cast SDK's CastRemoteDisplayLocalService. Instead of streaming to the
// receiver, a session shows the service's presentation on a virtual display named after the device.
package com.google.android.gms.cast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.os.IBinder;
import android.view.Display;

import com.google.android.gms.common.api.Status;

public abstract class CastRemoteDisplayLocalService extends Service
{
	private static final int NOTIFICATION_ID = 1;
	private static final int STATUS_INTERNAL_ERROR = 8;

	private static CastRemoteDisplayLocalService sInstance;
	private static VirtualDisplay sDisplay;

	public abstract void onCreatePresentation(Display display);

	public abstract void onDismissPresentation();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static CastRemoteDisplayLocalService getInstance() {
		return sInstance;
	}

	public static void startService(Context context, Class<? extends CastRemoteDisplayLocalService> serviceClass,
			String applicationId, CastDevice device, NotificationSettings settings, Callbacks callbacks) {
		stopService();
		CastRemoteDisplayLocalService service;
		try {
			// Built by reflection and given the application context, so Service.onCreate never
			// runs, unlike a service the system starts.
			service = serviceClass.newInstance();
		} catch (ReflectiveOperationException e) {
			callbacks.onRemoteDisplaySessionError(new Status(STATUS_INTERNAL_ERROR));
			return;
		}
		service.attachBaseContext(context.getApplicationContext());
		sDisplay = ((DisplayManager) service.getSystemService(Context.DISPLAY_SERVICE))
				.createVirtualDisplay(device.getFriendlyName(), 1280, 720, 320, null, 0);
		Notification notification = new Notification.Builder(service).setSmallIcon(android.R.drawable.ic_media_play)
				.setContentIntent(settings.mPendingIntent).build();
		((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
		sInstance = service;
		// The presentation and onRemoteDisplaySessionStarted both happen before startService
		// returns; the real SDK reports the session later, after connecting to the device.
		service.onCreatePresentation(sDisplay.getDisplay());
		callbacks.onRemoteDisplaySessionStarted(service);
	}

	public static void stopService() {
		if (sInstance != null) {
			sInstance.onDismissPresentation();
			sDisplay.release();
			((NotificationManager) sInstance.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
			sInstance = null;
		}
	}

	public interface Callbacks
	{
		void onRemoteDisplaySessionStarted(CastRemoteDisplayLocalService service);

		void onRemoteDisplaySessionError(Status errorReason);
	}

	public static final class NotificationSettings
	{
		private PendingIntent mPendingIntent;

		public static final class Builder
		{
			private final NotificationSettings mSettings = new NotificationSettings();

			public Builder setNotificationPendingIntent(PendingIntent pendingIntent) {
				mSettings.mPendingIntent = pendingIntent;
				return this;
			}

			public NotificationSettings build() {
				return mSettings;
			}
		}
	}
}
