package app.security;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/**
 * Child-view lookup used by the view bindings: each name the decompiled callers use finds the view
 * with the given id under the given root (null when absent).
 */
public final class ViewFinder {
   private ViewFinder() {
   }

   public static <T extends View> T findChildViewById(int id, View root) {
      return ViewBindings.findChildViewById(root, id);
   }

   public static View find(int id, View root) {
      return findChildViewById(id, root);
   }

   public static View findById(int id, View root) {
      return findChildViewById(id, root);
   }

   public static View findChild(int id, View root) {
      return findChildViewById(id, root);
   }

   public static View findChildView(int id, View root) {
      return findChildViewById(id, root);
   }

   public static View findView(int id, View root) {
      return findChildViewById(id, root);
   }

   public static View findViewById(int id, View root) {
      return findChildViewById(id, root);
   }

   /** The R8 name (f_2.d) the cloud-phone activities call. */
   public static View d(int id, View root) {
      return findChildViewById(id, root);
   }
}
