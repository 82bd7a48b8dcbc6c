/*
 * Same as PhoneCardBindingHolder except for the number passed to ClickDispatcher: it keeps the
 * ConfirmTwiceBinding, the handler and the current card, and sends root clicks to the dispatcher
 * with this holder.
 */
package app.cloud.card;

import android.widget.FrameLayout;

import app.data.ConfirmTwiceBinding;
import app.login.ClickDispatcher;

import callback.ItemCallback;

import telribex.cardlist.TelriBexUiHandler;

import com.dalmerix.cloud.cloud_phone.bean.model.TelriBexCard;

import recycler.ItemBinderHolder;

public final class PhoneCardFrameHolder extends ItemBinderHolder {

    public final ItemCallback listener;
    /**
     * Null until assigned from outside the constructor.
     */
    public TelriBexCard card;
    public final ConfirmTwiceBinding binding;

    public PhoneCardFrameHolder(ConfirmTwiceBinding binding, TelriBexUiHandler listener) {
        super((FrameLayout) binding.root);
        this.binding = binding;
        this.listener = listener;
        ((FrameLayout) binding.root).setOnClickListener(new ClickDispatcher(21, this));
    }

}
