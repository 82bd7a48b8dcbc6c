/*
 * Per-thread holder whose kind picks the object each thread first gets: a US-locale yyyy-MM-dd
 * date format, a Random, a ThreadState, a PathMeasure, a Path for kinds 4 and 5, or a four-float
 * array otherwise. Each thread gets its own instance, so objects such as SimpleDateFormat are not
 * shared across threads.
 */
package app.util;

import android.graphics.Path;
import android.graphics.PathMeasure;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

import app.state.ThreadState;

/**
 * Thread-local holder whose initial value depends on the kind.
 */
public final class ThreadLocalFactory extends ThreadLocal {
    public final int kind;

    public ThreadLocalFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object initialValue() {
        switch (this.kind) {
            case 0:
                return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            case 1:
                return new Random();
            case 2:
                return new ThreadState();
            case 3:
                return new PathMeasure();
            case 4:
                return new Path();
            case 5:
                return new Path();
            default:
                return new float[4];
        }
    }
}
