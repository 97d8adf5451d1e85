/*
 * Builds a circle body in place of GameObject's default shape. The sprite is made and scaled
 * first, the radius is taken from its shown width, and the body is tagged with this object before
 * initBody runs.
 */
package com.lorrolix.bunnyshooter.customObjects;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.lorrolix.bunnyshooter.GameObject;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * A ball: a circle body as wide as its zoomed sprite. The default attachObject turns the sprite
 * with the body, so it rolls.
 */
public class BallBody extends GameObject
{
	public BallBody(float x, float y, float zoom, TextureRegion tr, BodyDef.BodyType type)
	{
		// Offset by half the region so the sprite's centre, before scaling, falls on (x, y), where
		// the circle body is created.
		mSprite = new Sprite(x - tr.getWidth() / 2f, y - tr.getHeight() / 2f, tr);
		adjustSpriteScale(zoom);

		// Half the width of the sprite as shown. For example, a 40 px ball at zoom 1.5 gets a
		// radius of 30 px.
		final float radius = tr.getWidth() * getSpriteScale() * zoom / 2f;
		mBody = PhysicsFactory.createCircleBody(mPhysicsWorld, x, y, radius, 0f, type, FIXTURE_DEF);
		mBody.setUserData(this);
		initBody();
	}
}
