/*
 * Maps the folder picker layout to typed fields. inflate builds the view tree and passes its root
 * to bind. bind finds each required view by id, binds the two included bars, and hands everything
 * to the constructor. The constructor stores several views under more than one name, so each alias
 * group points to one object and any of its names can be used. A missing id stops bind with a
 * NullPointerException that names the id, and a view of another type fails its cast.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import app.bar.PathBarBinding;
import app.data.TitleBarBinding;
import app.security.ViewFinder;
import com.dalmerix.cloud.R;
import com.drake.brv.PageRefreshLayout;

/**
 * Binding of the folder picker (layout fragment_path_select): title bar, path bar, the refresh page with the folders, and the bottom bar with new folder and OK.
 */
public final class FragmentPathSelectBinding implements ViewBinding {
   /**
    * Returned only through getRoot. bind passes this same root as content, so both fields name one
    * view.
    */
   private final ConstraintLayout rootView;
   public final AppCompatButton btnMkdir;
   public final AppCompatButton btnOk;
   /**
    * dirInput is the OK button again, not a separate view: the constructor assigns btnOk to it.
    */
   public final AppCompatButton dirInput;
   public final ConstraintLayout content;
   /**
    * pathBar, editText and layoutNavigation all hold the single PathBarBinding built from
    * include_path_bar.
    */
   public final PathBarBinding pathBar;
   public final PathBarBinding editText;
   public final PathBarBinding layoutNavigation;
   public final TitleBarBinding titleBar;
   /**
    * page, refreshLayout and iconView are one PageRefreshLayout (id page). The next three fields
    * are one RecyclerView (id rv).
    */
   public final PageRefreshLayout page;
   public final PageRefreshLayout refreshLayout;
   public final PageRefreshLayout iconView;
   public final RecyclerView rv;
   public final RecyclerView listView;
   public final RecyclerView recyclerView;

   public FragmentPathSelectBinding(ConstraintLayout rootView, AppCompatButton btnMkdir, AppCompatButton btnOk, ConstraintLayout content, PathBarBinding pathBar, TitleBarBinding titleBar, PageRefreshLayout page, RecyclerView rv) {
      this.rootView = rootView;
      this.btnMkdir = btnMkdir;
      this.btnOk = btnOk;
      this.dirInput = btnOk;
      this.content = content;
      this.pathBar = pathBar;
      this.editText = pathBar;
      this.layoutNavigation = pathBar;
      this.titleBar = titleBar;
      this.page = page;
      this.refreshLayout = page;
      this.iconView = page;
      this.rv = rv;
      this.listView = rv;
      this.recyclerView = rv;
   }

   @Override
   public ConstraintLayout getRoot() {
      return rootView;
   }

   /**
    * Inflates with attachToRoot false, so a given parent only supplies layout params. addView then
    * attaches the root when asked. attachToParent true needs a non-null parent.
    */
   public static FragmentPathSelectBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.fragment_path_select, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   public static FragmentPathSelectBinding inflate(LayoutInflater inflater) {
      // With no parent, the root gets no parent layout params and is returned detached.
      return inflate(inflater, null, false);
   }

   public static FragmentPathSelectBinding inflate(LayoutInflater inflater, ViewGroup parent) {
      return inflate(inflater, parent, false);
   }

   /**
    * Looks up btn_mkdir, btn_ok, include_path_bar, include_title_bar, page and rv in that order
    * and throws at the first one missing. If both page and rv are absent, only page is reported.
    */
   public static FragmentPathSelectBinding bind(View rootView) {
      AppCompatButton btnMkdir = (AppCompatButton) ViewFinder.findChildViewById(R.id.btn_mkdir, rootView);
      if (btnMkdir == null) throw missing(rootView, R.id.btn_mkdir);
      AppCompatButton btnOk = (AppCompatButton) ViewFinder.findChildViewById(R.id.btn_ok, rootView);
      if (btnOk == null) throw missing(rootView, R.id.btn_ok);
      View pathBarView = ViewFinder.findChildViewById(R.id.include_path_bar, rootView);
      if (pathBarView == null) throw missing(rootView, R.id.include_path_bar);
      PathBarBinding pathBar = PathBarBinding.bind(pathBarView);
      View titleBarView = ViewFinder.findChildViewById(R.id.include_title_bar, rootView);
      if (titleBarView == null) throw missing(rootView, R.id.include_title_bar);
      TitleBarBinding titleBar = TitleBarBinding.bind(titleBarView);
      PageRefreshLayout page = (PageRefreshLayout) ViewFinder.findChildViewById(R.id.page, rootView);
      if (page == null) throw missing(rootView, R.id.page);
      RecyclerView rv = (RecyclerView) ViewFinder.findChildViewById(R.id.rv, rootView);
      if (rv == null) throw missing(rootView, R.id.rv);
      // The root fills both rootView and content and must be a ConstraintLayout, or the cast
      // throws ClassCastException.
      return new FragmentPathSelectBinding((ConstraintLayout) rootView, btnMkdir, btnOk, (ConstraintLayout) rootView, pathBar, titleBar, page, rv);
   }

   /**
    * Returns the exception instead of throwing it, so the callers write throw missing(...).
    * getResourceName turns the int id into its readable package:type/entry name for the message.
    */
   private static NullPointerException missing(View rootView, int id) {
      return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
   }
}
