/*
 * Fills a cast remote display with a full-screen TextureView, keeps that view's SurfaceTexture
 * once it becomes available, and starts a render thread to draw a shared GL texture into it when
 * the first texture id arrives. Dismissing stops the thread and releases the Surface.
 */
package org.calranor.geea.spark2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.google.android.gms.cast.CastPresentation;

import java.util.concurrent.locks.Lock;

class DemoPresentation extends CastPresentation
{
	private static final String TAG = "DemoPresentation";

	/**
	 * Static, so every instance shares one field, and each onCreate replaces the view in it.
	 */
	private static TextureView mTextureView;
	private Surface mSurface = null; 
	private RenderThread mRenderThread = null; 
	private SurfaceTexture mSurfaceTexture = null;

	TextureView.SurfaceTextureListener mSurfaceListener = new TextureView.SurfaceTextureListener() {
		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
			Log.i(TAG, "onSurfaceTextureAvailable" + width + "x" + height); 
			// Until this callback runs, mSurfaceTexture is null, so a setTextureId call before it
			// gives the render thread a null texture.
			mSurface = new Surface(surface);

			mSurfaceTexture = surface; 
		}

		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
			Log.i(TAG, "onSurfaceTextureDestroyed");
			// Returning true lets the TextureView release the SurfaceTexture itself.
			return true;
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
				int width, int height) {
			Log.i(TAG, "onSurfaceTextureSizeChanged"); 			
		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		}
	};

	public DemoPresentation(Context context, Display display) {
		super(context, display);

	}

	@Override
	public void dismiss() {
		if (mRenderThread != null) {
			mRenderThread.finish();
			// Clearing the field lets a later setTextureId start a fresh thread.
			mRenderThread = null; 
		}
		if (mSurface != null) {
			mSurface.release();
		}
		mSurface = null;
		super.dismiss();		
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mTextureView = new TextureView(getContext());
		mTextureView.setSurfaceTextureListener(mSurfaceListener);
		mTextureView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		// Show the texture view on the cast display.
		setContentView(mTextureView);
	}

	public Surface GetSurface()
	{
		return mSurface;
	}


	public void setTextureId(final int id, final EGLContext sharedContext, final Lock lock) {
		// Only the first call starts a thread; while it runs, later ids and contexts are ignored.
		if (mRenderThread == null) {
			mRenderThread = new RenderThread(sharedContext, mSurfaceTexture, lock);
			mRenderThread.start();
			mRenderThread.setTextureId(id);
		}
	}
}
