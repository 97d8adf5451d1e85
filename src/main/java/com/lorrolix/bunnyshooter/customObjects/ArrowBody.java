/*
 * Turns a shot into a flying arrow that follows a dynamic circular Box2D body and stays stuck
 * where it lands. onShooting must come first: it sets the body moving and creates the physics
 * connector that hit later changes. While the arrow flies, onManagedUpdate moves the sprite to the
 * body, turns it along the velocity and drops a trail of smoke sprites. hit freezes the heading,
 * plays a wobble animation and one of two sounds. erasePathLine stops the trail and removes the
 * smoke sprites on the update thread.
 */
package com.lorrolix.bunnyshooter.customObjects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.lorrolix.bunnyshooter.GameObject;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class ArrowBody extends AnimatedSprite {

	private Body arrowBody;
	private boolean isFlying;
	public static final short CATEGORYBIT_ARROW = 2;
	public static final short ARROW_CONTACT_FILTER = 1;
	/**
	 * Arrows are in category 2 and collide only with category 1. Because every arrow shares the
	 * negative group -1, arrows never collide with each other.
	 */
	private static final FixtureDef ARROW_FIX = PhysicsFactory.createFixtureDef(20.250f, 1.0f, 0.3f, false, CATEGORYBIT_ARROW, ARROW_CONTACT_FILTER, (short)-1);
	
	private PhysicsConnector arrowPhysicConnector;
	private boolean stuck;	
	
	private static final float ARROW_IMPULSE = 35.2f;	
	private static final float ARROW_MIN_IMPULSE = 17.6f;
	
	// Path line
	private List<Sprite> mPoints;
	private boolean isPlayingArrowPlank;
	/**
	 * The trail start is set far from any real position, so the first frame of flight almost
	 * surely lays a smoke sprite.
	 */
	private float lastArrowPosY = 500;
	private float lastArrowPosX = 500;
	/**
	 * Cycles 1, 2, 3 and picks the size of the next smoke sprite.
	 */
	private int smokeSize = 1;
	private boolean erasePathLine = false;
	private Random mRandom;
	
	public boolean isFlying()
	{
		return isFlying;
	}
	 	
	public ArrowBody(float pX, float pY, TiledTextureRegion pTextureRegion) 
	{
		super(pX, pY, pTextureRegion);
		
		// Used only to give the physics body its position and size.
		Rectangle arrowHead = new Rectangle(pX, pY, 7.2000003f, 7.2000003f);
		// The current scene must be a GameplayScene, or this cast throws.
		arrowBody = PhysicsFactory.createCircleBody(((GameplayScene)GameSceneManager.getInstance().getCurrentScene()).getPhysicsWorld(), arrowHead, BodyDef.BodyType.DynamicBody, ARROW_FIX);
		arrowBody.setLinearDamping(0f);
		
		stuck = false;
		
		this.setCurrentTileIndex(0, 0);
		
		mRandom = new Random(System.currentTimeMillis());
		
		mPoints = new ArrayList<Sprite>();
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		
		float velAngle = (float) Math.atan2(arrowBody.getLinearVelocity().y, arrowBody.getLinearVelocity().x);
		
		// Body units are scaled by 32 to get pixels. X subtracts the full width, so the sprite's
		// right end sits on the body centre, matching the rotation centre set in onShooting.
		this.setPosition(arrowBody.getWorldCenter().x * 32f - this.getWidth(), arrowBody.getPosition().y * 32f - this.getHeight() * 0.5f);
		// Turns the sprite rotation in degrees into the body angle, so body and sprite keep the
		// same heading.
		arrowBody.setTransform(arrowBody.getWorldCenter(), (float) Math.toRadians(this.mRotation));
		
		// Angle range from -180 to 180
		if(stuck == false) {
		// While the arrow flies it points along its velocity. After hit, this line no longer runs,
		// so the heading stays fixed.
		this.setRotation((float) Math.toDegrees(velAngle));
		
		if(erasePathLine == false){
		// Path line
		int x = (int)(this.getX() - lastArrowPosX);
    	int y = (int)(this.getY() - lastArrowPosY);
    	
    	// Distances are truncated to whole pixels, then rounded. For example, dx 9 and dy 9 give
    	// √162 ≈ 12.7, which rounds to 13 and is greater than 12, so a puff is placed.
    	long st = Math.round(Math.sqrt(x*x+y*y));
    	if (st > 12) {

    		lastArrowPosX = this.getX();
    		lastArrowPosY = this.getY();

    		Sprite points = new Sprite(arrowBody.getWorldCenter().x * 32f - 8.5f, arrowBody.getWorldCenter().y * 32f - 8.5f, 
    				ResourceManager.getInstance().getTextureRegion("ArrowSmoke"));
				points.setRotation(this.getRotation());
				// Scales are 0.65, 0.55 and 0.45 times the sprite scale, for smokeSize 1, 2 and 3.
				// After 3, the counter resets to 0 and the increment makes it 1 again.
				points.setScale((float)(0.75-(smokeSize*0.1)) * GameObject.getSpriteScale());
				if(smokeSize == 3) smokeSize = 0;
				smokeSize++;
				mPoints.add(points);
			GameSceneManager.getInstance().getCurrentScene().attachChild(points);
		}
		}
		}
		
		super.onManagedUpdate(pSecondsElapsed);
	}

	// Called when arrow hits something
	public void hit(Object objHit)
	{
		if(stuck == false)
		{
			isFlying = false;
		
			// Thirteen 60 ms frames, 780 ms in all, alternate tile 0 with tiles 1 to 6 to make the
			// stuck arrow quiver.
			this.animate(new long[] { 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60 }, new int [] {0, 1, 0, 2, 0, 3, 0, 4, 0, 5, 0, 6, 0}, 0);
		
			stuck = true;
			
			// Sorting the scene children applies the new z-index at once, so the stuck arrow draws
			// behind other entities.
			this.setZIndex(-1);
			GameSceneManager.getInstance().getCurrentScene().sortChildren();
			
			// From now on the connector copies the body's rotation onto the sprite.
			arrowPhysicConnector.setUpdateRotation(true);
			
			// If hits an object - Ground
			if(objHit != null) {
				playArrowHitGroundFX();
			}else {
				// Otherwise it hit the plank
				playArrowHitPlankFX();
			}
		}
	}
	
	public boolean isStuck(){
		return stuck;
	}

	public void onShooting(float origX, float origY, float shootX, float shootY, float angle)
	{
		isFlying = true;
		
		this.setRotationCenter(getWidth(), getHeight() / 2);
		this.setRotation(angle);
		
		// The impulse points from the shoot point to the origin. It is normalised, so it always
		// has strength 35.2 however far the player dragged.
		Vector2 shootV = new Vector2(origX - shootX, origY - shootY);
		shootV.nor();
		shootV.scl(ARROW_IMPULSE);

		arrowBody.applyLinearImpulse(shootV, arrowBody.getWorldCenter(), true);
		arrowBody.setUserData(this);
		// Neither position nor rotation is copied yet, because onManagedUpdate sets both itself
		// during flight.
		arrowPhysicConnector = new PhysicsConnector(this, arrowBody, false, false);
		
		((GameplayScene)GameSceneManager.getInstance().getCurrentScene()).getPhysicsWorld().registerPhysicsConnector(arrowPhysicConnector);		
	}
	
	public void erasePathLine(){
		erasePathLine = true;
		
		// Detaching runs on the engine update thread, so the scene's child list isn't changed
		// while the engine is using it.
		GameSceneManager.getInstance().getBaseGame().runOnUpdateThread(new Runnable() {			
			@Override
			public void run() { 
				for(int i= 0; i < mPoints.size(); i++) {
					GameSceneManager.getInstance().getCurrentScene().detachChild(mPoints.get(i));
				}
				mPoints.clear();
			}
		});
		
	}
	
	// //-----------------------------------------------------------------//
	// /////////////////****SOUND***/////////////////////////////////////
	public void playArrowHitGroundFX() {
		
		// nextInt(2)+1 gives 1 or 2, which picks one of two sound variants.
		int i = mRandom.nextInt(2)+1;
		
		Sound fx = ResourceManager.getInstance().getSound("arrow_hit_ground_0" + i);
		fx.play();
	}
	
	public void playArrowHitPlankFX() {
		// Stops a plank sound from starting again for 0.4 s, so many contacts in a row play only
		// one sound.
		if(!isPlayingArrowPlank)
		{
			isPlayingArrowPlank = true;
		
			int i = mRandom.nextInt(2)+1;
		
			Music fx;
			// A new Music object is loaded on each play that gets past the guard.
			fx = ResourceManager.getInstance().loadMusic("mfx/arrow_hit/arrow_hit_plank_0" + i + ".ogg");
			fx.play();
			
			GameSceneManager.getInstance().getCurrentScene().registerUpdateHandler(new TimerHandler(0.4f, new ITimerCallback(){

				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					isPlayingArrowPlank = false;	
				}}));
		}			
	}
	
}
