// Stand-in for AndEngine's AnimatedSprite (no rendering): one tile in size; steps through the tiles of its TiledTextureRegion by elapsed time.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class AnimatedSprite extends BaseSprite {
	private static final int LOOP_CONTINUOUSLY = -1;

	private boolean mAnimationRunning;
	private long mAnimationProgress;
	private long[] mFrameEndsInNanoseconds;
	private int[] mFrames;
	private int mLoopCount;
	private IAnimationListener mAnimationListener;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion.getTileWidth(), pTiledTextureRegion.getTileHeight(), pTiledTextureRegion);
	}

	@Override
	public TiledTextureRegion getTextureRegion() {
		return (TiledTextureRegion) this.mTextureRegion;
	}

	/** The current tile is kept in the region. */
	public int getCurrentTileIndex() {
		return this.getTextureRegion().getCurrentTileIndex();
	}

	public void setCurrentTileIndex(final int pTileIndex) {
		this.getTextureRegion().setCurrentTileIndex(pTileIndex);
	}

	public void setCurrentTileIndex(final int pTileColumn, final int pTileRow) {
		this.getTextureRegion().setCurrentTileIndex(pTileColumn, pTileRow);
	}

	public void stopAnimation() {
		this.mAnimationRunning = false;
	}

	/** Every tile in turn, pFrameDurationEach milliseconds each, looping. */
	public AnimatedSprite animate(final long pFrameDurationEach) {
		return this.animate(pFrameDurationEach, true);
	}

	public AnimatedSprite animate(final long pFrameDurationEach, final boolean pLoop) {
		return this.animate(pFrameDurationEach, pLoop, null);
	}

	/** Once (pLoop false) stops on the last tile and then calls pAnimationListener. */
	public AnimatedSprite animate(final long pFrameDurationEach, final boolean pLoop, final IAnimationListener pAnimationListener) {
		final int tileCount = this.getTextureRegion().getTileCount();
		final long[] durations = new long[tileCount];
		final int[] frames = new int[tileCount];
		for (int i = 0; i < tileCount; i++) {
			durations[i] = pFrameDurationEach;
			frames[i] = i;
		}
		return this.start(durations, frames, pLoop ? LOOP_CONTINUOUSLY : 0, pAnimationListener);
	}

	/** The listed tiles for the listed milliseconds; pLoopCount 0 plays them once, n repeats them n more times. */
	public AnimatedSprite animate(final long[] pFrameDurations, final int[] pFrames, final int pLoopCount) {
		return this.start(pFrameDurations, pFrames, pLoopCount, null);
	}

	private AnimatedSprite start(final long[] pFrameDurations, final int[] pFrames, final int pLoopCount, final IAnimationListener pAnimationListener) {
		this.mFrameEndsInNanoseconds = new long[pFrameDurations.length];
		long end = 0;
		for (int i = 0; i < pFrameDurations.length; i++) {
			end += pFrameDurations[i] * 1000000L;
			this.mFrameEndsInNanoseconds[i] = end;
		}
		this.mFrames = pFrames;
		this.mLoopCount = pLoopCount;
		this.mAnimationListener = pAnimationListener;
		this.mAnimationProgress = 0;
		this.mAnimationRunning = pFrames.length > 0;
		if (this.mAnimationRunning) {
			this.setCurrentTileIndex(pFrames[0]);
		}
		return this;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (!this.mAnimationRunning) {
			return;
		}
		final long loopDuration = this.mFrameEndsInNanoseconds[this.mFrameEndsInNanoseconds.length - 1];
		this.mAnimationProgress += (long) (pSecondsElapsed * 1000000000L);
		if (this.mLoopCount != LOOP_CONTINUOUSLY && this.mAnimationProgress >= loopDuration * (this.mLoopCount + 1)) {
			this.mAnimationRunning = false;
			this.setCurrentTileIndex(this.mFrames[this.mFrames.length - 1]);
			if (this.mAnimationListener != null) {
				this.mAnimationListener.onAnimationEnd(this);
			}
			return;
		}
		final long progressInLoop = (loopDuration == 0) ? 0 : this.mAnimationProgress % loopDuration;
		int frame = 0;
		while (frame < this.mFrames.length - 1 && progressInLoop >= this.mFrameEndsInNanoseconds[frame]) {
			frame++;
		}
		this.setCurrentTileIndex(this.mFrames[frame]);
	}

	public static interface IAnimationListener {
		public void onAnimationEnd(final AnimatedSprite pAnimatedSprite);
	}
}
