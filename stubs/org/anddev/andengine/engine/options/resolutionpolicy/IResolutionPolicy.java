// Stand-in for AndEngine's IResolutionPolicy: the size of the surface the game is shown on.
package org.anddev.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy {
	public int getSurfaceWidth();

	public int getSurfaceHeight();
}
