/*
 * Abstract binding base that holds two child views and a BaseBean callback, with one observable
 * slot reserved for subclasses.
 */
package app.binding;

import android.view.View;

import base.BaseBean;
import androidx.databinding.ViewDataBinding;

public abstract class DualViewBaseBinding extends ViewDataBinding {
    public BaseBean callback;
    public final View firstView;
    public final View secondView;

    public DualViewBaseBinding(View view, View firstView, View secondView) {
        super((Object) null, view, 1);
        this.firstView = firstView;
        this.secondView = secondView;
    }
}
