/*
 * Builds a static physics prop, a fence or one of three carrots, from a sprite and three convex
 * polygon fixtures. The constructor picks the texture and a row of allVertices for the prop type,
 * and creates the static body. It then turns each of the row's three polygons into a fixture that
 * is scaled by zoom and mirrored in y. Finally it places the body and the sprite at the same pixel
 * position, converting to physics units at 32 pixels per unit, and applies the rotation given in
 * degrees.
 */
package com.lorrolix.bunnyshooter.customObjects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.lorrolix.VectorUtils;
import com.lorrolix.bunnyshooter.GameObject;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.Util;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class PropBody extends GameObject 
{
	public enum PropType
	{
		fence0, carrot0, carrot1, carrot2
	}
	/**
	 * Polygon outlines in physics units, indexed by row, then polygon, then vertex. Each row holds
	 * three five-vertex polygons for one prop; the constructor maps carrot0 to carrot2 to rows 0
	 * to 2 and fence0 to row 3.
	 */
	static Vector2[][][] allVertices = 
			{  
					{
						{new Vector2(-0.15f,0.6f),new Vector2(-0.6f,0.0f), new Vector2(-0.6f,-1.8000001f), new Vector2(0.45000002f, -1.8000001f), new Vector2(0.45000002f, 0.15f)},
						{new Vector2(-0.6f, -2.1f), new Vector2(0.15f, -3.0f), new Vector2(1.2f, -3.6000001f), new Vector2(0.3f, -2.1f), new Vector2(0.0f, -1.8000001f)},
						{new Vector2(-2.4f, 1.2f), new Vector2(0f, 0.3f), new Vector2(2.85f, 1.5f), new Vector2(2.4f, 3.1499999f), new Vector2(-2.1f, 3.1499999f)}, 
					},
					{
						{new Vector2(-0.52f, -1.3f), new Vector2(0.26f, -1.3f), new Vector2(0.39000002f, 0f), new Vector2(0.13f, 0.90999997f), new Vector2(-0.39000002f,0.13f)},
						{new Vector2(0.52f, -3.8999999f), new Vector2(0.52f, -3.1200001f), new Vector2(0.26f, -1.3f), new Vector2(-0.52f, -1.3f), new Vector2(0.39000002f,-3.8999999f)},
						{new Vector2(-1.17f, 0.90999997f), new Vector2(1.3f, 1.04f), new Vector2(0.78000003f, 3.51f), new Vector2(-0.52f, 3.51f), new Vector2(-1.3f, 2.21f)},  
					},
					{
						{new Vector2(-0.40500003f, -1.485f), new Vector2(0.675f, -1.485f), new Vector2(0.27f, -0.81000006f), new Vector2(0.135f, -0.81000006f), new Vector2(0f,-0.81000006f)},
						{new Vector2(-0.40500003f, -0.81000006f), new Vector2(0.675f, -0.675f), new Vector2(1.215f, -0.135f), new Vector2(1.215f, 0.675f), new Vector2(-1.215f,0.54f)},
						{new Vector2(-1.08f, 0f), new Vector2(-0.945f, -0.40500003f), new Vector2(0.27f, -0.27f), new Vector2(0.54f, 1.35f), new Vector2(-0.54f, 0.675f)},  
					},
					{
						{new Vector2(-0.8f, -0.8f), new Vector2(-0.5f, -0.7f), new Vector2(-0.5f, 0.4f), new Vector2(-0.6f, 0.7f), new Vector2(-0.8f,0.5f)},
						{new Vector2(0.5f, -0.9f), new Vector2(0.8f, -0.9f), new Vector2(0.9f, 0.4f), new Vector2(0.6f, 0.7f), new Vector2(0.4f,0.5f)},
						{new Vector2(-0.9f, 0.2f), new Vector2(-0.9f, -0.3f), new Vector2(0.9f, -0.4f), new Vector2(1.0f, 0.2f), new Vector2(0.0f, 0.2f)},  
					},
			};

	public PropBody(float px, float py, float zoom, float rotation, PropType type)
	{
		TextureRegion tr = null;
		int typeIndex = -1;
		switch(type)
		{
			case fence0:
				tr = ResourceManager.getInstance().getTextureRegion("Fence");
				typeIndex = 3;
				break;
			case carrot0:
				tr = ResourceManager.getInstance().getTextureRegion("Carrot0");
				typeIndex = 0;
				break;
			case carrot1:
				tr = ResourceManager.getInstance().getTextureRegion("Carrot1");
				typeIndex = 1;
				break;
			case carrot2:
				tr = ResourceManager.getInstance().getTextureRegion("Carrot2");
				typeIndex = 2;
				break;
			default:
				Util.DebugLog("Invalid PropBody: " + type.name());
		}
		
        BodyDef bodyDef = new BodyDef();
        
        bodyDef.type = BodyDef.BodyType.StaticBody;

        mBody = mPhysicsWorld.createBody(bodyDef);
        
        super.initBody();
        
        //Create fixtures from vertices
        int size;
        for(int i = 0; i < 3; i++)            
        {            	
        	size = allVertices[typeIndex][i].length;
        	
            Vector2[] vertices = new Vector2[size];
                        
            // Each vertex is scaled by zoom and stored in reverse order. Flipping y below mirrors
            // the polygon, which reverses its winding, and the reversed order restores the
            // original winding. For example, with zoom 2, carrot0's first vertex (-0.15, 0.6)
            // becomes (-0.3, 1.2) at index 4, then (-0.3, -1.2).
            for(int j = 0; j < size; j++)               
            	vertices[size - 1 - j] = VectorUtils.mul(allVertices[typeIndex][i][j], zoom);
            
            for(int j = 0; j < size; j++)
            	vertices[size - 1 - j].y = -vertices[size - 1 - j].y;
                    
            PolygonShape shape = new PolygonShape();
            shape.set(vertices);

            // FIXTURE_DEF comes from GameObject and its shape is overwritten for each polygon; the
            // fixture is created before the shape is disposed, since createFixture copies the
            // shape.
            FIXTURE_DEF.shape = shape;            
            
            mBody.createFixture(FIXTURE_DEF);
            shape.dispose();
        }
        
        final float ptm = 32.0f;

        // The body position is given in pixels and divided by 32, so px 64 becomes 2 physics
        // units, and the rotation in degrees becomes radians; the sprite keeps the unconverted
        // pixel position.
        mBody.setTransform(new Vector2(px / ptm, py / ptm), (float) Math.toRadians(rotation));        
        
        mSprite = new Sprite(px, py, tr);
        
        this.adjustSpriteScale(zoom);
        
        this.setObjectType(type.name());
	}		
}
