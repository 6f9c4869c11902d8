/*
 * Callback interface through which a cutout length, as a float, is passed to whoever implements
 * it.
 */
package com.obvifen.x3dgame.lib;

public interface NotchSupportCallback {
	void cutoutLengthAndroidP(float length);
}
