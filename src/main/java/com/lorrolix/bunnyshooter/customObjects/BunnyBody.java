/*
 * Keeps a bunny's health, state and shown animation in step with its physics body. Outside code
 * calls hurt, scare, die or setFalling, and each path that changes the picture ends in swapSprite,
 * which builds a new sprite at the old one's place and moves the body's PhysicsConnector to it.
 * mDead gates every entry point, so once die has run nothing else changes the bunny. mSprite is
 * always the sprite being shown, and the animation callbacks compare against it before acting.
 */
package com.lorrolix.bunnyshooter.customObjects;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.lorrolix.bunnyshooter.GameObject;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.Util;
import com.lorrolix.bunnyshooter.gamePersistence.LevelProgressionManager;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;

import java.util.Random;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * A bunny: a dynamic box body with an animated sprite, plus a larger sensor body welded to it
 * that scares the bunny when an arrow comes near. Every bunny adds itself to the current
 * GameplayScene's bunnyList on creation and leaves it when it dies; the level is won when the
 * list is empty.
 */
public class BunnyBody extends GameObject
{
	/**
	 * NORMAL shows the puff animation and BOMB the burnt one; the type also goes into the debug
	 * log.
	 */
	public enum DeathTypes
	{
		NORMAL, BOMB
	}

	/**
	 * User data of the sensor body, so contact code can get from the sensor to its bunny.
	 */
	public static class BunnySensorBody
	{
		public BunnyBody bunny;

		public BunnySensorBody(BunnyBody pBunny)
		{
			bunny = pBunny;
		}
	}

	// Hitbox in pixels at zoom 1; the bunny tiles are 40x56.
	private static final float BUNNY_WIDTH = 40f;
	private static final float BUNNY_HEIGHT = 56f;
	// Radius of the scare sensor in pixels at zoom 1.
	private static final float SENSOR_RADIUS = 80f;
	// GameLogic only hurts with impulses above 70, so a bunny takes one hard hit or a few
	// lighter ones.
	private static final float MAX_HEALTH = 200f;

	/**
	 * Frame durations in milliseconds, passed to AnimatedSprite.animate.
	 */
	private static final long IDLE_FRAME_MS = 200;
	private static final long FALL_FRAME_MS = 150;
	private static final long SCARED_FRAME_MS = 100;
	private static final long DEATH_FRAME_MS = 100;

	/**
	 * True for a bunny hanging from a balloon; it picks the balloon versions of the animations.
	 */
	public boolean mAttachBalloon;

	/**
	 * Welded to mBody in the constructor and deactivated together with it in die.
	 */
	private Body mSensorBody;
	/**
	 * The sheet the bunny was created with, copied each time it returns to idle.
	 */
	private TiledTextureRegion mIdleRegion;
	/**
	 * Null until attachObject runs, and again after any swap with followBody false.
	 */
	private PhysicsConnector mConnector;
	/**
	 * Lowered by hurt; the bunny dies at zero or below.
	 */
	private float mHealth = MAX_HEALTH;
	private boolean mDead;
	/**
	 * Last state given to setFalling; it decides whether showIdleOrFall picks the fall sheet or
	 * the idle sheet.
	 */
	private boolean mFalling;
	private Random mRandom = new Random(System.currentTimeMillis());

	public BunnyBody(float x, float y, float zoom, TiledTextureRegion tr, BodyDef.BodyType type, float rotation)
	{
		this(x, y, zoom, tr, type, false, rotation);
	}

