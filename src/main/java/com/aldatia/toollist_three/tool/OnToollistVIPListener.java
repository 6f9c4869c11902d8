/*
 * A callback with one method that takes a result code and a message, so a lambda can implement it.
 */
package com.aldatia.toollist_three.tool;

public interface OnToollistVIPListener {
    void onEvent(int code, String message);
}
