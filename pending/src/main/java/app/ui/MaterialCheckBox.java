/*
 * Checkbox that, when material theme colors are on, sets a button tint list with one color for
 * each of four enabled and checked state combinations. The colors are built once from theme
 * attributes and cached. setUseMaterialThemeColors applies or clears that tint, and
 * onAttachedToWindow re-applies it when the flag is set but no tint is present.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.core.widget.CompoundButtonCompat;

import app.widget.BaseCheckBox;

import com.bumptech.glide.c_2;
import com.dalmerix.cloud.R;

/**
 * Checkbox that can tint its button with colors taken from theme attributes.
 */
public final class MaterialCheckBox extends BaseCheckBox {
    /**
     * The state sets are in the same order as the colors: enabled and checked, enabled and
     * unchecked, disabled and checked, disabled and unchecked. A negated attribute id means that
     * state must be absent.
     */
    public static final int[][] STATE_COLORS;
    public ColorStateList themeTintList;
    public boolean useMaterialThemeColors;

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ColorStateList getMaterialThemeColorsTintList() {

        // Built on the first call and then reused for the life of this view.
        if (this.themeTintList == null) {
            int[] colors = new int[4];
            int activatedColor = c_2.d(R.attr.colorControlActivated, this);
            int backgroundColor = c_2.d(R.attr.colorOnSurface, this);
            int surfaceColor = c_2.d(R.attr.colorSurface, this);
            // Each color takes colorSurface plus one other attribute and a weight: 1.0 with
            // colorControlActivated for checked, 0.54 with colorOnSurface for enabled and
            // unchecked, and 0.38 for both disabled states.
            colors[0] = c_2.n(1.0F, surfaceColor, activatedColor);
            colors[1] = c_2.n(0.54F, surfaceColor, backgroundColor);
            colors[2] = c_2.n(0.38F, surfaceColor, backgroundColor);
            colors[3] = c_2.n(0.38F, surfaceColor, backgroundColor);
            this.themeTintList = new ColorStateList(STATE_COLORS, colors);
        }
        return this.themeTintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {

            this.setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialColors) {
        this.useMaterialThemeColors = useMaterialColors;
        if (useMaterialColors) {

            CompoundButtonCompat.setButtonTintList(this, this.getMaterialThemeColorsTintList());
        } else {

            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }
    static {
        int[] enabledChecked = new int[]{android.R.attr.state_enabled, android.R.attr.state_checked};
        int[] enabledUnchecked = new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked};
        int[] disabledChecked = new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked};
        int[] disabledUnchecked = new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked};
        STATE_COLORS = new int[][]{enabledChecked, enabledUnchecked, disabledChecked, disabledUnchecked};
    }
}
