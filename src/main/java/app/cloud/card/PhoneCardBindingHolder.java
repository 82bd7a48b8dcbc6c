/*
 * Keeps one card row's ConfirmTwiceBinding, its TelriBexUiHandler and the current card, and routes
 * clicks on the FrameLayout root to a ClickDispatcher given this holder.
 */
package app.cloud.card;

import android.widget.FrameLayout;

import app.data.ConfirmTwiceBinding;
import app.login.ClickDispatcher;

import callback.ItemCallback;

import telribex.cardlist.TelriBexUiHandler;

import com.dalmerix.cloud.cloud_phone.bean.model.TelriBexCard;

import recycler.ItemBinderHolder;

public final class PhoneCardBindingHolder extends ItemBinderHolder {

    public final ItemCallback listener;
    /**
     * Not set by the constructor; stays null until assigned elsewhere.
     */
    public TelriBexCard card;
    public final ConfirmTwiceBinding binding;

    public PhoneCardBindingHolder(ConfirmTwiceBinding binding, TelriBexUiHandler listener) {
        super((FrameLayout) binding.root);
        this.binding = binding;
        this.listener = listener;
        ((FrameLayout) binding.root).setOnClickListener(new ClickDispatcher(19, this));
    }

}
