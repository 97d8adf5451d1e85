/*
 * Drives a bomb that, once triggered, pushes nearby bodies away and swaps itself for a short blast
 * animation. attachObject must run first: it adds the sprite, links it to the body and stores the
 * bomb as the body's user data. explode runs only once, guarded by the exploded flag. It queues
 * the physics-thread work that queries the blast area, freezes the body and shows the blast
 * sprite. A timer removes the blast sprite half a second later.
 */
package com.lorrolix.bunnyshooter.customObjects;

import RaldaTo.RepelQueryCallback;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.lorrolix.bunnyshooter.GameObject;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;

import java.util.Random;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class BombBody extends GameObject
{
	/**
	 * These are public static and not final, so changing them affects every bomb.
	 */
	public static float BOMB_FORCE = 35f;
	public static float BOMB_RADIUS = 100f;

	private float w;
	Boolean exploded;
	
	float mZoom;
	
	private Random mRandom;
	
	public BombBody(final float xPos, final float yPos, float zoom, TiledTextureRegion tr, BodyDef.BodyType type)
	{
		w = 40f;
		mZoom = zoom;
		
		mSprite = new AnimatedSprite(xPos, yPos, tr);
		adjustSpriteScale(1f * zoom / 0.78f);
		// At zoom 1 the circle radius is 40/2 + 5 = 25 pixels.
		mBody = PhysicsFactory.createCircleBody(mPhysicsWorld, xPos, yPos, w * zoom / 2 + 5f, 0f, type, FIXTURE_DEF);
		((AnimatedSprite)mSprite).animate(100);
		super.initBody();
		
		exploded = false; 
		
		mRandom = new Random(System.currentTimeMillis());
	}
	
	@Override
	public void attachObject(GameplayScene scene)
	{	
		scene.attachChild(mSprite);
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(mSprite, mBody, true, true));
		mBody.setUserData(this);
	}
	
	public void playExplosionFX() {
		
		int i = mRandom.nextInt(3)+1;
		
		Sound fx;
		fx = ResourceManager.getInstance().getSound("bomb_explosion_0" + i);
		fx.play();
	}
	
	public void explode()
	{
		if (!exploded)
		{
			exploded = true;
			
		((GameplayScene)GameSceneManager.getInstance().getCurrentScene()).runOnPhysicsThread(new Runnable(){
			
			@Override
			public void run() {
				playExplosionFX();
				
				// The push scales with the bomb's own mass. The radius grows with the sprite's
				// scale relative to the global sprite scale; for example, a ratio of 1.5 gives 150
				// px.
				float force = BOMB_FORCE * mBody.getMass();
				float radius = (BOMB_RADIUS * mSprite.getScaleX()) / GameObject.getSpriteScale(); 
				
				// Push away every body inside the blast radius
				Vector2 thisCenter = mBody.getWorldCenter();
				RepelQueryCallback rqc = new RepelQueryCallback(force, radius / 32f, thisCenter);
				// The square query box has half-side radius/32 body units, for example ±4.69 for
				// 150 px, around the bomb centre.
				mPhysicsWorld.QueryAABB(rqc, thisCenter.x - (radius / 32f), thisCenter.y - (radius / 32f), thisCenter.x + (radius / 32f), thisCenter.y + (radius / 32f));
				if (mBody != null)
				{
					// The spent bomb becomes static and inactive, so it no longer moves or
					// collides.
					mBody.setType(BodyDef.BodyType.StaticBody);
					mBody.setActive(false);
				}
				GameSceneManager.getInstance().getCurrentScene().detachChild(mSprite);
				
				// A new sprite replaces mSprite, so later code that uses mSprite works on the
				// blast animation.
				mSprite = new AnimatedSprite(0f, 0f, ResourceManager.getInstance().getTiledTextureRegion("BombBoom"));
				((AnimatedSprite)mSprite).animate(200, false);				
				
				adjustSpriteScale(mZoom);
				GameSceneManager.getInstance().getCurrentScene().attachChild(mSprite);
				// The connector puts the blast sprite at the frozen body's position.
				mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(mSprite, mBody, true, true));
				
				GameSceneManager.getInstance().getCurrentScene().registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback(){

					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						GameSceneManager.getInstance().getCurrentScene().detachChild(mSprite);
					} }));
				
				// The body is turned off once more, this time from the update thread.
				GameSceneManager.getInstance().getBaseGame().runOnUpdateThread(new Runnable(){
					
					@Override
					public void run() {
						mBody.setActive(false);
					}});
			}});
			
		}
	}

}
