/*
 * Stateless arithmetic on libGDX Vector2 that writes each result into a fresh vector, where
 * Vector2's own methods would change the vector they are called on.
 */
package com.lorrolix;

import com.badlogic.gdx.math.Vector2;

/**
 * Vector helpers. Each returns a new vector and leaves its arguments unchanged.
 */
public class VectorUtils {

	public static Vector2 add(Vector2 a, Vector2 b) {
		return new Vector2(a.x + b.x, a.y + b.y);
	}

	public static Vector2 sub(Vector2 a, Vector2 b) {
		return new Vector2(a.x - b.x, a.y - b.y);
	}

	public static Vector2 mul(Vector2 v, float s) {
		return new Vector2(v.x * s, v.y * s);
	}

	/**
	 * Unit vector in the same direction; a zero vector stays zero.
	 */
	public static Vector2 normalized(Vector2 v) {
		return new Vector2(v).nor();
	}

	public static Vector2 midpoint(Vector2 a, Vector2 b) {
		// For example, (0, 0) and (4, 2) give (2, 1).
		return new Vector2((a.x + b.x) * 0.5f, (a.y + b.y) * 0.5f);
	}

	/**
	 * Angle of the vector from the x axis, in radians.
	 */
	public static float toAngle(Vector2 v) {
		// atan2 returns a value from -pi to pi; for example, (0, 1) gives pi / 2 and (-1, 0) gives
		// pi.
		return (float) Math.atan2(v.y, v.x);
	}
}
