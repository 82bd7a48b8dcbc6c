/*
 * Uses the TwoViewBinding's first view as the FrameLayout row root and its second view, a
 * LinearLayoutCompat, as the click target, running it through TouchBlocker.disableTouch before
 * attaching a ClickDispatcher that gets this holder.
 */
package app.cloud.card;

import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.data.TwoViewBinding;
import app.login.ClickDispatcher;
import app.permission2.TouchBlocker;

import callback.ItemCallback;

import telribex.cardlist.TelriBexUiHandler;

import com.dalmerix.cloud.cloud_phone.bean.model.TelriBexCard;

import recycler.ItemBinderHolder;

public final class PhoneCardLinearHolder extends ItemBinderHolder {

    public final ItemCallback listener;
    public TelriBexCard card;

    public PhoneCardLinearHolder(TwoViewBinding binding, TelriBexUiHandler listener) {
        // The binding itself is not kept; only the handler and card stay on the holder.
        super((FrameLayout) binding.first);
        this.listener = listener;
        LinearLayoutCompat llRoot = (LinearLayoutCompat) binding.second;
        TouchBlocker.disableTouch(llRoot);
        llRoot.setOnClickListener(new ClickDispatcher(20, this));
    }

}
