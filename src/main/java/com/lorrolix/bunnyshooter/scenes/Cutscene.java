/*
 * Plays a short scripted cutscene whose content is picked by CutsceneType. Loading picks the
 * textures and music for the type, and entering builds the sprites and registers timed movement
 * sequences. The scene then advances on two signals: the end of those sequences and the player's
 * touches. setType must be called before the scene manager runs onLoadResources and onEnter, since
 * both switch on mType. For end types, mStatus steps from 0 (background scroll) to 1 (star summary
 * waiting for a tap) to 2 (closing scroll), after which level selection opens.
 */
package com.lorrolix.bunnyshooter.scenes;

import static com.lorrolix.bunnyshooter.BunnyShooterActivity.CAMERA_WIDTH;

import com.lorrolix.bunnyshooter.BunnyShooterActivity.GameScenes;
import com.lorrolix.bunnyshooter.GameScene;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.gamePersistence.LevelProgressionManager;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.ColorModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.FadeInModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.primitive.BaseRectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.Scene.IOnSceneTouchListener;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureBuilder;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.IModifier.IModifierListener;

/**
 * The scene registers itself as the listener for its own modifier sequences and for touches on the
 * whole scene, so both paths end up in the methods below.
 */
public class Cutscene extends GameScene implements IModifierListener<IEntity>, IOnSceneTouchListener {
	
	/*
	 * Enum of different Cutscene Types
	 */
	public enum CutsceneType {
		intro1,
		end1,
		
		intro2,
		end2,
		
		intro3,
		end3,
		
		intro4,
		end4
	}

	BuildableBitmapTextureAtlas mTexture;

	TextureRegion mBg1TextureRegion;
	TextureRegion mBg2TextureRegion;
	TextureRegion mItemTextureRegion;
	TextureRegion worldClearedTextureRegion;
	TextureRegion starPureTextureRegion;
	TextureRegion tapContinueTextureRegion;
	TextureRegion totalWorldStarsTextureRegion;


	Sprite mBg1;
	Sprite mBg2;
	Sprite mItemSprite;
	Sprite worldClearedText;
	Sprite starPure;
	Sprite tapContinue;
	Sprite totalWorldStars;
	BaseRectangle worldStarNumber;

	Music mCutsceneSound;

	/**
	 * Read by every lifecycle method; a null type makes the switch in onLoadResources throw a
	 * NullPointerException.
	 */
	CutsceneType mType;

	/**
	 * Progress marker for the end-of-world flow; reset to 0 on each onEnter so a reused instance
	 * starts over.
	 */
	int mStatus = 0;


	public Cutscene() {
		super(GameScenes.CUTSCENE);
	}


	/*
	 * Returns the cutscene type
	 */
	public CutsceneType getType() {
		return mType;
	}


	/*
	 * Sets the cutscene type
	 */
	public void setType(CutsceneType mType) {
		this.mType = mType;
	}


	/*
	 * AndEngine onEnter
	 */
	@Override
	public void onEnter() {
		// Resets zoom so the cutscene art is drawn at 1:1 whatever zoom the previous scene left on
		// the shared camera.
		GameSceneManager.getInstance().getBaseGame().getCamera().setZoomFactor(1.0f);
		mStatus = 0;

		// Extra width beyond 320; with CAMERA_WIDTH 480, for example, it is 160, so bg1 scrolls
		// from 0 to -957 and then snaps to -765.
		float cameraDiff = CAMERA_WIDTH - 320;
		SequenceEntityModifier sequenceEntityModifierBg1  = null;
		SequenceEntityModifier sequenceEntityModifierBg2 = null;
		SequenceEntityModifier sequenceEntityModifierItem = null;

		mBg1 = new Sprite(0, 0, mBg1TextureRegion);
		mBg2 = new Sprite(0, 0, mBg2TextureRegion);
		this.attachChild(mBg1);
		this.attachChild(mBg2);

		switch(mType) {
		case intro1:
			// bg2 starts just right of bg1. Both wait 2 s, scroll for 8 s, then snap in 0.17 s to
			// x -765 and x 34, a final framing that does not depend on camera width.
			mBg2.setPosition(800, 0);

			sequenceEntityModifierBg1 = new SequenceEntityModifier(
					new DelayModifier(2f),
					new MoveXModifier(8f, 0, -1117 + cameraDiff),
					new MoveXModifier(0.17f, -1117 + cameraDiff, -765));
			sequenceEntityModifierBg2 = new SequenceEntityModifier(
					new DelayModifier(2f),
					new MoveXModifier(8f, 799, -317 + cameraDiff - 1),
					new MoveXModifier(0.17f, -317 + cameraDiff - 1, 34));
			// The item waits 12.4 s, about 2.2 s after the backgrounds settle (2 + 8 + 0.17), then
			// rises from y 320 to y 31 over 2 s.
			sequenceEntityModifierItem = new SequenceEntityModifier(
					new DelayModifier(12.4f),
					new MoveYModifier(2f, 320, 31));
			break;
		case end1:
			// bg1 is centred horizontally and bg2 stacked 799 px below it, so both scroll as one
			// tall picture: 200 px up in 0.5 s, then 50 px more in 1.5 s.
			float bg1x = (CAMERA_WIDTH - mBg1.getWidth()) / 2;
			mBg1.setPosition(bg1x, 0);
			mBg2.setPosition(mBg1.getX(), mBg1.getY() + 799);

			sequenceEntityModifierBg1 = new SequenceEntityModifier(
					new MoveYModifier(0.5f, mBg1.getY(), mBg1.getY() - 200),
					new MoveYModifier(1.5f, mBg1.getY() - 200, mBg1.getY() - 200 - 50));
			sequenceEntityModifierBg2 = new SequenceEntityModifier(
					new MoveYModifier(0.5f, mBg2.getY(), mBg2.getY() - 200),
					new MoveYModifier(1.5f, mBg2.getY() - 200, mBg2.getY() - 200 - 50));
			break;
		}

		mBg1.registerEntityModifier(sequenceEntityModifierBg1);
		mBg2.registerEntityModifier(sequenceEntityModifierBg2); 

		// Only the intro1 load sets the item region, and onExit clears it. An intro therefore
		// finishes when the item stops rising, while other types finish when bg1's sequence ends.
		if (mItemTextureRegion != null) {
			mItemSprite = new Sprite(0, 320, mItemTextureRegion);
			mItemSprite.registerEntityModifier(sequenceEntityModifierItem);
			attachChild(mItemSprite);
			sequenceEntityModifierItem.addModifierListener(this);
		} else {
			sequenceEntityModifierBg1.addModifierListener(this);
		}
		// If the music is in a bad state, playback is skipped and the cutscene still runs
		// silently.
		try {
			mCutsceneSound.play();
		}catch(IllegalStateException e){

		}
		setOnSceneTouchListener(this);

	}


