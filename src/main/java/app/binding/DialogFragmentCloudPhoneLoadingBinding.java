/*
 * Carries the loading dialog's eight views as final fields, each assigned once in the constructor,
 * so the same view objects serve the dialog for its whole life. It finds nothing by itself.
 * Besides the FrameLayout root, it keeps a back image and a back text, the loading image and its
 * background image, a title and a subtitle, and one view typed only as View.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

/** Binding of dialog_fragment_cloud_phone_loading; TelriBexLoadingDialog looks its views up and builds it. */
public final class DialogFragmentCloudPhoneLoadingBinding implements ViewBinding {
    public final FrameLayout root;
    public final AppCompatImageView ivTelriBexBack;
    public final AppCompatImageView ivTelriBexLoading;
    public final AppCompatImageView ivTelriBexLoadingBg;
    public final AppCompatTextView tvTelriBexBack;
    public final AppCompatTextView tvTelriBexLoadingSubTitle;
    public final AppCompatTextView tvTelriBexLoadingTitle;
    /**
     * Typed only as View, so without a cast only View methods such as visibility or background
     * apply to it.
     */
    public final View vTelriBexLoadingMask;

    public DialogFragmentCloudPhoneLoadingBinding(FrameLayout root, AppCompatImageView ivTelriBexBack,
            AppCompatImageView ivTelriBexLoading, AppCompatImageView ivTelriBexLoadingBg, AppCompatTextView tvTelriBexBack,
            AppCompatTextView tvTelriBexLoadingSubTitle, AppCompatTextView tvTelriBexLoadingTitle, View vTelriBexLoadingMask) {
        this.root = root;
        this.ivTelriBexBack = ivTelriBexBack;
        this.ivTelriBexLoading = ivTelriBexLoading;
        this.ivTelriBexLoadingBg = ivTelriBexLoadingBg;
        this.tvTelriBexBack = tvTelriBexBack;
        this.tvTelriBexLoadingSubTitle = tvTelriBexLoadingSubTitle;
        this.tvTelriBexLoadingTitle = tvTelriBexLoadingTitle;
        this.vTelriBexLoadingMask = vTelriBexLoadingMask;
    }

    /**
     * Returns FrameLayout rather than View, so callers can work with the root's children directly.
     */
    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
