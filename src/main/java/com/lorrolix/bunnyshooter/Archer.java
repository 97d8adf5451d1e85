/*
 * Draws the archer with two bow-string lines and a preview arrow, and turns drag input into aiming
 * feedback and shots. addArcher must run before the other drawing calls, because it creates the
 * sprites they read. setShootLine clamps the drag, rotates the string ends around the archer's
 * center, shows the preview arrow and saves the rotated ends. shootArrow uses those saved ends to
 * snap the strings back before firing an ArrowBody. isPlayingSound allows one string sound per
 * draw until setShooting(false) clears it.
 */
package com.lorrolix.bunnyshooter;

import com.badlogic.gdx.math.Vector2;
import com.lorrolix.bunnyshooter.customObjects.ArrowBody;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;

import java.util.Random;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.primitive.Line;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;

public class Archer{
	private ArrowBody lastArrow;
    private Sprite archerSprite;
    private AnimatedSprite fakeArrowSprite;
    private Line upBowString;
    /**
     * Rotated end of the upper string, set by setShootLine and read by shootArrow; the down pair
     * holds the lower end.
     */
    private float newUpX;
    private float newUpY;
    private Line downBowString;
    private float newDownX;
    private float newDownY;
    private float positionX;
    private float positionY;
    private float scale;
    private Scene scene;
    private boolean isShooting;
    private Sound mStringSound;
    private boolean isPlayingSound;
    private TimerHandler mTimerHandler;
    
    private Random mRandom; // For bow shoot sound
    
    private static final int MAX_STRING_TENSION = 50;
    
    public boolean isShooting() {
		return isShooting;
	}

	public void setShooting(boolean isShooting) {
		this.isShooting = isShooting;
		if(isShooting == false)
			isPlayingSound = false;
	}

	public Archer(float pX, float pY, float scale, Scene scene) {
    	this.scene = scene;
    	// Shifts the given point by fixed offsets to get the sprite's top-left corner.
    	this.positionX = pX - 25;
    	this.positionY = pY - 55;
    	this.scale = scale;
    	
    	isShooting = false;
    	isPlayingSound = false;
    	
    	mRandom = new Random(System.currentTimeMillis());
    	
    }

    public void setRotation(float rotation) {
    	archerSprite.setRotation(rotation);
    }
    
    /**
     * Center from the sprite's unscaled width, and getY likewise from its height; both need
     * addArcher to have run.
     */
    public float getX(){
    	return positionX + archerSprite.getWidth()/2;
    }
    
    public float getY(){
    	return positionY + archerSprite.getHeight()/2;
    }
    
    public void addArcher(){
    	fakeArrowSprite = new AnimatedSprite(positionX, positionY, ResourceManager.getInstance().getTiledTextureRegion("Arrow"));
    	fakeArrowSprite.setVisible(false);
    	// Moves the rotation pivot 20 units right of its default.
    	fakeArrowSprite.setRotationCenterX(fakeArrowSprite.getRotationCenterX() + 20f);
    	
    	scene.attachChild(fakeArrowSprite);
    	
    	archerSprite = new Sprite(positionX, positionY, ResourceManager.getInstance().getTextureRegion("Archer"));
    	
    	scene.registerTouchArea(archerSprite);
        scene.setTouchAreaBindingEnabled(true);
    	
        archerSprite.setScale(scale);
        scene.attachChild(archerSprite);
        
        // Both strings start 5 units in from the sprite's left edge, one near the top and one near
        // the bottom, and meet at the center height.
        upBowString = new Line(archerSprite.getX() + 5, archerSprite.getY() + 5, archerSprite.getX() + 5, getY());
        upBowString.setColor(0f, 0f, 0f);
        upBowString.setLineWidth(3f / GameObject.getSpriteScale());
        downBowString = new Line(archerSprite.getX() + 5, archerSprite.getY() - 5 + archerSprite.getHeight(), archerSprite.getX() + 5, getY());
        downBowString.setColor(0f, 0f, 0f);
        downBowString.setLineWidth(3f / GameObject.getSpriteScale());
        scene.attachChild(upBowString);
        scene.attachChild(downBowString);
    }
    
