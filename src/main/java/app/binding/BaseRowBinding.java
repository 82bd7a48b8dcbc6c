/*
 * Abstract data-binding base holding a row container, an icon view, a label and an untyped item
 * field. The three constructors accept different concrete view types in different orders. The
 * first passes zero to the superclass as its observed field count, and the other two pass one.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class BaseRowBinding extends androidx.databinding.ViewDataBinding {
   /**
    * Untyped bound item. Nothing in this class reads or writes it.
    */
   public Object item;
   public final ViewGroup rowLayout;
   public final ImageView ivIcon;
   public final TextView tvLabel;

   public BaseRowBinding(View view, ViewGroup rowLayout, ImageView ivIcon, TextView tvLabel) {
      // With zero observed local fields, this variant cannot register an observable model in slot
      // 0.
      super((Object) null, view, 0);
      this.rowLayout = rowLayout;
      this.ivIcon = ivIcon;
      this.tvLabel = tvLabel;
   }

   public BaseRowBinding(View view, ImageView ivIcon, RelativeLayout rowLayout, TextView tvLabel) {
      super((Object) null, view, 1);
      this.ivIcon = ivIcon;
      this.rowLayout = rowLayout;
      this.tvLabel = tvLabel;
   }

   public BaseRowBinding(View view, RelativeLayout rowLayout, CircleImageView ivIcon, TextView tvLabel) {
      super((Object) null, view, 1);
      this.rowLayout = rowLayout;
      this.ivIcon = ivIcon;
      this.tvLabel = tvLabel;
   }
}
