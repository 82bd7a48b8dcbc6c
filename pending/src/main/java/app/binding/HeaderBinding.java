package app.binding;

import android.widget.LinearLayout;

import app.data.TitleBarBinding;
import app.viewbinding.LayoutBinding;

public final class HeaderBinding implements LayoutBinding {

    public final LinearLayout root;

    public final TitleBarBinding titleBar;

    public HeaderBinding(LinearLayout rootView, LinearLayout linearLayout, TitleBarBinding titleBarBinding) {
        // root is filled from linearLayout, the second parameter.
        this.root = linearLayout;
        this.titleBar = titleBarBinding;
    }
}
