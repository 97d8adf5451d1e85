/*
 * Handles the physics world's contact callbacks, deciding from each body's user data what an arrow
 * hit or an impact does. beginContact cuts ropes and scares bunnies. preSolve makes flying arrows
 * stick, stop or burst what they hit, and shouldCollide turns collision off for arrows no longer
 * flying. postSolve turns the normal impulse into damage, bomb explosions and impact sounds.
 * Changes to bodies and joints are queued with runOnPhysicsThread because the world is locked
 * inside these callbacks. The obj1 and obj2 fields are scratch values that every callback
 * overwrites.
 */
package com.lorrolix.bunnyshooter;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactFilter;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.lorrolix.bunnyshooter.customObjects.AnvilBody;
import com.lorrolix.bunnyshooter.customObjects.ArrowBody;
import com.lorrolix.bunnyshooter.customObjects.BallBody;
import com.lorrolix.bunnyshooter.customObjects.BalloonBody;
import com.lorrolix.bunnyshooter.customObjects.BombBody;
import com.lorrolix.bunnyshooter.customObjects.BunnyBody;
import com.lorrolix.bunnyshooter.customObjects.PolygonBody;
import com.lorrolix.bunnyshooter.customObjects.Rope;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;

import java.util.Random;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.util.MathUtils;

public class GameLogic implements ContactListener , ContactFilter, IUpdateHandler
{
	Object obj1;
	Object obj2;
	/**
	 * Impulse above which a bunny struck by a non-arrow object is considered, and damage needs
	 * twice this. It is not final, so it can be tuned at run time.
	 */
	public static float MIN_CONTACT_IMPULSE_THRESHOLD = 35;
	/**
	 * Each flag blocks its sound from replaying until the timer started with it clears the flag.
	 */
	private boolean isPlayingSoundAnvil;
	private boolean isPlayingSoundHitAnvil;
	private boolean isPlayingSoundPlank;
	private Random mRandom = new Random(System.currentTimeMillis());
	

	/**
	 * Only a flying arrow sticks, and only to user data outside the listed types, which takes in
	 * the "floor" and "bounds" strings and any other value.
	 */
	boolean arrowShouldStick(ArrowBody arrow,Object obj) {
		if(arrow.isFlying()){
			return !(obj instanceof AnvilBody || obj instanceof BallBody || obj instanceof BunnyBody || obj instanceof BunnyBody.BunnySensorBody 
			|| obj instanceof Rope || obj instanceof BalloonBody || obj instanceof BombBody || obj instanceof PolygonBody);
		}		
		return false;
	}
	
	@Override
	public void beginContact(Contact contact) {
		
		obj1 = contact.getFixtureA().getBody().getUserData();
		obj2 = contact.getFixtureB().getBody().getUserData();
		
		
		Object go1 = contact.getFixtureA().getBody().getUserData();
		Object go2 = contact.getFixtureB().getBody().getUserData();
		
		// A rope segment is its own body whose user data is the Rope, so the fixture on the rope
		// side gives the segment to cut. A stuck arrow cuts nothing.
		if( 
				((go1 instanceof Rope && go2 instanceof ArrowBody) || 
				(go2 instanceof Rope && go1 instanceof ArrowBody))
			)
		{
			Rope rope;
			ArrowBody arrow ;
			Body cutSegment;
			if(go1 instanceof Rope )
			{
				rope = (Rope) go1;
				arrow =(ArrowBody) go2;
				cutSegment = contact.getFixtureA().getBody();
			}
			else
			{
				rope = (Rope) go2;
				arrow =(ArrowBody) go1;
				cutSegment = contact.getFixtureB().getBody();
			}
			if(!arrow.isStuck())
			{
				rope.markToCut(cutSegment);
			}
		}
		
		
		
		
		
		obj1 = contact.getFixtureA().getBody().getUserData();
		obj2 = contact.getFixtureB().getBody().getUserData();

		// An arrow touching a bunny's sensor body only scares that bunny.
		if((obj1 instanceof BunnyBody.BunnySensorBody || obj2 instanceof BunnyBody.BunnySensorBody) && (
				obj1 instanceof ArrowBody || obj2 instanceof ArrowBody ) ){
			if(obj1 instanceof BunnyBody.BunnySensorBody){
				((BunnyBody.BunnySensorBody)obj1).bunny.scare();
			}else if(obj2 instanceof BunnyBody.BunnySensorBody){
				((BunnyBody.BunnySensorBody)obj2).bunny.scare();
			}
		}
	}

