package app.bar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dalmerix.cloud.R;
import com.dalmerix.cloud.ui.widget.FolderSelector;

import app.security.ViewFinder;

/**
 * Binding of the browser's path bar (layout include_path_bar, included as include_path_bar): the
 * folder trail in its scroll view, and the operate layout with search, play and filter.
 */
public final class PathBarBinding implements ViewBinding {
   private final RelativeLayout rootView;
   public final RelativeLayout header;
   public final HorizontalScrollView scrollView;
   public final FolderSelector folderSelector;
   public final LinearLayout operateLayout;
   public final LinearLayout layoutSearch;
   public final TextView tvSearchHint;
   public final View layoutPlay;
   public final View layoutFilter;

   private PathBarBinding(RelativeLayout rootView, HorizontalScrollView scrollView, FolderSelector folderSelector,
         LinearLayout operateLayout, LinearLayout layoutSearch, TextView tvSearchHint, View layoutPlay, View layoutFilter) {
      this.rootView = rootView;
      this.header = rootView;
      this.scrollView = scrollView;
      this.folderSelector = folderSelector;
      this.operateLayout = operateLayout;
      this.layoutSearch = layoutSearch;
      this.tvSearchHint = tvSearchHint;
      this.layoutPlay = layoutPlay;
      this.layoutFilter = layoutFilter;
   }

   @Override
   public RelativeLayout getRoot() {
      return rootView;
   }

   public static PathBarBinding inflate(LayoutInflater inflater, ViewGroup parent) {
      return bind(inflater.inflate(R.layout.include_path_bar, parent, false));
   }

   public static PathBarBinding bind(View rootView) {
      int id = R.id.hsv_path;
      HorizontalScrollView scrollView = (HorizontalScrollView) ViewFinder.findChildViewById(id, rootView);
      if (scrollView != null) {
         id = R.id.folder_selector;
         FolderSelector folderSelector = (FolderSelector) ViewFinder.findChildViewById(id, rootView);
         if (folderSelector != null) {
            id = R.id.ll_operate;
            LinearLayout operateLayout = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
            if (operateLayout != null) {
               id = R.id.layout_search;
               LinearLayout layoutSearch = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
               if (layoutSearch != null) {
                  id = R.id.tv_search_hint;
                  TextView tvSearchHint = (TextView) ViewFinder.findChildViewById(id, rootView);
                  if (tvSearchHint != null) {
                     id = R.id.layout_play;
                     View layoutPlay = ViewFinder.findChildViewById(id, rootView);
                     if (layoutPlay != null) {
                        id = R.id.layout_filter;
                        View layoutFilter = ViewFinder.findChildViewById(id, rootView);
                        if (layoutFilter != null) {
                           return new PathBarBinding((RelativeLayout) rootView, scrollView, folderSelector,
                                 operateLayout, layoutSearch, tvSearchHint, layoutPlay, layoutFilter);
                        }
                     }
                  }
               }
            }
         }
      }
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
   }
}
