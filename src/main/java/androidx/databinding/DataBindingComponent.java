package androidx.databinding;

/**
 * What the data-binding compiler generates for an app with no binding adapters of its own:
 * an empty component that the bindings pass to the runtime.
 */
public interface DataBindingComponent {
}
