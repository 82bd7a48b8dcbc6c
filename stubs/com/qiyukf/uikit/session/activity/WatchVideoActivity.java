/*
 * Stand-in for the Qiyu SDK's video screen (com.qiyukf.uikit, not served): its menu popup closes on
 * a tap.
 */
package com.qiyukf.uikit.session.activity;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

public class WatchVideoActivity extends Activity {
    public static void f(PopupWindow popup, View view) {
        popup.dismiss();
    }
}
