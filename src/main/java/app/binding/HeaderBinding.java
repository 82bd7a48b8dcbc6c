/*
 * A view-binding holder for a header. It keeps a linear layout as its root along with the nested
 * title bar binding, and getRoot returns that root layout.
 */
package app.binding;

import android.view.View;

import android.widget.LinearLayout;

import app.data.TitleBarBinding;
import androidx.viewbinding.ViewBinding;

public final class HeaderBinding implements ViewBinding {

    public final LinearLayout root;

    public final TitleBarBinding titleBar;

    public HeaderBinding(LinearLayout rootView, LinearLayout linearLayout, TitleBarBinding titleBarBinding) {
        this.root = linearLayout;
        this.titleBar = titleBarBinding;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
