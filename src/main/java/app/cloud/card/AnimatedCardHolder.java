/*
 * Binds one card-list row from a BackupBinding and hands this holder to a gesture detector and to
 * the touch area's listener. It also offers static helpers that start and stop a slide-and-fade
 * hint animation. animateSlide keeps its AnimatorSet in the view tag that clearAnimator reads
 * back, and clearAllAnimators applies clearAnimator to the three hint images.
 */
package app.cloud.card;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.GestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import app.gesture.MultiGestureListener;
import app.player.PlayerTouchListener;

import binding.BackupBinding;

import callback.ItemCallback;

import telribex.cardlist.TelriBexUiHandler;

import com.dalmerix.cloud.R;
import com.dalmerix.cloud.cloud_phone.bean.model.TelriBexCard;

import recycler.ItemBinderHolder;

public final class AnimatedCardHolder extends ItemBinderHolder {

    public final ItemCallback listener;
    public final BackupBinding binding;
    public final GestureDetector gestureDetector;
    /**
     * Left null by the constructor.
     */
    public TelriBexCard card;
    public float endY, startY;

    public AnimatedCardHolder(BackupBinding binding, TelriBexUiHandler listener) {
        super((LinearLayoutCompat) binding.root);
        this.binding = binding;
        this.listener = listener;
        // Both listeners receive this holder, so they can reach its public fields such as
        // gestureDetector and card.
        this.gestureDetector = new GestureDetector(((LinearLayoutCompat) binding.root).getContext(), new MultiGestureListener(1, this));
        ((LinearLayoutCompat) binding.touchArea).setOnTouchListener(new PlayerTouchListener(4, this));
    }

    public static void clearAnimator(View it) {
        Object tag = it.getTag(R.id.cloud_phone_view_animator_tag);
        Animator animator = tag instanceof Animator ? (Animator) tag : null;
        if (animator != null) {
            // Removing listeners first keeps the cancel below from notifying the listener that
            // animateSlide attached.
            animator.removeAllListeners();
        }
        if (animator != null) {
            animator.cancel();
        }
        // Cleared so a repeated call finds nothing to cancel.
        it.setTag(R.id.cloud_phone_view_animator_tag, null);
    }

    public static void animateSlide(View view, float f2) {
        // For a distance of 40 the view slides from 0 to 40 in 700 ms and holds there for 800 ms,
        // while alpha goes 0, 1, 0 over the same 1500 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, (Property<View, Float>) View.TRANSLATION_Y, 0.0f, f2);
        objectAnimator.setDuration(700L);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(view, (Property<View, Float>) View.TRANSLATION_Y, f2, f2);
        objectAnimator2.setDuration(800L);
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(view, (Property<View, Float>) View.ALPHA, 0.0f, 1.0f, 0.0f);
        objectAnimator3.setDuration(1500L);
        AnimatorSet animatorSet = new AnimatorSet();
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playSequentially(objectAnimator, objectAnimator2);
        animatorSet.playTogether(objectAnimator3, animatorSet2);
        animatorSet.addListener(new AnimationLoopListener());
        // An earlier set stored in this tag is replaced, not cancelled.
        view.setTag(R.id.cloud_phone_view_animator_tag, animatorSet);
        animatorSet.start();
    }

    public final void clearAllAnimators() {
        clearAnimator((AppCompatImageView) this.binding.hintFirst);
        clearAnimator((AppCompatImageView) this.binding.hintSecond);
        clearAnimator((AppCompatImageView) this.binding.hintThird);
    }

}
