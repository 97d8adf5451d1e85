/*
 * Verlet rope point: velocity is never stored but is the gap between the current and previous
 * position, so moving x or y directly also changes how fast the point moves on the next update.
 */
package com.lorrolix.VRope;

/**
 * A rope point moved by Verlet integration, in pixels with y growing downwards.
 */
public class VPoint {

	/** Downward pull in pixels per second squared: 9.8 m/s^2 at 32 pixels to a metre. */
	private static final float GRAVITY = 9.8f * 32.0f;

	public float x;
	public float y;
	float oldX;
	float oldY;

	/**
	 * Places the point with no velocity: the previous position is set too.
	 */
	public void setPos(float x, float y) {
		this.x = this.oldX = x;
		this.y = this.oldY = y;
	}

	/**
	 * One Verlet step: the point keeps moving by what it moved last step.
	 */
	public void update() {
		float tempX = x;
		float tempY = y;
		x += x - oldX;
		y += y - oldY;
		oldX = tempX;
		oldY = tempY;
	}

	public void applyGravity(float dt) {
		// Only y moves, not oldY, so the shift also counts as velocity on the next update; at dt =
		// 1/60 s it is 313.6 / 3600, about 0.087 px.
		y += GRAVITY * dt * dt;
	}
}
