/*
 * Plain data holder for one world; its levels list starts empty, never null.
 */
package com.lorrolix;

import java.util.ArrayList;

/**
 * One world as read from the level file: its name and its levels in order.
 */
public class WorldJSON {

	public String worldName;
	public ArrayList<LevelJSON> levels = new ArrayList<LevelJSON>();
}
