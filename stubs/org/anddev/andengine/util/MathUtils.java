// Stand-in for AndEngine's MathUtils: the float helpers the game calls.
package org.anddev.andengine.util;

public class MathUtils {
	public static final float RAD_TO_DEG = 180.0f / (float) Math.PI;

	public static float atan2(final float pY, final float pX) {
		return (float) Math.atan2(pY, pX);
	}

	public static float radToDeg(final float pRad) {
		return RAD_TO_DEG * pRad;
	}
}
