/*
 * Abstract data-binding base holding a bound observable model and five view references that
 * several item layouts share. Each of the three constructors takes different concrete widget types
 * in a different parameter order and stores them into the same fields, so a subclass picks the
 * constructor that matches its layout. Every constructor passes one to the superclass as its count
 * of observed local fields.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;

public abstract class BaseItemBinding extends androidx.databinding.ViewDataBinding {
   /**
    * The bound model, kept as a BaseObservable. GalleryDirItemBinding sets it in setVariable and
    * casts it back in executeBindings.
    */
   public androidx.databinding.BaseObservable mData;
   /**
    * Typed as View because the constructors pass different widget types here. Subclasses cast it
    * back before use.
    */
   public final View ivCheck;
   public final View rlEdit;
   public final View rlRoot;
   public final TextView tvDefault;
   public final TextView tvName;

   public BaseItemBinding(View view, ImageView ivCheck, RelativeLayout rlEdit, ShapeableImageView rlRoot, TextView tvDefault, TextView tvName) {
      super((Object) null, view, 1);
      this.ivCheck = ivCheck;
      this.rlEdit = rlEdit;
      this.rlRoot = rlRoot;
      this.tvDefault = tvDefault;
      this.tvName = tvName;
   }

   /**
    * In this constructor the last parameter goes into rlEdit, so the argument order differs from
    * the other two constructors.
    */
   public BaseItemBinding(View view, LinearLayout ivCheck, LinearLayout rlRoot, TextView tvDefault, TextView tvName, TextView rlEdit) {
      super((Object) null, view, 1);
      this.ivCheck = ivCheck;
      this.rlRoot = rlRoot;
      this.tvDefault = tvDefault;
      this.tvName = tvName;
      this.rlEdit = rlEdit;
   }

   public BaseItemBinding(View view, ImageView ivCheck, ConstraintLayout rlRoot, RelativeLayout rlEdit, TextView tvDefault, TextView tvName) {
      super((Object) null, view, 1);
      this.ivCheck = ivCheck;
      this.rlRoot = rlRoot;
      this.rlEdit = rlEdit;
      this.tvDefault = tvDefault;
      this.tvName = tvName;
   }
}
