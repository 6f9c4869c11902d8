/*
 * A callback interface with a single no-argument method that returns nothing.
 */
package com.obvifen.x3dgame.lib;

public interface X3DListener {
	void x3dCallback();
}
