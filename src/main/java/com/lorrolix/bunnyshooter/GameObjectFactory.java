/*
 * Turns parsed level elements into game objects. createObject picks a class, texture, size, body
 * type and fixture values from the element's name, converts level coordinates to scene
 * coordinates, and returns null for names it does not know. Ropes are made in a second step by
 * createRope, which looks up the two objects they join in the list of objects already created.
 * Fixture values are written into the shared GameObject.FIXTURE_DEF just before each constructor
 * reads it.
 */
package com.lorrolix.bunnyshooter;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.lorrolix.bunnyshooter.customObjects.AnvilBody;
import com.lorrolix.bunnyshooter.customObjects.BallBody;
import com.lorrolix.bunnyshooter.customObjects.BalloonBody;
import com.lorrolix.bunnyshooter.customObjects.BombBody;
import com.lorrolix.bunnyshooter.customObjects.BunnyBalloonBody;
import com.lorrolix.bunnyshooter.customObjects.BunnyBody;
import com.lorrolix.bunnyshooter.customObjects.PolygonBody;
import com.lorrolix.bunnyshooter.customObjects.PropBody;
import com.lorrolix.bunnyshooter.customObjects.Rope;
import com.lorrolix.bunnyshooter.customObjects.SeesawBody;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class GameObjectFactory
{
    /**
     * Created lazily by getInstance on first use.
     */
    static GameObjectFactory instance = null;

    public static GameObjectFactory getInstance() {
        if(instance == null) {
            instance = new GameObjectFactory();
        }
        return instance;
    }

    public GameObject createObject(LevelElements obj) {
        GameObject result = null;
        TextureRegion textRegion = null;
        // Defaults for branches that leave them unchanged: a dynamic 10 by 10 body.
        BodyDef.BodyType bodyType = BodyDef.BodyType.DynamicBody;
        float width = 10;
        float height = 10;

        int posX = (int) obj.posX;
        // Level y grows upward while scene y grows downward: with mHeight 480, a level y of 100
        // becomes 380. Both coordinates are truncated to int.
        int posY = (int) (GameObject.mHeight - obj.posY);
        float rotation = obj.rotation;
        // Negated to match the flipped y axis, which reverses the direction of rotation.
        rotation = -rotation;
        float zoom = obj.zoom;

        // Restores the defaults on every call, since the branches below change the shared fixture;
        // without this, the previous object's values would carry over.
        GameObject.FIXTURE_DEF.density = 3f;
        GameObject.FIXTURE_DEF.restitution = 0.5f;
        GameObject.FIXTURE_DEF.friction = 0.3f;

        if(obj.objName.equals("bunny")) {
            GameObject.FIXTURE_DEF.density = 4f;
            GameObject.FIXTURE_DEF.restitution = 0.1f;
            result = new BunnyBody(posX, posY, zoom, ResourceManager.getInstance().getTiledTextureRegion("BunnyIdleAnim_Blink"), bodyType, rotation).setObjectType(obj.objName);
        } else if (obj.objName.equals("platform"))
        {
            textRegion = ResourceManager.getInstance().getTextureRegion("Platform");
            width = 140;
            height = 50;
            bodyType = BodyDef.BodyType.StaticBody;
            Util.DebugLog("zoom: "+zoom);
            // A static 140 by 50 box, with the texture stretched to fit it.
            result = new GameObject(posX, posY, width, height, zoom, rotation, textRegion, bodyType).setObjectType(obj.objName);

        } else if (obj.objName.equals("balloon"))
        {
            GameObject.FIXTURE_DEF.density = 13f;
            result = new BalloonBody(posX, posY, zoom, ResourceManager.getInstance().getTiledTextureRegion("Ballon"), bodyType, rotation).setObjectType(obj.objName);

        } else if (obj.objName.equals("bunnyBalloon"))
        {
            result = new BunnyBalloonBody(posX, posY, zoom, ResourceManager.getInstance().getTiledTextureRegion("Ballon"), bodyType, rotation).setObjectType(obj.objName);

        }
        else if (obj.objName.equals("ball"))
        {
            GameObject.FIXTURE_DEF.density = 5.5f;
            final TextureRegion ball_textureRegion = ResourceManager.getInstance().getTextureRegion("Ball");
            result = new BallBody(posX, posY, zoom, ball_textureRegion, bodyType).setObjectType(obj.objName);

        } else if (obj.objName.equals("anvil"))
        {
            GameObject.FIXTURE_DEF.density = 5.5f;
            GameObject.FIXTURE_DEF.restitution = 0.08f;
            result = new AnvilBody(posX, posY, zoom, rotation, ResourceManager.getInstance().getTextureRegion("Anvil"), bodyType).setObjectType(obj.objName);

        } else if (obj.objName.equals("fence0"))
        {
            // setObjectType is not called for props here, unlike most other branches.
            result = new PropBody(posX, posY, zoom, rotation, PropBody.PropType.fence0);

        } else if (obj.objName.equals("carrot0"))
        {
            result = new PropBody(posX, posY, zoom, rotation, PropBody.PropType.carrot0);

        } else if (obj.objName.equals("carrot1"))
        {
            result = new PropBody(posX, posY, zoom, rotation, PropBody.PropType.carrot1);

        } else if (obj.objName.equals("carrot2"))
        {
            result = new PropBody(posX, posY, zoom, rotation, PropBody.PropType.carrot2);

        } else if (obj.objName.equals("bomb"))
        {
            result = new BombBody(posX,
                    posY,
                    zoom,
                    ResourceManager.getInstance().getTiledTextureRegion("Bomb"), bodyType).setObjectType(obj.objName);
        }
        else if (obj.objName.equals("seesaw"))
        {
            GameObject.FIXTURE_DEF.density = 4f;
            result = new SeesawBody(posX, posY, rotation, zoom);
        } else if (obj.objName.equals("ground_long")) {
            width = 250;
            height = 50;
            bodyType = BodyDef.BodyType.StaticBody;
            GameObject.FIXTURE_DEF.density = 10f;
            textRegion = ResourceManager.getInstance().getTextureRegion("Ground");
            // Resizes this element's own copy of the Ground region to the zoomed pixel size. For
            // example, 250x50 at zoom 2 becomes 500x100, so the sprite's scale comes to 1.
            textRegion.setHeight((int)(height*zoom));
            textRegion.setWidth((int) (width * zoom));
            result = new GameObject(posX, posY, width, height, zoom, rotation, textRegion, bodyType).setObjectType(obj.objName);

        }
        else if (obj.objName.equals("ground")) {
            width = 100;
            height = 180;
            bodyType = BodyDef.BodyType.StaticBody;
            GameObject.FIXTURE_DEF.density = 10f;
            textRegion = ResourceManager.getInstance().getTextureRegion("Ground");
            // Same resizing as ground_long, but for a 100 by 180 block; for example, zoom 0.5
            // gives a 50 by 90 region.
            textRegion.setHeight((int)(height*zoom));
            textRegion.setWidth((int) (width * zoom));
            result = new GameObject(posX, posY, width, height, zoom, rotation, textRegion, bodyType).setObjectType(obj.objName);
        }
        else if(obj.objName.equals("polygon")) {
            List<Vector2> vertices = new ArrayList<Vector2>();
            // Each point is divided by 32 and its y is negated, so (64, 32) becomes (2, -1).
            for(int i=0;i<obj.polygon.size();i++) {
                vertices.add(new Vector2(obj.polygon.get(i).x/32, -obj.polygon.get(i).y/32));
            }

            result = new PolygonBody(posX, posY, rotation, zoom, vertices);
        }else if (obj.objName.equals("plank")) {
            // Sets no result: the plank is built by the fallback below as a dynamic 110 by 20 box
            // with density 1.25.
            width = 110;
            height = 20;
            GameObject.FIXTURE_DEF.density = 1.25f;
            textRegion = ResourceManager.getInstance().getTextureRegion("Plank");

        }
        else if (obj.objName.equals("rope")) {
            result = new Rope(null, null);
        }

        // Fallback for branches that chose a texture but built nothing.
        if (result == null && textRegion != null) {
            result = new GameObject(posX, posY, width, height, zoom, rotation, textRegion, bodyType).setObjectType(obj.objName);
        }

        // Null when the name matched no branch.
        return result;
    }

    /**
     * A rope element's posX and posY hold list indexes of the two objects to join, so posX 0 and
     * posY 3 tie list.get(0) to list.get(3). An index outside the list makes List.get throw.
     */
    public Rope createRope(LevelElements obj, List<GameObject> list) {
        Rope result;
        int front = (int) obj.posX;
        int back = (int) obj.posY;

        GameObject frontObj = list.get(front);
        GameObject backObj = list.get(back);

        result = new Rope(frontObj, backObj);

        return result;
    }
}
