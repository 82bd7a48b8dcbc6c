/*
 * Abstract base binding that keeps four child views of an item row: a container, an icon view, a
 * label view and a progress view. Its three constructors take different concrete widget types in
 * different parameter orders. Each stores them in the same fields and registers one observed field
 * with the superclass.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class BaseItemBinding2 extends androidx.databinding.ViewDataBinding {

    public androidx.databinding.BaseObservable callback;
    public final View iconView;
    public final ViewGroup container;
    public final View labelView;
    public final View progressView;

    public BaseItemBinding2(View view, ViewGroup container, ImageView iconView, View labelView, View progressView) {
        // The 1 tells the superclass to reserve one observable slot, the same count in every
        // overload.
        super((Object) null, view, 1);
        this.container = container;
        this.iconView = iconView;
        this.labelView = labelView;
        this.progressView = progressView;
    }

    public BaseItemBinding2(View view, RelativeLayout container, ImageView iconView, ProgressBar progressView, TextView labelView) {
        super((Object) null, view, 1);
        this.container = container;
        this.iconView = iconView;
        this.progressView = progressView;
        this.labelView = labelView;
    }

    /**
     * In this overload all three text views land in labelView, progressView and iconView, so
     * iconView can hold a TextView; the View field types allow that.
     */
    public BaseItemBinding2(View view, RelativeLayout container, TextView labelView, TextView progressView, TextView iconView) {
        super((Object) null, view, 1);
        this.container = container;
        this.labelView = labelView;
        this.progressView = progressView;
        this.iconView = iconView;
    }
}
