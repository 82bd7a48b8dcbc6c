/*
 * Inflates or wraps the folder picker layout and binds its title bar, path bar and folder list.
 * Every inflate overload ends in bind. bind finds each view under the root and wraps the two
 * includes in their own bindings. When a lookup fails, it throws NullPointerException naming the
 * missing id. The root serves as both rootView and content, and body and recyclerView are two
 * names for the one list.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import app.bar.PathBarBinding;
import app.data.TitleBarBinding;
import app.security.ViewFinder;
import com.dalmerix.cloud.R;

/**
 * Binding of the folder picker of a public space (layout fragment_folder_picker): title bar, path bar and the folder list.
 */
public final class FragmentFolderPickerBinding implements ViewBinding {
   private final ConstraintLayout rootView;
   public final ConstraintLayout content;
   public final TitleBarBinding titleBar;
   public final PathBarBinding pathBar;
   public final RecyclerView body;
   public final RecyclerView recyclerView;

   public FragmentFolderPickerBinding(ConstraintLayout rootView, ConstraintLayout content, TitleBarBinding titleBar, PathBarBinding pathBar, RecyclerView body) {
      this.rootView = rootView;
      this.content = content;
      this.titleBar = titleBar;
      this.pathBar = pathBar;
      this.body = body;
      this.recyclerView = body;
   }

   @Override
   public ConstraintLayout getRoot() {
      return rootView;
   }

   /**
    * The layout is inflated unattached and added by hand only when asked. With attachToParent
    * true, a null parent throws NullPointerException at addView.
    */
   public static FragmentFolderPickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.fragment_folder_picker, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   /**
    * With no parent, the inflater has no container to build the root's layout parameters from.
    */
   public static FragmentFolderPickerBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   /**
    * Same as the three-argument form with attachToParent false, so parent only supplies layout
    * parameters.
    */
   public static FragmentFolderPickerBinding inflate(LayoutInflater inflater, ViewGroup parent) {
      return inflate(inflater, parent, false);
   }

   /**
    * Lookups run in the order title bar, path bar, list. If several views are absent, the first
    * missing one in that order is the id reported.
    */
   public static FragmentFolderPickerBinding bind(View rootView) {
      View titleBarView = ViewFinder.findChildViewById(R.id.include_title_bar, rootView);
      if (titleBarView == null) throw missing(rootView, R.id.include_title_bar);
      TitleBarBinding titleBar = TitleBarBinding.bind(titleBarView);
      View pathBarView = ViewFinder.findChildViewById(R.id.include_path_bar, rootView);
      if (pathBarView == null) throw missing(rootView, R.id.include_path_bar);
      PathBarBinding pathBar = PathBarBinding.bind(pathBarView);
      // In Java, casting null succeeds, so an absent list still reaches the null check below; a
      // present view of another type throws ClassCastException instead.
      RecyclerView body = (RecyclerView) ViewFinder.findChildViewById(R.id.rv, rootView);
      if (body == null) throw missing(rootView, R.id.rv);
      // The ConstraintLayout casts run only after all three lookups pass, and a root of another
      // type throws ClassCastException here.
      return new FragmentFolderPickerBinding((ConstraintLayout) rootView, (ConstraintLayout) rootView, titleBar, pathBar, body);
   }

   /**
    * Returns the exception rather than throwing it; each caller throws the result, which ends that
    * branch.
    */
   private static NullPointerException missing(View rootView, int id) {
      // getResourceName gives the id's full package:type/name form, so the message names the view,
      // for example ending in id/rv.
      return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
   }
}
