/*
 * Plain data holder for one level. The public fields and lists carry what the level data gives,
 * while the two private positions are filled separately through their setters.
 */
package com.lorrolix;

import com.lorrolix.bunnyshooter.LevelElements;

import java.util.ArrayList;

/**
 * One level as read from the level file: its size in pixels, its arrows and its elements.
 */
public class LevelJSON {

	public String name;
	public float sizeX;
	public float sizeY;
	/**
	 * Both lists start empty rather than null, so a level with no arrows or elements can still be
	 * iterated.
	 */
	public ArrayList<String> arrows = new ArrayList<String>();
	public ArrayList<LevelElements> elements = new ArrayList<LevelElements>();

	/** Position of the level within its world, from 0. */
	private int index;
	/** Position of the world holding this level, from 0. */
	private int parentWorld;

	public float getSizeX() {
		return sizeX;
	}

	public float getSizeY() {
		return sizeY;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getParentWorld() {
		return parentWorld;
	}

	public void setParentWorld(int parentWorld) {
		this.parentWorld = parentWorld;
	}
}
