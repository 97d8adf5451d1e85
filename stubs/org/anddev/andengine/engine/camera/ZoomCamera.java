// Stand-in for AndEngine's ZoomCamera: the view is the camera's size divided by the zoom factor.
package org.anddev.andengine.engine.camera;

/**
 * getWidth and getHeight are not overridden here, so they give the unzoomed size, unlike
 * AndEngine's ZoomCamera, which divides them by the zoom factor.
 */
public class ZoomCamera extends BoundCamera {
	protected float mZoomFactor = 1.0f;

	public ZoomCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}

	public float getZoomFactor() {
		return this.mZoomFactor;
	}

	public void setZoomFactor(final float pZoomFactor) {
		this.mZoomFactor = pZoomFactor;
		this.ensureInBounds();
	}

	@Override
	public float getMinX() {
		return this.mCenterX - this.mWidth * 0.5f / this.mZoomFactor;
	}

	@Override
	public float getMaxX() {
		return this.mCenterX + this.mWidth * 0.5f / this.mZoomFactor;
	}

	@Override
	public float getMinY() {
		return this.mCenterY - this.mHeight * 0.5f / this.mZoomFactor;
	}

	@Override
	public float getMaxY() {
		return this.mCenterY + this.mHeight * 0.5f / this.mZoomFactor;
	}
}
