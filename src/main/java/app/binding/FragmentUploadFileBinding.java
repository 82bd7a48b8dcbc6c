/*
 * Binds the phone-file upload picker. The inflate overloads funnel into the three-argument form,
 * which inflates fragment_upload_file detached, adds it to the parent when asked, and then calls
 * bind. bind looks up each required child by id and throws on the first one absent. It wraps the
 * included path bar in a PathBarBinding and passes the views to the constructor, giving the root
 * twice, as rootView and content. The constructor stores several views under more than one name
 * and finds the upload path text inside the bottom bar.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import app.bar.PathBarBinding;
import app.security.ViewFinder;
import com.dalmerix.cloud.R;
import com.drake.brv.PageRefreshLayout;

/**
 * Binding of the upload picker for phone files (layout fragment_upload_file): close, title and select all, the path bar of the phone's folders, the file list, and the bottom bar with the upload target and the upload button.
 */
public final class FragmentUploadFileBinding implements ViewBinding {
   private final ConstraintLayout rootView;
   public final ConstraintLayout content;
   public final TextView titleText;
   /** The upload target's path in the bottom bar (tv_upload_path), as the pickers' path observers set it. */
   public final TextView label;
   public final PathBarBinding actionBar;
   /** The path bar under the name the album's folder picker (MultiLambda 11) uses. */
   public final PathBarBinding cameraSession;
   public final PathBarBinding pathBar;
   public final ImageView closeButton;
   public final RelativeLayout uploadBar;
   public final AppCompatButton uploadButton;
   public final TextView selectAllText;
   public final RecyclerView recyclerView;
   public final PageRefreshLayout pageRefresh;
   public final PageRefreshLayout refreshLayout;

   public FragmentUploadFileBinding(ConstraintLayout rootView, ConstraintLayout content, TextView titleText, PathBarBinding actionBar, ImageView closeButton, RelativeLayout uploadBar, AppCompatButton uploadButton, TextView selectAllText, RecyclerView recyclerView, PageRefreshLayout pageRefresh) {
      this.rootView = rootView;
      this.content = content;
      this.titleText = titleText;
      this.actionBar = actionBar;
      // actionBar, pathBar and cameraSession all hold one PathBarBinding, so whatever is set
      // through one name shows through the others.
      this.pathBar = actionBar;
      this.cameraSession = actionBar;
      this.closeButton = closeButton;
      this.uploadBar = uploadBar;
      this.uploadButton = uploadButton;
      this.selectAllText = selectAllText;
      this.recyclerView = recyclerView;
      this.pageRefresh = pageRefresh;
      // pageRefresh and refreshLayout are one PageRefreshLayout under two names.
      this.refreshLayout = pageRefresh;
      // The upload path text is searched for under the bottom bar (rl_path) rather than the root,
      // so the layout must place it inside that bar.
      this.label = uploadBar.findViewById(R.id.tv_upload_path);
   }

   @Override
   public ConstraintLayout getRoot() {
      return rootView;
   }

   public static FragmentUploadFileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.fragment_upload_file, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   public static FragmentUploadFileBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static FragmentUploadFileBinding inflate(LayoutInflater inflater, ViewGroup parent) {
      return inflate(inflater, parent, false);
   }

   /**
    * The checks run in the order of the lookups below, so when several views are absent the
    * message names the first, for example tv_title before iv_close.
    */
   public static FragmentUploadFileBinding bind(View rootView) {
      TextView titleText = (TextView) ViewFinder.findChildViewById(R.id.tv_title, rootView);
      if (titleText == null) throw missing(rootView, R.id.tv_title);
      // The included path bar is fetched as a plain View, and PathBarBinding.bind then binds the
      // views inside it.
      View actionBarView = ViewFinder.findChildViewById(R.id.include_path_bar, rootView);
      if (actionBarView == null) throw missing(rootView, R.id.include_path_bar);
      PathBarBinding actionBar = PathBarBinding.bind(actionBarView);
      ImageView closeButton = (ImageView) ViewFinder.findChildViewById(R.id.iv_close, rootView);
      if (closeButton == null) throw missing(rootView, R.id.iv_close);
      RelativeLayout uploadBar = (RelativeLayout) ViewFinder.findChildViewById(R.id.rl_path, rootView);
      if (uploadBar == null) throw missing(rootView, R.id.rl_path);
      AppCompatButton uploadButton = (AppCompatButton) ViewFinder.findChildViewById(R.id.btn_ok, rootView);
      if (uploadButton == null) throw missing(rootView, R.id.btn_ok);
      TextView selectAllText = (TextView) ViewFinder.findChildViewById(R.id.tv_all, rootView);
      if (selectAllText == null) throw missing(rootView, R.id.tv_all);
      RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(R.id.rv, rootView);
      if (recyclerView == null) throw missing(rootView, R.id.rv);
      PageRefreshLayout pageRefresh = (PageRefreshLayout) ViewFinder.findChildViewById(R.id.page, rootView);
      if (pageRefresh == null) throw missing(rootView, R.id.page);
      // The root is cast to ConstraintLayout for both rootView and content; a root of any other
      // type makes this cast throw ClassCastException.
      return new FragmentUploadFileBinding((ConstraintLayout) rootView, (ConstraintLayout) rootView, titleText, actionBar, closeButton, uploadBar, uploadButton, selectAllText, recyclerView, pageRefresh);
   }

   /**
    * Returns the exception rather than throwing it, so each check reads as throw missing(...) and
    * the message carries the id's full resource name.
    */
   private static NullPointerException missing(View rootView, int id) {
      return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
   }
}
