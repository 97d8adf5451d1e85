/*
 * Builds a bunny hanging from a balloon as two physics bodies welded together. The balloon's float
 * force keeps the pair aloft. The bunny is set as the balloon's attached bunny, so popping the
 * balloon makes the bunny fall. attachObject adds both sprites and sets each body's user data to
 * its own object.
 */
package com.lorrolix.bunnyshooter.customObjects;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.lorrolix.bunnyshooter.GameObject;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class BunnyBalloonBody extends GameObject {

	private BunnyBody bunny;
	private BalloonBody balloon;

	public BunnyBalloonBody(float x, float y, float zoom,
			TiledTextureRegion tr, BodyDef.BodyType type, float rotation) {

		super();
		
		setObjectType("bunnyBalloon");
		
		// FIXTURE_DEF is changed just before each body is built: density 4 for the bunny and 10
		// for the balloon.
		FIXTURE_DEF.density = 4f;
		FIXTURE_DEF.restitution = 0.1f;
		bunny = new BunnyBody(x - 23f * zoom, y + 30f * zoom, zoom, ResourceManager.getInstance()
				.getTiledTextureRegion("BunnyBalloonIdleAnim_Blink"), type, true, rotation); // Bunny
		bunny.setObjectType("bunny");
		((AnimatedSprite)bunny.mSprite).stopAnimation();
		bunny.mAttachBalloon = true;
		
		FIXTURE_DEF.density = 10f;
		balloon = new BalloonBody(x, y - 50f * zoom, zoom, tr, type, rotation); // Balloon
		// Replaces the target the balloon set from its own spawn y. At zoom 1 and y 600, that
		// target was 0 and becomes 50, and the level 28/54 offset no longer applies.
		balloon.equilibriumHeight = y - 550f;
		balloon.setObjectType("balloon");
		balloon.setBunnyAttached(bunny);
		((AnimatedSprite)balloon.mSprite).stopAnimation();

			// This object's sprite is the balloon sprite.
			mSprite = balloon.mSprite;

			// The weld anchors at the bunny's centre, so the two bodies move as one rigid piece.
			WeldJointDef stringDef = new WeldJointDef();
			stringDef.initialize(bunny.mBody,
					balloon.mBody, bunny.mBody.getWorldCenter()
							);
			
	
			mPhysicsWorld.createJoint(stringDef);
	
			mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(
					bunny.mSprite, bunny.mBody, true, true));
			mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(
					balloon.mSprite, balloon.mBody, true, true));
		}
	
	@Override
	public void attachObject(GameplayScene scene)
	{
		scene.attachChild(bunny.mSprite);
		// A z-index of 1 draws the bunny above children with lower z-indices.
		bunny.mSprite.setZIndex(1);
		bunny.mBody.setUserData(bunny);
		
		scene.attachChild(balloon.mSprite);
		balloon.mBody.setUserData(balloon);
	}
}
