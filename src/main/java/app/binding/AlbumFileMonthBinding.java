/*
 * Declares the data binding for the item_album_file_month layout: it exposes the root, thumbnail
 * and cover views plus two bound variables, an AlbumFileModel and a FileViewModel, which concrete
 * subclasses set through the abstract setters.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.AlbumFileModel;

import app.files.FileViewModel;

public abstract class AlbumFileMonthBinding extends androidx.databinding.ViewDataBinding {
    public AlbumFileModel fileModel;
    public FileViewModel presenter;
    public final ConstraintLayout itemRoot;
    public final ImageView thumbnailView;
    public final ShapeableImageView coverView;

    public AlbumFileMonthBinding(View view, ConstraintLayout itemRoot, ImageView thumbnailView,
            ShapeableImageView coverView) {
        // Passes no binding component and reserves one local field slot for observable
        // registrations.
        super((Object) null, view, 1);
        this.itemRoot = itemRoot;
        this.thumbnailView = thumbnailView;
        this.coverView = coverView;
    }

    public static AlbumFileMonthBinding bind(View view) {
        // Looks up the binding for item_album_file_month with no binding component. The result is
        // cast, so the view must come from that layout.
        return (AlbumFileMonthBinding) bind(null, view, R.layout.item_album_file_month);
    }

    public abstract void setFileModel(AlbumFileModel fileModel);

    public abstract void setPresenter(FileViewModel presenter);
}
