/*
 * Builds and shows a DemoPresentation on each display a cast session supplies, and dismisses and
 * drops it when the session ends; GetSurface and setTextureId forward to it.
 */
package org.calranor.geea.spark2;

import android.opengl.EGLContext;
import android.view.Display;
import android.view.Surface;

import com.google.android.gms.cast.CastRemoteDisplayLocalService;

import java.util.concurrent.locks.Lock;

/**
 * Cast session service; shows a DemoPresentation on the cast display.
 */
public class PresentationService extends CastRemoteDisplayLocalService
{
	private DemoPresentation mPresentation = null;

	@Override
	public void onCreatePresentation(Display display) {
		mPresentation = new DemoPresentation(this, display);
		mPresentation.show();
	}

	@Override
	public void onDismissPresentation() {
		if (mPresentation != null) {
			mPresentation.dismiss();
			mPresentation = null;
		}
	}

	/**
	 * Needs a live presentation: between sessions mPresentation is null and this call throws
	 * NullPointerException.
	 */
	public Surface GetSurface()
	{
		return mPresentation.GetSurface();
	}

	public void setTextureId(int id, EGLContext sharedContext, Lock lock) {
		mPresentation.setTextureId(id, sharedContext, lock);
	}
}
