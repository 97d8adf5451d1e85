/*
 * Reuses AnimatedButton's registration and responder calls but keeps its state across touches. A
 * press leaves the tile alone, and a release flips it before the responder is told, so onTouchUp
 * already sees the new tile.
 */
package com.lorrolix;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * A two-state button: each release flips it between tile 0 and tile 1. The caller sets the
 * starting tile.
 */
public class AnimatedToogleButton extends AnimatedButton {

	public AnimatedToogleButton(float x, float y, TiledTextureRegion region, IButtonResponder responder, Scene scene) {
		super(x, y, region, responder, scene);
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if (pSceneTouchEvent.isActionDown()) {
			// The tile stays as it is until the release.
			return mResponder != null && mResponder.onTouchDown(this);
		} else if (pSceneTouchEvent.isActionUp()) {
			// For example, tile 0 becomes 1 and tile 1 becomes 0; any other index also becomes 0.
			setCurrentTileIndex(getCurrentTileIndex() == 0 ? 1 : 0);
			return mResponder != null && mResponder.onTouchUp(this);
		}
		return false;
	}
}
