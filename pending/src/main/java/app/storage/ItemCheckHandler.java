package app.storage;

import android.widget.Button;

import com.dalmerix.cloud.bean.StorageModel;

import gd.q_2;

import l4.e_2;

import sc.u_2;

/**
 * Row check-state callback: sets the checked flag on the model at the given position, then enables
 * the button only while the adapter's A holds at least one entry. Both mode branches run the same
 * code.
 */
public final class ItemCheckHandler implements q_2 {
    public final e_2 adapter;
    public final Button button;
    public final int mode;

    public ItemCheckHandler(e_2 adapter, Button button, int i) {
        this.mode = i;
        this.adapter = adapter;
        this.button = button;
    }

    @Override
    public final Object b(Object obj, Object obj2, Object obj3) {
        int i = this.mode;
        // The arguments must be an Integer and Booleans. Another type throws ClassCastException,
        // and a null throws NullPointerException when unboxed.
        int intValue = ((Integer) obj).intValue();
        boolean booleanValue = ((Boolean) obj2).booleanValue();
        ((Boolean) obj3).getClass();
        switch (i) {
            case 0:
                e_2 listAdapter = this.adapter;
                StorageModel model = (StorageModel) listAdapter.t(intValue);
                model.setChecked(booleanValue);
                model.notifyChange();
                this.button.setEnabled(listAdapter.A.size() > 0);
                return u_2.a;
            default:
                e_2 listAdapter2 = this.adapter;
                StorageModel model2 = (StorageModel) listAdapter2.t(intValue);
                model2.setChecked(booleanValue);
                model2.notifyChange();
                this.button.setEnabled(listAdapter2.A.size() > 0);
                return u_2.a;
        }
    }
}
