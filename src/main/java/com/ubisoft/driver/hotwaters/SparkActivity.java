package com.ubisoft.driver.hotwaters;

import android.app.Activity;
import android.os.Bundle;

import org.calranor.geea.spark2.SignalManager;

/**
 * The game's activity. The engine's native code, loaded with this class, creates ChromecastJava.
 */
public class SparkActivity extends Activity
{
	public static SparkActivity thiz;

	static {
		System.loadLibrary("engine");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		thiz = this;
	}

	@Override
	protected void onDestroy() {
		SignalManager.getInstance().onDestroy();
		super.onDestroy();
	}
}
