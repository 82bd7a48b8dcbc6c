package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

import app.databinding.BindingUtil;

public abstract class NameItemBindingBase extends BindingUtil {
   @NonNull public final View rootView;
   public Object model;
   
   /**
    * This overload passes 0 to BindingUtil where the other passes 1. The boolean only selects the
    * overload.
    */
   public NameItemBindingBase(View view, View rootView, boolean marker) {
      super(view, 0, null);
      this.rootView = rootView;
   }
   
   public NameItemBindingBase(View view, View rootView) {
      super(view, 1, null);
      this.rootView = rootView;
   }
}
