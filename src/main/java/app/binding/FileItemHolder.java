/*
 * Renders one file row from the FileModel in mFile, using a dirty-flag mask. setVariable and
 * whole-model changes reported through onFieldChange add value 1, while the constructor and
 * invalidateAll set value 2. executeBindings takes and clears the mask under the lock, then sets
 * every view from the current model in one pass; no view is updated on its own. Edit mode swaps
 * the select layout in for the more layout. Folders get no size text.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.google.android.material.imageview.ShapeableImageView;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.FileModel;

import app.mime.AppUtilsKt;

/**
 * Generated binding of item_file_list (a row of the file list): icon, thumbnail, name, size (files)
 * or date (folders), the check mark of select mode and the more button outside it.
 */
public final class FileItemHolder extends FileItemBinding2 {

    /**
     * All bits set until the constructor replaces the mask with 2.
     */
    public long mDirtyFlags = -1L;

    public FileItemHolder(View view) {
        // Ten views: index 0 is the item root layout, then the icon, check icon, cover and the
        // rest in constructor order.
        this(view, mapBindings(null, view, 10, null, null));
    }

    private FileItemHolder(View view, Object[] b) {
        super(view, (ImageView) b[1], (RelativeLayout) b[0], (ImageView) b[2], (ShapeableImageView) b[3], (RelativeLayout) b[4],
                (RelativeLayout) b[5], (RelativeLayout) b[6], (TextView) b[7], (TextView) b[8], (TextView) b[9]);
        // Each entry is cast to View and given a null tag, so all ten must be present.
        for (Object v : b) ((View) v).setTag(null);
        setRootTag(view);
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Mask 3 means value 1 or value 2 is pending; with neither, nothing changed and the views
        // are left as they are.
        if ((dirtyFlags & 3L) == 0L) return;
        FileModel file = this.mFile;
        boolean edit = file != null && file.getEdit();
        // is_dir equal to 1 marks a folder; any other value is treated as a file.
        boolean dir = file != null && file.is_dir() == 1;
        // With no model the row shows the unselected, non-edit state: unchecked icon, select
        // layout hidden, more layout shown, null texts.
        this.checkIcon.setImageDrawable(AppCompatResources.getDrawable(this.checkIcon.getContext(),
                file != null && file.getChecked() ? R.drawable.ic_checked : R.drawable.ic_uncheck));
        this.layoutSelect.setVisibility(edit ? View.VISIBLE : View.GONE);
        this.layoutMore.setVisibility(edit ? View.GONE : View.VISIBLE);
        // The thumbnail loads only when a model is set; with none, the cover keeps whatever image
        // it already had.
        if (file != null) AppUtilsKt.loadFileIcon(this.coverImage, file);
        TextViewBindingAdapter.setText(this.nameText, file != null ? file.getName() : null);
        // Folders and a missing model get null size text; files show their size as formatted by
        // formatSize.
        TextViewBindingAdapter.setText(this.sizeText, file == null || dir ? null : AppUtilsKt.formatSize(file.getSize()));
        // mtime is multiplied by 1000 before formatting, so an mtime of 60 becomes 60000.
        TextViewBindingAdapter.setText(this.dateText, file != null ? AppUtilsKt.formatDateTime(file.getMtime() * 1000L) : null);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean onFieldChange(int i, Object obj, int i2) {
        // Only a whole-model change (field id 0) on slot 0 marks the row; any other id returns
        // false.
        if (i == 0 && i2 == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int i, Object obj) {
        if (1 != i) {
            return false;
        }
        // The cast comes first, so an object that is not a FileModel throws ClassCastException
        // before any state changes.
        updateRegistration(0, (FileModel) obj);
        this.mFile = (FileModel) obj;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        requestRebind();
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the mask to 2 rather than adding to it, which drops a pending value 1; both
            // values lead to the same full redraw.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }
}
