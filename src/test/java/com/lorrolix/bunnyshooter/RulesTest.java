/*
 * Robolectric tests that pin down game rules by driving the game through the Game helper and then
 * checking the Box2D world, the stored progress and the dialogs Robolectric recorded. A typical
 * test loads a level with game.play, finds a body by walking the physics world and matching its
 * user data, fires an arrow as the archer does or moves the body, advances time with game.frames
 * and asserts on the result. Body positions are in world units and are multiplied by 32 wherever
 * they are compared with scene pixels.
 */
package com.lorrolix.bunnyshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.lorrolix.LevelJSON;
import com.lorrolix.bunnyshooter.customObjects.ArrowBody;
import com.lorrolix.bunnyshooter.customObjects.BunnyBody;
import com.lorrolix.bunnyshooter.gamePersistence.LevelProgressionManager;
import com.lorrolix.bunnyshooter.gamePersistence.StorageManager;
import com.lorrolix.bunnyshooter.popups.LevelCompletedPopUp;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;
import com.lorrolix.utils.RatcliffTriangulator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rules the jobs rest on: progress, the level file, hits and contacts, the HUD, stars and the
 * rating prompt, the pause popup's sound, the triangulator and rope cutting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RulesTest {
	/**
	 * World 0 has two levels, the first holding one archer, and world 1 has one empty level, so
	 * unlocking can be checked across the world boundary.
	 */
	private static final String TWO_WORLDS = "{\"w\":[{\"l\":[" + level("[[\"archer\",100,55,0,1]]") + "," + level("[]") + "],\"n\":\"One\"},"
			+ "{\"l\":[" + level("[]") + "],\"n\":\"Two\"}]}";

	private final Game game = new Game();

	@After
	public void finish() {
		// Tests that only parse, triangulate or use storage may never create the controller,
		// leaving nothing to shut down.
		if (game.controller != null) {
			game.controller.pause().stop().destroy();
		}
	}

	/**
	 * Wraps an element list in a level with two arrows, the name L and a size of 700 by 400.
	 */
	private static String level(final String elements) {
		return "{\"e\":" + elements + ",\"a\":[\"x\",\"y\"],\"n\":\"L\",\"s\":[700,400]}";
	}

	@Test
	public void onlyBetterStarsAreStoredAndEachLevelUnlocksTheNextAcrossWorlds() throws JSONException {
		// Storage needs a context before any progress call, and this test never starts the game.
		StorageManager.getInstance().init(RuntimeEnvironment.getApplication());
		GameplayScene.parser.parseJson(TWO_WORLDS);
		// The arguments read level, world, stars; stars only rise, so storing 2 and then 1 leaves
		// 2.
		LevelProgressionManager.setStarsForLevel(0, 0, 2);
		LevelProgressionManager.setStarsForLevel(0, 0, 1);
		assertEquals(2, LevelProgressionManager.getStarsForLevel(0, 0));
		assertFalse(LevelProgressionManager.isLevelLocked(0, 0));
		// Level 1 of world 0 opens because level 0 has stars, while level 0 of world 1 stays shut
		// until world 0's last level earns some; then world 0 totals 2 plus 3, that is 5.
		assertFalse(LevelProgressionManager.isLevelLocked(1, 0));
		assertTrue(LevelProgressionManager.isLevelLocked(0, 1));
		LevelProgressionManager.setStarsForLevel(1, 0, 3);
		assertFalse(LevelProgressionManager.isLevelLocked(0, 1));
		assertEquals(5, LevelProgressionManager.getTotalStarsForWorld(0));

		LevelProgressionManager.incrementDeadBunnies();
		LevelProgressionManager.incrementDeadBunnies();
		// Committing twice still reads 2, so the second commit does not count the same increments
		// again.
		LevelProgressionManager.commitDeadBunnies();
		LevelProgressionManager.commitDeadBunnies();
		assertEquals(2, LevelProgressionManager.getDeadBunnies());
	}

	@Test
	public void theParserReadsKeysByPositionWithPolygonsAndRopes() throws JSONException {
		final LevelDataParser parser = new LevelDataParser();
		// Elements are arrays read by position, a polygon's points last; a one-entry a gives one
		// arrow and s gives the size. The bunny's fourth number lands in zoom, and the rope's
		// second number lands in posY while its zoom reads 1.
		parser.parseJson("{\"w\":[{\"l\":[{\"e\":[[\"polygon\",10,20,5,2,[[0,0],[64,32],[0,32]]],[\"bunny\",1,2,3,4],[\"rope\",0,1]],"
				+ "\"a\":[\"x\"],\"n\":\"First\",\"s\":[900,500]}],\"n\":\"World 1\"}]}");
		final LevelJSON level = parser.getLevel(0);
		assertEquals("World 1", parser.getWorld(0).worldName);
		assertEquals("First", level.name);
		assertEquals(900, level.getSizeX(), 0);
		assertEquals(1, level.arrows.size());
		assertEquals(3, level.elements.get(0).polygon.size());
		assertEquals(64, level.elements.get(0).polygon.get(1).x, 0);
		assertEquals(4, level.elements.get(1).zoom, 0);
		final LevelElements rope = level.elements.get(2);
		assertEquals(1, rope.posY, 0);
		assertEquals(1, rope.zoom, 0);
	}

	@Test
	public void aMissingOrBrokenLevelFileLeavesTheWorldsItHad() throws Exception {
		// start loads the bundled level file, whose first world has 30 levels; each failure below
		// must leave that data in place.
		game.start();
		final LevelDataParser parser = GameplayScene.parser;
		// A file that does not exist is passed over without throwing.
		parser.parseJsonFromFile("level/none.json");
		assertEquals(30, parser.getWorld(0).levels.size());
		try {
			parser.parseJson("{\"worlds\": [");
			fail();
		} catch (JSONException e) {
		}
		assertEquals(30, parser.getWorld(0).levels.size());
		try {
			// Nothing listens on port 1 of the loopback address, so the request fails with
			// IOException.
			parser.QueryJSONStringFromCloud("http://127.0.0.1:1/levels");
			fail();
		} catch (IOException e) {
		}
		assertEquals(30, parser.getWorld(0).levels.size());
	}

	@Test
	public void flyingArrowsStickToWoodAndGroundButNotToBodiesThatReact() {
		// The fresh arrow heads along +x into a plank of level 4; it sticks to wood and the floor
		// but not to a bunny, and while flying still collides with the plank.
		game.play(4);
		final GameLogic logic = new GameLogic();
		final ArrowBody arrow = fire(380, 460, 1, 0);
		final GameObject plank = object("plank");
		assertTrue(logic.arrowShouldStick(arrow, plank));
		assertTrue(logic.arrowShouldStick(arrow, "floor"));
		assertFalse(logic.arrowShouldStick(arrow, game.gameplay().bunnyList.get(0)));
		assertTrue(logic.shouldCollide(fixture(arrow), fixture(plank)));

		// A second later it is stuck and welded, and from then on neither sticks to nor collides
		// with that plank.
		game.frames(Game.FPS);
		assertTrue(arrow.isStuck());
		assertTrue(joined(plank.mBody, JointDef.JointType.WeldJoint));
		assertFalse(logic.arrowShouldStick(arrow, plank));
		assertFalse(logic.shouldCollide(fixture(arrow), fixture(plank)));

		// Arrows that land in the same step each keep their own bodies: two stick in the planks, and
		// one stops in the floor.
		game.play(20);
		final Archer archer = game.gameplay().getArcher();
		// Two arrows go along +x at y 505 and 525, the third along +y at angle 90; all are fired
		// before one shared second of frames.
		archer.shootArrow(460, 505, 459, 505, 0);
		archer.shootArrow(460, 525, 459, 525, 0);
		archer.shootArrow(300, 430, 300, 429, 90);
		game.frames(Game.FPS);
		int arrows = 0;
		for (final Iterator<Body> bodies = game.gameplay().getPhysicsWorld().getBodies(); bodies.hasNext();) {
			final Body body = bodies.next();
			if (body.getUserData() instanceof ArrowBody) {
				// Only the two plank arrows lie right of 400 scene pixels; they are welded and
				// active, the floor arrow neither, and the floor stays active.
				final boolean inPlank = body.getPosition().x * 32 > 400;
				assertEquals(inPlank, joined(body, JointDef.JointType.WeldJoint));
				assertEquals(inPlank, body.isActive());
				arrows++;
			} else if ("floor".equals(body.getUserData())) {
				assertTrue(body.isActive());
			}
		}
		assertEquals(3, arrows);
	}

	@Test
	public void arrowsPopBalloonsAndSetOffBombsThatBurnBunnies() {
		game.play(11);
		final GameObject balloon = object("balloon");
		final Vector2 at = balloon.mBody.getPosition();
		// Fired from 80 scene pixels left of the balloon, heading right; a popped balloon's body
		// is made inactive.
		fire(at.x * 32 - 80, at.y * 32, 1, 0);
		game.frames(Game.FPS);
		assertFalse(balloon.mBody.isActive());

		game.play(5);
		final Vector2 bomb = object("bomb").mBody.getPosition();
		// From 80 pixels above the bomb heading down; a third of a second later both bunnies are
		// gone and drawn burnt.
		fire(bomb.x * 32, bomb.y * 32 - 80, 0, 1);
		game.frames(Game.FPS / 3);
		assertTrue(game.gameplay().bunnyList.isEmpty());
		assertEquals(2, game.all("bunny_burnt.png").size());
	}

	@Test
	public void bunniesDieAtTheBoundsUnderAHeavyHitAndOnTheirSide() {
		game.play(3);
		final BunnyBody first = game.gameplay().bunnyList.get(0);
		final BunnyBody second = game.gameplay().bunnyList.get(1);
		// At -2900 scene pixels moving left the first bunny is past the level's edge; the second
		// is turned onto its side and woken so the physics step simulates it again.
		first.mBody.setTransform(-2900 / 32f, first.mBody.getPosition().y, 0);
		first.mBody.setLinearVelocity(-10, 0);
		second.mBody.setTransform(second.mBody.getPosition(), (float) Math.PI / 2);
		second.mBody.setAwake(true);
		game.frames(Game.FPS);
		assertTrue(first.isDead());
		assertTrue(second.isDead());

		game.play(8);
		final BunnyBody bunny = game.gameplay().bunnyList.get(0);
		final Body ball = object("ball").mBody;
		// Larger y is lower, as the rope test shows, so the ball starts 12 world units, 384
		// pixels, above the bunny and falls onto it.
		ball.setTransform(bunny.mBody.getPosition().x, bunny.mBody.getPosition().y - 12, 0);
		ball.setAwake(true);
		game.frames(2 * Game.FPS);
		assertTrue(bunny.isDead());

		// A heavy hit from the side kills outright only from within 30 degrees of the bunny's right;
		// from its left the same hit only hurts.
		for (final int side : new int[] { -1, 1 }) {
			game.play(8);
			final BunnyBody hit = game.gameplay().bunnyList.get(0);
			final Body rolling = object("ball").mBody;
			// side -1 puts the ball 2 units left rolling right at 15, side 1 puts it right rolling
			// left; only the blow on the bunny's right is expected to kill, and play(8) reloads
			// the level each pass.
			rolling.setTransform(hit.mBody.getPosition().x + side * 2, hit.mBody.getPosition().y - 0.3f, 0);
			rolling.setLinearVelocity(-side * 15, 0);
			rolling.setAwake(true);
			game.frames(Game.FPS);
			assertEquals(side > 0, hit.isDead());
		}
	}

	@Test
	public void anArrowCutsARopeInTwoAndTheBunnyFalls() {
		game.play(6);
		final BunnyBody bunny = game.gameplay().bunnyList.get(0);
		final float hangingY = bunny.mBody.getPosition().y;
		final Body platform = object("platform").mBody;
		assertTrue(joined(platform, JointDef.JointType.RopeJoint));
		// Aims along +x at x 520, halfway in y between the hanging bunny and its platform, so the
		// arrow crosses the rope; the freed bunny must drop more than 3 units.
		fire(520, (hangingY * 32 + platform.getPosition().y * 32) / 2, 1, 0);
		game.frames(2 * Game.FPS);
		assertTrue(bunny.mBody.getPosition().y > hangingY + 3);
	}

	@Test
	public void theCameraFitsTheLevelScrollsAndPinchZooms() {
		// A zoom factor below 1 means the level is fitted into the 800 by 480 view; dragging 100
		// pixels left moves the centre right, and the pinch zooms in past the fit.
		game.play(0);
		final float fit = game.activity.getCamera().getZoomFactor();
		assertTrue(fit < 1);
		final float centreX = game.activity.getCamera().getCenterX();
		game.drag(700, 200, 600, 200);
		assertTrue(game.activity.getCamera().getCenterX() > centreX);
		game.pinch(600, 200, 100, 200);
		assertTrue(game.activity.getCamera().getZoomFactor() > fit);
	}

	@Test
	public void anEmptyBowScrollsInsteadOfShooting() {
		game.play(0);
		// Three shots use up level 0's arrows and clear the HUD icons; the fourth adds no arrow
		// body, so three remain.
		for (int i = 0; i < 3; i++) {
			game.shoot(80, 0);
		}
		assertEquals(0, game.all("hudarrow1.png").size());
		game.shoot(80, 0);
		int arrows = 0;
		for (final Iterator<Body> bodies = game.gameplay().getPhysicsWorld().getBodies(); bodies.hasNext();) {
			if (bodies.next().getUserData() instanceof ArrowBody) {
				arrows++;
			}
		}
		assertEquals(3, arrows);
	}

	@Test
	public void threeStarsOnAListedLevelAskForARatingOnce() {
		// Level 0 does not ask for a rating, so winning it shows no dialog.
		game.play(0);
		game.killAllBunnies();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// A slow frame after the win still completes the level once.
		game.play(3);
		// Iterates a copy so die may change bunnyList during the loop.
		for (final BunnyBody bunny : new ArrayList<BunnyBody>(game.gameplay().bunnyList)) {
			bunny.die();
		}
		game.frames(Game.FPS);
		// One update of a whole second, far longer than a frame, then one more frame; the level
		// must still complete just once, with a single dialog.
		game.activity.getEngine().onUpdate(1000000000L);
		game.frames(1);
		assertTrue(game.popup() instanceof LevelCompletedPopUp);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals("Congratulations!!!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		game.press("No");
		// Answering No still stores Rated, so after a retry and another win no dialog appears.
		assertTrue(StorageManager.getInstance().getBoolean("Rated"));

		ShadowAlertDialog.reset();
		game.tap("popup_retry_button.png");
		game.frames(2);
		game.killAllBunnies();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void thePauseSoundButtonFlipsTheStoredMuteAndTheVolume() {
		game.play(0);
		// Back opens the pause popup; the first toggle stores the mute and drops the sound volume
		// to 0, the second clears it and restores the music volume to 1.
		game.back();
		game.tap("popup_button_toogle_sound.png");
		assertTrue(StorageManager.getInstance().getBoolean("soundMute"));
		assertEquals(0, game.activity.getSoundManager().getMasterVolume(), 0);
		game.tap("popup_button_toogle_sound.png");
		assertFalse(StorageManager.getInstance().getBoolean("soundMute"));
		assertEquals(1, game.activity.getMusicManager().getMasterVolume(), 0);
	}

	@Test
	public void theTriangulatorCoversAConcavePolygonOfEitherWinding() {
		// A 3 by 3 square with a notch from x 1 to 2 above y 1: 8 corners, area 9 minus 2, so 6
		// triangles totalling 7; the reversed copy checks the other winding.
		final List<Vector2> u = Arrays.asList(new Vector2(0, 0), new Vector2(3, 0), new Vector2(3, 3), new Vector2(2, 3), new Vector2(2, 1),
				new Vector2(1, 1), new Vector2(1, 3), new Vector2(0, 3));
		for (final List<Vector2> polygon : Arrays.asList(u, reversed(u))) {
			final List<Vector2> triangles = new RatcliffTriangulator().computeTriangles(polygon);
			assertEquals(3 * (polygon.size() - 2), triangles.size());
			float area = 0;
			for (int i = 0; i < triangles.size(); i += 3) {
				final Vector2 a = triangles.get(i), b = triangles.get(i + 1), c = triangles.get(i + 2);
				area += Math.abs((b.x - a.x) * (c.y - a.y) - (c.x - a.x) * (b.y - a.y)) / 2;
				final float cx = (a.x + b.x + c.x) / 3, cy = (a.y + b.y + c.y) / 3;
				// A centroid inside the notch would mean a triangle covers the cut-out part.
				assertFalse("triangle in the notch", cx > 1 && cx < 2 && cy > 1);
			}
			assertEquals(7, area, 1e-4);
		}
	}

	/** Launches an arrow from x, y (scene pixels) in the direction dx, dy, as the archer does. */
	private ArrowBody fire(final float x, final float y, final float dx, final float dy) {
		final Archer archer = game.gameplay().getArcher();
		// The second point lies one unit back along the direction and the angle is atan2 in
		// degrees, so dx 0, dy 1 gives 90; the first flying arrow found is returned, so no other
		// should be in flight.
		archer.shootArrow(x, y, x - dx, y - dy, (float) Math.toDegrees(Math.atan2(dy, dx)));
		game.frames(1);
		for (final Iterator<Body> bodies = game.gameplay().getPhysicsWorld().getBodies(); bodies.hasNext();) {
			final Object data = bodies.next().getUserData();
			if (data instanceof ArrowBody && ((ArrowBody) data).isFlying()) {
				return (ArrowBody) data;
			}
		}
		throw new AssertionError("no flying arrow");
	}

	private GameObject object(final String type) {
		for (final Iterator<Body> bodies = game.gameplay().getPhysicsWorld().getBodies(); bodies.hasNext();) {
			final Object data = bodies.next().getUserData();
			// Objects without a type are skipped; the first match in body order wins.
			if (data instanceof GameObject && ((GameObject) data).mObjectType != null && ((GameObject) data).mObjectType.getType().equals(type)) {
				return (GameObject) data;
			}
		}
		throw new AssertionError("no " + type);
	}

	private Fixture fixture(final Object owner) {
		for (final Iterator<Body> bodies = game.gameplay().getPhysicsWorld().getBodies(); bodies.hasNext();) {
			final Body body = bodies.next();
			if (body.getUserData() == owner) {
				return body.getFixtureList().get(0);
			}
		}
		throw new AssertionError("no body for " + owner);
	}

	private static boolean joined(final Body body, final JointDef.JointType type) {
		for (final JointEdge edge : body.getJointList()) {
			if (edge.joint.getType() == type) {
				return true;
			}
		}
		return false;
	}

	private static List<Vector2> reversed(final List<Vector2> list) {
		// Reverses a copy so u keeps its order for the first pass of the test's loop.
		final List<Vector2> copy = new ArrayList<Vector2>(list);
		java.util.Collections.reverse(copy);
		return copy;
	}
}
