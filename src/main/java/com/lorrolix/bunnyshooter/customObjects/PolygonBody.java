/*
 * Builds a static, possibly concave ground piece from an outline of vertices in body units. The
 * outline is scaled, split into triangles, and turned into a triangulated Box2D body. The same
 * triangles, converted to pixels, cut a ground-textured Polygon that becomes the sprite.
 */
package com.lorrolix.bunnyshooter.customObjects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.lorrolix.bunnyshooter.BunnyShooterActivity;
import com.lorrolix.bunnyshooter.GameObject;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.Util;
import com.lorrolix.utils.RatcliffTriangulator;

import java.util.List;

import org.anddev.andengine.entity.primitive.Polygon;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.util.triangulation.ITriangulationAlgoritm;
import org.anddev.andengine.opengl.texture.region.PolygonTextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;

public class PolygonBody extends GameObject
{
	/**
	 * Create a concave physic and graphic polygon
	 * @param x
	 * @param y
	 * @param rotation
	 * @param polyZoom
	 * @param verticesList
	 */
	public PolygonBody(float x, float y, float rotation, float polyZoom, List<Vector2> verticesList)
	{
		// A 120-pixel box centred on (x, y) sets where PhysicsFactory places the body.
		final Rectangle polygonBoundingBox = new Rectangle(x-60, y-60, 120, 120);
		
		for (Vector2 vertex: verticesList)
		{
			// The caller's vectors are scaled in place, so the list passed in is changed.
			vertex.scl(polyZoom);
			
			if(BunnyShooterActivity.menuLevel == 59){
				vertex.y += 0.1f;
			}
		}
		
		Util.DebugLog("poly zoom: " + polyZoom);
		
		ITriangulationAlgoritm triangulationAlgoritm = new RatcliffTriangulator();
		// The returned list holds the triangles' corners, three vectors per triangle.
		List<Vector2> triangles = triangulationAlgoritm.computeTriangles(verticesList);
		
		mBody = PhysicsFactory.createTrianglulatedBody(mPhysicsWorld, polygonBoundingBox, triangles, BodyDef.BodyType.StaticBody, FIXTURE_DEF);
		
		super.initBody();
		
		// Each vector gives two floats, x then y, scaled by 32 from body units to pixels.
		float[] triangulatedVertices = new float[triangles.size() * 2];
		int j = 0;
		for(int i = 0; i < triangles.size(); i++)
		{
			Vector2 v = triangles.get(i);
			triangulatedVertices[j] = v.x * 32f;
			triangulatedVertices[j + 1] = v.y * 32f;
			j += 2;
		}
		// The texture is cut from a 32 by 32 area of the ground bitmap, using the same pixel
		// vertices as the shape.
		PolygonTextureRegion textureRegion = TextureRegionFactory.extractPolygonFromTexture(ResourceManager.getInstance().getBitmapTextureRegion("GroundBitmapTexture"), 0, 0, 32, 32, triangulatedVertices);
		final Polygon polygon = new Polygon(x, y, triangulatedVertices, textureRegion);
		mSprite = polygon;
	}
}
