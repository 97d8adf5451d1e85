/*
 * Each test drives one feature of the game from launch through Game, asserting on scene changes,
 * visible sprites, dialogs, stored progress and log output. The activity and singletons such as
 * GameSceneManager, ResourceManager and LevelProgressionManager are reached through static calls.
 * The qualifiers give an 800 by 480 landscape display at mdpi, the size Game's display pixels
 * assume.
 */
package com.lorrolix.bunnyshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lorrolix.bunnyshooter.BunnyShooterActivity.GameScenes;
import com.lorrolix.bunnyshooter.gamePersistence.LevelProgressionManager;
import com.lorrolix.bunnyshooter.gamePersistence.StorageManager;
import com.lorrolix.bunnyshooter.popups.GameOverPopUp;
import com.lorrolix.bunnyshooter.popups.LevelCompletedPopUp;
import com.lorrolix.bunnyshooter.popups.PausePopup;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.ITexture;
import org.anddev.andengine.opengl.texture.region.BaseTextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * One test for each job the game offers, driven from its start as the player would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class JobsTest {
	/**
	 * JUnit builds a new test instance for each test, so each one gets a fresh Game and its own
	 * activity.
	 */
	private final Game game = new Game();

	/** Every image the jobs opened was there: the engine logs each one it could not read. */
	@After
	public void finish() {
		// The activity is destroyed before logs are counted, so anything logged while it shuts
		// down also fails the test.
		game.controller.pause().stop().destroy();
		assertEquals(0, ShadowLog.getLogsForTag("AndEngine").size());
	}

	@Test
	public void startShowsTheSplashThenTheMainMenu() {
		game.start();
		assertEquals(GameScenes.SPLASH, game.current());
		// 533 is 320 * 800 / 480 = 533.3 truncated: the camera is 320 high with the display's
		// aspect.
		assertEquals(533, BunnyShooterActivity.CAMERA_WIDTH);
		assertEquals(320, game.activity.getCamera().getHeight(), 0);
		assertEquals(30, GameplayScene.parser.getWorld(0).levels.size());
		// Install registration is logged once on the first start.
		assertEquals(1, logged("registerInstall"));
		game.frames(4 * Game.FPS);
		assertEquals(GameScenes.MAINMENU, game.current());
		assertEquals(1, game.all("mainmenu_button_play.png").size());
		game.restart();
		assertEquals(1, logged("About_InstallationSource"));
		// Both the first start and the restart log an account start.
		assertEquals(2, logged("start: account"));
	}

	@Test
	public void mainMenuControlsDoTheirJobs() {
		game.toMainMenu();
		game.tap("mainmenu_button_credits.png");
		game.frames(2);
		assertEquals(GameScenes.CREDITS, game.current());
		game.tap("back.png");
		game.frames(2);
		assertEquals(GameScenes.MAINMENU, game.current());

		game.tap("mainmenu_button_sound.png");
		// The sound button both stores the mute flag and sets the music volume to zero.
		assertTrue(StorageManager.getInstance().getBoolean("soundMute"));
		assertEquals(0, game.activity.getMusicManager().getMasterVolume(), 0);

		game.tap("mainmenu_button_score.png");
		// A fresh game reports no dead bunnies in its score dialog.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Dead bunnies: 0"));
		game.press("OK");

		game.tap("twticon.png");
		// Each social icon starts an activity whose data is a web address.
		assertTrue(shadowOf(game.activity).getNextStartedActivity().getData().toString().startsWith("https://twitter.com/"));
		game.tap("fbicon.png");
		assertTrue(shadowOf(game.activity).getNextStartedActivity().getData().toString().startsWith("https://www.facebook.com/"));

		game.back();
		// Back on the main menu asks before leaving; "No" keeps the game running.
		assertEquals("Exit Game?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		game.press("No");

		game.tap("mainmenu_button_play.png");
		game.frames(2);
		assertEquals(GameScenes.LEVELSELECT, game.current());
	}

	@Test
	public void levelSelectShowsStarsAndLocksAndStartsLevels() {
		game.toMainMenu();
		LevelProgressionManager.setStarsForLevel(0, 0, 2);
		game.tap("mainmenu_button_play.png");
		game.frames(2);
		// Level 1 has two stars, level 2 is open, the other 13 levels of the page are locked.
		assertEquals(13, game.all("lock.png").size());
		assertEquals(2, countTile(game.all("score_star.png"), 1));

		final float pageOneX = game.activity.getCamera().getCenterX();
		game.drag(600, 240, 300, 240);
		// A 300-pixel drag to the left pages the camera one CAMERA_WIDTH to the right; the
		// tolerance of 1 allows for float rounding.
		assertEquals(pageOneX + BunnyShooterActivity.CAMERA_WIDTH, game.activity.getCamera().getCenterX(), 1);
		game.drag(300, 240, 600, 240);
		assertEquals(pageOneX, game.activity.getCamera().getCenterX(), 1);

		// The second world shows its coming-soon image; the first world is selected again before a
		// level is picked.
		game.tap("W2.png");
		game.frames(Game.FPS);
		assertTrue(game.all("BG_Coming-Soon.png").get(0).sprite().isVisible());
		game.tap("W1.png");
		game.frames(Game.FPS);

		// Index 1 is level 2, open because level 1 has stars; menuLevel then holds that index.
		game.tap(game.all("button_level.png").get(1));
		game.frames(2);
		assertEquals(GameScenes.LOADING, game.current());
		game.frames(2 * Game.FPS);
		assertEquals(GameScenes.GAMEPLAY, game.current());
		assertEquals(1, BunnyShooterActivity.menuLevel);
	}

	@Test
	public void introCutsceneLeadsToTheFirstLevelAndTheEndCutsceneToLevelSelect() {
		game.toMainMenu();
		game.tap("mainmenu_button_play.png");
		game.frames(2);
		// The first level goes through the intro cutscene, which a tap on the middle of the screen
		// ends.
		game.tap(game.all("button_level.png").get(0));
		game.frames(2);
		assertEquals(GameScenes.CUTSCENE, game.current());
		assertEquals(1, game.all("cut_introbg1.png").size());
		game.tap(400, 240);
		game.frames(2);
		assertEquals(GameScenes.GAMEPLAY, game.current());

		// Stars on levels 0 to 28 open level 29, the last of the first world's 30.
		for (int i = 0; i < 29; i++) {
			LevelProgressionManager.setStarsForLevel(i, 0, 1);
		}
		game.play(29);
		game.killAllBunnies();
		game.tap("popup_button_next_level.png");
		game.frames(2);
		assertEquals(GameScenes.CUTSCENE, game.current());
		game.frames(3 * Game.FPS);
		assertEquals(1, game.all("world1_cleared.png").size());
		game.tap(400, 240);
		game.frames(5 * Game.FPS);
		assertEquals(GameScenes.LEVELSELECT, game.current());
	}

	@Test
	public void anArrowKillsTheBunnyAndCompletesTheLevel() {
		game.play(0);
		assertEquals(1, game.all("finger.png").size());
		assertEquals(1, game.gameplay().bunnyList.size());
		// Pulling the bow 80 pixels left shoots toward the bunny and removes the finger hint; two
		// HUD arrow icons stay.
		game.shoot(-80, 2);
		assertFalse(game.all("finger.png").size() > 0);
		assertEquals(2, game.all("hudarrow1.png").size());
		game.frames(3 * Game.FPS);
		assertTrue(game.gameplay().bunnyList.isEmpty());
		assertTrue(game.popup() instanceof LevelCompletedPopUp);
		// A kill with the first arrow earns all three stars.
		assertEquals(3, LevelProgressionManager.getStarsForLevel(0, 0));
	}

	@Test
	public void popupsShowStarsAndOfferRetryAndMenu() {
		game.play(0);
		// The first shot, pulled the other way, misses, so the kill uses the second arrow.
		game.shoot(80, 0);
		game.shoot(-80, 2);
		game.frames(3 * Game.FPS);
		assertTrue(game.popup() instanceof LevelCompletedPopUp);
		// One arrow was left: two lit stars and one unlit.
		assertEquals(2, countTile(game.all("scorestar.png"), 1));
		assertEquals(1, countTile(game.all("scorestar.png"), 0));
		game.tap("popup_retry_button.png");
		game.frames(2);
		assertEquals(null, game.popup());
		assertEquals(1, game.gameplay().bunnyList.size());

		for (int i = 0; i < 3; i++) {
			// Each of the three arrows is shot away from the bunny, and the 35 seconds of frames
			// leave time for the game-over popup.
			game.shoot(80, 0);
		}
		game.frames(35 * Game.FPS);
		assertTrue(game.popup() instanceof GameOverPopUp);
		game.tap("popup_menu_button.png");
		game.frames(2);
		assertEquals(GameScenes.LEVELSELECT, game.current());
	}

	@Test
	public void pausePopupOpensFromBackButtonAndActivityPause() {
		game.play(0);
		game.back();
		assertTrue(game.popup() instanceof PausePopup);
		game.tap("popup_button_continue.png");
		assertEquals(null, game.popup());

		game.tap("hud_pause_button.png");
		assertTrue(game.popup() instanceof PausePopup);
		game.tap("popup_button_continue.png");

		// Pausing the activity opens the pause popup by itself, and it stays open after resume
		// until the player chooses.
		game.controller.pause();
		assertTrue(game.popup() instanceof PausePopup);
		game.controller.resume();
		game.tap("popup_menu_button.png");
		game.frames(2);
		assertEquals(GameScenes.LEVELSELECT, game.current());
	}

	@Test
	public void progressIsKeptAcrossRestarts() throws Exception {
		game.play(0);
		game.shoot(-80, 2);
		game.frames(3 * Game.FPS);
		game.tap("popup_menu_button.png");
		game.frames(2);
		game.back();
		game.frames(2);
		game.tap("mainmenu_button_sound.png");
		final List<TextureRegion> before = new ArrayList<TextureRegion>();
		// Regions from several atlases, taken before the restart so their textures can be checked
		// after it.
		for (final String key : new String[] { "ParallaxBg1", "W1Floor", "MM_Logo", "TUT_Dot", "LS_Locker" }) {
			before.add(ResourceManager.getInstance().getTextureRegion(key));
		}
		before.add(ResourceManager.getInstance().getNumberFromText(0));
		game.restart();
		// The new start unloads every atlas the last one loaded.
		for (final TextureRegion region : before) {
			assertFalse(loaded(region));
		}
		game.frames(4 * Game.FPS);
		assertEquals(3, LevelProgressionManager.getStarsForLevel(0, 0));
		assertFalse(LevelProgressionManager.isLevelLocked(1, 0));
		assertEquals(1, LevelProgressionManager.getDeadBunnies());
		// Tile 0 of the sound button shows the muted state, read back from storage.
		assertEquals(1, countTile(game.all("mainmenu_button_sound.png"), 0));
		assertEquals(0, game.activity.getSoundManager().getMasterVolume(), 0);
	}

	@Test
	public void levelsLoadFromAUrl() throws Exception {
		game.start();
		// Port 0 lets the system pick a free port, read back for the address.
		final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/levels", new HttpHandler() {
			@Override
			public void handle(final HttpExchange exchange) throws IOException {
				// A single world named "Far" with one 640 by 480 level.
				final byte[] body = "{\"worlds\":[{\"levels\":[{\"elements\":[[\"archer\",100,55,0,1]],\"arrows\":[\"a\"],\"name\":\"L\",\"size\":[640,480]}],\"name\":\"Far\"}]}\n"
						.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		});
		server.start();
		try {
			final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/levels";
			final LevelDataParser parser = new LevelDataParser();
			// Downloads and parses on the calling thread.
			parser.QueryJSONStringFromCloud(url);
			assertEquals("Far", parser.getWorld(0).worldName);
			assertEquals(640, parser.getLevel(0).sizeX, 0);

			final LevelDataParser byTask = new LevelDataParser();
			// get() waits for the background work, and the frame after it idles the main looper so
			// the task's result is delivered to the parser.
			byTask.new QueryJSONStringFromCloudTask().execute(url).get();
			game.frames(1);
			assertEquals(1, byTask.getWorld(0).levels.size());
			// A failed download keeps the worlds the parser had.
			byTask.new QueryJSONStringFromCloudTask().execute(url.replace("/levels", "/none")).get();
			game.frames(1);
			assertEquals("Far", byTask.getWorld(0).worldName);
		} finally {
			server.stop(0);
		}
	}

	private static boolean loaded(final TextureRegion region) throws Exception {
		// mTexture is private, so it is read by reflection.
		final Field texture = BaseTextureRegion.class.getDeclaredField("mTexture");
		texture.setAccessible(true);
		return ((ITexture) texture.get(region)).isLoadedToHardware();
	}

	/**
	 * Counts log entries of any tag whose message contains the text.
	 */
	private static int logged(final String text) {
		int count = 0;
		for (final ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.contains(text)) {
				count++;
			}
		}
		return count;
	}

	private static int countTile(final List<Game.Seen> seen, final int tile) {
		int count = 0;
		for (final Game.Seen s : seen) {
			// Casts every match, so this throws ClassCastException if a sprite is not animated.
			if (((AnimatedSprite) s.sprite()).getCurrentTileIndex() == tile) {
				count++;
			}
		}
		return count;
	}
}
