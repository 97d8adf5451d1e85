// Stand-in for AndEngine's MusicManager (nothing is heard): the music made and a master volume.
package org.anddev.andengine.audio.music;

import java.util.ArrayList;

public class MusicManager {
	private final ArrayList<Music> mMusics = new ArrayList<Music>();
	private float mMasterVolume = 1.0f;

	public float getMasterVolume() {
		return this.mMasterVolume;
	}

	/**
	 * Only stores the value; AndEngine's manager also passes it on to each music it holds.
	 */
	public void setMasterVolume(final float pMasterVolume) {
		this.mMasterVolume = pMasterVolume;
	}

	void add(final Music pMusic) {
		this.mMusics.add(pMusic);
	}

	public void releaseAll() {
		for (final Music music : this.mMusics) {
			music.release();
		}
		this.mMusics.clear();
	}
}
