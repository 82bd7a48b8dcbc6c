/*
 * Stand-in for the Qiyu SDK's folding text (com.qiyukf.unicorn, not served): a tap folds a long text
 * to a few lines or unfolds it.
 */
package com.qiyukf.unicorn.widget.foldtextview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class FoldSelfTextView extends AppCompatTextView {
    private static final int FOLDED_LINES = 3;
    private boolean folded = true;

    public FoldSelfTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(FOLDED_LINES);
    }

    public static void b(FoldSelfTextView textView, View view) {
        textView.folded = !textView.folded;
        textView.setMaxLines(textView.folded ? FOLDED_LINES : Integer.MAX_VALUE);
    }
}
