/*
 * Builds two GameObjects, a static base and a dynamic plank, and joins them with a revolute joint
 * at the top of the base. It then presents them to the rest of the game as one object: both bodies
 * point back to this SeesawBody, and attachObject adds both sprites and both connectors.
 */
package com.lorrolix.bunnyshooter.customObjects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.lorrolix.bunnyshooter.GameObject;
import com.lorrolix.bunnyshooter.ObjectType;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;

import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * A seesaw: a static base centred on (x, y) and a plank turning on a revolute joint at the top
 * of the base. Both bodies carry this object as user data. mSprite and mBody are the plank's, so
 * the camera follows the plank.
 */
public class SeesawBody extends GameObject
{
	private GameObject mBase;
	private GameObject mPlank;

	/**
	 * The rotation (degrees) tilts the plank about the joint; the base stays upright. Sizes are
	 * the regions' sizes times the sprite scale, as for the other region-sized bodies.
	 */
	public SeesawBody(float x, float y, float rotation, float zoom)
	{
		final TextureRegion baseRegion = ResourceManager.getInstance().getTextureRegion("Pivot");
		final TextureRegion plankRegion = ResourceManager.getInstance().getTextureRegion("Plank");
		final float baseWidth = baseRegion.getWidth() * getSpriteScale();
		final float baseHeight = baseRegion.getHeight() * getSpriteScale();
		final float plankWidth = plankRegion.getWidth() * getSpriteScale();
		final float plankHeight = plankRegion.getHeight() * getSpriteScale();

		mBase = new GameObject(x, y, baseWidth, baseHeight, zoom, 0f, baseRegion, BodyDef.BodyType.StaticBody);

		// The plank's centre sits on the top of the base, which is also the joint's anchor.
		final float topY = y - baseHeight * zoom / 2f;
		// For example, y = 300 with a base 64 px high at sprite scale 1 and zoom 1 gives topY =
		// 268, since y grows downwards.
		mPlank = new GameObject(x, topY, plankWidth, plankHeight, zoom, rotation, plankRegion, BodyDef.BodyType.DynamicBody);

		// The joint's bodies do not collide with each other, so the overlap at the top is fine.
		final RevoluteJointDef pivot = new RevoluteJointDef();
		// Box2D works in metres, so the pixel anchor is divided by 32, the same pixels-per-metre
		// ratio VPoint's gravity uses.
		pivot.initialize(mBase.mBody, mPlank.mBody, new Vector2(x / 32f, topY / 32f));
		mPhysicsWorld.createJoint(pivot);

		mSprite = mPlank.mSprite;
		mBody = mPlank.mBody;
		// Both bodies point here, so a contact with either the base or the plank reaches the
		// seesaw rather than one of its parts.
		mBase.mBody.setUserData(this);
		mPlank.mBody.setUserData(this);

		setObjectType(ObjectType.SEESAW);
	}

	@Override
	public void attachObject(GameplayScene scene)
	{
		scene.attachChild(mBase.mSprite);
		// Attached after the base, so by attach order the plank draws on top where the two overlap
		// at the pivot.
		scene.attachChild(mPlank.mSprite);
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(mBase.mSprite, mBase.mBody, true, true));
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(mPlank.mSprite, mPlank.mBody, true, true));
		mBase.mBody.setUserData(this);
		mPlank.mBody.setUserData(this);
	}
}
