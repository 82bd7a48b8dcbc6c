package app.socket.timer;

import kotlin.jvm.functions.Function1;

/**
 * Immutable pairing of a timer edit fragment with an int index: the wheel ([index] 0 hour, 1 minute)
 * whose picked item it hands to the form.
 */
public final class FragmentIndex implements Function1<Object, Object> {
    public final int index;
    public final SocketTimerEditFragment fragment;

    public FragmentIndex(SocketTimerEditFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object item) {
        return PickerValueCallbackKt.pickTimerField(fragment, index, item);
    }
}
