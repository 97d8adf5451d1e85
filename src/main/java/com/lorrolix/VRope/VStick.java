/*
 * Distance constraint between two VPoints. The rest length is fixed from the points' positions
 * when the stick is built, so they must already be placed, and each contract call splits the error
 * evenly between both ends.
 */
package com.lorrolix.VRope;

/**
 * A stick between two rope points that pulls them back to the length it had when made.
 */
public class VStick {

	public VPoint pointA;
	public VPoint pointB;
	/** Rest length in pixels. */
	public float hypotenuse;

	public VStick(VPoint a, VPoint b) {
		this.pointA = a;
		this.pointB = b;
		this.hypotenuse = (float) Math.hypot(b.x - a.x, b.y - a.y);
	}

	/**
	 * Moves each point half of the length error along the stick.
	 */
	public void contract() {
		float dx = pointB.x - pointA.x;
		float dy = pointB.y - pointA.y;
		float length = (float) Math.hypot(dx, dy);
		// Coincident points give no direction to push along, and the division below would fill the
		// points with NaN.
		if (length == 0) {
			return;
		}
		// For example, rest length 10 with points 12 px apart on x gives half = 2 / 12 * 0.5, so A
		// moves 1 px right and B 1 px left, leaving them 10 apart.
		float half = (length - hypotenuse) / length * 0.5f;
		pointA.x += dx * half;
		pointA.y += dy * half;
		pointB.x -= dx * half;
		pointB.y -= dy * half;
	}
}
