/*
 * Holds typed references to the views of a settings-style screen, filled by one of two
 * constructors that receive views already found. The first takes a LinearLayout root with
 * SwitchButtons; the second takes a ConstraintLayout root with ClearableEditText inputs, image
 * views and a button. Fields are therefore declared with the types both share, View, TextView or
 * LinearLayout. A caller must know which constructor built an instance before casting a field such
 * as firstInput or actionView. Nothing here inflates or looks up views.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.kyleduo.switchbutton.SwitchButton;
import com.dalmerix.cloud.ui.widget.ClearableEditText;

import androidx.viewbinding.ViewBinding;
import app.data.TitleBarBinding;

public final class SettingsBinding implements ViewBinding {
    /**
     * Public and also returned by getRoot; each constructor stores its first argument here.
     */
    public final View root;
    public final LinearLayout firstSection;
    /**
     * A plain View in the first constructor and a ConstraintLayout in the second.
     */
    public final View contentView;
    /**
     * Both constructors take the included title bar as a TitleBarBinding, so its views are reached
     * through that binding.
     */
    public final TitleBarBinding titleBar;
    public final LinearLayout secondSection;
    public final LinearLayout thirdSection;
    public final View actionView;
    /**
     * Typed TextView so that both SwitchButton and ClearableEditText arguments fit; text access
     * works for either, but switch state needs a cast.
     */
    public final TextView firstInput;
    public final TextView secondInput;
    public final TextView thirdInput;
    /**
     * Declared as View, the only type all five options share across the two constructors.
     */
    public final View firstOption;
    public final View secondOption;
    public final View thirdOption;
    public final View fourthOption;
    public final View fifthOption;
    /**
     * The three labels are TextViews in both constructors, so they need no cast.
     */
    public final TextView firstLabel;
    public final TextView secondLabel;
    public final TextView thirdLabel;

    /**
     * Here actionView is a LinearLayout and all five options
     * and three inputs are SwitchButtons.
     */
    public SettingsBinding(LinearLayout layout, LinearLayout firstSection, View contentView, TitleBarBinding titleBar,
            LinearLayout secondSection, LinearLayout thirdSection, LinearLayout actionView, SwitchButton firstInput,
            SwitchButton secondInput, SwitchButton thirdInput, SwitchButton firstOption, SwitchButton secondOption,
            SwitchButton thirdOption, SwitchButton fourthOption, SwitchButton fifthOption, TextView firstLabel,
            TextView secondLabel, TextView thirdLabel) {
        // Parameter order differs between the two constructors, so callers must match each view to
        // its parameter name, not its position.
        this.root = layout;
        this.firstSection = firstSection;
        this.contentView = contentView;
        this.titleBar = titleBar;
        this.secondSection = secondSection;
        this.thirdSection = thirdSection;
        this.actionView = actionView;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.thirdInput = thirdInput;
        this.firstOption = firstOption;
        this.secondOption = secondOption;
        this.thirdOption = thirdOption;
        this.fourthOption = fourthOption;
        this.fifthOption = fifthOption;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
    }

    /**
     * Here actionView is an AppCompatButton, the first four
     * options are image views, and fifthOption is a RelativeLayout.
     */
    public SettingsBinding(ConstraintLayout layout, AppCompatButton actionView, ConstraintLayout contentView,
            ClearableEditText firstInput, ClearableEditText secondInput, ClearableEditText thirdInput,
            TitleBarBinding titleBar, AppCompatImageView firstOption, AppCompatImageView secondOption,
            AppCompatImageView thirdOption, AppCompatImageView fourthOption, LinearLayout firstSection,
            LinearLayout secondSection, LinearLayout thirdSection, RelativeLayout fifthOption, TextView firstLabel,
            TextView secondLabel, TextView thirdLabel) {
        // In this constructor the three inputs follow contentView and come before titleBar, and
        // the three sections come after the image options.
        this.root = layout;
        this.actionView = actionView;
        this.contentView = contentView;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.thirdInput = thirdInput;
        this.titleBar = titleBar;
        this.firstOption = firstOption;
        this.secondOption = secondOption;
        this.thirdOption = thirdOption;
        this.fourthOption = fourthOption;
        this.firstSection = firstSection;
        this.secondSection = secondSection;
        this.thirdSection = thirdSection;
        this.fifthOption = fifthOption;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
