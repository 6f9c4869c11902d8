/*
 * A dialog with no title whose only content is an indeterminate ProgressBar; createDialog is the
 * only way to build one.
 */
package com.aldatia.vip_three;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/** A plain dialog holding a spinner while a VIP request runs. */
public class NPVIPProgressDialog extends Dialog {
    private NPVIPProgressDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, or the dialog throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
    }

    public static NPVIPProgressDialog createDialog(Context context) {
        return new NPVIPProgressDialog(context);
    }
}