	public BunnyBody(float x, float y, float zoom, TiledTextureRegion tr, BodyDef.BodyType type, boolean underBalloon, float rotation)
	{
		// This GameObject constructor takes no rotation, so the level's rotation is applied to the
		// body just below.
		super(x, y, BUNNY_WIDTH, BUNNY_HEIGHT, zoom, tr, type);
		mIdleRegion = tr;
		mAttachBalloon = underBalloon;

		// Rotated before the sensor is welded on, so the weld keeps this angle.
		mBody.setTransform(mBody.getPosition(), (float) Math.toRadians(rotation));

		// The sensor has its own fixture def, so the shared FIXTURE_DEF is left as the factory set
		// it. It is nearly weightless and only reports contacts; arrows pass through it.
		final FixtureDef sensorDef = PhysicsFactory.createFixtureDef(0.01f, 0f, 0f, true, CATEGORYBIT_DEFAULT, MASKBITS_DEFAULT, (short) 0);
		// Centred on (x, y) with the radius scaled by zoom, so at zoom 0.5 the scare range is 40
		// px.
		mSensorBody = PhysicsFactory.createCircleBody(mPhysicsWorld, x, y, SENSOR_RADIUS * zoom, 0f, BodyDef.BodyType.DynamicBody, sensorDef);
		mSensorBody.setUserData(new BunnySensorBody(this));

		// The weld keeps the sensor on the bunny without a PhysicsConnector, so it also follows a
		// bunny whose sprite is attached by BunnyBalloonBody.
		final WeldJointDef weld = new WeldJointDef();
		// Anchored at the bunny's centre of mass, fixing the sensor's offset and angle relative to
		// the bunny as they are at this moment.
		weld.initialize(mBody, mSensorBody, mBody.getWorldCenter());
		mPhysicsWorld.createJoint(weld);

		((GameplayScene) GameSceneManager.getInstance().getCurrentScene()).bunnyList.add(this);
	}

	@Override
	public void attachObject(GameplayScene scene)
	{
		scene.attachChild(mSprite);
		// Kept so the connector can be moved when the sprite is swapped.
		mConnector = new PhysicsConnector(mSprite, mBody, true, true);
		mPhysicsWorld.registerPhysicsConnector(mConnector);
		mBody.setUserData(this);
	}

	public boolean isDead()
	{
		return mDead;
	}

	/**
	 * Plays a scared animation once, then goes back to idle (or falling). Dead bunnies ignore it.
	 */
	public void scare()
	{
		if (mDead)
			return;

		final TiledTextureRegion region;
		// A balloon bunny always uses the one balloon dodge sheet; other bunnies pick either
		// scared sheet at even odds.
		if (mAttachBalloon)
			region = ResourceManager.getInstance().getTiledTextureRegion("BunnyBalloonAnim_Avoid");
		else if (mRandom.nextBoolean())
			region = ResourceManager.getInstance().getTiledTextureRegion("BunnyScared1");
		else
			region = ResourceManager.getInstance().getTiledTextureRegion("BunnyScared2");

		// Keeps following the body, so a bunny knocked about while scared still moves with its
		// sprite.
		final AnimatedSprite scared = swapSprite(region, true);
		// Plays once; the listener is how the bunny gets back to its resting animation. A second
		// scare before this ends replaces mSprite, so this listener then does nothing.
		scared.animate(SCARED_FRAME_MS, false, new AnimatedSprite.IAnimationListener() {

			@Override
			public void onAnimationEnd(final AnimatedSprite pAnimatedSprite) {
				// Swapped on the update thread rather than while the sprite itself is updating.
				GameSceneManager.getInstance().getBaseGame().runOnUpdateThread(new Runnable() {

					@Override
					public void run() {
						// Only if nothing replaced the scared sprite in the meantime.
						if (!mDead && mSprite == pAnimatedSprite)
							showIdleOrFall();
					}
				});
			}
		});
	}

	/**
	 * Takes the intensity off the bunny's health. A bunny with no health left dies; otherwise it
	 * looks scared.
	 */
	public void hurt(float intensity)
	{
		if (mDead)
			return;

		// For example, with 200 health a hit of 120 leaves 80 and the bunny looks scared; a
		// further 90 leaves -10 and it dies.
		mHealth -= intensity;
		Util.DebugLog("bunny hurt: " + intensity + " health: " + mHealth);
		if (mHealth <= 0)
			die();
		else
			scare();
	}

	public void die()
	{
		die(DeathTypes.NORMAL);
	}

