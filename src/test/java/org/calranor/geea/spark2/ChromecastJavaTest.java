/*
 * Robolectric tests that drive ChromecastJava against the router and cast service: discovery from
 * cast.devices, starting and switching sessions, ending one when the activity is destroyed, and
 * the render thread's lifetime. Events meant for the engine are read back from log entries tagged
 * engine.
 */
package org.calranor.geea.spark2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.ViewGroup;

import com.google.android.gms.cast.CastRemoteDisplayLocalService;
import com.ubisoft.driver.hotwaters.SparkActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class ChromecastJavaTest
{
	private ActivityController<SparkActivity> mActivity;
	private ChromecastJava mCast;
	private ShadowNotificationManager mNotifications;

	@Before
	public void setUp() {
		// The middle entry has no '=', so the router skips it and only tv1 and tv2 are found.
		System.setProperty("cast.devices", "tv1=Living Room,broken,tv2=Bedroom");
		mActivity = Robolectric.buildActivity(SparkActivity.class).setup();
		mCast = new ChromecastJava();
		mNotifications = shadowOf((NotificationManager) SparkActivity.thiz.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@After
	public void tearDown() {
		// The cast service's session is held statically, so it is ended here to keep it out of the
		// next test.
		mCast.Disconnect();
	}

	private static List<String> heard() {
		List<String> events = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("engine")) {
			events.add(item.msg);
		}
		return events;
	}

	/**
	 * Scans every live thread, since the test holds no reference to the RenderThread that casting
	 * starts.
	 */
	private static boolean renderThreadRuns() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof RenderThread && thread.isAlive()) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void listsDiscoveredDevices() {
		assertEquals(2, mCast.GetRouteCount());
		assertArrayEquals(new String[][] { { "tv1", "Living Room", null }, { "tv2", "Bedroom", null } }, mCast.GetDevicesList());
		// Nothing is selected yet, so the router's default route, named Phone, is current.
		assertEquals("Phone", mCast.GetConnectedDevice());
		assertTrue(mCast.IsCompatible());
	}

	@Test
	public void connectStartsCastSession() {
		// tv9 is not among the discovered routes, so no session starts.
		mCast.ConnectTo("tv9");
		assertNull(CastRemoteDisplayLocalService.getInstance());

		mCast.ConnectTo("tv2");
		assertEquals("Bedroom", mCast.GetConnectedDevice());
		assertTrue(CastRemoteDisplayLocalService.getInstance() instanceof PresentationService);
		DemoPresentation presentation = (DemoPresentation) ShadowDialog.getLatestDialog();
		assertTrue(presentation.isShowing());
		assertEquals("Bedroom", presentation.getDisplay().getName());
		assertEquals(SparkActivity.class.getName(), shadowOf(mNotifications.getAllNotifications().get(0).contentIntent)
				.getSavedIntent().getComponent().getClassName());
		assertEquals(Arrays.asList("OnConnecting"), heard());
	}

	@Test
	public void switchingDeviceLosesFirstConnection() {
		mCast.ConnectTo("tv1");
		mCast.ConnectTo("tv2");
		assertEquals("Bedroom", mCast.GetConnectedDevice());
		// Selecting tv2 while tv1 is selected makes the router report tv1 unselected before tv2
		// selected.
		assertEquals(Arrays.asList("OnConnecting", "OnConnectionLost", "OnConnecting"), heard());
	}

	@Test
	public void destroyingActivityEndsSession() {
		mCast.ConnectTo("tv1");
		// Destroying the activity runs SparkActivity.onDestroy, which calls SignalManager's
		// onDestroy on the registered callbacks.
		mActivity.pause().stop().destroy();
		assertNull(CastRemoteDisplayLocalService.getInstance());
		assertEquals(0, mNotifications.size());
		assertTrue(heard().contains("OnDisconnect"));
	}

	@Test
	public void textureIsDrawnUntilDisconnect() {
		mCast.ConnectTo("tv1");
		// No surface until the TextureView reports its SurfaceTexture, which the next lines
		// trigger by calling its listener directly.
		assertNull(mCast.GetSurface());
		ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		((TextureView) content.getChildAt(0)).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
		assertNotNull(mCast.GetSurface());

		mCast.SetTexture(1);
		assertTrue(renderThreadRuns());
		mCast.Disconnect();
		// Checked straight after Disconnect, so the render thread must have ended by the time
		// Disconnect returns.
		assertFalse(renderThreadRuns());
	}
}
