/*
 * Returns a new popup for "GameOver", "LevelCompleted" or "Pause", and null for any other name. A
 * null name throws NullPointerException.
 */
package com.lorrolix.bunnyshooter.popups;

public class GamePopUpFactory {

	static GamePopUpFactory instance = null;
	
    public static GamePopUpFactory getInstance(){
        if ( instance == null ) instance = new GamePopUpFactory();
        return instance;
    }
	
	public InGamePopUp create(String popUpName) {
		return (popUpName.equals("GameOver") ? new GameOverPopUp()
				: (popUpName.equals("LevelCompleted") ? new LevelCompletedPopUp()
						: (popUpName.equals("Pause") ? new PausePopup() : null)));
	}

}
