// Stand-in for AndEngine's RatioResolutionPolicy: the surface is the given width and height (the display).
package org.anddev.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy implements IResolutionPolicy {
	private final float mWidth;
	private final float mHeight;

	public RatioResolutionPolicy(final float pWidth, final float pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	@Override
	public int getSurfaceWidth() {
		// Unlike here, AndEngine takes only this ratio and sizes the surface to fit the view.
		return Math.round(this.mWidth);
	}

	@Override
	public int getSurfaceHeight() {
		return Math.round(this.mHeight);
	}
}
