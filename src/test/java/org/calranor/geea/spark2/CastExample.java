/*
 * Prints, rather than asserts, the device rows, the connected device's name and whether a cast
 * session is live before and after Disconnect; it sets no cast.devices itself, so its output
 * depends on that property's value when it runs.
 */
package org.calranor.geea.spark2;

import com.google.android.gms.cast.CastRemoteDisplayLocalService;
import com.ubisoft.driver.hotwaters.SparkActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// The engine's part: lists the devices of cast.devices, casts to the first, then disconnects.
@RunWith(RobolectricTestRunner.class)
public class CastExample
{
	@Test
	public void run() {
		// Sends Robolectric log output, such as engine events, to standard output.
		ShadowLog.stream = System.out;
		Robolectric.buildActivity(SparkActivity.class).setup();
		ChromecastJava cast = new ChromecastJava();
		String[][] devices = cast.GetDevicesList();
		System.out.println("Devices: " + Arrays.deepToString(devices));
		cast.ConnectTo(devices[0][0]);
		System.out.println("Connected device: " + cast.GetConnectedDevice() + ", session runs: "
				+ (CastRemoteDisplayLocalService.getInstance() != null));
		cast.Disconnect();
		System.out.println("Session runs: " + (CastRemoteDisplayLocalService.getInstance() != null));
	}
}
