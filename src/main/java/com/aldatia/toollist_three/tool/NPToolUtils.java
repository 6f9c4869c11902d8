/*
 * Forwards drawable lookup to NPUtil and text fitting to NPVIPBindingPage, so tool code reaches
 * both through one class.
 */
package com.aldatia.toollist_three.tool;

import android.content.Context;
import android.widget.TextView;

import com.aldatia.auth.util.NPUtil;
import com.aldatia.toollist_three.view.NPVIPBindingPage;

public class NPToolUtils {
    public static int getIDFromDrawable(Context context, String name) {
        return NPUtil.getIDFromDrawable(context, name);
    }

    public static float adjustTvTextHeightSize(TextView tv, int maxHeight, String text) {
        return NPVIPBindingPage.adjustTvTextHeightSize(tv, maxHeight, text);
    }
}
