/*
 * Stand-in for PickerView (com.github.duanhong169:picker-view, not served): a wheel of items, built
 * here on Android's NumberPicker. Its adapter gives the items (each shows its text); the listener
 * hears the old and new position whenever the selection moves.
 */
package top.defaults.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class PickerView extends NumberPicker {
    public interface PickerItem {
        String getText();
    }

    public abstract static class Adapter<T extends PickerItem> {
        public abstract int getItemCount();

        public abstract T getItem(int index);
    }

    public interface OnSelectedItemChangedListener {
        void onPickerValueChanged(PickerView view, int oldVal, int newVal);
    }

    private Adapter<? extends PickerItem> adapter;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWrapSelectorWheel(false);
    }

    public Adapter<? extends PickerItem> getAdapter() {
        return adapter;
    }

    public void setAdapter(Adapter<? extends PickerItem> adapter) {
        this.adapter = adapter;
        int count = adapter.getItemCount();
        String[] texts = new String[count];
        for (int i = 0; i < count; i++) texts[i] = adapter.getItem(i).getText();
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, count - 1));
        setDisplayedValues(count > 0 ? texts : null);
    }

    public void setOnSelectedItemChangedListener(OnSelectedItemChangedListener listener) {
        setOnValueChangedListener(listener == null ? null : (picker, oldVal, newVal) -> listener.onPickerValueChanged(this, oldVal, newVal));
    }
}
