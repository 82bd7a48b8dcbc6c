/*
 * Stand-in for the Qiyu SDK's work-sheet attachment preview (com.qiyukf.unicorn, not served): a
 * layer over the chat showing one attachment of a list; a tap on an attachment shows it, the close
 * tap hides the layer.
 */
package com.qiyukf.unicorn.ui.worksheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class WorkSheetAttachPreviewLayout extends FrameLayout {
    public int shownPosition = -1;

    public WorkSheetAttachPreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void a(WorkSheetAttachPreviewLayout layout, View view) {
        layout.setVisibility(View.GONE);
        layout.shownPosition = -1;
    }

    public static void b(WorkSheetAttachPreviewLayout layout, int position, View view) {
        layout.shownPosition = position;
        layout.setVisibility(View.VISIBLE);
    }
}
