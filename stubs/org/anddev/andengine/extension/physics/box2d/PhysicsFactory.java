// Stand-in for AndEngine's Box2D extension: builds libgdx bodies from shapes given in scene pixels.
package org.anddev.andengine.extension.physics.box2d;

import java.util.List;

import org.anddev.andengine.entity.shape.Shape;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

/**
 * Bodies are placed at a centre given in scene pixels, 32 pixels to a metre. The fixture def
 * passed in is used as it is, with only its shape replaced.
 */
public class PhysicsFactory {
	// ===========================================================
	// Constants
	// ===========================================================

	public static final float PIXEL_TO_METER_RATIO_DEFAULT = 32.0f;

	/** Box2D merges polygon vertices closer than 0.0025 m; an edge shorter than this leaves no triangle. */
	private static final float TRIANGLE_EDGE_MIN = 0.005f;
	/** Box2D refuses a polygon without area; anything below this is treated as none. */
	private static final float TRIANGLE_AREA_MIN = 0.00001f;

	// ===========================================================
	// Methods
	// ===========================================================

	public static FixtureDef createFixtureDef(final float pDensity, final float pElasticity, final float pFriction, final boolean pSensor, final short pCategoryBits, final short pMaskBits, final short pGroupIndex) {
		final FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = pDensity;
		fixtureDef.restitution = pElasticity;
		fixtureDef.friction = pFriction;
		fixtureDef.isSensor = pSensor;
		fixtureDef.filter.categoryBits = pCategoryBits;
		fixtureDef.filter.maskBits = pMaskBits;
		fixtureDef.filter.groupIndex = pGroupIndex;
		return fixtureDef;
	}

	/**
	 * A box of the shape's scaled size, centred on the shape's centre and turned by its rotation.
	 */
	public static Body createBoxBody(final PhysicsWorld pPhysicsWorld, final Shape pShape, final BodyType pBodyType, final FixtureDef pFixtureDef) {
		final float[] centre = PhysicsFactory.getSceneCenterCoordinates(pShape);

		final Body body = PhysicsFactory.createBody(pPhysicsWorld, centre[0], centre[1], pShape.getRotation(), pBodyType);

		final PolygonShape box = new PolygonShape();
		box.setAsBox(pShape.getWidthScaled() * 0.5f / PIXEL_TO_METER_RATIO_DEFAULT, pShape.getHeightScaled() * 0.5f / PIXEL_TO_METER_RATIO_DEFAULT);
		pFixtureDef.shape = box;
		body.createFixture(pFixtureDef);
		box.dispose();

		return body;
	}

	/**
	 * A circle on the shape's centre, half the shape's scaled width as radius.
	 */
	public static Body createCircleBody(final PhysicsWorld pPhysicsWorld, final Shape pShape, final BodyType pBodyType, final FixtureDef pFixtureDef) {
		final float[] centre = PhysicsFactory.getSceneCenterCoordinates(pShape);
		return PhysicsFactory.createCircleBody(pPhysicsWorld, centre[0], centre[1], pShape.getWidthScaled() * 0.5f, pShape.getRotation(), pBodyType, pFixtureDef);
	}

	/**
	 * @param pCenterX pixels.
	 * @param pCenterY pixels.
	 * @param pRadius pixels.
	 * @param pRotation degrees.
	 */
	public static Body createCircleBody(final PhysicsWorld pPhysicsWorld, final float pCenterX, final float pCenterY, final float pRadius, final float pRotation, final BodyType pBodyType, final FixtureDef pFixtureDef) {
		final Body body = PhysicsFactory.createBody(pPhysicsWorld, pCenterX, pCenterY, pRotation, pBodyType);

		final CircleShape circle = new CircleShape();
		circle.setRadius(pRadius / PIXEL_TO_METER_RATIO_DEFAULT);
		pFixtureDef.shape = circle;
		body.createFixture(pFixtureDef);
		circle.dispose();

		return body;
	}

	/**
	 * A body on the shape's centre with one polygon fixture per triangle.
	 * @param pTriangleVertices three vertices per triangle, in metres around the shape's centre.
	 * Triangles without area are skipped, as Box2D cannot make a polygon of them.
	 */
	public static Body createTrianglulatedBody(final PhysicsWorld pPhysicsWorld, final Shape pShape, final List<Vector2> pTriangleVertices, final BodyType pBodyType, final FixtureDef pFixtureDef) {
		final float[] centre = PhysicsFactory.getSceneCenterCoordinates(pShape);

		final Body body = PhysicsFactory.createBody(pPhysicsWorld, centre[0], centre[1], 0, pBodyType);

		final Vector2[] triangle = new Vector2[3];
		for(int i = 0; i + 2 < pTriangleVertices.size(); i += 3) {
			triangle[0] = pTriangleVertices.get(i);
			triangle[1] = pTriangleVertices.get(i + 1);
			triangle[2] = pTriangleVertices.get(i + 2);
			if(PhysicsFactory.isDegenerate(triangle)) {
				continue;
			}

			final PolygonShape polygon = new PolygonShape();
			polygon.set(triangle);
			pFixtureDef.shape = polygon;
			body.createFixture(pFixtureDef);
			polygon.dispose();
		}

		return body;
	}

	private static Body createBody(final PhysicsWorld pPhysicsWorld, final float pCenterX, final float pCenterY, final float pRotation, final BodyType pBodyType) {
		final BodyDef bodyDef = new BodyDef();
		bodyDef.type = pBodyType;
		bodyDef.position.set(pCenterX / PIXEL_TO_METER_RATIO_DEFAULT, pCenterY / PIXEL_TO_METER_RATIO_DEFAULT);
		bodyDef.angle = (float) Math.toRadians(pRotation);
		return pPhysicsWorld.createBody(bodyDef);
	}

	/**
	 * The shape's centre in scene pixels (scale and rotation turn about it, so it stays put).
	 */
	private static float[] getSceneCenterCoordinates(final Shape pShape) {
		final float[] centre = pShape.convertLocalToSceneCoordinates(pShape.getWidth() * 0.5f, pShape.getHeight() * 0.5f);
		return new float[] { centre[0], centre[1] };
	}

	private static boolean isDegenerate(final Vector2[] pTriangle) {
		final Vector2 a = pTriangle[0];
		final Vector2 b = pTriangle[1];
		final Vector2 c = pTriangle[2];
		if(a.dst(b) < TRIANGLE_EDGE_MIN || b.dst(c) < TRIANGLE_EDGE_MIN || c.dst(a) < TRIANGLE_EDGE_MIN) {
			return true;
		}
		final float area = Math.abs((b.x - a.x) * (c.y - a.y) - (c.x - a.x) * (b.y - a.y)) * 0.5f;
		return area < TRIANGLE_AREA_MIN;
	}
}
