// Stand-in for AndEngine's IEntity (no drawing): a node of the scene tree.
package org.anddev.andengine.entity;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.modifier.IEntityModifier;

/**
 * Declares only part of AndEngine's IEntity: members such as getRotationCenterY, setScaleCenter
 * and setIgnoreUpdate are absent, so code calling them does not compile against this stub.
 */
public interface IEntity extends IUpdateHandler {
	public float getX();

	public float getY();

	public void setPosition(final float pX, final float pY);

	public IEntity getParent();

	public void setParent(final IEntity pEntity);

	public boolean isVisible();

	public void setVisible(final boolean pVisible);

	public int getZIndex();

	public void setZIndex(final int pZIndex);

	public float getRotation();

	public void setRotation(final float pRotation);

	public float getRotationCenterX();

	public void setRotationCenterX(final float pRotationCenterX);

	public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY);

	public float getScaleX();

	public float getScaleY();

	public void setScale(final float pScale);

	public void setScaleX(final float pScaleX);

	public void setScaleY(final float pScaleY);

	public float getAlpha();

	public void setAlpha(final float pAlpha);

	public void setColor(final float pRed, final float pGreen, final float pBlue);

	public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha);

	public int getChildCount();

	public IEntity getChild(final int pIndex);

	public void attachChild(final IEntity pEntity);

	public void attachChild(final IEntity pEntity, final int pIndex);

	public boolean detachChild(final IEntity pEntity);

	public boolean detachSelf();

	public void detachChildren();

	public void sortChildren();

	public void registerEntityModifier(final IEntityModifier pEntityModifier);

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler);

	public void clearUpdateHandlers();

	public float[] convertLocalToSceneCoordinates(final float pX, final float pY);

	public float[] convertSceneToLocalCoordinates(final float pX, final float pY);
}
