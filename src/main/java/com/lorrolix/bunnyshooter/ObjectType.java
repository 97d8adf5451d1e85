/*
 * Wraps the type name a game object was created with; the constants are names used for comparison,
 * and several of them match element names in the level data.
 */
package com.lorrolix.bunnyshooter;

public class ObjectType
{
    public static final String PLATAFORM = "platform";
    public static final String ARCHER = "archer";
    public static final String SEESAW = "seesaw";
    public static final String ARROW = "arrow";
    public static final String BUNNYSENSOR = "BunnySensor";
    public static final String FENCE0 = "fence0";
    public static final String CARROT0 = "carrot0";
    public static final String CARROT1 = "carrot1";
    public static final String CARROT2 = "carrot2";
    public static final String BOMB = "bomb";
    public static final String ANVIL = "anvil";
    public static final String PLANK = "plank";

    /**
     * Set through the constructor or the package-private setType.
     */
    private String mType;

    public ObjectType(String type) {
        setType(type);
    }

    void setType(String type) {
        this.mType = type;
    }

    public String getType() {
        return this.mType;
    }

}
