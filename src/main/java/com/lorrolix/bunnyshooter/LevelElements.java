/*
 * Plain data holder for one placed object in a level; how its five numbers are read depends on
 * objName, and its polygon list starts empty.
 */
package com.lorrolix.bunnyshooter;

import java.util.ArrayList;

/**
 * One element of a level: [name, x, y, rotation, zoom], with the vertices of a polygon. For a
 * rope, posX and posY hold the indexes of the two elements it joins.
 */
public class LevelElements {

	public String objName;
	public float posX;
	public float posY;
	public float rotation;
	public float zoom;
	public ArrayList<PolygonData> polygon = new ArrayList<PolygonData>();
}
