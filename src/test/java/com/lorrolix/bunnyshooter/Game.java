/*
 * Drives BunnyShooterActivity under Robolectric the way a device and player would. start builds
 * the activity, frames steps the engine by fixed 1/30 s ticks and drains the main looper, and the
 * touch helpers build MotionEvents stamped with Game's own clock, dispatch them to the content
 * view and run a frame each. screen walks the scene, HUD and popup entity trees, maps sprite
 * centres to display pixels and names them by image file, which tap, all and show build on. Every
 * method but start reads activity, so start or toMainMenu must come first.
 */
package com.lorrolix.bunnyshooter;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lorrolix.AnimatedButton;
import com.lorrolix.bunnyshooter.BunnyShooterActivity.GameScenes;
import com.lorrolix.bunnyshooter.customObjects.BunnyBody;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.SmoothCamera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.CameraScene;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Does the host's part for BunnyShooterActivity under Robolectric, as the start does: launches it,
 * advances the engine 30 frames a second and delivers touches in display pixels (800x480).
 */
class Game {
	/**
	 * Frame rate of the fake clock: each frame is 1/30 s of engine time.
	 */
	static final int FPS = 30;

	ActivityController<BunnyShooterActivity> controller;
	BunnyShooterActivity activity;
	/**
	 * Milliseconds of simulated time, advanced only by frames, and used as the event time of every
	 * synthetic touch.
	 */
	private long clock;

	/** The device: a multi-touch screen. */
	void start() {
		// Set before the activity is built so it sees a multi-touch screen while starting.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH, true);
		controller = Robolectric.buildActivity(BunnyShooterActivity.class).setup();
		activity = controller.get();
	}

	/** Starts the game and waits past the splash. */
	void toMainMenu() {
		start();
		// Four seconds of frames covers the splash's 2.5-second timer and the switch it queues.
		frames(4 * FPS);
	}

	/** Plays the level of that index, entered from level select as it does for every level but the first. */
	void play(final int level) {
		if (activity == null) {
			toMainMenu();
		}
		// The two frames let the queued switch to level select happen before menuLevel is set and
		// the loading scene is requested.
		GameSceneManager.getInstance().changeScene(GameScenes.LEVELSELECT);
		frames(2);
		BunnyShooterActivity.menuLevel = level;
		GameSceneManager.getInstance().changeScene(GameScenes.LOADING);
		// Three seconds of frames for the loading scene to hand over to gameplay.
		frames(3 * FPS);
	}

	/** Pulls the bow from the archer by dx, dy display pixels and lets go. */
	void shoot(final float dx, final float dy) {
		// The first bow sprite in screen() order; its x and y are its centre in display pixels.
		final Seen bow = all("bow.png").get(0);
		drag(bow.x, bow.y, bow.x + dx, bow.y + dy);
	}

	/** Every bunny of the level dies, and the level's popup shows. */
	void killAllBunnies() {
		// Iterates over a copy, so the loop is unaffected if die changes bunnyList.
		for (final BunnyBody bunny : new ArrayList<BunnyBody>(gameplay().bunnyList)) {
			bunny.die();
		}
		frames(3 * FPS);
	}

	GameScenes current() {
		return GameSceneManager.getInstance().getCurrentScene().getGameScenes();
	}

	GameplayScene gameplay() {
		return (GameplayScene) GameSceneManager.getInstance().getCurrentScene();
	}

	Scene popup() {
		return activity.getEngine().getScene().getChildScene();
	}

	void tap(final float x, final float y) {
		drag(x, y, x, y);
	}

	void back() {
		activity.onBackPressed();
		frames(1);
	}

	/** Ends the activity and starts a new one on the same stored data. */
	void restart() {
		controller.pause().stop().destroy();
		start();
	}

