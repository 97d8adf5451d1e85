// Stand-in for AndEngine's Camera (no rendering): the part of the scene in view, and its HUD.
package org.anddev.andengine.engine.camera;

import org.anddev.andengine.engine.camera.hud.HUD;

public class Camera {
	protected float mCenterX;
	protected float mCenterY;
	protected final float mWidth;
	protected final float mHeight;
	protected HUD mHUD;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mCenterX = pX + pWidth * 0.5f;
		this.mCenterY = pY + pHeight * 0.5f;
	}

	public float getMinX() {
		return this.mCenterX - this.mWidth * 0.5f;
	}

	public float getMaxX() {
		return this.mCenterX + this.mWidth * 0.5f;
	}

	public float getMinY() {
		return this.mCenterY - this.mHeight * 0.5f;
	}

	public float getMaxY() {
		return this.mCenterY + this.mHeight * 0.5f;
	}

	/** The unzoomed width. */
	public float getWidth() {
		return this.mWidth;
	}

	/** The unzoomed height. */
	public float getHeight() {
		return this.mHeight;
	}

	public float getCenterX() {
		return this.mCenterX;
	}

	public float getCenterY() {
		return this.mCenterY;
	}

	public void setCenter(final float pCenterX, final float pCenterY) {
		this.mCenterX = pCenterX;
		this.mCenterY = pCenterY;
	}

	public void offsetCenter(final float pX, final float pY) {
		this.setCenter(this.getCenterX() + pX, this.getCenterY() + pY);
	}

	public HUD getHUD() {
		return this.mHUD;
	}

	/** Also hands the HUD this camera. */
	public void setHUD(final HUD pHUD) {
		this.mHUD = pHUD;
		if (pHUD != null) {
			pHUD.setCamera(this);
		}
	}

	/** Updates the HUD. */
	public void onUpdate(final float pSecondsElapsed) {
		// Only the HUD is updated, unlike AndEngine's Camera, which also recentres on an entity
		// set with setChaseEntity; this stub has no chase entity.
		if (this.mHUD != null) {
			this.mHUD.onUpdate(pSecondsElapsed);
		}
	}
}