	/*
	 * AndEngine onExit
	 */
	@Override
	public void onExit() {
		// Regions point into mTexture, which is unloaded next. Nulling them and the item sprite
		// keeps the item checks in onEnter and initSecondSequence correct for the next type.
		mItemSprite = null;
		mBg1TextureRegion = null;
		mBg2TextureRegion = null;
		mItemTextureRegion = null;
		worldClearedTextureRegion = null;
		starPureTextureRegion = null;
		tapContinueTextureRegion = null;
		totalWorldStarsTextureRegion = null;

		GameSceneManager.getInstance().getBaseGame().getEngine().getTextureManager().unloadTexture(mTexture);
		try {
			mCutsceneSound.stop();
			mCutsceneSound.release();
		} catch (IllegalStateException e) {
			//nothing to do
		}
	}
	
	@Override
	public void doPause(){
		try {
			mCutsceneSound.pause();
		}catch(IllegalStateException e) {
			//HACK: do nothing to avoid crash
		}
	}
	
	@Override
	public void doResume(){
		try {
			mCutsceneSound.resume();
		}catch(IllegalStateException e) {
		//HACK: do nothing to avoid crash
		}
	}

	/*
	 * AndEngine onLoadResources
	 */
	@Override
	public void onLoadResources() {
		// Every region for one type, including the end overlays, must fit into this single
		// 1024x1024 atlas.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/cutscenes/");
		mTexture = new BuildableBitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		String path = null;

		switch(mType) {
		case intro1:
			mBg1TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "cut_introbg1.png");
			mBg2TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "cut_introbg2.png");
			mItemTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "cut_introbow.png");
			path = "mfx/cutscene/cutscene_0.ogg";
			break;
		case end1:
			mBg1TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "cut_end1bg1.png");
			mBg2TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "cut_end1bg2.png");
			path = "mfx/cutscene/cutscene_1.ogg";
			break;
		}
		// All four end types share the same cleared-world overlay art.
		if(mType == CutsceneType.end1 || mType == CutsceneType.end2 || mType == CutsceneType.end3 || mType == CutsceneType.end4) {
			worldClearedTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "world1_cleared.png");
			starPureTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "star_pure.png");
			tapContinueTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "tap_continue.png");
			totalWorldStarsTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "scorelevelclear.png");

		}

		// The builder packs regions with a spacing of 2 px. A build failure is only logged, and
		// the texture is loaded regardless.
		try {
			mTexture.build(new BlackPawnTextureBuilder<>(2));
		} catch (Exception e) {
			Debug.e(e);
		}
		GameSceneManager.getInstance().getBaseGame().getEngine().getTextureManager().loadTexture(mTexture);

		// A new Music is loaded on every load; onEnter plays it and onExit stops and releases it.
		mCutsceneSound = ResourceManager.getInstance().loadMusic(path);
	}


	/*
	 * GameScene onReset
	 */
	@Override
	public void onReset() {
		//Nothing to do
	}


	/*
	 * GameScene next
	 */
	@Override
	public void next() {
		//Nothing to do
	}


	/*
	 * AndEngine onModifierStarted
	 */
	@Override
	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
		//Nothing to do
	}


	/**
	 * Runs on the first tap while mStatus is 1. It removes the five summary pieces and scrolls
	 * both backgrounds up 1030 px over 4 s, and the end of that scroll opens level selection.
	 */
	void initSecondSequence() {
		SequenceEntityModifier sequenceEntityModifierBg1  = null;
		SequenceEntityModifier sequenceEntityModifierBg2 = null;
		SequenceEntityModifier sequenceEntityModifierItem = null;

		switch(this.mType) {
		case end1:
			worldClearedText.detachSelf();
			starPure.detachSelf();
			tapContinue.detachSelf();
			worldStarNumber.detachSelf();
			totalWorldStars.detachSelf();
			sequenceEntityModifierBg1 = new SequenceEntityModifier(
					new MoveYModifier(4f, mBg1.getY(), mBg1.getY() - 960 - 70));
			sequenceEntityModifierBg2 = new SequenceEntityModifier(
					new MoveYModifier(4f, mBg2.getY(), mBg2.getY() - 960 - 70));
			break;
		}

		mBg1.registerEntityModifier(sequenceEntityModifierBg1);
		mBg2.registerEntityModifier(sequenceEntityModifierBg2); 

		if (this.mItemSprite != null) {
			this.mItemSprite.registerEntityModifier(sequenceEntityModifierItem);
		}

		// The increment makes later taps fail the mStatus == 1 check. It also means the 4 s scroll
		// finishes with mStatus 2, which onModifierFinished routes to level selection.
		this.mStatus ++;
		sequenceEntityModifierBg1.addModifierListener(this);
	}


	/*
	 * AndEngine onModifierFinished
	 */
	@Override
	public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {			
		// For the intro, the end of the item's rise goes to the loading scene with no tap needed.
		if(this.mType == CutsceneType.intro1) {
			GameSceneManager.getInstance().changeScene(GameScenes.LOADING);
		} else {
			// The first finished sequence moves mStatus to 1 and shows the summary, which then
			// waits for a tap in onSceneTouchEvent.
			if(this.mStatus == 0) {
				this.mStatus ++;

				if(this.mType == CutsceneType.end1 || this.mType == CutsceneType.end2 || this.mType == CutsceneType.end3 || this.mType == CutsceneType.end4) {
					// star
					starPure = new Sprite((CAMERA_WIDTH - starPureTextureRegion.getWidth()) / 2 - 70, 90, starPureTextureRegion);
					this.attachChild(starPure);

					// total star
					totalWorldStars = new Sprite((CAMERA_WIDTH - starPureTextureRegion.getWidth()) / 2 + 80, 90, totalWorldStarsTextureRegion);
					this.attachChild(totalWorldStars);

					// number of stars
					int starNumber = LevelProgressionManager.getTotalStarsForWorld(0);
					worldStarNumber = ResourceManager.getInstance().textForLevel(String.valueOf(starNumber), (CAMERA_WIDTH - starPureTextureRegion.getWidth()) / 2 + 90, 90, ResourceManager.numberAlignment.right);
					this.attachChild(worldStarNumber);
					
					// world cleared
					worldClearedText = new Sprite((CAMERA_WIDTH - worldClearedTextureRegion.getWidth()) / 2, 20, worldClearedTextureRegion);
					this.attachChild(worldClearedText);
					
					// tap and continue
					tapContinue = new Sprite((CAMERA_WIDTH - tapContinueTextureRegion.getWidth()) / 2, 180, tapContinueTextureRegion);
					// The prompt loops a 1.6 s cycle: alpha goes out and back in while each colour
					// channel goes from 1 to 0 and back.
					SequenceEntityModifier seqFade = new SequenceEntityModifier(new FadeOutModifier(0.8f), new FadeInModifier(0.8f));
					SequenceEntityModifier seqColor = new SequenceEntityModifier(new ColorModifier(0.8f, 1f, 0.0f, 1f, 0.0f, 1f, 0.0f), new ColorModifier(0.8f, 0.0f, 1f, 0.0f, 1f, 0.0f, 1f));
					LoopEntityModifier tapFade = new LoopEntityModifier(seqFade);
					LoopEntityModifier tapColor = new LoopEntityModifier(seqColor);
					
					tapContinue.registerEntityModifier(tapFade);
					tapContinue.registerEntityModifier(tapColor);
					
					this.attachChild(tapContinue);
				}
			} else if (this.mStatus == 2) {
				GameSceneManager.getInstance().changeScene(GameScenes.LEVELSELECT);
			}
		}
	}



	@Override
	public boolean onSceneTouchEvent(Scene scene, TouchEvent pSceneTouchEvent) {
		// Acts on finger release, so one tap triggers one action.
		if(pSceneTouchEvent.isActionUp()){
			if(this.mType == CutsceneType.intro1) {
				GameSceneManager.getInstance().changeScene(GameScenes.GAMEPLAY);
			} else {
				// Taps during the opening scroll (0) or the closing scroll (2) are ignored.
				if (this.mStatus == 1) {
					this.initSecondSequence();
				}
			}
		}

		// Returning false leaves the touch unconsumed.
		return false;
	}
}
