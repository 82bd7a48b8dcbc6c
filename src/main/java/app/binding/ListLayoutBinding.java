/*
 * Holds a list screen's root layout, its RecyclerView and a TitleBarBinding stored as loadingView,
 * and hands back the root for the view binding contract.
 */
package app.binding;

import android.view.View;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.data.TitleBarBinding;

public final class ListLayoutBinding implements androidx.viewbinding.ViewBinding {
   private final LinearLayout rootView;
   public final LinearLayout rootLayout;
   public final RecyclerView recyclerView;
   public final TitleBarBinding loadingView;

   public ListLayoutBinding(LinearLayout root, LinearLayout rootLayout, TitleBarBinding loadingView, RecyclerView recyclerView) {
      this.rootView = root;
      this.rootLayout = rootLayout;
      this.loadingView = loadingView;
      this.recyclerView = recyclerView;
   }

   /** TaskCountObserver reads the list as recycler. */
   public RecyclerView getRecycler() {
      // Returns the same instance as the public recyclerView field.
      return recyclerView;
   }

    @Override
    public View getRoot() {
        // Returns the root argument of the constructor, which is kept apart from rootLayout.
        return rootView;
    }
}
