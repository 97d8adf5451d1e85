/*
 * Base for the game's scenes. Each scene remembers which GameScenes value it stands for,
 * subclasses supply the lifecycle, reset and next steps, and pop-ups are shown as a child scene.
 */
package com.lorrolix.bunnyshooter;

import android.os.Bundle;

import com.lorrolix.bunnyshooter.popups.InGamePopUp;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;

import org.anddev.andengine.entity.scene.Scene;

public abstract class GameScene extends Scene
{
    private BunnyShooterActivity.GameScenes mGameScenes;

    public GameScene(final BunnyShooterActivity.GameScenes pGameScenes)
    {
        super();
        this.mGameScenes = pGameScenes;
    }

    /*---------------------------------------------------------------------------------------------------------------------------------
	 * METHODS
	 ---------------------------------------------------------------------------------------------------------------------------------*/

    public abstract void onLoadResources();
    public abstract void onEnter();
    public abstract void onExit();
    public abstract void onReset();

    public void doPause() { }

    public void doResume() { }


    /**
     * Clears any existing pop-up first, so only one is shown. With draw false and update and touch
     * true, the scene keeps drawing underneath but stops updating and stops taking touches.
     */
    public void showPopUp(final InGamePopUp pInGamePopUp, final Bundle pBundle)
    {
        removePopup();
        pInGamePopUp.setCamera(GameSceneManager.getInstance().getBaseGame().getCamera());
        pInGamePopUp.create(pBundle);
        this.setChildScene(pInGamePopUp, false, true, true);
    }

    public void removePopup()
    {
        this.clearChildScene();
    }

    public abstract void next();

    public BunnyShooterActivity.GameScenes getGameScenes() {
        return mGameScenes;
    }

    /**
     * Scenes without a level report 0.
     */
    public int getLevel(){
        return 0;
    };
}
