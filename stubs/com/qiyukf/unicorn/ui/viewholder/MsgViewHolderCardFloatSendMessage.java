/*
 * Stand-in for the Qiyu SDK's "send this card" message row (com.qiyukf.unicorn, not served): with no
 * server, a tap only marks the card as sent by disabling its button.
 */
package com.qiyukf.unicorn.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class MsgViewHolderCardFloatSendMessage {
    public static class CardFloatButtonSendItemView extends FrameLayout {
        public CardFloatButtonSendItemView(Context context) {
            super(context);
        }

        public static void a(CardFloatButtonSendItemView item, View view) {
            view.setEnabled(false);
        }
    }
}
