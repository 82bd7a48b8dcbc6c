/*
 * Keeps the six views of a face-manage row, passed in by a subclass, plus a model field for the
 * bound data; the base itself inflates nothing and binds nothing.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.BaseObservable;
import androidx.databinding.ViewDataBinding;

import de.hdodenhof.circleimageview.CircleImageView;

/** The generated base of the face-manage row (item_album_face_manage): its views and its model. */
public abstract class BaseAlbumRecognizeItemBinding extends ViewDataBinding {
    /**
     * Public and left unset by the constructor, so it stays null until assigned from outside.
     */
    public BaseObservable model;
    public final AppCompatCheckBox checkBox;
    public final CircleImageView avatarView;
    public final RelativeLayout cardLayout;
    public final RelativeLayout editLayout;
    public final TextView samplesView;
    public final TextView nameView;

    public BaseAlbumRecognizeItemBinding(View root, AppCompatCheckBox checkBox, CircleImageView avatarView,
            RelativeLayout cardLayout, RelativeLayout editLayout, TextView samplesView, TextView nameView) {
        // Passes no binding component, the row root and one observed local field to
        // ViewDataBinding before the views are stored.
        super((Object) null, root, 1);
        this.checkBox = checkBox;
        this.avatarView = avatarView;
        this.cardLayout = cardLayout;
        this.editLayout = editLayout;
        // samplesView and nameView are both TextViews, so swapping the last two constructor
        // arguments still compiles but puts each text in the other view.
        this.samplesView = samplesView;
        this.nameView = nameView;
    }
}
