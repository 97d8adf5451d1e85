// Stand-in for AndEngine's Engine (no renderer, no threads of its own): a frame runs when onUpdate is called.
package org.anddev.andengine.engine;

import java.util.ArrayList;

import android.view.MotionEvent;
import android.view.View;

import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.runnable.RunnableHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.controller.ITouchController;
import org.anddev.andengine.input.touch.controller.SingleTouchController;
import org.anddev.andengine.opengl.texture.TextureManager;

public class Engine implements View.OnTouchListener {
	protected final EngineOptions mEngineOptions;
	protected final Camera mCamera;
	protected Scene mScene;
	private ITouchController mTouchController = new SingleTouchController();
	private final RunnableHandler mUpdateThreadRunnableHandler = new RunnableHandler();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final TextureManager mTextureManager = new TextureManager();
	private final SoundManager mSoundManager;
	private final MusicManager mMusicManager;
	private boolean mUpdateThreadInterrupted;

	public Engine(final EngineOptions pEngineOptions) {
		this.mEngineOptions = pEngineOptions;
		this.mCamera = pEngineOptions.getCamera();
		this.mSoundManager = pEngineOptions.needsSound() ? new SoundManager() : null;
		this.mMusicManager = pEngineOptions.needsMusic() ? new MusicManager() : null;
	}

	public EngineOptions getEngineOptions() {
		return this.mEngineOptions;
	}

	public Camera getCamera() {
		return this.mCamera;
	}

	public Scene getScene() {
		return this.mScene;
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public SoundManager getSoundManager() throws IllegalStateException {
		if (this.mSoundManager == null) {
			throw new IllegalStateException("To enable the SoundManager, check the EngineOptions!");
		}
		return this.mSoundManager;
	}

	public MusicManager getMusicManager() throws IllegalStateException {
		if (this.mMusicManager == null) {
			throw new IllegalStateException("To enable the MusicManager, check the EngineOptions!");
		}
		return this.mMusicManager;
	}

	/** The display size given to the resolution policy. */
	public int getSurfaceWidth() {
		return this.mEngineOptions.getResolutionPolicy().getSurfaceWidth();
	}

	public int getSurfaceHeight() {
		return this.mEngineOptions.getResolutionPolicy().getSurfaceHeight();
	}

	public void setTouchController(final ITouchController pTouchController) {
		this.mTouchController = pTouchController;
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	/** Runs pRunnable at the start of the next onUpdate, in the order posted. */
	public void runOnUpdateThread(final Runnable pRunnable) {
		this.mUpdateThreadRunnableHandler.postRunnable(pRunnable);
	}

	/** There is no update thread; this only records that it was asked. */
	public void interruptUpdateThread() {
		this.mUpdateThreadInterrupted = true;
	}

	/**
	 * Takes a MotionEvent in surface pixels. Its TouchEvents are handled at the start of the next
	 * onUpdate when the touch options say so (as the game's do), otherwise at once.
	 */
	@Override
	public boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
		for (final TouchEvent touchEvent : this.mTouchController.onHandleMotionEvent(pMotionEvent)) {
			if (this.mEngineOptions.getTouchOptions().isRunOnUpdateThread()) {
				this.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						Engine.this.onTouchEvent(touchEvent);
					}
				});
			} else {
				this.onTouchEvent(touchEvent);
			}
		}
		// Every motion event is taken here; AndEngine's Engine returns false for touches while it
		// is not running.
		return true;
	}

	/** Maps the surface position into the camera's view, offers it to the HUD, then to the scene. */
	protected boolean onTouchEvent(final TouchEvent pSurfaceTouchEvent) {
		final Camera camera = this.mCamera;
		final float sceneX = camera.getMinX() + pSurfaceTouchEvent.getX() / this.getSurfaceWidth() * (camera.getMaxX() - camera.getMinX());
		final float sceneY = camera.getMinY() + pSurfaceTouchEvent.getY() / this.getSurfaceHeight() * (camera.getMaxY() - camera.getMinY());
		pSurfaceTouchEvent.set(sceneX, sceneY);
		final HUD hud = camera.getHUD();
		if (hud != null && hud.onSceneTouchEvent(pSurfaceTouchEvent)) {
			return true;
		}
		return this.mScene != null && this.mScene.onSceneTouchEvent(pSurfaceTouchEvent);
	}

	/** One frame: queued runnables and touches, the update handlers, the scene, then the camera and its HUD. */
	public void onUpdate(final long pNanosecondsElapsed) {
		final float secondsElapsed = pNanosecondsElapsed / 1000000000.0f;
		this.mUpdateThreadRunnableHandler.onUpdate(secondsElapsed);
		for (final IUpdateHandler updateHandler : new ArrayList<IUpdateHandler>(this.mUpdateHandlers)) {
			updateHandler.onUpdate(secondsElapsed);
		}
		if (this.mScene != null) {
			this.mScene.onUpdate(secondsElapsed);
		}
		this.mCamera.onUpdate(secondsElapsed);
	}
}
