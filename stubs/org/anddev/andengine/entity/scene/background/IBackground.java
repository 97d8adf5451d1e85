// Stand-in for AndEngine's IBackground (no drawing): what a Scene shows behind its children.
package org.anddev.andengine.entity.scene.background;

public interface IBackground {
}