	/**
	 * Only the first call counts. The bunny leaves bunnyList at once; its bodies are deactivated
	 * on the physics thread, since this is called from contact callbacks.
	 */
	public void die(DeathTypes type)
	{
		if (mDead)
			return;
		// Set before anything else, so a second call, even within the same contact step, returns
		// at once and the dead count rises only once.
		mDead = true;

		final GameplayScene scene = (GameplayScene) GameSceneManager.getInstance().getCurrentScene();
		// Removed now rather than after the animation, so a check of bunnyList.size() straight
		// after this call already counts the bunny as gone.
		scene.bunnyList.remove(this);
		LevelProgressionManager.incrementDeadBunnies();
		Util.DebugLog("bunny died: " + type.name() + ", bunnies left: " + scene.bunnyList.size());

		final TiledTextureRegion region;
		if (type == DeathTypes.BOMB)
			region = ResourceManager.getInstance().getTiledTextureRegion("BunnyBurnt");
		else
			region = ResourceManager.getInstance().getTiledTextureRegion("BunnyPuff");

		// The death animation stays where the bunny stood and is removed once it has played.
		final AnimatedSprite death = swapSprite(region, false);
		death.animate(DEATH_FRAME_MS, false, new AnimatedSprite.IAnimationListener() {

			@Override
			public void onAnimationEnd(final AnimatedSprite pAnimatedSprite) {
				GameSceneManager.getInstance().getBaseGame().runOnUpdateThread(new Runnable() {

					@Override
					public void run() {
						// Detaches the death sprite itself; the bunny never swaps again once dead,
						// so nothing else removes it.
						pAnimatedSprite.detachSelf();
					}
				});
			}
		});

		scene.runOnPhysicsThread(new Runnable() {

			@Override
			public void run() {
				// Deactivated rather than destroyed: the bodies stay in the world but take no part
				// in simulation or collisions.
				mBody.setActive(false);
				mSensorBody.setActive(false);
			}
		});
	}

	/**
	 * Shows the fall animation while falling and the idle one otherwise; only a change swaps the
	 * sprite.
	 */
	public void setFalling(boolean falling)
	{
		// Repeated calls with the same value do nothing, so callers may report the state every
		// step without restarting the animation.
		if (mDead || falling == mFalling)
			return;

		mFalling = falling;
		showIdleOrFall();
	}

	private void showIdleOrFall()
	{
		if (mFalling) {
			final TiledTextureRegion region;
			if (mAttachBalloon)
				region = ResourceManager.getInstance().getTiledTextureRegion("BunnyBalloonFall");
			else
				region = ResourceManager.getInstance().getTiledTextureRegion("BunnyFall");
			// Animating with only a frame duration loops the fall sheet until the next swap.
			swapSprite(region, true).animate(FALL_FRAME_MS);
		} else {
			// A copy of the stored sheet, so each idle sprite gets its own region object rather
			// than sharing mIdleRegion.
			final AnimatedSprite idle = swapSprite(mIdleRegion.deepCopy(), true);
			// BunnyBalloonBody shows the balloon bunny's idle frame still, so it stays still here
			// too.
			if (mAttachBalloon)
				idle.setCurrentTileIndex(0);
			else
				idle.animate(IDLE_FRAME_MS);
		}
	}

	/**
	 * Replaces the shown sprite with a new one for the region, at the old sprite's place, turn,
	 * scale and parent. The body's connector moves to the new sprite, or is dropped when the new
	 * sprite should stay where it is.
	 */
	private AnimatedSprite swapSprite(TiledTextureRegion region, boolean followBody)
	{
		final Shape old = mSprite;
		// Made at the origin and then moved, since centring needs the new sprite's size. For
		// example, an old 40x56 sprite at (100, 200) and a new 60x60 tile put the new sprite at
		// (90, 198), sharing the old centre.
		final AnimatedSprite sprite = new AnimatedSprite(0, 0, region);
		// Centred on the old sprite, whose tile may have another size.
		sprite.setPosition(old.getX() + (old.getWidth() - sprite.getWidth()) / 2,
				old.getY() + (old.getHeight() - sprite.getHeight()) / 2);
		sprite.setRotation(old.getRotation());
		sprite.setScaleX(old.getScaleX());
		sprite.setScaleY(old.getScaleY());
		sprite.setZIndex(old.getZIndex());

		final IEntity parent = old.getParent();
		if (parent != null) {
			// Attached before the old one is detached, so the parent is never left without a bunny
			// sprite; with no parent, the new sprite stays unattached and is not drawn.
			parent.attachChild(sprite);
			parent.detachChild(old);
		}

		// A balloon bunny's first connector belongs to BunnyBalloonBody; it keeps moving the
		// detached old sprite, which does no harm.
		if (mConnector != null) {
			mPhysicsWorld.unregisterPhysicsConnector(mConnector);
			mConnector = null;
		}
		if (followBody) {
			// The new connector copies both position and rotation from the body on each update.
			mConnector = new PhysicsConnector(sprite, mBody, true, true);
			mPhysicsWorld.registerPhysicsConnector(mConnector);
		}

		mSprite = sprite;
		return sprite;
	}
}
