/*
 * Holds the views of a card row for two different layouts, chosen by constructor, plus a BaseBean
 * item slot.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;
import base.BaseBean;
import androidx.databinding.ViewDataBinding;

public abstract class CardItemBinding extends ViewDataBinding {
    public BaseBean item;
    public final ImageView coverImage;
    public final ViewGroup container;
    public final View divider;
    public final View footer;
    public final RelativeLayout rootLayout;
    public final TextView titleText;
    public final TextView subtitleText;

    /**
     * For the all-RelativeLayout layout, the second layout becomes rootLayout, the third
     * container, the fourth divider, and the third TextView footer.
     */
    public CardItemBinding(View view, ImageView imageView, RelativeLayout relativeLayout2, RelativeLayout relativeLayout3, RelativeLayout relativeLayout4, TextView textView, TextView textView2, TextView textView3) {
        // The 1 passed to the superclass is the number of observable local fields this binding can
        // register.
        super((Object) null, view, 1);
        this.coverImage = imageView;
        this.rootLayout = relativeLayout2;
        this.container = relativeLayout3;
        this.divider = relativeLayout4;
        this.titleText = textView;
        this.subtitleText = textView2;
        this.footer = textView3;
    }

    /**
     * In this layout divider holds a second ImageView and footer a ShapeableImageView, so code
     * reading these fields can only rely on them being a View.
     */
    public CardItemBinding(View view, ImageView imageView, ConstraintLayout constraintLayout, ImageView imageView2, ShapeableImageView shapeableImageView, RelativeLayout relativeLayout, TextView textView, TextView textView2) {
        super((Object) null, view, 1);
        this.coverImage = imageView;
        this.container = constraintLayout;
        this.divider = imageView2;
        this.footer = shapeableImageView;
        this.rootLayout = relativeLayout;
        this.titleText = textView;
        this.subtitleText = textView2;
    }
}
