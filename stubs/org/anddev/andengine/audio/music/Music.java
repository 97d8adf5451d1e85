// Stand-in for AndEngine's Music (nothing is heard): remembers playing, looping and released; once released it throws like a released MediaPlayer.
package org.anddev.andengine.audio.music;

public class Music {
	private final String mAssetPath;
	private boolean mPlaying;
	private boolean mLooping;
	private boolean mReleased;

	Music(final String pAssetPath) {
		this.mAssetPath = pAssetPath;
	}

	/**
	 * Stays true until pause, stop or release; a real non-looping track stops playing when it
	 * ends.
	 */
	public boolean isPlaying() {
		return this.mPlaying;
	}

	public void play() {
		this.assertNotReleased();
		this.mPlaying = true;
	}

	public void pause() {
		this.assertNotReleased();
		this.mPlaying = false;
	}

	public void resume() {
		this.assertNotReleased();
		this.mPlaying = true;
	}

	public void stop() {
		this.assertNotReleased();
		this.mPlaying = false;
	}

	public void release() {
		this.mPlaying = false;
		this.mReleased = true;
	}

	public void setLooping(final boolean pLooping) {
		this.mLooping = pLooping;
	}

	private void assertNotReleased() {
		if (this.mReleased) {
			throw new IllegalStateException("Music " + this.mAssetPath + " was already released.");
		}
	}
}
