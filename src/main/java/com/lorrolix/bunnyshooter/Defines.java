/*
 * Compile-time switches and shared constants that the rest of the game reads.
 */
package com.lorrolix.bunnyshooter;

public class Defines
{
	public static final boolean UNLOCK_ALL_LEVELS = false;
	public static final boolean DEBUG = false;
	public static final float BUNNY_ANGLE_THRESHOLD = 0.5233334f;
	public static final boolean SHOW_SCORE = true;
	/**
	 * Unlike the other values it is not final, so code can change it while the game runs.
	 */
	public static int resolutionThershold = 480;
	public static final boolean SHOW_ADS = false;
	public static final boolean LOCAL_LEVELS = true;
	
	//ADS
	public static final String[] ADSTopCenter = new String[]{"YOUR_AD_UNIT_ID_TOP_1","YOUR_AD_UNIT_ID_TOP_2", "YOUR_AD_UNIT_ID_TOP_3", "YOUR_AD_UNIT_ID_TOP_4"};
	public static final String[] ADSBottomLeft = new String[]{"YOUR_AD_UNIT_ID_LEFT_1", "YOUR_AD_UNIT_ID_LEFT_2", "YOUR_AD_UNIT_ID_LEFT_3", "YOUR_AD_UNIT_ID_LEFT_4"};
	public static final String[] ADSBottomRight = new String[]{"YOUR_AD_UNIT_ID_RIGHT_1", "YOUR_AD_UNIT_ID_RIGHT_2", "YOUR_AD_UNIT_ID_RIGHT_3", "YOUR_AD_UNIT_ID_RIGHT_4"};
}