	@Override
	public void endContact(Contact contact) 
	{
		
	}
	
	/**
	 * Disabling the contact removes the collision response for this step. The weld joint is
	 * created later on the physics thread, since the world is locked inside callbacks. The runnable
	 * keeps this contact's own two bodies, whatever other contacts come before it runs. The arrow
	 * count drops at once.
	 */
	private void attachArrow(Contact contact){
		
		obj1 = contact.getFixtureA().getBody().getUserData();
		obj2 = contact.getFixtureB().getBody().getUserData();
		
		contact.setEnabled(false);
		
		final Body b1 = contact.getFixtureA().getBody();
		final Body b2 = contact.getFixtureB().getBody();
		
		((GameplayScene) GameSceneManager.getInstance().getCurrentScene()).runOnPhysicsThread(new Runnable() {
			
			@Override
			public void run() 
			{
				WeldJointDef colide = new WeldJointDef();
				// The weld is anchored at fixture A's body centre, which holds both bodies in
				// their current relative pose.
				colide.initialize(b1, b2, b1.getWorldCenter());
				((GameplayScene) GameSceneManager.getInstance().getCurrentScene()).getPhysicsWorld().createJoint(colide);
			}
		});
		
		((GameplayScene) GameSceneManager.getInstance().getCurrentScene()).decreaseArrows();
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) 
	{
		obj1 = contact.getFixtureA().getBody().getUserData();
		obj2 = contact.getFixtureB().getBody().getUserData();
		
		// Nothing happens unless the fixtures actually touch in this step.
		if(contact.isTouching())
		{
			//---------------------------
			// CHECK FOR ARROW TO STICK
			//---------------------------
			
			// Get the arrow if it's involved
			ArrowBody arrow = null;
			Object objHit = null;
			
			if(obj2 instanceof ArrowBody){
				arrow = (ArrowBody)obj2;
				objHit = obj1;
			}
			else if(obj1 instanceof ArrowBody){
				arrow = (ArrowBody)obj1;
				objHit = obj2;
			}
			
			if(arrow != null){
				
				// arrows hitting polygons, the floor or the bounds are deactivated
				if(objHit instanceof PolygonBody || "floor".equals(objHit) || "bounds".equals(objHit))
				{
					arrow.hit(objHit);
					
					final Body b1 = contact.getFixtureA().getBody();
					final Body b2 = contact.getFixtureB().getBody();
					// Which side is the arrow is captured now, because obj1 can be overwritten by
					// other callbacks before the runnable runs.
					final boolean arrowIsA = obj1 instanceof ArrowBody;
					
					((GameplayScene) GameSceneManager.getInstance().getCurrentScene()).runOnPhysicsThread(new Runnable() {
						
						@Override
						public void run() 
						{
							if(arrowIsA) 
							{
								b1.setActive(false);
							}
							else
							{
								b2.setActive(false);
							}
						}
					});
					
					((GameplayScene) GameSceneManager.getInstance().getCurrentScene()).decreaseArrows();
				}
				// This check is separate from the one above, so a "floor" or "bounds" contact can
				// pass both if hit leaves the arrow flying.
				if(arrowShouldStick(arrow,objHit)){
					arrow.hit(objHit);
					attachArrow(contact);
				}
				
				// If the arrow was flying 
				if(arrow.isFlying()){
					
					//---------------------------------------------
					// BOMB: explodes when the arrow reaches it
					//---------------------------------------------
					
					if(objHit instanceof BombBody){
						((BombBody)objHit).explode();
					}
					
					//---------------------------
					// BALLOON: Explode if hit
					//---------------------------
					else if(objHit instanceof BalloonBody){
						((BalloonBody)objHit).explode();
						// Disabling the contact lets the arrow pass through the burst balloon in
						// this step instead of bouncing off it.
						contact.setEnabled(false);
					}
					
					//---------------------------
					// BUNNY: Die instantly
					//---------------------------
					
					else if(objHit instanceof BunnyBody){
						((BunnyBody)objHit).die();
						contact.setEnabled(false);
					}
				}				
			}
		}
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) 
	{
		obj1 = contact.getFixtureA().getBody().getUserData();
		obj2 = contact.getFixtureB().getBody().getUserData();

		
		if(contact.isTouching()){
			float intensity = 1;
			// Intensity is 1 plus both normal impulses. Impulses of 20 and 25 give 46, which is
			// enough for the first check (over 35) but not for damage (over 70).
			for(int i = 0 ; i < 2 ; i++)
				intensity += impulse.getNormalImpulses()[i];
		
			if(intensity > MIN_CONTACT_IMPULSE_THRESHOLD)
			{
				if((obj1 instanceof BunnyBody) && (obj2 instanceof ArrowBody)){
					// arrow hits on bunnies are handled in preSolve
				}
				else if((obj2 instanceof BunnyBody) &&(obj1 instanceof ArrowBody)){
					// arrow hits on bunnies are handled in preSolve
				}
				
				// Plain strings such as "floor" are not GameObjects, so floor impacts never hurt a
				// bunny here.
				if((obj1 instanceof BunnyBody && obj2 instanceof GameObject && !(obj2 instanceof ArrowBody)) ||
						(obj2 instanceof BunnyBody && obj1 instanceof GameObject && !(obj1 instanceof ArrowBody)))
				{
					// A bunny struck by an anvil or ball first gets the angle check in
					// hitBunnyWithHeavyObject. It is then hurt again below by the same intensity.
					if(intensity > MIN_CONTACT_IMPULSE_THRESHOLD * 2) {
						if(obj1 instanceof AnvilBody || obj1 instanceof BallBody || obj2 instanceof AnvilBody || obj2 instanceof BallBody)
						{
							BunnyBody bunny;
							GameObject hitter;
							if(obj1 instanceof BallBody || obj1 instanceof AnvilBody){
								bunny = (BunnyBody)obj2;
								hitter = (GameObject)obj1;
							}else{
								bunny = (BunnyBody) obj1;
								hitter = (GameObject)obj2;
							}
							Util.DebugLog("intensity");
							hitBunnyWithHeavyObject(intensity, bunny, hitter);							
						}
						if(obj1 instanceof BunnyBody) 
						{
							((BunnyBody)obj1).hurt(intensity);
						}
						if(obj2 instanceof BunnyBody) 
						{
							((BunnyBody)obj2).hurt(intensity);
						}
					}
				}
			}
			
			//-------------------------
			// BOMB: Explode on hard hit
			//-------------------------
			
			if((obj1 instanceof BombBody || obj2 instanceof BombBody) && intensity > 60){
				// Reached whenever intensity exceeds 60, even if the 35 threshold check above was
				// skipped, so arrow contacts can set a bomb off too.
				if(obj1 instanceof BombBody){
					((BombBody)obj1).explode();
				}
				else{
					((BombBody)obj2).explode();
				}
			}
			
			
			//-------------------------
			// PLAY SOUND
			//-------------------------
			
			// SFX: arrow hits something
			if(obj1 instanceof ArrowBody){
				if(obj2 instanceof BallBody || obj2 instanceof AnvilBody){
					playArrowHitAnvilFX();
				}				
			}
			else if(obj2 instanceof ArrowBody){
				if(obj1 instanceof BallBody || obj1 instanceof AnvilBody){
					playArrowHitAnvilFX();
				}				
			}
			
			// SFX: Anvil
			if(obj1 instanceof AnvilBody || obj2 instanceof AnvilBody || obj1 instanceof BallBody || obj2 instanceof BallBody){
				// Anvil and ball contacts always take this path, so the plank sound plays only for
				// contacts with no anvil, ball, arrow or bunny.
				playAnvilHitFX(intensity);
			}
			// SFX: plank
			else if(!(obj1 instanceof ArrowBody) && !(obj2 instanceof ArrowBody) && !(obj1 instanceof BunnyBody) && !(obj2 instanceof BunnyBody) ) {
				playPlankHitFX(intensity);
			}
						
			//-------------------------
			// BUNNY: Bounds kills bunny
			//-------------------------
			
			if(obj2 == null || obj1 == null) return;
			// The null check above is needed because equals is called on the user data itself.
			if(obj1.equals("bounds") && obj2 instanceof BunnyBody){
				//game over for the bunny
				((BunnyBody)obj2).die();
				return;
			}else if(obj2.equals("bounds") && obj1 instanceof BunnyBody){
				((BunnyBody)obj1).die();
				return;
			}
			
		}
	}
	
	
	
