/*
 * Each touch on the button's area arrives in onAreaTouched, which first sets the tile and then
 * asks the responder, passing itself so one responder can serve several buttons. The responder's
 * answer becomes the handler's result, and any other action, such as a move, is never claimed.
 */
package com.lorrolix;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * A button drawn from a two-tile sheet: tile 1 while pressed, tile 0 when released. It registers
 * itself as a touch area of the given scene and tells its responder of each press and release.
 */
public class AnimatedButton extends AnimatedSprite {

	/**
	 * May be null; the button then still changes tile but never claims a touch.
	 */
	protected IButtonResponder mResponder;

	public AnimatedButton(float x, float y, TiledTextureRegion region, Scene scene) {
		// Leaves the responder null, so the button changes tile but reports nothing until
		// setResponder is called.
		this(x, y, region, null, scene);
	}

	public AnimatedButton(float x, float y, TiledTextureRegion region, IButtonResponder responder, Scene scene) {
		super(x, y, region);
		this.mResponder = responder;
		// Registered here, so the button reacts to touches on the scene passed in, whichever
		// entity it is later attached to.
		scene.registerTouchArea(this);
	}

	public void setResponder(IButtonResponder responder) {
		this.mResponder = responder;
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if (pSceneTouchEvent.isActionDown()) {
			setCurrentTileIndex(1);
			return mResponder != null && mResponder.onTouchDown(this);
		} else if (pSceneTouchEvent.isActionUp()) {
			setCurrentTileIndex(0);
			return mResponder != null && mResponder.onTouchUp(this);
		}
		return false;
	}
}
