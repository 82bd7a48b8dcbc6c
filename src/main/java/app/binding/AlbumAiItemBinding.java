/*
 * Abstract binding for one row of the AI model list, tied to the item_album_ai_model layout. It
 * holds twelve views and exposes each one under two names, so code written against either the
 * neutral names or the AlbumAiSettingsBinding-style names reaches the same view objects.
 * Subclasses supply the binding pass through bindModel, bindPresenter and the three-argument
 * onFieldChange, which the data binding runtime reaches through the reordered override below.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.AlbumAiModel;

import app.files.FileViewModel;

public abstract class AlbumAiItemBinding extends androidx.databinding.ViewDataBinding {
    public final FrameLayout firstFrame;
    public final FrameLayout secondFrame;
    public final FrameLayout thirdFrame;
    public final RelativeLayout contentLayout;
    public final LinearLayout rootLayout;
    public final ProgressBar progressBar;
    public final SwitchButton toggleSwitch;
    public final TextView dateView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView countView;
    public final TextView statusView;
    /**
     * Nothing in this class assigns model or presenter, so both start null.
     */
    public AlbumAiModel model;
    public FileViewModel presenter;
    // The same views under the names AlbumAiSettingsBinding binds
    public final LinearLayout llRoot;
    public final FrameLayout flDownload, flScan, flUpdate;
    public final RelativeLayout rlSetting;
    public final SwitchButton switchEnable;
    public final TextView tvError, tvDescribe, tvRunMode, tvSize, tvVersion;

    public AlbumAiItemBinding(View view, LinearLayout rootLayout, ProgressBar progressBar, FrameLayout firstFrame,
            FrameLayout secondFrame, RelativeLayout contentLayout, FrameLayout thirdFrame,
            SwitchButton toggleSwitch, TextView titleView, TextView subtitleView, TextView countView,
            TextView dateView, TextView statusView) {
        // Passes 6 as the number of observable local-field slots the runtime reserves, and
        // supplies no bindings component.
        super((Object) null, view, 6);
        this.firstFrame = firstFrame;
        this.secondFrame = secondFrame;
        this.contentLayout = contentLayout;
        this.thirdFrame = thirdFrame;
        this.rootLayout = rootLayout;
        this.progressBar = progressBar;
        this.toggleSwitch = toggleSwitch;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.countView = countView;
        this.dateView = dateView;
        this.statusView = statusView;
        // Each alias gets the very same view object as its neutral-name field, so a change made
        // through one name is seen through the other.
        this.llRoot = rootLayout;
        this.flDownload = firstFrame;
        this.flScan = secondFrame;
        this.rlSetting = contentLayout;
        this.flUpdate = thirdFrame;
        this.switchEnable = toggleSwitch;
        this.tvError = titleView;
        this.tvDescribe = subtitleView;
        this.tvRunMode = countView;
        this.tvSize = dateView;
        this.tvVersion = statusView;
    }

    /** The row's field-change callback in the argument order its binding declares. */
    protected abstract boolean onFieldChange(int localFieldId, int fieldId, Object sender);

    /**
     * The runtime calls this (local field, sender, field id) form; it only swaps the last two
     * arguments, and the boolean returned tells the runtime whether to schedule a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object sender, int fieldId) {
        return onFieldChange(localFieldId, fieldId, sender);
    }

    /** Marks the row for a full pass: the next binding pass rewrites all views. */
    @Override
    public void invalidateAll() {
        // This sets no dirty state itself, so what the scheduled pass rewrites depends on the
        // subclass's executeBindings.
        requestRebind();
    }

    /** The row's switch (toggleSwitch) under the name the switch listener reads. */
    public SwitchButton getSb() {
        return toggleSwitch;
    }

    /** The same as inflate(View); the AI page binds its rows by this name. */
    public static AlbumAiItemBinding l(View view) {
        return inflate(view);
    }

    public static AlbumAiItemBinding inflate(View view) {
        // Binds an already inflated view against the item_album_ai_model layout id rather than
        // inflating a new one; the cast throws ClassCastException if the runtime returns a binding
        // of another type for that layout.
        return (AlbumAiItemBinding) bind(null, view, R.layout.item_album_ai_model);
    }

    public abstract void bindModel(AlbumAiModel model);

    public abstract void bindPresenter(FileViewModel presenter);
}
