/*
 * Maps the search layout to typed fields. inflate builds the view tree and hands its root to bind,
 * which looks up ten ids, binding the included title bar from one of them, and passes the views to
 * the constructor. The constructor files several views under more than one name. For example,
 * list, resultList and recyclerView all name the rv list, and any of them may be used. bind stops
 * at the first missing id with a NullPointerException that names it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import app.data.TitleBarBinding;
import app.security.ViewFinder;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.ui.widget.ClearableEditText;
import com.drake.brv.PageRefreshLayout;

/**
 * Binding of the search screen (layout fragment_search): title bar, search field with its cancel text, the type filter, the history and the result list.
 */
public final class FragmentSearchBinding implements ViewBinding {
   private final LinearLayout rootView;
   public final LinearLayout content;
   public final ClearableEditText searchInput;
   /**
    * confirmButton is the same ClearableEditText as searchInput, found by id et.
    */
   public final ClearableEditText confirmButton;
   public final TitleBarBinding titleBar;
   /**
    * cancelButton is the same TitleBarBinding as titleBar, not the tv_cancel text.
    */
   public final TitleBarBinding cancelButton;
   /**
    * header is the ll_history layout and footer is the ll_type layout.
    */
   public final LinearLayout header;
   public final LinearLayout footer;
   public final PageRefreshLayout refreshLayout;
   public final RelativeLayout searchTitle;
   /**
    * bottomLayout is another name for searchTitle, the rl_search_title layout.
    */
   public final RelativeLayout bottomLayout;
   public final RecyclerView list;
   public final RecyclerView resultList;
   public final RecyclerView recyclerView;
   public final RecyclerView historyList;
   /**
    * image is the history list (rv_history) and subtitle is the type list (rv_type). Each shares
    * its object with historyList or typeList.
    */
   public final RecyclerView image;
   public final RecyclerView typeList;
   public final RecyclerView subtitle;
   /**
    * Found by id tv_cancel, and separate from cancelButton.
    */
   public final TextView cancelView;

   public FragmentSearchBinding(LinearLayout rootView, LinearLayout content, ClearableEditText searchInput, TitleBarBinding titleBar, LinearLayout header, LinearLayout footer, PageRefreshLayout refreshLayout, RelativeLayout searchTitle, RecyclerView list, RecyclerView historyList, RecyclerView typeList, TextView cancelView) {
      this.rootView = rootView;
      this.content = content;
      this.searchInput = searchInput;
      this.confirmButton = searchInput;
      this.titleBar = titleBar;
      this.cancelButton = titleBar;
      this.header = header;
      this.footer = footer;
      this.refreshLayout = refreshLayout;
      this.searchTitle = searchTitle;
      this.bottomLayout = searchTitle;
      this.list = list;
      this.resultList = list;
      this.recyclerView = list;
      this.historyList = historyList;
      this.image = historyList;
      this.typeList = typeList;
      this.subtitle = typeList;
      this.cancelView = cancelView;
   }

   @Override
   public LinearLayout getRoot() {
      return rootView;
   }

   /**
    * Inflates detached, so a given parent only lends layout params. attachToParent true then adds
    * the root and needs a non-null parent.
    */
   public static FragmentSearchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.fragment_search, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   public static FragmentSearchBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static FragmentSearchBinding inflate(LayoutInflater inflater, ViewGroup parent) {
      return inflate(inflater, parent, false);
   }

   /**
    * Looks up et, include_title_bar, ll_history, ll_type, page, rl_search_title, rv, rv_history,
    * rv_type and tv_cancel in that order. For example, if both rv and tv_cancel are absent, only
    * rv is reported.
    */
   public static FragmentSearchBinding bind(View rootView) {
      ClearableEditText searchInput = (ClearableEditText) ViewFinder.findChildViewById(R.id.et, rootView);
      if (searchInput == null) throw missing(rootView, R.id.et);
      View titleBarView = ViewFinder.findChildViewById(R.id.include_title_bar, rootView);
      if (titleBarView == null) throw missing(rootView, R.id.include_title_bar);
      TitleBarBinding titleBar = TitleBarBinding.bind(titleBarView);
      LinearLayout header = (LinearLayout) ViewFinder.findChildViewById(R.id.ll_history, rootView);
      if (header == null) throw missing(rootView, R.id.ll_history);
      LinearLayout footer = (LinearLayout) ViewFinder.findChildViewById(R.id.ll_type, rootView);
      if (footer == null) throw missing(rootView, R.id.ll_type);
      PageRefreshLayout refreshLayout = (PageRefreshLayout) ViewFinder.findChildViewById(R.id.page, rootView);
      if (refreshLayout == null) throw missing(rootView, R.id.page);
      RelativeLayout searchTitle = (RelativeLayout) ViewFinder.findChildViewById(R.id.rl_search_title, rootView);
      if (searchTitle == null) throw missing(rootView, R.id.rl_search_title);
      RecyclerView list = (RecyclerView) ViewFinder.findChildViewById(R.id.rv, rootView);
      if (list == null) throw missing(rootView, R.id.rv);
      RecyclerView historyList = (RecyclerView) ViewFinder.findChildViewById(R.id.rv_history, rootView);
      if (historyList == null) throw missing(rootView, R.id.rv_history);
      RecyclerView typeList = (RecyclerView) ViewFinder.findChildViewById(R.id.rv_type, rootView);
      if (typeList == null) throw missing(rootView, R.id.rv_type);
      TextView cancelView = (TextView) ViewFinder.findChildViewById(R.id.tv_cancel, rootView);
      if (cancelView == null) throw missing(rootView, R.id.tv_cancel);
      // The root, cast to LinearLayout, fills both rootView and content. A root of another type
      // throws ClassCastException.
      return new FragmentSearchBinding((LinearLayout) rootView, (LinearLayout) rootView, searchInput, titleBar, header, footer, refreshLayout, searchTitle, list, historyList, typeList, cancelView);
   }

   /**
    * The message carries the name from getResourceName, not the raw int id.
    */
   private static NullPointerException missing(View rootView, int id) {
      return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
   }
}
