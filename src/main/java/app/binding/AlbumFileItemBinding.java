/*
 * Groups the widgets of one album file item and leaves the binding of a file model and a selection
 * state to a subclass. A caller gets an instance through bindView, which hands the view to the
 * data binding library with the item_album_file layout. Data is then supplied through the two
 * abstract setters, which fill fileModel and selectionState.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.AlbumFileModel;

import app.files.FileViewModel;

public abstract class AlbumFileItemBinding extends androidx.databinding.ViewDataBinding {
   public final AppCompatCheckBox checkBox;
   public final ConstraintLayout itemContainer;
   public final ImageView thumbnailView;
   public final ShapeableImageView coverImage;
   public final RelativeLayout detailLayout;
   public final TextView nameText;
   public FileViewModel selectionState;
   public AlbumFileModel fileModel;

   public AlbumFileItemBinding(View view, AppCompatCheckBox checkBox, ConstraintLayout itemContainer, ImageView thumbnailView, ShapeableImageView coverImage, RelativeLayout detailLayout, TextView nameText) {
      // No binding component is passed, and the 1 is the number of observable fields local to this
      // binding that the base class may track.
      super((Object) null, view, 1);
      this.checkBox = checkBox;
      this.itemContainer = itemContainer;
      this.thumbnailView = thumbnailView;
      this.coverImage = coverImage;
      this.detailLayout = detailLayout;
      this.nameText = nameText;
   }

   /**
    * The cast throws ClassCastException if the binding made for item_album_file is not a subclass
    * of this type.
    */
   public static AlbumFileItemBinding bindView(View view) {
      return (AlbumFileItemBinding) bind(null, view, R.layout.item_album_file);
   }

   public abstract void bindFileModel(AlbumFileModel fileModel);

   public abstract void bindSelectionState(FileViewModel selectionState);
}
