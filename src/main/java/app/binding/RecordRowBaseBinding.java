/*
 * Base for a record row binding that exposes a container layout, an image and a typed RecordModel
 * slot; it passes a local field count of 0 to ViewDataBinding, so it reserves no slots for
 * observed models.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.material.imageview.ShapeableImageView;
import com.dalmerix.cloud.bean.RecordModel;

import androidx.databinding.ViewDataBinding;

public abstract class RecordRowBaseBinding extends androidx.databinding.ViewDataBinding {
   @NonNull public final LinearLayout container;
   @NonNull public final ShapeableImageView image;
   public RecordModel model;
   
   public RecordRowBaseBinding(View view, LinearLayout linearLayout, ShapeableImageView shapeableImageView) {
      super((Object) null, view, 0);
      this.container = linearLayout;
      this.image = shapeableImageView;
   }
}
