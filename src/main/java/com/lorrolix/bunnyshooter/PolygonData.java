/*
 * Plain pair of coordinates for one polygon vertex.
 */
package com.lorrolix.bunnyshooter;

/**
 * One polygon vertex from the level file, in pixels with y up.
 */
public class PolygonData {

	public float x;
	public float y;
}
