/*
 * Stand-in for the Qiyu SDK's full-width popup menu (com.qiyukf.unicorn, not served): a tap on an
 * item closes the menu and tells its listener which item it was.
 */
package com.qiyukf.unicorn.widget;

import android.view.View;
import android.widget.PopupWindow;

public class FullPopupMenu extends PopupWindow {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public OnItemClickListener listener;

    public static void b(FullPopupMenu menu, int position, View view) {
        menu.dismiss();
        if (menu.listener != null) menu.listener.onItemClick(position);
    }
}
