/*
 * Stand-in for the Qiyu SDK's floating card message rows (com.qiyukf.unicorn, not served): a tap on
 * a card's button or product opens the card's link.
 */
package com.qiyukf.unicorn.ui.viewholder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import com.qiyukf.unicorn.protocol.attach.notification.CardMessageAttachment;

/**
 * Both item views send a tap to open, which views the card's link in a new task and ignores a card
 * without one.
 */
public class MsgViewHolderCardFloatMessage {
    static void open(View item, CardMessageAttachment.CardDataBean card) {
        if (card.url == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(card.url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        item.getContext().startActivity(intent);
    }

    public static class CardFloatButtonItemView extends FrameLayout {
        public CardFloatButtonItemView(Context context) {
            super(context);
        }

        public static void a(CardFloatButtonItemView item, CardMessageAttachment.CardDataBean card, View view) {
            open(item, card);
        }
    }

    public static class CardFloatProductItemView extends FrameLayout {
        public CardFloatProductItemView(Context context) {
            super(context);
        }

        public static void a(CardFloatProductItemView item, CardMessageAttachment.CardDataBean card, View view) {
            open(item, card);
        }
    }
}
