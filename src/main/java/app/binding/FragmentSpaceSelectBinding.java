/*
 * Collects the space picker's views from an inflated tree into public final fields. It follows the
 * same structure as FragmentSpaceBinding, minus the search, empty-state and paging views. Every
 * inflate overload funnels into bind, which resolves each id through ViewFinder and throws at the
 * first missing one, so a returned binding holds every listed view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import app.data.TitleBarBinding;
import app.security.ViewFinder;
import com.dalmerix.cloud.R;

/**
 * Binding of the space picker (layout fragment_space_select): title bar and the lists of spaces, functions, computers and external disks to pick a target from.
 */
public final class FragmentSpaceSelectBinding implements ViewBinding {
   private final LinearLayout rootView;
   /**
    * bind passes the root itself here, so content and getRoot() return the same LinearLayout.
    */
   public final LinearLayout content;
   public final TitleBarBinding titleBar;
   public final RecyclerView rvExternal;
   public final RecyclerView rvFunc;
   public final RecyclerView rvPc;
   public final RecyclerView rvSpaces;
   public final TextView tvExternal;
   public final TextView tvPc;

   public FragmentSpaceSelectBinding(LinearLayout rootView, LinearLayout content, TitleBarBinding titleBar, RecyclerView rvExternal, RecyclerView rvFunc, RecyclerView rvPc, RecyclerView rvSpaces, TextView tvExternal, TextView tvPc) {
      this.rootView = rootView;
      this.content = content;
      this.titleBar = titleBar;
      this.rvExternal = rvExternal;
      this.rvFunc = rvFunc;
      this.rvPc = rvPc;
      this.rvSpaces = rvSpaces;
      this.tvExternal = tvExternal;
      this.tvPc = tvPc;
   }

   @Override
   public LinearLayout getRoot() {
      return rootView;
   }

   /**
    * Inflates without attaching, so a given parent supplies layout params. attachToParent true
    * requires a non-null parent, because addView is called on it directly.
    */
   public static FragmentSpaceSelectBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.fragment_space_select, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   /**
    * No parent: the root gets default layout params and no attachment.
    */
   public static FragmentSpaceSelectBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static FragmentSpaceSelectBinding inflate(LayoutInflater inflater, ViewGroup parent) {
      return inflate(inflater, parent, false);
   }

   /**
    * Lookups run in order: title bar first, then the lists, then the labels. The first id not
    * found decides which name the exception reports. A found view of another class fails its cast
    * with ClassCastException before any null check.
    */
   public static FragmentSpaceSelectBinding bind(View rootView) {
      View titleBarView = ViewFinder.findChildViewById(R.id.include_title_bar, rootView);
      if (titleBarView == null) throw missing(rootView, R.id.include_title_bar);
      TitleBarBinding titleBar = TitleBarBinding.bind(titleBarView);
      RecyclerView rvExternal = (RecyclerView) ViewFinder.findChildViewById(R.id.rv_external, rootView);
      if (rvExternal == null) throw missing(rootView, R.id.rv_external);
      RecyclerView rvFunc = (RecyclerView) ViewFinder.findChildViewById(R.id.rv_func, rootView);
      if (rvFunc == null) throw missing(rootView, R.id.rv_func);
      RecyclerView rvPc = (RecyclerView) ViewFinder.findChildViewById(R.id.rv_pc, rootView);
      if (rvPc == null) throw missing(rootView, R.id.rv_pc);
      RecyclerView rvSpaces = (RecyclerView) ViewFinder.findChildViewById(R.id.rv_spaces, rootView);
      if (rvSpaces == null) throw missing(rootView, R.id.rv_spaces);
      TextView tvExternal = (TextView) ViewFinder.findChildViewById(R.id.tv_external, rootView);
      if (tvExternal == null) throw missing(rootView, R.id.tv_external);
      TextView tvPc = (TextView) ViewFinder.findChildViewById(R.id.tv_pc, rootView);
      if (tvPc == null) throw missing(rootView, R.id.tv_pc);
      // rootView must be a LinearLayout for both of these casts to succeed.
      return new FragmentSpaceSelectBinding((LinearLayout) rootView, (LinearLayout) rootView, titleBar, rvExternal, rvFunc, rvPc, rvSpaces, tvExternal, tvPc);
   }

   /**
    * Returns the exception for the caller to throw. getResourceName turns the int id into a
    * readable name such as <package>:id/tv_pc.
    */
   private static NullPointerException missing(View rootView, int id) {
      return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
   }
}
