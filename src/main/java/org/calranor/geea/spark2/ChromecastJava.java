/*
 * Mirrors a Cast remote display for native code: it finds Cast routes through MediaRouter, lets
 * callers list and pick them, starts a remote-display service when a route is selected, and
 * reports connection progress back through native methods. Every MediaRouter access is posted to
 * the UI thread of SparkActivity.thiz, and the query methods wrap that work in a FutureTask and
 * block until it returns. The constructor only schedules onCreate, so mMediaRouter stays null
 * until the UI thread has run it. A shared lock travels with the texture handle to the
 * presentation service, and Lock and Unlock let callers hold it.
 */
package org.calranor.geea.spark2;

import android.app.PendingIntent;
import android.content.Intent;
import android.opengl.EGL14;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.support.v7.media.MediaRouter.RouteInfo;
import android.util.Log;
import android.view.Surface;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.CastRemoteDisplay;
import com.google.android.gms.cast.CastRemoteDisplayLocalService;
import com.google.android.gms.cast.CastRemoteDisplayLocalService.NotificationSettings;
import com.google.android.gms.common.api.Status;
import com.ubisoft.driver.hotwaters.R;
import com.ubisoft.driver.hotwaters.SparkActivity;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ChromecastJava implements ISignal
{
	 private static final String TAG = "ChromecastJava";

	 /**
	  * Fair lock shared by all instances; SetTexture hands it to the presentation service's render
	  * thread.
	  */
	 private static final Lock lock = new ReentrantLock(true);

	 /**
	  * Read from SparkActivity.thiz when the class loads, so the activity must exist before this
	  * class is first used.
	  */
	 private static final String REMOTE_DISPLAY_APP_ID = SparkActivity.thiz.getString(R.string.chromecastAppID);  

	 private  MediaRouter mMediaRouter;

	 private CastRemoteDisplay.CastRemoteDisplaySessionCallbacks mSessionCallbacks; 

	 /**
	  * Matches only routes that support this cast app ID; onCreate registers discovery with it.
	  */
	 private  MediaRouteSelector mMediaRouteSelector =
			 new MediaRouteSelector.Builder().addControlCategory(CastMediaControlIntent.categoryForCast(REMOTE_DISPLAY_APP_ID)).build();

	 /**
	  * Tracks whether this instance holds the lock, so repeated Lock calls don't nest and repeated
	  * Unlock calls don't release twice.
	  */
	 private boolean  locked = false;

	 public int GetRouteCount()
	 {
		 FutureTask<Integer> futureResult = new FutureTask<Integer>(new Callable<Integer>() {
			 public Integer call() throws Exception {
				// Subtracts one for the default route that GetDevicesList skips; the default route
				// plus two Cast devices gives 2.
				return mMediaRouter.getRoutes().size()-1;
			 }
		 });

		 SparkActivity.thiz.runOnUiThread(futureResult);
		 int ret = 0; 
		 try {
			// Blocks the calling thread until the UI thread has run the task; on failure the count
			// stays 0.
			ret = futureResult.get();
		}  catch (ExecutionException | InterruptedException e) {
			Throwable cause = e.getCause();
			Log.e("Error", "Call has thrown an exception", cause);
		}

		 return ret;
	 }

	// Implemented in native code
	private native void OnConnecting();
	private native void OnConnectionLost(); 
	private native void OnDisconnect(); 

	public ChromecastJava()
	{
		// Registers for signals before onCreate has run on the UI thread.
		SignalManager.getInstance().registerCallback(this);
		SparkActivity.thiz.runOnUiThread(new Runnable() { 
			@Override
			public void run() {
				onCreate(); 			
			} 
		});
	}

	public void Disconnect()
	{	
		SparkActivity.thiz.runOnUiThread(new Runnable() {		
			@Override
			public void run() {
				// The service stop is posted to the UI thread while OnDisconnect runs at once on
				// the caller's thread, so native code can hear of the disconnect before the
				// service has stopped.
				CastRemoteDisplayLocalService.stopService(); 
			}
		});
		OnDisconnect();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onCreate() {
		mMediaRouter = MediaRouter.getInstance(SparkActivity.thiz);
		mSessionCallbacks = new CastRemoteDisplay.CastRemoteDisplaySessionCallbacks() {
			@Override 
			public void onRemoteDisplayEnded(Status status) {
				Log.i(TAG, String.format("Cast screen was ended by someone else: %s", status));
			} 
		};

		// The discovery flag makes the router scan actively while this callback stays registered;
		// onDestroy removes it.
		mMediaRouter.addCallback(mMediaRouteSelector,  mMediaRouterCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onDestroy() {
		mMediaRouter.removeCallback(mMediaRouterCallback);
		Disconnect();
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}


	Surface GetSurface()
	{
		// Returns null when no remote display service is running.
		return (CastRemoteDisplayLocalService.getInstance()!=null)?((PresentationService)CastRemoteDisplayLocalService.getInstance()).GetSurface() : null; 
	}

	/**
	 * Narrows the handle to an int texture id and passes the EGL context current on the calling
	 * thread, so the render thread can share that context's texture.
	 */
	public void SetTexture(long handle) {
		((PresentationService)CastRemoteDisplayLocalService.getInstance()).setTextureId((int)handle,  EGL14.eglGetCurrentContext(), lock); 
	}

	/**
	 * Calling it again while this instance already holds the lock does nothing.
	 */
	public void Lock() {
		if (!locked)
		{
			lock.lock();
			locked=true;
		}
	}

	public void Unlock() {
		if (locked)
		{
			lock.unlock();
			locked=false;
		}
	}


	private final MediaRouter.Callback mMediaRouterCallback = new MediaRouter.Callback() {
		@Override
		public void onRouteAdded(MediaRouter router, RouteInfo info) {
			Log.i(TAG, "onRouteAdded");
		}

		@Override
		public void onRouteRemoved(MediaRouter router, RouteInfo info) {
			Log.d(TAG, "onRouteRemoved: info=" + info);
		}

		@Override
		public void onRouteSelected(MediaRouter router, RouteInfo info) {
			Log.i(TAG, "ChromeCast:onRouteSelected");
			// Handle the user route selection.
			CastDevice castDevice = CastDevice.getFromBundle(info.getExtras());
			
			// The flags bring the existing activity forward instead of stacking a new one when the
			// cast notification is tapped.
			Intent startIntent = new Intent(SparkActivity.thiz, SparkActivity.class);
			startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

			PendingIntent notificationPendingIntent = PendingIntent.getActivity(SparkActivity.thiz, 0, startIntent, 0);

			NotificationSettings settings = new NotificationSettings.Builder().setNotificationPendingIntent(notificationPendingIntent).build();
			// Starts PresentationService on the chosen device; a session error is passed to native
			// code as a lost connection.
			CastRemoteDisplayLocalService.startService(SparkActivity.thiz, PresentationService.class, REMOTE_DISPLAY_APP_ID, castDevice, settings,

					new CastRemoteDisplayLocalService.Callbacks () {

				@Override
				public void onRemoteDisplaySessionStarted(CastRemoteDisplayLocalService service) {

					Log.i(TAG, "onServiceStarted");
				}

				@Override
				public void onRemoteDisplaySessionError(Status errorReason) {
					Log.i(TAG, "onServiceError: " + errorReason.getStatusCode());
					OnConnectionLost();
				}
			});

			// Sent as soon as the service start is requested, before the session-started callback
			// arrives.
			OnConnecting();
		}

		@Override
		public void onRouteUnselected(MediaRouter router, RouteInfo info) {
			OnConnectionLost(); 
		}
	};

	public void ConnectTo(final String deviceID) {
		SparkActivity.thiz.runOnUiThread(new Runnable() { 
			public void run() {
				for (RouteInfo route: mMediaRouter.getRoutes()) {
					// Every route whose id equals deviceID is selected; an unknown id selects
					// nothing.
					if (deviceID.equals(route.getId())) {
						mMediaRouter.selectRoute(route);
					}
				}
			} 
		}); 
	}

	public String GetConnectedDevice () {
		FutureTask<String> futureResult = new FutureTask<String>(new Callable<String>() {
			public String call() throws Exception {
				
				// Names whichever route the router reports as selected, which is not always a Cast
				// device.
				return mMediaRouter.getSelectedRoute().getName();
			}
		});

		SparkActivity.thiz.runOnUiThread(futureResult);
		String ret = null; 
		try {
			ret = futureResult.get();
		}  catch (ExecutionException | InterruptedException e) {
			Throwable cause = e.getCause();
			Log.e("Error", "Call has thrown an exception", cause);
		}

		return ret;
	}

	public String[][] GetDevicesList() {
		// Filled by the task below; if the task fails, this array of null rows is returned
		// instead.
		String[][] tmpDevicesList = new String[GetRouteCount()][3];
		 FutureTask<String[][]> futureResult = new FutureTask<String[][]>(new Callable<String[][]>() {
			 public String[][] call() throws Exception {
				 // Here GetRouteCount is already on the UI thread, where runOnUiThread runs its
				 // task at once, so its get call does not wait.
				 String[][] tmpDevicesList = new String[GetRouteCount()][3];
				 int i =0; 
				 for (RouteInfo route: mMediaRouter.getRoutes()) {
					 // Skips the default route, so rows line up with GetRouteCount; the third
					 // column is always null.
					 if (!route.isDefault()) {
						 tmpDevicesList[i][0] = route.getId();
						 tmpDevicesList[i][1] = route.getName(); 
						 tmpDevicesList[i][2] = null; 
						 i++;
					 }
				}

				 return tmpDevicesList; 
			 }
		 });

		 SparkActivity.thiz.runOnUiThread(futureResult);
		 try {
			tmpDevicesList = futureResult.get();
		}  catch (ExecutionException | InterruptedException e) {
			Throwable cause = e.getCause();
			Log.e("Error", "Call has thrown an exception", cause);
		}

		return tmpDevicesList;
	}

	public boolean IsCompatible() {
		// Requires Android 4.4 (API 19) or newer.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT; 
	}
}
