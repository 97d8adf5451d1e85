/*
 * Ear clipping over a list of indexes into the input: the polygon's signed area picks the walking
 * order so the remaining ring is counter-clockwise, then each pass removes one index, either by
 * emitting the triangle at an ear or by dropping an in-line vertex. findEar, findFlat and
 * addTriangle all read the same remaining list by position, with neighbours wrapping around its
 * ends, so each index must be removed only after its triangle is added.
 */
package com.lorrolix.utils;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.extension.physics.box2d.util.triangulation.ITriangulationAlgoritm;

/**
 * Splits a simple polygon, of either winding, into triangles by ear clipping. The result is a
 * flat list with three vertices per triangle: n - 2 triangles for an n-gon. The given list and
 * its vectors are left unchanged.
 */
public class RatcliffTriangulator implements ITriangulationAlgoritm {

	@Override
	public List<Vector2> computeTriangles(final List<Vector2> pVertices) {
		final ArrayList<Vector2> triangles = new ArrayList<Vector2>();

		// Indexes of the vertices still to clip, always kept counter-clockwise (positive area).
		final ArrayList<Integer> remaining = new ArrayList<Integer>();
		// ">= 0" treats a zero-area input as counter-clockwise and walks it in index order.
		final boolean counterClockwise = signedArea(pVertices) >= 0;
		for (int i = 0; i < pVertices.size(); i++) {
			// A clockwise square of indexes 0..3 becomes remaining 3, 2, 1, 0, so every later
			// convexity test can take positive cross products as convex.
			remaining.add(counterClockwise ? i : pVertices.size() - 1 - i);
		}

		// Each pass removes exactly one index, so there are at most n - 3 passes; an input of
		// fewer than three vertices returns an empty list.
		while (remaining.size() > 3) {
			int ear = findEar(pVertices, remaining);
			if (ear < 0) {
				// No clean ear: a vertex in line with its neighbours adds no area, so it is
				// dropped without a triangle. Failing that (an input that is not simple) a
				// vertex is clipped anyway so the loop ends.
				final int flat = findFlat(pVertices, remaining);
				if (flat >= 0) {
					remaining.remove(flat);
					continue;
				}
				// Index 0 is clipped whatever its shape, so the emitted triangle may be reflex or
				// overlap others.
				ear = 0;
			}
			addTriangle(pVertices, remaining, ear, triangles);
			remaining.remove(ear);
		}
		// Index 1 has neighbours 0 and 2, so this emits the last three vertices in order; a
		// collinear final three adds no triangle, and each dropped flat vertex also means one
		// triangle fewer than n - 2.
		if (remaining.size() == 3 && cross(pVertices, remaining, 1) != 0) {
			addTriangle(pVertices, remaining, 1, triangles);
		}
		return triangles;
	}

	/**
	 * Twice the polygon's area, positive when counter-clockwise in a y-up frame.
	 */
	private static float signedArea(final List<Vector2> pVertices) {
		float area = 0;
		for (int i = 0; i < pVertices.size(); i++) {
			final Vector2 a = pVertices.get(i);
			final Vector2 b = pVertices.get((i + 1) % pVertices.size());
			// Shoelace term. For the square (0,0), (1,0), (1,1), (0,1) the terms are 0, 1, 1, 0,
			// giving 2, twice the area of 1.
			area += a.x * b.y - b.x * a.y;
		}
		return area;
	}

	/**
	 * Cross product at remaining vertex i: positive when it is convex, zero when in line.
	 */
	private static float cross(final List<Vector2> pVertices, final List<Integer> pRemaining, final int i) {
		final int n = pRemaining.size();
		// "(i + n - 1) % n" wraps i = 0 round to the last remaining vertex; "(i + 1) % n" wraps
		// the last round to 0.
		final Vector2 prev = pVertices.get(pRemaining.get((i + n - 1) % n));
		final Vector2 curr = pVertices.get(pRemaining.get(i));
		final Vector2 next = pVertices.get(pRemaining.get((i + 1) % n));
		return (curr.x - prev.x) * (next.y - curr.y) - (curr.y - prev.y) * (next.x - curr.x);
	}

	/**
	 * The first convex vertex whose triangle holds no other vertex, or -1.
	 */
	private static int findEar(final List<Vector2> pVertices, final List<Integer> pRemaining) {
		final int n = pRemaining.size();
		for (int i = 0; i < n; i++) {
			// Reflex (negative) and in-line (zero) corners cannot be ears.
			if (cross(pVertices, pRemaining, i) <= 0) {
				continue;
			}
			final Vector2 a = pVertices.get(pRemaining.get((i + n - 1) % n));
			final Vector2 b = pVertices.get(pRemaining.get(i));
			final Vector2 c = pVertices.get(pRemaining.get((i + 1) % n));
			boolean empty = true;
			for (int j = 0; j < n && empty; j++) {
				// The corners' own positions are skipped by index.
				if (j == i || j == (i + n - 1) % n || j == (i + 1) % n) {
					continue;
				}
				final Vector2 p = pVertices.get(pRemaining.get(j));
				// Other vertices sharing a corner's coordinates are skipped by value too;
				// inTriangle counts points on edges as inside, so a repeated point would otherwise
				// block every ear it touches.
				if (p.equals(a) || p.equals(b) || p.equals(c)) {
					continue;
				}
				// Because edges are inclusive, a vertex lying on the candidate triangle's boundary
				// also rejects that ear.
				empty = !inTriangle(p, a, b, c);
			}
			if (empty) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The first vertex in line with its neighbours, or -1.
	 */
	private static int findFlat(final List<Vector2> pVertices, final List<Integer> pRemaining) {
		for (int i = 0; i < pRemaining.size(); i++) {
			if (cross(pVertices, pRemaining, i) == 0) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Whether p lies inside or on the edges of the counter-clockwise triangle a, b, c.
	 */
	private static boolean inTriangle(final Vector2 p, final Vector2 a, final Vector2 b, final Vector2 c) {
		// Needs a, b, c counter-clockwise: for a clockwise triangle every interior point has a
		// negative side and the test returns false.
		return side(a, b, p) >= 0 && side(b, c, p) >= 0 && side(c, a, p) >= 0;
	}

	private static float side(final Vector2 a, final Vector2 b, final Vector2 p) {
		// Positive when p is left of the line from a to b, zero when on it.
		return (b.x - a.x) * (p.y - a.y) - (b.y - a.y) * (p.x - a.x);
	}

	private static void addTriangle(final List<Vector2> pVertices, final List<Integer> pRemaining, final int i, final List<Vector2> pTriangles) {
		final int n = pRemaining.size();
		// Each vertex is copied into a new Vector2, so the returned triangles never share objects
		// with the input list.
		pTriangles.add(new Vector2(pVertices.get(pRemaining.get((i + n - 1) % n))));
		pTriangles.add(new Vector2(pVertices.get(pRemaining.get(i))));
		pTriangles.add(new Vector2(pVertices.get(pRemaining.get((i + 1) % n))));
	}
}
