/*
 * Builds the media browse screen's binding, either by inflating its layout or by binding an
 * existing root, and finds each required view by id under that root. Every inflate overload ends
 * in bind, which checks each lookup in turn and throws NullPointerException naming the first id it
 * cannot find. The two included bars are wrapped in their own bindings, and the refresh page and
 * the list are each stored under two names.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import app.bar.PathBarBinding;
import app.binding.MediaTitleBarBinding;
import app.security.ViewFinder;
import com.dalmerix.cloud.R;
import com.drake.brv.PageRefreshLayout;

/**
 * Binding of the photo and video screen (layout fragment_media_browse): its title bar, the path bar (search, refresh, sort), and the refresh page with the media list.
 */
public final class FragmentMediaBrowseBinding implements ViewBinding {
   private final LinearLayout rootView;
   /**
    * When built by bind, content and rootView are the same LinearLayout, because bind passes the
    * root for both.
    */
   public final LinearLayout content;
   public final MediaTitleBarBinding titleBar;
   public final PathBarBinding pathBar;
   public final PageRefreshLayout pageRefresh;
   /**
    * refreshLayout is a second name for pageRefresh, assigned from the same argument.
    */
   public final PageRefreshLayout refreshLayout;
   public final RecyclerView rv;
   /**
    * recyclerView is a second name for rv, assigned from the same argument.
    */
   public final RecyclerView recyclerView;

   /**
    * Six values fill eight fields; the aliases are not separate parameters.
    */
   public FragmentMediaBrowseBinding(LinearLayout rootView, LinearLayout content, MediaTitleBarBinding titleBar, PathBarBinding pathBar, PageRefreshLayout pageRefresh, RecyclerView rv) {
      this.rootView = rootView;
      this.content = content;
      this.titleBar = titleBar;
      this.pathBar = pathBar;
      this.pageRefresh = pageRefresh;
      this.refreshLayout = pageRefresh;
      this.rv = rv;
      this.recyclerView = rv;
   }

   @Override
   public LinearLayout getRoot() {
      return rootView;
   }

   /**
    * Inflates without attaching so the call returns the layout's own root, then adds it to parent
    * by hand when asked. attachToParent true needs a non-null parent, or parent.addView throws
    * NullPointerException.
    */
   public static FragmentMediaBrowseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.fragment_media_browse, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   /**
    * With no parent, the root gets no layout params from a container and nothing is attached.
    */
   public static FragmentMediaBrowseBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static FragmentMediaBrowseBinding inflate(LayoutInflater inflater, ViewGroup parent) {
      return inflate(inflater, parent, false);
   }

   /**
    * Checks run in this order: title bar, path bar, refresh page, list. The first one that is
    * missing stops the bind with its id in the message.
    */
   public static FragmentMediaBrowseBinding bind(View rootView) {
      View titleBarView = ViewFinder.findChildViewById(R.id.include_title_bar, rootView);
      if (titleBarView == null) throw missing(rootView, R.id.include_title_bar);
      MediaTitleBarBinding titleBar = MediaTitleBarBinding.bind(titleBarView);
      View pathBarView = ViewFinder.findChildViewById(R.id.include_path_bar, rootView);
      if (pathBarView == null) throw missing(rootView, R.id.include_path_bar);
      PathBarBinding pathBar = PathBarBinding.bind(pathBarView);
      // A view found with the right id but the wrong class fails this cast with ClassCastException
      // before the null check runs.
      PageRefreshLayout pageRefresh = (PageRefreshLayout) ViewFinder.findChildViewById(R.id.page, rootView);
      if (pageRefresh == null) throw missing(rootView, R.id.page);
      RecyclerView rv = (RecyclerView) ViewFinder.findChildViewById(R.id.rv, rootView);
      if (rv == null) throw missing(rootView, R.id.rv);
      // rootView goes in twice, as root and as content, and must be a LinearLayout or the cast
      // throws ClassCastException.
      return new FragmentMediaBrowseBinding((LinearLayout) rootView, (LinearLayout) rootView, titleBar, pathBar, pageRefresh, rv);
   }

   /**
    * Builds the exception rather than throwing it, so each caller writes throw missing(...) and
    * that branch visibly ends there.
    */
   private static NullPointerException missing(View rootView, int id) {
      // getResourceName turns the integer id into its package:type/name form for the message.
      return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
   }
}
