/*
 * Models a rope between two game objects. A Box2D rope joint keeps them no farther apart than
 * their starting distance, a VRope simulates and draws the segments, and static sensor bodies
 * follow every fourth segment sprite so the rope can be hit. The constructor registers the rope
 * with the current scene; attachObject must then run to add the sprites, create the sensors and
 * store the scene that onUpdate and cut use. A hit calls markToCut, and a deactivated end body
 * takes the same path. onUpdate then splits the rope into two halves that hang from new free
 * bodies and fade out, and once a fade finishes it removes the joints and sprites.
 */
package com.lorrolix.bunnyshooter.customObjects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.joints.RopeJointDef;
import com.lorrolix.VRope.VPoint;
import com.lorrolix.VRope.VRope;
import com.lorrolix.VRope.VStick;
import com.lorrolix.VectorUtils;
import com.lorrolix.bunnyshooter.GameObject;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.ColorModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class Rope extends GameObject implements IUpdateHandler, IModifier.IModifierListener<IEntity>
{
	VRope vrope;
	VRope secondVrope;
	Joint mJoint;
	Joint secondJoint;
	GameObject mObjectA;
	GameObject mObjectB;
	List<Body> sensors;
	/**
	 * Free end bodies created by cut; while both are null the rope has not been cut.
	 */
	Body fakeBodyA;
	Body fakeBodyB;
	/**
	 * Set by markToCut or handleDestroyedBodies and consumed by the next onUpdate, which performs
	 * the cut.
	 */
	boolean shouldCut = false;
	Body segmentToCut;
	/**
	 * True once cut has run; from then on sensors is null, so sensor updates must stop.
	 */
	boolean cut = false;
	GameplayScene mScene;	
	/**
	 * Set when a fade-out on a cut segment finishes and never cleared, so later updates find the
	 * ropes and joints already null.
	 */
	private boolean shouldKillAllRopes = false;
	private Random mRandom;

	public Rope(GameObject objectA, GameObject objectB)
	{				
		mObjectA = objectA;
		mObjectB = objectB;
				
        RopeJointDef jointDef = createJointDef(mObjectA.mBody, mObjectB.mBody);
		mJoint = mPhysicsWorld.createJoint(jointDef);
		
		TextureRegion ropeTexRegion = ResourceManager.getInstance().getTextureRegion("Rope");
		vrope = new VRope(jointDef.bodyA, jointDef.bodyB, ropeTexRegion);
		
		GameSceneManager.getInstance().getCurrentScene().registerUpdateHandler(this);	
		sensors = new ArrayList<Body>();
				
		mRandom = new Random(System.currentTimeMillis());
	}

	/**
	 * Anchors the joint at both body origins and sets the maximum length to their current
	 * distance, so the rope starts taut: bodies at (2, 3) and (5, 7) give a length of 5.
	 * collideConnected keeps collisions between the two joined bodies.
	 */
	private RopeJointDef createJointDef(Body bodyA, Body bodyB) 
	{
	    RopeJointDef jointDef = new RopeJointDef();
		
		jointDef.bodyA = bodyA;
		jointDef.bodyB = bodyB;				
		
		jointDef.localAnchorA.set(0f,0f);
		jointDef.localAnchorB.set(0f,0f);
		
		Vector2 delta = VectorUtils.sub(jointDef.bodyA.getPosition(), jointDef.bodyB.getPosition());
		jointDef.maxLength = delta.len();		
		jointDef.collideConnected = true;
		
		return jointDef;
	}

	/**
	 * Places one static sensor box for every fourth rope sprite, at indices 0, 4, 8 and so on, so
	 * ten sprites give three sensors. Each box covers four segments with five percent overlap,
	 * converted from pixels at 32 per physics unit; setAsBox takes half extents, hence the
	 * halving. Each body's user data points back to this rope.
	 */
	private void createPhysicsSensors(GameplayScene scene)
	{
        BodyDef bodydef = new BodyDef();
        
        final int increase = 4; //the code can be eaisly changed to have sensors for every segment
        
        for(int i = 0; i < vrope.getRopeSprites().size(); i = i + increase) 
        {
        	Sprite sprite = vrope.getRopeSprites().get(i);
        	
        	bodydef.type = BodyDef.BodyType.StaticBody;          
            
            bodydef.angle = (float) Math.toRadians(sprite.getRotation());
            
            Vector2 p = new Vector2(sprite.getX(), sprite.getY());            
            p.scl(1.0f / 32.0f);
            bodydef.position.set(p);
            
            float segheight =  (float) (sprite.getHeight() * 1.05 * increase);
            
            PolygonShape shape = new PolygonShape();
            shape.setAsBox(sprite.getWidth()*getSpriteScale()/2 / 32.0f, segheight*getSpriteScale()/2 / 32.0f);
            
            FixtureDef fixturedef = new FixtureDef();
            fixturedef.shape = shape;
            fixturedef.isSensor = true;
           
            Body body = scene.getPhysicsWorld().createBody(bodydef);
            body.createFixture(fixturedef);
            shape.dispose();
            body.setUserData(this);
            
            sensors.add(body);
        }     
	}
		
	@Override
	public void attachObject(GameplayScene scene) 
	{
		for(Sprite sprite : vrope.getRopeSprites())
		{
			// A z-index of -1 draws the rope behind other children, and sortChildren below applies
			// the new order.
			sprite.setZIndex(-1);
			sprite.setScale(getSpriteScale());
			scene.attachChild(sprite);
		}
		scene.sortChildren();
		
		// Sensors are built from the attached, scaled sprites; until this runs the sensor list is
		// empty and onUpdate moves none.
		createPhysicsSensors(scene);		
		
		mScene = scene;
	}

	@Override
	public void onUpdate(float pSecondsElapsed) 
	{				
		// Runs first, so a cut caused by a deactivated end body happens in the same update.
		handleDestroyedBodies();
		
		if(shouldCut)
		{
			cut();
			shouldCut = false;
		}
		else if(shouldKillAllRopes)
		{
			// Once a fade finishes, both joints are destroyed and every sprite of both halves is
			// detached, leaving nothing to update.
			if(mJoint != null)
			{
				mScene.getPhysicsWorld().destroyJoint(mJoint);
				mJoint = null;
			}
			if(secondJoint != null)
			{
				mScene.getPhysicsWorld().destroyJoint(secondJoint);
				secondJoint = null;
			}
			if(vrope != null)
			{
				for(Sprite ropeSprite : vrope.getRopeSprites())
					removeRopeSprite(ropeSprite);								
			}
			if(secondVrope != null)
			{
				for(Sprite ropeSprite : secondVrope.getRopeSprites())
					removeRopeSprite(ropeSprite);				
			}
			vrope = null;
			secondVrope = null;
		}
		else
		{
			if(vrope != null)
			{
				updateVRope(pSecondsElapsed, vrope);
			}
			
			if(secondVrope != null)
			{
				updateVRope(pSecondsElapsed, secondVrope);
			}
		}
		
		// Skipped after a cut, because cut sets sensors to null.
		if(!cut)
			updateSensorsPoistions();
	}
	
	private void handleDestroyedBodies()
	{
		if(fakeBodyA == null && fakeBodyB == null)//not already cut
		{
			// A deactivated end body cuts the rope at the sensor nearest that end: the first
			// sensor for A and the last for B. If both are inactive, B's check runs last, so the
			// last sensor wins.
			if(!mObjectA.mBody.isActive())
			{
				shouldCut  = true;					
				segmentToCut = sensors.get(0);
			}
			if(!mObjectB.mBody.isActive())
			{
				shouldCut  = true;					
				segmentToCut = sensors.get(sensors.size() - 1);
			}						
		}		
	}

	private void updateVRope(float pSecondsElapsed, VRope rope) 
	{
		rope.update(pSecondsElapsed);
		rope.updateSprites();
	}

	private void removeRopeSprite(final Sprite ropeSprite)
	{
		ropeSprite.detachSelf();
	}

	/**
	 * Sensor i follows sprite 4i, the same stride used to create the sensors. It is moved to the
	 * sprite's horizontal centre in physics units with the sprite's rotation, and its velocity is
	 * reset to zero.
	 */
	private void updateSensorsPoistions()
	{
		for(int i = 0; i < sensors.size(); i++)
		{
			Sprite sprite = vrope.getRopeSprites().get(i*4);//TODO HACK!!!
			Body body = sensors.get(i);
			
			Vector2 pos = new Vector2(sprite.getX() + sprite.getWidth()/2.0f, sprite.getY());            
			pos.scl(1.0f / 32.0f);
			float angle = (float) Math.toRadians(sprite.getRotation());
			body.setTransform(pos, angle);
			body.setLinearVelocity(new Vector2(0,0));					
		}
	}

	@Override
	public void reset() 	{}

	public void markToCut(Body cutSegment) 
	{
		// Only records the request; the split happens in the next onUpdate.
		segmentToCut = cutSegment;
		shouldCut = true;
	}
	
	/**
	 * Splits the rope at segmentToCut. Points and sticks belong to the sensor that covers them
	 * (points 4i to 4i+3, and the last sensor also takes the end point). Groups up to and including
	 * the cut sensor go to the first rope, and the remaining groups go to the second.
	 */
	public void cut() 
	{	
		if(sensors.size() == 0)
			return;
		
		PhysicsWorld world = mScene.getPhysicsWorld();
		
		ArrayList<VPoint> pointsRope1 = new ArrayList<VPoint>();
		ArrayList<VPoint> pointsRope2 = new ArrayList<VPoint>();
		// The adding lists start on the first rope and switch to the second right after the cut
		// sensor's group has been added.
		ArrayList<VPoint> addingPoints = pointsRope1;
		ArrayList<VStick> sticksRope1 = new ArrayList<VStick>();
		ArrayList<VStick> sticksRope2 = new ArrayList<VStick>();
		ArrayList<VStick> addingSticks = sticksRope1;
		ArrayList<Sprite> spritesRope1 = new ArrayList<Sprite>();
		ArrayList<Sprite> spritesRope2 = new ArrayList<Sprite>();
		ArrayList<Sprite> addingSprites = spritesRope1;
		
		FadeOutModifier fadeout = new FadeOutModifier(0.6f);
		fadeout.addModifierListener(this);
		ColorModifier colorFade = new ColorModifier(0.6f, 1, 0, 1, 0, 1, 0);
		
		for(int i = 0; i < sensors.size(); i++)
		{
			//TODO change the code if sensor every segment
			for(int j = i * 4; j < (i == sensors.size() - 1 ? vrope.getvPoints().size() : i * 4 + 4); j++)
			{
				if(j < vrope.getvPoints().size())
				{
					addingPoints.add(vrope.getvPoints().get(j));									
					// Sprites and sticks share an index, so a point with no stick at its index
					// adds neither. Each sprite gets its own copy of the fade and colour
					// modifiers.
					if(j < vrope.getvSticks().size())
					{						
						addingSprites.add(vrope.getRopeSprites().get(j));
						vrope.getRopeSprites().get(j).registerEntityModifier(fadeout.deepCopy());
						vrope.getRopeSprites().get(j).registerEntityModifier(colorFade.deepCopy());
						addingSticks.add(vrope.getvSticks().get(j));
					}
				}
			}
			
			Body sensor = sensors.get(i);
			
			if(sensor.equals(segmentToCut))
			{
				addingPoints = pointsRope2;
				addingSprites = spritesRope2;
				addingSticks = sticksRope2;
			}
		}
		
		// The second rope's first point is also added to the first rope, so both halves end at the
		// same point; in the example above, point 8.
		if(pointsRope2.size() > 0)
			pointsRope1.add(pointsRope2.get(0));
		
		// The original joint is removed; new joints are made below only for halves that are
		// rebuilt.
		world.destroyJoint(mJoint);		
		
        BodyDef bodydef = new BodyDef();
        
        // Two free dynamic bodies start at the cut sensor's pose, the second 0.3 units higher in
        // y, and become the loose ends of the two halves.
        bodydef.type = BodyDef.BodyType.DynamicBody;                  
                
        bodydef.angle = segmentToCut.getAngle();        
        bodydef.position.set(segmentToCut.getPosition());
                
        PolygonShape shape = new PolygonShape();
        Sprite sprite = vrope.getRopeSprites().get(0);
        shape.setAsBox(sprite.getWidth()/2.0f / 32.0f, sprite.getWidth()/2.0f / 32.0f);            
                    
        fakeBodyA = mScene.getPhysicsWorld().createBody(bodydef);
        bodydef.position.add(0, 0.3f);
        fakeBodyB = mScene.getPhysicsWorld().createBody(bodydef);        
        shape.dispose();
        
		// Every sprite is detached, and only those of halves that are built successfully are
		// attached again.
		for(Sprite s : vrope.getRopeSprites())
		{
			s.detachSelf();
		}
		
		// If a half cannot be built from its share, it is dropped and its sprites stay detached.
		try
		{		
			vrope = new VRope(mObjectA.mBody, fakeBodyA, spritesRope1, pointsRope1, sticksRope1);
			for(Sprite seg : vrope.getRopeSprites())			
				mScene.attachChild(seg);						
		}
		catch(Exception e)		
		{
			vrope = null;
			for(Sprite s : spritesRope1)
				s.detachSelf();
		}
		
		try
		{
			secondVrope = new VRope(fakeBodyB, mObjectB.mBody, spritesRope2, pointsRope2, sticksRope2);
			for(Sprite seg : secondVrope.getRopeSprites())
				mScene.attachChild(seg);									
		}
		catch(Exception e)		
		{
			secondVrope = null;
			for(Sprite s : spritesRope2)
				s.detachSelf();
		}
		
		// Each new joint gets its maximum length from the current distance to its free body.
		if(vrope != null)
		{
			RopeJointDef jointDef = createJointDef(mObjectA.mBody, fakeBodyA);
			mJoint = mPhysicsWorld.createJoint(jointDef);
		}
		
		if(secondVrope != null)
		{	
			RopeJointDef jointDef = createJointDef(fakeBodyB, mObjectB.mBody);
			secondJoint = mPhysicsWorld.createJoint(jointDef);
		}				
		
		// Sensors are destroyed and the list is nulled, which is why updateSensorsPoistions must
		// not run after cut.
		for(Body sensor : sensors)
			world.destroyBody(sensor);
		sensors.clear();
		sensors = null;
		
		cut = true;		
		
		playCutRopeFX();
	}

	@Override
	public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) 
	{
		// Runs when a fade-out modifier this rope listens to finishes; the next onUpdate then
		// removes everything.
		shouldKillAllRopes = true;
	}

	@Override
	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}

	public void playCutRopeFX()
	{
		// nextInt(2) + 1 is 1 or 2, which picks one of two sound names at random.
		int i = mRandom.nextInt(2) + 1;
		Sound fx = ResourceManager.getInstance().getSound("arrow_hit_rope_0" + i);
		fx.play();
	}	
}
