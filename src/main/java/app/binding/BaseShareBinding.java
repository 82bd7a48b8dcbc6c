package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.BaseObservable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;

/**
 * The generated base of three row layouts that share this class: the share row (ShareItemBinding),
 * the file grid cell (FileGridItemBinding) and the disk row (DiskItemBinding). Each constructor
 * fills only the views of its layout; the others stay null.
 */
public abstract class BaseShareBinding extends ViewDataBinding {
    // Share row
    public BaseObservable model;
    public ImageView checkView;
    public RelativeLayout editLayout;
    public ShapeableImageView iconView;
    public RelativeLayout shareLayout;
    public RelativeLayout rightLayout;
    public TextView timeView;
    public TextView nameView;
    public TextView expireView;
    // File grid cell
    public BaseObservable data;
    public ImageView checkbox;
    public RelativeLayout touch;
    public ImageView star;
    public ShapeableImageView th;
    public RelativeLayout apkBackground;
    public RelativeLayout container;
    public TextView txt;
    public TextView tvTitle;
    // Disk row
    public BaseObservable diskModel;
    public TextView capacityText;
    public TextView filesystemText;
    public TextView modelText;
    public TextView nameText;
    public TextView serialText;
    public TextView statusText;
    public TextView typeText;
    public TextView usageText;

    public BaseShareBinding(View root, ImageView checkView, RelativeLayout itemLayout, ShapeableImageView iconView,
            RelativeLayout editLayout, RelativeLayout rightLayout, TextView timeView, TextView nameView,
            TextView expireView) {
        super((Object) null, root, 1);
        this.checkView = checkView;
        // The mapper hands the row's root (item) second, then rl_edit and the right-hand layout:
        // the edit-mode layout is rl_edit, the one shown outside edit mode the right-hand one.
        this.editLayout = editLayout;
        this.iconView = iconView;
        this.shareLayout = rightLayout;
        this.rightLayout = itemLayout;
        this.timeView = timeView;
        this.nameView = nameView;
        this.expireView = expireView;
    }

    public BaseShareBinding(View root, ImageView checkbox, RelativeLayout touch, ImageView star, ShapeableImageView th,
            RelativeLayout apkBackground, RelativeLayout container, TextView txt, TextView tvTitle) {
        super((Object) null, root, 1);
        this.checkbox = checkbox;
        this.touch = touch;
        this.star = star;
        this.th = th;
        this.apkBackground = apkBackground;
        this.container = container;
        this.txt = txt;
        this.tvTitle = tvTitle;
    }

    public BaseShareBinding(View root, TextView capacityText, TextView filesystemText, TextView modelText,
            TextView nameText, TextView serialText, TextView statusText, TextView typeText, TextView usageText) {
        super((Object) null, root, 1);
        this.capacityText = capacityText;
        this.filesystemText = filesystemText;
        this.modelText = modelText;
        this.nameText = nameText;
        this.serialText = serialText;
        this.statusText = statusText;
        this.typeText = typeText;
        this.usageText = usageText;
    }
}
