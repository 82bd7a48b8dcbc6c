package app.binding;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.data.TitleBarBinding;

import com.drake.brv.PageRefreshLayout;

public final class ListBinding implements r1.a {
   public final LinearLayout contentLayout;
   public final TitleBarBinding titleBar;
   public final PageRefreshLayout refreshLayout;
   public final RecyclerView recyclerView;

   /**
    * The root layout argument is not stored. Only the content layout, title bar binding, refresh
    * layout and list are kept.
    */
   public ListBinding(LinearLayout layout, LinearLayout contentLayout, TitleBarBinding titleBar, PageRefreshLayout refreshLayout, RecyclerView recyclerView) {
      this.contentLayout = contentLayout;
      this.titleBar = titleBar;
      this.refreshLayout = refreshLayout;
      this.recyclerView = recyclerView;
   }
}
