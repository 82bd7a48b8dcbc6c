/*
 * Rebuilds a horizontally scrolling row of text labels from an array of folder names, with a
 * separator label between neighbours. setFolder stores the array and rebuilds the row from
 * scratch, and getFolder returns that same array. Each label's tag holds its position in the
 * array, and onItemClick passes it to whichever IndexClickListener was set, through the public
 * field or setPathClickListener.
 */
package com.dalmerix.cloud.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.widget.IndexClickListener;

/**
 * The folder trail of a browser: one item per folder, separated by "›", scrolled to the deepest.
 * Tapping an item reports its index to the path click listener.
 */
public class FolderSelector extends HorizontalScrollView {
    public IndexClickListener listener;
    /**
     * Starts as an empty array, so getFolder never returns null before the first setFolder.
     */
    private String[] folder = new String[0];
    private final LinearLayout items;

    public FolderSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        items = new LinearLayout(context);
        items.setGravity(Gravity.CENTER_VERTICAL);
        addView(items);
    }

    public String[] getFolder() {
        return folder;
    }

    public void setFolder(String[] folder) {
        this.folder = folder;
        items.removeAllViews();
        for (int i = 0; i < folder.length; i++) {
            if (i > 0) {
                TextView separator = new TextView(getContext());
                separator.setText(" › ");
                items.addView(separator);
            }
            TextView item = new TextView(getContext());
            item.setText(folder[i]);
            // The tag is the index into folder, so the separator views in between never shift the
            // index that gets reported.
            item.setTag(i);
            item.setOnClickListener(this::onItemClick);
            items.addView(item);
        }
        // Posted so the scroll runs after this call, once the new labels have been added and can
        // be laid out.
        post(() -> fullScroll(FOCUS_RIGHT));
    }

    private void onItemClick(View view) {
        // With no listener set, a tap does nothing.
        if (listener != null) {
            listener.onClick((Integer) view.getTag());
        }
    }

    public void setPathClickListener(IndexClickListener listener) {
        this.listener = listener;
    }
}
