/*
 * Sizes a GameObject box from its texture region so the physics shape matches the picture. Zoom,
 * rotation and body type are passed on unchanged, and GameObject builds the sprite and body from
 * them.
 */
package com.lorrolix.bunnyshooter.customObjects;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.lorrolix.bunnyshooter.GameObject;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * A heavy box the size of its region. The factory sets its density and restitution before it is
 * built.
 */
public class AnvilBody extends GameObject
{
	/**
	 * The region's size times the sprite scale, so the box is as big on a low-resolution display,
	 * whose images are half size.
	 */
	public AnvilBody(float x, float y, float zoom, float rotation, TextureRegion tr, BodyDef.BodyType type)
	{
		super(x, y, tr.getWidth() * getSpriteScale(), tr.getHeight() * getSpriteScale(), zoom, rotation, tr, type);
	}
}
