// Stand-in for AndEngine's Box2D extension: keeps a shape on its body.
package org.anddev.andengine.extension.physics.box2d;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.shape.Shape;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

/**
 * Puts the shape's centre on the body's position (metres times 32) and turns the shape with the
 * body. The unscaled size is used, since a shape scales about its centre.
 */
public class PhysicsConnector implements IUpdateHandler {
	// ===========================================================
	// Fields
	// ===========================================================

	protected final Shape mShape;
	protected final Body mBody;

	protected boolean mUpdatePosition;
	protected boolean mUpdateRotation;

	// ===========================================================
	// Constructors
	// ===========================================================

	public PhysicsConnector(final Shape pShape, final Body pBody, final boolean pUpdatePosition, final boolean pUpdateRotation) {
		this.mShape = pShape;
		this.mBody = pBody;
		this.mUpdatePosition = pUpdatePosition;
		this.mUpdateRotation = pUpdateRotation;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public Body getBody() {
		return this.mBody;
	}

	public void setUpdateRotation(final boolean pUpdateRotation) {
		this.mUpdateRotation = pUpdateRotation;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		final Shape shape = this.mShape;
		final Body body = this.mBody;

		if(this.mUpdatePosition) {
			final Vector2 position = body.getPosition();
			shape.setPosition(position.x * PhysicsFactory.PIXEL_TO_METER_RATIO_DEFAULT - shape.getWidth() * 0.5f,
					position.y * PhysicsFactory.PIXEL_TO_METER_RATIO_DEFAULT - shape.getHeight() * 0.5f);
		}

		if(this.mUpdateRotation) {
			shape.setRotation((float) Math.toDegrees(body.getAngle()));
		}
	}

	@Override
	public void reset() {

	}
}