    public void shootArrow(float origX, float origY, float shootX, float shootY, float angle){
    	ArrowBody arrow = new ArrowBody(origX, origY, ResourceManager.getInstance().getTiledTextureRegion("Arrow"));
    	if(lastArrow != null)
    		lastArrow.erasePathLine();
		lastArrow = arrow;
		
		arrow.onShooting(origX, origY, shootX, shootY, angle);
		// After release both strings end at the midpoint of the two saved rotated ends, which
		// closes the bow.
		upBowString.setPosition(newUpX, newUpY, (newUpX+newDownX)/2, (newUpY+newDownY)/2);
        downBowString.setPosition(newDownX, newDownY, (newUpX+newDownX)/2, (newUpY+newDownY)/2);
        fakeArrowSprite.setVisible(false);
		scene.attachChild(arrow); //attach the sprite to the layer
		                
        playBowShootFX();
	}
    
    public void setShootLine(float x, float y, float angle){
    	final float angleRad = (float) Math.toRadians(angle);
    	
    	//Check string tension limit
    	Vector2 vec = new Vector2(x - getX(), y - getY());
    	// The clamp places the point 50 units back from the center along the given angle, not
    	// along the drag. With angle 0 and a drag 80 units to the left, x becomes the center x
    	// minus 50.
    	if(vec.len() > MAX_STRING_TENSION){
    		float len = MAX_STRING_TENSION;
    		x = getX() - (float) (len*Math.cos(angleRad));
    		y = getY() - (float) (len*Math.sin(angleRad));
    	}
    	

		float up_x = archerSprite.getX() + 5 - getX();
		float up_y = archerSprite.getY() + 4 - getY();
        // Standard 2D rotation of the string-end offset by the aim angle about the center, then
        // translated back.
        newUpX = (float)(up_x*Math.cos(angleRad) - up_y*Math.sin(angleRad));
        newUpY = (float)(up_x*Math.sin(angleRad) + up_y*Math.cos(angleRad));
        
        newUpX += getX(); newUpY += getY();

        upBowString.setPosition(newUpX, newUpY, x, y);
			
		float down_x = archerSprite.getX() + 5 - getX();
		float down_y = archerSprite.getY() - 4 + archerSprite.getHeight() - getY();
		newDownX = (float)(down_x*Math.cos(angleRad) - down_y*Math.sin(angleRad));
		newDownY = (float)(down_x*Math.sin(angleRad) + down_y*Math.cos(angleRad));
        
		newDownX += getX(); newDownY += getY();
        downBowString.setPosition(newDownX, newDownY, x, y);
        
        fakeArrowSprite.setVisible(true);
        // Centers the preview arrow on the archer, shifted 20 units left.
        fakeArrowSprite.setPosition( getX() - fakeArrowSprite.getWidth()/2 - 20, getY() - fakeArrowSprite.getHeight()/2);
        fakeArrowSprite.setRotation(angle);
        
        // Passes the unclamped drag vector, so tension can reach 50 or more and pick the strongest
        // sound.
        if(!isPlayingSound)
        	playBowStringFX(vec);

    }
    
    public void playBowStringFX(Vector2 strength){
    	float stringTension = strength.len();
    	if(!isPlayingSound){
	    	// With integer division the bands are below 16, below 33, below 50, and 50 or more.
	    	if(stringTension < MAX_STRING_TENSION/3){
	    		// Low tension keeps the previously chosen sound
	    	}else if(stringTension < MAX_STRING_TENSION*2/3){
	    		mStringSound = ResourceManager.getInstance().getSound("bow_string_01");
	    	}else if(stringTension < MAX_STRING_TENSION){
	    		mStringSound = ResourceManager.getInstance().getSound("bow_string_02");
	    	}else{
	    		mStringSound = ResourceManager.getInstance().getSound("bow_string_03");
	    	}
	    	
	    	if(mStringSound != null){
	    		mStringSound.play();
	    	}else
	    		Util.DebugLog("String Sound is NULL!!");
	
	    	// Set whether or not a sound played, so no sound is tried again until
	    	// setShooting(false) clears the flag.
	    	isPlayingSound = true;
	    	
	    	// Registers a one-second timer on the current scene whose callback only logs.
	    	GameSceneManager.getInstance().getCurrentScene().registerUpdateHandler(mTimerHandler = new TimerHandler(1f, new ITimerCallback() {
				
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					Util.DebugLog("PLAYED");
				}
			}));
    	}
    }
    
    public void playBowShootFX(){
    	// Picks one of three shoot sounds, numbered 1 to 3.
    	int num = mRandom.nextInt(3)+1;
    	Sound fx = ResourceManager.getInstance().getSound("bow_shoot_0" + num);
    	fx.play();
    }
}
