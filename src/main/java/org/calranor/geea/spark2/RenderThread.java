/*
 * Runs its own GL ES 2 loop: run builds a context sharing objects with the given one, a window
 * surface on the SurfaceTexture and a one-texture full-screen program, then draws and swaps under
 * the lock until finish clears mRunning, and then frees the surface and context.
 */
package org.calranor.geea.spark2;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.locks.Lock;

/**
 * Draws the engine's texture over the whole SurfaceTexture, in a context that shares the engine's.
 */
class RenderThread extends Thread
{
	private static final String VERTEX_SHADER = "attribute vec2 aPos; varying vec2 vUv;"
			+ "void main() { vUv = aPos * 0.5 + 0.5; gl_Position = vec4(aPos, 0.0, 1.0); }";
	private static final String FRAGMENT_SHADER = "precision mediump float; uniform sampler2D uTex; varying vec2 vUv;"
			+ "void main() { gl_FragColor = texture2D(uTex, vUv); }";

	private final EGLContext mSharedContext;
	private final SurfaceTexture mSurfaceTexture;
	private final Lock mLock;
	/**
	 * Written by other threads through setTextureId and read every frame; until it is set, texture
	 * 0 is bound.
	 */
	private volatile int mTextureId = 0;
	private volatile boolean mRunning = true;

	public RenderThread(EGLContext sharedContext, SurfaceTexture surfaceTexture, Lock lock) {
		mSharedContext = sharedContext;
		mSurfaceTexture = surfaceTexture;
		mLock = lock;
	}

	public void setTextureId(int id) {
		mTextureId = id;
	}

	// Ends the draw loop and waits for the thread to release its EGL surface and context.
	public void finish() {
		mRunning = false;
		try {
			join();
		} catch (InterruptedException e) {
			// Restores the interrupt flag, but finish then returns without the thread having
			// ended.
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public void run() {
		EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
		int[] values = new int[2];
		// The EGL version goes to values[0] and values[1]; values[0] is then reused for the config
		// count.
		EGL14.eglInitialize(display, values, 0, values, 1);
		EGLConfig[] configs = new EGLConfig[1];
		EGL14.eglChooseConfig(display, new int[] { EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE }, 0,
				configs, 0, 1, values, 0);
		// Sharing with mSharedContext is what makes the engine's texture ids valid in this
		// context.
		EGLContext context = EGL14.eglCreateContext(display, configs[0], mSharedContext,
				new int[] { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE }, 0);
		EGLSurface surface = EGL14.eglCreateWindowSurface(display, configs[0], mSurfaceTexture, new int[] { EGL14.EGL_NONE }, 0);
		EGL14.eglMakeCurrent(display, surface, surface, context);

		int program = GLES20.glCreateProgram();
		attachShader(program, GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
		attachShader(program, GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
		// Binding aPos to 0 before linking ties it to the index the pointer and enable calls use.
		GLES20.glBindAttribLocation(program, 0, "aPos");
		GLES20.glLinkProgram(program);
		GLES20.glUseProgram(program);
		// 32 bytes hold 4 vertices of 2 floats of 4 bytes each; GL reads them in native byte
		// order.
		FloatBuffer quad = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
		// A strip over the clip-space corners; the shader maps (-1,-1) to UV (0,0) and (1,1) to
		// (1,1).
		quad.put(new float[] { -1, -1, 1, -1, -1, 1, 1, 1 }).position(0);
		GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 0, quad);
		GLES20.glEnableVertexAttribArray(0);

		while (mRunning) {
			// Each bind, draw and swap holds the lock, so code sharing that lock never overlaps a
			// frame.
			mLock.lock();
			try {
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
				EGL14.eglSwapBuffers(display, surface);
			} finally {
				mLock.unlock();
			}
		}

		EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
		EGL14.eglDestroySurface(display, surface);
		EGL14.eglDestroyContext(display, context);
	}

	private static void attachShader(int program, int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		GLES20.glAttachShader(program, shader);
	}
}
