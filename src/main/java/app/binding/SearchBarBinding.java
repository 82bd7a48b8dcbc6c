/*
 * A view-binding holder for a search bar. It only stores the views handed to its constructor,
 * including the nested title bar binding, and getRoot returns rootView.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import app.data.TitleBarBinding;
import androidx.viewbinding.ViewBinding;
import com.dalmerix.cloud.ui.widget.ClearableEditText;

public final class SearchBarBinding implements ViewBinding {
    public final LinearLayout rootView;


    public final AppCompatButton actionButton;

    public final LinearLayout actionLayout;

    public final ClearableEditText nameEdit;

    public final ClearableEditText sizeEditMax;

    public final ClearableEditText sizeEditMin;

    /**
     * The three accessors return the edits in constructor order: first nameEdit, second
     * sizeEditMax, third sizeEditMin.
     */
    public ClearableEditText getFirstEdit() {
        return nameEdit;
    }

    public ClearableEditText getSecondEdit() {
        return sizeEditMax;
    }

    public ClearableEditText getThirdEdit() {
        return sizeEditMin;
    }

    public final TitleBarBinding titleBar;

    public final AppCompatImageView firstImage;

    public final AppCompatImageView secondImage;

    public final AppCompatImageView thirdImage;

    public final RelativeLayout relativeLayout;

    /**
     * The arguments are stored in the order given: root, button, action layout, the three edits,
     * title bar, the three images and the relative layout. Passing them in another order would put
     * views in the wrong fields.
     */
    public SearchBarBinding(LinearLayout rootView, AppCompatButton appCompatButton, LinearLayout linearLayout, ClearableEditText clearableEditText, ClearableEditText clearableEditText2, ClearableEditText clearableEditText3, TitleBarBinding titleBarBinding, AppCompatImageView firstImage, AppCompatImageView secondImage, AppCompatImageView thirdImage, RelativeLayout relativeLayout) {
        this.rootView = rootView;
        this.actionButton = appCompatButton;
        this.actionLayout = linearLayout;
        this.nameEdit = clearableEditText;
        this.sizeEditMax = clearableEditText2;
        this.sizeEditMin = clearableEditText3;
        this.titleBar = titleBarBinding;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.thirdImage = thirdImage;
        this.relativeLayout = relativeLayout;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
