/*
 * Stand-in for the Qiyu SDK's dark item popup (com.qiyukf.unicorn, not served): a tap on an item
 * closes the popup and tells its listener which item it was.
 */
package com.qiyukf.unicorn.widget;

import android.view.View;
import android.widget.PopupWindow;

public class ItemBlackPopupWindow extends PopupWindow {
    public FullPopupMenu.OnItemClickListener listener;

    public static void a(ItemBlackPopupWindow window, int position, View view) {
        window.dismiss();
        if (window.listener != null) window.listener.onItemClick(position);
    }
}
