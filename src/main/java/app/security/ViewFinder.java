package app.security;

import android.view.View;

import androidx.viewbinding.ViewBindings;

import com.drake.net.exception.RequestParamsException;
import com.drake.net.exception.ResponseException;
import com.drake.net.exception.ServerResponseException;

import app.neterror.NetErrorListener;

/**
 * Child-view lookup used by the view bindings: each name the decompiled callers use finds the view
 * with the given id under the given root (null when absent).
 */
public class ViewFinder {
   protected ViewFinder() {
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

   /**
    * A failure shown in a state view ([view]): the server's and the request's own failures are
    * reported through [handler]'s onError; the others (connection, cancellation) only logged.
    */
   public static void handle(NetErrorListener handler, Throwable error, View view) {
      if (error instanceof ResponseException || error instanceof RequestParamsException
            || error instanceof ServerResponseException || error instanceof NullPointerException) {
         handler.onError(error);
      } else {
         SpanUtils.report(error);
      }
   }
}
