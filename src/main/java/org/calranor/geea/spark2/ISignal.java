/*
 * Lifecycle callbacks named after Activity's; SignalManager forwards only onDestroy to the
 * registered ones.
 */
package org.calranor.geea.spark2;

import android.content.Intent;
import android.os.Bundle;

public interface ISignal
{
	void onCreate(Bundle savedInstanceState);
	void onStart();
	void onRestart();
	void onDestroy();
	void onResume();
	void onPause();
	void onActivityResult(int requestCode, int resultCode, Intent data);
	void onStop();
	void onWindowFocusChanged(boolean hasFocus);
}
