/*
 * Holds a shared LoadingBinding built from three null arguments and a mutable static slot b.
 */
package zc;

import app.binding.LoadingBinding;

public abstract class f_2 {
    public static LoadingBinding b;
    public static final LoadingBinding a = new LoadingBinding(null, null, null);
}
