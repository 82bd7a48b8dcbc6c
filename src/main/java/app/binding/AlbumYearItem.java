/*
 * Abstract data-binding holder for one album item grouped by year. It keeps the layout and
 * thumbnail views passed to its constructor, and exposes file-model and handler fields that
 * concrete subclasses fill through bindFile and bindHandler. inflate binds an already inflated
 * view against the item_album_file_year layout.
 */
package app.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.AlbumFileModel;

import app.files.FileViewModel;

public abstract class AlbumYearItem extends androidx.databinding.ViewDataBinding {

    public AlbumFileModel fileModel;
    public FileViewModel handler;

    public final ShapeableImageView thumbnail;
    public final ConstraintLayout layout;

    public AlbumYearItem(View view, ConstraintLayout layout, ShapeableImageView thumbnail) {
        super((Object) null, view, 1);
        this.layout = layout;
        this.thumbnail = thumbnail;
    }

    public static AlbumYearItem inflate(View view) {
        return (AlbumYearItem) bind(null, view, R.layout.item_album_file_year);
    }

    public abstract void bindFile(AlbumFileModel fileModel);

    public abstract void bindHandler(FileViewModel handler);

}
