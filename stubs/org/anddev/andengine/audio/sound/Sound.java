// Stand-in for AndEngine's Sound (nothing is heard): remembers whether it was played, stopped or released.
package org.anddev.andengine.audio.sound;

public class Sound {
	private boolean mPlaying;
	private boolean mReleased;

	Sound() {
	}

	public void play() {
		this.mPlaying = !this.mReleased;
	}

	public void stop() {
		this.mPlaying = false;
	}

	public void release() {
		this.mPlaying = false;
		this.mReleased = true;
	}
}
