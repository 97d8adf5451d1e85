/*
 * Pairs an AndEngine sprite with a Box2D body built from a box of the same zoomed size. init must
 * run first, because the constructors build bodies in the static mPhysicsWorld and the factory
 * flips y with mHeight. The constructors take a center point and turn it into a top-left corner.
 * attachObject then adds the sprite to a scene and connects it to the body, so the sprite follows
 * the physics. FIXTURE_DEF is one shared fixture that callers such as GameObjectFactory set just
 * before each body is built.
 */
package com.lorrolix.bunnyshooter;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class GameObject
{
    public Shape mSprite;
    public Body mBody;
    public ObjectType mObjectType;
    public static PhysicsWorld mPhysicsWorld;
    public static float mHeight;
    public static final short CATEGORYBIT_DEFAULT = 1;
    /**
     * As a Box2D mask this sets bits 1 and 2, so these fixtures collide with fixtures of category
     * 1 or 2.
     */
    public static final short MASKBITS_DEFAULT = 3;
    /**
     * Density 3, restitution 0.5, friction 0.3, not a sensor, group 0. Every constructor here
     * passes this same instance, so a change made by one caller stays in place for later bodies.
     */
    protected static final FixtureDef FIXTURE_DEF = PhysicsFactory.createFixtureDef(3f, 0.5f, 0.3f, false, CATEGORYBIT_DEFAULT, MASKBITS_DEFAULT, (short) 0);

    /**
     * Light damping makes moving bodies slow down gradually; sleeping is allowed, but the body
     * starts awake and active.
     */
    protected void initBody()
    {
        mBody.setAngularDamping(0.1f);
        mBody.setLinearDamping(0.05f);
        mBody.setSleepingAllowed(true);
        mBody.setAwake(true);
        mBody.setActive(true);
    }

    protected GameObject()
    {

    }
    public GameObject(final float pX, final float pY, final float pWidth, final float pHeight, final float pZoom, final float pAngle,
                      final TextureRegion pTextureRegion, final BodyDef.BodyType pBodyType)
    {
        // Converts the center to the top-left corner: pX 200, width 140 and zoom 1 give 200 - 70 =
        // 130.
        final float zoomX = pX - pWidth * pZoom / 2;
        final float zoomY = pY - pHeight * pZoom / 2;
        // This is an identity check. The region handed out for Ground is drawn unscaled, since the
        // factory has already resized it to the zoomed size. Other regions are stretched to width
        // and height times zoom; for example, a 70-pixel-wide region drawn for width 140 at zoom 1
        // gets scale 2.
        if (pTextureRegion != ResourceManager.getInstance().getTextureRegion("Ground")) {
            mSprite = new Sprite(zoomX, zoomY, pTextureRegion);
            mSprite.setScaleX(pWidth * pZoom / pTextureRegion.getWidth());
            mSprite.setScaleY(pHeight * pZoom / pTextureRegion.getHeight());
        } else {
            mSprite = new Sprite(zoomX, zoomY, pTextureRegion);
        }

        final Rectangle hitbox = new Rectangle(zoomX, zoomY, pWidth * pZoom, pHeight * pZoom);
        mBody = PhysicsFactory.createBoxBody(mPhysicsWorld, hitbox, pBodyType, FIXTURE_DEF);
        mBody.setUserData(this);
        initBody();
        // The box body is created unrotated, so the angle, given in degrees, is applied afterwards
        // and the position is kept.
        mBody.setTransform(mBody.getPosition(), (float) Math.toRadians(pAngle));
    }


    /**
     * Tiled sprites are scaled by the screen factor times zoom, not to pWidth, so the hitbox and
     * the picture can differ in size; frames change every 200 ms.
     */
    protected GameObject(final float pX, final float pY, final float pWidth, final float pHeight, final float pZoom, final float pAngle,
                         final TiledTextureRegion pTiledTextureRegion, final BodyDef.BodyType pBodyType)
    {
        final float zoomX = pX - pWidth * pZoom / 2;
        final float zoomY = pY - pHeight * pZoom / 2;
        mSprite = new AnimatedSprite(zoomX, zoomY, pTiledTextureRegion);
        adjustSpriteScale(pZoom);
        final Rectangle hitbox = new Rectangle(zoomX, zoomY, pWidth * pZoom, pHeight * pZoom);
        ((AnimatedSprite) mSprite).animate(200);
        mBody = PhysicsFactory.createBoxBody(mPhysicsWorld, hitbox, pBodyType, FIXTURE_DEF);

        mBody.setUserData(this);
        initBody();
    }

    protected GameObject(final float pX, final float pY, final float pWidth, final float pHeight, final float pZoom, final TiledTextureRegion pTiledTextureRegion, final BodyDef.BodyType pBodyType)
    {
        final float zoomX = pX - pWidth * pZoom / 2;
        final float zoomY = pY - pHeight * pZoom / 2;
        mSprite = new AnimatedSprite(zoomX, zoomY, pTiledTextureRegion);
        adjustSpriteScale(pZoom);
        final Rectangle hitbox = new Rectangle(zoomX, zoomY, pWidth * pZoom, pHeight * pZoom);
        ((AnimatedSprite)mSprite).animate(200);
        mBody = PhysicsFactory.createBoxBody(mPhysicsWorld, hitbox, pBodyType, FIXTURE_DEF);

        mBody.setUserData(this);
        initBody();
    }

    /**
     * Must be called before any object is built.
     */
    public static void init(PhysicsWorld physicsWorld, float height) {
        mPhysicsWorld = physicsWorld;
        mHeight = height;
    }

    public void attachObject(GameplayScene scene) {
        scene.attachChild(mSprite);
        // With both flags true, the sprite copies the body's position and rotation on each update.
        mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(mSprite, mBody, true, true));
        mBody.setUserData(this);
    }

    public GameObject setObjectType(String objType) {
        mObjectType = new ObjectType(objType);
        return this;
    }

    protected void adjustSpriteScale(float objZoom) {
        mSprite.setScale(getSpriteScale()*objZoom);
    }

    /**
     * Returns 2 when the default display is no wider than Defines.resolutionThershold, else 1; it
     * queries the window service on every call.
     */
    public static float getSpriteScale() {
        final Display display = ((WindowManager) GameSceneManager.getInstance().getBaseGame().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        final int width = display.getWidth();
        float spriteScale = 1f;
        if(width <= Defines.resolutionThershold) {
            spriteScale = 2.0f;
        }
        return spriteScale;
    }

}
