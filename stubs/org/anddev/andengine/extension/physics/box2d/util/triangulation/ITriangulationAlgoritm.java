// Stand-in for AndEngine's Box2D extension: the triangulation contract.
package org.anddev.andengine.extension.physics.box2d.util.triangulation;

import java.util.List;

import com.badlogic.gdx.math.Vector2;

public interface ITriangulationAlgoritm {
	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * @param pVertices the outline of a polygon.
	 * @return the triangles as a flat list, three vertices per triangle.
	 */
	public List<Vector2> computeTriangles(final List<Vector2> pVertices);
}