	/** Advances the engine n frames, letting the UI thread run its posted work after each. */
	void frames(final int n) {
		for (int i = 0; i < n; i++) {
			// The engine takes nanoseconds: 1000000000 / 30 = 33333333 per frame.
			activity.getEngine().onUpdate(1000000000L / FPS);
			// Integer division gives 33 ms per frame, so after 30 frames clock has moved 990 ms
			// while the engine has moved just under one second.
			clock += 1000 / FPS;
			// Runs what the frame posted to the UI thread, such as dialogs or scene work handed
			// over with runOnUiThread.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** One pointer down at the start, a few moves on the way, up at the end; a tap when both are the same. */
	void drag(final float x1, final float y1, final float x2, final float y2) {
		// All events of one gesture share this down time; clock still advances between them, since
		// each touch runs a frame.
		final long down = clock;
		touch(MotionEvent.obtain(down, clock, MotionEvent.ACTION_DOWN, x1, y1, 0));
		if (x1 != x2 || y1 != y2) {
			for (int i = 1; i <= 5; i++) {
				// Five evenly spaced moves: a drag from x 600 to 300 passes 540, 480, 420, 360 and
				// ends on 300.
				touch(MotionEvent.obtain(down, clock, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
			}
		}
		touch(MotionEvent.obtain(down, clock, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	/** Two pointers either side of x,y, their spread going from one width to the other. */
	void pinch(final float x, final float y, final float from, final float to) {
		final long down = clock;
		touch(two(down, MotionEvent.ACTION_DOWN, 1, x, y, from));
		// The pointer index is packed into the action's upper bits, so this is pointer 1 going
		// down.
		touch(two(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, from));
		for (int i = 1; i <= 5; i++) {
			touch(two(down, MotionEvent.ACTION_MOVE, 2, x, y, from + (to - from) * i / 5));
		}
		// Pointer 1 lifts first, then ACTION_UP ends the gesture with pointer 0.
		touch(two(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, to));
		touch(two(down, MotionEvent.ACTION_UP, 1, x, y, to));
	}

	private MotionEvent two(final long down, final int action, final int count, final float x, final float y, final float spread) {
		final MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		final MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			// Pointer 0 sits half the spread left of x and pointer 1 half right: spread 100 about
			// x 400 puts them at 350 and 450.
			coords[i].x = x + (i == 0 ? -spread : spread) / 2;
			coords[i].y = y;
		}
		return MotionEvent.obtain(down, clock, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Delivers the event to the activity's content view, as the display would, then runs a frame. */
	private void touch(final MotionEvent event) {
		// The first child of the activity's content frame is the view the activity set, so touches
		// go where the display would send them.
		final View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		view.dispatchTouchEvent(event);
		frames(1);
	}

	void press(final String word) {
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Tries the positive, negative and neutral buttons in that order and clicks the first
		// whose text matches, ignoring case.
		for (final int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
			final Button button = dialog == null ? null : dialog.getButton(which);
			if (dialog.isShowing() && button != null && button.getText().toString().equalsIgnoreCase(word)) {
				button.performClick();
				// Drains the main looper so whatever the click posted runs before the caller goes
				// on.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new IllegalStateException("no dialog button " + word);
	}

	/** What the screen holds, as text, with places in display pixels. */
	String show() {
		final SmoothCamera camera = activity.getCamera();
		final Scene scene = activity.getEngine().getScene();
		final StringBuilder out = new StringBuilder("scene: ").append(GameSceneManager.getInstance().getCurrentScene().getGameScenes());
		if (scene.getChildScene() != null) {
			out.append("  popup: ").append(scene.getChildScene().getClass().getSimpleName());
		}
		out.append(String.format("%ncamera: centre %.0f,%.0f zoom %.2f%n", camera.getCenterX(), camera.getCenterY(), camera.getZoomFactor()));
		for (final Seen seen : screen()) {
			// One line per sprite, marked as a button or a sprite, with the current tile for
			// animated ones.
			out.append(String.format("  %s%s %s%s at %.0f,%.0f size %.0fx%.0f%n", seen.where, seen.sprite instanceof AnimatedButton ? "button" : "sprite",
					seen.image, seen.sprite instanceof AnimatedSprite ? " tile " + ((AnimatedSprite) seen.sprite).getCurrentTileIndex() : "",
					seen.x, seen.y, seen.width, seen.height));
		}
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append("dialog: ").append(shadowOf(dialog).getTitle()).append(" / ").append(shadowOf(dialog).getMessage());
			for (final int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
				final Button button = dialog.getButton(which);
				// Only visible buttons are listed, so a dialog's unused buttons stay out of the
				// text.
				if (button != null && button.getVisibility() == View.VISIBLE) {
					out.append(" [").append(button.getText()).append(']');
				}
			}
			out.append('\n');
		}
		return out.toString();
	}

	/** A visible sprite on the display: its image's file name, its centre and size in display pixels. */
	record Seen(String where, BaseSprite sprite, String image, float x, float y, float width, float height) {
	}

	/** Every visible sprite whose centre is on the display: the scene's, the HUD's, then the popup's. */
	List<Seen> screen() {
		final List<Seen> seen = new ArrayList<Seen>();
		final Scene scene = activity.getEngine().getScene();
		// The scene pass skips CameraScene children, because they are laid out in camera space and
		// are listed in the popup pass instead.
		list(scene, false, "", seen);
		if (activity.getCamera().getHUD() != null) {
			list(activity.getCamera().getHUD(), true, "hud ", seen);
		}
		if (scene.getChildScene() != null) {
			list(scene.getChildScene(), true, "popup ", seen);
		}
		return seen;
	}

	/** The visible sprites showing that image, in screen() order. */
	List<Seen> all(final String image) {
		final List<Seen> found = new ArrayList<Seen>();
		for (final Seen seen : screen()) {
			if (seen.image.equals(image)) {
				found.add(seen);
			}
		}
		return found;
	}

	/** Taps the topmost visible sprite showing that image. */
	void tap(final String image) {
		final List<Seen> found = all(image);
		if (found.isEmpty()) {
			throw new AssertionError("not on the screen: " + image + "\n" + show());
		}
		// Takes the last match in screen() order, where HUD and popup sprites follow scene sprites
		// and later children follow earlier ones.
		tap(found.get(found.size() - 1));
	}

	void tap(final Seen seen) {
		drag(seen.x, seen.y, seen.x, seen.y);
	}

	private void list(final IEntity entity, final boolean cameraSpace, final String where, final List<Seen> out) {
		// An invisible entity hides its whole subtree, since the walk returns before visiting
		// children.
		if (!entity.isVisible() || (entity instanceof CameraScene && !cameraSpace)) {
			return;
		}
		if (entity instanceof BaseSprite) {
			final BaseSprite sprite = (BaseSprite) entity;
			// The sprite's local centre goes to scene coordinates first, then to display pixels.
			final float[] centre = display(sprite.convertLocalToSceneCoordinates(sprite.getWidth() / 2, sprite.getHeight() / 2), cameraSpace);
			// Display pixels per scene unit, from mapping x 0 and x 1: a 533-wide camera on an
			// 800-pixel surface gives about 1.5.
			final float scale = display(new float[] { 1, 0 }, cameraSpace)[0] - display(new float[] { 0, 0 }, cameraSpace)[0];
			// Sprites whose centre is off the surface are left out, though their children are
			// still walked.
			if (centre[0] >= 0 && centre[0] <= activity.getEngine().getSurfaceWidth() && centre[1] >= 0
					&& centre[1] <= activity.getEngine().getSurfaceHeight()) {
				final String path = sprite.getTextureRegion().getAssetPath();
				// A region with no asset path is named "-"; otherwise only the file name after the
				// last '/' is kept.
				out.add(new Seen(where, sprite, path == null ? "-" : path.substring(path.lastIndexOf('/') + 1), centre[0], centre[1],
						sprite.getWidthScaled() * scale, sprite.getHeightScaled() * scale));
			}
		}
		for (int i = 0; i < entity.getChildCount(); i++) {
			list(entity.getChild(i), cameraSpace, where, out);
		}
	}

	/** Scene (or, for the HUD and popups, camera) coordinates to display pixels. */
	private float[] display(final float[] p, final boolean cameraSpace) {
		final Camera camera = activity.getEngine().getCamera();
		// Scene coordinates map through the camera's current bounds, so panning and zoom are
		// accounted for; camera-space coordinates map from 0 to the camera's width and height. In
		// camera space with width 533 and an 800-pixel surface, x 266.5 becomes 400.
		final float minX = cameraSpace ? 0 : camera.getMinX(), maxX = cameraSpace ? camera.getWidth() : camera.getMaxX();
		final float minY = cameraSpace ? 0 : camera.getMinY(), maxY = cameraSpace ? camera.getHeight() : camera.getMaxY();
		return new float[] { (p[0] - minX) / (maxX - minX) * activity.getEngine().getSurfaceWidth(),
				(p[1] - minY) / (maxY - minY) * activity.getEngine().getSurfaceHeight() };
	}

}
