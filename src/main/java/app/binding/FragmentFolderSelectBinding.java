/*
 * Inflates or wraps the public folder select layout and binds its title bar, hint label, path bar
 * and folder list. All inflate overloads funnel into bind. bind looks each view up under the root
 * in a fixed order and wraps the two includes in their own bindings. It throws
 * NullPointerException naming the first id it cannot find. The root LinearLayout is stored as both
 * rootView and content.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import app.bar.PathBarBinding;
import app.data.TitleBarBinding;
import app.security.ViewFinder;
import com.dalmerix.cloud.R;

/**
 * Binding of the public folder picker (layout fragment_folder_select): title bar, a hint, the path bar and the folder list.
 */
public final class FragmentFolderSelectBinding implements ViewBinding {
   private final LinearLayout rootView;
   public final LinearLayout content;
   public final TitleBarBinding titleBar;
   public final TextView hintText;
   public final PathBarBinding pathBar;
   public final RecyclerView recyclerView;

   public FragmentFolderSelectBinding(LinearLayout rootView, LinearLayout content, TitleBarBinding titleBar, TextView hintText, PathBarBinding pathBar, RecyclerView recyclerView) {
      this.rootView = rootView;
      this.content = content;
      this.titleBar = titleBar;
      this.hintText = hintText;
      this.pathBar = pathBar;
      this.recyclerView = recyclerView;
   }

   @Override
   public LinearLayout getRoot() {
      return rootView;
   }

   /**
    * Inflated with attach false and then added by hand, so bind always receives the layout's own
    * root. A true flag with a null parent fails at addView.
    */
   public static FragmentFolderSelectBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.fragment_folder_select, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   /**
    * With no parent, nothing lends the root its layout parameters, and the view stays unattached.
    */
   public static FragmentFolderSelectBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   /**
    * Same as passing attachToParent false; parent only shapes layout parameters.
    */
   public static FragmentFolderSelectBinding inflate(LayoutInflater inflater, ViewGroup parent) {
      return inflate(inflater, parent, false);
   }

   /**
    * Checks run in the order title bar, hint, path bar, list. With tv_hint and rv both absent, the
    * exception names tv_hint, because the hint check runs first.
    */
   public static FragmentFolderSelectBinding bind(View rootView) {
      View titleBarView = ViewFinder.findChildViewById(R.id.include_title_bar, rootView);
      if (titleBarView == null) throw missing(rootView, R.id.include_title_bar);
      TitleBarBinding titleBar = TitleBarBinding.bind(titleBarView);
      // A null result passes the cast, so the explicit check below is what reports an absent hint.
      // A present view of another type throws ClassCastException instead.
      TextView hintText = (TextView) ViewFinder.findChildViewById(R.id.tv_hint, rootView);
      if (hintText == null) throw missing(rootView, R.id.tv_hint);
      View pathBarView = ViewFinder.findChildViewById(R.id.include_path_bar, rootView);
      if (pathBarView == null) throw missing(rootView, R.id.include_path_bar);
      PathBarBinding pathBar = PathBarBinding.bind(pathBarView);
      RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(R.id.rv, rootView);
      if (recyclerView == null) throw missing(rootView, R.id.rv);
      // Both root slots get the same view, and the cast fails if the layout's root is not a
      // LinearLayout.
      return new FragmentFolderSelectBinding((LinearLayout) rootView, (LinearLayout) rootView, titleBar, hintText, pathBar, recyclerView);
   }

   /**
    * Returns rather than throws, so each call site writes throw missing(...) and the branch ends
    * there.
    */
   private static NullPointerException missing(View rootView, int id) {
      // The message carries the id's full resource name, for example one ending in id/tv_hint,
      // instead of the raw integer.
      return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
   }
}
