package app.binding;

import android.view.View;

import app.databinding.BindingCallback;
import app.databinding.BindingUtil;

/**
 * Base binding that keeps two child views plus a callback field for subclasses.
 */
public abstract class DualViewBaseBinding extends BindingUtil {
    public BindingCallback callback;
    public final View firstView;
    public final View secondView;

    public DualViewBaseBinding(View view, View firstView, View secondView) {
        super(view, 1, null);
        this.firstView = firstView;
        this.secondView = secondView;
    }
}
