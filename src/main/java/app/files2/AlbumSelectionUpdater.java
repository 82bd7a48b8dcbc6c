/*
 * Handles a selection change in an album list. It marks the album at the given position as checked
 * or unchecked, refreshes that album's binding, and then updates the OK button from the adapter's
 * checked count.
 */
package app.files2;

import android.widget.Button;

import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.AlbumModel;

import com.drake.brv.BindingAdapter;
import kotlin.Unit;

public final class AlbumSelectionUpdater implements kotlin.jvm.functions.Function3<Object, Object, Object, Object> {
    public final BindingAdapter scope;
    public final Button okButton;
    public final FileActionsFragment page;

    public AlbumSelectionUpdater(BindingAdapter recyclerSetupScope, Button button, FileActionsFragment fileActionsFragment) {
        this.scope = recyclerSetupScope;
        this.okButton = button;
        this.page = fileActionsFragment;
    }

    @Override
    public final Object invoke(Object position, Object selected, Object allChecked) {
        int index = (Integer) position;
        boolean isSelected = (Boolean) selected;
        AlbumModel album = (AlbumModel) scope.getModel(index);
        album.setChecked(isSelected);
        album.notifyChange();
        // With 3 albums checked the button is enabled and reads the OK text followed by " (3)".
        // With 0 it is disabled and shows the plain OK text.
        int selectedCount = scope.getCheckedCount();
        if (selectedCount > 0) {
            okButton.setEnabled(true);
            okButton.setText(page.getString(R.string.btn_ok) + " (" + selectedCount + ")");
        } else {
            okButton.setEnabled(false);
            okButton.setText(R.string.btn_ok);
        }
        return Unit.INSTANCE;
    }
}
