// Stand-in for AndEngine's SmoothCamera: keeps its speed limits but goes straight to the new centre and zoom.
package org.anddev.andengine.engine.camera;

public class SmoothCamera extends ZoomCamera {
	protected float mMaxVelocityX;
	protected float mMaxVelocityY;
	protected float mMaxZoomFactorChange;

	public SmoothCamera(final float pX, final float pY, final float pWidth, final float pHeight, final float pMaxVelocityX, final float pMaxVelocityY, final float pMaxZoomFactorChange) {
		super(pX, pY, pWidth, pHeight);
		this.mMaxVelocityX = pMaxVelocityX;
		this.mMaxVelocityY = pMaxVelocityY;
		this.mMaxZoomFactorChange = pMaxZoomFactorChange;
	}

	public void setMaxVelocityX(final float pMaxVelocityX) {
		this.mMaxVelocityX = pMaxVelocityX;
	}
}
