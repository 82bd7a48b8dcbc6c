/*
 * Handles a check-state change for one row of a BindingAdapter list of StorageModel items. It is
 * given the row position, the new checked state and a third flag. It writes the state into the
 * model and calls notifyChange. The button is enabled only while the adapter reports at least one
 * checked position.
 */
package app.storage;

import android.widget.Button;

import com.dalmerix.cloud.bean.StorageModel;

import com.drake.brv.BindingAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class ItemCheckHandler implements Function3<Integer, Boolean, Boolean, Unit> {
    public final BindingAdapter adapter;
    public final Button button;
    public final int mode;

    public ItemCheckHandler(BindingAdapter adapter, Button button, int i) {
        this.mode = i;
        this.adapter = adapter;
        this.button = button;
    }

    @Override
    public final Unit invoke(Integer obj, Boolean obj2, Boolean obj3) {
        int i = this.mode;
        int intValue = ((Integer) obj).intValue();
        boolean booleanValue = ((Boolean) obj2).booleanValue();
        ((Boolean) obj3).getClass();
        // The third flag is only null-checked above, and the two mode branches do the same work.
        switch (i) {
            case 0:
                BindingAdapter listAdapter = this.adapter;
                // The item at this position must be a StorageModel, or the cast throws.
                StorageModel model = (StorageModel) listAdapter.t(intValue);
                model.setChecked(booleanValue);
                model.notifyChange();
                // Example: a checked-position size of 0 disables the button, and 1 or more enables
                // it.
                this.button.setEnabled(listAdapter.getCheckedPosition().size() > 0);
                return Unit.INSTANCE;
            default:
                BindingAdapter listAdapter2 = this.adapter;
                StorageModel model2 = (StorageModel) listAdapter2.t(intValue);
                model2.setChecked(booleanValue);
                model2.notifyChange();
                this.button.setEnabled(listAdapter2.getCheckedPosition().size() > 0);
                return Unit.INSTANCE;
        }
    }
}
