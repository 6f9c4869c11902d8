/*
 * Sizes a 16:9 banner so that neither side goes past nine tenths of the screen. In integer maths a
 * 1920 by 1080 screen gives min(1728, 972*16/9 = 1728), so the banner is 1728 by 972.
 */
package com.aldatia.toollist_three.tool;

import android.os.Bundle;

/** Fits a 16:9 banner into nine tenths of the screen. */
public class NPResolutionCounter {
    public static Bundle countbannerratio(String type, int longSide, int shortSide) {
        int bannerlongside = Math.min(longSide * 9 / 10, shortSide * 9 / 10 * 16 / 9);
        Bundle bundle = new Bundle();
        bundle.putInt("bannerlongside", bannerlongside);
        bundle.putInt("bannershortside", bannerlongside * 9 / 16);
        return bundle;
    }
}
