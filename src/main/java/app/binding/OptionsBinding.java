/*
 * Holds the views of an options screen: a root LinearLayout plus a button, a content layout, a
 * nested title-bar binding and three texts, all passed in by the caller; getRoot returns the root.
 */
package app.binding;

import android.view.View;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import app.data.TitleBarBinding;

public final class OptionsBinding implements androidx.viewbinding.ViewBinding {
   private final LinearLayout rootView;
    public final AppCompatButton countText;
    public final LinearLayout contentLayout;
    public final TitleBarBinding emptyState;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView hintText;

    /**
     * Arguments are stored in order: the button to countText, then contentLayout, emptyState, and
     * the three TextViews to titleText, subtitleText and hintText.
     */
    public OptionsBinding(LinearLayout rootLayout, AppCompatButton button, LinearLayout linearLayout, TitleBarBinding titleBarBinding, TextView textView, TextView textView2, TextView textView3) {
      this.rootView = rootLayout;
        this.countText = button;
        this.contentLayout = linearLayout;
        this.emptyState = titleBarBinding;
        this.titleText = textView;
        this.subtitleText = textView2;
        this.hintText = textView3;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
