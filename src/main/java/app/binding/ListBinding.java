/*
 * View binding for a screen with a title bar, a paging refresh layout and a RecyclerView inside a
 * content LinearLayout. It only keeps the references it is given. getRoot returns the outer
 * layout, which is a separate object from contentLayout.
 */
package app.binding;

import android.view.View;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.data.TitleBarBinding;

import com.drake.brv.PageRefreshLayout;

public final class ListBinding implements androidx.viewbinding.ViewBinding {
   private final LinearLayout rootView;
   public final LinearLayout contentLayout;
   /**
    * A nested binding for the title bar, not a view. Its own views are reached through it.
    */
   public final TitleBarBinding titleBar;
   public final PageRefreshLayout refreshLayout;
   public final RecyclerView recyclerView;

   /**
    * The root layout is kept for getRoot, beside the content layout, title bar binding, refresh
    * layout and list.
    */
   public ListBinding(LinearLayout layout, LinearLayout contentLayout, TitleBarBinding titleBar, PageRefreshLayout refreshLayout, RecyclerView recyclerView) {
      this.rootView = layout;
      this.contentLayout = contentLayout;
      this.titleBar = titleBar;
      this.refreshLayout = refreshLayout;
      this.recyclerView = recyclerView;
   }

    @Override
    public View getRoot() {
        return rootView;
    }
}
