/*
 * Draws the in-game overlay: a background strip, a retry button, a pause button and a row of arrow
 * sprites that counts the shots left. The texture atlas and its regions are static and shared, so
 * loadRegions must run before initialize or populate builds sprites from them. populate must run
 * before decreaseArrow, remainingArrows or restart, since they use the list it creates. Button
 * presses come back through the responder methods.
 */
package com.lorrolix.bunnyshooter;

import com.lorrolix.AnimatedButton;
import com.lorrolix.IButtonResponder;
import com.lorrolix.bunnyshooter.popups.GamePopUpFactory;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureBuilder;
import org.anddev.andengine.opengl.texture.atlas.buildable.builder.ITextureBuilder;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class GameHUD extends HUD implements IButtonResponder
{
	//---------------------------------------------
    // TEXTURES
    //---------------------------------------------
	
	public final static BuildableBitmapTextureAtlas mHUDTexture = new BuildableBitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);	
	public static TextureRegion mHUDArrowRegion;
	public static TextureRegion mHUDBGRegion;
	private static TiledTextureRegion mButtonRetryTextureRegion;
	private static TiledTextureRegion mButtonPauseTextureRegion;
	
	//---------------------------------------------
    // VARIABLES
    //---------------------------------------------
    
    private List<Sprite> mArrows;
    private AnimatedButton mButtonRetry;
    private AnimatedButton mButtonPause;
    private GameplayScene gameplayScene = null;
    
	//---------------------------------------------
    // METHODS
    //---------------------------------------------
    
	public GameHUD(GameplayScene gameplayScene) 
	{
		this.gameplayScene = gameplayScene;
	}
	
	public static void loadRegions() {
		
		mHUDArrowRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mHUDTexture, GameSceneManager.getInstance().getBaseGame(), "hud/hudarrow1.png");
		mHUDBGRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mHUDTexture, GameSceneManager.getInstance().getBaseGame(), "hud/hudarrowbg.png");
		mButtonRetryTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mHUDTexture, GameSceneManager.getInstance().getBaseGame(),"hud/hud_button_retry.png", 2, 1);
		mButtonPauseTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mHUDTexture, GameSceneManager.getInstance().getBaseGame(),"hud/hud_pause_button.png", 2, 1);
		try 
		{
			// Packs all four images with a spacing of 2. A packing failure is only printed, and
			// the atlas is still handed to the texture manager.
			mHUDTexture.build(new BlackPawnTextureBuilder<>(2));
		} 
		catch (ITextureBuilder.TextureAtlasSourcePackingException e) 
		{
			e.printStackTrace();
		}
		GameSceneManager.getInstance().getBaseGame().getEngine().getTextureManager().loadTexture(mHUDTexture);	

	}

	public void initialize()
	{
		this.attachChild(new Sprite(45, 15, mHUDBGRegion));
		float cameraWidth = getCamera().getWidth();
		this.mButtonRetry = new AnimatedButton(0, 15, mButtonRetryTextureRegion, this, this);
		// The region holds two tiles side by side, so one tile's width is the region width divided
		// by the tile count, which keeps the button flush with the right edge.
		this.mButtonPause = new AnimatedButton(cameraWidth - mButtonPauseTextureRegion.getWidth()/mButtonPauseTextureRegion.getTileCount(), 15, mButtonPauseTextureRegion, this, this);
		this.attachChild(mButtonRetry);
		this.attachChild(mButtonPause);
	}
	
	public void populate(int numberOfArrows)
	{

		this.mArrows = new ArrayList<Sprite>();
		for(int i = 0 ; i < numberOfArrows ; i++)
		{
			// Arrows sit 30 pixels apart starting at x 60, so three arrows are placed at 60, 90
			// and 120. The first, which is the next to be shot, is drawn 20% larger.
			Sprite newSprite = new Sprite(60+i*30, 15, mHUDArrowRegion);
			if(i == 0){
				newSprite.setScale(1.2f);
			}
			this.attachChild(newSprite);
			this.mArrows.add(newSprite);
		}
		
	}
	
	public void decreaseArrow()
	{
		if(mArrows.size() > 0){
			this.detachChild(mArrows.get(0));
			for(int i = 1 ; i < mArrows.size() ; i++)
			{
				// Each remaining arrow slides one slot left over half a second while its list
				// entry moves down one index. So [A, B, C] becomes [B, C, C] before the duplicate
				// last entry is removed.
				mArrows.get(i).registerEntityModifier(new MoveModifier(0.5f, mArrows.get(i).getX(), mArrows.get(i).getX() - 30f, mArrows.get(i).getY(), mArrows.get(i).getY()));
				mArrows.set(i - 1, mArrows.get(i));
			}			
			// The arrow now at the front grows to the same 1.2 scale that populate gives the first
			// arrow. With one arrow left, the loop does not run and that detached sprite is the
			// one removed.
			mArrows.get(0).registerEntityModifier(new ScaleModifier(0.5f, 1, 1.2f));
			mArrows.remove(mArrows.size() - 1);
		}
	}
	
	public int remainingArrows(){
		return mArrows.size();
	}

	public void restart() 
	{
		// Only detaches the sprites while the list keeps them, so populate has to build a new
		// list.
		for(int i = 0 ; i < mArrows.size() ; i++)
		{
			this.detachChild(mArrows.get(i));
		}
	}
	
	@Override
	public boolean onTouchDown(AnimatedButton buttonPressed) {
		if(buttonPressed.equals(mButtonPause)){
			GameSceneManager.getInstance().getCurrentScene().showPopUp(GamePopUpFactory.getInstance().create("Pause"), null);
		}
		return true;
	}

	@Override
	public boolean onTouchUp(AnimatedButton buttonPressed) 
	{
		// Retry acts on release and only while the scene allows a reset, whereas pause acts on the
		// first touch.
		if(buttonPressed.equals(mButtonRetry) && gameplayScene.isResetable){
			GameSceneManager.getInstance().resetScene();
		}
		return true;
	}
}
