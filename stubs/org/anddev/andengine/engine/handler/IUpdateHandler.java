// Stand-in for AndEngine's IUpdateHandler: called once per frame with the elapsed seconds.
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {
	public void onUpdate(final float pSecondsElapsed);

	public void reset();
}
