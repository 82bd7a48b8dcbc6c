/*
 * Holds the views of the fragment_fw_update layout: an included title bar, an image, a progress
 * bar and four text views. The static inflate method inflates the layout, finds each required
 * child by id and builds the holder. If a child is missing, it throws a NullPointerException that
 * names the first missing id. The other constructors fill the same broadly typed fields from other
 * combinations of views. getRoot returns whatever the root field holds.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.kyleduo.switchbutton.SwitchButton;
import com.dalmerix.cloud.R;

import de.hdodenhof.circleimageview.CircleImageView;
import app.data.TitleBarBinding;
import androidx.viewbinding.ViewBinding;
import app.security.ViewFinder;

public final class FragmentFwUpdateBinding implements ViewBinding {

    /**
     * Most fields are typed Object or View rather than as concrete widgets, so each constructor
     * can store a different widget kind in them, and readers must cast.
     */
    public final ViewGroup rootView;

    public final Object root;

    public final Object titleBar;

    public final View icon;

    public final Object progressBar;

    public final TextView progressText;

    public final View stepText;

    public final View tipText;

    public final View titleText;

    /**
     * Used by inflate, which passes the layout's root LinearLayout as both rootView and root.
     */
    public FragmentFwUpdateBinding(LinearLayout rootView, LinearLayout root,
            TitleBarBinding titleBar, ImageView icon,
            ProgressBar progressBar, TextView progressText,
            TextView stepText, TextView tipText, TextView titleText) {
        this.rootView = rootView;
        this.root = root;
        this.titleBar = titleBar;
        this.icon = icon;
        this.progressBar = progressBar;
        this.progressText = progressText;
        this.stepText = stepText;
        this.tipText = tipText;
        this.titleText = titleText;
    }

    public static FragmentFwUpdateBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false, so parent only supplies layout parameters, and the caller must
        // add the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_fw_update, parent, false);
        int id;
        // Each lookup stores its id before searching, so breaking out of this block leaves id
        // naming the view that was not found.
        missingId: {
            // The cast assumes the layout's root is a LinearLayout; any other root type throws
            // ClassCastException here.
            LinearLayout root = (LinearLayout) rootView;

            id = R.id.include_titlebar;
            View includetitlebar = ViewFinder.findChildViewById(id, rootView);
            if (includetitlebar == null) {
                break missingId;
            }
            // The included title bar is wrapped in its own TitleBarBinding rather than kept as a
            // plain view.
            TitleBarBinding titleBar = TitleBarBinding.bind(includetitlebar);

            id = R.id.iv;
            ImageView iv = (ImageView) ViewFinder.findChildViewById(id, rootView);
            if (iv == null) {
                break missingId;
            }

            id = R.id.progressbar;
            ProgressBar progressbar = (ProgressBar) ViewFinder.findChildViewById(id, rootView);
            if (progressbar == null) {
                break missingId;
            }

            id = R.id.tv_progress;
            TextView tvProgress = (TextView) ViewFinder.findChildViewById(id, rootView);
            if (tvProgress == null) {
                break missingId;
            }

            id = R.id.tv_step;
            TextView tvStep = (TextView) ViewFinder.findChildViewById(id, rootView);
            if (tvStep == null) {
                break missingId;
            }

            id = R.id.tv_tip;
            TextView tvTip = (TextView) ViewFinder.findChildViewById(id, rootView);
            if (tvTip == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = (TextView) ViewFinder.findChildViewById(id, rootView);
            if (tvTitle == null) {
                break missingId;
            }

            return new FragmentFwUpdateBinding(root, root, titleBar, iv,
                    progressbar, tvProgress, tvStep, tvTip, tvTitle);
        }
        // getResourceName returns the full package:type/entry name, so a missing tv_tip yields a
        // message ending in id/tv_tip.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Like each constructor below, this one keeps nothing from its leading layout argument and
     * copies every other argument into the field of the same name. The concrete type in each field
     * therefore depends on which constructor built the object.
     */
    public FragmentFwUpdateBinding(LinearLayout layout, LinearLayout rootView, TitleBarBinding progressBar,
            ImageView icon, ImageView titleBar, LinearLayout root, LinearLayout stepText, SwitchButton tipText,
            TextView progressText, TextView titleText) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.icon = icon;
        this.titleBar = titleBar;
        this.root = root;
        this.stepText = stepText;
        this.tipText = tipText;
        this.progressText = progressText;
        this.titleText = titleText;
    }

    /**
     * In this variant, stepText receives a button and titleText receives a web view, so code that
     * reads them must cast to those types.
     */
    public FragmentFwUpdateBinding(LinearLayout layout, ImageView icon, ImageView titleBar, AppCompatButton stepText,
            LinearLayout rootView, View tipText, LinearLayout root, ImageView progressBar, TextView progressText,
            WebView titleText) {
        this.icon = icon;
        this.titleBar = titleBar;
        this.stepText = stepText;
        this.rootView = rootView;
        this.tipText = tipText;
        this.root = root;
        this.progressBar = progressBar;
        this.progressText = progressText;
        this.titleText = titleText;
    }

    public FragmentFwUpdateBinding(ConstraintLayout layout, AppCompatButton stepText, ConstraintLayout rootView,
            TitleBarBinding root, ImageView icon, ImageView titleBar, ImageView progressBar,
            TextView progressText, TextView tipText, TextView titleText) {
        this.stepText = stepText;
        this.rootView = rootView;
        this.root = root;
        this.icon = icon;
        this.titleBar = titleBar;
        this.progressBar = progressBar;
        this.progressText = progressText;
        this.tipText = tipText;
        this.titleText = titleText;
    }

    public FragmentFwUpdateBinding(ConstraintLayout layout, AppCompatButton stepText, ConstraintLayout icon,
            TitleBarBinding titleBar, RelativeLayout progressBar, RelativeLayout rootView, RecyclerView root,
            RecyclerView tipText, TextView progressText, TextView titleText) {
        this.stepText = stepText;
        this.icon = icon;
        this.titleBar = titleBar;
        this.progressBar = progressBar;
        this.rootView = rootView;
        this.root = root;
        this.tipText = tipText;
        this.progressText = progressText;
        this.titleText = titleText;
    }

    public FragmentFwUpdateBinding(ConstraintLayout layout, AppCompatButton stepText, CircleImageView icon,
            ConstraintLayout titleBar, View tipText, TitleBarBinding progressBar, LinearLayout rootView,
            RelativeLayout root, TextView progressText, TextView titleText) {
        this.stepText = stepText;
        this.icon = icon;
        this.titleBar = titleBar;
        this.tipText = tipText;
        this.progressBar = progressBar;
        this.rootView = rootView;
        this.root = root;
        this.progressText = progressText;
        this.titleText = titleText;
    }

    public FragmentFwUpdateBinding(ConstraintLayout layout, AppCompatButton stepText, ConstraintLayout titleBar,
            ImageView icon, RelativeLayout progressBar, TabLayout rootView, TextView progressText, TextView root,
            TextView tipText, ViewPager2 titleText) {
        this.stepText = stepText;
        this.titleBar = titleBar;
        this.icon = icon;
        this.progressBar = progressBar;
        this.rootView = rootView;
        this.progressText = progressText;
        this.root = root;
        this.tipText = tipText;
        this.titleText = titleText;
    }

    @Override
    public View getRoot() {
        // Returns the root field cast to View; for an instance made by inflate, that is the
        // layout's root LinearLayout.
        return (View) root;
    }
}
