/*
 * Holds the path bar's root and its eight required child views, with several extra public names
 * that point to the same objects. inflate builds the view tree unattached and hands it to bind,
 * which looks up each id in turn and then either constructs the binding or throws. The constructor
 * is private, so bind is the only way to get an instance.
 */
package app.bar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dalmerix.cloud.R;
import com.dalmerix.cloud.ui.widget.FolderSelector;

import app.security.ViewFinder;

/**
 * Binding of the browser's path bar (layout include_path_bar, included as include_path_bar): the
 * folder trail in its scroll view, and the icons: search, refresh and filter (with its icon). Its ids
 * are the ones CameraSession.bind looks up for the same bar; its field names (device, deviceCallback,
 * surface, releasing, state, listener, sessionCallback, session, requestBuilder) stand here too.
 */
public final class PathBarBinding implements ViewBinding {
   /**
    * The root itself; header, requestBuilder and barLayout below are this same RelativeLayout, so
    * a change made through any of them shows on all four.
    */
   private final RelativeLayout rootView;
   public final RelativeLayout header;
   public final RelativeLayout requestBuilder;
   public final RelativeLayout barLayout;
   /**
    * scrollView, sizeMm, hsvNavigation, pathScroll and deviceCallback are five references to the
    * one view found under R.id.scroll.
    */
   public final HorizontalScrollView scrollView;
   public final HorizontalScrollView sizeMm;
   public final HorizontalScrollView hsvNavigation;
   public final HorizontalScrollView pathScroll;
   public final HorizontalScrollView deviceCallback;
   public final FolderSelector folderSelector;
   public final FolderSelector device;
   /**
    * operateLayout, menu and surface are the one ll_icons layout, and layoutSearch and listener
    * are the one ll_search layout.
    */
   public final LinearLayout operateLayout;
   public final LinearLayout menu;
   public final LinearLayout surface;
   public final LinearLayout layoutSearch;
   public final LinearLayout listener;
   public final TextView tvSearchHint;
   public final TextView sessionCallback;
   /**
    * layoutPlay, releasing and leftEntry are all the rl_refresh view, and layoutFilter, state and
    * rightEntry are all the rl_filter view.
    */
   public final RelativeLayout layoutPlay;
   public final RelativeLayout releasing;
   public final RelativeLayout leftEntry;
   public final RelativeLayout layoutFilter;
   public final RelativeLayout state;
   public final RelativeLayout rightEntry;
   public final ImageView ivFilter;
   public final ImageView session;

   /**
    * Takes one view per lookup and copies it into every field that aliases it, so each final field
    * is set exactly once.
    */
   private PathBarBinding(RelativeLayout rootView, HorizontalScrollView scrollView, FolderSelector folderSelector,
         LinearLayout operateLayout, LinearLayout layoutSearch, TextView tvSearchHint, RelativeLayout layoutPlay, RelativeLayout layoutFilter, ImageView ivFilter) {
      this.rootView = rootView;
      this.header = rootView;
      this.requestBuilder = rootView;
      this.barLayout = rootView;
      this.scrollView = scrollView;
      this.sizeMm = scrollView;
      this.hsvNavigation = scrollView;
      this.pathScroll = scrollView;
      this.deviceCallback = scrollView;
      this.folderSelector = folderSelector;
      this.device = folderSelector;
      this.operateLayout = operateLayout;
      this.menu = operateLayout;
      this.surface = operateLayout;
      this.layoutSearch = layoutSearch;
      this.listener = layoutSearch;
      this.tvSearchHint = tvSearchHint;
      this.sessionCallback = tvSearchHint;
      this.layoutPlay = layoutPlay;
      this.releasing = layoutPlay;
      this.leftEntry = layoutPlay;
      this.layoutFilter = layoutFilter;
      this.state = layoutFilter;
      this.rightEntry = layoutFilter;
      this.ivFilter = ivFilter;
      this.session = ivFilter;
   }

   @Override
   public RelativeLayout getRoot() {
      return rootView;
   }

   /**
    * Inflates with attachToRoot false, so the caller must add getRoot() to parent itself.
    */
   public static PathBarBinding inflate(LayoutInflater inflater, ViewGroup parent) {
      return bind(inflater.inflate(R.layout.include_path_bar, parent, false));
   }

   /**
    * The root must be a RelativeLayout, because it is cast without a check when the binding is
    * built.
    */
   public static PathBarBinding bind(View rootView) {
      // id always holds the id being looked up, so the exception below names the view whose lookup
      // returned null. For example, if scroll and folderSelector are found but ll_icons is not, id
      // is R.id.ll_icons when the nesting falls through.
      int id = R.id.scroll;
      HorizontalScrollView scrollView = (HorizontalScrollView) ViewFinder.findChildViewById(id, rootView);
      if (scrollView != null) {
         id = R.id.folderSelector;
         FolderSelector folderSelector = (FolderSelector) ViewFinder.findChildViewById(id, rootView);
         if (folderSelector != null) {
            id = R.id.ll_icons;
            LinearLayout operateLayout = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
            if (operateLayout != null) {
               id = R.id.ll_search;
               LinearLayout layoutSearch = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
               if (layoutSearch != null) {
                  id = R.id.tv_search;
                  TextView tvSearchHint = (TextView) ViewFinder.findChildViewById(id, rootView);
                  if (tvSearchHint != null) {
                     id = R.id.rl_refresh;
                     RelativeLayout layoutPlay = (RelativeLayout) ViewFinder.findChildViewById(id, rootView);
                     if (layoutPlay != null) {
                        id = R.id.rl_filter;
                        RelativeLayout layoutFilter = (RelativeLayout) ViewFinder.findChildViewById(id, rootView);
                        if (layoutFilter != null) {
                           id = R.id.iv_filter;
                           ImageView ivFilter = (ImageView) ViewFinder.findChildViewById(id, rootView);
                           if (ivFilter != null) {
                              return new PathBarBinding((RelativeLayout) rootView, scrollView, folderSelector,
                                    operateLayout, layoutSearch, tvSearchHint, layoutPlay, layoutFilter, ivFilter);
                           }
                        }
                     }
                  }
               }
            }
         }
      }
      // Any null lookup ends here, and getResourceName turns the stored id into a resource name
      // for the message.
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
   }
}
