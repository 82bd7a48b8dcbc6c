/*
 * Holds the views of a list page: a root ConstraintLayout, an action button, a content layout, a
 * nested title-bar binding and a RecyclerView, all passed in by the caller.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.data.TitleBarBinding;

public final class ListPageBinding implements androidx.viewbinding.ViewBinding {
   private final ConstraintLayout rootView;
    public final AppCompatButton actionButton;
    public final ConstraintLayout contentLayout;
    public final TitleBarBinding emptyState;
    public final RecyclerView listView;

    public ListPageBinding(ConstraintLayout rootLayout, AppCompatButton appCompatButton, ConstraintLayout constraintLayout, TitleBarBinding titleBarBinding, RecyclerView recyclerView) {
      this.rootView = rootLayout;
        this.actionButton = appCompatButton;
        this.contentLayout = constraintLayout;
        this.emptyState = titleBarBinding;
        this.listView = recyclerView;
    }

    @Override
    public View getRoot() {
        // Returns the first constructor argument, not contentLayout.
        return rootView;
    }
}