	private void hitBunnyWithHeavyObject(float intensity, BunnyBody bunny, GameObject hitter) 
	{
		Vector2 v = bunny.mBody.getWorldCenter();
		Vector2 w = hitter.mBody.getWorldCenter();
		// The offset from the bunny's centre to the hitter's. Its angle, minus the bunny's rotation,
		// is checked in degrees. For example, 20° kills the bunny and 45° only hurts it.
		Vector2 y = w.sub(v);
		// The difference is not wrapped into any range, so only raw values strictly between -30
		// and 30 degrees kill.
		float angleDif = MathUtils.atan2(y.y, y.x) - bunny.mBody.getAngle();
		angleDif = MathUtils.radToDeg(angleDif);
		if(angleDif > -30 && angleDif < 30)
		{
			//fatality
			bunny.die();
		}else{
			//hurt the bunny
			bunny.hurt(intensity);
		}
	}

	@Override
	public void onUpdate(float pSecondsElapsed) 
	{
		
	}
	
	@Override
	public boolean shouldCollide(Fixture fixtureA, Fixture fixtureB) 
	{
		obj1 = fixtureA.getBody().getUserData();
		obj2 = fixtureB.getBody().getUserData();
		// Collision is skipped whenever either fixture belongs to an arrow that is not flying, so
		// an arrow stops colliding as soon as it is no longer flying.
		return (!(obj1 instanceof ArrowBody) || ((ArrowBody) obj1).isFlying()) && 
			   (!(obj2 instanceof ArrowBody) || ((ArrowBody) obj2).isFlying());
	}

