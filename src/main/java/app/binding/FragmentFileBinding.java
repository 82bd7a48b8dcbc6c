/*
 * Wraps the file list layout: title bar and path bar bindings, a refresh page with its list, and a
 * floating button. inflate creates the layout unattached and finds each view by id. The
 * constructor then fans each view out to several public names, so code written against any of them
 * reaches the same object. All fields are final and set once.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.drake.brv.PageRefreshLayout;

import app.bar.PathBarBinding;
import app.data.TitleBarBinding;
import com.dalmerix.cloud.R;

/**
 * Binding of the file list screen (layout fragment_file): title bar, path bar, the refresh page with
 * its list, and the floating button. FileListFragment looks the views up itself.
 */
public final class FragmentFileBinding implements ViewBinding {
   private final ConstraintLayout rootView;
   public final ConstraintLayout content;
   public final ImageView fab;
   public final ImageView ivAction;
   public final PathBarBinding pathBar;
   /**
    * session and bottomBar are further names for the one path bar binding, not separate bars.
    */
   public final PathBarBinding session;
   public final PathBarBinding bottomBar;
   public final TitleBarBinding titleBar;
   public final PageRefreshLayout page;
   public final PageRefreshLayout refreshLayout;
   public final RecyclerView rv;
   public final RecyclerView recyclerView;
   /** The slots FileSelectionListener reads: title bar, page, list. */
   public final Object fourth, fifth, sixth;

   /**
    * root and content are separate parameters; inflate passes the same layout for both.
    */
   public FragmentFileBinding(ConstraintLayout rootView, ConstraintLayout content, ImageView fab, PathBarBinding pathBar,
         TitleBarBinding titleBar, PageRefreshLayout page, RecyclerView rv) {
      this.rootView = rootView;
      this.content = content;
      this.fab = fab;
      // ivAction is the floating button under a second name.
      this.ivAction = fab;
      this.pathBar = pathBar;
      this.session = pathBar;
      this.bottomBar = pathBar;
      this.titleBar = titleBar;
      this.page = page;
      this.refreshLayout = page;
      this.rv = rv;
      this.recyclerView = rv;
      // The slots are typed Object, so readers must cast them: fourth to TitleBarBinding, fifth to
      // PageRefreshLayout, sixth to RecyclerView. A wrong cast fails only at run time.
      this.fourth = titleBar;
      this.fifth = page;
      this.sixth = rv;
   }

   @Override
   public ConstraintLayout getRoot() {
      return rootView;
   }

   /** Inflates fragment_file without attaching it (the album's folder browser). */
   public static FragmentFileBinding inflate(LayoutInflater inflater, ViewGroup container) {
      // With attach false, inflate returns the layout's own root, which the cast needs; container
      // only lends layout parameters and the view is never added to it.
      ConstraintLayout root = (ConstraintLayout) inflater.inflate(R.layout.fragment_file, container, false);
      // The two includes are wrapped in their own binding classes before construction, while fab,
      // page and rv are passed on exactly as findViewById returns them.
      return new FragmentFileBinding(root, root, root.findViewById(R.id.fab),
            PathBarBinding.bind(root.findViewById(R.id.include_path_bar)),
            TitleBarBinding.bind(root.findViewById(R.id.include_title_bar)),
            root.findViewById(R.id.page), root.findViewById(R.id.rv));
   }
}
