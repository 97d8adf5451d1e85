/*
 * Simulates a rope between two Box2D bodies as a chain of points joined by sticks, with one sprite
 * per stick. Body positions are scaled by 32 before use, so points and sprites share that scaled
 * space. Each frame, update pins the end points to the bodies, moves every point and relaxes the
 * sticks; updateSprites then redraws each segment from its stick, so it should follow update.
 * reset lays the existing points on a straight line again without rebuilding the lists.
 */
package com.lorrolix.VRope;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.lorrolix.VectorUtils;

import java.util.ArrayList;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class VRope {
	/**
	 * Fraction the initial layout is shortened by. createRope sets it to 0.1, so the points span
	 * only 90% of the gap between the bodies; the list constructor leaves it at 0, so reset then
	 * spreads the points over the full gap.
	 */
	float antiSagHack;
	Body bodyA;
	Body bodyB;
    ArrayList<VPoint> vPoints;
    ArrayList<VStick> vSticks;
    ArrayList<Sprite> ropeSprites;
    /**
     * Point count; the stick and sprite loops run to numPoints-1, one per adjacent pair of points.
     */
    int numPoints;
    
    public ArrayList<VPoint> getvPoints() {
		return vPoints;
	}

	public void setvPoints(ArrayList<VPoint> vPoints) {
		this.vPoints = vPoints;
	}

	public ArrayList<VStick> getvSticks() {
		return vSticks;
	}

	public void setvSticks(ArrayList<VStick> vSticks) {
		this.vSticks = vSticks;
	}

	public ArrayList<Sprite> getRopeSprites() {
		return ropeSprites;
	}

	public void setRopeSprites(ArrayList<Sprite> ropeSprites) {
		this.ropeSprites = ropeSprites;
	}

    TextureRegion mTextureRegion;
    
    public TextureRegion getSpriteSheet() {
		return mTextureRegion;
	}

	public void setSpriteSheet(TextureRegion spriteSheet) {
		this.mTextureRegion = spriteSheet;
	}

	public Body getBodyA() {
		return bodyA;
	}

	public void setBodyA(Body bodyA) {
		this.bodyA = bodyA;
	}

	public Body getBodyB() {
		return bodyB;
	}

	public void setBodyB(Body bodyB) {
		this.bodyB = bodyB;
	}

    public VRope(Body a, Body b, TextureRegion tr) {
    	this.bodyA = a;
    	this.bodyB = b;
    	this.mTextureRegion = tr;
    	
    	Vector2 pointA = this.bodyA.getPosition().cpy().scl(32.0f);
    	Vector2 pointB = this.bodyB.getPosition().cpy().scl(32.0f);
    	this.createRope(pointA, pointB);
    }
    
    public VRope(Body a, Body b, ArrayList<Sprite> ropeSprites,
    		ArrayList<VPoint> vPoints, ArrayList<VStick> vSticks) throws Exception{
    	this.bodyA = a;
    	this.bodyB = b;
    	this.vPoints = vPoints;
    	this.vSticks = vSticks;
    	this.ropeSprites = ropeSprites;
    	// The supplied lists are used as given; with fewer than two points there is no stick, so
    	// construction fails with an exception.
    	this.numPoints = this.vPoints.size();
    	this.mTextureRegion = ropeSprites.get(0).getTextureRegion();
    	
    	if(numPoints < 2)
    		throw new Exception("insuficient number of points");
	}
    
    public void reset(){
    	Vector2 pointA = this.bodyA.getPosition().cpy().scl(32.0f);
    	Vector2 pointB = this.bodyB.getPosition().cpy().scl(32.0f);
    	this.resetWithPoints(pointA, pointB);
    }
    
    public void update(float dt) {
    	Vector2 pointA = this.bodyA.getPosition().cpy().scl(32.0f);
    	Vector2 pointB = this.bodyB.getPosition().cpy().scl(32.0f);
    	this.updateWithPoints(pointA, pointB, dt);
    }
    
    /**
     * Replaces all three lists, so sprites from an earlier rope must be removed first with
     * removeSprites.
     */
    public void createRope(Vector2 pointA, Vector2 pointB) {
    	
    	vPoints = new ArrayList<VPoint>();
    	vSticks = new ArrayList<VStick>();
    	ropeSprites = new ArrayList<Sprite>();
        
    	float distance = pointA.dst(pointB);
        int segmentFactor = 13;
        // One point per 13 units, truncated, with at least two so the rope has a stick. A gap of
        // 100 gives 7 points spaced 100/6 ≈ 16.7 apart; the anti-sag factor then places point i at
        // i*15, so the last point sits at 90.
        numPoints = (int)(distance / segmentFactor);
    	
        Vector2 diffVector = VectorUtils.sub(pointB, pointA);
        
        float multiplier;
        if(numPoints <= 1){
        	numPoints = 2;
        	multiplier = distance/(numPoints-1);
        }else
        	multiplier = distance/(numPoints-1);
        
        antiSagHack = 0.1f;
        //Add all points
        for (int i = 0; i < numPoints; i++) {
            Vector2 tmpVector = VectorUtils.add(pointA, VectorUtils.mul(VectorUtils.normalized(diffVector), i * multiplier * (1-antiSagHack)));
            VPoint tmpPoint = new VPoint();
            tmpPoint.setPos(tmpVector.x, tmpVector.y);
            vPoints.add(tmpPoint);
        }

        //Add all sticks
        for (int i = 0; i < numPoints-1; i++) {
            VStick tmpStick = new VStick(vPoints.get(i), vPoints.get(i+1));
            vSticks.add(tmpStick);
        }

        if(mTextureRegion != null){
        	VPoint point1;
        	VPoint point2;
        	float stickAngle;
        	Sprite tmpSprite;
        	for (int i = 0; i < numPoints-1; i++) {

        		point1 = vSticks.get(i).pointA;
        		point2 = vSticks.get(i).pointB;
        		stickAngle = VectorUtils.toAngle(VectorUtils.sub(new Vector2(point1.x, point1.y), new Vector2(point2.x, point2.y)));

        		// Each sprite keeps the texture's width and takes the initial spacing as its
        		// height; updateSprites later scales that height to the stick's current length.
        		tmpSprite = new Sprite(0f, 0f, mTextureRegion.getWidth(), multiplier, mTextureRegion);
        		Vector2 pos = VectorUtils.midpoint(new Vector2(point1.x, point1.y), new Vector2(point2.x, point2.y));

        		tmpSprite.setPosition(pos.x, pos.y);
        		tmpSprite.setRotation((float) (-1*Math.toDegrees(stickAngle)));

        		ropeSprites.add(tmpSprite);
        	}
        }
    }
    
    private void resetWithPoints(Vector2 pointA, Vector2 pointB) {
    	float distance = pointA.dst(pointB);
        Vector2 diffVector = VectorUtils.sub(pointB, pointA);
        
        float multiplier;
    	// Reuses the count and anti-sag factor from creation; the existing points are moved in
    	// place.
    	multiplier = distance/(numPoints-1);
        	
    	//Reposition all points
        for (int i = 0; i < numPoints; i++) {
            Vector2 tmpVector = VectorUtils.add(pointA, VectorUtils.mul(VectorUtils.normalized(diffVector), i * multiplier * (1-antiSagHack)));
            
            VPoint tmpPoint = vPoints.get(i);
            tmpPoint.setPos(tmpVector.x, tmpVector.y);
        }
    }
    
    public void removeSprites(){
        for (int i = 0; i < numPoints-1; i++) {
            Sprite tmpSprite = ropeSprites.get(i);
            
            tmpSprite.detachSelf();
        }
        ropeSprites.clear();
    }
    
    private void updateWithPoints(Vector2 pointA, Vector2 pointB, float dt){
    
    	// Caps the step at 0.4 so a long frame gap cannot fling the points.
    	if(dt > .4f) dt = .4f;
        // Pinning the ends to the bodies before the points move makes the rope follow them.
        vPoints.get(0).setPos(pointA.x,  pointA.y);
        vPoints.get(numPoints-1).setPos(pointB.x,  pointB.y);

        for (VPoint point : vPoints) {
            point.applyGravity(dt);
            point.update();
        }
        
        int iterations = 10;
        
        //Calculate the stick forces
        for (int j = 0; j < iterations; j++) {
            for (VStick stick : vSticks) {
                stick.contract();
            }
        }
    }
    
    public void updateSprites() {
        
    	if(mTextureRegion != null  ){

    		VPoint P1;
    		VPoint P2;

    		Sprite tmpSprite;
    		Vector2 point1_;
    		Vector2 point2_;
    		for (int i = 0; i < numPoints-1; i++) {
    			P1 = vSticks.get(i).pointA;
    			P2 = vSticks.get(i).pointB;

    			point1_ = new Vector2(P1.x, P1.y);
    			point2_ = new Vector2(P2.x, P2.y);
    			float len = point1_.dst(point2_);
    			float stickAngle = VectorUtils.toAngle(VectorUtils.sub(point1_, point2_));


    			tmpSprite = ropeSprites.get(i);
    			Vector2 pos = VectorUtils.midpoint(point1_, point2_);

    			// Subtracts half the sprite size so the sprite's center, not its corner, sits on
    			// the stick midpoint; this position and rotation replace those set in createRope.
    			tmpSprite.setPosition(pos.x - tmpSprite.getWidth()/2, pos.y - tmpSprite.getHeight()/2);
    			tmpSprite.setRotation( ((float) Math.toDegrees(stickAngle)) - 90 );

    			// Stretches the sprite by the ratio of the current length to the stick's
    			// hypotenuse value.
    			tmpSprite.setScaleY(len/vSticks.get(i).hypotenuse); 

    		}
    	}
    }
}
