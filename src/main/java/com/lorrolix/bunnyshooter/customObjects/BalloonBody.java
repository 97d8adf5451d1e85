/*
 * Keeps a balloon floating near a target height by pushing its physics body each frame, and pops
 * it on request. The constructor builds the sprite and circle body and then registers the object
 * as an update handler. From then on, onUpdate queues a force on the physics thread that pulls the
 * body toward equilibriumHeight and cancels gravity. explode plays the pop animation and a sound,
 * turns the body off and lets any attached bunny fall. Once the animation reaches its last tile,
 * onUpdate removes the sprite.
 */
package com.lorrolix.bunnyshooter.customObjects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.lorrolix.bunnyshooter.GameObject;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.Util;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;

import java.util.Random;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class BalloonBody extends GameObject implements IUpdateHandler
{
	private static final int _BALLOON_SIZE = 60;
	private static final int _SPRITE_BALLOON_W = 80;
	private static final int _SPRITE_BALLOON_H = 110;
	private boolean exploded;
			
	private BunnyBody mBunnyAttached;
	public GameObject getBunnyAttached() {return mBunnyAttached;}
	public void setBunnyAttached(BunnyBody b) { mBunnyAttached = b;}

    float equilibriumHeight;

	private float thrustApplyPoint;
	private TiledTextureRegion textRegion;
	
	private Random mRandom;
	
	public BalloonBody(float x, float y, final float zoom, TiledTextureRegion tr, BodyDef.BodyType type, float rotation)
	{
		mSprite = new AnimatedSprite(x, y, tr);
		
		// At zoom 1, X scale is 60/80 = 0.75 and Y scale is 72/110 ≈ 0.65, each times the global
		// sprite scale.
		mSprite.setScaleX(_BALLOON_SIZE * zoom / _SPRITE_BALLOON_W * getSpriteScale());
		mSprite.setScaleY(_BALLOON_SIZE * 1.2f * zoom / _SPRITE_BALLOON_H * getSpriteScale());
	 
		mBody = PhysicsFactory.createCircleBody(mPhysicsWorld, x, y, _BALLOON_SIZE * zoom / 2, 0f, type, FIXTURE_DEF);
		mBody.setTransform(mBody.getPosition(), (float) Math.toRadians(rotation));
		super.initBody();
		
		textRegion = tr;
		// The target height is 550 pixels above the spawn y, or 650 on levels 28 and 54.
		equilibriumHeight = y - 550f;

        if (GameSceneManager.getInstance().getCurrentScene().getLevel() == 28 || GameSceneManager.getInstance().getCurrentScene().getLevel() == 54)
            equilibriumHeight -= 100f;

        // At zoom 1 this is −(60·5/32)/2 ≈ −4.69 body units, a local point off the body centre.
        thrustApplyPoint = -((_BALLOON_SIZE) * 5f * zoom / 32f) / 2;
		
		// Each frame the scene calls onUpdate, which applies the float force.
		GameSceneManager.getInstance().getCurrentScene().registerUpdateHandler(this);
		
		Util.DebugLog("balloon mass: " + mBody.getMass());
		Util.DebugLog("balloon friction: " + FIXTURE_DEF.friction + " restitution: " + FIXTURE_DEF.restitution);
		
		mRandom = new Random(System.currentTimeMillis());
	}
	
	public void explode()
	{
		((AnimatedSprite)mSprite).animate(100, false); 
		exploded = true; 
		
		playExplodeBallonFX();
		
		((GameplayScene)GameSceneManager.getInstance().getCurrentScene()).runOnPhysicsThread(new Runnable(){
			
			@Override
			public void run() {

				mBody.setActive(false);
				if (mBunnyAttached != null)
					mBunnyAttached.setFalling(true);
			
				mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(mSprite, mBody, true, true));
			}});
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		
		// Only after the pop animation shows its last tile is the sprite removed. Until then, the
		// thrust keeps being applied.
		if(exploded == true && textRegion.getCurrentTileIndex() == (textRegion.getTileCount() - 1)){
			GameSceneManager.getInstance().getCurrentScene().detachChild(mSprite);
		}else{
			((GameplayScene)GameSceneManager.getInstance().getCurrentScene()).runOnPhysicsThread(new Runnable(){
				
				@Override
				public void run() {
		            
		            // The pull is proportional to the gap in body units. For example, target 250
		            // px is 7.8125 units, so a body at y 10 gives −2.1875 before gravity is
		            // subtracted.
		            Vector2 flyThrust = new Vector2(0f, (equilibriumHeight / 32f) - mBody.getPosition().y);
		            	
		            // Subtract gravity so it floats
		            flyThrust.y -= mPhysicsWorld.getGravity().y;
		            // Multiplying by mass turns the wanted acceleration into a force, so the float
		            // does not depend on density.
		            flyThrust.scl(mBody.getMass());
		            
		            // The force is applied away from the centre, so it also produces a torque that
		            // depends on the balloon's angle.
		            Vector2 point = mBody.getWorldPoint(new Vector2(0f, thrustApplyPoint));
		            
		            mBody.applyForce(flyThrust, point, true);
				}});
		}
	}

	/**
	 * Left empty; IUpdateHandler requires this method.
	 */
	@Override
	public void reset() {
	}
	
	//-----------------------------------------------------------------//
	/////////////////****SOUND***/////////////////////////////////////
	public void playExplodeBallonFX() {
		
		int i = mRandom.nextInt(2)+1;
		
		Sound fx;
		fx = ResourceManager.getInstance().getSound("arrow_hit_balloon_0" + i);
		fx.play();
	}
}
