// Stand-in for AndEngine's BoundCamera: while its bounds are enabled the view's centre is kept so the view stays inside them.
package org.anddev.andengine.engine.camera;

public class BoundCamera extends Camera {
	protected boolean mBoundsEnabled;
	protected float mBoundsMinX;
	protected float mBoundsMaxX;
	protected float mBoundsMinY;
	protected float mBoundsMaxY;

	public BoundCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}

	public void setBounds(final float pBoundMinX, final float pBoundMaxX, final float pBoundMinY, final float pBoundMaxY) {
		this.mBoundsMinX = pBoundMinX;
		this.mBoundsMaxX = pBoundMaxX;
		this.mBoundsMinY = pBoundMinY;
		this.mBoundsMaxY = pBoundMaxY;
		this.ensureInBounds();
	}

	public void setBoundsEnabled(final boolean pBoundsEnabled) {
		this.mBoundsEnabled = pBoundsEnabled;
		this.ensureInBounds();
	}

	@Override
	public void setCenter(final float pCenterX, final float pCenterY) {
		super.setCenter(pCenterX, pCenterY);
		this.ensureInBounds();
	}

	/** A view larger than the bounds is centred on them. */
	protected void ensureInBounds() {
		if (!this.mBoundsEnabled) {
			return;
		}
		this.mCenterX = clamp(this.mCenterX, this.getMaxX() - this.getMinX(), this.mBoundsMinX, this.mBoundsMaxX);
		this.mCenterY = clamp(this.mCenterY, this.getMaxY() - this.getMinY(), this.mBoundsMinY, this.mBoundsMaxY);
	}

	private static float clamp(final float pCenter, final float pVisibleSize, final float pBoundMin, final float pBoundMax) {
		if (pVisibleSize >= pBoundMax - pBoundMin) {
			return (pBoundMin + pBoundMax) * 0.5f;
		}
		return Math.max(pBoundMin + pVisibleSize * 0.5f, Math.min(pBoundMax - pVisibleSize * 0.5f, pCenter));
	}
}
