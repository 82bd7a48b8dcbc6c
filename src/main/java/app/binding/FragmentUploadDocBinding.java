/*
 * Binds one upload tab page whose root is itself a PageRefreshLayout holding the list. Every
 * inflate overload ends in the three-argument form, which inflates fragment_upload_doc detached,
 * adds it to the parent when asked, and then calls bind. bind finds the list by id and builds the
 * binding, with the root serving as both rootView and refreshLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import app.security.ViewFinder;
import com.dalmerix.cloud.R;
import com.drake.brv.PageRefreshLayout;

/**
 * Binding of one document type page of the upload tabs (layout fragment_upload_doc): the refresh page with its list.
 */
public final class FragmentUploadDocBinding implements ViewBinding {
   private final PageRefreshLayout rootView;
   public final PageRefreshLayout refreshLayout;
   public final RecyclerView recyclerView;
   /** The same list under the name the upload tabs read. */
   public final RecyclerView list;

   public FragmentUploadDocBinding(PageRefreshLayout rootView, PageRefreshLayout refreshLayout, RecyclerView recyclerView) {
      this.rootView = rootView;
      this.refreshLayout = refreshLayout;
      this.recyclerView = recyclerView;
      // list and recyclerView hold the same RecyclerView, so either name reaches one list.
      this.list = recyclerView;
   }

   @Override
   public PageRefreshLayout getRoot() {
      return rootView;
   }

   public static FragmentUploadDocBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // The view is inflated unattached and added afterwards so that root stays the layout's own
      // view; inflating with attach true would return the parent instead.
      View root = inflater.inflate(R.layout.fragment_upload_doc, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   public static FragmentUploadDocBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static FragmentUploadDocBinding inflate(LayoutInflater inflater, ViewGroup parent) {
      return inflate(inflater, parent, false);
   }

   public static FragmentUploadDocBinding bind(View rootView) {
      RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(R.id.rv, rootView);
      if (recyclerView == null) throw missing(rootView, R.id.rv);
      return new FragmentUploadDocBinding((PageRefreshLayout) rootView, (PageRefreshLayout) rootView, recyclerView);
   }

   /**
    * Builds the exception but does not throw it; the caller throws it, and the message carries the
    * full resource name of the absent id.
    */
   private static NullPointerException missing(View rootView, int id) {
      return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
   }
}
