/*
 * Keeps a bounding box around the scene's interesting shapes and turns it into a camera centre and
 * a zoom factor. setScene must run before any other call, because the constructor does not keep
 * the scene it is given. forceUpdateCamera grows the box from every shape, derives the scale and
 * applies both to the camera. onUpdate re-applies them every few seconds and drives the parallax
 * background.
 */
package com.lorrolix.bunnyshooter;

import com.lorrolix.bunnyshooter.scenes.GameplayScene;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.shape.Shape;

public class CameraUpdater implements IUpdateHandler{
	private static final float CAMERA_OFFSET = 50f;
	/**
	 * Bounds of the box, which after setScene only ever widen.
	 */
	private float minX, maxX, maxY, minY;
	private float zoomTimer = 0;
	private float scale;
	private GameplayScene scene;
	private Entity cameraCenter;
	public CameraUpdater(GameplayScene gameplayScene) {
		cameraCenter = new Entity(0,0);
	}
	
	public void setScene(GameplayScene scene, float levelSizeY){
		scale = 0.0f;
		float _archerY = scene.getArcher().getY(); 
		float _archerX = scene.getArcher().getX();
		maxX = _archerX + 200f;
		minX = _archerX - 200f;
		maxY = 100f + levelSizeY;
		minY = _archerY - 250f;
		this.scene = scene;
	}
	public void updateCenter(Shape actualShape) 
	{
		float sX = actualShape.getX();
		float sY = actualShape.getY();
		// A shape past maxX moves it to the shape's far edge plus 50. For example, with maxX at
		// 500, a shape at x 600 with width 20 gives 670, and with minX at 100 the centre x becomes
		// 385.
		if(sX > maxX) {
			maxX = sX + actualShape.getWidth() + CAMERA_OFFSET;
		}
		else if(sX < minX) {
			minX = sX - CAMERA_OFFSET;
		}
		if(sY > maxY) {
			maxY = sY + actualShape.getHeight() + CAMERA_OFFSET;
		}else if(sY < minY) {
			minY = sY - 350f;
		}
		cameraCenter.setPosition((minX + maxX)/2f, (minY + maxY)/2f);
	}
	public void updatedScale() {
		scale =  1;
		if(maxX - minX > 0) {
			// The smaller of the width and height ratios is kept so the whole box fits, so a box
			// twice the camera width gives 0.5.
			scale = BunnyShooterActivity.CAMERA_WIDTH/(maxX - minX);
		}
		if(maxY - minY > 0) {
			float tmp = BunnyShooterActivity.CAMERA_HEIGHT/(maxY - minY);
			scale = tmp < scale ? tmp : scale;
		}
		scene.setMinZoom(scale);
	}
	
	public void forceUpdateCamera()
	{
		if(scene.mInterestingBodies != null){
			for(Shape actualShape : scene.mInterestingBodies) 
			{
				updateCenter(actualShape);
			}
			updatedScale();
			scene.getCamera().setCenter(cameraCenter.getX(), cameraCenter.getY());
			scene.getCamera().setZoomFactor(scale);
		}
	}

	public Entity getCameraCenter() {
		return cameraCenter;
	}
	
	private void resetZoom()
	{
		if(!scene.getArcher().isShooting())
		{
			scene.getCamera().setCenter(cameraCenter.getX(), cameraCenter.getY());
			scene.getCamera().setZoomFactor(scale);
		}
	}
	public void resetTimer(){
		this.zoomTimer = 0.0f;
	}
	@Override
	public void onUpdate(float pSecondsElapsed) {
		zoomTimer += pSecondsElapsed;
		// The timer is cleared only when the camera has drifted from the box centre, and resetZoom
		// does nothing while the archer is shooting.
		if(zoomTimer > 5f)
		{
			if(scene.getCamera().getCenterX() != cameraCenter.getX()) {
				zoomTimer = 0;
				resetZoom();
			}
		}
		scene.getParallaxBg().setParallaxValue(scene.getCamera().getCenterX()/20f);
	}

	@Override
	public void reset() {
		
	}
	
}
