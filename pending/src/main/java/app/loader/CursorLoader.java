/*
 * Loader whose mode picks the base-class background method: modes 1 and 2 call loadInBackground_2,
 * and every other mode calls the base loadInBackground. onLoadInBackground always delegates to the
 * base method, and modes 0 and 3 cast the result to Cursor.
 */
package app.loader;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.c_2;

/**
 * Loader whose background loading depends on the mode.
 */
public final class CursorLoader extends c_2 {
    public final int mode;

    public CursorLoader(Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    @Override
    public Object loadInBackground() {
        switch (this.mode) {
            case 1:
                return super.loadInBackground_2();
            case 2:
                return super.loadInBackground_2();
            default:
                return super.loadInBackground();
        }
    }

    @Override
    public Object onLoadInBackground() {
        switch (this.mode) {
            case 0:
                // A result that is not a Cursor throws ClassCastException here.
                return (Cursor) super.onLoadInBackground();
            case 3:
                return (Cursor) super.onLoadInBackground();
            default:
                return super.onLoadInBackground();
        }
    }

}
