// Stand-in for AndEngine's LimitedFPSEngine: an Engine that keeps its frame rate cap (frames come from onUpdate calls).
package org.anddev.andengine.engine;

import org.anddev.andengine.engine.options.EngineOptions;

public class LimitedFPSEngine extends Engine {
	private final int mFramesPerSecond;

	public LimitedFPSEngine(final EngineOptions pEngineOptions, final int pFramesPerSecond) {
		super(pEngineOptions);
		// Never read here; AndEngine's version sleeps each frame to hold this rate.
		this.mFramesPerSecond = pFramesPerSecond;
	}
}
