/*
 * Finds the spaces screen's views in an inflated tree and keeps them as public final fields. The
 * three inflate overloads all end in bind, and callers that already have the tree can call bind
 * directly. bind resolves each id through ViewFinder and stops at the first one it cannot find,
 * throwing a NullPointerException that names that id. A binding is therefore returned only when
 * every listed view was found.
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
import com.drake.brv.PageRefreshLayout;

/**
 * Binding of the spaces screen (layout fragment_space): title bar, search entry, and the lists of spaces, functions, computers and external disks in one scrolling page.
 */
public final class FragmentSpaceBinding implements ViewBinding {
   private final LinearLayout rootView;
   /**
    * bind sets this to the very same view as rootView, so content and getRoot() are
    * interchangeable.
    */
   public final LinearLayout content;
   public final TitleBarBinding titleBar;
   public final LinearLayout llExternalEmpty;
   public final LinearLayout llSearch;
   public final LinearLayout llSpaceEmpty;
   public final PageRefreshLayout page;
   public final RecyclerView rvExternal;
   public final RecyclerView rvFunc;
   public final RecyclerView rvPc;
   public final RecyclerView rvSpaces;
   public final TextView tvExternal;
   public final TextView tvPc;

   public FragmentSpaceBinding(LinearLayout rootView, LinearLayout content, TitleBarBinding titleBar, LinearLayout llExternalEmpty, LinearLayout llSearch, LinearLayout llSpaceEmpty, PageRefreshLayout page, RecyclerView rvExternal, RecyclerView rvFunc, RecyclerView rvPc, RecyclerView rvSpaces, TextView tvExternal, TextView tvPc) {
      this.rootView = rootView;
      this.content = content;
      this.titleBar = titleBar;
      this.llExternalEmpty = llExternalEmpty;
      this.llSearch = llSearch;
      this.llSpaceEmpty = llSpaceEmpty;
      this.page = page;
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
    * Inflates detached so that a non-null parent only lends its layout params, then attaches by
    * hand when asked. With attachToParent true the parent must be non-null, because addView is
    * called on it directly.
    */
   public static FragmentSpaceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.fragment_space, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   /**
    * With no parent, the root gets default layout params and stays unattached.
    */
   public static FragmentSpaceBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   /**
    * Uses the parent for layout params but does not attach the root to it.
    */
   public static FragmentSpaceBinding inflate(LayoutInflater inflater, ViewGroup parent) {
      return inflate(inflater, parent, false);
   }

   /**
    * rootView must be a LinearLayout, or the casts in the final constructor call throw
    * ClassCastException.
    */
   public static FragmentSpaceBinding bind(View rootView) {
      // The title bar is resolved first, so if both it and a list are absent, the error names
      // include_title_bar.
      View titleBarView = ViewFinder.findChildViewById(R.id.include_title_bar, rootView);
      if (titleBarView == null) throw missing(rootView, R.id.include_title_bar);
      TitleBarBinding titleBar = TitleBarBinding.bind(titleBarView);
      // Each lookup casts before the null check. A view of the wrong class throws
      // ClassCastException, while an absent one reaches the check and throws the named
      // NullPointerException.
      LinearLayout llExternalEmpty = (LinearLayout) ViewFinder.findChildViewById(R.id.ll_external_empty, rootView);
      if (llExternalEmpty == null) throw missing(rootView, R.id.ll_external_empty);
      LinearLayout llSearch = (LinearLayout) ViewFinder.findChildViewById(R.id.ll_search, rootView);
      if (llSearch == null) throw missing(rootView, R.id.ll_search);
      LinearLayout llSpaceEmpty = (LinearLayout) ViewFinder.findChildViewById(R.id.ll_space_empty, rootView);
      if (llSpaceEmpty == null) throw missing(rootView, R.id.ll_space_empty);
      PageRefreshLayout page = (PageRefreshLayout) ViewFinder.findChildViewById(R.id.page, rootView);
      if (page == null) throw missing(rootView, R.id.page);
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
      return new FragmentSpaceBinding((LinearLayout) rootView, (LinearLayout) rootView, titleBar, llExternalEmpty, llSearch, llSpaceEmpty, page, rvExternal, rvFunc, rvPc, rvSpaces, tvExternal, tvPc);
   }

   /**
    * Builds the exception without throwing it; each caller throws the returned value.
    * getResourceName turns the int id into a full name, so for R.id.rv_pc the message reads
    * "Missing required view with ID: <package>:id/rv_pc".
    */
   private static NullPointerException missing(View rootView, int id) {
      return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
   }
}
