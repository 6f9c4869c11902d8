/*
 * Reads the default display size through the window manager and turns it into screen-relative
 * vertical anchor positions, kept on one shared instance. toolListOnCreate gets width and height,
 * sorts them into short and long side, then sets the Y fields, which stay zero until it runs.
 */
package com.aldatia.toollist_three.live;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

public class NPLiveToolList {
    private static final String TAG = "NPLiveToolList";
    private Activity mAct;
    private WindowManager wm;

    private static NPLiveToolList npLiveToolList;
    private int DefaultY = 0;
    private int NICECOUNT_Y = 0;
    private int UpY = 0;
    private int DownY = 0;
    private int widthpixels;
    private int heightpixels;
    private int shortside;
    private int longside;
    int iconsize;

    /**
     * Creates the instance on the first call and returns that same one afterwards; construction
     * does not read the display.
     */
    public static NPLiveToolList getInstance() {
        Log.i(TAG, "getInstance()");
        if (npLiveToolList == null) {
            npLiveToolList = new NPLiveToolList();
        }
        return npLiveToolList;
    }

    private void toolListOnCreate(Context context) {
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        int[] size = getPhoneMetrics(wm);
        widthpixels = size[0];
        heightpixels = size[1];

        // A square screen takes the else branch, so both sides get the same value.
        if (widthpixels < heightpixels) {
            Log.d(TAG, "直");
            shortside = widthpixels;
            longside = heightpixels;
        } else {
            Log.d(TAG, "橫");
            longside = widthpixels;
            shortside = heightpixels;
        }

        // Vertical anchor positions: top at 1/10 of the height, bottom at 9/10 minus 12% of the short side
        NICECOUNT_Y = heightpixels / 10;
        DefaultY = NICECOUNT_Y;
        UpY = heightpixels / 10;
        // Integer division happens before the multiply: a 1080x1920 portrait screen gives
        // 1920/10*9 = 1728, minus (int)129.6 = 129, so DownY = 1599.
        DownY = heightpixels / 10 * 9 - (int) (shortside * 0.12);
    }

    // Returns {width, height} of the default display in pixels
    private int[] getPhoneMetrics(WindowManager wm) {
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
