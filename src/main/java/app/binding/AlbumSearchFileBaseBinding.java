/*
 * Abstract binding for a searched album file row. It holds the row's checkbox, container, favorite
 * icon, cover image, edit layout and duration text, plus the file model and view model that drive
 * them. A concrete subclass fills these views and implements the two setters. bind(View) and
 * l(View) attach a binding to an already inflated item_album_search_file view.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.files.FileViewModel;
import com.google.android.material.imageview.ShapeableImageView;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.AlbumFileModel;

public abstract class AlbumSearchFileBaseBinding extends androidx.databinding.ViewDataBinding {
    public final AppCompatCheckBox checkBox;
    public final ConstraintLayout container;
    public final ImageView favoriteIcon;
    public final ShapeableImageView coverImage;
    public final RelativeLayout editLayout;
    public final TextView durationView;
    public FileViewModel albumSettings;
    public AlbumFileModel albumFile;

    public AlbumSearchFileBaseBinding(View view, AppCompatCheckBox checkBox, ConstraintLayout container, ImageView favoriteIcon, ShapeableImageView coverImage, RelativeLayout editLayout, TextView durationView) {
        // Reserves one observable slot, which the subclass uses for the album file so that its
        // change notices can trigger a rebind.
        super((Object) null, view, 1);
        this.checkBox = checkBox;
        this.container = container;
        this.favoriteIcon = favoriteIcon;
        this.coverImage = coverImage;
        this.editLayout = editLayout;
        this.durationView = durationView;
    }

    public static AlbumSearchFileBaseBinding bind(View view) {
        // Attaches to an existing view of the item_album_search_file layout rather than inflating
        // a new one.
        return (AlbumSearchFileBaseBinding) bind(null, view, R.layout.item_album_search_file);
    }

    /** {@link #bind(View)} under the name the album search rows look up by reflection. */
    public static AlbumSearchFileBaseBinding l(View view) {
        return bind(view);
    }

    public abstract void setAlbumFile(AlbumFileModel albumFileModel);

    public abstract void setAlbumSettings(FileViewModel fileViewModel);
}