	@Override
	public void reset() 
	{
		
	}

	// SFX FUNCTIONS
	public void playArrowHitAnvilFX() {
		if(!isPlayingSoundHitAnvil){
			isPlayingSoundHitAnvil = true;
			// Picks variant 1 or 2, such as "arrow_hit_anvil_02", and the 0.1 s timer then allows
			// the sound again.
			int i = mRandom.nextInt(2)+1;
			Sound fx = ResourceManager.getInstance().getSound("arrow_hit_anvil_0"+i);
			fx.play();
			// The timer is registered on whichever scene is current when the sound plays.
			GameSceneManager.getInstance().getCurrentScene().registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback() {
				
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					isPlayingSoundHitAnvil = false;
				}
			}));
		}
	}
	
	public void playAnvilHitFX(float intensity) {
		// Anvil sounds need an intensity of at least 60 and then lock for 0.4 s.
		if(intensity < 60){
			return;
		}
		if(!isPlayingSoundAnvil){
			isPlayingSoundAnvil = true;
			int i = mRandom.nextInt(2)+1;
			Sound fx = ResourceManager.getInstance().getSound("anvil_hit_0"+i);
			fx.play();
			GameSceneManager.getInstance().getCurrentScene().registerUpdateHandler(new TimerHandler(0.4f, new ITimerCallback() {
				
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					isPlayingSoundAnvil = false;
				}
			}));
		}
	}
	
	public void playPlankHitFX(float intensity) {
		// Plank sounds need at least 30, choose among three variants and lock for 0.7 s.
		if(intensity < 30){
			return;
		}
		if(!isPlayingSoundPlank){
			isPlayingSoundPlank = true;
			int i = mRandom.nextInt(3)+1;
			Sound fx = ResourceManager.getInstance().getSound("plank_hit_0"+i);
			fx.play();
			GameSceneManager.getInstance().getCurrentScene().registerUpdateHandler(new TimerHandler(0.7f, new ITimerCallback() {
				
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					isPlayingSoundPlank = false;
				}
			}));
		}
	}
}
