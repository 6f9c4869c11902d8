/*
 * Implementations receive the script's data and callback strings and return a string answer.
 */
package com.obvifen.x3dgame.lib;

/** A platform function the game script calls by key; flags travel as "true"/"false". */
public interface PlatformInterface {
	String PlatformFunc(String data, String callback);
}
