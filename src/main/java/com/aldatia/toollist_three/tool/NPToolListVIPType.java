/*
 * Lists the VIP page kinds of the tool list; binding is the only one.
 */
package com.aldatia.toollist_three.tool;

public enum NPToolListVIPType {
    VIP_BINDING
}
