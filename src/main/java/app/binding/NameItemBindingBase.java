/*
 * Holds the root view and the untyped model slot that the name-row binding reads; the two
 * constructors differ only in the local field count passed to ViewDataBinding, 0 with the boolean
 * and 1 without.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

import androidx.databinding.ViewDataBinding;

public abstract class NameItemBindingBase extends ViewDataBinding {
   @NonNull public final View rootView;
   public Object model;
   
   public NameItemBindingBase(View view, View rootView, boolean marker) {
      super((Object) null, view, 0);
      this.rootView = rootView;
   }
   
   public NameItemBindingBase(View view, View rootView) {
      super((Object) null, view, 1);
      this.rootView = rootView;
   }
}
