/*
 * Keeps each level's best star count and a running total of dead bunnies in StorageManager's int
 * store. Stars are stored under "starsof;<world>;<level>" with a 0-based level index, and a
 * missing key reads as 0, meaning no stars yet. Whether a level is locked is worked out from those
 * records. Kills are counted in memory by incrementDeadBunnies and written to storage only when
 * commitDeadBunnies adds them to the stored total.
 */
package com.lorrolix.bunnyshooter.gamePersistence;

import com.lorrolix.bunnyshooter.Util;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;

public class LevelProgressionManager {
	
	/**
	 * Kills not yet written to storage; static, so every caller shares it, and commitDeadBunnies
	 * sets it back to 0.
	 */
	static int deadBunniesActual = 0;
	
	public static int getStarsForLevel(int level, int world) {
		return StorageManager.getInstance().getInt("starsof;" + world + ";" + level);
	}
	
	public static void setStarsForLevel(int level, int world, int stars) {
		int oldStars = StorageManager.getInstance().getInt("starsof;" + world + ";" + level);
		// Only a better result is written. Stored 2 with new 1 leaves 2; stored 2 with new 3
		// writes 3.
		if(stars > oldStars)
			StorageManager.getInstance().setInt("starsof;" + world + ";" + level, stars);
	}
	
	public static int getTotalStarsForWorld(int worldNumber) {
		int totalStars = 0;
		// Runs over indexes 0 to levels.size()-1 of the parsed world, so levels with no stars add
		// 0.
		for(int i = 0; i < GameplayScene.parser.getWorld(worldNumber).levels.size(); i++) {
			totalStars += StorageManager.getInstance().getInt("starsof;" + worldNumber + ";" + i);
		}
		return totalStars;
	}
	
	public static boolean isLevelLocked(int level, int world) {
		boolean locked = false;
		// Level 0 of world 0 is never locked. Level 3 of world 1 is locked while "starsof;1;2"
		// still reads 0.
		if(level > 0) {
			locked =  StorageManager.getInstance().getInt("starsof;" + world + ";" + (level-1)) <= 0;
		} else {	
			if(world > 0) {
				// The first level of a later world depends on the previous world's last level,
				// whose index is that world's level count minus one.
				int lastLevel = GameplayScene.parser.getWorld(world-1).levels.size()-1;
				locked = StorageManager.getInstance().getInt("starsof;" + (world-1) + ";" + lastLevel) <= 0;
			}
		}
		return locked;
	}

	public static void incrementDeadBunnies() {
		deadBunniesActual++;
	}
	
	public static void commitDeadBunnies() {
		int deadBunnies = StorageManager.getInstance().getInt("deadBunnies;");
		// Adds the pending count to the stored total and commits it. Clearing the pending count
		// afterwards means a second call with no new kills adds 0.
		StorageManager.getInstance().setInt("deadBunnies;", deadBunnies + deadBunniesActual);
		Util.DebugLog("Total of dead bunnies:" + (deadBunnies + deadBunniesActual));
		deadBunniesActual = 0;
	}
	
	public static int getDeadBunnies() {
		return StorageManager.getInstance().getInt("deadBunnies;");
	}

}
