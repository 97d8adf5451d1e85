/*
 * Runs a plain-text script against the started game: each trimmed line that is neither blank nor a
 * # comment is echoed and split on whitespace, and run maps its first word onto a Game input,
 * timing or dialog helper, after which the controller is paused, stopped and destroyed.
 */
package com.lorrolix.bunnyshooter;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: runs the game on an 800x480 landscape display and plays the script named by -Dplay
 * (see README). With no script it waits past the splash and shows the main menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class Play {
	private final Game game = new Game();

	@Test
	public void play() throws Exception {
		final String script = System.getProperty("play");
		final List<String> lines = script == null || script.isEmpty() ? Arrays.asList("wait 5", "show")
				: Files.readAllLines(Paths.get(script));
		game.start();
		for (String line : lines) {
			line = line.trim();
			if (!line.isEmpty() && !line.startsWith("#")) {
				System.out.println("> " + line);
				run(line.split("\\s+"));
			}
		}
		game.controller.pause().stop().destroy();
	}

	void run(final String[] w) {
		switch (w[0]) {
		case "wait":
			// Seconds become frames, rounded, so a fractional wait such as 0.5 still advances a
			// whole number of frames.
			game.frames(Math.round(f(w[1]) * Game.FPS));
			break;
		case "tap":
			// A tap is a drag that starts and ends at the same point.
			game.drag(f(w[1]), f(w[2]), f(w[1]), f(w[2]));
			break;
		case "drag":
			game.drag(f(w[1]), f(w[2]), f(w[3]), f(w[4]));
			break;
		case "pinch":
			game.pinch(f(w[1]), f(w[2]), f(w[3]), f(w[4]));
			break;
		case "back":
			game.back();
			break;
		case "pause":
			game.controller.pause();
			break;
		case "resume":
			game.controller.resume();
			break;
		case "restart":
			game.restart();
			break;
		case "dialog":
			game.press(w[1]);
			break;
		case "show":
			System.out.print(game.show());
			break;
		default:
			// An unknown word fails the run here; a missing argument throws
			// ArrayIndexOutOfBoundsException and a bad number NumberFormatException.
			throw new IllegalArgumentException("unknown line: " + String.join(" ", w));
		}
	}

	private static float f(final String s) {
		return Float.parseFloat(s);
	}
}
